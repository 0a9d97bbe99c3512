/*
 * Holds one singing-category entry, field for field the same as the language entry: shared title,
 * org, content, video and image strings, a tab_id, and zip, media and lrc local paths. Each setter
 * stores its argument unchanged and each getter hands it back, with no checks, parsing or links
 * between fields, so values such as online_num stay text and the paths stay null until a caller
 * sets them. The class is Serializable with no declared serialVersionUID, so its field set
 * determines the stream identity that previously written instances must match.
 */
package meng.bao.show.cc.cshl.data.model.factory;

import java.io.Serializable;

/**
 * 工厂--歌唱类数据结构
 */
public class MengGCSingListAttr implements Serializable {
    private String tab_id;
    private String title;
    private String org_id;
    private String org_title;


    private String content;
    private String is_ar_video;

    private String online_num;
    private String video_id;

    private String video_play_url;
    private String image_url;

    // 歌唱专有字段
    // zip本地路径
    private String zip_local_path;
    /**
     * Filled only through setMedia_local_path and setLrc_local_path; nothing in this class derives
     * them from zip_local_path.
     */
    private String media_local_path;
    private String lrc_local_path;


    /**
     * Initialised to "0", so getDownloading on a new instance returns "0", unlike every other
     * getter here, which returns null before its setter runs.
     */
    private String downloading = "0";

    public String getDownloading() {
        return downloading;
    }

    public void setDownloading(String downloading) {
        this.downloading = downloading;
    }

    public String getZip_local_path() {
        return zip_local_path;
    }

    public void setZip_local_path(String zip_local_path) {
        this.zip_local_path = zip_local_path;
    }

    public String getTab_id() {
        return tab_id;
    }

    public void setTab_id(String tab_id) {
        this.tab_id = tab_id;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getOnline_num() {
        return online_num;
    }

    public void setOnline_num(String online_num) {
        this.online_num = online_num;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOrg_title() {
        return org_title;
    }

    public void setOrg_title(String org_title) {
        this.org_title = org_title;
    }

    public String getOrg_id() {
        return org_id;
    }

    public void setOrg_id(String org_id) {
        this.org_id = org_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIs_ar_video() {
        return is_ar_video;
    }

    public void setIs_ar_video(String is_ar_video) {
        this.is_ar_video = is_ar_video;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getVideo_play_url() {
        return video_play_url;
    }

    public void setVideo_play_url(String video_play_url) {
        this.video_play_url = video_play_url;
    }

    public String getVideo_local_path() {
        return video_local_path;
    }

    public void setVideo_local_path(String video_local_path) {
        this.video_local_path = video_local_path;
    }

    /**
     * Declared after its accessors; the field's position in the class body does not affect how the
     * accessors reach it.
     */
    private String video_local_path;

    public String getLrc_local_path() {
        return lrc_local_path;
    }

    public void setLrc_local_path(String lrc_local_path) {
        this.lrc_local_path = lrc_local_path;
    }

    public String getMedia_local_path() {
        return media_local_path;
    }

    public void setMedia_local_path(String media_local_path) {
        this.media_local_path = media_local_path;
    }
}
