/*
 * Maps plain classes to SQLite tables by reflection: each declared field becomes a TEXT column of
 * the same name, rows are written through get-prefixed getters and read back through set-prefixed
 * setters with values converted by ConvertUtils.typeConversion. The file lives in databases/ under
 * the app's files directory, and each operation first calls openDataBase to reopen the shared
 * handle if it is null or closed. Failures go to a DbOperationListener instead of being thrown;
 * the default listener ignores them until setOnDbOperationListener replaces it.
 */
package meng.bao.show.cc.cshl.utils.tools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import meng.bao.show.cc.cshl.net.Param;

public class DBUtils {
	
	private Context context;
	/**
	 * Database file set by initial and reused by openDataBase whenever the handle has to be
	 * reopened.
	 */
	private File file;
	private SQLiteDatabase database;
	private DbOperationListener listener;
	private String logTag = "SQL_MengBaoXiu";

	public DBUtils(Context context, String dbName) {
		this.context = context;
		
		// A no-op listener is installed before initial runs, because initial calls onSuccess or
		// onError on it.
		listener = new DbOperationListener() {

			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(String errorMessage) {
			}
		};
		initial(this.context, dbName);
	}

	public void initial(Context context, String dbName) {
		// The database is opened here only when the file is newly created; for an existing file
		// the handle stays null until the first operation calls openDataBase.
		if (database == null || !database.isOpen()) {
			String sqlpath = context.getFilesDir().getAbsolutePath()
					+ "/databases/";
			File folder = new File(sqlpath);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			String filePath = sqlpath + dbName;
			file = new File(filePath);
			if (!file.exists()) {
				try {
					file.createNewFile();
					database = SQLiteDatabase.openOrCreateDatabase(file, null);
					listener.onSuccess();
				} catch (IOException e) {
					listener.onError(e.toString());
				}
			}
		}
	}

