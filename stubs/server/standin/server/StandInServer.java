package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's server: both versions' APIs, the upload host (Qiniu form upload) and the file download
 * host, in one small JDK HTTP server on 127.0.0.1. The app reaches it only through the JVM setting
 * {@code -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>}: requests arrive with the app's own absolute URLs and are
 * answered by path, whatever the host.
 * <ul>
 * <li>{@code /mobileserver/comm.php} and the older request files ({@code jigou_*.php, teacher_add.php, device_reg.php}):
 * the older version ({@link OldApi});</li>
 * <li>any other {@code /mobileserver/<name>.php}: the main version ({@link MainApi});</li>
 * <li>{@code /m/report.php, setting_privacy.php, feedback.php, purchase.php}: the older version's web pages ({@link WebPages});</li>
 * <li>a multipart POST with a part "file" (and "token"): a Qiniu-style form upload, answered {"hash", "key"};</li>
 * <li>{@code /sns/oauth2/access_token} and {@code /sns/userinfo}: WeChat's open API for the sign-in ({@link WeChatApi});</li>
 * <li>any other GET: a file of the files folder, or an uploaded file.</li>
 * </ul>
 * https: a second port takes {@code CONNECT} ({@code -Dhttps.proxyHost/https.proxyPort}), ends TLS with a certificate
 * made for the host asked for and passes the request on to the same handlers ({@link Tls}).
 * Start: {@code java standin.server.StandInServer <port> <data.json> <files-dir>}, or {@link #start} from a test.
 */
public final class StandInServer {

	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final Store st;
	private final MainApi main;
	private final OldApi old;
	private final WebPages pages;
	private final WeChatApi wechat;
	private final Tls tls;

	private StandInServer(int port, File data, File files) throws IOException {
		st = new Store(data, files);
		main = new MainApi(st);
		old = new OldApi(st);
		pages = new WebPages(st, old);
		wechat = new WeChatApi(st);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		http.setExecutor(pool);
		http.start();
		tls = new Tls(port(), pool);
	}

	/** Starts the server on port (0 = any free port) with the catalogue of data and the media of filesDir. */
	public static StandInServer start(int port, File data, File filesDir) throws IOException {
		return new StandInServer(port, data, filesDir);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The https route: a CONNECT proxy port for {@code https.proxyHost/https.proxyPort}. */
	public int httpsProxyPort() {
		return tls.port();
	}

	/** The JKS trust store (password "standin") holding the CA of the https route's certificates. */
	public File trustStore() {
		return Tls.TRUST_STORE;
	}

	public void stop() {
		http.stop(0);
		try {
			tls.stop();
		} catch (IOException e) {
			// already closed
		}
		pool.shutdownNow();
	}

	/** The last SMS code sent to account by sendnote.php and not used yet (what the user reads on the phone), or null. */
	public String smsCode(String account) {
		synchronized (st) {
			return st.sms.get(account);
		}
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 3) {
			System.err.println("usage: java standin.server.StandInServer <port> <data.json> <files-dir>");
			System.exit(2);
		}
		StandInServer s = start(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]));
		System.out.println("[stand-in server] listening on 127.0.0.1:" + s.port() + ", https proxy on 127.0.0.1:"
				+ s.httpsProxyPort() + " (trust store " + s.trustStore() + ")");
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			Req r = new Req(ex);
			String file = r.file();
			Object reply;
			synchronized (st) {
				if (file.equals("comm.php")) {
					reply = old.comm(r);
				} else if (OldApi.HTTP_FILES.contains(file)) {
					reply = old.http(r);
				} else if (r.path.startsWith("/m/") && WebPages.FILES.contains(file)) {
					reply = pages.page(r);
				} else if (r.path.contains("/mobileserver/")) {
					reply = main.handle(r);
				} else if (r.method.equals("POST") && r.parts.containsKey("file")) {
					reply = upload(r);
				} else {
					reply = wechat.handle(r);
				}
			}
			if (reply instanceof Integer) {
				send(ex, (Integer) reply, Json.write(Rec.of("error", "invalid upload token")), "application/json");
			} else if (reply instanceof String) {
				send(ex, 200, (String) reply, file.equals("comm.php") ? "text/plain" : r.path.startsWith("/m/") ? "text/html" : "application/json");
			} else if (reply != null) {
				send(ex, 200, Json.write(reply), "application/json");
			} else {
				download(ex, r.path);
			}
		} catch (ApiError e) {
			send(ex, 404, Json.write(Rec.of("error", e.getMessage())), "application/json");
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, Json.write(Rec.of("error", String.valueOf(e))), "application/json");
		} finally {
			ex.close();
		}
	}

	/** A Qiniu-style form upload: fields token, optional key and x:* params, and the part "file". */
	private Object upload(Req r) {
		Rec u = st.tokenUser(r.p("token"));
		Req.Part f = r.parts.get("file");
		if (u == null) return Integer.valueOf(401);
		String key = st.saveUpload(f.data, f.filename, r.p("key"));
		if (!r.p("x:xstr").isEmpty()) { // 旧版上传：参数随文件一起到达，直接生成视频
			Rec xs = (Rec) Json.parse(r.p("x:xstr"));
			st.newVideo(u, xs.s("videotitle"), xs.s("description"), u.s("uimage", "0"), st.mediaUrl(key), r.p("x:typeid"), "2")
					.set("songid", r.p("x:songid").isEmpty() ? "0" : r.p("x:songid"));
		}
		return Rec.of("hash", Store.hex(Store.digest("SHA-1", f.data)), "key", key);
	}

	/** An uploaded file (by the last part of the path) or a file of the files folder. */
	private void download(HttpExchange ex, String path) throws IOException {
		String name = path.substring(path.lastIndexOf('/') + 1);
		byte[] data;
		synchronized (st) {
			data = st.uploads.get(name);
		}
		if (data == null) {
			File f = resolve(path);
			if (f == null) {
				send(ex, 404, "not found", "text/plain");
				return;
			}
			data = Files.readAllBytes(f.toPath());
		}
		ex.getResponseHeaders().set("Content-Type", contentType(name));
		ex.sendResponseHeaders(200, data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}

	/** The file of the files folder at path (or at path without a leading /files), never outside the folder. */
	private File resolve(String path) throws IOException {
		String root = st.files.getCanonicalPath();
		for (String p : new String[] { path, path.startsWith("/files/") ? path.substring(6) : path }) {
			File f = new File(st.files, p).getCanonicalFile();
			if (f.isFile() && f.getPath().startsWith(root + File.separator)) return f;
		}
		return null;
	}

	private static String contentType(String name) {
		String n = name.toLowerCase();
		String[][] types = { { ".mp4", "video/mp4" }, { ".zip", "application/zip" }, { ".png", "image/png" },
				{ ".jpg", "image/jpeg" }, { ".m4a", "audio/mp4" }, { ".apk", "application/vnd.android.package-archive" } };
		for (String[] t : types) if (n.endsWith(t[0])) return t[1];
		return "application/octet-stream";
	}

	private static void send(HttpExchange ex, int status, String body, String type) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(status, b.length);
		OutputStream out = ex.getResponseBody();
		out.write(b);
		out.close();
	}
}
