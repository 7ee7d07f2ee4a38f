/*
 * Fills a game's introduction tab with screenshots, crack and safety badges, related games, HTML
 * intro, features, rebate lines, contact rows and server-fetched tags. Content arrives through
 * setData while views are bound in createView. The private init step runs only once both have
 * happened, so whichever of the two calls comes second does the filling. init also sends two
 * requests keyed by the game id, and one of them may replace the related-games adapter built from
 * the detail's own list. That adapter is kept in a field so onResume and the rotate switch can
 * refresh or cycle it.
 */
package com.miriren.softsky.game.detail.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.library.StickHeaderScrollViewFragment;
import com.miriren.softsky.R;
import com.miriren.softsky.apps.AppManager;
import com.miriren.softsky.game.bean.GameDetailBean;
import com.miriren.softsky.game.bean.GameInfoBean;
import com.miriren.softsky.game.detail.adapter.DetailAnQuanAdapter;
import com.miriren.softsky.game.detail.adapter.DetailCrackAdapter;
import com.miriren.softsky.game.detail.adapter.DetailOtherAdapter;
import com.miriren.softsky.game.detail.adapter.DetailScreenCapAdapter;
import com.miriren.softsky.game.detail.adapter.DetailTagAdapter;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.BzHttp;
import com.miriren.softsky.http.bzhttp.HibernateListCallback;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;
import com.miriren.softsky.ui.custom.AutoLineView;
import com.miriren.softsky.widget.view.ExpandableTextView2;

import java.util.List;

import org.apache.http.util.TextUtils;

public class DetailIntroFragment extends StickHeaderScrollViewFragment implements View.OnClickListener {
    private RecyclerView mScreencap;
    private GameDetailBean mGame;
    private AutoLineView mCrackList;
    private AutoLineView mAnQuanList;
    private AutoLineView mOthers;
    private AutoLineView mTagList;
    private View mSwitch;
    private ExpandableTextView2 mIntroTxt;
    /**
     * Set true at the end of createView; until then init returns early because the views are still
     * null.
     */
    private boolean init;
    private View crack_forum;
    private View others_forum;
    private DetailOtherAdapter mOtherAdapter;
    private ExpandableTextView2 mExpandableSpecial;
    private ExpandableTextView2 mExpandableChongzhi;
    private View more;
    private LinearLayout mKefuContent;
    private View mChongzhiContent;
    private TextView mTextKefu1;

    /**
     * Data comes in through setData instead, so nothing is bound here.
     */
    @Override
    public void bindData() {

    }

    /**
     * Stores the detail and fills the views if createView has already run; otherwise createView
     * fills them later.
     */
    public void setData(GameDetailBean game) {
        mGame = game;
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null until init or requestOther builds one; when it exists, the related-games rows are
        // re-rendered each time the fragment returns to the front.
        if (mOtherAdapter != null) {
            mOtherAdapter.notifyDataSetChanged();
        }
    }

