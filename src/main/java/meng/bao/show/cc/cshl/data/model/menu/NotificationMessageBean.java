/*
 * Holds one notification record as seven String fields, each declared next to its getter and
 * setter, which store and return the value unchanged. Unlike the factory entries, it is not
 * Serializable. Because p_intime is kept as text with no date parsing, any formatting or ordering
 * by time is done by the caller.
 */
package meng.bao.show.cc.cshl.data.model.menu;

public class NotificationMessageBean {
    private String id;
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }

    private String p_image;

    public String getP_image() {
        return p_image;
    }
    public void setP_image(String p_image) {
        this.p_image = p_image;
    }

    private String p_type;

    public String getP_type() {
        return p_type;
    }
    public void setP_type(String p_type) {
        this.p_type = p_type;
    }

    private String p_type_alias;

    public String getP_type_alias() {
        return p_type_alias;
    }
    public void setP_type_alias(String p_type_alias) {
        this.p_type_alias = p_type_alias;
    }

    private String p_goal;

    public String getP_goal() {
        return p_goal;
    }
    public void setP_goal(String p_goal) {
        this.p_goal = p_goal;
    }

    private String p_msg;

    public String getP_msg() {
        return p_msg;
    }
    public void setP_msg(String p_msg) {
        this.p_msg = p_msg;
    }

    /**
     * Kept as a String, so sorting by this value compares text, not times.
     */
    private String p_intime;

    public String getP_intime() {
        return p_intime;
    }
    public void setP_intime(String p_intime) {
        this.p_intime = p_intime;
    }
}
