/*
 * Gives subclasses a page shell with a NavigationBar above a FrameLayout. setContentView inflates
 * the shell and places the subclass's layout inside the frame, and the protected helpers forward
 * to the bar. The helpers need setContentView to have run first, since only it assigns
 * nbNavigation and flContent.
 */
package meng.bao.show.cc.cshl.ui.base;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.ui.widget.main.NavigationBar;

public class ActionBarActivity extends BaseFragmentActivity
{
	protected NavigationBar nbNavigation;	//自定义actionbar
	protected FrameLayout flContent;	//放置主内容

	@Override
	protected void onCreate(Bundle arg0)
	{
		super.onCreate(arg0);
		
	}
	
	@Override
	public void setContentView(int layoutResID)
	{
		// The shell layout is always the root; the id the subclass passes only fills the content
		// frame.
		super.setContentView(R.layout.activity_action_bar);
		nbNavigation = (NavigationBar) findViewById(R.id.nb_navigation);
		flContent = (FrameLayout) findViewById(R.id.fl_content);
		// Inflating against flContent without attaching resolves the child's layout params as
		// FrameLayout params; addView then attaches it.
		View view = getLayoutInflater().inflate(layoutResID, flContent, false);
		flContent.addView(view);
	}
	
	protected void setOnNavigationBarItemClickListener(NavigationBar.IOnNavigationBarItemClick listener)
	{
		nbNavigation.setOnNavigationBarListener(listener);
	}
	
	protected void setLeftView(View view)
	{
		nbNavigation.setLeftView(view);
	}
	
	protected void setRightView(View view)
	{
		nbNavigation.setRightView(view);
	}
	
	protected void setCenterView(View view)
	{
		nbNavigation.setCenterView(view);
	}
	
	protected void setTitle(String str)
	{
		nbNavigation.setTitle(str);
	}
	
	/**
	 * Overrides the Activity title handling so the string resource appears in the navigation bar.
	 */
	@Override
	public void setTitle(int id)
	{
		nbNavigation.setTitle(id);
	}
	
	protected void setCenterType(NavigationBar.Type type) 
	{
		nbNavigation.setCenterType(type);
	}
	
	protected void setRightType(NavigationBar.Type type){
		nbNavigation.setRightType(type);
	}
	
	protected void setLeftType(NavigationBar.Type type)
	{
		nbNavigation.setLeftType(type);
	}
	/**
	 * GONE also frees the bar's space, so the content moves up.
	 */
	protected void hideNavigationBar()
	{
		nbNavigation.setVisibility(View.GONE);
	}
	
	protected void showNavigationBar()
	{
		nbNavigation.setVisibility(View.VISIBLE);
	}

}
