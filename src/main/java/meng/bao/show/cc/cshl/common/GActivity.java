/*
 * Turns on the action bar's Up arrow for every screen built on this class. getActionBar must not
 * return null, so the theme has to provide an action bar.
 */
package meng.bao.show.cc.cshl.common;

import android.os.Bundle;

import meng.bao.show.cc.cshl.ui.base.BaseActivity;

/**
 * Base of the screens with an action bar: shows the Up button, which the subclasses handle as
 * android.R.id.home.
 */
public class GActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}
}
