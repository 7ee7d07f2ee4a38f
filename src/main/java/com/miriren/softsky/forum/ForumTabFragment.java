/*
 * Builds the forum tab view. It inflates the layout and keeps references to the user's section
 * grid, the system section grid and the hot-topic views. It wires three entries to
 * ActivityHelper.startForumFunActivity with 1, 2 and 0, the same numbers ForumFunActivity maps to
 * messages, follows and the section list. The user's grid gets a ListMineAdapter, but no items are
 * set in this class. Data init only switches off the loading view, and renewal does nothing.
 */
package com.miriren.softsky.forum;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.base.BaseUIFragment;
import com.miriren.softsky.forum.adapter.ListMineAdapter;
import com.miriren.softsky.ui.custom.AutoLineView;

public class ForumTabFragment extends BaseUIFragment {

    private AutoLineView mListMine;
    private AutoLineView mListSys;

    private ImageView mHotImg;
    private TextView mHotTitle;
    private TextView mHotSubTitle;
    private TextView mHotComments;
    private TextView mHotViews;
    private TextView mHotAuthor;
    private View mAddForum;

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        // Inflated with a null parent, so the root's XML layout parameters are not applied to the
        // returned view.
        View contentView = inflater.inflate(R.layout.fragment_tab_forum, null);

        mListMine = (AutoLineView) contentView.findViewById(R.id.tab_forum_list_mine);
        mListSys = (AutoLineView) contentView.findViewById(R.id.tab_forum_list_sys);


        mHotImg = (ImageView) contentView.findViewById(R.id.fragment_tab_rec_subject_img);
        mHotTitle = (TextView) contentView.findViewById(R.id.fragment_tab_rec_subject_title);
        mHotSubTitle = (TextView) contentView.findViewById(R.id.fragment_tab_rec_subject_sub_title);
        mHotComments = (TextView) contentView.findViewById(R.id.fragment_tab_rec_subject_comments);
        mHotViews = (TextView) contentView.findViewById(R.id.fragment_tab_rec_subject_views);
        mHotAuthor = (TextView) contentView.findViewById(R.id.fragment_tab_rec_subject_author);

        View messageMine = contentView.findViewById(R.id.fragment_tab_forum_message_mine);
        View attentionMine = contentView.findViewById(R.id.fragment_tab_forum_attention_mine);
        messageMine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.startForumFunActivity(getActivity(), 1);
            }
        });
        attentionMine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.startForumFunActivity(getActivity(), 2);
            }
        });


        // The adapter starts empty here; its items have to be supplied through the adapter before
        // the grid shows any sections.
        mListMine.setAdapter(new ListMineAdapter(getActivity()));

        mAddForum = contentView.findViewById(R.id.tab_forum_add);
        mAddForum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.startForumFunActivity(getActivity(), 0);
            }
        });

        return contentView;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRenew() {

    }

    @Override
    protected void onDataInit() {
        // No request is made here; the only step is turning off the loading view.
        setLoadingView(false);
    }

}
