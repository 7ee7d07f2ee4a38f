/*
 * A base activity shared by the app's screens. Before super.onCreate it removes the title and
 * makes the status bar transparent, and afterwards it restores UserManager's user from saved
 * state. onSaveInstanceState writes the user back under the same "user" key. It keeps the support
 * FragmentManager in sfm, and each fragment helper commits its own transaction through it. The
 * inner ActionBar holds header views that subclasses fill in, and Menu builds one item for the
 * header's right area.
 */
package com.miriren.softsky.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miriren.softsky.R;
import com.miriren.softsky.user.UserManager;
import com.miriren.softsky.user.bean.UserBean;

@SuppressLint("InflateParams")
public class BaseFragmentActivity extends FragmentActivity {
	private FragmentManager sfm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this comes ahead of
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// On API 21 and up both blocks run: translucent status is added here, then cleared below
		// and replaced with full-screen layout flags and a transparent status bar colour. On API
		// 19 and 20 only this block applies.
		if (canFullScreen() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		// 5.0以上版本改动
		if (canFullScreen() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			// After LOLLIPOP not translucent status bar
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
					| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		}
		super.onCreate(savedInstanceState);
		// After process recreation UserManager may be empty, so the user saved in
		// onSaveInstanceState is put back.
		if (savedInstanceState != null) {
			UserBean user = (UserBean) savedInstanceState.getSerializable("user");
			if (user != null) {
				UserManager.getInstance().setUser(user);
			}
		}
		// Every fragment helper uses sfm, so they work only after onCreate.
		sfm = getSupportFragmentManager();
		getActionBar();
	}

	/**
	 * Subclasses return false to keep the default status bar.
	 */
	protected boolean canFullScreen() {
		return true;
	}

	@Override
	public void finish() {
		super.finish();
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		UserBean user = UserManager.getInstance().getUser();
		if (user != null) {
			outState.putSerializable("user", user);
		}
	}

	/**
	 * The fragment goes into the container by its id, so the container needs one set.
	 */
	public void addFragment(View container, Fragment fragment) {
		FragmentTransaction bts = sfm.beginTransaction();
		bts.add(container.getId(), fragment);
		bts.commit();
	}

	public void addFragment(View container, Fragment fragment, String TAG) {
		FragmentTransaction bts = sfm.beginTransaction();
		bts.add(container.getId(), fragment, TAG);
		bts.commit();
	}

	public void addFragment(View container, Fragment fragment, String TAG, boolean isUnique) {
		// With isUnique, a fragment with the same tag is removed in its own commit before the add.
		// Both transactions are queued in that order.
		if (isUnique) {
			Fragment result = findFragmentBytag(TAG);
			if (result != null) {
				removeFragment(result);
			}
		}
		FragmentTransaction bts = sfm.beginTransaction();
		bts.add(container.getId(), fragment, TAG);
		bts.commit();
	}

	public void addFragment(View container, Fragment fragment, String TAG, boolean isUnique, int anima_in, int anima_out) {
		if (isUnique) {
			Fragment result = findFragmentBytag(TAG);
			if (result != null) {
				removeFragment(result);
			}
		}
		FragmentTransaction bts = sfm.beginTransaction();
		// Animations apply only to operations added after this call, so it must precede add.
		bts.setCustomAnimations(anima_in, anima_out);
		bts.add(container.getId(), fragment, TAG);
		bts.commit();
	}

	/**
	 * A plain commit throws IllegalStateException if called after the activity's state has been
	 * saved.
	 */
	public void removeFragment(Fragment fragment) {
		FragmentTransaction bts = sfm.beginTransaction();
		bts.remove(fragment);
		bts.commit();
	}

	public void hideFragmentByTag(String tag) {
		// Does nothing when no fragment has the tag.
		Fragment fragment = sfm.findFragmentByTag(tag);
		if (fragment != null) {
			FragmentTransaction bts = sfm.beginTransaction();
			bts.hide(fragment);
			bts.commit();
		}
	}

	public void hideFragmentByTag(String tag, int anim_in, int anim_out) {
		Fragment fragment = sfm.findFragmentByTag(tag);
		if (fragment != null) {
			FragmentTransaction bts = sfm.beginTransaction();
			bts.setCustomAnimations(anim_in, anim_out);
			bts.hide(fragment);
			bts.commit();
		}
	}

	public Fragment findFragmentBytag(String TAG) {
		// Returns null when no fragment has the tag.
		Fragment fragment = sfm.findFragmentByTag(TAG);
		return fragment;
	}

	public void addFragment(View container, Fragment fragment, int animin, int animout) {
		FragmentTransaction bts = sfm.beginTransaction();
		bts.setCustomAnimations(animin, animout);
		bts.add(container.getId(), fragment);
		bts.commit();
	}

	public void addFragment(View container, Fragment fragment, String TAG, int animin, int animout) {
		FragmentTransaction bts = sfm.beginTransaction();
		bts.setCustomAnimations(animin, animout);
		bts.add(container.getId(), fragment, TAG);
		bts.commit();
	}

