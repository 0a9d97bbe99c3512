/*
 * Empty class with no fields or methods.
 */
package meng.bao.show.cc.cshl.utils.json;

public class ParserUtil {
	
}
