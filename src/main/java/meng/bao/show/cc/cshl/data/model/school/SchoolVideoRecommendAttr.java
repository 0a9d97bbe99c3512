/*
 * One school course as stored and listed. It holds video details (id, image, play address, name,
 * content, period, comment count), the owning organization's id and name, a local path, a type_id
 * category and an optional list of lessons. All scalar fields are Strings. PeriodAttr resolves
 * from this package because it is not imported.
 */
package meng.bao.show.cc.cshl.data.model.school;

import java.util.List;

/**
 * 萌学堂课程，存入本地数据库(表 schoolvideorecommendattr)。
 * videoIfication 为 "1" 时有课时列表 list；video_local_path 不为空表示已下载；type_id 为课程分类
 */
public class SchoolVideoRecommendAttr {

	private String video_id;
	private String videoImage;
	private String videoPlayUrl;
	private String videoName;
	private String videoContent;
	private String videoPeriod;
	/**
	 * Compare this with "1".equals(videoIfication). Any other value, null included, means the
	 * lessons in list are not expected.
	 */
	private String videoIfication;
	private String videoCommentNum;
	private String organizationID;
	private String organizationName;
	/**
	 * Null and "" both leave the course counted as not downloaded, so check for both before
	 * opening a file.
	 */
	private String video_local_path;
	private String type_id;
	/**
	 * The list reference is kept as given, not copied, so changes the caller makes to it
	 * afterwards are visible here.
	 */
	private List<PeriodAttr> list;

	public String getVideo_id() {
		return video_id;
	}

	public void setVideo_id(String video_id) {
		this.video_id = video_id;
	}

	public String getVideoImage() {
		return videoImage;
	}

	public void setVideoImage(String videoImage) {
		this.videoImage = videoImage;
	}

	public String getVideoPlayUrl() {
		return videoPlayUrl;
	}

	public void setVideoPlayUrl(String videoPlayUrl) {
		this.videoPlayUrl = videoPlayUrl;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getVideoContent() {
		return videoContent;
	}

	public void setVideoContent(String videoContent) {
		this.videoContent = videoContent;
	}

	public String getVideoPeriod() {
		return videoPeriod;
	}

	public void setVideoPeriod(String videoPeriod) {
		this.videoPeriod = videoPeriod;
	}

	public String getVideoIfication() {
		return videoIfication;
	}

	public void setVideoIfication(String videoIfication) {
		this.videoIfication = videoIfication;
	}

	public String getVideoCommentNum() {
		return videoCommentNum;
	}

	public void setVideoCommentNum(String videoCommentNum) {
		this.videoCommentNum = videoCommentNum;
	}

	public String getOrganizationID() {
		return organizationID;
	}

	public void setOrganizationID(String organizationID) {
		this.organizationID = organizationID;
	}

	public String getOrganizationName() {
		return organizationName;
	}

	public void setOrganizationName(String organizationName) {
		this.organizationName = organizationName;
	}

	public String getVideo_local_path() {
		return video_local_path;
	}

	public void setVideo_local_path(String video_local_path) {
		this.video_local_path = video_local_path;
	}

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public List<PeriodAttr> getList() {
		return list;
	}

	public void setList(List<PeriodAttr> list) {
		this.list = list;
	}

}
