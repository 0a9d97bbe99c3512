package standin.server;

import java.util.ArrayList;
import java.util.List;

/** Stand-in server part, main API: tasks and coins, notifications, charts. */
final class TaskApi extends MainApi.Group {

	TaskApi(Store st) {
		super(st);
	}

	@Override
	Object call(String name, Req r) {
		switch (name) {
		case "task_count": {
			int n = 0;
			for (Rec t : st.tasks(uid(r))) if (t.is("s_state", "1")) n++;
			return Rec.of("number", n);
		}
		case "task_operation":
			st.event(uid(r), r.need("r_tag"));
			return new Rec();
		case "task_list": {
			List<Rec> common = new ArrayList<Rec>(), special = new ArrayList<Rec>();
			for (Rec t : st.tasks(uid(r))) {
				(t.is("kind", "special") ? special : common).add(t.pick("s_id", "complete", "r_image", "r_kpi", "r_money",
						"r_tag", "r_title", "s_state"));
			}
			return Rec.of("common", common, "special", special);
		}
		case "task_get":
			return claim(r);
		case "information_message": {
			List<Rec> out = new ArrayList<Rec>();
			for (Rec m : r.page(st.messagesOf(uid(r)), 20)) {
				out.add(Store.copy(m).set("p_intime", m.n("t"))
						.pick("id", "p_image", "p_type", "p_type_alias", "p_goal", "p_msg", "p_intime"));
			}
			return out;
		}
		case "information_message_delete": {
			String uid = uid(r), id = r.need("d_pid");
			Store.need(Store.find(st.messagesOf(uid), "id", id), "消息");
			st.hidden.add(uid + "|" + id);
			return new Rec();
		}
		case "information_comment": {
			List<Rec> out = new ArrayList<Rec>();
			for (Rec c : r.page(st.received(uid(r), true), 20)) {
				Rec v = st.video(c.s("target")), u = st.user(c.s("uid"));
				out.add(Rec.of("articleId", v.s("id"), "commenter", c.s("uid"), "content", c.s("content"), "createtime", c.n("t"),
						"id", c.s("id"), "uimage", u.s("uimage"), "username", u.s("username"),
						"v_content", v.s("v_content"), "v_image", v.s("v_image"), "v_name", v.s("v_name")));
			}
			return out;
		}
		case "information_like": {
			List<Rec> out = new ArrayList<Rec>();
			for (Rec l : r.page(st.received(uid(r), false), 20)) {
				Rec v = st.video(l.s("vid")), u = st.user(l.s("uid"));
				out.add(Rec.of("uimage", u.s("uimage", "0"), "v_image", v.s("v_image"), "v_content", v.s("v_content"),
						"username", u.s("username"), "datetime", l.n("t"), "v_name", v.s("v_name"), "vid", v.s("id"), "id", l.s("id")));
			}
			return out;
		}
		case "charts_homepage":
			return Rec.of("personal", VideoApi.picks(charts().list("personal"), "image", "title", "top_image", "type"),
					"talent", VideoApi.picks(charts().list("talent"), "image", "title", "top_image", "type"));
		case "charts_people_list":
			return people(r);
		case "charts_talent_list":
			return talent(r);
		default:
			return NOT_MINE;
		}
	}

	private String uid(Req r) {
		return st.needUser(r.need("uid")).s("uid");
	}

	private Rec claim(Req r) {
		Rec u = st.needUser(r.need("uid"));
		Rec t = Store.need(Store.find(st.tasks(u.s("uid")), "s_id", r.need("s_id")), "任务");
		if (t.is("s_state", "0")) throw new ApiError(ApiError.DENIED, "任务未完成");
		if (t.is("s_state", "2")) throw new ApiError(ApiError.DENIED, "奖励已领取");
		if (!r.p("r_money").isEmpty() && !t.is("r_money", r.p("r_money"))) throw new ApiError(ApiError.BAD_PARAM, "金额不符");
		st.claimed.add(u.s("uid") + "|" + t.s("s_id"));
		u.set("coin", u.n("coin") + t.n("r_money"));
		return Rec.of("coin", u.s("coin"));
	}

	private Rec charts() {
		return (Rec) st.cat.get("charts");
	}

	/** A people chart: users by the chart's metric (likes received, fans, videos, plays or coin). */
	private List<Rec> people(Req r) {
		Rec chart = Store.need(Store.find(charts().list("personal"), "type", r.need("type")), "榜单");
		String metric = chart.s("metric", "likes");
		List<Rec> out = new ArrayList<Rec>();
		for (Rec u : st.users) {
			long n = 0;
			if (metric.equals("fans")) n = st.fans(u.s("uid")).size();
			else if (metric.equals("coin")) n = u.n("coin");
			else if (metric.equals("videos")) n = st.videosOf(u.s("uid")).size();
			else for (Rec v : st.videosOf(u.s("uid"))) n += metric.equals("plays") ? v.n("v_bofang") : st.likeCount(v);
			// 此榜单的性别编码与其它接口相反："0" 男，"1" 女
			out.add(Rec.of("u_id", u.s("uid"), "u_image", u.s("uimage", "0"), "u_name", u.s("username"),
					"sex", u.is("sex", "1") ? "0" : "1", "number", n));
		}
		return r.page(Store.byCount(out, "number"), 20);
	}

	/** A talent chart: videos (of the chart's v_from, if set) by likes, plays or comments. */
	private List<Rec> talent(Req r) {
		Rec chart = Store.need(Store.find(charts().list("talent"), "type", r.need("type")), "榜单");
		String metric = chart.s("metric", "likes");
		List<Rec> out = new ArrayList<Rec>();
		for (Rec v : Store.newest(new ArrayList<Rec>(st.videos))) {
			if (!chart.s("v_from").isEmpty() && !v.is("v_from", chart.s("v_from"))) continue;
			long n = metric.equals("plays") ? v.n("v_bofang")
					: metric.equals("comments") ? st.commentsOn(Store.C_VIDEO, v.s("id")).size() : st.likeCount(v);
			out.add(Rec.of("id", v.s("id"), "v_name", v.s("v_name"), "v_image", v.s("v_image", "0"), "number", n));
		}
		return r.page(Store.byCount(out, "number"), 20);
	}
}
