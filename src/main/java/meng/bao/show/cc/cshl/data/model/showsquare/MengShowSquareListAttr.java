/*
 * One show category: its button title, its video type and the videos that belong to it.
 */
package meng.bao.show.cc.cshl.data.model.showsquare;

import java.util.ArrayList;

/**
 * 萌秀场分类：标题、类型和该类的视频
 */
public class MengShowSquareListAttr {

	private String leftBtnTitle;
	private String videoType;
	/**
	 * Declared as ArrayList rather than List, so callers must pass that concrete type. setList
	 * keeps the caller's reference without copying it.
	 */
	private ArrayList<MengShowSquareGridAttr> list;

	public String getLeftBtnTitle() {
		return leftBtnTitle;
	}

	public void setLeftBtnTitle(String leftBtnTitle) {
		this.leftBtnTitle = leftBtnTitle;
	}

	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}

	public ArrayList<MengShowSquareGridAttr> getList() {
		return list;
	}

	public void setList(ArrayList<MengShowSquareGridAttr> list) {
		this.list = list;
	}

}
