package standin.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server part: the older version's API (its URL formats are in the comment at the top of
 * src/main/java/meng/bao/show/cc/cshl/net/NetworkComm.java).
 * - NetworkComm: {@code /mobileserver/comm.php?action=A&data=<JSON>[&uid=U&token=T]}, bare JSON replies (no envelope);
 * {@code action=upload} is a multipart POST with a part "file".
 * - The older net.Http request codes 1–9: {@code /mobileserver/jigou_*.php, teacher_add.php, device_reg.php}, JSON arrays.
 * Same store as the main API, so users, videos, comments, likes and follows are shared by both versions.
 */
final class OldApi {

	static final List<String> HTTP_FILES = Arrays.asList("jigou_list.php", "jigou_tj.php", "jigou_detail.php",
			"jigou_video.php", "jigou_comment.php", "jigou_photo.php", "jigou_add.php", "teacher_add.php", "device_reg.php");

	private static final String[] ORG_DETAIL = { "id", "active_info", "addr", "attestation1", "attestation2",
			"attestation3", "city", "county", "edu_video", "description", "haoping", "image", "intime", "jf", "keyword",
			"latitude", "longitude", "name", "org_showpic", "phone", "province", "speciality", "xy_show", "tj_state",
			"tea_number", "tea_level", "stu_number" };

	private final Store st;
	/** Guest ids by device id (request 9). */
	private final Map<String, String> guests = new HashMap<String, String>();
	/** Who each user has the chat screen open with (setchatwith). */
	private final Map<String, String> chatWith = new HashMap<String, String>();

	OldApi(Store st) {
		this.st = st;
	}

	// ---- NetworkComm ----------------------------------------------------------------------------------------

