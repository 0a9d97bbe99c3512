/*
 * Holds one home-page item as five Strings, id, v_title, v_content, v_suoluetu and v_intime, each
 * with a plain getter and setter.
 */
package meng.bao.show.cc.cshl.data.model;

import java.io.Serializable;

/**
 * 主页的实体类
 */
public class Video implements Serializable{
    /**
     * Every field is a String, so Serializable needs nothing more from the fields. v_intime is
     * kept as text and is not parsed into a date here.
     */
    private String id, v_title, v_content, v_suoluetu, v_intime;

    public String getV_title() {
        return v_title;
    }

    public void setV_title(String v_title) {
        this.v_title = v_title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getV_content() {
        return v_content;
    }

    public void setV_content(String v_content) {
        this.v_content = v_content;
    }

    public String getV_suoluetu() {
        return v_suoluetu;
    }

    public void setV_suoluetu(String v_suoluetu) {
        this.v_suoluetu = v_suoluetu;
    }

    public String getV_intime() {
        return v_intime;
    }

    public void setV_intime(String v_intime) {
        this.v_intime = v_intime;
    }
}
