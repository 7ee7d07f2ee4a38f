/*
 * Shows a paged list of post notices for the current user. Each request reads the user's forum
 * username and password from UserManager and sends them with the page number and an isread flag
 * taken from the hosting activity's intent. Page 1 refills the shared datas list and later pages
 * are appended, with the page counter advanced after each success. Pull-down resets to page 1 and
 * pull-up loads the next page; the inner adapter renders each notice into a message_item row
 * through a cached ViewHolder.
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
import com.miriren.softsky.base.ListViewRefreshFragment;
import com.miriren.softsky.forum.input.FaceUtils;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.BzHttp;
import com.miriren.softsky.http.bzhttp.HibernateListCallback;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;
import com.miriren.softsky.ui.custom.imageview.RoundedImageView;
import com.miriren.softsky.user.UserManager;
import com.miriren.softsky.user.bean.MineMessageBean;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends ListViewRefreshFragment {

    /**
     * Next page to request; starts at 1, reset to 1 by pull-down, and advanced only after a
     * successful load.
     */
    private int page = 1;
    /**
     * Rows read by MessageAdapter; setDatas clears and refills this same list object instead of
     * replacing it.
     */
    private List<MineMessageBean> datas = new ArrayList<>();
    private MessageAdapter mAdapter;

    @Override
    public void onRenew() {
        request();
    }

    @Override
    protected void onDataInit() {
        mAdapter = new MessageAdapter();
        setAdapter(mAdapter);
        request();
    }

    @Override
    protected void onPullDown() {
        super.onPullDown();
        page = 1;
        request();
    }

    @Override
    protected void onPullUp() {
        super.onPullUp();
        request();
    }

    private void request() {
        // Credentials are read from UserManager on every request, so later pages use the current
        // user's values.
        String username = UserManager.getInstance().getUser().getBbs_username();
        String password = UserManager.getInstance().getUser().getPasswd();
        GetBuilder pBuilder = new GetBuilder()
                .baseUrl("http://gateway.example/v3/")
                .method("bbs/mn")
                .put("mod", "space")
                .put("do", "notice")
                .put("type", "post")
                .put("username", username)
                .put("password", password)
                .put("page", page);
        // The intent extra "isread" is sent as "1" when true and "0" when false or missing.
        if (getActivity().getIntent().getBooleanExtra("isread",false)){
            pBuilder.put("isread", "1");
        }else{
            pBuilder.put("isread", "0");
        }

        BzHttp.create(getActivity())
                .list(pBuilder)
                .execute(new HibernateListCallback<MineMessageBean>() {
                    @Override
                    public void onSuccess(SuccessResponse<List<MineMessageBean>> response) {
                        // page == 1 selects refill over append, so a pull-down reload shows only
                        // the first page and page then becomes 2.
                        mAdapter.setDatas(page == 1, response.body());
                        setLoadingView(false);
                        setCompeleteRefresh();
                        setCompeleteLoading();
                        page++;
                    }

                    @Override
                    public void onFailed(ErrorResponse response) {
                        // The empty state is shown only when nothing has been loaded yet; rows
                        // from earlier pages stay on a failed later page.
                        if (!mAdapter.hasData()) {
                            setNothing(false);
                        }
                        setCompeleteRefresh();
                        setCompeleteLoading();
                    }
                });
    }

    /**
     * Adapter over the fragment's datas list, one message_item row per notice, with views cached
     * in a ViewHolder stored as the view's tag.
     */
    public class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public MineMessageBean getItem(int position) {
            // Returns null for an empty list instead of indexing into it.
            return datas.size() > 0 ? datas.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MineMessageBean mineMessageBean = datas.get(position);
            ViewHolder holder;
            // A row is inflated and given a holder only when no recycled view is passed; recycled
            // rows reuse the holder from their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.message_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.update(position, mineMessageBean);
            return convertView;
        }

        public boolean hasData() {
            return datas.size() > 0;
        }

        class ViewHolder {
            public View rootView;
            public RoundedImageView userIconIv;
            public TextView userNameTxt;
            public TextView messageTimeTxt;
            public TextView replyTxt;
            public TextView yuanTieTxt;
            public ImageView zhuTiIcon;
            public TextView classicTxt;

            public ViewHolder(View rootView) {
                this.rootView = rootView;
                this.userIconIv = (RoundedImageView) rootView.findViewById(R.id.userIconIv);
                this.userNameTxt = (TextView) rootView.findViewById(R.id.userNameTxt);
                this.messageTimeTxt = (TextView) rootView.findViewById(R.id.messageTimeTxt);
                this.replyTxt = (TextView) rootView.findViewById(R.id.replyTxt);
                this.yuanTieTxt = (TextView) rootView.findViewById(R.id.yuanTieTxt);
                this.zhuTiIcon = (ImageView) rootView.findViewById(R.id.zhuTiIcon);
                this.classicTxt = (TextView) rootView.findViewById(R.id.classicTxt);
            }

            /**
             * The forum icon, intro and forum name come from the notice's subject, while avatar,
             * author, time and note come from the notice itself. Note and intro pass through
             * FaceUtils with size 20, and both images show a gray logo while loading and on error.
             */
            public void update(int position, MineMessageBean mineMessageBean) {
                BitmapLoader.with(getContext())
                        .load(mineMessageBean.getSubject().getForum_icon())
                        .loading(R.drawable.icon_logo_gray)
                        .error(R.drawable.icon_logo_gray)
                        .into(zhuTiIcon);
                BitmapLoader.with(getContext())
                        .load(mineMessageBean.getAvatar())
                        .loading(R.drawable.icon_logo_gray)
                        .error(R.drawable.icon_logo_gray)
                        .into(userIconIv);
                userNameTxt.setText(mineMessageBean.getAuthor());
                messageTimeTxt.setText(mineMessageBean.getDateline());
                replyTxt.setText(FaceUtils.getInstance(getActivity()).
                        getExpressionString(getActivity(), mineMessageBean.getNote(), 20));
                yuanTieTxt.setText(FaceUtils.getInstance(getActivity()).
                        getExpressionString(getActivity(), mineMessageBean.getSubject().getIntro(), 20));
                classicTxt.setText(mineMessageBean.getSubject().getFname());
            }
        }

        /**
         * With isAdd true the existing list is cleared and refilled in place, so the adapter keeps
         * the same list object; with false the new items are appended.
         */
        public void setDatas(boolean isAdd, List<MineMessageBean> data) {
            if (isAdd) {
                if (datas != null) {
                    datas.clear();
                    datas.addAll(data);
                }
            } else {
                datas.addAll(data);
            }
            notifyDataSetChanged();
        }
    }
}
