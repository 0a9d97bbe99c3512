/*
 * Represents one of the user's own videos as eight String fields, each paired with a getter and
 * setter that store and return the value without checks. Counts such as v_dianzan and v_comment,
 * and the islike value, are held as text, so incrementing a count or testing the flag means
 * parsing in the caller. The class is not Serializable, so instances cannot go through Java
 * serialization the way the factory entries can.
 */
package meng.bao.show.cc.cshl.data.model.menu;

/**
 * 我的视频封装成对象
 */
public class PersonalVideoBean {
    private String id;

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }

    private String v_name;

    public String getV_name() {
        return v_name;
    }
    public void setV_name(String v_name) {
        this.v_name = v_name;
    }
    private String v_image;

    public String getV_image() {
        return v_image;
    }
    public void setV_image(String v_image) {
        this.v_image = v_image;
    }
    private String v_dianzan;

    public String getV_dianzan() {
        return v_dianzan;
    }
    public void setV_dianzan(String v_dianzan) {
        this.v_dianzan = v_dianzan;
    }

    private String v_comment;

    public String getV_comment() {
        return v_comment;
    }
    public void setV_comment(String v_comment) {
        this.v_comment = v_comment;
    }

    private String islike;

    public String getIslike() {
        return islike;
    }
    public void setIslike(String islike) {
        this.islike = islike;
    }

    private String v_intime;

    public String getV_intime() {
        return v_intime;
    }
    public void setV_intime(String v_intime) {
        this.v_intime = v_intime;
    }

    private String shareurl;

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }
}
