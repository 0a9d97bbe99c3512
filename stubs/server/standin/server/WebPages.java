package standin.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in server part: the older version's web pages {@code /m/<page>.php} (its https host), which WebActionActivity
 * opens at NetworkComm.generateWebPageURL: {@code ?action=A&data=<JSON>&uid=U&token=T}, the user checked as the
 * older API checks it. Each page is a plain HTML form that GETs the same page again with those four values as hidden
 * fields plus what the user filled in:
 * - report.php: reports the video ("vid") or the comment ("cid") of data, kept with the main version's reports;
 * - setting_privacy.php: who may send the user messages, kept on the user;
 * - feedback.php: the user's feedback, kept here;
 * - purchase.php: the user's coin balance. Paying is a billing service that is not rebuilt: the page offers no way to pay.
 */
final class WebPages {

	static final List<String> FILES = Arrays.asList("report.php", "setting_privacy.php", "feedback.php", "purchase.php");

	/** The report reasons of the main version's report (content "0".."3"). */
	private static final String[] REASONS = { "色情", "欺诈", "广告", "政治" };
	private static final String[] PRIVACY = { "所有人", "我关注的人" };

	private final Store st;
	private final OldApi old;
	private final List<Rec> feedback = new ArrayList<Rec>();

	WebPages(Store st, OldApi old) {
		this.st = st;
		this.old = old;
	}

	String page(Req r) {
		Rec me = old.me(r);
		if (me == null) return html("请先登录", "<p>请先登录</p>");
		Rec d = (Rec) Json.parse(r.p("data"));
		switch (r.file()) {
		case "report.php":
			return report(r, me, d);
		case "setting_privacy.php": {
			String done = "";
			if (Arrays.asList("0", "1").contains(r.p("privacy"))) {
				me.set("privacy", r.p("privacy"));
				done = "<p>保存成功</p>";
			}
			return html("隐私设置", done + form(r, "<p>谁可以给我发私信</p>" + choices("privacy", PRIVACY, me.s("privacy", "0")), "保存"));
		}
		case "feedback.php": {
			String done = "";
			if (!r.p("content").trim().isEmpty()) {
				feedback.add(Rec.of("id", st.id(), "uid", me.s("uid"), "content", r.p("content").trim(),
						"platform", d.s("platform"), "t", Store.now()));
				done = "<p>提交成功，感谢您的反馈</p>";
			}
			StringBuilder mine = new StringBuilder();
			for (Rec f : Store.where(feedback, "uid", me.s("uid"))) {
				mine.append("<li>").append(esc(Store.fmt(f.n("t")) + " " + f.s("content"))).append("</li>");
			}
			return html("意见反馈", done + form(r, "<textarea name=\"content\"></textarea>", "提交") + "<p>我的反馈</p><ul>" + mine + "</ul>");
		}
		default: // purchase.php
			return html("充值", "<p>萌币余额：" + me.n("coin") + "</p><p>暂不支持在线充值</p>");
		}
	}

	/** The video or comment of data, a form of reasons, or (after the submit, or once reported) that it is reported. */
	private String report(Req r, Rec me, Rec d) {
		boolean video = d.s("cid").isEmpty();
		String id = video ? d.s("vid") : d.s("cid");
		Rec target = video ? st.video(id) : Store.find(st.comments, "id", id);
		if (target == null) return html("举报", "<p>内容不存在</p>");
		String what = video ? "视频《" + target.s("v_name") + "》" : "评论：" + target.s("content");
		boolean reported = false;
		for (Rec p : Store.where(st.reports, video ? "vid" : "cid", id)) reported |= p.is("uid", me.s("uid"));
		String done = "";
		if (!reported && Arrays.asList("0", "1", "2", "3").contains(r.p("content"))) {
			st.reports.add(Rec.of(video ? "vid" : "cid", id, "uid", me.s("uid"), "content", r.p("content"), "t", Store.now()));
			reported = true;
			done = "<p>举报成功</p>";
		}
		return html("举报", done + "<p>" + esc(what) + "</p>"
				+ (reported ? "<p>您已举报过该内容</p>" : form(r, choices("content", REASONS, ""), "举报")));
	}

	/** A form that GETs this page again with the request's action, data, uid and token, plus the fields. */
	private static String form(Req r, String fields, String submit) {
		StringBuilder f = new StringBuilder("<form action=\"" + r.file() + "\" method=\"get\">");
		for (String k : new String[] { "action", "data", "uid", "token" }) {
			f.append("<input type=\"hidden\" name=\"").append(k).append("\" value=\"").append(esc(r.p(k))).append("\">");
		}
		return f.append(fields).append("<button type=\"submit\">").append(submit).append("</button></form>").toString();
	}

	/** Radio buttons name = "0", "1", ... labelled by labels, the one of value checked. */
	private static String choices(String name, String[] labels, String value) {
		StringBuilder s = new StringBuilder();
		for (int k = 0; k < labels.length; k++) {
			s.append("<label><input type=\"radio\" name=\"").append(name).append("\" value=\"").append(k).append('"')
					.append(value.equals(String.valueOf(k)) ? " checked" : "").append(">").append(labels[k]).append("</label>");
		}
		return s.toString();
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
				+ title + "</title></head><body>" + body + "</body></html>";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
