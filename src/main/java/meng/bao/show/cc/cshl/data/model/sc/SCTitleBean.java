/*
 * A show section's title and type key, both Strings. It has the same two fields as SCEventTypeBean
 * but is a separate class.
 */
package meng.bao.show.cc.cshl.data.model.sc;

/**
 * 秀场栏目，type 为 "0" 时是活动栏目，存入本地数据库(表 sctitlebean)
 */
public class SCTitleBean {

	private String title;
	private String type;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
