/*
 * Shows two checkable groups of items, taken from the first and second entries of a list response.
 * A select-all box and a button queue every checked item for download. Loading runs on first data
 * init and on each renew; a failure shows a toast and the load-failed indicator. The box and the
 * two BiBeiItemAdapters update each other: the box pushes its state down with setSelectAll, and
 * item checks push a combined state back up through checkListener. The fromListener flag stops
 * that upward change from being pushed back down.
 */
package com.miriren.softsky.game.fragment;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.miriren.softsky.R;
import com.miriren.softsky.base.BaseUIFragment;
import com.miriren.softsky.dao.http.download.GameDownloadModel;
import com.miriren.softsky.dao.http.download.GameDownloadService;
import com.miriren.softsky.game.adapter.BiBeiAdapter;
import com.miriren.softsky.game.adapter.BiBeiItemAdapter;
import com.miriren.softsky.game.bean.GameInfoBean;
import com.miriren.softsky.game.bean.RequisiteBean;
import com.miriren.softsky.game.dao.GameDataFac;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.OnHttpRequest;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.ui.custom.AutoLineView;

import java.util.ArrayList;
import java.util.List;

public class TypeBibeiFragment extends BaseUIFragment {
    private CheckBox mCheck;
    private ListView mList;
    private BiBeiAdapter mAdapter;
    private AutoLineView mBibeiGames;
    private AutoLineView mBibeiTools;
    private BiBeiItemAdapter mToolsAdapter;
    private BiBeiItemAdapter mGameAdapter;
    /**
     * Scratch list rebuilt on each download-all click from both adapters' current selections.
     */
    private List<GameInfoBean> select = new ArrayList<>();

    @Override
    public void onRenew() {
        request();
    }

    @Override
    protected void onDataInit() {
        request();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.fragment_bibei, null);
        mBibeiGames = (AutoLineView) contentView.findViewById(R.id.fragment_bibei_games);
        mBibeiTools = (AutoLineView) contentView.findViewById(R.id.fragment_bibei_tools);
        mList = (ListView) contentView.findViewById(R.id.fragment_bibei_list);
        mCheck = (CheckBox) contentView.findViewById(R.id.fragment_bibei_select_all_check);
        contentView.findViewById(R.id.fragment_bibei_select_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the flag so the toggle below counts as a user action and is pushed to
                // both groups.
                fromListener = false;
                mCheck.toggle();
            }
        });
        // The box ignores touches itself. Only the surrounding row toggles it, so every user
        // toggle first goes through the flag reset above.
        mCheck.setClickable(false);
        mCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The change came from checkListener. The flag is consumed and the adapters are
                // left alone, so a partial selection is not overwritten by select-all or
                // select-none.
                if (fromListener) {
                    Log.e("", "fromListener");
                    fromListener = false;
                } else {

                    // Each adapter is flagged before setSelectAll so it can tell a box-driven
                    // change apart from an item check.
                    mGameAdapter.setFromClick(true);
                    mToolsAdapter.setFromClick(true);
                    mGameAdapter.setSelectAll(b);
                    mToolsAdapter.setSelectAll(b);
                }
            }
        });
        contentView.findViewById(R.id.fragment_bibei_download_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                select.clear();
                select.addAll(mGameAdapter.getGameSelect());
                select.addAll(mToolsAdapter.getGameSelect());
                // Games are queued before tools, and each checked item becomes one download task.
                for (GameInfoBean game : select)
                    GameDownloadService.getDownloadManager(getActivity()).addTask(new GameDownloadModel(game));
                // The toast is shown whether or not anything was checked.
                makeToastShort("已成功加到下载中");
            }
        });
        return contentView;
    }

    public void setAdapter(BaseAdapter adapter) {
        // mList exists only after onCreateContentView, so calls made earlier are ignored.
        if (mList != null) {
            mList.setAdapter(adapter);
        }
    }

    private void request() {
        GameDataFac.createBiBei(getActivity()).requestList(new OnHttpRequest<List<RequisiteBean>>() {
            @Override
            public void onSuccess(final SuccessResponse<List<RequisiteBean>> response) {
                update(response.body());
                setLoadingView(false);

            }

            @Override
            public void onFailed(ErrorResponse response) {
                makeToastShort(response.msg());
                setLoadFaildIndicator(true);
            }
        }, true);

    }

    private void update(List<RequisiteBean> result) {
        // Expects at least two groups: index 0 feeds the game adapter and index 1 the tools
        // adapter.
        RequisiteBean requisite = result.get(0);
        List<GameInfoBean> item = requisite.getItem();
        RequisiteBean requisite1 = result.get(1);
        List<GameInfoBean> item1 = requisite1.getItem();
        // Adapters are created once. Later refreshes reattach them and hand them the new item
        // lists.
        if (mGameAdapter == null) {
            mGameAdapter = new BiBeiItemAdapter(getActivity());
            mGameAdapter.setOnCheckListener(checkListener);

        }
        mGameAdapter.setGames(item);
        if (mToolsAdapter == null) {
            mToolsAdapter = new BiBeiItemAdapter(getActivity());
            mToolsAdapter.setOnCheckListener(checkListener);
        }
        mToolsAdapter.setGames(item1);
        mBibeiGames.setAdapter(mGameAdapter);
        mBibeiTools.setAdapter(mToolsAdapter);
        // Starts checked after every load. If the box was unchecked and fromListener is false, the
        // change callback pushes select-all into both adapters.
        mCheck.setChecked(true);
    }

    private BiBeiItemAdapter.OnCheckListener checkListener = new BiBeiItemAdapter.OnCheckListener() {
        @Override
        public void onItemCheck(boolean selectAll) {

            // The box shows checked only when both groups are fully selected. fromListener is set
            // only when the box state changes, since otherwise no event fires to consume it.
            boolean b = mGameAdapter.isSelectAll() && mToolsAdapter.isSelectAll();
            fromListener = mCheck.isChecked() != b;
            // Marks both adapters' next changes as not coming from the box.
            mGameAdapter.setFromClick(false);
            mToolsAdapter.setFromClick(false);
            mCheck.setChecked(b);
        }
    };

    private void setAdapter(List<RequisiteBean> result) {
        // One BiBeiAdapter is created for the ListView and reused; later calls only replace its
        // data.
        if (mAdapter == null) {
            mAdapter = new BiBeiAdapter(getActivity());
            setAdapter(mAdapter);
        }
        mAdapter.setDatas(result);
    }

    // True while the select-all box is being updated from an item check rather than a user click
    private boolean fromListener;
}
