/*
 * A fragment base that keeps its host activity from attach time and offers toast helpers that
 * silently ignore failures. The String helpers skip null or empty text.
 */
package com.miriren.softsky.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

public class BaseFragment extends Fragment {
	
	protected Activity mActivity;
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast requires the attaching context to be an Activity; any other context throws
		// ClassCastException.
		mActivity=(Activity) context;
	}
	protected void makeToastLong(int resId) {
		try {
			Toast.makeText(getActivity(), resId, Toast.LENGTH_LONG).show();
		} catch (Exception e) {
		}
	}

	protected void makeToastShort(int resId) {
		try {
			Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
		}
	}

	protected void makeToastLong(String content) {
		// Null or empty content shows nothing.
		if (!TextUtils.isEmpty(content)) {
			try {
				Toast.makeText(getActivity(), content, Toast.LENGTH_LONG).show();
			} catch (Exception e) {
			}
		}
	}

	protected void makeToastShort(String content) {
		if (!TextUtils.isEmpty(content)) {
			try {
				Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
