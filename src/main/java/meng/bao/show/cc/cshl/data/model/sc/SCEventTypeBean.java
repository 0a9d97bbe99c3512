/*
 * Pairs a display title with the type value of one event option. Both are plain Strings with no
 * validation.
 */
package meng.bao.show.cc.cshl.data.model.sc;

/**
 * 参加活动时可选的活动类型
 */
public class SCEventTypeBean {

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
