/*
 * Holds one message as six strings (id, from, to, text, datetime and unread), set once in the
 * constructor and returned unchanged by getters.
 */
package meng.bao.show.cc.cshl.singachina.dat;

public class MsgEntry {

    private String id;
    private String from;
    private String to;
    private String text;
    private String datetime;
    private String unread;

    public MsgEntry(String id, String from, String to, String text, String datetime, String unread) {
        super();
        this.id = id;
        this.from = from;
        this.to = to;
        this.text = text;
        this.datetime = datetime;
        this.unread = unread;
    }

    public String getId(){
        return this.id;
    }

    public String getFrom(){
        return this.from;
    }

    public String getTo(){
        return this.to;
    }

    public String getText(){
        return this.text;
    }

    /**
     * Datetime and unread stay raw strings; unlike ChatEntry.getDatetime, nothing here parses
     * them.
     */
    public String getDatetime(){  return this.datetime; }

    public String getUnread(){  return this.unread; }
}
