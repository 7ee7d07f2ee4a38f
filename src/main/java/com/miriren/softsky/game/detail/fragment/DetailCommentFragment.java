/*
 * Shows a game's comments in a pinned-section list, with loading and paging run by the
 * StickHeaderPagerLoadingFragment base class. The game id comes from the hosting activity's "id"
 * intent extra. onCreateBuilder builds the list request, onRequest sets its page before each call,
 * and the callback from createCallBackForType passes results to setDataList or steps the page back
 * on failure. A tab listener on the adapter stores the chosen tab in mBuilderType, which
 * getBuilderType returns to the base class. Vote and praise helpers send their requests to one
 * shared callback.
 */
package com.miriren.softsky.game.detail.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.AppUtils;
import com.miriren.softsky.apps.DisplayUtils;
import com.miriren.softsky.base.BaseHolderAdapter;
import com.miriren.softsky.base.StickHeaderPagerLoadingFragment;
import com.miriren.softsky.game.bean.CommentBean;
import com.miriren.softsky.game.bean.GamePaiseBean;
import com.miriren.softsky.game.detail.adapter.CommentAdapter;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.BzHttp;
import com.miriren.softsky.http.bzhttp.HibernateCallback;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;
import com.miriren.softsky.http.bzhttp.request.PostFormBuilder;
import com.miriren.softsky.ui.custom.MyTabHost;
import com.miriren.softsky.user.UserManager;
import com.miriren.softsky.widget.view.PinnedSectionListView;

import java.util.List;

public class DetailCommentFragment extends StickHeaderPagerLoadingFragment<CommentBean> {
    /**
     * Selected comment tab, 0 until a tab is picked; onCreateBuilder adds the phone model only
     * when this is 1.
     */
    private int mBuilderType;
    private ProgressBar mProgress;
    private TextView mGood;
    private TextView mBad;
    private View mForeGround;
    private View mDoGood;
    private View mDoBad;
    private MyTabHost mTab;

    @Override
    public GetBuilder onCreateBuilder(int builderType) {
        GetBuilder builder = new GetBuilder();
        builder.baseUrl("http://gateway.example/v3/").method("comment/l");
        // The uid is added only for a logged-in user, so anonymous requests carry just the game id
        // and page.
        if (UserManager.getInstance().checkLogin()) {
            builder.put("uid", UserManager.getInstance().getUser().getWww_uid());
        }
        String id = getActivity().getIntent().getStringExtra("id");
        builder.put("game_id", id);
        // Starting page; onRequest overwrites it before each load.
        builder.put("page", 1);
        // Any builder type other than 1 sends no extra filter, so it behaves like type 0.
        switch (builderType) {
            case 0:
                break;
            case 1:
                builder.put("phone_model", AppUtils.getPhone_model());
                break;
        }
        return builder;
    }

    @Override
    public int getBuilderType(int order, RefreshType refreshType) {
        return mBuilderType;
    }

