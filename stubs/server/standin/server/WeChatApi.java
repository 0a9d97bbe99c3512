package standin.server;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in server part: WeChat's open API (api.weixin.qq.com over the https route), the two calls of a sign-in.
 * {@code /sns/oauth2/access_token} trades the code that the WeChat client handed the app for an access token and the
 * user's openid; {@code /sns/userinfo} gives that user's profile for the token. The users are the data file's
 * {@code wechat_users}, keyed by code. Refusals answer as WeChat does, {errcode, errmsg}.
 */
final class WeChatApi {

	private final Store st;
	/** Access token -> the WeChat user it was given for. */
	private final Map<String, Rec> tokens = new HashMap<String, Rec>();

	WeChatApi(Store st) {
		this.st = st;
	}

	/** The answer to a request of the open API, or null for any other path. */
	Object handle(Req r) {
		if (r.path.equals("/sns/oauth2/access_token")) {
			if (r.p("appid").isEmpty() || r.p("secret").isEmpty()) return error(41002, "appid or secret missing");
			if (!r.p("grant_type").equals("authorization_code")) return error(40002, "invalid grant_type");
			Object users = st.cat.get("wechat_users");
			Object u = users instanceof Rec ? ((Rec) users).get(r.p("code")) : null;
			if (!(u instanceof Rec)) return error(40029, "invalid code");
			// A code can be traded again and the token never lapses here, unlike WeChat, where a
			// code works only once and the token expires after expires_in seconds.
			String token = st.randomHex(16);
			tokens.put(token, (Rec) u);
			Rec out = Rec.of("access_token", token, "openid", ((Rec) u).s("openid"), "scope", "snsapi_userinfo");
			out.put("expires_in", 7200);
			return out;
		}
		if (r.path.equals("/sns/userinfo")) {
			Rec u = tokens.get(r.p("access_token"));
			if (u == null) return error(40001, "invalid credential, access_token is invalid");
			if (!u.is("openid", r.p("openid"))) return error(40003, "invalid openid");
			Rec out = u.pick("openid", "nickname", "province", "city", "country", "headimgurl");
			out.put("sex", u.n("sex"));
			return out;
		}
		return null;
	}

	private static Rec error(int code, String msg) {
		Rec out = new Rec();
		out.put("errcode", code);
		out.put("errmsg", msg);
		return out;
	}
}
