/*
 * Binds a RadioGroup to a list of fragments that share one container. The constructor adds
 * fragment 0 and subscribes to check changes. Each change then shows the fragment at the checked
 * button's index and hides the rest, all in one transaction. Fragments are added the first time
 * their tab is chosen and afterwards are only shown or hidden. Buttons and fragments are matched
 * by position, so the group's children must be in the same order as the list.
 */
package meng.bao.show.cc.cshl.common;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * Switches the fragments shown in one container from a RadioGroup: the i-th button of the group
 * shows the i-th fragment and hides the others. The first fragment is shown at once.
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {
	private List<Fragment> fragments;
	private RadioGroup rgs;
	private Activity activity;
	private int fragmentContentId;
	private int currentTab = 0;

	public FragmentTabAdapter(Activity activity, List<Fragment> fragments, int fragmentContentId, RadioGroup rgs) {
		this.activity = activity;
		this.fragments = fragments;
		this.fragmentContentId = fragmentContentId;
		this.rgs = rgs;

		FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
		// Only the first fragment is added here, which matches currentTab starting at 0.
		ft.add(fragmentContentId, fragments.get(0));
		ft.commit();

		rgs.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// The child's position in the group is used as the fragment index, so any non-button child
		// placed between the buttons shifts the mapping.
		for (int i = 0; i < rgs.getChildCount(); i++) {
			if (rgs.getChildAt(i).getId() == checkedId) {
				showTab(i);
			}
		}
	}

	private void showTab(int index) {
		FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			// Hiding instead of removing keeps each fragment's views and state alive across tab
			// switches.
			if (i == index) {
				if (fragment.isAdded()) {
					ft.show(fragment);
				} else {
					ft.add(fragmentContentId, fragment);
				}
			} else if (fragment.isAdded()) {
				ft.hide(fragment);
			}
		}
		ft.commit();
		currentTab = index;
	}

	public Fragment getCurrentFragment() {
		return fragments.get(currentTab);
	}
}
