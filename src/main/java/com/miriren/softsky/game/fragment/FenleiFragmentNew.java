/*
 * Shows two category sections, each with an icon, a title and a grid of subcategories, all filled
 * from one category request. Both section containers start hidden. getData runs on data init and
 * on renew, and initData reveals and fills a section only when the response holds its matching
 * top-level id. The section's title and child list are kept in fields. Tapping a section header or
 * a grid cell clears the selection flags in that section's list, then opens FunctionActivity with
 * the section's title, a type value, the list and a start position.
 */
package com.miriren.softsky.game.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.BitmapLoader;
import com.miriren.softsky.base.BaseUIFragment;
import com.miriren.softsky.game.bean.FenLeiBean;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.BzHttp;
import com.miriren.softsky.http.bzhttp.HibernateListCallback;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;
import com.miriren.softsky.user.FunctionActivity;
import com.miriren.softsky.widget.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class FenleiFragmentNew extends BaseUIFragment implements View.OnClickListener {

    private TextView           mTextPojieTitle;
    private TextView           mTextBiantaiTitle;
    private CircleImageView    mImageBiantai;
    private CircleImageView    mImagePojie;
    private LinearLayout       mBtliner;
    private LinearLayout       mPjliner;
    private String             mBtTitle;
    private String             mPjTitle;
    /**
     * These lists are cleared and refilled on each load and are passed both to the grid adapters
     * and to the intents, so the adapter and the launched screen see the same list instance.
     */
    private ArrayList<FenLeiBean> mBiantaiList = new ArrayList<>();
    private ArrayList<FenLeiBean> mPojieList = new ArrayList<>();
    private GridView           mBiantaiGridView;
    private GridView           mPojieGridView;

    @Override
    public void onRenew() {
        getData();
    }

    @Override
    protected void onDataInit() {
        getData();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_fenlei_fragment_new, null);
        mTextPojieTitle = (TextView) view.findViewById(R.id.fenlei_fragment_text_pojie_title);
        mTextBiantaiTitle = (TextView) view.findViewById(R.id.fenlei_fragment_text_biantai_title);
        mImageBiantai = (CircleImageView) view.findViewById(R.id.fenlei_fragment_image_biantai);
        mImagePojie = (CircleImageView) view.findViewById(R.id.fenlei_fragment_image_pojie);
        mBiantaiGridView = (GridView) view.findViewById(R.id.fenlei_fragment_biantaiGridview);
        mPojieGridView = (GridView) view.findViewById(R.id.fenlei_fragment_pojieGridview);
        //默认是隐藏的
        mBtliner = (LinearLayout) view.findViewById(R.id.fenlei_fragment_linear_biantai_container);
        mPjliner = (LinearLayout) view.findViewById(R.id.fenlei_fragment_linear_pojie_container);
        // A section whose id is absent from the response stays hidden.
        mBtliner.setVisibility(View.GONE);
        mPjliner.setVisibility(View.GONE);

        view.findViewById(R.id.fenlei_fragment_linear_biantai).setOnClickListener(this);
        view.findViewById(R.id.fenlei_fragment_linear_pojie).setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The loader shown here is hidden by the success path in getData. On failure it is
        // replaced by the failure indicator.
        setLoadingView(true);
    }

    private void getData() {
        GetBuilder pBuilder = new GetBuilder()
                .baseUrl("http://rtk_gateway.miriren.com/v3/")
                .method("class/gcc");
        BzHttp.create(mActivity).list(pBuilder).execute(new HibernateListCallback<FenLeiBean>() {
            @Override
            public void onSuccess(SuccessResponse<List<FenLeiBean>> response) {
                // The body may be null; initData then does nothing, and the loading view is still
                // hidden on the next line.
                List<FenLeiBean> mData = response.body();
                initData(mData);
                setLoadingView(false);
            }
            @Override
            public void onFailed(ErrorResponse response) {
                setLoadFaildIndicator(true);
            }
        });
    }

    private void initData(List<FenLeiBean> mData) {
        if (mData != null) {
            for (int i = 0; i < mData.size(); i++) {
                FenLeiBean fenLeiBean = mData.get(i);
                // Only entries with these two ids are used, and every other entry is ignored. If
                // an id appears more than once, the later entry overwrites the section.
                if (fenLeiBean.id == 224) {
                    mPjliner.setVisibility(View.VISIBLE);
                    BitmapLoader.with(mActivity).load(fenLeiBean.icon).error(R.drawable.icon_logo_gray).loading(R.drawable.icon_logo_gray).into(mImagePojie);
                    mPjTitle = fenLeiBean.ll_title;
                    mTextPojieTitle.setText(mPjTitle);
                    // Clearing first keeps a repeated load, such as onRenew, from appending the
                    // children twice.
                    mPojieList.clear();
                    if (fenLeiBean.child != null) {
                        mPojieList.addAll(fenLeiBean.child);
                    }
                    // A new adapter is set on each load. The section id it receives decides which
                    // title and type a cell tap sends.
                    mPojieGridView.setAdapter(new MyAdapter(mPojieList, fenLeiBean.id));
                } else if (fenLeiBean.id == 337) {
                    mBtliner.setVisibility(View.VISIBLE);
                    BitmapLoader.with(mActivity).load(fenLeiBean.icon).error(R.drawable.icon_logo_gray).loading(R.drawable.icon_logo_gray).into(mImageBiantai);
                    mBtTitle = fenLeiBean.ll_title;
                    mTextBiantaiTitle.setText(mBtTitle);
                    mBiantaiList.clear();
                    if (fenLeiBean.child != null) {
                        mBiantaiList.addAll(fenLeiBean.child);
                    }
                    mBiantaiGridView.setAdapter(new MyAdapter(mBiantaiList, fenLeiBean.id));
                }
            }
            setLoadingView(false);
        }
    }

    /**
     * Only the two section headers are registered with this listener, so each tap takes one of the
     * two cases.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(mActivity, FunctionActivity.class);
        switch (v.getId()) {
            // Clearing every flag means no subcategory is marked when the section is opened from
            // its header.
            case R.id.fenlei_fragment_linear_biantai:
                initSelect(mBiantaiList);
                intent.putExtra("title", mBtTitle);
                intent.putExtra("type", 19);
                intent.putParcelableArrayListExtra("list", mBiantaiList);
                break;
            case R.id.fenlei_fragment_linear_pojie:
                initSelect(mPojieList);
                intent.putExtra("type", 20);
                intent.putParcelableArrayListExtra("list", mPojieList);
                intent.putExtra("title", mPjTitle);
                break;
        }
        //让切换标题是从全部开始
        intent.putExtra("position", 0);
        startActivity(intent);
    }

    /**
     * Resets the isSelect flag on every entry, so at most one entry is marked after a cell tap
     * sets its own flag.
     */
    private void initSelect(List<FenLeiBean> mList) {
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).isSelect = false;
        }
    }

    /**
     * Grid adapter over one section's child list. The id tells a cell tap which section's title
     * and type to send.
     */
    class MyAdapter extends BaseAdapter {

        private ArrayList<FenLeiBean> mList;
        private int                   id;

        public MyAdapter(ArrayList<FenLeiBean> mList, int id) {
            this.mList = mList;
            this.id = id;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final FenLeiBean fenLeiBean = mList.get(position);
            // Each call inflates a new cell and binds only the subcategory title.
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_fenlei_fragment_gridview, null);
            TextView tv = (TextView) view.findViewById(R.id.item_fenlei_fragment_text);
            tv.setText(fenLeiBean.ll_title);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the tapped subcategory ends up selected in the list sent to
                    // FunctionActivity.
                    initSelect(mList);
                    fenLeiBean.isSelect = true;
                    Intent intent = new Intent(mActivity, FunctionActivity.class);
                    // Id 337 maps to the same title and type as the header of its section; any
                    // other id takes the other section's values.
                    if (id == 337) {
                        intent.putExtra("title", mBtTitle);
                        intent.putExtra("type", 19);
                    } else {
                        intent.putExtra("title", mPjTitle);
                        intent.putExtra("type", 20);
                    }
                    intent.putParcelableArrayListExtra("list", mList);
                    // Position 0 is what a header tap sends, so cells are offset by one; the third
                    // cell, at position 2, sends 3.
                    intent.putExtra("position", position + 1);
                    startActivity(intent);
                }
            });
            return view;
        }
    }
}
