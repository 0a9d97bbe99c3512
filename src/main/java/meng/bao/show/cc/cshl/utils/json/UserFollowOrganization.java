/*
 * DataParser whose two methods both return null without reading the input.
 */
package meng.bao.show.cc.cshl.utils.json;

import java.util.List;

public class UserFollowOrganization implements DataParser{
	@Override
	public Object parseData(String data) {
		return null;
	}

	@Override
	public List<?> parseDataArray(String data) {
		return null;
	}
}
