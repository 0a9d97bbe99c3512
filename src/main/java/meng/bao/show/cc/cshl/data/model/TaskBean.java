/*
 * Holds one row of the task home list: the same eight String task fields as CommonTaskBean and
 * SpecialTaskBean, plus an int type meant to carry one of the four constants below. Getters and
 * setters store values unchanged.
 */
package meng.bao.show.cc.cshl.data.model;

/**
 * ---------------- 任务首页的列表实体类 -----------------
 * <p/>
 * ---------------- 任务中心-->兼职-->日常任务的实体类 -----------------
 * "s_id": "任务ID",
 * "r_tag": "标签",
 * "r_title": "标题",
 * "r_image": "图片",
 * "r_kpi": "奖励kpi",
 * "r_money": "奖励金钱",
 * "s_state": "任务状态  0已完成 1进行中 2已过期"
 */
public class TaskBean {

    /**
     * These four constants are the only type values the class defines, but setType accepts any int
     * without checking it.
     */
    public static final int TASK_TYPE_COMMON = 0;
    public static final int TASK_TYPE_SPECIAL = 1;
    public static final int TASK_TYPE_COMMON_TITLE = 2;
    public static final int TASK_TYPE_SPECIAL_TITLE = 3;

    private String s_id, r_tag, r_title, r_image, r_kpi, r_money,complete, s_state;

    /**
     * type defaults to 0, which equals TASK_TYPE_COMMON, so a bean whose type was never set is
     * read as a common task.
     */
    private int type;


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

    public String getComplete() {
        return complete;
    }

    public void setComplete(String complete) {
        this.complete = complete;
    }

    /**
     * s_state is a String such as "1", so compare it with equals rather than ==.
     */
    public String getS_state() {
        return s_state;
    }

    public void setS_state(String s_state) {
        this.s_state = s_state;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
