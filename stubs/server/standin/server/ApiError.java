package standin.server;

/**
 * Stand-in server part: a refused request. The main API answers it as {code, data: code, msg}; the codes are
 * the server codes of the app's data/config/ResultCode ("1".."9"), so the app treats them as errors.
 */
final class ApiError extends RuntimeException {

	private static final long serialVersionUID = 1L;

	static final String BAD_SIGN = "1";
	static final String BAD_PARAM = "2";
	static final String NO_USER = "3";
	static final String BAD_PASSWORD = "4";
	static final String EXISTS = "5";
	static final String BAD_SMS_CODE = "6";
	static final String BAD_TOKEN = "7";
	static final String NOT_FOUND = "8";
	static final String DENIED = "9";

	final String code;

	ApiError(String code, String msg) {
		super(msg);
		this.code = code;
	}
}
