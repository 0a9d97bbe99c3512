package standin.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in server part, main API: the show square (channels, banners, events, video lists, search), playback,
 * likes, plays, comments, reports, uploads and a user's own videos.
 */
final class VideoApi extends MainApi.Group {

	VideoApi(Store st) {
		super(st);
	}

	@Override
	Object call(String name, Req r) {
		switch (name) {
		case "showchang_title":
			return picks(st.cat.list("channels"), "title", "type");
		case "showchanglist":
			return items(r.page(st.channel(r.need("type")), 20), "id", "u_id", "u_name", "u_image", "v_name", "v_image",
					"v_dianzan", "v_bofang", "v_comment", "v_from");
		case "slidershow_second":
		case "slidershow":
			return picks(Store.where(st.cat.list("banners"), "sort", r.need("sort")), "id", "imgurl", "type", "weburl", "m_id");
		case "showchang_activity":
			return picks(st.cat.list("events"), "id", "title", "imgurl", "weburl");
		case "showchang_type_list":
			return picks(st.cat.list("event_types"), "title", "type");
		case "search":
			return items(r.page(st.search(r.need("keyword")), 20), "v_name", "u_name", "u_image", "v_dianzan", "v_image", "id");
		case "like":
			return items(r.page(st.likedVideos(st.likes, st.needUser(r.need("uid")).s("uid")), 10), "v_name", "u_name",
					"u_image", "v_dianzan", "v_image", "id");
		case "showchangdetails": {
			Rec v = item(video(r.need("v_id")));
			return v.pick("v_comment", "u_image", "id", "v_image", "v_bofang", "v_dianzan", "v_intime", "u_id", "u_name",
					"v_url", "v_name", "shareurl");
		}
		case "showchangupdate":
			return update(r);
		case "comment_show": {
			List<Rec> out = new ArrayList<Rec>();
			for (Rec c : r.page(st.commentsOn(r.need("type"), r.need("v_id")), 10)) {
				Rec u = st.commenter(c);
				out.add(Rec.of("createtime", c.n("t") / 1000, "content", c.s("content"), "username", u.s("username"),
						"uimage", u.s("uimage")));
			}
			return out;
		}
		case "comment_add":
			return comment(r);
		case "report": {
			Rec v = video(r.need("v_id"));
			Rec u = st.needUser(r.need("u_id"));
			if (!Arrays.asList("0", "1", "2", "3").contains(r.p("content"))) throw new ApiError(ApiError.BAD_PARAM, "举报类型错误");
			for (Rec p : Store.where(st.reports, "vid", v.s("id"))) {
				if (p.is("uid", u.s("uid"))) throw new ApiError(ApiError.DENIED, "已经举报过了");
			}
			st.reports.add(Rec.of("vid", v.s("id"), "uid", u.s("uid"), "content", r.p("content"), "t", Store.now()));
			r.msg = "举报成功";
			return new Rec();
		}
		case "callback_qiniu":
			return uploaded(r);
		case "user_video_list": {
			List<Rec> out = new ArrayList<Rec>();
			for (Rec v : r.page(st.videosOf(st.needUser(r.need("client_id")).s("uid")), 20)) {
				out.add(item(v).set("islike", Store.mark(st.likes, r.p("uid"), v.s("id")) != null ? "1" : "0").set("v_intime", v.n("t"))
						.pick("id", "v_name", "v_image", "v_dianzan", "v_comment", "islike", "v_intime", "shareurl"));
			}
			return out;
		}
		case "deletevideo": {
			Rec v = video(r.need("vid"));
			if (!v.is("u_id", st.needUser(r.need("uid")).s("uid"))) throw new ApiError(ApiError.DENIED, "只能删除自己的视频");
			st.deleteVideo(v);
			return new Rec();
		}
		default:
			return NOT_MINE;
		}
	}

	private Rec video(String id) {
		return Store.need(st.video(id), "视频");
	}