	/**
	 * 创建表格
	 * 
	 * @param table
	 * @param cls
	 */
	public void createTable(String table, Class<?> cls) {
		openDataBase();
		// Table and field names go into the SQL as they are, and every column is TEXT whatever the
		// field's type, e.g. fields uid and age give CREATE TABLE IF NOT EXISTS t (uid TEXT ,age
		// TEXT ).
		String sqlString = "CREATE TABLE IF NOT EXISTS " + table + " (";
		String attr = "";
		Field[] fields = cls.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			String name = fields[i].getName();
			attr += name + " TEXT ";
			if (i != fields.length - 1) {
				attr += ",";
			}
		}
		sqlString += attr + ")";
		try {
			database.execSQL(sqlString);
			listener.onSuccess();
		} catch (Exception e) {
			listener.onError(e.toString());
		}
	}

	/**
	 * 批量创建表格
	 * 
	 * @param classs
	 */
	public void createTables(Class<?>[] classs) {
		for (int i = 0; i < classs.length; i++) {
			createTable(classs[i]);
		}
	}

	/**
	 * 创建表格
	 * 
	 * @param cls
	 */
	public void createTable(Class<?> cls) {
		// The table name is the lower-cased simple class name, e.g. User becomes user, which
		// matches what insert and getDataList use.
		createTable(cls.getSimpleName().toLowerCase(), cls);
	}

	/**
	 * 启动数据库
	 */
	public void openDataBase() {
		try {
			if (database == null || !database.isOpen()) {
				database = SQLiteDatabase.openOrCreateDatabase(file, null);
				listener.onSuccess();
			}
		} catch (Exception e) {
			listener.onError(e.toString());
		}
	}

	/**
	 * 向数据库中插入数据
	 * 
	 * @param object
	 */
	public void insert(Object object) {
		// The simple class name is lower-cased later in insert(String, Object), so it matches the
		// name createTable(Class) chose.
		insert(object.getClass().getSimpleName(), object);
	}

	/**
	 * 向数据库表插入数据
	 * 
	 * @param table
	 * @param object
	 */
	public void insert(String table, Object object) {
		openDataBase();
		ContentValues values = new ContentValues();
		Class<?> cls = object.getClass();
		Field[] fields = cls.getDeclaredFields();
		try {
			for (int i = 0; i < fields.length; i++) {
				String name = fields[i].getName();
				// Each declared field needs a declared getter such as getUid for uid; otherwise
				// NoSuchMethodException stops the insert before any row is written.
				String strGet = "get" + name.substring(0, 1).toUpperCase()
						+ name.substring(1, name.length());
				Method methodGet = cls.getDeclaredMethod(strGet);
				Object obj = methodGet.invoke(object);
				String s = null;
				if (obj != null) {
					s = obj.toString();
				}
				// A null getter result is stored as SQL NULL, unlike ConvertUtils.getFieldVlaue,
				// which stores an empty string.
				values.put(name, s);
			}
			// The table argument is lower-cased here, so callers may pass any case.
			database.insert(table.toLowerCase(), null, values);
		} catch (SecurityException e) {
			listener.onError(e.toString());
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			listener.onError(e.toString());
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			listener.onError(e.toString());
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			listener.onError(e.toString());
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			listener.onError(e.toString());
			e.printStackTrace();
		} catch (Exception e) {
			listener.onError(e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * 根据指定的类类型，获取其对应表中的数据集合
	 * 
	 * @param cls
	 * @return
	 */
	public List<?> getDataList(Class<?> cls) {
		return getDataList(cls, null, null);
	}

	/**
	 * 根据指定的类类型，获取其对应表中的数据集合
	 * 
	 * @param cls
	 * @param where
	 * @param whereArgs where 中的 ? 依次由它替换，可为 null
	 * @return
	 */
	public List<?> getDataList(Class<?> cls, String where, String[] whereArgs) {
		List<Object> list = new ArrayList<Object>();
		// whereArgs has type String[], so this resolves to the array overload of getAll and each ?
		// in where is bound in order.
		Cursor cursor = getAll(cls.getSimpleName().toLowerCase(), where,
				whereArgs);
		if (cursor != null) {
			for (int i = 0; i < cursor.getCount(); i++) {
				if (cursor.moveToNext()) {
					Object obj;
					try {
						// The class needs an accessible no-arg constructor for newInstance.
						obj = cls.newInstance();
						for (int j = 0; j < cursor.getColumnCount(); j++) {
							// Each column name must match a declared field with a set-prefixed
							// setter taking that field's type; the stored text goes through
							// typeConversion, so an Integer field holding "12" is set to 12.
							Field field = cls.getDeclaredField(cursor
									.getColumnName(j));
							Class<?> clsType = field.getType();
							String name = field.getName();
							String strSet = "set"
									+ name.substring(0, 1).toUpperCase()
									+ name.substring(1, name.length());
							Method methodSet = cls.getDeclaredMethod(strSet,
									clsType);
							String s = cursor.getString(cursor
									.getColumnIndex(name));
							Object b = ConvertUtils.typeConversion(clsType, s);
							methodSet.invoke(obj, b);
						}
						list.add(obj);
					} catch (SecurityException e) {
						// Reflection failures stop reading further rows but keep rows already
						// built, while an InstantiationException below skips only the current row
						// and the loop goes on.
						e.printStackTrace();
						listener.onError(e.toString());
						break;
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
						listener.onError(e.toString());
						break;
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
						listener.onError(e.toString());
						break;
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
						listener.onError(e.toString());
						break;
					} catch (IllegalAccessException e) {
						e.printStackTrace();
						listener.onError(e.toString());
						break;
					} catch (InvocationTargetException e) {
						e.printStackTrace();
						listener.onError(e.toString());
						break;
					} catch (InstantiationException e) {
						e.printStackTrace();
						listener.onError(e.toString());
					}
				}
			}
			cursor.close();
			return list;
		}
		// Null comes back only when no cursor was returned; an empty table gives an empty list.
		return null;
	}

	public Cursor getAll(String table, String where, String orderBy) {
		openDataBase();
		StringBuilder buf = new StringBuilder("SELECT * FROM " + table);
		// where and orderBy are appended as raw SQL with no bound arguments, so any values must
		// already be written into them.
		if (where != null && !where.equals("")) {
			buf.append(" WHERE ");
			buf.append(where);
		}

		if (orderBy != null && !orderBy.equals("")) {
			buf.append(" ORDER BY ");
			buf.append(orderBy);
		}

		return database.rawQuery(buf.toString(), null);
	}

	/**
	 * 同上，where 中的 ? 依次由 whereArgs 替换
	 */
	public Cursor getAll(String table, String where, String[] whereArgs) {
		openDataBase();
		StringBuilder buf = new StringBuilder("SELECT * FROM " + table);
		if (where != null && !where.equals("")) {
			buf.append(" WHERE ");
			buf.append(where);
		}
		// Values in whereArgs replace the ? placeholders in where in order; null means there are
		// none.
		return database.rawQuery(buf.toString(), whereArgs);
	}

	/**
	 * 根据某字段对应的值，对其所在表内的数据进行操作
	 * 
	 * @param table
	 * @param field
	 * @param fieldValue
	 * @param params
	 */
	public void updateById(String table, String field, String fieldValue,
			List<Param> params) {
		openDataBase();
		ContentValues values = new ContentValues();
		try {
			for (int i = 0; i < params.size(); i++) {
				values.put(params.get(i).getKey(), params.get(i).getValue());
			}
			// Each row whose field column equals fieldValue gets every Param key set to its value;
			// the field name goes into the SQL as it is.
			database.update(table, values, field + "=?",
					new String[] { fieldValue });
		} catch (Exception e) {
			listener.onError(e.toString());
		}
	}

	/**
	 * 根据条件，删除对应表内的数据
	 * 
	 * @param table
	 * @param where
	 * @param value
	 */
	public void delete(String table, String where, String[] value) {
		openDataBase();
		try {
			database.delete(table, where, value);
		} catch (Exception e) {
			listener.onError(e.toString());
		}
	}

	/**
	 * 关闭db源
	 */
	public void closeDb() {
		// After closeDb, later operations reopen the file through openDataBase.
		if (database != null)
			database.close();
	}

	/**
	 * 数据库操作接口
	 * 
	 */
	interface DbOperationListener {
		void onSuccess();

		void onError(String errorMessage);
	}

	/**
	 * 数据库操作结果监听器注册
	 * 
	 * @param listener
	 */
	public void setOnDbOperationListener(DbOperationListener listener) {
		// Replaces the listener for all later operations; the interface is package-private, so
		// only code in this package can implement it.
		this.listener = listener;
	}

}
