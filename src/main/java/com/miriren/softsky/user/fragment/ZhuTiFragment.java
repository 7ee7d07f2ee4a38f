/*
 * Shows a paged list of forum threads for the user id carried in the host activity's intent under
 * "authorid", fetched through BzHttp and drawn by an inner adapter. Pull-down resets the page to 1
 * and reloads, and pull-up asks for the next page. Both share the page counter and the datas list
 * with the success callback. A reply for page 1 replaces the list, later pages are appended, and
 * the counter only moves forward after a successful reply. The adapter reads datas directly, so
 * every change to the list is followed by notifyDataSetChanged.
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
import com.miriren.softsky.user.bean.TieZiBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题Fragment
 */
public class ZhuTiFragment extends ListViewRefreshFragment{

    private ZhuTiAdapter mAdapter;
    /**
     * Next page to request. It starts at 1 and is raised by one in onSuccess, so a failed request
     * leaves it unchanged and the same page is asked for again.
     */
    private int page = 1;
    private List<TieZiBean> datas = new ArrayList<>();

    @Override
    public void onRenew() {
        // Re-requests using the current page counter without resetting it.
        request();
    }

    @Override
    protected void onDataInit() {
        mAdapter = new ZhuTiAdapter();
        setAdapter(mAdapter);
        // The adapter must be set before the first request, because the callback calls
        // notifyDataSetChanged on it.
        request();
    }

    @Override
    protected void onPullDown() {
        super.onPullDown();
        // Reset before requesting so the callback treats the reply as a fresh first page and
        // replaces the list instead of appending to it.
        page = 1;
        request();
    }

    @Override
    protected void onPullUp() {
        super.onPullUp();
        request();
    }

    private void request(){
        // Read on every call, so the fragment has to be attached to an activity whose intent
        // carries this extra.
        String bbs_uid = getActivity().getIntent().getStringExtra("authorid");
        GetBuilder pBuilder = new GetBuilder()
                .baseUrl("http://api-gateway.example/v3/")
                .method("bbs/mt")
                .put("mod", "forum_guide")
                .put("view", "my")
                .put("type", "thread")
                .put("uid", bbs_uid)
                .put("page", page);
        BzHttp.create(getActivity())
                .list(pBuilder)
                .execute(new HibernateListCallback<TieZiBean>() {
                    @Override
                    public void onSuccess(SuccessResponse<List<TieZiBean>> response) {
                        // Example: after pages 1 and 2 load, page is 3. Pull-up then fetches page
                        // 3 and appends it, while pull-down sets page back to 1 and replaces
                        // everything.
                        if (page == 1) {
                            datas = response.body();
                            setCompeleteRefresh();
                        } else {
                            datas.addAll(response.body());
                            setCompeleteLoading();
                        }
                        mAdapter.notifyDataSetChanged();
                        setLoadingView(false);
                        // Advanced last so the check above sees the page that was just fetched.
                        page++;
                    }

                    @Override
                    public void onFailed(ErrorResponse response) {
                        // The empty placeholder only appears when nothing has loaded yet; with
                        // items already shown, a failure just stops the indicators.
                        if (datas.size() == 0)
                            setNothing(false);
                        // Both indicators are stopped because the failure may come from either a
                        // pull-down or a pull-up.
                        setCompeleteRefresh();
                        setCompeleteLoading();
                    }
                });
    }
    public class ZhuTiAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 when datas is null, since each first-page reply replaces the list
            // reference as a whole.
            return datas != null ? datas.size() : 0;
        }

        @Override
        public TieZiBean getItem(int position) {
            // Out-of-range positions give null instead of throwing.
            return datas.size() > 0 && position < datas.size() ? datas.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            TieZiBean tieZiBean = datas.get(position);
            if (convertView == null) {
                // A new row is inflated only when there is no view to recycle. The holder is kept
                // in the tag so recycled rows skip the findViewById lookups.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.zhuti_item, null);
                holder = new ViewHolder(convertView);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.update(position, tieZiBean);
            return convertView;
        }

        class ViewHolder {
            public View rootView;
            public TextView shouCangTitleTxt;
            public TextView shouCangTxt;
            public ImageView zhuTiIcon;
            public TextView shouCangClassicTxt;
            public TextView timeYearTxt;
            public TextView timeDayTxt;
            public TextView timeMonthTxt;

            public ViewHolder(View rootView) {
                this.rootView = rootView;
                this.shouCangTitleTxt = (TextView) rootView.findViewById(R.id.shouCangTitleTxt);
                this.shouCangTxt = (TextView) rootView.findViewById(R.id.shouCangTxt);
                this.zhuTiIcon = (ImageView) rootView.findViewById(R.id.zhuTiIcon);
                this.shouCangClassicTxt = (TextView) rootView.findViewById(R.id.shouCangClassicTxt);
                this.timeYearTxt = (TextView) rootView.findViewById(R.id.timeYearTxt);
                this.timeDayTxt = (TextView) rootView.findViewById(R.id.timeDayTxt);
                this.timeMonthTxt = (TextView) rootView.findViewById(R.id.timeMonthTxt);
            }

            public void update(int position, final TieZiBean tieZiBean) {
                // The title and intro both go through FaceUtils.getExpressionString with the same
                // argument 20 before being shown.
                shouCangTitleTxt.setText(FaceUtils.getInstance(getActivity()).getExpressionString(getActivity(), tieZiBean.getTitle(), 20));
                shouCangTxt.setText(FaceUtils.getInstance(getActivity()).getExpressionString(getActivity(), tieZiBean.getIntro(), 20));
                shouCangClassicTxt.setText(tieZiBean.getFname());
                // The year field is hidden for every row.
                timeYearTxt.setVisibility(View.GONE);
                // The forum icon loads into the row, showing the gray logo both while loading and
                // when loading fails.
                BitmapLoader.with(getContext())
                        .load(tieZiBean.getForum_icon())
                        .loading(R.drawable.icon_logo_gray)
                        .error(R.drawable.icon_logo_gray)
                        .into(zhuTiIcon);

            }
        }
    }

}
