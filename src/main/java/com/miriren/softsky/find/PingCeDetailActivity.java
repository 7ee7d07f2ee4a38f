/*
 * Shows an evaluation detail page on top of BaseWebActivity. onCreate calls setGameDetail after
 * the base setup, and the action bar gets a title and a share button.
 */
package com.miriren.softsky.find;

import android.os.Bundle;
import android.view.View;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.base.BaseFragmentActivity;
import com.miriren.softsky.base.BaseWebActivity;

public class PingCeDetailActivity extends BaseWebActivity{

	@Override
	public void onInitActionBar(BaseFragmentActivity.ActionBar actionbar) {
		super.onInitActionBar(actionbar);
		actionbar.setLeftTitle("评测详情");
		BaseFragmentActivity.Menu menu = new BaseFragmentActivity.Menu(this);
		menu.setImageResource(R.drawable.icon_share_white);
		menu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Shares the intent's url extra; appending an empty string turns a missing extra
				// into the text null rather than a null reference.
				ActivityHelper.startLocalShareActivity(PingCeDetailActivity.this, getIntent().getStringExtra("url")+"");
			}
		});
		actionbar.addMenu(menu);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setGameDetail();
	}
	
}