	Object comm(Req r) {
		Rec d = (Rec) Json.parse(r.p("data"));
		Rec me = me(r);
		String uid = me == null ? "" : me.s("uid");
		int size = d.n("results_page_size") > 0 ? (int) d.n("results_page_size") : 12;
		switch (r.need("action")) {
		case "login":
			return login(d);
		case "register":
		case "ykregister_to":
			return register(d, r.p("action").equals("register"));
		case "getuseritem":
			return userItem(st.user(d.s("uid")), uid);
		case "getvideoitem":
			return video(Store.need(st.video(d.s("vid")), "视频"), uid);
		case "getvideo":
			return videos(d, uid, size);
		case "videolist":
			return page(st.channel(d.s("listtype")), uid, "id", d.s("start_id"), size);
		case "homepage": {
			List<Rec> out = new ArrayList<Rec>();
			for (Rec ch : st.cat.list("channels")) {
				if (ch.is("type", "0")) continue;
				out.add(Rec.of("title", ch.s("title"), "listtype", ch.s("type"),
						"list", page(st.channel(ch.s("type")), uid, "id", "0", 6)));
			}
			return out;
		}
		case "slidershow2":
			return Arrays.asList(Rec.of("slidershow", st.cat.values("slideshow")));
		case "songlist":
			return VideoApi.picks(st.cat.list("songs"), "id", "name", "author", "sort", "isfree", "version", "type");
		case "getscene": {
			List<Rec> scenes = VideoApi.picks(st.cat.list("scenes"), "id", "page_count", "title");
			int from = (int) Math.min(scenes.size(), Math.max(0, d.n("start_index")));
			return Req.page(scenes.subList(from, scenes.size()), 1, size, 12);
		}
		case "geteffect":
			return VideoApi.picks(st.cat.list("effects"), "id", "title");
		case "getcomment": {
			List<Rec> out = new ArrayList<Rec>();
			for (Rec c : st.commentsOn(Store.C_VIDEO, d.s("vid"))) {
				Rec u = st.commenter(c);
				out.add(Rec.of("commenter", c.s("uid"), "commentername", u.s("username"), "user_photo_url", u.s("uimage"),
						"createtime", Store.fmt(c.n("t")), "content", c.s("content"), "id", c.s("id")));
			}
			return Req.after(out, "id", d.s("start_id"), size);
		}
		case "getlike": {
			List<Rec> out = new ArrayList<Rec>();
			for (Rec l : Store.newest(Store.where(st.likes, "vid", d.s("vid")))) {
				Rec u = st.user(l.s("uid"));
				if (u != null) out.add(Rec.of("liker", u.s("uid"), "likername", u.s("username"), "user_photo_url", u.s("uimage"), "id", l.s("id")));
			}
			return Req.after(out, "id", d.s("start_id"), size);
		}
		case "getcommentlist":
		case "getlikelist":
			return received(r.p("action").equals("getcommentlist"), uid, d.s("start_id"), size);
		case "comment":
			return Rec.of("status", comment(me, d));
		case "deletecomment":
			return Rec.of("status", deleteComment(uid, d.s("cid")));
		case "deletevideo": {
			Rec v = st.video(d.s("vid"));
			if (v == null || me == null || !v.is("u_id", uid)) return Rec.of("status", 0);
			st.deleteVideo(v);
			return Rec.of("status", 1);
		}
		case "follow": {
			Rec other = st.user(d.s("follow_uid"));
			if (me == null || other == null || other == me) return Rec.of("status", 0);
			boolean want = !d.s("cancel_follow").equals("true");
			if ((st.follow(uid, Store.F_USER, other.s("uid")) != null) != want) st.toggleFollow(uid, Store.F_USER, other.s("uid"));
			return Rec.of("status", 1);
		}
		case "getuser":
			return users(d, uid, size);
		case "message":
			return message(d, uid);
		case "setchatwith":
			if (me != null) chatWith.put(uid, d.s("withuid"));
			return "1";
		case "setlike":
		case "setfavorite": {
			boolean like = r.p("action").equals("setlike");
			Rec v = st.video(d.s("vid"));
			if (me == null || v == null) return "0";
			List<Rec> table = like ? st.likes : st.favorites;
			boolean want = d.s(like ? "setlike" : "setfavorite").equals("true");
			if ((Store.mark(table, uid, v.s("id")) != null) != want && st.toggleLike(table, uid, v.s("id")) && like) {
				st.event(uid, Store.T_LIKE);
			}
			return "1";
		}
		case "addplay": {
			Rec v = st.video(d.s("vid"));
			if (v == null) return "0";
			v.set("v_bofang", v.n("v_bofang") + 1);
			st.event(uid, Store.T_PLAY);
			return "1";
		}
		case "setpush":
			if (me == null) return "0";
			if (!d.s("m").equals("get")) me.set("push", d.s("m").equals("enable") ? "1" : "0");
			return me.s("push", "1");
		case "purchase":
			return purchase(me, d.n("vid"));
		case "updateprofile":
			return Rec.of("status", updateProfile(me, d));
		case "uploadtocloud":
			return me == null ? "0" : st.uploadToken(me);
		case "upload":
			return upload(r, me, d);
		default:
			throw new ApiError(ApiError.NOT_FOUND, "unknown action " + r.p("action"));
		}
	}

	/** The signed-in user of generate(true): uid and token must match a session. */
	Rec me(Req r) {
		Rec u = Store.find(st.users, "uid", r.p("uid"));
		return u != null && !r.p("token").isEmpty() && r.p("token").equals(u.s("token")) ? u : null;
	}

	/** A user by the login name the older client sends: "mobile:", "weibo:", "wechat:", "qq:" + id, or an e-mail. */
	private Rec byLogin(String email) {
		if (email.startsWith("mobile:")) return Store.find(st.users, "account", email.substring(7));
		if (email.startsWith("weibo:")) return Store.find(st.users, "weibo", email.substring(6));
		Rec u = Store.find(st.users, "login", email);
		return u != null ? u : Store.find(st.users, "email", email);
	}

	private static boolean social(String email) {
		return email.matches("(weibo|wechat|qq):.*");
	}

	private Rec session(Rec u) {
		st.login(u);
		return Rec.of("uid", u.s("uid"), "token", u.s("token"));
	}

