/*
 * Collects a username, email, password and an optional profile photo, then submits them through
 * SignUp.execSignup and turns each error status into a message box. When started with extras from
 * an external account, it hides the email and password rows, fills the fields from those extras,
 * loads that account's picture and marks a photo as chosen. A context menu on the photo box lets
 * the user choose, take or remove a photo through Choosephoto, and the results come back in
 * onActivityResult. The fields choosed_photo and thumbnail are shared by all of these paths; the
 * bitmap is read from the ImageView when first needed and is kept across activity recreation
 * through the saved instance state.
 */
package meng.bao.show.cc.cshl.singachina;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableRow;

import com.umeng.analytics.MobclickAgent;

import java.io.File;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.common.Choosephoto;
import meng.bao.show.cc.cshl.common.GActivity;
import meng.bao.show.cc.cshl.common.Msgbox;
import meng.bao.show.cc.cshl.common.ViewCtrl;
import meng.bao.show.cc.cshl.net.GetImage;
import meng.bao.show.cc.cshl.singachina.action.SignUp;

public class SignupActivity extends GActivity {
    private EditText username, email, password;
    private ImageView signup_photo;
    /**
     * True while the ImageView shows a chosen or account photo rather than the default; it
     * controls whether the remove option appears and is passed to execSignup.
     */
    private boolean choosed_photo = false;
    /**
     * Filled from the crop result, from saved state, or from the ImageView's drawable when first
     * needed; it can be null while no photo is chosen.
     */
    private Bitmap thumbnail;
    /**
     * signup_type is passed to execSignup as its first argument; api_user_type holds the "type"
     * extra, or 930 when there are no extras.
     */
    private int api_user_type, signup_type;
    private String api_user_id = "", api_user_name = "", api_user_email = "", api_user_photo_url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the extras are read, so any type other than 931 or 935 leaves the signup type
        // at 930.
        this.signup_type = 930;
        setContentView(R.layout.activity_signup);

