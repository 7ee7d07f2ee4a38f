/*
 * Shows a paged, pull-to-refresh list of favorited forum threads and lets each one be removed.
 * onDataInit builds the adapter and sends the first request. Pull-down resets the page to 1, while
 * pull-up and renew fetch the page after the last one loaded. Each successful response fills the
 * shared datas list, which CollectAdapter reads directly, and then advances page. A menu supplied
 * from outside toggles isEditState, which getView reads to show or hide each row's delete button;
 * a delete goes through cancelCollect and removes the row only after the server reports success.
 */
package com.miriren.softsky.user.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.BitmapLoader;
import com.miriren.softsky.base.BaseFragmentActivity;
import com.miriren.softsky.base.ListViewRefreshFragment;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.BzHttp;
import com.miriren.softsky.http.bzhttp.HibernateCallback;
import com.miriren.softsky.http.bzhttp.HibernateListCallback;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;
import com.miriren.softsky.user.UserManager;
import com.miriren.softsky.user.bean.MineCollectBean;

import java.util.ArrayList;
import java.util.List;

public class MineCollectFragment extends ListViewRefreshFragment {
    private CollectAdapter adapter;
    private View header;
    private BaseFragmentActivity.Menu menu;
    /**
     * Next page to request. It starts at 1 and only a successful load increments it, so a failed
     * pull-up asks for the same page again.
     */
    private int page = 1;
    private List<MineCollectBean> datas = new ArrayList<>();
    /**
     * While true, every row drawn by getView shows its delete button.
     */
    private boolean isEditState = false;

