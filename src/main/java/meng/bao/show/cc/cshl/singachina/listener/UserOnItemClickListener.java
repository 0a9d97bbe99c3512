/*
 * Click listener that keeps a user's id, nickname and photo URL, as given to its constructor, in
 * the public fields uid, uname and purl.
 */
package meng.bao.show.cc.cshl.singachina.listener;

import android.view.View;

public class UserOnItemClickListener implements View.OnClickListener {

    public String uid;
    public String uname;
    public String purl;

    public UserOnItemClickListener(String uid, String nickname, String photo_url) {
        this.uid = uid;
        this.uname = nickname;
        this.purl = photo_url;
    }

    @Override
    public void onClick(View view) {
    }
}
