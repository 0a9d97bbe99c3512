package meng.bao.show.cc.cshl.singachina.dat;

/**
 * One comment on an organization, filled field by field from the server reply. All values are
 * kept as the strings the server sent.
 */
public class OrgComment {

    private String id;
    private String userid;
    private String auditor;
    private String state;
    private String pic;
    private String type;
    private String ztid;
    private String ip;
    private String content;
    private String username;
    private String title;
    private String intime;
    private String video;
    private String user_image;

    public void setId(String id){
        this.id = id;
    }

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

    public void setContent(String content){
        this.content = content;
    }

    public String getContent(){
        return content;
    }

    public void setUsername(String username){
        this.username = username;
    }

    public String getUsername(){
        return username;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public void setIntime(String intime){
        this.intime = intime;
    }

    public String getIntime(){
        return intime;
    }

    public void setVideo(String video){
        this.video = video;
    }

    public void setUser_image(String user_image){
        this.user_image = user_image;
    }

    public String getUser_image(){
        return user_image;
    }
}
