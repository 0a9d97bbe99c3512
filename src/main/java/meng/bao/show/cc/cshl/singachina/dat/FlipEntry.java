/*
 * Holds one feed item as strings, built through one of four constructors that set the same
 * fourteen core fields and differ only in their extras. Fields that a constructor does not set
 * stay null, except mTvId, which starts non-null and is replaced only by the 15-argument
 * constructor. Like and favorite are the only values that can change after construction, through
 * setLike and setFavorite.
 */
package meng.bao.show.cc.cshl.singachina.dat;

public class FlipEntry {

    private String mTitle;
    private String mThumbnailUrl;
    private String mUid;
    private String mNickname;
    private String mVideoId;
    private String mViewCount;
    private String mCommentsCount;
    private String mVideoUrl;
    private String mLinkUrl;
    private String mPhotoUrl;
    private String mDtime;
    private String mDescription;
    private String mLike;
    private String mFavorite;
    /**
     * Starts non-null, so getTvId returns the default for entries built by constructors that take
     * no tvid.
     */
    private String mTvId = "";
    private String mLikecount;

    /**
     * Song id is set only by the 16- and 18-argument constructors, and price and rate only by the
     * 18-argument one; otherwise they stay null.
     */
    private String mSongId;
    private String mPrice;//song price
    private String mRate;

    /**
     * The 14-argument form sets the core fields only; tvid keeps its default and likecount, song
     * id, price and rate stay null.
     */
    public FlipEntry(String uid, String nickname,
            String videoId, String title, String viewCount, String commentsCount, String videoUrl,
            String thumbnailUrl, String linkUrl, String photoUrl, String dtime, String description, String like, String favorite)
    {
        super();
        mTitle = title;
        mThumbnailUrl = thumbnailUrl;
        mUid = uid;
        mNickname = nickname;
        mVideoId = videoId;
        mViewCount = viewCount;
        mCommentsCount = commentsCount;
        mVideoUrl = videoUrl;
        mLinkUrl = linkUrl;
        mPhotoUrl = photoUrl;
        mDtime = dtime;
        mDescription = description;
        mLike = like;
        mFavorite = favorite;
    }
    
    /**
     * The 15-argument form reads its leading String as a tvid. The 16-argument form also starts
     * with a String, so the argument count alone decides whether that first value becomes tvid or
     * song id.
     */
    public FlipEntry(String tvid, String uid, String nickname,
            String videoId, String title, String viewCount, String commentsCount, String videoUrl,
            String thumbnailUrl, String linkUrl, String photoUrl, String dtime, String description, String like, String favorite)
    {
        super();
        mTitle = title;
        mThumbnailUrl = thumbnailUrl;
        mUid = uid;
        mNickname = nickname;
        mVideoId = videoId;
        mViewCount = viewCount;
        mCommentsCount = commentsCount;
        mVideoUrl = videoUrl;
        mLinkUrl = linkUrl;
        mPhotoUrl = photoUrl;
        mDtime = dtime;
        mDescription = description;
        mLike = like;
        mFavorite = favorite;
        mTvId = tvid;
    }

    /**
     * The 16-argument form takes the song id first and likecount last; price and rate stay null
     * and tvid keeps its default.
     */
    public FlipEntry(String songid, String uid, String nickname,
                     String videoId, String title, String viewCount, String commentsCount, String videoUrl,
                     String thumbnailUrl, String linkUrl, String photoUrl, String dtime, String description, String like, String favorite, String likecount)
    {
        super();
        mTitle = title;
        mThumbnailUrl = thumbnailUrl;
        mUid = uid;
        mNickname = nickname;
        mVideoId = videoId;
        mViewCount = viewCount;
        mCommentsCount = commentsCount;
        mVideoUrl = videoUrl;
        mLinkUrl = linkUrl;
        mPhotoUrl = photoUrl;
        mDtime = dtime;
        mDescription = description;
        mLike = like;
        mFavorite = favorite;
        mLikecount = likecount;
        mSongId = songid;
    }

    /**
     * The 18-argument form is the 16-argument one plus price and rate as the last two arguments.
     */
    public FlipEntry(String songid, String uid, String nickname,
                     String videoId, String title, String viewCount, String commentsCount, String videoUrl,
                     String thumbnailUrl, String linkUrl, String photoUrl, String dtime, String description, String like, String favorite, String likecount, String price, String rate){
        super();
        mTitle = title;
        mThumbnailUrl = thumbnailUrl;
        mUid = uid;
        mNickname = nickname;
        mVideoId = videoId;
        mViewCount = viewCount;
        mCommentsCount = commentsCount;
        mVideoUrl = videoUrl;
        mLinkUrl = linkUrl;
        mPhotoUrl = photoUrl;
        mDtime = dtime;
        mDescription = description;
        mLike = like;
        mFavorite = favorite;
        mLikecount = likecount;
        mPrice = price;
        mSongId = songid;
        mRate = rate;
    }

    public String getTitle(){
        return mTitle;
    }

    public String getThumbnailUrl(){
        return mThumbnailUrl;
    }
    
    public String getUid(){
        return mUid;
    }
    
    public String getNickname(){
        return mNickname;
    }
    
    public String getVideoId(){
        return mVideoId;
    }
    
    public String getViewCount(){
        return mViewCount;
    }
    
    public String getCommentsCount(){
        return mCommentsCount;
    }
    
    public String getVideoUrl(){
        return mVideoUrl;
    }
    
    public String getLinkUrl(){
        return mLinkUrl;
    }
    
    public String getPhotoUrl(){
        return mPhotoUrl;
    }
    
    public String getDtime(){
        return mDtime;
    }
    
    public String getDescription(){
        return mDescription;
    }
    
    public String getLike(){
        return mLike;
    }
    
    /**
     * Replaces the like value in place, so every holder of this same object sees the new value.
     */
    public void setLike(String like){
        mLike = like;
    }
    
    public String getFavorite(){
        return mFavorite;
    }
    
    public String getTvId(){
        return mTvId;
    }

    /**
     * Null for objects built by the 14- or 15-argument constructors.
     */
    public String getLikeCount(){
        return mLikecount;
    }

    /**
     * Price and rate are null unless the 18-argument constructor was used.
     */
    public String getPrice() { return mPrice; }

    public String getSongId() { return mSongId; }

    public String getRate(){ return mRate; }

    public void setFavorite(String fav) {
        mFavorite = fav;
    }
}
