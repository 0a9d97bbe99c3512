package meng.bao.show.cc.cshl.data.model;

/**
 * 机构推荐（广告），与轮播广告 BannerBean 相同
 */
public class OrganizationRecommend extends BannerBean {

}
