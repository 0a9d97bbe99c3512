/*
 * Shows the app name and the versionName of this package, closes on the action bar's home button
 * and reports resume and pause to the analytics agent.
 */
package meng.bao.show.cc.cshl.singachina;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.common.GActivity;

/**
 * About screen: the app's name and the installed version.
 */
public class AboutActivity extends GActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_about);

    TextView tv_name = (TextView) findViewById(R.id.about_appname);
    TextView tv_version = (TextView) findViewById(R.id.about_version);
    tv_name.setText(R.string.app_name);
    try {
      String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
      // about_version is a format string whose argument is the versionName. If the lookup fails,
      // the label keeps its layout text.
      tv_version.setText(getResources().getString(R.string.about_version, version));
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result;

    switch (item.getItemId()) {
      // The up arrow in the action bar finishes this screen rather than opening a parent.
      case android.R.id.home:
        finish();
        result = true;
        break;
      default:
        result = super.onOptionsItemSelected(item);
        break;
    }

    return result;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Paired with the onPause call below so MobclickAgent can measure how long this screen is
    // shown.
    MobclickAgent.onResume(this);
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
  }
}
