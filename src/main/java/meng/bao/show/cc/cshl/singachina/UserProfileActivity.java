/*
 * Displays a user's name, gender, location and email in four text views, all taken from intent
 * extras; the up button closes the screen, and resume and pause are reported to MobclickAgent.
 */
package meng.bao.show.cc.cshl.singachina;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.common.GActivity;

public class UserProfileActivity extends GActivity {
  private String uname;
  private int gender;
  private String gender_text;
  private String location;
  private String email;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_userprofile);
    
    Bundle extras = getIntent().getExtras();
    if(extras != null){
      TextView tv_uname = (TextView) findViewById(R.id.userprofile_uname);
      TextView tv_ugender = (TextView) findViewById(R.id.userprofile_ugender);
      TextView tv_ulocation = (TextView) findViewById(R.id.userprofile_ulocation);
      TextView tv_uemail = (TextView) findViewById(R.id.userprofile_uemail);
      
      uname = extras.getString("uname");
      // The gender extra arrives as a string; Integer.parseInt throws NumberFormatException if it
      // is missing or not numeric.
      gender = Integer.parseInt(extras.getString("gender"));
      location = extras.getString("location");
      email = extras.getString("email");
      
      // 0 maps to an empty label, and 1 and 2 map to the male and female strings; any other value
      // leaves gender_text null.
      switch(gender){
      case 0:
        gender_text = "";
        break;
      case 1:
        gender_text = getResources().getString(R.string.text_user_information_male);
        break;
      case 2:
        gender_text = getResources().getString(R.string.text_user_information_female);
        break;
      }
      
      // Any email containing a colon is shown as empty; if the email extra is missing, the
      // contains call throws NullPointerException.
      if(email.contains(":"))
        email = "";
      
      tv_uname.setText(uname);
      tv_ugender.setText(gender_text);
      tv_ulocation.setText(location);
      tv_uemail.setText(email);
    }
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result;
    
    switch (item.getItemId()) {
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
    MobclickAgent.onResume(this);
  }
  
  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
  }
}
