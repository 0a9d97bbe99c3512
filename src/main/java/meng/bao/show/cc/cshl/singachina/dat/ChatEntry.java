/*
 * Holds one chat row as strings: an id, a user's uid, name and photo URL, an unread count, the
 * last text and a datetime, all set once by the constructor.
 */
package meng.bao.show.cc.cshl.singachina.dat;

public class ChatEntry {

    private String id;
    private String uid;
    private String uname;
    private String user_photo_url;
    private String unread_count;
    private String last_text;
    private String datetime;

    public ChatEntry(String id, String uid, String uname, String uphoto, String unread_count, String last_text, String datetime) {
        super();
        this.id = id;
        this.uid = uid;
        this.uname = uname;
        this.user_photo_url = uphoto;
        this.unread_count = unread_count;
        this.last_text = last_text;
        this.datetime = datetime;
    }

    public String getId(){
        return this.id;
    }

    public String getUid(){
        return this.uid;
    }

    public String getUname(){
        return this.uname;
    }

    public String getUphoto(){return this.user_photo_url;}

    public String getUnreadCount() { return this.unread_count; }

    public String getLastText() { return this.last_text; }

    /**
     * Parses the stored string again on each call with Long.valueOf, so "1700" gives 1700L while
     * null or "abc" throws NumberFormatException.
     */
    public Long getDatetime(){
        return Long.valueOf(this.datetime);
    }
}
