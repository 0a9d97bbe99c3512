package standin.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in server part: everything the server knows. The catalogue comes from the data file; users, videos,
 * comments, likes, follows, reports, task events, messages and uploads are kept in memory and changed by what the
 * app sends. Both API versions read and change the same store.
 */
final class Store {

	static final String SIGN_KEY = "YOUR_SIGN_KEY";

	/** Task event tags (a task record's r_tag counts the events of its tag). */
	static final String T_UPLOAD = "1", T_COMMENT = "2", T_LIKE = "3", T_FOLLOW = "6", T_LOGIN = "7", T_PLAY = "8";
	/** Comment targets: a course (type 2), a video (type 3), an organisation (type 4). */
	static final String C_COURSE = "2", C_VIDEO = "3", C_ORG = "4";
	/** Follow targets: a user (at_type 0), an organisation (at_type 4). */
	static final String F_USER = "0", F_ORG = "4";

	final Rec cat;
	final File files;
	final String mediaBase, shareBase;
	final List<Rec> users = new ArrayList<Rec>(), videos = new ArrayList<Rec>(), comments = new ArrayList<Rec>(),
			likes = new ArrayList<Rec>(), favorites = new ArrayList<Rec>(), follows = new ArrayList<Rec>(),
			reports = new ArrayList<Rec>(), events = new ArrayList<Rec>(), messages = new ArrayList<Rec>(),
			chats = new ArrayList<Rec>(), purchases = new ArrayList<Rec>(), orgs = new ArrayList<Rec>(),
			teachers = new ArrayList<Rec>();
	final Map<String, String> sms = new HashMap<String, String>();
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	final Set<String> claimed = new HashSet<String>(), hidden = new HashSet<String>();
	/** The user of the last login or token check: the one device's session, for answers that carry no uid. */
	String sessionUid = "";
	private long seq = 100000;
	private final SecureRandom random = new SecureRandom();

	Store(File data, File files) throws IOException {
		this.cat = (Rec) Json.parse(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
		this.files = files;
		this.mediaBase = cat.s("media_base");
		this.shareBase = cat.s("share_base");
		for (Rec u : cat.list("users")) {
			Rec c = copy(u).set("pwd", md5(u.s("password"))).set("mobile", u.s("account"));
			c.remove("password");
			users.add(c);
		}
		for (Rec v : cat.list("videos")) videos.add(copy(v).set("t", v.n("v_intime") * 1000));
		for (Rec o : cat.list("orgs")) {
			orgs.add(o);
			for (Rec c : o.list("comments")) {
				comments.add(Rec.of("id", c.s("id"), "type", C_ORG, "target", o.s("id"), "username", c.s("username"),
						"uimage", c.s("user_image"), "content", c.s("content"), "t", parseTime(c.s("intime"))));
			}
		}
	}

	// ---- ids, hashes, times -------------------------------------------------------------------------------

	String id() {
		return String.valueOf(++seq);
	}

	static String md5(String s) {
		return hex(digest("MD5", s.getBytes(StandardCharsets.UTF_8)));
	}

	static byte[] digest(String alg, byte[] data) {
		try {
			return MessageDigest.getInstance(alg).digest(data);
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b) s.append(String.format("%02x", x & 0xff));
		return s.toString();
	}

	String randomHex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		return hex(b);
	}

	String smsCode() {
		return String.format("%04d", random.nextInt(10000));
	}

	static long now() {
		return System.currentTimeMillis();
	}

	static String fmt(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
	}

