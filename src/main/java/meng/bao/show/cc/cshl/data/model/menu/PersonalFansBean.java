package meng.bao.show.cc.cshl.data.model.menu;

/**
 * 个人中心：粉丝列表项，与关注列表项相同
 */
public class PersonalFansBean extends PersonalFollowBean {
}
