/*
 * Builds the emoji panel. It inflates a layout with a pager and a dot indicator, gives the pager a
 * FacePagerAdapter built on this fragment's child fragment manager, and binds the indicator to
 * that pager.
 */
package com.miriren.softsky.forum.input;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miriren.softsky.R;
import com.miriren.softsky.forum.adapter.FacePagerAdapter;
import com.miriren.softsky.ui.custom.CirclePageIndicator;

@SuppressLint("InflateParams")
public class FaceFragment extends Fragment {
	private CirclePageIndicator indicator;
	private ViewPager mPager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the layout root's own layout parameters are not resolved
		// against the container.
		View view = inflater.inflate(R.layout.fragment_input_face, null);
		mPager = (ViewPager) view.findViewById(R.id.fragment_input_face_pager);
		indicator = (CirclePageIndicator) view
				.findViewById(R.id.fragment_input_face_pager_indicator);
		mPager.setAdapter(new FacePagerAdapter(getActivity(),
				getChildFragmentManager()));
		indicator.setViewPager(mPager);
		return view;
	}
}
