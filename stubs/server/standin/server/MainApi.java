package standin.server;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in server part: the main version's API, GET {@code <any host>/mobileserver/<name>.php?...&sign=...}.
 * Checks the request signature (net/Http: sign = MD5(file + "?" + encoded query + key), lower-case hex), hands the
 * request to the group that serves the name and wraps the answer in the envelope {code, data, msg}.
 */
final class MainApi {

	/** One group of endpoints; answers NOT_MINE for names it does not serve. */
	abstract static class Group {
		static final Object NOT_MINE = new Object();
		final Store st;

		Group(Store st) {
			this.st = st;
		}

		abstract Object call(String name, Req r);
	}

	private final List<Group> groups;

	MainApi(Store st) {
		groups = Arrays.<Group>asList(new AccountApi(st), new VideoApi(st), new PlaceApi(st), new TaskApi(st));
	}

	String handle(Req r) {
		String file = r.file();
		try {
			checkSign(file, r.rawQuery);
			String name = file.replaceFirst("\\.php$", "");
			for (Group g : groups) {
				Object data = g.call(name, r);
				if (data != Group.NOT_MINE) return envelope("0", data, r.msg);
			}
			throw new ApiError(ApiError.NOT_FOUND, "接口不存在: " + file);
		} catch (ApiError e) {
			return envelope(e.code, e.code, e.getMessage());
		}
	}

	static String envelope(String code, Object data, String msg) {
		return Json.write(Rec.of("code", code, "data", data, "msg", msg));
	}

	private static void checkSign(String file, String rawQuery) {
		int k = rawQuery.lastIndexOf("&sign=");
		if (k < 0) throw new ApiError(ApiError.BAD_SIGN, "签名缺失");
		String expected = Store.md5(file + "?" + rawQuery.substring(0, k) + Store.SIGN_KEY);
		if (!expected.equalsIgnoreCase(rawQuery.substring(k + 6))) throw new ApiError(ApiError.BAD_SIGN, "签名错误");
	}
}