	private Rec login(Rec d) {
		String email = d.s("email");
		Rec u = byLogin(email);
		if (u == null) return Rec.of("uid", -4, "token", "0");
		String pwd = social(email) ? Store.md5(email.substring(email.indexOf(':') + 1)) : u.s("pwd");
		if (pwd.isEmpty() || !pwd.equalsIgnoreCase(d.s("pwd"))) return Rec.of("uid", -3, "token", "0");
		return session(u);
	}

	private Rec register(Rec d, boolean checkName) {
		String email = d.s("email"), name = d.s("username");
		if (email.isEmpty() || name.isEmpty() || !d.s("pwd").matches("[0-9a-fA-F]{32}")) return Rec.of("uid", -2, "token", "0");
		if (byLogin(email) != null) return Rec.of("uid", -6, "token", "0");
		if (checkName && Store.find(st.users, "username", name) != null) return Rec.of("uid", -5, "token", "0");
		Rec u = st.addUser(email.startsWith("mobile:") ? email.substring(7) : "").set("login", email)
				.set("username", name).set("pwd", d.s("pwd").toLowerCase()).set("comefrom", d.s("from"))
				.set("sex", d.s("sex").equals("2") ? "0" : "1").set("uimage", d.s("photourl", "0"))
				.set("email", email.contains("@") ? email : "").set("mobile", email.startsWith("mobile:") ? email.substring(7) : "");
		if (email.startsWith("weibo:")) u.set("weibo", email.substring(6));
		return session(u);
	}

	private Rec userItem(Rec u, String viewer) {
		if (u == null) throw new ApiError(ApiError.NO_USER, "no such user");
		String uid = u.s("uid");
		return Rec.of("uid", uid, "username", u.s("username"), "user_photo_url", u.s("uimage", "0"), "balance", u.n("coin"),
				"uvideocount", st.videosOf(uid).size(), "ufcount", st.followed(uid, Store.F_USER).size(),
				"ufanscount", st.fans(uid).size(), "ufstatus", st.follow(viewer, Store.F_USER, uid) != null ? 1 : 0,
				"sex", u.is("sex", "1") ? "0" : "1", "comefrom", u.s("comefrom"), "email", u.s("email", u.s("login")),
				"birthday", u.s("birthday", "0"));
	}

	/** The video object V of the older client. */
	private Rec video(Rec v, String viewer) {
		Rec u = st.user(v.s("u_id"));
		boolean like = Store.mark(st.likes, viewer, v.s("id")) != null, fav = Store.mark(st.favorites, viewer, v.s("id")) != null;
		return Rec.of("id", v.s("id"), "uid", v.s("u_id"), "username", u == null ? "" : u.s("username"), "name", v.s("v_name"),
				"count", v.n("v_bofang"), "commentCount", st.commentsOn(Store.C_VIDEO, v.s("id")).size(),
				"videourl", v.s("v_url"), "snapshoturl", v.s("v_image"), "url", st.shareBase + v.s("id"),
				"user_photo_url", u == null ? "0" : u.s("uimage", "0"), "createtime", Store.fmt(v.n("t")),
				"content", v.s("v_content"), "like", like ? "1" : "0", "favorite", fav ? "1" : "0",
				"likecount", st.likeCount(v), "songid", v.s("songid", "0"), "price", v.s("price", "0"), "rate", v.s("rate", "0"));
	}

	/** Videos as V, from the one after the cursor (key = "id" or "tv_id"). */
	private List<Rec> page(List<Rec> videos, String viewer, String key, String cursor, int size) {
		List<Rec> out = new ArrayList<Rec>();
		for (int k = 0; k < videos.size(); k++) {
			Rec v = videos.get(k);
			out.add(video(v, viewer).set("tv_id", v.s("tv_id", String.valueOf(k + 1))));
		}
		return Req.after(out, key, cursor, size);
	}

