package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** Stand-in server part: one record (a JSON object) with string-minded getters. */
final class Rec extends LinkedHashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	/** Builds a record from key, value pairs; values are stored as strings (nested lists/records as they are). */
	static Rec of(Object... kv) {
		Rec r = new Rec();
		for (int k = 0; k + 1 < kv.length; k += 2) r.set((String) kv[k], kv[k + 1]);
		return r;
	}

	Rec set(String k, Object v) {
		put(k, v instanceof List || v instanceof Rec || v == null ? v : str(v));
		return this;
	}

	String s(String k) {
		Object v = get(k);
		return v == null ? "" : str(v);
	}

	/** The value, or def when missing or empty. */
	String s(String k, String def) {
		String v = s(k);
		return v.isEmpty() ? def : v;
	}

	long n(String k) {
		return num(s(k));
	}

	boolean is(String k, String v) {
		return s(k).equals(v);
	}

	/** A nested array of records (empty if missing). */
	@SuppressWarnings("unchecked")
	List<Rec> list(String k) {
		Object v = get(k);
		List<Rec> out = new ArrayList<Rec>();
		if (v instanceof List) for (Object o : (List<Object>) v) if (o instanceof Rec) out.add((Rec) o);
		return out;
	}

	/** A nested array of plain values such as URLs (empty if missing). */
	@SuppressWarnings("unchecked")
	List<Object> values(String k) {
		Object v = get(k);
		return v instanceof List ? (List<Object>) v : new ArrayList<Object>();
	}

	/** A copy holding only the given keys, in that order, as strings. */
	Rec pick(String... keys) {
		Rec r = new Rec();
		for (String k : keys) r.put(k, s(k));
		return r;
	}

	static String str(Object v) {
		if (v instanceof Double && ((Double) v) == Math.rint((Double) v) && !((Double) v).isInfinite()) {
			return String.valueOf(((Double) v).longValue());
		}
		return String.valueOf(v);
	}

	static long num(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			try {
				return (long) Double.parseDouble(s.trim());
			} catch (NumberFormatException e2) {
				return 0;
			}
		}
	}
}
