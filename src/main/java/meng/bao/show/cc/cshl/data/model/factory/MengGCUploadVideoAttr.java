/*
 * A serializable bundle of details about an uploaded video: the uploader's name, id and image, and
 * the video's id, cover, text, creation time, play address and title. Every field is a String,
 * which is what lets the whole object travel as an Intent extra without extra work.
 */
package meng.bao.show.cc.cshl.data.model.factory;

import java.io.Serializable;

/**
 * 上传成功后服务器返回的视频信息，通过 Intent 传给上传成功页面
 */
public class MengGCUploadVideoAttr implements Serializable {

	/**
	 * There is no constructor that fills these fields. Each one starts null and stays null,
	 * including after serialization, until its setter runs.
	 */
	private String userImage;
	private String userName;
	private String userID;
	private String videoID;
	private String videoImage;
	private String videoContent;
	private String videoCreateTime;
	private String videoPlayUrl;
	private String videoTitle;

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getVideoID() {
		return videoID;
	}

	public void setVideoID(String videoID) {
		this.videoID = videoID;
	}

	public String getVideoImage() {
		return videoImage;
	}

	public void setVideoImage(String videoImage) {
		this.videoImage = videoImage;
	}

	public void setVideoContent(String videoContent) {
		this.videoContent = videoContent;
	}

	public void setVideoCreateTime(String videoCreateTime) {
		this.videoCreateTime = videoCreateTime;
	}

	public String getVideoPlayUrl() {
		return videoPlayUrl;
	}

	public void setVideoPlayUrl(String videoPlayUrl) {
		this.videoPlayUrl = videoPlayUrl;
	}

	public String getVideoTitle() {
		return videoTitle;
	}

	public void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}

}