	// -------------Actionbar---------------
	public void onInitActionBar(ActionBar actionbar) {
	}

	protected void makeToastLong(int resId) {
		try {
			Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
		} catch (Exception e) {
		}
	}

	protected void makeToastShort(int resId) {
		try {
			Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
		}
	}

	/**
	 * Unlike the BaseFragment version, empty content is not filtered out.
	 */
	protected void makeToastLong(String content) {
		try {
			Toast.makeText(this, content, Toast.LENGTH_LONG).show();
		} catch (Exception e) {
		}
	}

	protected void makeToastShort(String content) {
		try {
			Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
		}
	}

	/**
	 * Fields are package-private and assigned by subclasses. Each setter dereferences its view, so
	 * it needs that view to have been assigned first.
	 */
	public class ActionBar {
		ViewGroup left;
		ViewGroup right;
		ImageView home;
		ImageView menu;
		ImageView right_menu2;
		TextView left_title;
		LinearLayout linBg;

		public void addMenu(Menu menu) {
			if (menu != null) {
				// Each menu is appended to the right group at content width and full bar height.
				right.addView(menu.getView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}
		}

		public void setLeftTitle(String strTitle) {
			left_title.setText(strTitle);
		}

		public void setHomeDrawble(Drawable drawable) {
			home.setImageDrawable(drawable);
		}

		public void setHomeResId(int resId) {
			home.setImageResource(resId);
		}

		public void setMenuDrawble(Drawable drawable) {
			menu.setImageDrawable(drawable);
		}

		public void setMenuResId(int resId) {
			menu.setImageResource(resId);
		}

		public void setDisplayHome(boolean shown) {
			if (shown) {
				home.setVisibility(View.VISIBLE);
				left.setVisibility(View.VISIBLE);
			} else {
				home.setVisibility(View.GONE);
				// left is made INVISIBLE, so it keeps its space. Showing home again makes left
				// visible too.
				left.setVisibility(View.INVISIBLE);
			}
		}

		public void setDisplayMenu(boolean shown) {
			if (shown) {
				menu.setVisibility(View.VISIBLE);
			} else {
				menu.setVisibility(View.GONE);
			}
		}

		public void setDisplayLeftTitle(boolean shown) {
			if (shown) {
				left_title.setVisibility(View.VISIBLE);
			} else {
				left_title.setVisibility(View.GONE);
			}
		}

		public void setDisplayRightMenu2(boolean shown) {
			if (shown) {
				right_menu2.setVisibility(View.VISIBLE);
			} else {
				right_menu2.setVisibility(View.GONE);
			}
		}

		public void setHomeClick(View.OnClickListener listener) {
			// The listener goes on the whole left group, not only the home image.
			left.setOnClickListener(listener);
		}

		public void setMenuClick(View.OnClickListener listener) {
			menu.setOnClickListener(listener);
		}

		public void setBgColor(String color) {
			// Color.parseColor accepts strings such as "#FF0000" and throws
			// IllegalArgumentException on unknown ones.
			linBg.setBackgroundColor(Color.parseColor(color));
		}
	}

	/**
	 * One header item with three display modes: image, checkbox or text. setImageResource,
	 * setCheckImageResorce and setText each show one of them and hide the other two.
	 */
	public class Menu {
		private View contentView;
		private ImageView img;
		private CheckBox box;
		private TextView txt;

		public Menu(Context context) {
			contentView = LayoutInflater.from(context).inflate(R.layout.menu_actionbar, null);
			img = (ImageView) contentView.findViewById(R.id.menu_img);
			box = (CheckBox) contentView.findViewById(R.id.menu_check);
			txt = (TextView) contentView.findViewById(R.id.menu_txt);
		}

		public TextView getTextView() {
			return txt;
		}

		public void setCustomView(View view) {
			// This replaces what getView returns and what setOnClickListener targets. img, box and
			// txt still point into the inflated layout.
			contentView = view;
		}

		public void setCheck(boolean check) {
			box.setChecked(check);
		}

		public void setImageResource(int Id) {
			img.setVisibility(View.VISIBLE);
			box.setVisibility(View.GONE);
			txt.setVisibility(View.GONE);
			img.setImageResource(Id);
		}

		public void setCheckImageResorce(int Id) {
			img.setVisibility(View.GONE);
			box.setVisibility(View.VISIBLE);
			txt.setVisibility(View.GONE);
			box.setButtonDrawable(Id);
		}

		public void setText(String string) {
			img.setVisibility(View.GONE);
			box.setVisibility(View.GONE);
			txt.setVisibility(View.VISIBLE);
			txt.setText(string);

		}

		public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
			box.setOnCheckedChangeListener(listener);
		}

		public void setonCheckedClickListener(View.OnClickListener l) {
			// Unlike setOnCheckedChangeListener, this fires on taps only, not on programmatic
			// setCheck calls.
			box.setOnClickListener(l);
		}

		public void setOnClickListener(View.OnClickListener listener) {
			contentView.setOnClickListener(listener);

		}

		public View getView() {
			return contentView;
		}
	}

}
