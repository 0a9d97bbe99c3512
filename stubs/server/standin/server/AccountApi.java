package standin.server;

import java.util.ArrayList;
import java.util.List;

/** Stand-in server part, main API: accounts, SMS codes, tokens, profile, version record, people and follows. */
final class AccountApi extends MainApi.Group {

	AccountApi(Store st) {
		super(st);
	}

	@Override
	Object call(String name, Req r) {
		switch (name) {
		case "user_login":
			return login(r);
		case "devices":
			st.needUser(r.need("uid")).set("devices_token", r.need("devices_token"));
			return new Rec();
		case "tokenverify": {
			Rec u = Store.find(st.users, "token", r.need("token"));
			if (u == null) throw new ApiError(ApiError.BAD_TOKEN, "登录已失效");
			st.sessionUid = u.s("uid");
			return new Rec();
		}
		case "user_reg":
			return register(r);
		case "sendnote": {
			String account = r.need("account"), code = st.smsCode();
			st.sms.put(account, code);
			// The code is only printed to standard output here, and no SMS is sent.
			System.out.println("[stand-in server] SMS code for " + account + ": " + code);
			return new Rec();
		}
		case "user_forgetpwd": {
			Rec u = Store.find(st.users, "account", r.need("account"));
			if (u == null) throw new ApiError(ApiError.NO_USER, "用户不存在");
			if (!r.p("yanzheng").equals(st.sms.get(r.need("account")))) {
				r.msg = "验证码错误";
				return Rec.of("state", "400");
			}
			u.set("pwd", hash(r));
			st.sms.remove(r.p("account"));
			return Rec.of("state", "200");
		}
		case "versioncontrol":
			return version(r);
		case "user_update":
			return update(r);
		case "userinfo": {
			Rec u = st.needUser(r.need("client_id"));
			String uid = u.s("uid");
			return Rec.of("coin", u.s("coin"), "sex", u.s("sex"), "uid", uid, "uimage", u.s("uimage"),
					"user_attention_number", st.followed(uid, Store.F_USER).size(),
					"user_fans_number", st.fans(uid).size(), "user_relation", st.relation(r.p("uid"), uid),
					"user_video_number", st.videosOf(uid).size(), "username", u.s("username"));
		}
		case "user_attention_list":
			return people(r, st.followed(st.needUser(r.need("client_id")).s("uid"), Store.F_USER));
		case "user_fans_list":
			return people(r, st.fans(st.needUser(r.need("client_id")).s("uid")));
		case "attention_people_add": {
			String me = st.needUser(r.need("uid")).s("uid"), other = st.needUser(r.need("at_vid")).s("uid");
			if (me.equals(other)) throw new ApiError(ApiError.DENIED, "不能关注自己");
			st.toggleFollow(me, r.p("at_type").isEmpty() ? Store.F_USER : r.p("at_type"), other);
			return Rec.of("user_relation", st.relation(me, other));
		}
		default:
			return NOT_MINE;
		}
	}

	/** The user object of user_login, user_reg (weibo) and user_update. */
	Rec user(Rec u) {
		return Rec.of("uid", u.s("uid"), "sex", u.s("sex"), "username", u.s("username"), "uimage", u.s("uimage", "0"),
				"email", u.s("email"), "coin", u.s("coin", "0"), "age", st.age(u), "mobile", u.s("mobile"),
				"uploadtoken", st.uploadToken(u), "token", u.s("token"));
	}

	private Rec login(Req r) {
		Rec u = Store.find(st.users, "account", r.need("account"));
		if (u == null) throw new ApiError(ApiError.NO_USER, "账号不存在");
		if (u.s("pwd").isEmpty() || !u.s("pwd").equalsIgnoreCase(r.need("pwd"))) {
			throw new ApiError(ApiError.BAD_PASSWORD, "密码或账号错误");
		}
		st.login(u);
		return user(u);
	}

