/*
 * Holds one item as a scene id, page count, title and thumbnail URL, all strings fixed at
 * construction.
 */
package meng.bao.show.cc.cshl.singachina.dat;

public class PicasaEntry {

    private String mTitle;
    private String mThumbnailUrl;
    private String mSceneId;
    private String mPageCount;
    
    /**
     * The argument order is sceneId, pagecount, title, thumbnailUrl, which differs from the order
     * the fields are declared in.
     */
    public PicasaEntry(String sceneId, String pagecount,
            String title, String thumbnailUrl)
    {
        super();
        mTitle = title;
        mThumbnailUrl = thumbnailUrl;
        mSceneId = sceneId;
        mPageCount = pagecount;
    }
    
    public String getSceneId(){
        return mSceneId;
    }
    
    public String getPageCount(){
        return mPageCount;
    }
    
    public String getTitle(){
        return mTitle;
    }

    public String getThumbnailUrl(){
        return mThumbnailUrl;
    }

}
