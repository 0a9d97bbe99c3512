package meng.bao.show.cc.cshl.data.model;

import meng.bao.show.cc.cshl.data.model.jg.JGOrganizationBean;

/**
 * 我关注的机构：机构列表项的 id, image, name, addr
 */
public class UserFollowOrganzationBean extends JGOrganizationBean {
}
