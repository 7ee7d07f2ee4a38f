/*
 * Shows a grid of game categories under a header with two shortcuts. onCreate gets a list DAO, and
 * onDataInit loads the categories through it once. The success callback fills an adapter that is
 * created on first use, and both callbacks hide the loading view. Each header shortcut opens
 * ClassicDetailActivity with an "order" key and a "title" extra.
 */
package com.miriren.softsky.game.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.miriren.softsky.R;
import com.miriren.softsky.base.GridViewFragment;
import com.miriren.softsky.dao.DataListDao;
import com.miriren.softsky.game.ClassicDetailActivity;
import com.miriren.softsky.game.adapter.ClassicAdapter;
import com.miriren.softsky.game.bean.ClassicBean;
import com.miriren.softsky.game.dao.GameDataFac;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.OnHttpRequest;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.ui.custom.SwipeLayout;

import java.util.List;

public class FenLeiFragment extends GridViewFragment {
    private ClassicAdapter mAdapter;
    DataListDao<ClassicBean> dao;
    /**
     * Left empty, so renewing the fragment does not reload the categories.
     */
    @Override
    public void onRenew() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // request() calls this DAO, so it must be set before any data load runs.
        dao = GameDataFac.createFenLei(getActivity());
    }

    @Override
    protected void onDataInit() {
        setMode(SwipeLayout.Mode.NONE_BOTH);
        request();
    }

    private void setAdapter(List<ClassicBean> result) {
        // The adapter is created and attached only once; later results only replace its category
        // list.
        if (mAdapter == null) {
            mAdapter = new ClassicAdapter(getActivity());
            setAdapter(mAdapter);
        }
        mAdapter.setClassicList(result);
    }

    private void request() {
        OnHttpRequest<List<ClassicBean>> result = new OnHttpRequest<List<ClassicBean>>() {
            @Override
            public void onSuccess(SuccessResponse<List<ClassicBean>> response) {

                // A null body leaves the current grid unchanged, but the loading view is still
                // hidden below.
                if (response.body() != null) {
                    setAdapter(response.body());
                }
                setLoadingView(false);

            }

            @Override
            public void onFailed(ErrorResponse response) {
                setLoadingView(false);
            }
        };
        dao.requestList(result, true);
    }

    @Override
    protected View onCreateHeadView(LayoutInflater inflater) {
        View head = inflater.inflate(R.layout.grid_classic_head, null);
        head.findViewById(R.id.classic_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityOrder("new","全部游戏");
            }
        });
        head.findViewById(R.id.classic_hot).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityOrder("hot","最热游戏");
            }
        });
        return head;
    }

    /**
     * Both header shortcuts go through here, and each differs only in the order and title strings
     * it passes.
     */
    private void startActivityOrder(String order,String title) {
        Intent intent = new Intent(getActivity() , ClassicDetailActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("order",order);
        startActivity(intent);
    }
}
