/*
 * Shows the category index: a header row of horizontal shortcut icons above a vertical list of
 * category cards, where each card holds a grid of subcategory names. onDataInit starts two
 * separate requests. The category request fills three lists indexed by card position (child
 * counts, titles, heights in pixels) and then sets MyAdapter. The menu request fills the header.
 * Clicking a card title or a subcategory opens the class list, passing the full category list, the
 * card position and an id.
 */
package com.miriren.softsky.classic;

import android.graphics.Color;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.apps.BitmapLoader;
import com.miriren.softsky.apps.DisplayUtils;
import com.miriren.softsky.base.BaseUIFragment;
import com.miriren.softsky.base.FamiliarRecyclerView;
import com.miriren.softsky.classic.bean.ClassicBean;
import com.miriren.softsky.find.bean.FindMenuBean;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.BzHttp;
import com.miriren.softsky.http.bzhttp.HibernateListCallback;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ClassicTabFragment extends BaseUIFragment {
    private View mContentView;

    private FamiliarRecyclerView mRecylerView;
    private FamiliarRecyclerView headRecyleView;
    private View headView;
    private MyAdapter mAdapter;
    private CommonAdapter mComAdapter;


    /**
     * Number of subcategories for each card; it also serves as the item count of that card's inner
     * grid.
     */
    private List<Integer> mItemSize;

    private List<Integer> mViewHeights;//每个Item的高度

    /**
     * Card titles, filled in the same order as mItemSize and mViewHeights so one position indexes
     * all three.
     */
    private List<String> mDatas;

    /**
     * Kept for the click handlers, which pass the whole category list on to the class-list screen.
     */
    private ArrayList<ClassicBean> body;

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        mContentView = inflater.inflate(R.layout.fragment_classic_index, null);
        mRecylerView = (FamiliarRecyclerView) mContentView.findViewById(R.id.classic_recycler_view);

        // Inflated without a parent and attached to the main list through addHeaderView below.
        headView = inflater.inflate(R.layout.item_classic_index_header, null);

        headRecyleView = (FamiliarRecyclerView) headView.findViewById(R.id.classic_head_recycler_view);

        mRecylerView.setItemAnimator(new DefaultItemAnimator());

        // The shortcut menu scrolls sideways inside the header.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        headRecyleView.setLayoutManager(linearLayoutManager);

        // Created empty here; reFreshUI appends one entry per category to each list.
        mDatas = new ArrayList<>();
        mViewHeights = new ArrayList<>();
        mItemSize = new ArrayList<>();
        mRecylerView.addHeaderView(headView);

        return mContentView;
    }


    @Override
    public void onRenew() {

    }

    @Override
    protected void onDataInit() {
        setLoadingView(false);
        // The two requests are independent, and either may finish first.
        getListData();
        getMenuData();
    }

    /*
    * 获取一级目录集合
    */
    private void getListData() {
        GetBuilder mBuilder = new GetBuilder().baseUrl("http://gateway.example/v3/").method("class/gcc");
        BzHttp.create(getActivity())
                .list(mBuilder)
                .execute(new HibernateListCallback<ClassicBean>() {
                    @Override
                    public void onSuccess(SuccessResponse<List<ClassicBean>> response) {
                        if (response.body() != null) {
                            // Builds the cards before body is assigned; body is read only later,
                            // inside click handlers.
                            reFreshUI(response);
                            body = (ArrayList<ClassicBean>) response.body();
                        }
                    }

                    @Override
                    public void onFailed(ErrorResponse response) {
                        makeToastShort(response.msg());
                    }
                });
    }


    /*
    * 更新Item布局,数据
    * */

    private void reFreshUI(SuccessResponse<List<ClassicBean>> response) {
        // Child counts are gathered in a first loop because the height computed in the second loop
        // reads mItemSize.get(i).
        int size = response.body().size();
        for (int i = 0; i < size; i++) {
            mItemSize.add(response.body().get(i).getChild().size());
        }

        for (int i = 0; i < size; i++) {
            mDatas.add(response.body().get(i).getLl_title());
            // Two subcategories fit per row at 30dp each, plus 65dp for the title. For example, 5
            // children give ceil(5 / 2.0) = 3 rows, so the height is 3 × 30dp + 65dp = 155dp,
            // converted to pixels.
            mViewHeights.add((int) Math.ceil(mItemSize.get(i) / 2.0) * DisplayUtils.dip2px(getActivity(), 30f) + DisplayUtils.dip2px(getActivity(), 65f));
        }

        mAdapter = new MyAdapter(response.body());
        mRecylerView.setAdapter(mAdapter);
    }



    /*
    * 顶部菜单
    **/
    private void reFreshHeader(List<FindMenuBean> body) {
        // The header adapter is also kept in mComAdapter.
        headRecyleView.setAdapter(mComAdapter = new CommonAdapter<FindMenuBean>(getActivity(), R.layout.item_recyclerview_find_munu, body) {
            @Override
            protected void convert(ViewHolder holder, final FindMenuBean findMenuBean, int position) {
                ImageView icon = holder.getView(R.id.iv_find_menu_image);
                View item = holder.getView(R.id.view_item_find_menu);
                BitmapLoader.with(getActivity())
                        .load(findMenuBean.getIcon())
                        .error(R.drawable.icon_logo_gray)
                        .loading(R.drawable.icon_logo_gray)
                        .into(icon);
                holder.setText(R.id.tv_find_menu_text, findMenuBean.getName());
                //设置跳转数据
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Menu ids 7, 8, 9 and 10 open the class list without a category body,
                        // passing 1, 2, 3 and 4 respectively; any other id does nothing on click.
                        switch (findMenuBean.getId()) {
                            case 7:
                                ActivityHelper.startClassListActivityWithoutBody(getActivity(), 1);
                                break;
                            case 8:
                                ActivityHelper.startClassListActivityWithoutBody(getActivity(), 2);
                                break;
                            case 9:
                                ActivityHelper.startClassListActivityWithoutBody(getActivity(), 3);
                                break;
                            case 10:
                                ActivityHelper.startClassListActivityWithoutBody(getActivity(), 4);
                                break;
                        }
                    }
                });
            }
        });
    }

    /*
    * 获取顶部菜单栏
    * */
    private void getMenuData() {
        // Fixed query: status 0, fid 4, ascending by id.
        GetBuilder buider = new GetBuilder().baseUrl("http://gateway.example/v3/")
                .method("topmodel/gtml")
                .put("status", "0")
                .put("order", "asc")
                .put("order_column", "id")
                .put("fid", "4");
        BzHttp.create(getActivity())
                .list(buider)
                .execute(new HibernateListCallback<FindMenuBean>() {
                    @Override
                    public void onSuccess(SuccessResponse<List<FindMenuBean>> response) {
                        if (response.body() != null) {
                            reFreshHeader(response.body());
                        }
                    }

                    @Override
                    public void onFailed(ErrorResponse response) {
                        // A failure is only logged, so the header row stays empty.
                        Log.e("TAG", "error_" + response.msg());
                    }
                });
    }

    /*
    * 主体内容
    * */
    class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {
        List<ClassicBean> classicList;

        public MyAdapter(List<ClassicBean> body) {
            classicList = body;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_classic_index_grid, parent, false));
        }

        @Override
        public int getItemCount() {
            return classicList.size();
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {

            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // Each card's height comes from its subcategory count, precomputed in reFreshUI.
            lp.height = mViewHeights.get(position);//每个Item限定固定的高度
            holder.mTvTxt.setText(mDatas.get(position));
            // Spaces are removed before parsing; Color.parseColor throws IllegalArgumentException
            // for a string it cannot read.
            holder.mTvTxt.setTextColor(Color.parseColor(classicList.get(position).getColor().replaceAll(" ", "")));
            BitmapLoader.with(getActivity())
                    .load(classicList.get(position).getIcon())
                    .error(R.drawable.icon_logo_gray)
                    .loading(R.drawable.icon_logo_gray)
                    .into(holder.mImg);

            //position表明是第几个Item
            MyGridAdapter myGridAdapter = new MyGridAdapter(position, classicList.get(position).getChild());
            holder.mFamiliarRecyclerView.setAdapter(myGridAdapter);
            holder.mFamiliarRecyclerView.setOnItemClickListener(myGridAdapter);

            holder.mItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The title opens the list for the top-level category: its own id, with true.
                    ActivityHelper.startClassListActivity(getActivity(), body, position, body.get(position).getId(), true);
                }
            });
        }

    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mTvTxt;//列表名字
        ImageView mImg;//列表icon
        FamiliarRecyclerView mFamiliarRecyclerView;
        View mItemLayout;

        public MyViewHolder(View view) {
            super(view);
            mTvTxt = (TextView) view.findViewById(R.id.item_classic_index_title);
            mImg = (ImageView) view.findViewById(R.id.img_title);
            mFamiliarRecyclerView = (FamiliarRecyclerView) view.findViewById(R.id.item_classic_index_recylerview);
            mItemLayout = view.findViewById(R.id.ly_title);
        }

    }


    /*
   * 每一个具体内容布局
   * */
    class MyGridAdapter extends RecyclerView.Adapter<MyGridViewHolder> implements FamiliarRecyclerView.OnItemClickListener {
        /**
         * Position of the owning card in the outer list; the position parameter of
         * onBindViewHolder shadows it and is the child index instead.
         */
        int position;
        List<ClassicBean.ChildBean> childList;

        public MyGridAdapter(int position, List<ClassicBean.ChildBean> child) {
            this.position = position;
            this.childList = child;
        }


        @Override
        public MyGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyGridViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_classic_index_grid_item, parent, false));
        }

        @Override
        public int getItemCount() {
            // Reads the count from mItemSize rather than childList; reFreshUI filled it with the
            // size of this same child list.
            return mItemSize.get(position);
        }

        @Override
        public void onBindViewHolder(MyGridViewHolder holder, int position) {
            android.view.ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // The 30dp row height matches the per-row value used in the card height formula.
            lp.height = DisplayUtils.dip2px(getActivity(), 30f);//每个小Item的高度
            holder.mTvTxt.setText(childList.get(position).getLl_title());
        }

        @Override
        public void onItemClick(FamiliarRecyclerView familiarRecyclerView, View view, int childPosition) {
            // A subcategory click passes the owning card's position together with the child's id,
            // with false marking it as a subcategory.
            ActivityHelper.startClassListActivity(getActivity(), body, position, childList.get(childPosition).getId(), false);
        }
    }



    class MyGridViewHolder extends RecyclerView.ViewHolder {

        TextView mTvTxt;

        public MyGridViewHolder(View itemView) {
            super(itemView);
            mTvTxt = (TextView) itemView.findViewById(R.id.tv_txt);
        }
    }



}
