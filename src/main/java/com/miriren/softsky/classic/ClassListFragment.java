/*
 * Shows a paged game list that is narrowed through a three-tab drop-down filter menu. There are
 * two ways in: with a category list "body" in the intent extras, or without one, in which case
 * "typeIndex" chooses the list variant and the categories may be fetched from the network. Filter
 * state lives in the FilterUrl singleton rather than in fields. Menu setup, the menu adapter and
 * the filter grid write it, and onRequest reads it back to rebuild every query parameter on a
 * pull-down refresh. The menu can only be built once body is known, because the first tab's title
 * and adapter read it; onDestroyView resets the singleton.
 */
package com.miriren.softsky.classic;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.baiiu.filter.DropDownMenu;
import com.baiiu.filter.interfaces.OnFilterDoneListener;
import com.miriren.softsky.R;
import com.miriren.softsky.base.PagerLoadingWithBuilderFragment;
import com.miriren.softsky.classic.bean.ClassicBean;
import com.miriren.softsky.classic.entity.FilterUrl;
import com.miriren.softsky.classic.view.betterDoubleGrid.BetterDoubleGridView;
import com.miriren.softsky.game.base.PagerLoadingGameListFragment;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.BzHttp;
import com.miriren.softsky.http.bzhttp.HibernateListCallback;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;
import com.miriren.softsky.widget.view.refreshview.VRefreshParent;

import java.util.ArrayList;
import java.util.List;

public class ClassListFragment extends PagerLoadingGameListFragment implements OnFilterDoneListener {
    private ListView mListView;
    private View mContentView;
    private VRefreshParent mVRefresh;
    DropDownMenu dropDownMenu;
    private ArrayList<ClassicBean> body;

    /**
     * The single entry shown as the top row of the filter grid built in createBetterDoubleGrid.
     */
    private String[] pojieItem = {"精品"};
    private Button btn_New;


