/*
 * Plain holder for one task entry, with one String field per key in the class comment and a getter
 * and setter for each. Nothing is validated or converted, so whatever is set is returned
 * unchanged.
 */
package meng.bao.show.cc.cshl.data.model;

/**
 * ---------------- 任务中心-->兼职-->日常任务的实体类 -----------------
 * "s_id": "任务ID",
 * "r_tag": "标签",
 * "r_title": "标题",
 * "r_image": "图片",
 * "r_kpi": "奖励kpi",
 * "r_money": "奖励金钱",
 * "complete":"",
 * "s_state": "任务状态  0已完成 1进行中 2已过期"
 */
public class CommonTaskBean {
    /**
     * All eight values are Strings, including reward amounts and state, so s_state must be
     * compared with "0", "1" or "2" rather than ints, and r_kpi or r_money must be parsed before
     * any sum.
     */
    private String s_id, r_tag, r_title, r_image, r_kpi, r_money,complete, s_state;

    public String getS_id() {
        return s_id;
    }

    public void setS_id(String s_id) {
        this.s_id = s_id;
    }

    public String getR_tag() {
        return r_tag;
    }

    public void setR_tag(String r_tag) {
        this.r_tag = r_tag;
    }

    public String getR_title() {
        return r_title;
    }

    public void setR_title(String r_title) {
        this.r_title = r_title;
    }

    public String getR_image() {
        return r_image;
    }

    public void setR_image(String r_image) {
        this.r_image = r_image;
    }

    public String getR_kpi() {
        return r_kpi;
    }

    public void setR_kpi(String r_kpi) {
        this.r_kpi = r_kpi;
    }

    public String getR_money() {
        return r_money;
    }

    public void setR_money(String r_money) {
        this.r_money = r_money;
    }

    /**
     * complete has no described meaning in the key list; it is stored and returned as given, and
     * is null until set.
     */
    public String getComplete() {
        return complete;
    }

    public void setComplete(String complete) {
        this.complete = complete;
    }

    public String getS_state() {
        return s_state;
    }

    public void setS_state(String s_state) {
        this.s_state = s_state;
    }
}
