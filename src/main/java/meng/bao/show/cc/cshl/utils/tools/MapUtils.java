/*
 * Converts a distance string in meters to kilometers with two decimals, e.g. "1500" gives "1.50".
 */
package meng.bao.show.cc.cshl.utils.tools;

import java.text.DecimalFormat;

public class MapUtils {
	/**
	 * 将以m为单位的距离转换为以km为单位的距离
	 * 
	 * @param distance
	 *            距离
	 * @return 转换后的距离
	 */
	public static String toKm(String distance) {
		double km = Double.parseDouble(distance) / 1000;
		DecimalFormat df = new DecimalFormat("#.00");
		String result = df.format(km);
		// The #.00 pattern drops a zero integer part, so "500" gives .50, which this turns into
		// 0.50.
		if (result.startsWith(".")) {
			result = "0" + result;
		}
		return result;
	}
}