    /**
     * Id of the chosen category, copied into FilterUrl.firstListPositionID, which is the copy
     * onRequest and getFilterData actually read.
     */
    private int class_id;
    /**
     * Index into body of the category that was opened; it picks the first tab's title and the
     * "BT专区"/"网络游戏" check.
     */
    private int firstListPosition;
    private boolean isParentID;//是否为一级分类

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {

        mContentView = inflater.inflate(R.layout.fragment_classic_list, null);
        mListView = (ListView) mContentView.findViewById(R.id.fragment_listview);
        mVRefresh = (VRefreshParent) mContentView.findViewById(R.id.fragment_listview_swipe);
        dropDownMenu = (DropDownMenu) mContentView.findViewById(R.id.dropDownMenu);
        btn_New = (Button) mContentView.findViewById(R.id.btn_new);


        setContentView(mListView, mVRefresh);


        // A "body" extra marks the category path; without it the list variant comes from
        // "typeIndex".
        if (getActivity().getIntent().getExtras().get("body") != null) {
            body = (ArrayList<ClassicBean>) getActivity().getIntent().getExtras().get("body");
            class_id = getActivity().getIntent().getIntExtra("class_id", 0);
            FilterUrl.instance().firstListPositionID = class_id;

            firstListPosition = getActivity().getIntent().getIntExtra("position", 0);

            // The field's own default, false, is used when the extra is absent, so a missing flag
            // means the id is sent as second_id.
            isParentID = getActivity().getIntent().getBooleanExtra("isParent", isParentID);
            FilterUrl.instance().isParentID = isParentID;

            // The titles "BT专区" and "网络游戏" set firstListType 1 and game_type 3; any other title
            // sets 0 and 2. onRequest sends game_type only when it is 2, so these two categories
            // go out without it.
            if (!body.get(firstListPosition).getLl_title().equals("BT专区") && !body.get(firstListPosition).getLl_title().equals("网络游戏")) {
                FilterUrl.instance().firstListType = 0;
                FilterUrl.instance().game_type = 2;
            } else {
                FilterUrl.instance().firstListType = 1;
                FilterUrl.instance().game_type = 3;
                if (body.get(firstListPosition).getLl_title().equals("BT专区")) {
                    btn_New.setVisibility(View.VISIBLE);
                }
            }
            initView();
        } else {
            // Only value 3 reveals the new-server button. Value 4 hides the first menu tab and
            // skips getListData, so on that path initView never runs and no menu adapter is set.
            FilterUrl.instance().entry_type = getActivity().getIntent().getIntExtra("typeIndex", 0);
            if (FilterUrl.instance().entry_type == 3) {
                btn_New.setVisibility(View.VISIBLE);
            }
            if (FilterUrl.instance().entry_type == 4) {
                dropDownMenu.getChildAt(0).setVisibility(View.GONE);
            } else getListData();
        }

        // The button always opens NewServerActivity, whichever path made it visible.
        btn_New.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewServerActivity.class);
                startActivity(intent);
            }
        });

        return mContentView;
    }

    /*
    * 获取一级目录集合
    */
    private void getListData() {

        // Used only on the path without a "body" extra. A non-null result becomes body and builds
        // the menu; a null body leaves the menu unbuilt, and a failure only shows a toast.
        GetBuilder mBuilder = new GetBuilder().baseUrl("http://gateway.example/v3/").method("class/gcc");
        BzHttp.create(getActivity())
                .list(mBuilder)
                .execute(new HibernateListCallback<ClassicBean>() {
                    @Override
                    public void onSuccess(SuccessResponse<List<ClassicBean>> response) {
                        if (response.body() != null) {
                            body = (ArrayList<ClassicBean>) response.body();
                            initView();
                        }
                    }

                    @Override
                    public void onFailed(ErrorResponse response) {
                        makeToastShort(response.msg());
                    }
                });
    }



    @Override
    public GetBuilder onCreateBuilder(int builderType) {
        // Only the endpoint is fixed here; onRequest fills in or advances all query parameters on
        // this builder.
        GetBuilder buider = new GetBuilder().baseUrl("http://gateway.example/v3/")
                .method("game/l");
        return buider;
    }

    @Override
    protected boolean onFaild(ErrorResponse response, GetBuilder builder, PagerLoadingWithBuilderFragment.RefreshType REFRESH_TYPE) {
        // Undoes the page increment from onRequest so the next load-more asks for the same page
        // again. For example, if page 3 fails, the builder goes back to 2 and the next attempt
        // requests 3. Page 1 is never lowered.
        if (builder.getInt("page") > 1) {
            int page = builder.getInt("page") - 1;
            builder.put("page", page);
        }
        return false;
    }

    @Override
    public void onRequest(GetBuilder builder, int builderType, PagerLoadingWithBuilderFragment.RefreshType refreshType) {
        // A pull-down wipes every parameter and starts again at page 1. entry_type 1 to 5 each add
        // one flag; any other value, such as 0, filters by category id instead.
        if (refreshType == PagerLoadingWithBuilderFragment.RefreshType.REFRESH_TYPE_DOWN) {
            builder.removeAll();
            builder.put("page", 1);
            if (FilterUrl.instance().entry_type == 1) {
                builder.put("check_size", 1);
            } else if (FilterUrl.instance().entry_type == 2) {
                builder.put("lmtype", 1);
            } else if (FilterUrl.instance().entry_type == 3) {
                builder.put("bt_game", 1);
            } else if (FilterUrl.instance().entry_type == 4) {
                builder.put("tencent_game", 1);
            } else if (FilterUrl.instance().entry_type == 5) {
                builder.put("crack", 1);
            } else {
                // A top-level category is sent as class_id and a subcategory as second_id, with
                // the same stored id in both cases.
                if (FilterUrl.instance().isParentID) {
                    builder.put("class_id", FilterUrl.instance().firstListPositionID);
                } else {
                    builder.put("second_id", FilterUrl.instance().firstListPositionID);
                }
            }

            if (FilterUrl.instance().game_type == 2) {
                builder.put("game_type", FilterUrl.instance().game_type);
            }

            builder.put("commend", FilterUrl.instance().commend);
            builder.put("order_column", FilterUrl.instance().order_colum);
            builder.put("order", "desc");
            // Joins the selected tags into one keyword string. For a string form such as "[a, b]",
            // each comma becomes a full-width comma and the first and last characters are dropped,
            // giving "a， b".
            String key_word = FilterUrl.instance().Tags.toString().replace(",", "，");
            key_word = key_word.substring(1, key_word.length() - 1);
            builder.put("key_word", key_word);
        } else {
            // Load-more keeps the filter parameters from the last pull-down and only moves the
            // page forward by one.
            int page = builder.getInt("page") + 1;
            builder.put("page", page);
        }
    }


    private void initView() {

        // Builds the menu first, because getFilterData checks FilterUrl.firstListTitle, which
        // initFilterDropDownView sets.
        initFilterDropDownView();
        getFilterData();

    }

    /*
    * filter listView数据初始化
    * */
    private void initFilterDropDownView() {

        String[] titleList = new String[3];

        // When entry_type is non-zero the first tab reads "全部分类"; otherwise it shows the title of
        // the opened category from body.
        titleList[0] = FilterUrl.instance().entry_type != 0 ? "全部分类" : body.get(firstListPosition).getLl_title();
        titleList[1] = "默认排序";
        titleList[2] = "筛选";

        FilterUrl.instance().firstListTitle = titleList[0];

        // Passing this fragment as the listener routes menu selections back to onFilterDone.
        DropMenuAdapter dropMenuAdapter = new DropMenuAdapter(getActivity(), titleList, body, this);
        dropDownMenu.setMenuAdapter(dropMenuAdapter);
    }


    /**
     * 筛选项选中后，更新菜单标题并刷新列表
     */
    @Override
    public void onFilterDone(int position, String positionTitle, String urlValue) {
        // Tab 0 is the category tab. Picking there shows the new-server button only for "BT专区",
        // resets entry_type to 0 so the next request filters by category id, and reloads the tag
        // grid for the new category.
        if (position == 0 && FilterUrl.instance().positionTitle.equals("BT专区")) {
            btn_New.setVisibility(View.VISIBLE);
        } else if (position == 0) btn_New.setVisibility(View.GONE);

        if (position == 0) {
            FilterUrl.instance().entry_type = 0;
            getFilterData();
        }

        // Tab 2, the tag grid, keeps its indicator text; the other tabs show the title recorded in
        // FilterUrl.
        if (position != 2) {
            dropDownMenu.setPositionIndicatorText(FilterUrl.instance().position, FilterUrl.instance().positionTitle);
        }
        dropDownMenu.close();
        // Every selection closes the menu and reloads from page 1 with the new filter state.
        request(PagerLoadingWithBuilderFragment.RefreshType.REFRESH_TYPE_DOWN);
    }


    private void getFilterData() {
        GetBuilder buider = new GetBuilder()
                .baseUrl("http://gateway.example/v3/")
                .method("game/t");
        // Fills tab 2 with either an empty view or a grid of tags. "BT专区", or entry_type 3, gets
        // an empty view and no request. entry_type 1, 2, 4 and 5 query with purpose_type only. Any
        // other value also sends the category id, as class_id or second_id. The title check runs
        // before any entry_type check.
        if (FilterUrl.instance().firstListTitle.equals("BT专区")) {
            dropDownMenu.setPositionView(2, new View(getActivity()), 140);
        } else if (FilterUrl.instance().entry_type == 1
                || FilterUrl.instance().entry_type == 2 || FilterUrl.instance().entry_type == 4
                || FilterUrl.instance().entry_type == 5) {
            buider.put("purpose_type", FilterUrl.instance().purpose_type);
            BzHttp.create(getActivity())
                    .list(buider)
                    .execute(new HibernateListCallback<String>() {
                        @Override
                        public void onSuccess(SuccessResponse<List<String>> response) {
                            if (response.body() != null) {
                                dropDownMenu.setPositionView(2, createBetterDoubleGrid(response.body()), 140);
                            }
                        }

                        @Override
                        public void onFailed(ErrorResponse response) {
                            // On a failed request the tab still gets an empty view, so it is never
                            // left unset.
                            dropDownMenu.setPositionView(2, new View(getActivity()), 140);
                            Log.d("TAG", "msg: " + response.msg());
                        }
                    });

        } else if (FilterUrl.instance().entry_type == 3) {
            dropDownMenu.setPositionView(2, new View(getActivity()), 140);
        } else {
            if (FilterUrl.instance().isParentID) {
                buider.put("class_id", FilterUrl.instance().firstListPositionID);
            } else {
                buider.put("second_id", FilterUrl.instance().firstListPositionID);
            }
            buider.put("purpose_type", FilterUrl.instance().purpose_type);
            BzHttp.create(getActivity())
                    .list(buider)
                    .execute(new HibernateListCallback<String>() {
                        @Override
                        public void onSuccess(SuccessResponse<List<String>> response) {
                            if (response.body() != null) {
                                dropDownMenu.setPositionView(2, createBetterDoubleGrid(response.body()), 140);
                            }
                        }

                        @Override
                        public void onFailed(ErrorResponse response) {
                            dropDownMenu.setPositionView(2, new View(getActivity()), 140);
                            Log.d("TAG", "msg: " + response.msg());
                        }
                    });

        }
    }




    private BetterDoubleGridView createBetterDoubleGrid(List<String> body) {

        // The grid's top row is the fixed pojieItem list and its bottom row is the fetched tags,
        // both copied into new lists. The grid reports picks to this fragment's onFilterDone.
        List<String> phases = new ArrayList<>();
        for (int i = 0; i < pojieItem.length; i++) {
            phases.add(pojieItem[i]);
        }

        List<String> areas = new ArrayList<>();

        for (int i = 0; i < body.size(); i++) {
            areas.add(body.get(i));
        }

        return new BetterDoubleGridView(getContext())
                .setmTopGridData(phases)
                .setmBottomGridList(areas)
                .setOnFilterDoneListener(this)
                .build();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resets the shared filter state so the next list opened starts from defaults rather than
        // this screen's selections.
        FilterUrl.instance().clear();
    }
}
