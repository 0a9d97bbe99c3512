/*
 * Adds only an alias setter that stores the image address in BannerBean's imgurl field.
 */
package meng.bao.show.cc.cshl.data.model;

/**
 * 广告栏数据，与轮播广告 BannerBean 相同；图片地址用 setImageurl 设置
 */
public class AdvertBannerAttr extends BannerBean {

	public void setImageurl(String imageurl) {
		setImgurl(imageurl);
	}

}
