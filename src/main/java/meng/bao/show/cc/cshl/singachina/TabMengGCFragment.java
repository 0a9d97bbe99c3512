/*
 * Presents a hub tab with four entries: three buttons each cover this fragment with a song list
 * fragment configured by a "type" argument, and a fourth opens MRecActivity. The list fragments
 * and their argument bundles are built in onActivityCreated, so repeated clicks on one button push
 * the same instance. Page visibility is reported to MobclickAgent analytics in onResume and
 * onPause.
 */
package meng.bao.show.cc.cshl.singachina;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;

import meng.bao.show.cc.cshl.R;

@SuppressWarnings("deprecation")
public class TabMengGCFragment extends Fragment {
    private Button btn_meg, btn_mwd, btn_myy,btn_zyl;
    private Fragment songlist,songlist1,songlist2;
    private Bundle bundl,bundl1,bundl2;
    private Context mContext;
    private HomeActivity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tab_menggc, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = (HomeActivity) getActivity();
        mContext = mActivity;
        // The mapping is btn_mwd to type 1, btn_meg to type 0 and btn_myy to type 2. Arguments are
        // set before any fragment is added, which setArguments requires.
        songlist = new TabSongListFragment();
        songlist1 = new TabSongListFragment();
        songlist2 = new TabSongListFragment();
        bundl = new Bundle();
        bundl1=new Bundle();
        bundl2=new Bundle();
        bundl.putInt("type",1);
        songlist.setArguments(bundl);
        bundl1.putInt("type",0);
        songlist1.setArguments(bundl1);
        bundl2.putInt("type",2);
        songlist2.setArguments(bundl2);
        btn_mwd = (Button) getView().findViewById(R.id.menggc_btn_mwd);
        btn_meg = (Button) getView().findViewById(R.id.menggc_btn_meg);
        btn_myy = (Button) getView().findViewById(R.id.menggc_btn_myy);
        btn_zyl = (Button) getView().findViewById(R.id.menggc_btn_zyl);
        btn_mwd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is added into tab_content on the back stack, and this fragment is
                // hidden in the same transaction, so Back removes the list and shows this tab
                // again. All three lists share the tag "TabSongList".
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.add(R.id.tab_content, songlist, "TabSongList");
                ft.addToBackStack(null);
                ft.hide(TabMengGCFragment.this);
                // commitAllowingStateLoss lets the click go through even after state has been
                // saved, and executePendingTransactions applies the change at once instead of on a
                // later pass.
                ft.commitAllowingStateLoss();
                getFragmentManager().executePendingTransactions();
            }
        });
        btn_meg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.add(R.id.tab_content, songlist1, "TabSongList");
                ft.addToBackStack(null);
                ft.hide(TabMengGCFragment.this);
                ft.commitAllowingStateLoss();
                getFragmentManager().executePendingTransactions();
            }
        });
        btn_myy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.add(R.id.tab_content, songlist2, "TabSongList");
                ft.addToBackStack(null);
                ft.hide(TabMengGCFragment.this);
                ft.commitAllowingStateLoss();
                getFragmentManager().executePendingTransactions();
            }
        });
        btn_zyl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,MRecActivity.class);
                // Song id "0" and type 4 go to MRecActivity. The host activity receives the result
                // with request code 1, and the zero animations make the switch immediate.
                intent.putExtra("songid","0");
                intent.putExtra("type",4);
                Activity t = (Activity)mContext;
                t.startActivityForResult(intent,1);
                t.overridePendingTransition(0,0);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart and onPageEnd use the same name, "TabMengGC", so the analytics can pair the
        // visit.
        MobclickAgent.onPageStart("TabMengGC");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TabMengGC");
    }
}
