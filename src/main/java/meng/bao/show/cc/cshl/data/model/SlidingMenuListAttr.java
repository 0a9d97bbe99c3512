/*
 * Describes one side-menu row: an int title image, the title text, whether and how a right-side
 * text is shown, that text, a red-dot mark and an id. Each field has a plain getter and setter,
 * and nothing checks the values.
 */
package meng.bao.show.cc.cshl.data.model;

/**
 * 侧滑菜单的 实体类
 */
public class SlidingMenuListAttr {

    /**
     * Held as an int, so it is 0 until set.
     */
    private int titleImage;

    private String titleString;

    /**
     * 是否更新字段显示
     */
    private boolean rightTextIsShow;

    /**
     * 右侧更新字段的样式
     */
    private int rightTextType;

    /**
     * 新字段
     */
    private String newTextRight;

    /**
     * 代表红点
     */
    private int red_mark;

    /**
     * 特征ID
     */
    private int id;

    public int getRed_mark() {
        return red_mark;
    }

    public void setRed_mark(int red_mark) {
        this.red_mark = red_mark;
    }

    /**
     * isRightTextIsShow and getIsRightTextIsShow both return the same rightTextIsShow field, so
     * either can be called and the two always agree.
     */
    public boolean isRightTextIsShow() {
        return rightTextIsShow;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean getIsRightTextIsShow() {
        return rightTextIsShow;
    }

    public void setRightTextIsShow(boolean rightTextIsShow) {
        this.rightTextIsShow = rightTextIsShow;
    }

    public int getRightTextType() {
        return rightTextType;
    }

    public void setRightTextType(int rightTextType) {
        this.rightTextType = rightTextType;
    }

    public String getTitleString() {
        return titleString;
    }

    public void setTitleString(String titleString) {
        this.titleString = titleString;
    }

    public int getTitleImage() {
        return titleImage;
    }

    public void setTitleImage(int titleImage) {
        this.titleImage = titleImage;
    }

    public String getNewTextRight() {
        return newTextRight;
    }

    public void setNewTextRight(String newTextRight) {
        this.newTextRight = newTextRight;
    }
}
