/*
 * Presents a tab whose three buttons each cover it with a TabMengXTListFragment configured by a
 * "type" argument. The list fragments are built once per onActivityCreated and pushed on the back
 * stack over this one. Page visibility is reported to MobclickAgent analytics in onResume and
 * onPause.
 */
package meng.bao.show.cc.cshl.singachina;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;

import meng.bao.show.cc.cshl.R;

public class TabMengXTFragment extends Fragment {
    private Button btn_meg, btn_mwd, btn_myy;
    private Fragment mengxtlist, mengxtlist1, mengxtlist2;
    private Bundle bundl, bundl1, bundl2;
    private Context mContext;
    private HomeActivity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tab_mengxt, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = (HomeActivity) getActivity();
        mContext = mActivity;
        // Here btn_mwd maps to type 0, btn_meg to 1 and btn_myy to 2, an order that differs from
        // the song hub. Arguments are set before the fragments are ever added.
        mengxtlist = new TabMengXTListFragment();
        mengxtlist1 = new TabMengXTListFragment();
        mengxtlist2 = new TabMengXTListFragment();
        bundl = new Bundle();
        bundl1 = new Bundle();
        bundl2 = new Bundle();
        bundl.putInt("type", 0);
        mengxtlist.setArguments(bundl);
        bundl1.putInt("type", 1);
        mengxtlist1.setArguments(bundl1);
        bundl2.putInt("type", 2);
        mengxtlist2.setArguments(bundl2);
        btn_mwd = (Button) getView().findViewById(R.id.mengxt_btn_mwd);
        btn_meg = (Button) getView().findViewById(R.id.mengxt_btn_meg);
        btn_myy = (Button) getView().findViewById(R.id.mengxt_btn_myy);
        btn_mwd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding the list and hiding this fragment in one back-stack transaction means
                // Back reverses both. executePendingTransactions applies the change immediately,
                // and all three lists share the tag "TabMengXTList".
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.add(R.id.tab_content, mengxtlist, "TabMengXTList");
                ft.addToBackStack(null);
                ft.hide(TabMengXTFragment.this);
                ft.commitAllowingStateLoss();
                getFragmentManager().executePendingTransactions();
            }
        });
        btn_meg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.add(R.id.tab_content, mengxtlist1, "TabMengXTList");
                ft.addToBackStack(null);
                ft.hide(TabMengXTFragment.this);
                ft.commitAllowingStateLoss();
                getFragmentManager().executePendingTransactions();
            }
        });
        btn_myy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.add(R.id.tab_content, mengxtlist2, "TabMengXTList");
                ft.addToBackStack(null);
                ft.hide(TabMengXTFragment.this);
                ft.commitAllowingStateLoss();
                getFragmentManager().executePendingTransactions();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart and onPageEnd use the same name, "TabMengXT", so each visit is recorded as
        // one page view.
        MobclickAgent.onPageStart("TabMengXT");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TabMengXT");
    }
}
