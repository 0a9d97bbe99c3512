/*
 * Immutable key and value pair, used here as one column update in QueueDownloadManager.
 */
package meng.bao.show.cc.cshl.net;

/**
 * 请求参数(或数据库的列名与值)
 */
public class Param {

	private String key;
	private String value;

	public Param(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

}
