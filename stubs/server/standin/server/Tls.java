package standin.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

/**
 * Stand-in server part: the https route. A proxy port that takes {@code CONNECT host:443}, ends TLS with a certificate
 * for that host and passes the plain request on to the server's http port, so https URLs reach the same handlers.
 * The certificates are signed by a CA made once (JDK code only) and kept in {@link #DIR}; {@link #TRUST_STORE} holds
 * that CA for the client JVM's {@code javax.net.ssl.trustStore}.
 */
final class Tls {

	static final File DIR = new File("target/standin-tls");
	static final File TRUST_STORE = new File(DIR, "trust.jks");
	static final String PASSWORD = "standin";
	private static final byte[] ECDSA_SHA256 = { 0x06, 0x08, 0x2A, (byte) 0x86, 0x48, (byte) 0xCE, 0x3D, 0x04, 0x03, 0x02 };

	private final ServerSocket socket;
	private final int httpPort;
	private final ExecutorService pool;
	private final PrivateKey caKey;
	private final X509Certificate caCert;
	private final Map<String, SSLContext> contexts = new HashMap<String, SSLContext>();
	private final Set<Socket> open = Collections.synchronizedSet(new HashSet<Socket>());

	Tls(int httpPort, ExecutorService pool) throws IOException {
		this.httpPort = httpPort;
		this.pool = pool;
		try {
			KeyStore ca = caStore();
			caKey = (PrivateKey) ca.getKey("ca", PASSWORD.toCharArray());
			caCert = (X509Certificate) ca.getCertificate("ca");
		} catch (Exception e) {
			throw new IOException(e);
		}
		socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		pool.execute(new Runnable() {
			public void run() {
				while (!socket.isClosed()) {
					try {
						final Socket s = socket.accept();
						open.add(s);
						Tls.this.pool.execute(new Runnable() {
							public void run() {
								tunnel(s);
							}
						});
					} catch (IOException e) {
						// closed by stop()
					}
				}
			}
		});
	}

	int port() {
		return socket.getLocalPort();
	}

	void stop() throws IOException {
		socket.close();
		synchronized (open) {
			for (Socket s : open) s.close();
		}
	}

	/** One CONNECT: answer 200, end TLS as the host asked for, copy both ways between it and the http port. */
	private void tunnel(Socket raw) {
		Socket back = null;
		try {
			// "CONNECT host:443 HTTP/1.1"
			String host = readHead(raw.getInputStream()).split(" ")[1].replaceAll(":\\d+$", "");
			raw.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			final SSLSocket ssl = (SSLSocket) context(host).getSocketFactory().createSocket(raw, host, raw.getPort(), true);
			ssl.setUseClientMode(false);
			ssl.startHandshake();
			back = new Socket(InetAddress.getLoopbackAddress(), httpPort);
			open.add(back);
			final Socket b = back;
			pool.execute(new Runnable() {
				public void run() {
					copy(b, ssl);
				}
			});
			copy(ssl, back);
		} catch (Exception e) {
			if (!socket.isClosed()) System.out.println("[stand-in server] https tunnel: " + e);
		} finally {
			close(raw);
			if (back != null) close(back);
		}
	}

