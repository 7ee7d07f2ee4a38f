/*
 * Lists the forum sections (ColumnBean) of the user whose bbs id arrives in the host activity's
 * "authorid" extra, loading the whole list in one GET. setRightMenu wires a menu that toggles edit
 * mode. In edit mode, rows whose is_default is "0" show a delete button that calls cancelCollect
 * and drops the row on success. The refresh mode is set in onCreateView before the base view is
 * built.
 */
package com.miriren.softsky.user.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.BitmapLoader;
import com.miriren.softsky.base.BaseFragmentActivity;
import com.miriren.softsky.base.ListViewRefreshFragment;
import com.miriren.softsky.forum.bean.ColumnBean;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.BzHttp;
import com.miriren.softsky.http.bzhttp.HibernateCallback;
import com.miriren.softsky.http.bzhttp.HibernateListCallback;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;
import com.miriren.softsky.user.UserManager;
import com.miriren.softsky.widget.view.refreshview.AdoveView;

import java.util.ArrayList;
import java.util.List;

public class SheQuFragment extends ListViewRefreshFragment {
    private SheQuAdapter mAdapter;

    @Override
    public void onRenew() {
        request();
    }

    @Override
    protected void onDataInit() {
        mAdapter = new SheQuAdapter();
        if (header != null) addHeaderView(header);
        setAdapter(mAdapter);
        setDivider();
        request();
    }

    /**
     * Read by getView on every bind. The menu toggles it and then calls notifyDataSetChanged so
     * the rows already on screen pick up the change.
     */
    private boolean isEditState = false;
    private View header;
    private boolean isUserSelf = false;

    private void request() {
        // Read from the host activity's intent on every request, so this fragment depends on that
        // activity supplying "authorid".
        String bbs_uid = getActivity().getIntent().getStringExtra("authorid");
        String p_uid = "0";
        // p_uid stays "0" unless the logged-in user's bbs uid equals authorid, meaning the user is
        // viewing their own sections; then it becomes the user's uid. For example, bbs uid "12"
        // with authorid "12" sends the uid, while authorid "34" sends "0". equals also gives false
        // for a null authorid.
        if (UserManager.getInstance().checkLogin()) {
            String bbsUID = UserManager.getInstance().getUser().getBbs_uid();
            if (bbsUID.equals(bbs_uid)) {
                p_uid=UserManager.getInstance().getUser().getUid();
            }
        }
        GetBuilder pBuilder = new GetBuilder()
                .baseUrl("http://gateway.example/v3/")
                .method("bbs/mf")
                .put("mod", "bbsforumapi")
                .put("apiaction", "myforum")
                .put("uid", bbs_uid)
                .put("p_uid", p_uid);
        BzHttp.create(getActivity())
                .list(pBuilder)
                .execute(new HibernateListCallback<ColumnBean>() {
                    @Override
                    public void onSuccess(SuccessResponse<List<ColumnBean>> response) {
                        // The whole list is replaced on each load; there is no paging here.
                        mAdapter.setDatas(response.body());
                        setLoadingView(false);
                        setCompeleteRefresh();
                        setCompeleteLoading();
                    }

                    @Override
                    public void onFailed(ErrorResponse response) {
                        // The empty view is shown only when no rows exist yet; on failure the
                        // current rows stay.
                        if (!mAdapter.hasData()) {
                            setNothing(false);
                        }
                        setCompeleteRefresh();
                        setCompeleteLoading();
                    }
                });
    }

    /**
     * Deletes one favorited section by its favid, on behalf of the current user's bbs uid read
     * from UserManager. The caller's callback gets the raw string response.
     */
    public void cancelCollect(String collectId, HibernateCallback<String> result) {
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

    public class SheQuAdapter extends BaseAdapter {
        private List<ColumnBean> datas = new ArrayList<>();
        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public ColumnBean getItem(int position) {
            // Returns null for an empty list; otherwise the position must be within range.
            return datas.size() > 0 ? datas.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            //取到对应位置
            final ColumnBean columnBean = datas.get(position);
            final ViewHolder holder;
            //判断缓存是否为空
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_shequ, null);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.banKuaiDelBtn = (TextView) convertView.findViewById(R.id.banKuaiDelBtn);
            holder.banKuaiIcon=(ImageView)convertView.findViewById(R.id.banKuaiIcon);
            holder.banKuaiName=(TextView) convertView.findViewById(R.id.banKuaiName);
            holder.itemLayout=(LinearLayout) convertView.findViewById(R.id.itemLayout);
            // The delete button shows only in edit mode and only for rows whose is_default is "0";
            // every other row hides it, and a recycled view never keeps a stale visible button.
            if (isEditState) {
                if (columnBean.getIs_default().equals("0")) {
                    holder.banKuaiDelBtn.setVisibility(View.VISIBLE);
                }else {
                    holder.banKuaiDelBtn.setVisibility(View.GONE);
                }
            } else {
                holder.banKuaiDelBtn.setVisibility(View.GONE);
            }
            holder.banKuaiName.setText(columnBean.getTitle());
            BitmapLoader.with(getContext())
                    .load(columnBean.getIcon())
                    .loading(R.drawable.icon_logo_gray)
                    .error(R.drawable.icon_logo_gray)
                    .into(holder.banKuaiIcon);
            // Rebound on every bind so a recycled row deletes its current item. On success, the
            // item bound at that time is removed from the list.
            holder.banKuaiDelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelCollect(columnBean.getFavid(), new HibernateCallback<String>() {
                        @Override
                        public void onSuccess(SuccessResponse<String> response) {
                            // Removes by object rather than position, so the right row goes even
                            // if the list shifted after this bind.
                            datas.remove(columnBean);
                            notifyDataSetChanged();
                            makeToastShort("删除板块成功！");
                        }

                        @Override
                        public void onFailed(ErrorResponse response) {
                            makeToastShort(response.msg());
                        }
                    });
                }
            });
            // The listener makes itemLayout clickable, so taps on the row body are consumed here
            // and do nothing.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            return convertView;
        }

        public boolean hasData() {
            return datas.size() > 0;
        }

        /**
         * Keeps the given list itself, so later deletions remove entries from that same list
         * object.
         */
        public void setDatas(List<ColumnBean> data) {
            this.datas = data;
            notifyDataSetChanged();
        }

        class ViewHolder {
            TextView banKuaiDelBtn,banKuaiName;
            ImageView banKuaiIcon;
            LinearLayout itemLayout;
        }
    }
    private BaseFragmentActivity.Menu menu;
    /**
     * Stores the menu and makes each tap flip isEditState, switching the label between "编辑" (edit)
     * and "完成" (done) before redrawing the rows. mAdapter must already exist from onDataInit when
     * the menu is first tapped. Returns this so the call can be chained.
     */
    public SheQuFragment setRightMenu(final BaseFragmentActivity.Menu menu) {
        this.menu = menu;
        this.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEditState) {
                    isEditState = false;
                    menu.getTextView().setText("编辑");
                } else {
                    isEditState = true;
                    menu.getTextView().setText("完成");
                }
                mAdapter.notifyDataSetChanged();// 刷新
            }
        });
        return this;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before super.onCreateView so the base class builds the view with this mode already
        // in place.
        setRefreshMode(AdoveView.Mode.NONE_BOTH);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
