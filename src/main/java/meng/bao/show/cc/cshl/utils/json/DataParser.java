/*
 * Contract for turning a response string into one object or a list.
 */
package meng.bao.show.cc.cshl.utils.json;

import java.util.List;

public interface DataParser {

	Object parseData(String data);
	
	List<?> parseDataArray(String data);
}
