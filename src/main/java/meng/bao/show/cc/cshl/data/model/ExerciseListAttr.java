/*
 * Pairs an organisation ID with its logo, both kept as Strings and null until set.
 */
package meng.bao.show.cc.cshl.data.model;

/**
 * 健身教练列表的实体类
 */
public class ExerciseListAttr {

    private String orgID;

    private String orgLogo;

    public String getOrgLogo() {
        return orgLogo;
    }

    public void setOrgLogo(String orgLogo) {
        this.orgLogo = orgLogo;
    }

    public String getOrgID() {
        return orgID;
    }

    public void setOrgID(String orgID) {
        this.orgID = orgID;
    }

}
