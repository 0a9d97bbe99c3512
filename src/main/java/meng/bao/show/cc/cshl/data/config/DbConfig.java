package meng.bao.show.cc.cshl.data.config;

/**
 * 本地数据库配置
 */
public class DbConfig {

	/** 数据库文件名，位于 <filesDir>/databases/ */
	public static final String DB_NAME = "local_data.db";

}
