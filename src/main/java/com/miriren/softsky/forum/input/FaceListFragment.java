/*
 * Shows one page of emoji in a grid. When one is tapped, its key is written into whichever
 * EditText has focus in the host activity, after FaceUtils has turned it into styled text so the
 * bracketed key shows as its image.
 */
package com.miriren.softsky.forum.input;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.miriren.softsky.R;
import com.miriren.softsky.forum.adapter.FaceSelectAdapter;

public class FaceListFragment extends Fragment {

	private FaceSelectAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_input_face_list, null);
		GridView grid = (GridView) view
				.findViewById(R.id.fragment_input_face_grid);
		mAdapter = new FaceSelectAdapter(getActivity());

		// The page index must come in the arguments Bundle; if no Bundle was set, getArguments()
		// returns null and this line throws.
		int page = getArguments().getInt("page", 0);

		// Each page holds 21 faces, so page 2 shows list entries 42 to 62, or fewer on the last
		// page.
		mAdapter.setDatas(FaceUtils.getInstance(getActivity()).getFace(21,
				page));
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FaceUtils.FaceMap map = (FaceUtils.FaceMap) mAdapter.get(position);
				EditText edit = null;
				if (getActivity().getCurrentFocus() instanceof EditText)
					edit = (EditText) getActivity().getCurrentFocus();
				if (edit != null) {
					int index = edit.getSelectionStart();
					Editable editable = edit.getEditableText();
					// A cursor at the very end (index equal to length) also appends, which gives
					// the same result as inserting there. Nothing is written when the focused view
					// is not an EditText.
					if (index < 0 || index >= edit.length()) {
						editable.append(FaceUtils.getInstance(getActivity())
								.getExpressionString(getActivity(),
										map.getKey()));
					} else {
						editable.insert(index, FaceUtils.getInstance(
								getActivity()).getExpressionString(
								getActivity(), map.getKey()));
					}
				}
			}
		});
		return view;
	}

}