	private List<Rec> videos(Rec d, String uid, int size) {
		List<Rec> list = new ArrayList<Rec>();
		String type = d.s("type"), cursor = d.s("start_id");
		if (type.equals("721")) {
			list = st.videosOf(d.s("video_uid"));
		} else if (type.equals("722") || type.equals("723")) {
			for (Rec v : Store.newest(new ArrayList<Rec>(st.videos))) if (v.s("xt_type").isEmpty()) list.add(v);
			if (type.equals("722")) list = st.byLikes(list).subList(0, Math.min(500, list.size()));
		} else if (type.equals("724")) {
			list = st.search(d.s("search"));
		} else if (type.equals("725") || type.equals("726")) {
			list = st.likedVideos(type.equals("725") ? st.likes : st.favorites, uid);
		} else if (type.equals("727")) {
			for (Rec v : Store.newest(new ArrayList<Rec>(st.videos))) if (v.is("xt_type", d.s("typeid"))) list.add(v);
		}
		boolean byTv = type.equals("722") || type.equals("725") || type.equals("726");
		return page(list, uid, byTv ? "tv_id" : "id", cursor, size);
	}

	/** Comments (or likes) other users left on my videos, with the video tail. */
	private List<Rec> received(boolean comments, String uid, String cursor, int size) {
		List<Rec> out = new ArrayList<Rec>();
		for (Rec x : st.received(uid, comments)) {
			Rec v = st.video(comments ? x.s("target") : x.s("vid")), u = st.user(x.s("uid"));
			Rec vv = video(v, uid);
			Rec row = comments
					? Rec.of("commenter", u.s("uid"), "commentername", u.s("username"), "articleId", v.s("id"), "name", v.s("v_name"),
							"ocontent", x.s("content"), "snapshoturl", v.s("v_image"), "user_photo_url", u.s("uimage", "0"),
							"createtime", x.n("t") / 1000, "id", x.s("id"))
					: Rec.of("liker", u.s("uid"), "likername", u.s("username"), "vid", v.s("id"), "name", v.s("v_name"),
							"snapshoturl", v.s("v_image"), "user_photo_url", u.s("uimage", "0"), "datetime", x.n("t") / 1000, "id", x.s("id"));
			row.set("uid", v.s("u_id")).set("video_datetime", v.n("t") / 1000).set("url", vv.s("url"))
					.set("video_username", vv.s("username")).set("videourl", v.s("v_url")).set("count", vv.s("count"))
					.set("content", v.s("v_content")).set("like", vv.s("like")).set("favorite", vv.s("favorite"))
					.set("commentCount", vv.s("commentCount")).set("uphoto", vv.s("user_photo_url"));
			out.add(row);
		}
		return Req.after(out, "id", cursor, size);
	}

	/** 1 ok, -1 too soon after the last one (5 s), -2 not signed in or no such video, 0 empty text. */
	private int comment(Rec me, Rec d) {
		if (me == null || st.video(d.s("vid")) == null) return -2;
		if (d.s("text").trim().isEmpty()) return 0;
		for (Rec c : st.comments) if (c.is("uid", me.s("uid")) && Store.now() - c.n("t") < 5000) return -1;
		st.addComment(Store.C_VIDEO, d.s("vid"), me, d.s("text").trim());
		return 1;
	}

	private int deleteComment(String uid, String cid) {
		Rec c = Store.find(st.comments, "id", cid);
		if (c == null || uid.isEmpty()) return 0;
		Rec v = st.video(c.s("target"));
		if (!c.is("uid", uid) && (v == null || !v.is("u_id", uid))) return -2;
		st.comments.remove(c);
		return 1;
	}

	private List<Rec> users(Rec d, String me, int size) {
		List<String> uids = new ArrayList<String>();
		String who = d.s("uid", me);
		if (d.is("type", "follow")) uids = st.followed(who, Store.F_USER);
		else if (d.is("type", "follower")) uids = st.fans(who);
		else for (Rec u : st.users) if (u.s("username").toLowerCase().contains(d.s("key").toLowerCase())) uids.add(u.s("uid"));
		List<Rec> out = new ArrayList<Rec>();
		for (String uid : uids) {
			Rec u = st.user(uid);
			if (u == null) continue;
			int following = uid.equals(me) ? -1 : st.follow(me, Store.F_USER, uid) != null ? 1 : 0;
			out.add(Rec.of("id", uid, "uid", uid, "username", u.s("username"), "user_photo_url", u.s("uimage", "0"),
					"following", following));
		}
		return Req.after(out, "id", d.s("start_id"), size);
	}

