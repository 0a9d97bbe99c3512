/*
 * Holds one user row (id, uid, nickname, photo URL and following value), where only the following
 * value can change after construction.
 */
package meng.bao.show.cc.cshl.singachina.dat;

public class UserEntry {
    
    private String mUid;
    private String mNickname;
    private String mPhotoUrl;
    private String mFollowing;
    private String mId;
    
    public UserEntry(String id, String uid, String nickname, String photoUrl, String following){
        super();
        mUid = uid;
        mNickname = nickname;
        mPhotoUrl = photoUrl;
        mFollowing = following;
        mId = id;
    }

    public String getId(){
        return mId;
    }
    
    public String getUid(){
        return mUid;
    }
    
    public String getNickname(){
        return mNickname;
    }
    
    public String getPhotoUrl(){
        return mPhotoUrl;
    }
    
    /**
     * Parses the stored string on every call, so "1" gives 1 while null or "abc" throws
     * NumberFormatException.
     */
    public int getFollowing(){
        return Integer.parseInt(mFollowing);
    }
    
    /**
     * Takes a string unchecked, so the next getFollowing call fails unless the value is numeric.
     */
    public void setFollowing(String fol){
        mFollowing = fol;
    }
    
}