    /**
     * The click handler calls adapter.notifyDataSetChanged(), so it relies on onDataInit having
     * created the adapter first. It returns this so the call can be chained.
     */
    public MineCollectFragment setRightMenu(final BaseFragmentActivity.Menu menu) {
        this.menu = menu;
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEditState) {
                    isEditState = false;
                    // The label switches between "编辑" and "完成" to match the state just entered.
                    menu.getTextView().setText("编辑");
                } else {
                    isEditState = true;
                    menu.getTextView().setText("完成");
                }
                // Redrawing the visible rows makes getView read isEditState again and flip each
                // delete button.
                adapter.notifyDataSetChanged();
            }
        });
        return this;
    }

    @Override
    public void onRenew() {
        request();
    }

    @Override
    protected void onDataInit() {
        adapter = new CollectAdapter();
        if (header != null) {
            addHeaderView(header);
        }
        setAdapter(adapter);

        request();
    }

    @Override
    protected void onPullDown() {
        // With page back at 1, onSuccess clears datas, so the refreshed first page replaces the
        // old rows instead of being appended to them.
        page = 1;
        request();
    }

    private void request() {
        // The favorites shown belong to the user id passed in the host activity's intent under
        // "authorid", not to the logged-in user looked up in cancelCollect.
        String bbs_uid = getActivity().getIntent().getStringExtra("authorid");

        GetBuilder pBuilder = new GetBuilder()
                .baseUrl("http://gateway.example/v3/")
                .method("bbs/ctl")
                .put("mod", "space")
                .put("do", "favorite")
                .put("uid", bbs_uid)
                .put("type", "thread")
                .put("page", page);

        BzHttp.create(getActivity())
                .list(pBuilder)
                .execute(new HibernateListCallback<MineCollectBean>() {
                    @Override
                    public void onSuccess(SuccessResponse<List<MineCollectBean>> response) {
                        // a first-page result replaces the list instead of appending to it
                        if (page == 1 && datas != null) {
                            datas.clear();
                        }
                        if (response.body().size() > 0) {
                            if (datas == null) {
                                datas = response.body();
                            }
                            datas.addAll(response.body());
                        }
                        adapter.notifyDataSetChanged();
                        setLoadingView(false);
                        setCompeleteRefresh();
                        setCompeleteLoading();
                        // For example, after page 1 loads, page becomes 2, so the next pull-up
                        // asks for page 2 until a pull-down sets it back to 1.
                        page++;
                    }

                    @Override
                    public void onFailed(ErrorResponse response) {
                        // The empty view appears only when nothing is loaded yet; rows already on
                        // screen stay after a failed load.
                        if (datas.size() == 0) {
                            setNothing(false);
                        }
                        setCompeleteRefresh();
                        setCompeleteLoading();
                    }
                });
    }

    @Override
    protected void onPullUp() {
        request();
    }

    /**
     * Deletion is sent with the logged-in user's bbs uid and the favorite's favid. The caller's
     * callback decides what happens to the list afterwards.
     */
    public void cancelCollect(String collectId, final HibernateCallback<String> result) {
        String bbs_uid = UserManager.getInstance().getUser().getBbs_uid();
        GetBuilder pBuilder = new GetBuilder()
                .baseUrl("http://gateway.example/v3/")
                .method("bbs/cc")
                .put("uid", bbs_uid)
                .put("favid", collectId)
                .put("ac", "favorite")
                .put("op", "delete")
                .put("mod", "spacecp");
        BzHttp.create(getActivity())
                .get(pBuilder)
                .execute(result);
    }

    public class CollectAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datas != null ? datas.size() : 0;
        }

        @Override
        public MineCollectBean getItem(int position) {
            // Returns null for an empty list or a position past the end instead of throwing.
            return datas.size() > 0 && position < datas.size() ? datas.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The bean is captured here so the delete handler bound below removes exactly this
            // item, even if the row view is later reused for another position.
            final MineCollectBean mineCollectBean = datas.get(position);
            ViewHolder holder;
            if (convertView == null) {
                // Rows are inflated once and then reused through the ViewHolder stored in the
                // view's tag.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.my_shoucang_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (isEditState) {
                holder.delBtn.setVisibility(View.VISIBLE);
            } else {
                holder.delBtn.setVisibility(View.GONE);
            }
            holder.update(position, mineCollectBean);

            return convertView;
        }

        class ViewHolder {

            public View rootView;

            public TextView shouCangTitleTxt;

            public TextView shouCangTxt;

            public ImageView zhuTiIcon;

            public TextView shouCangClassicTxt;

            public TextView delBtn;

            public ViewHolder(View rootView) {
                this.rootView = rootView;
                this.shouCangTitleTxt = (TextView) rootView.findViewById(R.id.shouCangTitleTxt);
                this.shouCangTxt = (TextView) rootView.findViewById(R.id.shouCangTxt);
                this.zhuTiIcon = (ImageView) rootView.findViewById(R.id.zhuTiIcon);
                this.shouCangClassicTxt = (TextView) rootView.findViewById(R.id.shouCangClassicTxt);
                this.delBtn = (TextView) rootView.findViewById(R.id.delBtn);
            }

            public void update(final int position, final MineCollectBean mineCollectBean) {
                shouCangTitleTxt.setText(mineCollectBean.getTitle());
                shouCangTxt.setText(mineCollectBean.getIntro());
                shouCangClassicTxt.setText(mineCollectBean.getFname());
                // The same gray logo is shown while the forum icon loads and when it fails to
                // load.
                BitmapLoader.with(getContext())
                        .load(mineCollectBean.getForum_icon())
                        .loading(R.drawable.icon_logo_gray)
                        .error(R.drawable.icon_logo_gray)
                        .into(zhuTiIcon);

                delBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelCollect(mineCollectBean.getFavid(), new HibernateCallback<String>() {
                            @Override
                            public void onSuccess(SuccessResponse<String> response) {
                                // The list changes only after the server confirms. The bean is
                                // removed as an object, so a shift in positions since the row was
                                // drawn does not remove the wrong item.
                                datas.remove(mineCollectBean);
                                CollectAdapter.this.notifyDataSetChanged();
                                makeToastShort(response.msg());
                            }

                            @Override
                            public void onFailed(ErrorResponse response) {
                                makeToastShort(response.msg());
                            }
                        });
                    }
                });
            }
        }
    }
}