        this.signup_photo = (ImageView) findViewById(R.id.signup_photo);
        FrameLayout box_signup_photo = (FrameLayout) findViewById(R.id.box_signup_photo);
        // Registering the box and then opening its menu on click makes a plain tap show the same
        // photo menu that a long press would.
        registerForContextMenu(box_signup_photo);
        box_signup_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openContextMenu(v);
            }
        });
        this.username = (EditText) findViewById(R.id.signup_username);
        this.email = (EditText) findViewById(R.id.signup_email);
        this.password = (EditText) findViewById(R.id.signup_password);
        this.password.setTypeface(Typeface.DEFAULT);
        // Masks the typed characters while the typeface is kept at the default set on the line
        // above.
        this.password.setTransformationMethod(new PasswordTransformationMethod());

        TableRow row_email = (TableRow) findViewById(R.id.signup_row_email);
        TableRow row_password = (TableRow) findViewById(R.id.signup_row_password);

        Bundle extras = getIntent().getExtras();
        System.out.println("onCreate");
        if (extras != null) {
            this.api_user_type = extras.getInt("type");
            this.api_user_id = extras.getString("id");
            this.api_user_name = extras.getString("name");
            this.api_user_email = extras.getString("email");
            // INVISIBLE hides these rows but keeps their space in the table; the fields behind
            // them still get values below.
            row_email.setVisibility(View.INVISIBLE);
            row_password.setVisibility(View.INVISIBLE);
            switch (this.api_user_type) {
                case 931:
                    this.signup_type = 931;
                    // For type 931 the picture is fetched by user id, while type 935 uses the URL
                    // in the "user_photo_url" extra.
                    GetImage.loadFacebookPicture(this, this, this.signup_photo, R.drawable.photo_default, this.api_user_id);
                    this.email.setText("facebook:" + this.api_user_email);
                    break;
                case 935:
                    this.signup_type = 935;
                    this.api_user_photo_url = extras.getString("user_photo_url");
                    GetImage.loadWeiboPicture(this, this, this.signup_photo, R.drawable.photo_default, this.api_user_photo_url);
                    this.email.setText("weibo:" + this.api_user_email);
                    break;
            }
            System.out.println(this.api_user_photo_url);
            this.username.setText(this.api_user_name);
            this.username.setSelection(this.api_user_name.length());
            // The password field, whose row is hidden, carries the external user id.
            this.password.setText(this.api_user_id);
            // Marked as chosen before the remote picture has loaded, so the remove option shows
            // and the submit and save paths read the bitmap back from the ImageView.
            this.choosed_photo = true;
        } else {
            this.api_user_type = 930;
        }
    }

    // action bar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_siginup, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean return_val = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button returns to SplashActivity through ViewCtrl.backto.
                ViewCtrl.backto(this, this, SplashActivity.class);
                break;
            case R.id.btn_signup_submit:
                signup_submit();
                break;
            default:
                return_val = super.onOptionsItemSelected(item);
                break;
        }
        return return_val;
    }

    // context menu
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_photo_choose, menu);
        menu.setHeaderTitle(getString(R.string.title_menu_photochoose));
        // set visibility
        if (this.choosed_photo) {
            menu.findItem(R.id.menu_btn_removephoto).setVisible(true);
        } else {
            menu.findItem(R.id.menu_btn_removephoto).setVisible(false);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean return_val = true;
        Choosephoto cphoto = new Choosephoto(this, this);

        switch (item.getItemId()) {
            case R.id.menu_btn_choosephoto:
                // choose_photo is called with false here and with true once a result for code 300
                // comes back.
                cphoto.choose_photo(false);
                break;
            case R.id.menu_btn_takephoto:
                cphoto.take_photo();
                break;
            case R.id.menu_btn_removephoto:
                // Removal restores the default image and clears the flag, but thumbnail keeps its
                // bitmap; because the flag is false, that bitmap is not shown again on restore.
                this.signup_photo.setImageResource(R.drawable.photo_default);
                this.choosed_photo = false;
                break;
            default:
                return_val = super.onContextItemSelected(item);
                break;
        }
        return return_val;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 300:
                // A successful result for code 300 hands the next step back to Choosephoto.
                if (resultCode == RESULT_OK) {
                    Choosephoto cphoto = new Choosephoto(this, this);
                    cphoto.choose_photo(true);
                }
                break;
            case 301:
                if (resultCode == RESULT_OK) {
                    // Code 301 is handled in two steps: a result with a URI starts a crop activity
                    // that reuses code 301, and a result without one is read as a bitmap in the
                    // "data" extra, which "return-data" true asks the crop to include.
                    if (data.getData() != null) {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction("com.android.camera.action.CROP");
                        intent.setDataAndType(data.getData(), "image/*");
                        // This call replaces the data set on the line above with a file URI built
                        // from the path that Choosephoto.getPath resolves.
                        intent.setDataAndType(Uri.fromFile(new File(Choosephoto.getPath(this, data.getData()))), "image/*");
                        intent.putExtra("crop", "true");
                        intent.putExtra("aspectX", 0);
                        intent.putExtra("aspectY", 0);
                        // The crop is asked for a 120 by 120 pixel output.
                        intent.putExtra("outputX", 120);
                        intent.putExtra("outputY", 120);
                        intent.putExtra("return-data", true);
                        startActivityForResult(intent, 301);
                    } else {
                        // Deletes the temporary photo file in the external cache directory before
                        // the returned bitmap is shown.
                        File filename = new File(this.getExternalCacheDir() + "/tmp_userphoto.jpg");
                        if (filename.exists())
                            filename.delete();
                        this.thumbnail = (Bitmap) data.getExtras().get("data");
                        this.signup_photo.setImageBitmap(this.thumbnail);
                    }
                    // Set on every successful result for code 301, including the one that only
                    // starts the crop.
                    choosed_photo = true;
                }
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A photo loaded into the ImageView, such as the account picture, has no thumbnail yet, so
        // it is taken from the drawable; the cast expects a BitmapDrawable.
        if (this.choosed_photo && this.thumbnail == null) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) this.signup_photo.getDrawable();
            this.thumbnail = bitmapDrawable.getBitmap();
        }
        outState.putBoolean("choosed_photo", this.choosed_photo);
        // thumbnail may be null here; the restore path checks for that.
        outState.putParcelable("thumbnail", this.thumbnail);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.choosed_photo = savedInstanceState.getBoolean("choosed_photo");
        this.thumbnail = (Bitmap) savedInstanceState.getParcelable("thumbnail");
        // The saved bitmap is shown only when both the flag and the bitmap were restored.
        if (this.thumbnail != null && this.choosed_photo == true)
            this.signup_photo.setImageBitmap(this.thumbnail);
    }

    private void signup_submit() {
        // take photo bitmap from ImageView
        if (this.choosed_photo && this.thumbnail == null) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) this.signup_photo.getDrawable();
            this.thumbnail = bitmapDrawable.getBitmap();
        }
        // submit signup request
        SignUp signup = new SignUp(this, this);
        int signup_status = signup.execSignup(this.signup_type, this.api_user_id, this.username.getText().toString(), this.email.getText().toString(), this.password.getText().toString(), this.choosed_photo, this.thumbnail);
        switch (signup_status) {
            // Status 200 shows nothing here; 801 to 804 each show one message, and any other
            // status is ignored.
            case 200:
                break;
            case 801:
                new Msgbox(this, R.string.msg_entertext);
                break;
            case 802:
                new Msgbox(this, R.string.msg_not_valid_username);
                break;
            case 803:
                new Msgbox(this, R.string.msg_not_valid_email);
                break;
            case 804:
                new Msgbox(this, R.string.msg_not_valid_password);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics session tracking, paired with onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
