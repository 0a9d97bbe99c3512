/*
 * A DataParser whose two methods both return null for any input; TAG holds the class's simple
 * name.
 */
package meng.bao.show.cc.cshl.utils.json.task;

import java.util.List;

import meng.bao.show.cc.cshl.utils.json.DataParser;

public class UserTaskParser implements DataParser
{
	
	public static final String TAG = UserTaskParser.class.getSimpleName();
	@Override
	public Object parseData(String data)
	{
		return null;
	}

	@Override
	public List<?> parseDataArray(String data)
	{
		return null;
	}

}
