/*
 * Shows a paged list of forum replies by the author whose id is in the hosting activity's intent
 * extra "authorid". onDataInit creates the adapter and loads the first page; pull-down resets to
 * page 1 and reloads, and pull-up loads the next page. Each response replaces the list when it is
 * page 1 and is appended otherwise, then the page counter moves forward. The inner adapter and its
 * row holder read the fragment's shared datas list, which setDatas swaps or extends.
 */
package com.miriren.softsky.user.fragment;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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
import com.miriren.softsky.user.bean.HuiTieBean;

import java.util.ArrayList;
import java.util.List;

public class HuiTieFragment extends ListViewRefreshFragment {

    /**
     * Next page to request: starts at 1, advances only after a successful load, and is reset to 1
     * by pull-down.
     */
    private int page = 1;
    /**
     * Rows shown by the adapter; a first-page load replaces this reference with the response list
     * itself.
     */
    private List<HuiTieBean> datas = new ArrayList<>();
    private ZhuTiAdapter mAdapter;
    @Override
    public void onRenew() {
        request();
    }

    @Override
    protected void onDataInit() {
        mAdapter = new ZhuTiAdapter();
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
        // Read from the intent on every request, so each page targets the same author the screen
        // was opened for.
        String bbs_uid = getActivity().getIntent().getStringExtra("authorid");
        GetBuilder pBuilder = new GetBuilder()
                .baseUrl("http://gateway.example/v3/")
                .method("bbs/mt")
                .put("mod", "forum_guide")
                .put("view", "my")
                .put("type", "reply")
                .put("uid", bbs_uid)
                .put("page", page);
        BzHttp.create(getActivity())
                .list(pBuilder)
                .execute(new HibernateListCallback<HuiTieBean>() {
                    @Override
                    public void onSuccess(SuccessResponse<List<HuiTieBean>> response) {
                        // page == 1 picks replace over append: after a pull-down page is 1, so the
                        // list is replaced and page becomes 2; the next pull-up then fetches page
                        // 2 and appends it.
                        mAdapter.setDatas(page == 1, response.body());
                        setLoadingView(false);
                        setCompeleteRefresh();
                        setCompeleteLoading();
                        // Advanced only here, so a failed pull-up leaves page unchanged and the
                        // next pull-up asks for the same page again.
                        page++;
                    }

                    @Override
                    public void onFailed(ErrorResponse response) {
                        // The empty state appears only when nothing is loaded yet; a failed later
                        // page keeps the rows already shown.
                        if (!mAdapter.hasData()) {
                            setNothing(false);
                        }
                        // Both completion calls run, so the indicator stops whichever gesture
                        // started the request.
                        setCompeleteRefresh();
                        setCompeleteLoading();
                    }
                });
    }

    /**
     * Adapter over the fragment's datas list, one message_item row per reply, with each row's
     * views cached in a ViewHolder kept as the view's tag.
     */
    public class ZhuTiAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public HuiTieBean getItem(int position) {
            // Returns null when the list is empty instead of indexing into it.
            return datas.size() > 0 ? datas.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HuiTieBean mineMessageBean = datas.get(position);
            ViewHolder holder;
            // A new row is inflated and given a holder only when no recycled view is passed;
            // recycled rows reuse the holder from their tag.
            if (convertView == null){
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.message_item,null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.update(position, mineMessageBean);
            return convertView;
        }

        public boolean hasData(){
            return datas.size() > 0;
        }

        class ViewHolder{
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
             * Loads the forum icon and the author's avatar with a gray logo while loading and on
             * error, then sets author, time and forum name. The reply and parent texts each get a
             * three-character prefix, pass through FaceUtils with size 20, and have their first
             * three characters colored.
             */
            public void update(int position,HuiTieBean mineMessageBean){
                BitmapLoader.with(getContext())
                        .load(mineMessageBean.getForum_icon())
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
                classicTxt.setText(mineMessageBean.getFname());
                String note = "回复:"+mineMessageBean.getMessage();
                SpannableString ss = new SpannableString(FaceUtils.getInstance(getActivity())
                        .getExpressionString(getActivity(),note,20));
                // Characters 0 to 3 (end exclusive) cover the three-character prefix, so only the
                // prefix is colored.
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#0ed41a")),0,3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                replyTxt.setText(ss);
                note = "原帖:"+ mineMessageBean.getParent_msg();
                SpannableString ss1 = new SpannableString(FaceUtils.getInstance(getActivity())
                        .getExpressionString(getActivity(),note,20));
                ss1.setSpan(new ForegroundColorSpan(Color.parseColor("#0ed41a")),0,3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The parent text is hidden when the parent message is empty; visibility is set in
                // both branches because rows are recycled and a view hidden for one row would
                // otherwise stay hidden for the next.
                if ("".equals(mineMessageBean.getParent_msg())){
                    yuanTieTxt.setVisibility(View.GONE);
                }else{
                    yuanTieTxt.setVisibility(View.VISIBLE);
                }
                yuanTieTxt.setText(ss1);
            }
        }

        /**
         * With isAdd true the datas reference is replaced by data; otherwise data is appended to
         * the current list. Either way the list view is told to redraw.
         */
        public void setDatas(boolean isAdd,List<HuiTieBean> data){
            if (isAdd){
                datas = data;
            }else{
                if (datas != null){
                    datas.addAll(data);
                }
            }
            notifyDataSetChanged();
        }
    }

}
