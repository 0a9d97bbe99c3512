/*
 * Holds uid, name and photo url with setters; only uid can be read back. A new User starts with
 * uid 0, the signed-out value.
 */
package meng.bao.show.cc.cshl.singachina.dat;

/**
 * The signed-in user as cached in the preferences: uid (0 when signed out), name and photo url.
 */
public class User {

    private int uid;
    private String userName;
    private String imgUrl;

    public int getUid(){
        return uid;
    }

    public void setUid(int uid){
        this.uid = uid;
    }

    public void setUserName(String userName){
        this.userName = userName;
    }

    public void setImgUrl(String imgUrl){
        this.imgUrl = imgUrl;
    }
}