    private void init() {
        // Both a detail and bound views are needed: a setData call before createView returns here,
        // and createView's own call to init finishes the job.
        if (null == mGame || !init) {
            return;
        }
        // Each optional section is shown only when its array or list has at least one entry;
        // otherwise it is collapsed with GONE.
        String[] screencap = mGame.getScreencap();
        if (screencap != null && screencap.length > 0) {
            mScreencap.setVisibility(View.VISIBLE);
            mScreencap.setAdapter(new DetailScreenCapAdapter(getActivity(), screencap));
        } else {
            mScreencap.setVisibility(View.GONE);
        }

        String[] crackInfo = mGame.getCrackInfo();
        if (crackInfo != null && crackInfo.length > 0) {
            crack_forum.setVisibility(View.VISIBLE);
            mCrackList.setAdapter(new DetailCrackAdapter(getActivity(), crackInfo));
        } else {
            crack_forum.setVisibility(View.GONE);
        }

        int[] game_tag = mGame.getGame_tag();

        // The badge adapter gets the tag array as is, with no emptiness check and no section
        // hiding.
        mAnQuanList.setAdapter(new DetailAnQuanAdapter(getActivity(), game_tag));

        List<GameInfoBean> other = mGame.getOther();
        if (other != null && other.size() > 0) {
            others_forum.setVisibility(View.VISIBLE);
            mOtherAdapter = new DetailOtherAdapter(getActivity(), other);
            mOthers.setAdapter(mOtherAdapter);
        } else {
            others_forum.setVisibility(View.GONE);
        }

        // If HTML parsing throws, the intro view keeps whatever text it already had.
        try {
            Spanned intro = Html.fromHtml(mGame.getIntro());
            mIntroTxt.setText(intro);
        } catch (Exception e) {

        }
        mExpandableSpecial.setText(mGame.getFeatures());
        // Rebate entries are joined with newlines and no trailing one, so entries a, b and c give
        // a, newline, b, newline, c. An empty list still shows the section, with empty text.
        if (mGame.getRebate() != null) {
            String st = "";
            mChongzhiContent.setVisibility(View.VISIBLE);
            for (int i = 0; i < mGame.getRebate().size(); i++) {
                st += mGame.getRebate().get(i);
                if (i < mGame.getRebate().size() - 1) {
                    st += "\n";
                }
            }
            mExpandableChongzhi.setText(st);
        } else {
            mChongzhiContent.setVisibility(View.GONE);
        }
        List<String> kefu = mGame.getKefu();
        String kefu_status = mGame.getKefu_status();
        // Contact rows appear only when the list is non-empty and the status is exactly "1"; any
        // other status, including null, hides both the rows and the header link.
        if (kefu != null && kefu.size() > 0 && "1".equals(kefu_status)) {
            mKefuContent.setVisibility(View.VISIBLE);
            mTextKefu1.setVisibility(View.VISIBLE);
            addKefu(mKefuContent, kefu, mGame.getKefu_url());
            // Replaces the fragment-level listener set in createView. A non-empty contact URL is
            // opened with a VIEW intent. Otherwise, if the package named in the check is
            // installed, a chat URI built from the first list entry is opened; if not, a short
            // toast is shown.
            mTextKefu1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(mGame.getKefu_url())) {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(mGame.getKefu_url()));
                        startActivity(intent);
                    } else {
                        boolean isInstall = AppManager.getInstance().checkApkExist(getActivity(), "com.tencent.mobileqq");
                        if (isInstall) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + kefu.get(0) + "&version=1")));
                        } else {
                            Toast.makeText(getActivity(), "您未安装QQ应用", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        } else {
            mKefuContent.setVisibility(View.GONE);
            mTextKefu1.setVisibility(View.GONE);
        }
        // Both requests go out on every init and use the same game id.
        requestOther(mGame.getId());
        requestTag(mGame.getId());
    }

    /**
     * Fetches tag words for the game with word_number fixed at 4 and hands the returned list to
     * the tag adapter.
     */
    private void requestTag(String class_id) {
        GetBuilder builder = new GetBuilder()
                .baseUrl("http://api-gateway.example/v3/")
                .method("game/t")
                .put("word_number", 4)
                .put("game_id", class_id);
        BzHttp.create(getActivity()).list(builder).execute(new HibernateListCallback<String>() {
            @Override
            public void onSuccess(SuccessResponse<List<String>> response) {
                // Skips the work once the fragment has detached, because getActivity then returns
                // null and the adapter needs a context.
                if (getActivity() != null) {
                    List<String> other = response.body();
                    mTagList.setAdapter(new DetailTagAdapter(getActivity(), other));
                }
            }

            @Override
            public void onFailed(ErrorResponse response) {

            }
        });
    }

    /**
     * Refetches up to 10 related games from page 1 and rebuilds the related adapter, replacing the
     * one init made from the detail's own list; an empty result or a failure hides the section.
     */
    private void requestOther(String game_id) {
        GetBuilder builder = new GetBuilder()
                .baseUrl("http://api-gateway.example/v3/")
                .method("game/odg")
                .put("page", 1)
                .put("game_id", game_id)
                .put("list_rows", 10);
        BzHttp.create(getActivity()).list(builder).execute(new HibernateListCallback<GameInfoBean>() {
            @Override
            public void onSuccess(SuccessResponse<List<GameInfoBean>> response) {

                if (getActivity() != null) {
                    List<GameInfoBean> other = response.body();
                    if (other != null && other.size() > 0) {
                        others_forum.setVisibility(View.VISIBLE);
                        mOtherAdapter = new DetailOtherAdapter(getActivity(), other);
                        mOthers.setAdapter(mOtherAdapter);
                    } else {
                        others_forum.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailed(ErrorResponse response) {
                // Hides the section even if init had already shown it from the detail's own list.
                others_forum.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public ScrollView createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the ScrollView itself is the root returned to the caller.
        ScrollView contentView = (ScrollView) inflater.inflate(R.layout.fragment_detail_intro, null);
        //detail_recyclerview_horizontal
        mScreencap = (RecyclerView) contentView.findViewById(R.id.detail_recyclerview_horizontal);
        // The horizontal orientation lays the screenshots out in one row that scrolls sideways.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mScreencap.setLayoutManager(manager);
        //detail_intro_crack_list
        mCrackList = (AutoLineView) contentView.findViewById(R.id.detail_intro_crack_list);
        //detail_intro_others
        mOthers = (AutoLineView) contentView.findViewById(R.id.detail_intro_others);
        //intro
        mIntroTxt = (ExpandableTextView2) contentView.findViewById(R.id.detail_intro_game_info);

        crack_forum = contentView.findViewById(R.id.detail_intro_crack_forum);
        others_forum = contentView.findViewById(R.id.detail_intro_others_forum);
        mSwitch = contentView.findViewById(R.id.detail_intro_hyh);
        more = contentView.findViewById(R.id.detail_intro_intro_more);

        mAnQuanList = (AutoLineView) contentView.findViewById(R.id.detail_intro_anquan);
        mTagList = (AutoLineView) contentView.findViewById(R.id.detail_intro_tag);
        mExpandableSpecial = (ExpandableTextView2) contentView.findViewById(R.id.detail_intro_game_special);
        mChongzhiContent = contentView.findViewById(R.id.detail_intro_linear_chongZhiContent);
        mExpandableChongzhi = (ExpandableTextView2) contentView.findViewById(R.id.detail_intro_game_chongzhi);

        mKefuContent = (LinearLayout) contentView.findViewById(R.id.detail_intro_linear_kefuContent);
        mTextKefu1 = (TextView) contentView.findViewById(R.id.detail_intro_text_kefu1);
        mTextKefu1.setOnClickListener(this);
        // Each tap asks the related-games adapter, if one exists, to change its content, and spins
        // the switch icon with the rotate animation.
        mSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOtherAdapter != null) {
                    mOtherAdapter.change();
                }
                mSwitch.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_1));
            }
        });
        // The flag is set only after every view is bound; init then runs in case setData came
        // first.
        init = true;
        init();
        return contentView;
    }

    /**
     * Places the drawable to the right of the text, sized to its minimum width and height;
     * setCompoundDrawables needs those bounds set beforehand.
     */
    private void setDrawableImage(TextView tv, int resourId) {
        Drawable drawable = getActivity().getResources().getDrawable(resourId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(null, null, drawable, null);
    }


    /**
     * Inflates one row per contact entry and appends it full width to the given container. Each
     * row's link follows the same order as the header link (URL first, then chat app, then toast)
     * but uses that row's own entry.
     */
    private void addKefu(LinearLayout mLinearContent, List<String> kefu, String kefu_url) {
        for (int i = 0; i < kefu.size(); i++) {
            // Captured on each pass so every row's click handler keeps its own entry.
            final String qq = kefu.get(i);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_detail_intro_kefuinfo, null);
            TextView mTextqq = (TextView) view.findViewById(R.id.item_detail_intro_text_qq);
            TextView mTextKefu = (TextView) view.findViewById(R.id.item_detail_intro_text_kefu);
            mTextqq.setText("客服QQ:" + qq);
            mTextKefu.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(kefu_url)) {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(kefu_url));
                        startActivity(intent);
                    } else {
                        boolean isInstall = AppManager.getInstance().checkApkExist(getActivity(), "com.tencent.mobileqq");
                        if (isInstall) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1")));
                        } else {
                            Toast.makeText(getActivity(), "您未安装QQ应用", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mLinearContent.addView(view, params);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_intro_text_kefu1:
                break;
        }
    }
}
