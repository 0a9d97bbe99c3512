/*
 * Describes one tile on the leaderboard home page. It has images, a title and a type, plus the two
 * selectors layout_type and board_type, which decide how the list is laid out and which board it
 * shows.
 */
package meng.bao.show.cc.cshl.data.model.menu;

/**
 * 排行榜首页的一项，layout_type 决定列表的布局，board_type 为 "mb_type" 或 "cy_type"
 */
public class LeaderBoardBean {

	private String layout_type;
	private String image;
	private String title;
	private String top_image;
	/**
	 * type is a separate field from board_type, and each has its own accessors, so the two are set
	 * independently.
	 */
	private String type;
	private String board_type;

	public String getLayout_type() {
		return layout_type;
	}

	public void setLayout_type(String layout_type) {
		this.layout_type = layout_type;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTop_image() {
		return top_image;
	}

	public void setTop_image(String top_image) {
		this.top_image = top_image;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBoard_type() {
		return board_type;
	}

	public void setBoard_type(String board_type) {
		this.board_type = board_type;
	}

}
