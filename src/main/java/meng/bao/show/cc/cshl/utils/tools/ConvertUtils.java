/*
 * Reflection helpers: one reads each declared field of an object through its get-prefixed getter
 * into a name-to-string map, the other turns a string into a boxed value picked by a class's
 * simple name.
 */
package meng.bao.show.cc.cshl.utils.tools;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ConvertUtils {

	@SuppressWarnings("rawtypes")
	public static Map<String, String> getFieldVlaue(Object obj)
			throws Exception {
		Map<String, String> mapValue = new HashMap<String, String>();
		Class obj_Class = obj.getClass();
		Field[] fields = obj_Class.getDeclaredFields();
		for (Field field : fields) {
			String name = field.getName();
			// The getter name capitalizes the field's first letter, e.g. field age maps to getAge;
			// a field with no such declared getter makes getDeclaredMethod throw, and the
			// exception leaves the method.
			String strGet = "get" + name.substring(0, 1).toUpperCase()
					+ name.substring(1, name.length());
			Method methodGet = obj_Class
					.getDeclaredMethod(strGet);
			Object object = methodGet.invoke(obj);
			// A null getter result is stored as an empty string, so the map holds no null values.
			String s = "";
			if (object != null) {
				s = object.toString();
			}
			mapValue.put(name, s);

			LogFactory.d("getFieldVlaue", "name:" + name + "\nvalue:" + s);
		}
		return mapValue;
	}

	public static Object typeConversion(Class<?> clsType, String data) {
		Object object = null;
		String nameType = clsType.getSimpleName();
		// A type name matching none of the checks, such as primitive int whose simple name is int,
		// leaves the result null; numeric types throw NumberFormatException on bad text, and
		// Character keeps only the first char.
		if ("Integer".equals(nameType)) {
			object = Integer.valueOf(data);
		} 
		if ("String".equals(nameType)) {
			object = data;
		} 
		if ("Float".equals(nameType)) {
			object = Float.valueOf(data);
		}
		if ("Double".equals(nameType)) {
			object = Double.valueOf(data);
		} if ("Boolean".equals(nameType)) {
			object = Boolean.valueOf(data);
		} if ("Long".equals(nameType)) {
			object = Long.valueOf(data);
		} if ("Short".equals(nameType)) {
			object = Short.valueOf(data);
		} if ("Character".equals(nameType)) {
			object = Character.valueOf(data.charAt(0));
		}
		return object;
	}
}