	private Object message(Rec d, String me) {
		if (me.isEmpty()) return d.is("m", "send") ? "0" : new ArrayList<Rec>();
		if (d.is("m", "send")) {
			Rec to = st.user(d.s("to_uid"));
			if (to == null || d.s("text").trim().isEmpty()) return "0";
			boolean seen = me.equals(chatWith.get(to.s("uid")));
			st.chats.add(Rec.of("id", st.id(), "msg_from", me, "msg_to", to.s("uid"), "msg_text", d.s("text"),
					"t", Store.now(), "unread", seen ? "0" : "1"));
			return "1";
		}
		List<Rec> mine = new ArrayList<Rec>();
		for (Rec c : st.chats) if (c.is("msg_from", me) || c.is("msg_to", me)) mine.add(c);
		List<Rec> out = new ArrayList<Rec>();
		if (d.is("m", "list")) {
			for (Rec c : mine) {
				if (!c.is("msg_from", d.s("uid")) && !c.is("msg_to", d.s("uid"))) continue;
				out.add(c.pick("id", "msg_from", "msg_to", "msg_text", "unread").set("datetime", c.n("t") / 1000));
				if (c.is("msg_to", me)) c.set("unread", "0");
			}
			return out;
		}
		Map<String, Rec> last = new java.util.LinkedHashMap<String, Rec>();
		Map<String, Integer> unread = new HashMap<String, Integer>();
		for (Rec c : Store.newest(mine)) {
			String other = c.is("msg_from", me) ? c.s("msg_to") : c.s("msg_from");
			if (!last.containsKey(other)) last.put(other, c);
			if (c.is("msg_to", me) && c.is("unread", "1")) unread.put(other, unread.containsKey(other) ? unread.get(other) + 1 : 1);
		}
		for (Map.Entry<String, Rec> e : last.entrySet()) {
			Rec c = e.getValue(), from = st.user(c.s("msg_from")), to = st.user(c.s("msg_to"));
			Rec row = c.pick("id", "msg_from", "msg_to").set("from_uname", from == null ? "" : from.s("username"))
					.set("to_uname", to == null ? "" : to.s("username")).set("msg_text", c.s("msg_text"))
					.set("datetime", c.n("t") / 1000).set("total", unread.containsKey(e.getKey()) ? unread.get(e.getKey()) : 0);
			out.add(row);
		}
		return out;
	}

	/** vid < 0: "1" if owned (or free); vid > 0: buy — "1" bought, "0" too few coins, "-1" failure. */
	private String purchase(Rec me, long vid) {
		Rec v = st.video(String.valueOf(Math.abs(vid)));
		if (me == null || v == null) return vid < 0 ? "0" : "-1";
		boolean owned = v.n("price") <= 0 || v.is("u_id", me.s("uid"));
		for (Rec p : st.purchases) owned |= p.is("uid", me.s("uid")) && p.is("vid", v.s("id"));
		if (vid < 0 || owned) return owned ? "1" : "0";
		if (me.n("coin") < v.n("price")) return "0";
		me.set("coin", me.n("coin") - v.n("price"));
		st.purchases.add(Rec.of("uid", me.s("uid"), "vid", v.s("id"), "t", Store.now()));
		return "1";
	}

	/** 1 ok, -1 old password wrong, -5 name taken, -2 not signed in, -3 bad values. */
	private int updateProfile(Rec me, Rec d) {
		if (me == null) return -2;
		String name = d.s("username").trim();
		Rec other = Store.find(st.users, "username", name);
		if (!name.isEmpty() && other != null && other != me) return -5;
		if (!d.s("newpwd").isEmpty()) {
			if (!d.s("pwd").equalsIgnoreCase(me.s("pwd"))) return -1;
			if (!d.s("newpwd").matches("[0-9a-fA-F]{32}")) return -3;
			me.set("pwd", d.s("newpwd").toLowerCase());
		}
		if (!name.isEmpty()) me.set("username", name);
		if (!d.s("gender").isEmpty()) me.set("sex", d.s("gender").equals("0") ? "1" : "0");
		if (Rec.num(d.s("birthday")) > 0) me.set("birthday", Rec.num(d.s("birthday")));
		return 1;
	}

