/*
 * Holds the follow state for one organisation user, its at_number and an attention flag. Both are
 * stored as Strings even though the comment lists them as Int(10), so compare them as text or
 * parse them first.
 */
package meng.bao.show.cc.cshl.data.model;

/**
 * at_number	Int(10)		机构用户id
 * attention	Int(10)		是否关注
 */
public class OrganizationFollowBean {
    private String at_number, attention;

    public String getAt_number() {
        return at_number;
    }

    public void setAt_number(String at_number) {
        this.at_number = at_number;
    }

    public String getAttention() {
        return attention;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }
}
