/*
 * Shows a single topic: a header filled from the SubjectBean passed in the activity's intent, with
 * the topic's game list below it, fetched from "topic/ti" by the intent's "id" extra. Creating the
 * content view reads the extras, fills the header, starts the request and sets the refresh mode to
 * NONE_BOTH. The game adapter is created only when a request succeeds, and until then onVisible
 * does nothing. Both setUserVisibleHint and onResume redraw the adapter's rows when the fragment
 * is resumed and its menu is visible. onRenew sends the request again.
 */
package com.miriren.softsky.game.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.BitmapLoader;
import com.miriren.softsky.base.ListViewRefreshFragment;
import com.miriren.softsky.game.adapter.BaseMitemGameAdapter;
import com.miriren.softsky.game.bean.SubjectBean;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.BzHttp;
import com.miriren.softsky.http.bzhttp.HibernateCallback;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;
import com.miriren.softsky.widget.view.refreshview.AdoveView;

import static com.miriren.softsky.http.Constant.BASE_URL;

public class ZhuantiDetailFragment extends ListViewRefreshFragment{

    private ImageView icon;
    private TextView title,intro,total;
    private BaseMitemGameAdapter baseMitemGameAdapter;
    private String id;
    private SubjectBean subject;

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        View view = super.onCreateContentView(inflater);
        // The header is inflated without a parent and added here, before the adapter is set in the
        // success callback.
        View head =  LayoutInflater.from(getActivity()).inflate(R.layout.listhead_zhuanti,null);
        addHeaderView(head);
        id = getActivity().getIntent().getStringExtra("id");
        // The "subject" extra must be present, because its getters are called directly below with
        // no null check.
        subject = (SubjectBean) getActivity().getIntent().getSerializableExtra("subject");
        icon = (ImageView) head.findViewById(R.id.head_zhuanti_icon);
        intro = (TextView) head.findViewById(R.id.head_zhuanti_intro);
        title = (TextView) head.findViewById(R.id.head_zhuanti_title);
        total = (TextView) head.findViewById(R.id.head_zhuanti_total);
        BitmapLoader.with(getActivity()).load(subject.getIcon()).error(R.drawable.icon_logo_gray_3).loading(R.drawable.icon_logo_gray_3).into(icon);
        intro.setText(subject.getIntro());
        title.setText(subject.getTitle());
        // For example, a total of 12 shows "共12款游戏".
        total.setText("共"+subject.getTotal()+"款游戏");
        getDetailData();
        // Reloading goes through onRenew, which calls getDetailData again.
        setRefreshMode(AdoveView.Mode.NONE_BOTH);
        return  view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Both checks must pass, so a visibility hint given before the fragment is resumed does
        // not trigger a redraw.
        if (isResumed() && isMenuVisible()) {
            onVisible();
        }
    }

    private void onVisible() {
        if (baseMitemGameAdapter !=null){
            baseMitemGameAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isResumed() && isMenuVisible()) {
            onVisible();
        }
    }

    @Override
    protected void onDataInit() {

    }

    private void getDetailData(){
        GetBuilder buider = new GetBuilder()
                .baseUrl(BASE_URL)
                .method("topic/ti")
                .put("id",id);

        BzHttp.create(getActivity()).get(buider).execute(new HibernateCallback<SubjectBean>(){
            @Override
            public void onSuccess(SuccessResponse<SubjectBean> response) {
                // Each success builds a new adapter and sets it, so onRenew replaces the game list
                // instead of appending to it.
                if (response.body() !=null) {
                    baseMitemGameAdapter = new BaseMitemGameAdapter(getActivity());
                    setAdapter(baseMitemGameAdapter);
                    setDivider();
                    // Only the game_list of the returned subject is shown, and the header keeps
                    // the values taken from the intent.
                    baseMitemGameAdapter.setDatas(response.body().getGame_list());
                    setCompeleteRefresh();
                    setLoadingView(false);
                }
            }

            @Override
            public void onFailed(ErrorResponse response) {
                // If a game list is already shown, only the loading view is hidden, and the
                // failure indicator appears only when the list is empty.
                if (baseMitemGameAdapter != null && baseMitemGameAdapter.getCount()>=1) {
                setLoadingView(false);
                }else{
                    setLoadFaildIndicator(true);
                }
                setLoadFaild();
                setCompeleteLoading();
                makeToastShort(""+response.msg());
            }
        });
    }
    @Override
    public void onRenew() {
        getDetailData();
    }
}
