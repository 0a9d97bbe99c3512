/*
 * Holds one video comment's photo url, user name, text and time as Strings. Only the photo getter
 * alters what it returns; the other getters pass stored values through unchanged.
 */
package meng.bao.show.cc.cshl.data.model.showsquare;

import java.io.Serializable;

import meng.bao.show.cc.cshl.utils.tools.StringUtil;

/**
 * 视频评论的属性
 */
public class MengShowSquareVideoCommentAttr implements Serializable {
    private String  mUserPhotoRUL;
    private String  mUserName;
    private String  mCommentContent;
    private String  mCommentTime;

    public String getmUserPhotoRUL() {

        // Returns "" whenever StringUtil.isEmpty reports the stored value as empty, and the stored
        // value otherwise.
        return StringUtil.isEmpty(mUserPhotoRUL)? "" :  mUserPhotoRUL;
    }

    public void setmUserPhotoRUL(String mUserPhotoRUL) {
        this.mUserPhotoRUL = mUserPhotoRUL;
    }

    /**
     * These two accessors omit the m prefix that the others keep, so any lookup by method name
     * must use getUserName and setUserName.
     */
    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public String getmCommentContent() {
        return mCommentContent;
    }

    public void setmCommentContent(String mCommentContent) {
        this.mCommentContent = mCommentContent;
    }

    public String getmCommentTime() {
        return mCommentTime;
    }

    public void setmCommentTime(String mCommentTime) {
        this.mCommentTime = mCommentTime;
    }

}
