/*
 * Adds nine string fields to the base data.model.OrgComment. Each has a plain setter with no
 * conversion, so whatever text the reply held, null included, is stored as given.
 */
package meng.bao.show.cc.cshl.singachina.dat;

/**
 * One comment on an organization, filled field by field from the server reply: the comment of
 * data.model.OrgComment (id, content, username, intime, user_image) plus the other keys the reply
 * carries. All values are kept as the strings the server sent.
 */
public class OrgComment extends meng.bao.show.cc.cshl.data.model.OrgComment {

    /**
     * Kept as text alongside the inherited writer name and photo; it is not parsed to a number.
     */
    private String userid;
    private String auditor;
    private String state;
    private String pic;
    private String type;
    private String ztid;
    private String ip;
    private String title;
    private String video;

    public void setUserid(String userid){
        this.userid = userid;
    }

    public void setAuditor(String auditor){
        this.auditor = auditor;
    }

    public void setState(String state){
        this.state = state;
    }

    public void setPic(String pic){
        this.pic = pic;
    }

    public void setType(String type){
        this.type = type;
    }

    public void setZtid(String ztid){
        this.ztid = ztid;
    }

    public void setIp(String ip){
        this.ip = ip;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public void setVideo(String video){
        this.video = video;
    }
}
