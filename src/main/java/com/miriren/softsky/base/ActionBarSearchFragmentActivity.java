/*
 * Builds a search-style header around an activity's content. setContentView inflates the header,
 * wires its buttons (messages, scan, search field, search, download) and adds the content to its
 * container. Back key presses go through setSearchDismiss. It removes a "result" fragment first;
 * otherwise it hides the keyboard and removes the "search" fragment. Back is consumed only when
 * something was removed. The listeners and the inner ActionBar share the header view fields, which
 * initActionBar assigns before any of them can run. The flag set by setSearch keeps the search
 * fragment in place on back.
 */
package com.miriren.softsky.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mining.app.zxing.MipcaActivityCapture;
import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.user.FunctionActivity;
import com.miriren.softsky.user.UserManager;

public class ActionBarSearchFragmentActivity extends BaseFragmentActivity{
	private ActionBar mActionbar;
	private ViewGroup mContentView;
	private View mActionbarModule;
	private TextView mHint;
	private EditText mEdit;
	private ImageView mMsg;
	private View mTdc;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	};
	
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		ViewGroup v = (ViewGroup) LayoutInflater.from(this).inflate(layoutResID, null);
		// The copy inflated here is the one that gets wrapped by setContentView(View).
		setContentView(v);
	}
	
	@Override
	public void setContentView(View view) {
		ViewGroup v = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_search_actionbar, null);
		// initActionBar assigns mContentView, so it must run before the content is added.
		onInitActionBar(initActionBar(v));
		// Unlike the plain action-bar activity, a view is required here; ViewGroup.addView rejects
		// null.
		mContentView.addView(view);
		super.setContentView(v);
	}
	
	/**
	 * 显示菜单
	 * @param visible
	 */
	protected void setMenu(boolean visible){
		if (visible) {
			mActionbar.home.setVisibility(View.VISIBLE);
		}else {
			mActionbar.home.setVisibility(View.GONE);
		}
	}
	
	/**
	 * While true, back never removes the search fragment or swaps the field back to the hint.
	 */
	private boolean isShowHistoryAlways;
	/**
	 * With true, the hint is replaced by a focused edit field; with false, only the flag is
	 * cleared and the views stay as they are.
	 */
	protected void setSearch(boolean show){
		isShowHistoryAlways=show;
		if (show) {
			mEdit.setVisibility(View.VISIBLE);
			mHint.setVisibility(View.GONE);
			mEdit.requestFocus();
			Fragment fragment=findFragmentBytag("search");
			if (fragment==null) {
			}
		}
	}
	
	/**
	 * 退出搜索
	 * @return true 表示已处理返回操作
	 */
	protected boolean setSearchDismiss(){
		// Layers are peeled off in order. With both "result" and "search" present, the first back
		// removes "result" and the second removes "search", unless isShowHistoryAlways is set.
		Fragment fragment=findFragmentBytag("result");
		boolean result=false;
		if (fragment!=null) {
			removeFragment(fragment);
			result=true;
		}else {
			fragment=findFragmentBytag("search");
			// The home icon is reset whenever no result fragment is present, even if nothing else
			// changes.
			mActionbar.home.setImageResource(R.drawable.action_menu );
			View focus=getCurrentFocus();
			if (focus!=null) {
				IBinder token=getCurrentFocus().getWindowToken();
				hideSoftInput(token);
			}
			// Only in this case does the field return to hint mode and the back press count as
			// handled.
			if (fragment!=null&&!isShowHistoryAlways) {
				removeFragment(fragment);
				mEdit.setVisibility(View.GONE);
				mHint.setVisibility(View.VISIBLE);
				result=true;
			}
		}
		
		return result;
	}
	
	/**
	 * This takes this class's own ActionBar type, so it overloads rather than overrides the
	 * base-class hook. Only this version is called from initActionBar.
	 */
	protected void onInitActionBar(ActionBar actionbar) {};
	
	/**
	 * Expects a View visibility constant such as View.GONE.
	 */
	protected void setActionbarVisible(int visible){
		mActionbarModule.setVisibility(visible);
	}
	
	
	
	private ActionBar initActionBar(View v) {
		
		mActionbarModule=v.findViewById(R.id.search_action_bar);
		mEdit =(EditText)v.findViewById(R.id.search_edit);
		mHint =(TextView)v.findViewById(R.id.search_action_hint);
		mMsg =(ImageView)v.findViewById(R.id.search_action_msg);
		mTdc =v.findViewById(R.id.search_action_tdc);
		
		mMsg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A user who is not logged in goes to login. Otherwise the message icon is reset
				// to its normal image before the user screen opens.
				if (!UserManager.getInstance().checkLogin()) {
					ActivityHelper.startUserLoginActivity(ActionBarSearchFragmentActivity.this);
				}else {
					if (mActionbar!=null) {
						mActionbar.setMsgNol();
					}
					ActivityHelper.startUserSecondActivity(ActionBarSearchFragmentActivity.this, 16,"");
				}
				
			}
		});
		mTdc.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ActionBarSearchFragmentActivity.this, MipcaActivityCapture.class);
				// FLAG_ACTIVITY_CLEAR_TOP reuses an existing scanner instance in the task by
				// clearing the activities above it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		
		mContentView = (ViewGroup) v.findViewById(R.id.search_actionbar_content);
		v.findViewById(R.id.search_action_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The message icon's visibility doubles as the mode flag. ActionBar.setMsg shows
				// it and leads to post search; setTdc hides it and leads to game search.
				int msg_show = mMsg.getVisibility();
				if (msg_show == View.VISIBLE) {
					ActivityHelper.startSearchTieZiActivity(ActionBarSearchFragmentActivity.this);
				} else {
					ActivityHelper.startSearchGameActivity(ActionBarSearchFragmentActivity.this);
				}
			}
		});
		//执行搜索功能
		v.findViewById(R.id.search_action_do).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Searching runs only after setSearch(true) has made the edit field visible.
				if (mEdit.getVisibility() == View.VISIBLE) {
					String key = mEdit.getText().toString();
					doSearch(key);
					
				}
				
				
			}
		});
		
		//下载应用
		v.findViewById(R.id.search_action_download).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActionBarSearchFragmentActivity.this,
						FunctionActivity.class);
				intent.putExtra("position", 0);
				intent.putExtra("type", 2);
				startActivity(intent);
				
			}
		});
		 
		
		// Only the home view is stored in the ActionBar; its other methods act on this activity's
		// fields.
		mActionbar=new ActionBar();
		mActionbar.home=(ImageView)v.findViewById(R.id.search_action_home);
		
		return mActionbar;
	}
	
	private void hideSoftInput(IBinder token) {
		if (token!=null) {
			InputMethodManager im=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	public void doSearch(String key) {
		// A null or empty key shows a short prompt toast; this method does nothing else.
		if (key==null||"".equals(key)) {
			makeToastShort("请输入关键字");
		}
	}

	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the ACTION_DOWN of back is intercepted. If setSearchDismiss returns true, the
		// short-circuit skips super, so the default back handling does not run.
		if (event.getKeyCode()==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN) {
			return setSearchDismiss()||super.dispatchKeyEvent(event);
		}
		return super.dispatchKeyEvent(event);
	}
	/**
	 * A non-static inner class, so every method acts on the enclosing activity's header views.
	 */
	public class ActionBar{
		ImageView home;
		
		public void setHint(String hint){
			// Concatenation turns a null hint into the text "null" instead of throwing.
			mHint.setText(""+hint);
		}
		public void setMsgNew(){
			mMsg.setImageResource(R.drawable.icon_column_message_new);
		}
		public void setMsgNol(){
			mMsg.setImageResource(R.drawable.icon_column_message);
		}
		/**
		 * setMsg and setTdc are the two header modes: each shows one of the message and scan
		 * icons, hides the other, and sets a matching hint.
		 */
		public void setMsg() {
			mMsg.setVisibility(View.VISIBLE);
			mTdc.setVisibility(View.GONE);
			setHint("搜索想要寻找的帖子");
		}
		public void setTdc() {
			mMsg.setVisibility(View.GONE);
			mTdc.setVisibility(View.VISIBLE);
			setHint("点击搜索你喜欢的游戏");
		}
		
		public void setHomeClick(View.OnClickListener  listener){
			// home is null until initActionBar has run.
			if (home!=null) {
				home.setOnClickListener(listener);
			}
		}
	}
}
