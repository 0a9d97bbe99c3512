/*
 * Opens the ShareSDK one-key share dialog for one item given by a URL, an image URL and a title.
 * showOnekeyshare fills the title, text, image and link fields and names the app as the source
 * site. It then installs ShareContentCustomizeDemo, which the library calls with each platform's
 * parameters before sending.
 */
package meng.bao.show.cc.cshl.singachina.auth;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import meng.bao.show.cc.cshl.R;

public class Share {
    private Context mContext;

    public Share(Context ctx){
        this.mContext = ctx;
    }

    public void showOnekeyshare(String platform, boolean silent, String url, String imgurl, String title){
        OnekeyShare oks = new OnekeyShare();
        oks.setDialogMode();
        // 设置分享界面为对话框模式的主题
        oks.setTheme(OnekeyShareTheme.SKYBLUE);
        oks.setTitle(title);
        oks.setTitleUrl(url);

        // The text is a fixed Chinese prefix, the title in 【】 brackets, two spaces and the URL, so
        // title "A" and url "u" give "我正在看 【A】  u".
        oks.setText("我正在看 【" + title + "】  " +url);
        oks.setImageUrl(imgurl);
        oks.setUrl(url);

        oks.setSite(mContext.getString(R.string.app_name));
        oks.setSiteUrl("https://share.example/");

        oks.setSilent(silent);
        // A null platform skips setPlatform and leaves the target to the library.
        if (platform != null) {
            oks.setPlatform(platform);
        }
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());

        // mContext from the constructor is needed both here and for the app_name string above.
        oks.show(mContext);
    }

    public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {
        @Override
        public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
            // Clears the image URL only for the platform named SinaWeibo; every other platform
            // keeps imgurl.
            if ("SinaWeibo".equals(platform.getName())) {
                paramsToShare.setImageUrl(null);
            }
        }
    }
}
