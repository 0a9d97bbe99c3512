package meng.bao.show.cc.cshl.controller.local;

import android.view.View;

/**
 * Callback interface that passes a clicked View to its implementer.
 */
public interface OnFootItemClickListener {
    public void onFootItemClick(View v);
}
