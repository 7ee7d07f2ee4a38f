/*
 * Binds gift-pack entries (LiBaoBean) to list rows that show an icon, a title, the total count,
 * the remaining percentage and a progress bar, and lets the user open a detail screen or claim a
 * code. Each row's ViewHolder keeps the bean last passed to update, and both click listeners read
 * that field, so a row must be bound before its clicks mean anything. Claiming first checks login.
 * It then either copies an existing sequence to the clipboard or posts the uid and gift id to the
 * server. On success the parsed LibaoCode value is stored back into the bean and the adapter is
 * refreshed, so update redraws the button in its copy state.
 */
package com.miriren.softsky.game.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.apps.AppUtils;
import com.miriren.softsky.apps.BitmapLoader;
import com.miriren.softsky.base.BaseHolderAdapter;
import com.miriren.softsky.find.bean.LiBaoBean;
import com.miriren.softsky.game.LibaoDetailActivity;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.BzHttp;
import com.miriren.softsky.http.bzhttp.HibernateCallback;
import com.miriren.softsky.http.bzhttp.request.PostFormBuilder;
import com.miriren.softsky.ui.dialog.DialogFac;
import com.miriren.softsky.ui.dialog.PromptDialog;
import com.miriren.softsky.user.UserManager;

/**
 * Items come from the inherited get(position); this class only supplies row creation and binding.
 */
public class LiBaoGetListAdapter extends BaseHolderAdapter<LiBaoBean, LiBaoGetListAdapter.ViewHolder> {
    private final static String TAG = "LiBaoGetListAdapter";

    public LiBaoGetListAdapter(Context context) {
        super(context);
    }


