package meng.bao.show.cc.cshl.singachina.listener;

import android.view.View;
import android.widget.ImageButton;

import meng.bao.show.cc.cshl.singachina.dat.UserEntry;

/**
 * Bundles a user entry with two image buttons; all three fields are public and set only by the
 * constructor.
 */
public class UidOnItemClickListener implements View.OnClickListener {
    public UserEntry ue;

    public ImageButton f, cf;

    public UidOnItemClickListener(UserEntry userEntry, ImageButton button, ImageButton cancelButton) {
        this.ue = userEntry;
        this.f = button;
        this.cf = cancelButton;
    }

    @Override
    public void onClick(View view) {
    }
}
