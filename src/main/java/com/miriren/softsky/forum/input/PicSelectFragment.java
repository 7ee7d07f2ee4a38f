/*
 * Shows the photo selection strip as a horizontal RecyclerView and passes adds and reads to its
 * PicSelectAdapter, which exists only after onCreateView has run.
 */
package com.miriren.softsky.forum.input;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miriren.softsky.R;

import java.util.ArrayList;

public class PicSelectFragment extends Fragment {

	private PicSelectAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_input_picselect, null);

		RecyclerView recycler_horizontal = (RecyclerView) view
				.findViewById(R.id.fragment_input_picselect_recycler_view_horizontal);

		LinearLayoutManager manager = new LinearLayoutManager(getActivity());
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recycler_horizontal.setLayoutManager(manager);
		mAdapter = new PicSelectAdapter(getActivity());
		recycler_horizontal.setAdapter(mAdapter);
		return view;
	}

	public void addPhotoPath(String path) {
		// Unlike the two methods below, this has no null check, so it must only be called after
		// the view has been created.
		mAdapter.addPhotoPath(path);
	}

	public void addPhotoPathArray(ArrayList<String> path) {
		if (mAdapter != null)
			mAdapter.addPhotoPathArray(path);
	}

	public ArrayList<String> getPics() {
		// Null before the view is created; otherwise the adapter's own list, not a copy.
		return mAdapter == null ? null : mAdapter.getPics();
	}
}
