/*
 * Holds one dance-category entry as a mutable object of String fields, each reached through a
 * plain getter and setter pair with no validation or conversion. Every value, including
 * online_num, is kept as text, so any numeric handling happens in the caller. The class is
 * Serializable and declares no serialVersionUID, so the runtime derives one from the class shape,
 * and adding or removing fields changes it.
 */
package meng.bao.show.cc.cshl.data.model.factory;

import java.io.Serializable;

/**
 * 工厂--舞蹈类的数据结构
 */
public class MengGCDanceListAttr implements Serializable {
    private String title;
    private String org_id;
    private String org_title;


    private String content;
    private String is_ar_video;

    private String online_num;
    private String video_id;

    private String video_play_url;
    private String image_url;

    /**
     * Starts as "0" rather than null, so a fresh instance reports "0" from getDownloading until
     * setDownloading stores something else; every other field starts as null.
     */
    private String downloading = "0";

    public String getDownloading() {
        return downloading;
    }

    public void setDownloading(String downloading) {
        this.downloading = downloading;
    }

    /**
     * Set only through setVideo_local_path; nothing here fills it from video_play_url, so it stays
     * null until a caller stores a path.
     */
    private String video_local_path;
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


}