    @Override
    public ListView createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final PinnedSectionListView pinnedListView = new PinnedSectionListView(getActivity());
        //disable horizontal scrollbar
        pinnedListView.setHorizontalScrollBarEnabled(false);
        //disable vertical scrollbar
        pinnedListView.setVerticalScrollBarEnabled(false);
        // The pin offset is 80dp, the same threshold onScroll compares a section's top against.
        pinnedListView.setPinMarginTop(DisplayUtils.dip2px(getActivity(), 80));
        pinnedListView.setDivider(null);
        pinnedListView.setDelegateOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Returns -1 when no section header is visible. Otherwise its adapter position is
                // converted to a child index relative to the first visible item: a section at
                // position 7 with firstVisibleItem 5 is child 2. Each branch below sets
                // mForeGround to GONE.
                int firstVisibleSectionPosition = pinnedListView.findFirstVisibleSectionPosition(firstVisibleItem, visibleItemCount);
                if (firstVisibleSectionPosition > -1) {
                    View selection = view.getChildAt(firstVisibleSectionPosition - firstVisibleItem);
                    int top = selection.getTop();
                    if (top < DisplayUtils.dip2px(getActivity(), 80)) {
                        mForeGround.setVisibility(View.GONE);
                    } else {
                        mForeGround.setVisibility(View.GONE);
                    }
                } else {
                    mForeGround.setVisibility(View.GONE);
                }
            }
        });
        return pinnedListView;
    }

    @Override
    public View onCreateForeground(LayoutInflater inflater) {
        // Keeps the inflated view in mForeGround for the scroll listener to set its visibility,
        // and hands null back to the base class.
        mForeGround = inflater.inflate(R.layout.fragment_comment_foreground, null);
        return null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void doGood() {
        // Posts a "good" vote for the current game; uid is sent only when logged in, and the reply
        // goes to praisecallback.
        PostFormBuilder builder = new PostFormBuilder("http://gateway.example/v3/", "game/g");
        String id = getActivity().getIntent().getStringExtra("id");
        builder.put("game_id", id);
        builder.put("good_type", "good");
        if (UserManager.getInstance().checkLogin()) {
            builder.put("uid", UserManager.getInstance().getUser().getWww_uid());
        }
        BzHttp.create(getActivity()).post(builder).execute(praisecallback);
    }

    private void doBad() {
        // Same request as doGood except good_type is "bad".
        PostFormBuilder builder = new PostFormBuilder("http://gateway.example/v3/", "game/g");
        String id = getActivity().getIntent().getStringExtra("id");
        builder.put("game_id", id);
        builder.put("good_type", "bad");
        if (UserManager.getInstance().checkLogin()) {
            builder.put("uid", UserManager.getInstance().getUser().getWww_uid());
        }
        BzHttp.create(getActivity()).post(builder).execute(praisecallback);
    }

    private void requestPraise() {
        // Reads praise data for the game with a GET and shares praisecallback with the two vote
        // posts.
        GetBuilder builder = new GetBuilder().baseUrl("http://gateway.example/v3/").method("game/gt");
        String id = getActivity().getIntent().getStringExtra("id");
        builder.put("game_id", id);
        BzHttp.create(getActivity()).get(builder).execute(praisecallback);
    }

    HibernateCallback<GamePaiseBean> praisecallback = new HibernateCallback<GamePaiseBean>() {
        @Override
        public void onSuccess(SuccessResponse<GamePaiseBean> response) {
        }

        @Override
        public void onFailed(ErrorResponse response) {
            // isMenuVisible limits the error toast to the fragment currently shown, so pages
            // hidden in a pager stay silent.
            if (isMenuVisible()) {
                Toast.makeText(getActivity(), response.msg(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onRequest(GetBuilder builder, int builderType, RefreshType refreshType) {

        // Loading more advances the page, for example 2 to 3; every other refresh type restarts at
        // page 1.
        if (refreshType == RefreshType.REFRESH_TYPE_UP) {
            int page = builder.getInt("page") + 1;
            builder.put("page", page);
        } else{
          builder.put("page", 1);
        }
    }

    @Override
    protected BaseHolderAdapter<CommentBean, ?> onCreateAdapter() {
        CommentAdapter commentAdapter = new CommentAdapter(getActivity(), this, getScrollView());
        commentAdapter.setOnTabSelectListener(new MyTabHost.OnTabSelectedListener() {
            @Override
            public void onTabSelect(View v, int position) {
                // The old tab's comments are cleared first, and mBuilderType is set before request
                // so getBuilderType returns the new tab for this load.
                getAdapter().setDatas(null);
                mBuilderType = position;
                request(RefreshType.REFRESH_TYPE_DOWN);
            }
        });
        return commentAdapter;
    }

    @Override
    protected CallBack createCallBackForType(final int builderType) {
        return new CallBack<CommentBean>() {
            @Override
            public void success(SuccessResponse<List<CommentBean>> response, int builderType, RefreshType REFRESH_TYPE) {
                List<CommentBean> body = response.body();
                setDataList(body);
            }

            @Override
            public void failed(ErrorResponse response) {
                Log.e("", "");
                // Steps the page back after a failed load so the next load-more asks for the same
                // page again: a failure on page 3 leaves 2, and the next up-refresh raises it to
                // 3. Page 1 is never lowered.
                int page = getBuilder(builderType).getInt("page");
                if (page > 1) {
                    getBuilder(builderType).put("page", --page);
                }
            }
        };
    }

    @Override
    public int getHeaderStartScrollPosition() {
        // Converts the 96.666dp header scroll start to pixels for the current screen density.
        return DisplayUtils.dip2px(getActivity(), 96.666f);
    }
}