	private Rec upload(Req r, Rec me, Rec d) {
		Req.Part file = r.parts.get("file");
		if (me == null || file == null || file.data.length == 0) return Rec.of("status", false);
		String url = st.mediaUrl(st.saveUpload(file.data, file.filename, ""));
		if (d.is("type", "userphoto")) {
			me.set("uimage", url);
			return Rec.of("status", true, "url", url, "snapshot", url);
		}
		Rec v = st.newVideo(me, d.s("video_title"), d.s("video_description"), me.s("uimage", "0"), url, "flip", "2");
		return Rec.of("status", true, "url", st.shareBase + v.s("id"), "snapshot", v.s("v_image"));
	}

	// ---- older net.Http request codes ---------------------------------------------------------------------

	List<Rec> http(Req r) {
		String file = r.file();
		if (file.equals("device_reg.php")) {
			String dev = r.need("dev_id");
			if (!guests.containsKey(dev)) guests.put(dev, st.id());
			return Arrays.asList(Rec.of("uid", guests.get(dev)));
		}
		if (file.equals("jigou_add.php") || file.equals("teacher_add.php")) return Arrays.asList(Rec.of("result", add(r, file)));
		if (file.equals("jigou_list.php")) {
			List<Rec> out = new ArrayList<Rec>();
			for (Rec o : st.orgs) out.add(o.pick("name", "addr", "id", "image", "latitude", "longitude"));
			return out;
		}
		if (file.equals("jigou_tj.php")) {
			List<Object> pics = new ArrayList<Object>();
			for (Rec o : st.orgs) if (o.is("tj_state", "1")) pics.add(o.s("image"));
			return Arrays.asList(Rec.of("orglist_tj", pics));
		}
		Rec o = Store.need(st.org(r.need("o_id")), "org");
		List<Rec> out = new ArrayList<Rec>();
		if (file.equals("jigou_detail.php")) {
			out.add(o.pick(ORG_DETAIL));
		} else if (file.equals("jigou_video.php")) {
			for (Rec v : o.list("videos")) {
				out.add(Store.copy(v).set("v_ot_id", o.s("id")).pick("id", "v_beizhu", "v_content", "v_dianjishu", "v_intime",
						"v_ot_id", "v_suoluetu", "v_suoshu", "v_type", "v_title"));
			}
		} else if (file.equals("jigou_comment.php")) {
			for (Rec c : st.commentsOn(Store.C_ORG, o.s("id"))) {
				Rec u = st.commenter(c);
				out.add(Rec.of("auditor", "", "state", "1", "userid", c.s("uid"), "pic", "", "type", Store.C_ORG, "ztid", o.s("id"),
						"ip", "", "content", c.s("content"), "id", c.s("id"), "username", u.s("username"), "title", "",
						"intime", Store.fmt(c.n("t")), "video", "", "user_image", u.s("uimage")));
			}
		} else { // jigou_photo.php
			for (Object url : o.values("photos")) out.add(Rec.of("i_content", url));
		}
		return out;
	}

	/** Requests 7 and 8: a signed-in user submits an organisation (listed at once) or a teacher. */
	private String add(Req r, String file) {
		boolean org = file.equals("jigou_add.php");
		Rec u = Store.find(st.users, "uid", r.p(org ? "o_sc_id" : "t_sc_id"));
		if (u == null) return "请先登录";
		String[] keys = org ? new String[] { "name", "phone", "addr", "speciality", "description" }
				: new String[] { "name", "phone", "workage", "speciality", "description", "sex" };
		Rec rec = Rec.of("id", st.id(), "uid", u.s("uid"), "t", Store.now());
		for (String k : keys) {
			if (r.p(k).trim().isEmpty()) return "请填写完整信息";
			rec.set(k, r.p(k).trim());
		}
		if (org) {
			st.orgs.add(rec.set("image", "0").set("latitude", "0").set("longitude", "0").set("intime", Store.fmt(Store.now())));
		} else {
			st.teachers.add(rec);
		}
		return "提交成功";
	}
}
