/*
 * Holds one comment as six strings (uid, nickname, photo URL, time, text and cid), fixed at
 * construction and exposed only through getters.
 */
package meng.bao.show.cc.cshl.singachina.dat;

public class CommentEntry {

    private String mUid;
    private String mNickname;
    private String mPhotoUrl;
    private String mDtime;
    private String mComment;
    private String mCid;
    
    public CommentEntry(String uid, String nickname, String photoUrl, String dtime, String comment, String cid){
        super();
        mUid = uid;
        mNickname = nickname;
        mPhotoUrl = photoUrl;
        mDtime = dtime;
        mComment = comment;
        mCid = cid;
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
     * Returns the time exactly as passed in; nothing here parses or checks it.
     */
    public String getDtime(){
        return mDtime;
    }
    
    public String getComment(){
        return mComment;
    }
    
    public String getCid(){
        return mCid;
    }
}
