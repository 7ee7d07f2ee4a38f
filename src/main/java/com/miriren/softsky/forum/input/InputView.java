/*
 * Hosts the panel below a text field. A tab strip picks the photo picker (tab 0) or the emoji
 * pager (tab 1), both shown in one content frame in place of the soft keyboard. Selecting a tab
 * hides the keyboard, shows the matching fragment and reveals the frame after a delay; deselecting
 * hides the frame and shows the keyboard. checkKeyboardHeight installs a layout listener that
 * hides the frame and clears the tab whenever the keyboard appears. setActivity and
 * setFragmentManager should be called first, since setFragment does nothing without a manager.
 */
package com.miriren.softsky.forum.input;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.AppUtils;
import com.miriren.softsky.ui.custom.SelectView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class InputView extends FrameLayout {

	private FragmentManager mFragManager;
	/**
	 * Static, so this transaction and mOldFragment are shared by every InputView instance.
	 */
	private static FragmentTransaction mTransaction;
	private FaceFragment mFaceFragment;
	private static Fragment mOldFragment;
	private Activity mActivity;
	private SelectView mTab;
	private View mFrameContent;
	private PicSelectFragment mPicSelectFragment;
	private static String TAG_1 = "tag_1";
	private static String TAG_2 = "tag_2";

	public InputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_input_layout, this,
				true);
		mFrameContent = findViewById(R.id.input_content);
		mTab = (SelectView) findViewById(R.id.input_tab);
		mTab.setOnSelectListener(new SelectView.OnSelectListener() {

			@Override
			public void onSelect(boolean seleced, int position) {
				if (seleced) {
					setFragment(position);
					AppUtils.hideSoftInput(mActivity);
					setFacePannelVisible(position);
				} else {
					mFrameContent.setVisibility(View.GONE);
					AppUtils.showSoftInput(getContext());
				}
			}
		});
	}

	public void addPhotoPath(String path) {
		if (mPicSelectFragment != null)
			mPicSelectFragment.addPhotoPath(path);
	}

	public void addPhotoPathArray(ArrayList<String> path) {
		if (mPicSelectFragment != null) {
			mPicSelectFragment.addPhotoPathArray(path);
		}
	}

	public void registEditText(EditText view) {

	}

	public void setActivity(Activity activity) {
		mActivity = activity;
	}

	public void setFragmentManager(FragmentManager fragmentManger) {
		// Only the first manager is kept. On that call every fragment already in it is hidden, so
		// none shows until a tab is chosen.
		if (mFragManager == null) {
			mFragManager = fragmentManger;
			mTransaction = mFragManager.beginTransaction();
			List<Fragment> fragments = mFragManager.getFragments();
			if (fragments != null) {
				for (Fragment f : fragments) {
					if (f != null)
						mTransaction.hide(f);
				}
			}
			mTransaction.commit();
		}

	}

	int previousHeightDiffrence = 0;
	boolean isKeyBoardVisible = false;

	public void checkKeyboardHeight(final View parentLayout) {

		parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {

						Rect r = new Rect();
						parentLayout.getWindowVisibleDisplayFrame(r);

						int screenHeight = parentLayout.getRootView()
								.getHeight();
						// The gap between the root view's height and the bottom of the visible
						// window area. Over 100 pixels counts as the keyboard being open; for
						// example, 1920 minus 1100 gives 820.
						int heightDifference = screenHeight - (r.bottom);
						previousHeightDiffrence = heightDifference;
						if (heightDifference > 100) {
							isKeyBoardVisible = true;
							mFrameContent.setVisibility(View.GONE);
							mTab.clearSelect();
							Log.e("", "tab has been clear - " + heightDifference);
						} else {
							if (isKeyBoardVisible) {
							}
							isKeyBoardVisible = false;
						}
					}
				});
	}

	private void setFacePannelVisible(int position) {
		// The 300 ms delay lets the keyboard close first. If the panel is still hidden then, it is
		// shown and mTab.restoreLastSelect() is called, because the layout listener may have
		// cleared the tab while the keyboard was still up.
		mFrameContent.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (mFrameContent.getVisibility() != View.VISIBLE) {
					mFrameContent.setVisibility(View.VISIBLE);
					Log.e("", "Pannel visible");
					mTab.restoreLastSelect();
				}
			}
		}, 300);
	}

	public ArrayList<File> getPics() {
		ArrayList<File> files = new ArrayList<File>();
		if (mPicSelectFragment != null) {
			ArrayList<String> pics = mPicSelectFragment.getPics();
			for (int i = 0; pics != null && i < pics.size(); i++) {
				files.add(new File(pics.get(i)));
			}
		}
		return files;
	}

	public void setFragment(int position) {
		if (mFragManager != null) {
			try {
				mTransaction = mFragManager.beginTransaction();

				Fragment fragment = null;
				switch (position) {
				case 0:
					fragment = mFragManager.findFragmentByTag(TAG_1);
					// A fragment found by tag is reused, and mPicSelectFragment is pointed at it
					// so photo paths reach the shown instance.
					if (fragment instanceof PicSelectFragment)
						mPicSelectFragment = (PicSelectFragment) fragment;
					if (fragment == null) {
						mPicSelectFragment = new PicSelectFragment();
						mTransaction.add(mFrameContent.getId(),
								mPicSelectFragment, TAG_1);
						fragment = mPicSelectFragment;
					}
					break;
				case 1:
					fragment = mFragManager.findFragmentByTag(TAG_2);
					if (fragment == null) {
						mFaceFragment = new FaceFragment();
						mTransaction.add(mFrameContent.getId(), mFaceFragment,
								TAG_2);
						fragment = mFaceFragment;
					}
					break;
				default:
					break;
				}

				// Positions other than 0 and 1 leave fragment null. The thrown exception is
				// swallowed below, so the call changes nothing.
				if (fragment == null)
					throw new NullPointerException();
				// Hides the previous fragment only if it belongs to this manager, since the static
				// mOldFragment may come from another InputView.
				if (mOldFragment != null && mOldFragment != fragment
						&& mOldFragment.getFragmentManager() == mFragManager) {
					mTransaction.hide(mOldFragment);
				}

				mTransaction.show(fragment);
				mTransaction.commit();
				mOldFragment = fragment;
			} catch (Exception e) {
			}
		}
	}

}
