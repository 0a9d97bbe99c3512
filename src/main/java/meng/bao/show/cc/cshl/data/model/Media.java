/*
 * A plain holder for the three file paths of an unpacked singing or speech material. Each path is
 * null until its setter is called, and nothing here checks that the file exists.
 */
package meng.bao.show.cc.cshl.data.model;

/**
 * 唱歌/语言素材解压后的文件：歌词、原唱、伴奏
 */
public class Media {

	private String lrcPath;
	private String songPath;
	private String mediaPath;

	public String getLrcPath() {
		return lrcPath;
	}

	public void setLrcPath(String lrcPath) {
		this.lrcPath = lrcPath;
	}

	public String getSongPath() {
		return songPath;
	}

	public void setSongPath(String songPath) {
		this.songPath = songPath;
	}

	public String getMediaPath() {
		return mediaPath;
	}

	public void setMediaPath(String mediaPath) {
		this.mediaPath = mediaPath;
	}

}
