package meng.bao.show.cc.cshl.data.model;

import meng.bao.show.cc.cshl.data.model.jg.JGOrganizationBean;

/**
 * 机构列表项，字段与萌机构列表项(id、image、addr、dis、name)相同
 */
public class Organization extends JGOrganizationBean {

}
