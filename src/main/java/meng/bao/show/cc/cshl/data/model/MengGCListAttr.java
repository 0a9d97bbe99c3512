/*
 * Holds one list entry with a title, content text, an int image ID, an image URL String and an
 * online count. It is filled either by the four-argument constructor or by setters.
 */
package meng.bao.show.cc.cshl.data.model;

/**
 * 萌GC实体类
 */
public class MengGCListAttr {

    private String title;

    private String content;

    private int image_view_id;

    private String image_url;

    /**
     * With the empty constructor this starts at 0, as does image_view_id.
     */
    private int online_count;

    public MengGCListAttr() {

    }

    /**
     * Sets every field except image_url, which stays null, so a caller that needs the URL must
     * also call setImage_url.
     */
    public MengGCListAttr(String title, String content, int imageViewID, int onlineCount) {
        this.title = title;
        this.content = content;
        this.image_view_id = imageViewID;
        this.online_count = onlineCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getImage_view_id() {
        return image_view_id;
    }

    public void setImage_view_id(int image_view_id) {
        this.image_view_id = image_view_id;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public int getOnline_count() {
        return online_count;
    }

    public void setOnline_count(int online_count) {
        this.online_count = online_count;
    }
}
