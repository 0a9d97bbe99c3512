/*
 * Shows the app logo with a scale animation, sets defaults for a few stored preferences, and after
 * 1500 ms opens HomeActivity and finishes itself. A video id taken from the "vid" query parameter
 * of the launch URI is passed to HomeActivity as the "vid" extra; it stays empty when the intent
 * carries no URI.
 */
package meng.bao.show.cc.cshl.singachina;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.common.SharedPrefsUtil;

/**
 *
 * 程序启动画面
 *
 */
public class SplashActivity extends Activity {
    // 定义启动时间
    private final int SPLASH_DISPLAY_LENGHT = 1500;

    private ImageView iv_logo;
    private Animation LogoAnimation_Scale, LogoAnimation_Translate;
    private boolean is_sign_in = false;
    /**
     * Stays "" without launch data; when the URI has no "vid" parameter, getQueryParameter returns
     * null and that null is forwarded.
     */
    private String videoid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Intent intent = getIntent();
        intent.getAction();
        Uri data = intent.getData();
        if (data != null) {
            videoid = data.getQueryParameter("vid");
        }

        // check if sign in
        int uid = SharedPrefsUtil.getValue(this, "uid", 0);
        String token = SharedPrefsUtil.getValue(this, "token", "");
        // Counts as signed in only when uid is positive and the token is neither empty nor "0".
        if (uid > 0 && !"".equals(token) && !"0".equals(token)) {
            is_sign_in = true;
        }
        // -1 marks a missing value, so notifications are set to 1 only on first run and a stored
        // choice is kept.
        if (SharedPrefsUtil.getValue(this, "notification", -1) == -1) {
            SharedPrefsUtil.putValue(this, "notification", 1);
        }

        if (SharedPrefsUtil.getValue(this, "wechat_code", "-1").equals("-1"))
            SharedPrefsUtil.putValue(this, "wechat_code", "-1");

        iv_logo = (ImageView) findViewById(R.id.iv_applogo);
        // Grows the logo from nothing to 1.3 times its size around its centre over 800 ms, which
        // ends before the 1500 ms hand-off.
        LogoAnimation_Scale = new ScaleAnimation(
                0, 1.3f, 0, 1.3f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LogoAnimation_Scale.setDuration(800);
        iv_logo.startAnimation(LogoAnimation_Scale);

        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                intent.putExtra("vid", videoid);
                SplashActivity.this.startActivityForResult(intent, 1);
                // Finishing right after the start keeps the splash off the back stack.
                SplashActivity.this.finish();
            }
        }, SPLASH_DISPLAY_LENGHT);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
