/*
 * Wraps any layout an activity sets inside a shared header-bar frame. setContentView inflates the
 * frame and puts the given view into its content container. It then gathers the bar's views into
 * an ActionBar and passes that to onInitActionBar before the frame becomes the window content. The
 * addFragment shortcuts target that same container, so they depend on setContentView having run
 * first. MobclickAgent session calls are paired with onResume and onPause.
 */
package com.miriren.softsky.base;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.umeng.analytics.MobclickAgent;

public class ActionBarFragmentActitity extends BaseFragmentActivity{
	private ActionBar mActionBar;
	private ViewGroup mContentView;
	
	public ActionBarFragmentActitity() {
	}
	
	@Override
	public void setContentView(int layoutResID) {
		// Inflating with a null parent ignores the root's layout attributes; the view is then
		// wrapped by setContentView(View).
		ViewGroup v = (ViewGroup) LayoutInflater.from(this).inflate(layoutResID, null);
		setContentView(v);
	}

	/**
	 * mContentView is null until setContentView(View) has run, so fragments can be added only
	 * after content is set.
	 */
	protected void addFragment(Fragment fragment){
		addFragment(mContentView, fragment);
	}
	
	protected void addFragment(Fragment fragment,String TAG,boolean isUnique,int anima_in,int anima_out){
		addFragment(mContentView, fragment,TAG,isUnique,anima_in,anima_out);
	}
	
	public void setContentView() {
		// Null resolves to setContentView(View), which skips addView and shows the frame with an
		// empty content area.
		setContentView(null);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
	}
	
	@Override
	public void setContentView(View view) {
		ViewGroup v = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_actionbar, null);
		// The container must be found before the content is added to it.
		mContentView = (ViewGroup) v.findViewById(R.id.actionbar_content);
		if (view!=null) {
			mContentView.addView(view);
		}
		// The subclass hook sees the bar's views before the frame is attached to the window.
		onInitActionBar(initActionBar(v));
		super.setContentView(v);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);  
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);  
	}
	private ActionBar initActionBar(View v) { 
		mActionBar = new ActionBar();
		mActionBar.home = (ImageView) v.findViewById(R.id.actionbar_home);
		mActionBar.left = (ViewGroup) v.findViewById(R.id.actionbar_left);
		mActionBar.right = (ViewGroup) v.findViewById(R.id.actionbar_right);
		mActionBar.left_title=(TextView)v.findViewById(R.id.actionbar_left_title);
		mActionBar.linBg=(LinearLayout)v.findViewById(R.id.lin_actionbar_bg);
		// By default, tapping the left area closes the activity; a subclass can replace this
		// through setHomeClick.
		mActionBar.left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		return mActionBar;
	}

}