	/** A video with its live counts, uploader and share link. */
	Rec item(Rec v) {
		Rec u = st.user(v.s("u_id"));
		return Store.copy(v).set("u_name", u == null ? "" : u.s("username")).set("u_image", u == null ? "0" : u.s("uimage", "0"))
				.set("v_dianzan", st.likeCount(v)).set("v_comment", st.commentsOn(Store.C_VIDEO, v.s("id")).size()).set("v_intime", v.n("t") / 1000)
				.set("shareurl", st.shareBase + v.s("id"));
	}

	private List<Rec> items(List<Rec> videos, String... keys) {
		List<Rec> out = new ArrayList<Rec>();
		for (Rec v : videos) out.add(item(v).pick(keys));
		return out;
	}

	static List<Rec> picks(List<Rec> list, String... keys) {
		List<Rec> out = new ArrayList<Rec>();
		for (Rec r : list) out.add(r.pick(keys));
		return out;
	}

	private Rec update(Req r) {
		Rec v = video(r.need("v_id"));
		if (r.p("opera_type").equals("bofang")) {
			v.set("v_bofang", v.n("v_bofang") + 1);
			Rec u = st.user(r.p("u_id"));
			if (u != null) st.event(u.s("uid"), Store.T_PLAY);
			return Rec.of("v_bofang", v.n("v_bofang"));
		}
		if (!r.p("opera_type").equals("dianzan")) throw new ApiError(ApiError.BAD_PARAM, "opera_type 错误");
		String uid = st.needUser(r.need("u_id")).s("uid");
		boolean like = st.toggleLike(st.likes, uid, v.s("id"));
		if (like) st.event(uid, Store.T_LIKE);
		return Rec.of("v_dianzan", st.likeCount(v), "like", like ? "1" : "0");
	}

	private Rec comment(Req r) {
		String type = r.need("type"), target = r.need("vid"), content = r.need("content");
		Rec u = st.needUser(r.need("commenter"));
		if (type.equals(Store.C_VIDEO)) video(target);
		else if (type.equals(Store.C_COURSE)) Store.need(Store.find(st.cat.list("courses"), "id", target), "课程");
		else if (type.equals(Store.C_ORG)) Store.need(st.org(target), "机构");
		else throw new ApiError(ApiError.BAD_PARAM, "评论类型错误");
		Rec c = st.addComment(type, target, u, content);
		r.msg = "评论成功";
		if (type.equals(Store.C_ORG)) {
			return Rec.of("id", c.s("id"), "content", content, "username", u.s("username"), "createtime", Store.fmt(c.n("t")),
					"user_image", u.s("uimage", "0"));
		}
		return Rec.of("createtime", c.n("t") / 1000, "content", content, "username", u.s("username"), "uimage", u.s("uimage", "0"));
	}

	/** callback_qiniu: the app reports files it has uploaded (they must have reached this server's upload host). */
	private Rec uploaded(Req r) {
		Rec u = st.needUser(r.need("u_id"));
		if (r.p("up_type").equals("image")) {
			u.set("uimage", st.mediaUrl(upload(r.need("imagekey"))));
			return Rec.of("uimage", u.s("uimage"));
		}
		if (!r.p("up_type").equals("video")) throw new ApiError(ApiError.BAD_PARAM, "up_type 错误");
		String image = st.uploadKey(r.p("v_image")) == null ? "0" : st.mediaUrl(st.uploadKey(r.p("v_image")));
		Rec v = item(st.newVideo(u, r.need("v_name"), r.p("v_content"), image, st.mediaUrl(upload(r.need("v_url"))),
				r.p("v_from"), r.p("v_type")));
		r.msg = "上传成功";
		return v.pick("u_image", "u_name", "u_id", "id", "v_image", "v_content", "v_intime", "v_url", "v_name");
	}

	private String upload(String key) {
		String k = st.uploadKey(key);
		if (k == null) throw new ApiError(ApiError.NOT_FOUND, "文件未上传: " + key);
		return k;
	}
}