    @Override
    protected ViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent, int position) {
        // With a null parent, the root layout parameters from the XML are not applied against the
        // list. Listeners are wired once here in the holder, which is then reused for later binds.
        View view = inflater.inflate(R.layout.listitem_newlibao, null);
        LiBaoGetListAdapter.ViewHolder holder = new LiBaoGetListAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {
        // Rebinding replaces the holder's libao field, so the listeners attached in init act on
        // whichever bean was bound most recently.
        holder.update(get(position));
    }


    class ViewHolder extends BaseHolderAdapter.ViewHolder {
        private ImageView gameIcon;
        private TextView liBaoTitle;
        private TextView tvLiBaoNum;    // 礼包数量
        private TextView mLiBaoResidue;
        private Button mGetLiBaoBtn;
        private ProgressBar mLibaoProgressbar;
        /**
         * Set only by update and null until the first bind, which is why the claim listener checks
         * it before use.
         */
        private LiBaoBean libao;

        public ViewHolder(View view) {
            super(view);
            init(view);
        }

        private void init(View convertView) {
            gameIcon = (ImageView) convertView.findViewById(R.id.iv_libao_icon);
            liBaoTitle = (TextView) convertView.findViewById(R.id.item_libao_title);
            tvLiBaoNum = (TextView) convertView.findViewById(R.id.item_libao_num);
            mLibaoProgressbar = (ProgressBar) convertView.findViewById(R.id.item_libao_progress);
            mLiBaoResidue = (TextView) convertView.findViewById(R.id.item_libao_residue);
            mGetLiBaoBtn = (Button) convertView.findViewById(R.id.item_libao_lingqu_btn);
            /**
             * 查看礼包详情
             */
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), LibaoDetailActivity.class);
                    // The id is passed as a String extra by concatenating with an empty string,
                    // for example 42 becomes "42".
                    intent.putExtra("id", "" + libao.getId());
                    getContext().startActivity(intent);
                }
            });
            /**
             * 领取礼包
             */
            mGetLiBaoBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e(TAG, "onClick: ?????");
                    if (libao != null) {
                        /**
                         * 已登录：已有兑换码则复制，否则请求领取
                         */
                        boolean login = UserManager.getInstance().checkLogin();
                        if (login) {
                            // A non-empty sequence means this gift was already claimed, either in
                            // the loaded data or by an earlier successful request below, so the
                            // code is copied again instead of being requested a second time.
                            if (!TextUtils.isEmpty(libao.getSequence())) {
                                AppUtils.CopyToClipboar2(getContext(), libao.getSequence());
                                mGetLiBaoBtn.setText("复制");
                                mGetLiBaoBtn.setBackgroundResource(R.drawable.selector_red_btn_bg);
                                Toast.makeText(getContext(), "兑换码：" + libao.getSequence() + "已经复制到剪贴板", Toast.LENGTH_SHORT).show();
                            } else {
                                // getUser is reached only after checkLogin returned true for this
                                // branch.
                                String uid = UserManager.getInstance().getUser().getUid();

                                // Only an exact residue of zero blocks the request; update shows
                                // 0% for the same case.
                                if (libao.getResidue() == 0) {
                                    Toast.makeText(getContext(), "该礼包已被领取完。", Toast.LENGTH_SHORT).show();
                                } else {
                                    //  请求领取兑换码
                                    final LiBaoBean claimed = libao;
                                    PostFormBuilder pBuilder = new PostFormBuilder("https://api.example/v3/", "gift/gr")
                                            .put("uid", uid)
                                            .put("lid", "" + libao.getId());
                                    BzHttp.create(getContext())
                                            .post(pBuilder)
                                            .execute(new HibernateCallback<String>() {
                                                @Override
                                                public void onSuccess(SuccessResponse<String> response) {
                                                    Gson gson = new Gson();
                                                    // The response body must be JSON whose ll_value
                                                    // field holds the redemption code; the other parsed
                                                    // LibaoCode fields are not read here.
                                                    final LibaoCode libaoCode = gson.fromJson(response.body(), LibaoCode.class);
                                                    claimed.setSequence(libaoCode.getLl_value());
                                                    mGetLiBaoBtn.setText("复制");
                                                    mGetLiBaoBtn.setBackgroundResource(R.drawable.selector_red_btn_bg);
                                                    // notifyDataSetChanged makes visible rows call
                                                    // update again, which derives the same copy label
                                                    // and red background from the bean's now non-empty
                                                    // sequence.
                                                    notifyDataSetChanged();
                                                    DialogFac.createAlertDialog(getContext(), "领取成功", "兑换码：" + libaoCode.getLl_value() + "\n请尽快到游戏中兑换使用", "复制", new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            AppUtils.CopyToClipboar(getContext(), libaoCode.getLl_value());
                                                        }
                                                    }).show();
                                                }

                                                @Override
                                                public void onFailed(ErrorResponse response) {
                                                    //  9代手机未绑定
                                                    if (9 == response.code()) {
                                                        PromptDialog dialog = new PromptDialog(getContext());
                                                        dialog.setOnPositiveClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                ActivityHelper.startMobileBindActivity(getContext());
                                                            }
                                                        });
                                                        if (TextUtils.isEmpty(response.msg())) {
                                                            dialog.setContent("该账号未绑定手机，请先绑定手机");
                                                        } else {
                                                            dialog.setContent(response.msg());
                                                        }
                                                        dialog.show();
                                                    }
                                                    // Concatenating with an empty string turns a null
                                                    // message into the text "null" rather than passing
                                                    // null to makeText.
                                                    Toast.makeText(getContext(), "" + response.msg(), Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                }
                            }
                        } else {
                            // When not logged in, the user is only sent to the login screen, so
                            // they must tap again afterwards to claim.
                            ActivityHelper.startUserLoginActivity(getContext());
                        }
                    }

                }
            });
        }


        /**
         * Every view is set in both branches because a recycled holder otherwise keeps the text
         * and background of the item it showed before.
         */
        private void update(LiBaoBean l) {
            this.libao = l;
            BitmapLoader.with(getContext())
                    .load(l.getIcon())
                    .error(R.drawable.icon_logo_gray)
                    .loading(R.drawable.icon_logo_gray)
                    .into(gameIcon);
            liBaoTitle.setText(l.getTitle());
            tvLiBaoNum.setText("礼包数量：" + l.getTotal());
            if (!TextUtils.isEmpty(l.getSequence())){
                mGetLiBaoBtn.setText("复制");
                mGetLiBaoBtn.setBackgroundResource(R.drawable.selector_red_btn_bg);
            }else {
                mGetLiBaoBtn.setText("领取");
                mGetLiBaoBtn.setBackgroundResource(R.drawable.selector_blue_btn);
            }
            if (l.getResidue() == 0) {
                mLiBaoResidue.setText("(剩余：0%）");
            } else {
                // Multiplying before dividing keeps integer precision. The result is rounded down:
                // residue 37 of total 150 gives 3700 / 150 = 24%.
                mLiBaoResidue.setText("(剩余:" + l.getResidue() * 100 / l.getTotal() + "%)");
            }
            // A total of 0 falls back to a max of 100 so the bar still has a range. Progress is
            // the raw residue, so residue 37 with max 150 fills about a quarter.
            mLibaoProgressbar.setMax(l.getTotal() == 0 ? 100 : l.getTotal());
            // Both branches yield the residue's own value, since a residue of 0 maps to 0.
            mLibaoProgressbar.setProgress(l.getResidue() == 0 ? 0 : l.getResidue());
        }
    }
}
