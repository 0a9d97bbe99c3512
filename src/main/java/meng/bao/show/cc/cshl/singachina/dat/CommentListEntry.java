/*
 * Holds one comment-list row that pairs a comment with its video, all as strings set once by a
 * 20-argument constructor and read through getters. The first nine arguments carry the comment's
 * uid, nickname, video id, title, text, thumbnail, photo, time and tvid. The eleven video_
 * arguments carry the video's own uid, time, link, nickname, media URL, counts, description, like,
 * favorite and photo. There are no setters, so a changed value needs a new object.
 */
package meng.bao.show.cc.cshl.singachina.dat;

public class CommentListEntry {

    private String mTitle;
    private String mThumbnailUrl;
    private String mUid;
    private String mNickname;
    private String mVideoId;
    private String mCommentText;
    private String mPhotoUrl;
    private String mDtime;
    private String mTvId;
    private String mVideo_uid;
    private String mVideo_datetime;
    private String mVideo_linkurl;
    private String mVideo_nickname;
    private String mVideo_videourl;
    private String mVideo_viewcount;
    private String mVideo_description;
    private String mVideo_like;
    private String mVideo_favorite;
    private String mVideo_commentscount;
    private String mVideo_uphoto;
    
    /**
     * Parameter order is not field order: title is the fourth argument and thumbnailUrl the sixth,
     * so a call must follow (uid, nickname, videoId, title, commentText, thumbnailUrl, photoUrl,
     * dtime, tvid, video_...) exactly, because swapped strings still compile.
     */
    public CommentListEntry(String uid, String nickname,
            String videoId, String title, String commentText,
            String thumbnailUrl, String photoUrl, String dtime, String tvid,
            String video_uid, String video_datetime, String video_linkurl, String video_nickname, 
            String video_videourl, String video_viewcount, String video_description, String video_like,
            String video_favorite, String video_commentscount, String video_uphoto)
    {
        super();
        mTitle = title;
        mThumbnailUrl = thumbnailUrl;
        mUid = uid;
        mNickname = nickname;
        mVideoId = videoId;
        mCommentText = commentText;
        mPhotoUrl = photoUrl;
        mDtime = dtime;
        mTvId = tvid;
        mVideo_uid = video_uid;
        mVideo_datetime = video_datetime;
        mVideo_linkurl = video_linkurl;
        mVideo_nickname = video_nickname;
        mVideo_videourl = video_videourl;
        mVideo_viewcount = video_viewcount;
        mVideo_description = video_description;
        mVideo_like = video_like;
        mVideo_favorite = video_favorite;
        mVideo_commentscount = video_commentscount;
        mVideo_uphoto = video_uphoto;
    }

    public String getVideoUphoto(){
        return mVideo_uphoto;
    }
    
    public String getVideoCommentscount(){
        return mVideo_commentscount;
    }
    
    public String getVideoUid(){
        return mVideo_uid;
    }
    
    public String getVideoDatetime(){
        return mVideo_datetime;
    }
    
    public String getVideoLinkurl(){
        return mVideo_linkurl;
    }
    
    public String getVideoNickname(){
        return mVideo_nickname;
    }
    
    /**
     * Returns the video_videourl argument, which is kept apart from mVideoId and mVideo_linkurl.
     */
    public String getVideoUrl(){
        return mVideo_videourl;
    }
    
    /**
     * Counts come back as the strings passed in, so a caller that needs a number must parse them
     * itself.
     */
    public String getVideoViewcount(){
        return mVideo_viewcount;
    }
    
    public String getVideoDescription() {
        return mVideo_description;
    }
    
    public String getVideoLike(){
        return mVideo_like;
    }
    
    public String getVideoFavorite(){
        return mVideo_favorite;
    }
    
    public String getTitle(){
        return mTitle;
    }

    public String getThumbnailUrl(){
        return mThumbnailUrl;
    }
    
    /**
     * The getters without the Video prefix return the first nine arguments, not the
     * video_-prefixed values of the same kind.
     */
    public String getUid(){
        return mUid;
    }
    
    public String getCommentText(){
        return mCommentText;
    }
    
    public String getNickname(){
        return mNickname;
    }
    
    public String getVideoId(){
        return mVideoId;
    }
    
    public String getPhotoUrl(){
        return mPhotoUrl;
    }
    
    public String getDtime(){
        return mDtime;
    }
    
    public String getTvId(){
        return mTvId;
    }
}
