/*
 * Hosts a horizontal RecyclerView of picked pictures backed by FeedbackPicSelectAdapter. The
 * parent fragment pushes photo paths in and reads them back as Files for upload. The adapter is
 * created in onCreateView, so any call that uses it must come after the view exists.
 */
package com.miriren.softsky.user.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miriren.softsky.R;
import com.miriren.softsky.user.adpater.FeedbackPicSelectAdapter;

import java.io.File;
import java.util.ArrayList;

public class FeedbackPicSelectFragment extends Fragment {

    private FeedbackPicSelectAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_input_picselect, null);
        RecyclerView recycler_horizontal = (RecyclerView) view
                .findViewById(R.id.fragment_input_picselect_recycler_view_horizontal);

        final LinearLayoutManager manager = new LinearLayoutManager(
                getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler_horizontal.setLayoutManager(manager);

        mAdapter = new FeedbackPicSelectAdapter(getActivity());
        recycler_horizontal.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // mAdapter is null until onCreateView runs, so the refresh on resume is skipped before
        // that.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Unlike addPhotoPathArray, this neither checks for a missing adapter nor refreshes the list.
     */
    public void addPhotoPath(String path) {
        mAdapter.addPhotoPath(path);
    }

    public void addPhotoPathArray(ArrayList<String> arr) {
        if (mAdapter != null) {
            mAdapter.addPhotoPathArray(arr);
            mAdapter.notifyDataSetChanged();
        }
    }

    public ArrayList<String> getPics() {
        return mAdapter == null ? null : mAdapter.getPics();
    }

    /**
     * Builds one File per stored path, in the adapter's order; the adapter must exist, so this
     * needs onCreateView to have run.
     */
    public ArrayList<File> getPicsFile() {
        ArrayList<File> files = new ArrayList<File>();
        for (int i = 0; i < mAdapter.getPics().size(); i++) {
            if (mAdapter.getPics().size() > 0) {
                File iF = new File(mAdapter.getPics().get(i));
                files.add(iF);
            }
        }
        return files;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