	static long parseTime(String s) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(s).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}

	static Rec copy(Rec r) {
		Rec c = new Rec();
		c.putAll(r);
		return c;
	}

	static Rec find(List<Rec> list, String key, String value) {
		if (value == null || value.isEmpty()) return null;
		for (Rec r : list) if (r.s(key).equals(value)) return r;
		return null;
	}

	static List<Rec> where(List<Rec> list, String key, String value) {
		List<Rec> out = new ArrayList<Rec>();
		for (Rec r : list) if (r.s(key).equals(value)) out.add(r);
		return out;
	}

	static Rec need(Rec r, String what) {
		if (r == null) throw new ApiError(ApiError.NOT_FOUND, what + "不存在");
		return r;
	}

	/** Sorts newest first by the millisecond field "t". */
	static List<Rec> newest(List<Rec> list) {
		return byCount(list, "t");
	}

	/** Sorts by the number in key, highest first. */
	static List<Rec> byCount(List<Rec> list, final String key) {
		Collections.sort(list, new Comparator<Rec>() {
			@Override
			public int compare(Rec a, Rec b) {
				return Long.compare(b.n(key), a.n(key));
			}
		});
		return list;
	}

	// ---- users ---------------------------------------------------------------------------------------------

	/** A user by uid. */
	Rec user(String key) {
		return find(users, "uid", key);
	}

	Rec needUser(String key) {
		Rec u = user(key);
		if (u == null) throw new ApiError(ApiError.NO_USER, "用户不存在");
		return u;
	}

	Rec addUser(String account) {
		Rec u = Rec.of("uid", id(), "account", account, "pwd", "", "username", "", "sex", "1", "uimage", "0",
				"email", "", "coin", "0", "birthday", "", "mobile", "", "t", now());
		users.add(u);
		return u;
	}

	/** Issues a new session token (and keeps the user's upload token). */
	void login(Rec u) {
		u.set("token", randomHex(16));
		sessionUid = u.s("uid");
		event(u.s("uid"), T_LOGIN);
	}

	String age(Rec u) {
		if (u.s("birthday").isEmpty()) return "0";
		Calendar b = Calendar.getInstance();
		b.setTimeInMillis(u.n("birthday") * 1000);
		Calendar n = Calendar.getInstance();
		int age = n.get(Calendar.YEAR) - b.get(Calendar.YEAR);
		if (n.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR)) age--;
		return String.valueOf(Math.max(0, age));
	}

	/** A Qiniu-shaped upload token ("ak:sign:policy") naming the user; checked again on upload. */
	String uploadToken(Rec u) {
		String policy = Base64.getUrlEncoder().encodeToString(Json.write(Rec.of("scope", "media", "deadline",
				now() / 1000 + 86400 * 365, "uid", u.s("uid"))).getBytes(StandardCharsets.UTF_8));
		return "standin:" + md5(u.s("uid") + SIGN_KEY + policy) + ":" + policy;
	}

	/** The user an upload token names, or null when the token is not one this server issued. */
	Rec tokenUser(String token) {
		String[] p = token.split(":");
		if (p.length != 3) return null;
		try {
			Rec policy = (Rec) Json.parse(new String(Base64.getUrlDecoder().decode(p[2]), StandardCharsets.UTF_8));
			String uid = policy.s("uid");
			return md5(uid + SIGN_KEY + p[2]).equals(p[1]) ? user(uid) : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	// ---- follows -------------------------------------------------------------------------------------------

	Rec follow(String uid, String type, String target) {
		for (Rec f : follows) if (f.is("uid", uid) && f.is("at_type", type) && f.is("at_vid", target)) return f;
		return null;
	}

	/** Follows or unfollows; returns whether uid follows target afterwards. */
	boolean toggleFollow(String uid, String type, String target) {
		Rec f = follow(uid, type, target);
		if (f != null) {
			follows.remove(f);
			return false;
		}
		follows.add(Rec.of("uid", uid, "at_type", type, "at_vid", target, "t", now()));
		event(uid, T_FOLLOW);
		return true;
	}

	List<String> followed(String uid, String type) {
		List<String> out = new ArrayList<String>();
		for (Rec f : newest(where(follows, "uid", uid))) if (f.is("at_type", type)) out.add(f.s("at_vid"));
		return out;
	}

	List<String> fans(String uid) {
		List<String> out = new ArrayList<String>();
		for (Rec f : newest(where(follows, "at_vid", uid))) if (f.is("at_type", F_USER)) out.add(f.s("uid"));
		return out;
	}

	int orgFans(String org) {
		int n = 0;
		for (Rec f : follows) if (f.is("at_type", F_ORG) && f.is("at_vid", org)) n++;
		return n;
	}

	/** "0" self, "1" no relation, "2" the other follows the viewer, "3" the viewer follows, "4" both. */
	String relation(String viewer, String other) {
		Rec v = user(viewer);
		if (v == null) return "1";
		String me = v.s("uid");
		if (me.equals(other)) return "0";
		boolean a = follow(me, F_USER, other) != null, b = follow(other, F_USER, me) != null;
		return a && b ? "4" : a ? "3" : b ? "2" : "1";
	}

	// ---- videos, likes, comments -----------------------------------------------------------------------------

	Rec video(String id) {
		return find(videos, "id", id);
	}

	List<Rec> videosOf(String uid) {
		return newest(where(videos, "u_id", uid));
	}

	/** uid's like (or favourite) of the video in that table, or null. */
	static Rec mark(List<Rec> table, String uid, String vid) {
		for (Rec l : table) if (l.is("uid", uid) && l.is("vid", vid)) return l;
		return null;
	}

	/** Likes or unlikes (favours or not); returns whether uid likes the video afterwards. */
	boolean toggleLike(List<Rec> table, String uid, String vid) {
		Rec l = mark(table, uid, vid);
		if (l != null) {
			table.remove(l);
			return false;
		}
		table.add(Rec.of("id", id(), "uid", uid, "vid", vid, "t", now()));
		return true;
	}

	/** The videos uid liked (or favoured) that still exist, newest first, each with that like's id as tv_id. */
	List<Rec> likedVideos(List<Rec> table, String uid) {
		List<Rec> out = new ArrayList<Rec>();
		for (Rec l : newest(where(table, "uid", uid))) {
			if (video(l.s("vid")) != null) out.add(copy(video(l.s("vid"))).set("tv_id", l.s("id")));
		}
		return out;
	}

	long likeCount(Rec v) {
		return v.n("v_dianzan") + where(likes, "vid", v.s("id")).size();
	}

	List<Rec> commentsOn(String type, String target) {
		List<Rec> out = new ArrayList<Rec>();
		for (Rec c : comments) if (c.is("type", type) && c.is("target", target)) out.add(c);
		return newest(out);
	}

	Rec addComment(String type, String target, Rec u, String content) {
		Rec c = Rec.of("id", id(), "type", type, "target", target, "uid", u.s("uid"), "content", content, "t", now());
		comments.add(c);
		event(u.s("uid"), T_COMMENT);
		return c;
	}

	/** A comment's author (username, uimage): the live user, or the names a catalogue comment carries. */
	Rec commenter(Rec c) {
		Rec u = user(c.s("uid"));
		return u != null ? u : c;
	}

	/** Comments on uid's videos (comments = true) or likes of them, by other users, newest first. */
	List<Rec> received(String uid, boolean comments) {
		List<Rec> out = new ArrayList<Rec>();
		for (Rec x : comments ? this.comments : likes) {
			if (comments && !x.is("type", C_VIDEO)) continue;
			Rec v = video(comments ? x.s("target") : x.s("vid"));
			if (v != null && v.is("u_id", uid) && !x.is("uid", uid) && user(x.s("uid")) != null) out.add(x);
		}
		return newest(out);
	}

	Rec newVideo(Rec u, String name, String content, String image, String url, String from, String type) {
		Rec v = Rec.of("id", id(), "u_id", u.s("uid"), "v_name", name, "v_content", content, "v_image", image,
				"v_url", url, "v_from", from, "v_type", type, "v_bofang", "0", "v_dianzan", "0", "t", now());
		videos.add(v);
		event(u.s("uid"), T_UPLOAD);
		message(u.s("uid"), "2", "视频", v.s("id"), "视频《" + name + "》已发布", image);
		return v;
	}

	void deleteVideo(Rec v) {
		videos.remove(v);
		for (List<Rec> t : java.util.Arrays.asList(likes, favorites)) t.removeAll(where(t, "vid", v.s("id")));
		for (Rec c : commentsOn(C_VIDEO, v.s("id"))) comments.remove(c);
	}

	/**
	 * The videos of a channel: those whose v_from is in the channel's "from" list (default: its type; "*" = all but
	 * the teaching videos, which carry xt_type), newest first, or most liked first for order "hot".
	 */
	List<Rec> channel(String type) {
		Rec ch = need(find(cat.list("channels"), "type", type), "频道");
		List<String> from = java.util.Arrays.asList(ch.s("from", type).split(","));
		List<Rec> out = new ArrayList<Rec>();
		for (Rec v : newest(new ArrayList<Rec>(videos))) {
			if (from.contains(v.s("v_from")) || from.contains("*") && v.s("xt_type").isEmpty()) out.add(v);
		}
		return ch.is("order", "hot") ? byLikes(out) : out;
	}

	/** Sorts videos most liked first (stable, so equal counts keep their order). */
	List<Rec> byLikes(List<Rec> list) {
		final Map<Rec, Long> n = new HashMap<Rec, Long>();
		for (Rec v : list) n.put(v, likeCount(v));
		Collections.sort(list, new Comparator<Rec>() {
			@Override
			public int compare(Rec a, Rec b) {
				return Long.compare(n.get(b), n.get(a));
			}
		});
		return list;
	}

	/** Videos whose title, description or uploader name contains the keyword, newest first. */
	List<Rec> search(String keyword) {
		String k = keyword.toLowerCase();
		List<Rec> out = new ArrayList<Rec>();
		for (Rec v : newest(new ArrayList<Rec>(videos))) {
			Rec u = user(v.s("u_id"));
			String text = v.s("v_name") + "\n" + v.s("v_content") + "\n" + (u == null ? "" : u.s("username"));
			if (text.toLowerCase().contains(k)) out.add(v);
		}
		return out;
	}

	// ---- tasks and messages --------------------------------------------------------------------------------

	void event(String uid, String tag) {
		if (uid.isEmpty()) return;
		boolean[] before = claimable(uid);
		events.add(Rec.of("uid", uid, "tag", tag, "t", now()));
		boolean[] after = claimable(uid);
		List<Rec> tasks = cat.list("tasks");
		for (int k = 0; k < tasks.size(); k++) {
			if (after[k] && !before[k]) {
				message(uid, "1", "任务", tasks.get(k).s("s_id"), "任务「" + tasks.get(k).s("r_title") + "」已完成，可领取奖励",
						tasks.get(k).s("r_image"));
			}
		}
	}

	private boolean[] claimable(String uid) {
		List<Rec> t = tasks(uid);
		boolean[] out = new boolean[t.size()];
		for (int k = 0; k < out.length; k++) out[k] = t.get(k).is("s_state", "1");
		return out;
	}

	/** The catalogue's tasks with this user's progress: complete (capped at r_kpi) and s_state 0/1/2. */
	List<Rec> tasks(String uid) {
		List<Rec> out = new ArrayList<Rec>();
		for (Rec t : cat.list("tasks")) {
			long done = 0;
			for (Rec e : events) if (e.is("uid", uid) && e.is("tag", t.s("r_tag"))) done++;
			long kpi = Math.max(1, t.n("r_kpi"));
			String state = claimed.contains(uid + "|" + t.s("s_id")) ? "2" : done >= kpi ? "1" : "0";
			out.add(copy(t).set("complete", Math.min(done, kpi)).set("s_state", state));
		}
		return out;
	}

	void message(String uid, String type, String alias, String goal, String text, String image) {
		messages.add(Rec.of("id", id(), "uid", uid, "p_image", image, "p_type", type, "p_type_alias", alias,
				"p_goal", goal, "p_msg", text, "t", now()));
	}

	/** The catalogue's notices (to everyone) and this user's own messages, minus the deleted ones. */
	List<Rec> messagesOf(String uid) {
		List<Rec> out = new ArrayList<Rec>();
		for (Rec n : cat.list("notices")) out.add(copy(n).set("t", parseTime(n.s("p_intime"))));
		out.addAll(where(messages, "uid", uid));
		List<Rec> shown = new ArrayList<Rec>();
		for (Rec m : out) if (!hidden.contains(uid + "|" + m.s("id"))) shown.add(m);
		return newest(shown);
	}

	// ---- catalogue -----------------------------------------------------------------------------------------

	Rec org(String id) {
		return find(orgs, "id", id);
	}

	String orgName(String id) {
		Rec o = org(id);
		return o == null ? "0" : o.s("name");
	}

	/** Metres between two points. */
	static long distance(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return Math.round(2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
	}

	/** Keeps an uploaded file under the given key, or (key "") the content's MD5 plus the file name's extension. */
	String saveUpload(byte[] data, String filename, String key) {
		String ext = filename.lastIndexOf('.') > 0 ? filename.substring(filename.lastIndexOf('.')) : "";
		if (key.isEmpty()) key = hex(digest("MD5", data)) + ext.toLowerCase();
		uploads.put(key, data);
		return key;
	}

	String mediaUrl(String key) {
		return mediaBase + key;
	}

	/** The name under which an uploaded file was kept, from a key or a media URL; null if it was never uploaded. */
	String uploadKey(String keyOrUrl) {
		String k = keyOrUrl.substring(keyOrUrl.lastIndexOf('/') + 1);
		return uploads.containsKey(k) ? k : null;
	}
}
