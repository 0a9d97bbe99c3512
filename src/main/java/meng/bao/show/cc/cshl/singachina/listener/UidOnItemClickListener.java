/*
 * Stores a user entry and two image buttons, one for following and one for cancelling a follow, in
 * public fields set by the constructor so the click handler can reach them.
 */
package meng.bao.show.cc.cshl.singachina.listener;

import android.view.View;
import android.widget.ImageButton;

import meng.bao.show.cc.cshl.singachina.dat.UserEntry;

public class UidOnItemClickListener implements View.OnClickListener {
    public UserEntry userEntry;

    public ImageButton followButton, cancelFollowButton;

    public UidOnItemClickListener(UserEntry userEntry, ImageButton followButton, ImageButton cancelFollowButton) {
        this.userEntry = userEntry;
        this.followButton = followButton;
        this.cancelFollowButton = cancelFollowButton;
    }

    @Override
    public void onClick(View view) {
    }
}
