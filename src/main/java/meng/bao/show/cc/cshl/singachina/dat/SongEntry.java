/*
 * Holds one song row: string id, name, author, sort, show id, isfree and version plus an int type,
 * all fixed at construction.
 */
package meng.bao.show.cc.cshl.singachina.dat;

public class SongEntry {

    private String mId;
    private String mName;
    private String mAuthor;
    private String mSort;
    private String mShowId;
    private String mIsfree;
    private String mVersion;
    private int mType;

    /**
     * showid comes first and type second, before id, so the leading string here is not the id.
     */
    public SongEntry(String showid, int type, String id, String name, String author, String sort, String isfree, String version){
        super();
        mShowId = showid;
        mId = id;
        mName = name;
        mAuthor = author;
        mSort = sort;
        mIsfree = isfree;
        mVersion = version;
        mType = type;
    }
    
    public String getId(){
        return mId;
    }
    
    public String getName(){
        return mName;
    }
    
    public String getAuthor(){
        return mAuthor;
    }
    
    public String getSort(){
        return mSort;
    }

    public String getIsFree(){
        return mIsfree;
    }
    
    /**
     * Returns the show id passed first to the constructor, not mId, which getId returns.
     */
    public String getIdText(){
        return mShowId;
    }

    public  String getVersion(){ return mVersion; }

    /**
     * Type is the only int field; every other value stays a raw string.
     */
    public int getType(){
        return mType;
    }
}
