package meng.bao.show.cc.cshl.data.model.jg;

/**
 * 机构对象
 */
public class JGOrganizationListBean {
}