	private Rec register(Req r) {
		String account = r.need("account");
		if (r.p("reg_type").equals("1")) { // 第三方账号：微博、微信
			Rec u = Store.find(st.users, "weibo", account);
			if (u == null) {
				u = st.addUser("").set("weibo", account).set("username", r.p("username"))
						.set("uimage", r.p("uimage").isEmpty() ? "0" : r.p("uimage")).set("sex", r.p("sex"));
			}
			st.login(u);
			return user(u);
		}
		if (!account.matches("1\\d{10}")) throw new ApiError(ApiError.BAD_PARAM, "手机号格式错误");
		if (Store.find(st.users, "account", account) != null) throw new ApiError(ApiError.EXISTS, "该手机号已注册");
		if (!r.p("yanzheng").equals(st.sms.get(account))) throw new ApiError(ApiError.BAD_SMS_CODE, "验证码错误");
		String pwd = hash(r);
		st.sms.remove(account);
		Rec u = st.addUser(account).set("pwd", pwd).set("mobile", account)
				.set("username", "用户" + account.substring(account.length() - 4));
		r.msg = "注册成功";
		return user(u);
	}

	/** The password as the app sends it: an MD5 hex digest. */
	private static String hash(Req r) {
		String pwd = r.need("pwd");
		if (!pwd.matches("[0-9a-fA-F]{32}")) throw new ApiError(ApiError.BAD_PARAM, "密码格式错误");
		return pwd.toLowerCase();
	}

	/** The newest version record of the asked system type, if it is newer than the app's softversion. */
	private Rec version(Req r) {
		Rec best = null;
		for (Rec v : st.cat.list("versions")) {
			if (!v.is("systype", r.p("systype"))) continue;
			if (best == null || compare(v.s("v_versionnumber"), best.s("v_versionnumber")) > 0) best = v;
		}
		if (best == null || compare(best.s("v_versionnumber"), r.p("softversion")) <= 0) {
			r.msg = "已是最新版本";
			return new Rec();
		}
		return best.pick("v_versionnumber", "v_content", "v_url", "v_isforce");
	}

	static int compare(String a, String b) {
		String[] x = a.split("\\D+"), y = b.split("\\D+");
		for (int k = 0; k < Math.max(x.length, y.length); k++) {
			long p = k < x.length ? Rec.num(x[k]) : 0, q = k < y.length ? Rec.num(y[k]) : 0;
			if (p != q) return p < q ? -1 : 1;
		}
		return 0;
	}

	private Rec update(Req r) {
		Rec u = st.needUser(r.need("u_id"));
		String v = r.p("account").trim();
		switch (r.p("u_type")) {
		case "0":
			if (v.isEmpty() || v.length() > 12) throw new ApiError(ApiError.BAD_PARAM, "昵称长度不符");
			u.set("username", v);
			break;
		case "1":
			if (!v.equals("0") && !v.equals("1")) throw new ApiError(ApiError.BAD_PARAM, "性别错误");
			u.set("sex", v);
			break;
		case "2":
			if (Rec.num(v) == 0 || Rec.num(v) > Store.now() / 1000) throw new ApiError(ApiError.BAD_PARAM, "生日错误");
			u.set("birthday", Rec.num(v));
			break;
		case "3":
			if (v.length() > 24 || !v.matches("[^@\\s]+@[^@\\s]+")) throw new ApiError(ApiError.BAD_PARAM, "邮箱格式错误");
			u.set("email", v);
			break;
		default:
			throw new ApiError(ApiError.BAD_PARAM, "u_type 错误");
		}
		return user(u);
	}

	private List<Rec> people(Req r, List<String> uids) {
		List<Rec> out = new ArrayList<Rec>();
		for (String uid : r.page(uids, 20)) {
			Rec u = st.user(uid);
			if (u != null) {
				out.add(Rec.of("uid", uid, "username", u.s("username"), "uimage", u.s("uimage", "0"), "sex", u.s("sex"),
						"user_relation", st.relation(r.p("uid"), uid)));
			}
		}
		return out;
	}
}