	private void copy(Socket from, Socket to) {
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			byte[] buf = new byte[16384];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
				out.flush();
			}
		} catch (IOException e) {
			// the other side closed
		} finally {
			close(from);
			close(to);
		}
	}

	private void close(Socket s) {
		open.remove(s);
		try {
			s.close();
		} catch (IOException e) {
			// already closed
		}
	}

	/** The request head up to the blank line, read byte by byte so that nothing of the TLS hello is taken. */
	private static String readHead(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1) {
			b.write(c);
			String s = b.toString("ISO-8859-1");
			if (s.endsWith("\r\n\r\n") || b.size() > 8192) break;
		}
		return b.toString("ISO-8859-1");
	}

	/** A TLS context with a certificate for host, signed by the CA (made on first use, then kept). */
	private synchronized SSLContext context(String host) throws Exception {
		SSLContext ctx = contexts.get(host);
		if (ctx == null) {
			KeyPair key = keyPair();
			X509Certificate cert = certificate(host, key, caKey, false);
			KeyStore ks = KeyStore.getInstance("JKS");
			ks.load(null, null);
			ks.setKeyEntry("host", key.getPrivate(), PASSWORD.toCharArray(), new Certificate[] { cert, caCert });
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, PASSWORD.toCharArray());
			ctx = SSLContext.getInstance("TLS");
			ctx.init(kmf.getKeyManagers(), new TrustManager[0], null);
			contexts.put(host, ctx);
		}
		return ctx;
	}

	/** The CA's key store; on first use the CA is made and written with the trust store beside it. */
	private static synchronized KeyStore caStore() throws Exception {
		File file = new File(DIR, "ca.jks");
		KeyStore ks = KeyStore.getInstance("JKS");
		if (file.isFile() && TRUST_STORE.isFile()) {
			InputStream in = new FileInputStream(file);
			try {
				ks.load(in, PASSWORD.toCharArray());
			} finally {
				in.close();
			}
			return ks;
		}
		DIR.mkdirs();
		KeyPair key = keyPair();
		X509Certificate cert = certificate("stand-in server CA", key, key.getPrivate(), true);
		ks.load(null, null);
		ks.setKeyEntry("ca", key.getPrivate(), PASSWORD.toCharArray(), new Certificate[] { cert });
		KeyStore trust = KeyStore.getInstance("JKS");
		trust.load(null, null);
		trust.setCertificateEntry("ca", cert);
		store(trust, TRUST_STORE);
		store(ks, file);
		return ks;
	}

	private static void store(KeyStore ks, File file) throws Exception {
		OutputStream out = new FileOutputStream(file);
		try {
			ks.store(out, PASSWORD.toCharArray());
		} finally {
			out.close();
		}
	}

	private static KeyPair keyPair() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
		g.initialize(256);
		return g.generateKeyPair();
	}

	/** An X.509 v3 certificate for name (CN, and DNS name unless ca), signed by signer with ECDSA/SHA-256. */
	private static X509Certificate certificate(String name, KeyPair key, PrivateKey signer, boolean ca) throws Exception {
		SimpleDateFormat utc = new SimpleDateFormat("yyMMddHHmmss'Z'");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		long now = new Date().getTime();
		byte[] subject = der(0x30, der(0x31, der(0x30, new byte[] { 0x06, 0x03, 0x55, 0x04, 0x03 }, der(0x0C, utf8(name)))));
		byte[] issuer = ca ? subject : der(0x30, der(0x31, der(0x30, new byte[] { 0x06, 0x03, 0x55, 0x04, 0x03 },
				der(0x0C, utf8("stand-in server CA")))));
		byte[] ext = ca
				? der(0x30, new byte[] { 0x06, 0x03, 0x55, 0x1D, 0x13, 0x01, 0x01, (byte) 0xFF }, der(0x04, der(0x30, new byte[] { 0x01, 0x01, (byte) 0xFF })))
				: der(0x30, new byte[] { 0x06, 0x03, 0x55, 0x1D, 0x11 }, der(0x04, der(0x30, der(0x82, utf8(name)))));
		byte[] tbs = der(0x30, der(0xA0, new byte[] { 0x02, 0x01, 0x02 }),
				der(0x02, new BigInteger(63, new SecureRandom()).add(BigInteger.ONE).toByteArray()), der(0x30, ECDSA_SHA256),
				issuer, der(0x30, der(0x17, utf8(utc.format(new Date(now - 86400000L)))),
						der(0x17, utf8(utc.format(new Date(now + 3650L * 86400000L))))),
				subject, key.getPublic().getEncoded(), der(0xA3, der(0x30, ext)));
		Signature sig = Signature.getInstance("SHA256withECDSA");
		sig.initSign(signer);
		sig.update(tbs);
		byte[] s = sig.sign();
		byte[] bits = new byte[s.length + 1];
		System.arraycopy(s, 0, bits, 1, s.length);
		byte[] cert = der(0x30, tbs, der(0x30, ECDSA_SHA256), der(0x03, bits));
		return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(cert));
	}

	private static byte[] utf8(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	/** One DER element: tag, length, then the parts one after another. */
	private static byte[] der(int tag, byte[]... parts) {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (byte[] p : parts) body.write(p, 0, p.length);
		int n = body.size();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(tag);
		if (n < 0x80) {
			out.write(n);
		} else if (n < 0x100) {
			out.write(0x81);
			out.write(n);
		} else {
			out.write(0x82);
			out.write(n >> 8);
			out.write(n);
		}
		out.write(body.toByteArray(), 0, n);
		return out.toByteArray();
	}
}
