/*
 * Lists gift packs as rows showing an icon, title, remaining count and a progress bar, and lets
 * the user copy or claim a code from each row. onBindViewHolder hands each LiBaoBean to
 * ViewHolder.update, which fills the views and rebuilds the button's click handler for that bean.
 * Clicking the button needs a logged-in user: it copies a code the bean already holds, or posts a
 * claim request and writes the returned code back into the bean. A row click opens
 * LibaoDetailActivity with the pack id.
 */
package com.miriren.softsky.user.adpater;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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

public class NewMineLiBaoListAdapter extends BaseHolderAdapter<LiBaoBean, NewMineLiBaoListAdapter.ViewHolder> {
    /**
     * Kept alongside the base class context and only assigned in the constructor; the holders use
     * getContext() instead.
     */
    private Context mContext;

    public NewMineLiBaoListAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected ViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent, int position) {
        // Inflated with no parent, so the row is not attached here and the root's layout
        // parameters from the XML are not applied.
        View view = inflater.inflate(R.layout.listitem_newlibao, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {
        holder.update(get(position));
    }

    class ViewHolder extends BaseHolderAdapter.ViewHolder {
        private ImageView mIcon;
        private TextView mTitle;
        private TextView mLibaoNum;
        private TextView mResidue;
        private Button mGetBtn;
        private ProgressBar mBar;
        /**
         * Set on every bind so the row click listener, created once in init, always opens the pack
         * currently shown in this recycled holder.
         */
        private LiBaoBean mLibao;

        public ViewHolder(View view) {
            super(view);
            init(view);
        }

        private void init(View convertView) {
            mIcon = (ImageView) convertView.findViewById(R.id.iv_libao_icon);
            mTitle = (TextView) convertView.findViewById(R.id.item_libao_title);
            mLibaoNum = (TextView) convertView.findViewById(R.id.item_libao_num);
            mResidue = (TextView) convertView.findViewById(R.id.item_libao_residue);
            mGetBtn = (Button) convertView.findViewById(R.id.item_libao_lingqu_btn);
            mBar = (ProgressBar) convertView.findViewById(R.id.item_libao_progress);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(getContext(), LibaoDetailActivity.class);
                    // The id is passed as a String extra built by concatenation, e.g. id 42
                    // becomes "42".
                    it.putExtra("id", mLibao.getId() + "");
                    getContext().startActivity(it);
                }
            });
        }

        /**
         * Runs on each bind and replaces the button listener, so the captured libao is always the
         * bean of the current position.
         */
        private void update(final LiBaoBean libao) {
            this.mLibao = libao;

            BitmapLoader.with(getContext())
                    .load(libao.getGame().getIcon())
                    .error(R.drawable.icon_logo_gray)
                    .loading(R.drawable.icon_logo_gray)
                    .into(mIcon);
            mTitle.setText(libao.getTitle());
            mLibaoNum.setText("还剩" + libao.getResidue() + "个");
            // The bar's maximum is the total and its progress is the remaining count, so it
            // shrinks as packs are claimed.
            mBar.setMax(libao.getTotal());
            mBar.setProgress(libao.getResidue());
            mResidue.setTextSize(11);
            // Integer percent of packs left, truncated: residue 37 of total 150 gives 3700 / 150 =
            // 24, shown as "（剩余24%）". A total of 0 is checked first to avoid division by zero and
            // shows 0%.
            mResidue.setText("（剩余" + (libao.getTotal() == 0 ? 0 : libao.getResidue() * 100 / libao.getTotal()) + "%）");
            // The button always reads "复制" with the red background, whether or not the bean holds
            // a code yet.
            mGetBtn.setText("复制");
            mGetBtn.setBackgroundResource(R.drawable.selector_red_btn_bg);
            mGetBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (libao != null) {
                        // When no user is logged in, nothing is copied or requested; the else
                        // branch opens the login screen.
                        boolean login = UserManager.getInstance().checkLogin();
                        if (login) {
                            // A non-empty sequence means a code was already obtained (for example
                            // by an earlier claim in onSuccess), so it is copied locally with no
                            // network call.
                            if (!TextUtils.isEmpty(libao.getSequence())) {
                                AppUtils.CopyToClipboar2(getContext(), libao.getSequence());
                                Toast.makeText(getContext(), "兑换码：" + libao.getSequence() + "已经复制到剪贴板", Toast.LENGTH_SHORT).show();
                            } else {
                                final String uid = UserManager.getInstance().getUser().getUid();
                                // Residue 0 shows the sold-out toast and skips the request; only a
                                // residue other than 0 sends the claim.
                                if (libao.getResidue() == 0) {
                                    Toast.makeText(getContext(), "该礼包已被领取完。", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Form POST carrying the current user's uid and the pack id as
                                    // "lid".
                                    PostFormBuilder pBuilder = new PostFormBuilder("http://api-gateway.example/v3/", "gift/gr").put("uid", uid).put("lid", libao.getId() + "");
                                    BzHttp.create(getContext()).post(pBuilder).execute(new HibernateCallback<String>() {
                                        @Override
                                        public void onSuccess(SuccessResponse<String> response) {
                                            Gson gson = new Gson();
                                            // The response body is parsed as a single
                                            // MineLibaoCode object.
                                            final MineLibaoCode libaoCode = gson.fromJson(response.body(), MineLibaoCode.class);
                                            // Storing the code on the bean and rebinding means the
                                            // next button press on this row takes the copy branch
                                            // instead of claiming again.
                                            libao.setSequence(libaoCode.getLl_value());
                                            notifyDataSetChanged();
                                            // The dialog's button copies the same code with
                                            // CopyToClipboar, a different helper from the one used
                                            // on the direct copy path.
                                            DialogFac.createAlertDialog(getContext(), "领取成功",
                                                    "兑换码：" + libaoCode.getLl_value()
                                                            + "\n" + "请尽快到游戏中兑换使用",
                                                    "复制", new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            AppUtils.CopyToClipboar(getContext(), libaoCode.getLl_value());
                                                        }
                                                    }).show();
                                        }

                                        @Override
                                        public void onFailed(ErrorResponse response) {
                                            // Response code 9 additionally opens a prompt whose
                                            // positive button starts the mobile-binding screen;
                                            // every other failure code only gets the toast below.
                                            if (9 == response.code()){
                                                final PromptDialog dialog = new PromptDialog(getContext());
                                                dialog.setOnPositiveClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        ActivityHelper.startMobileBindActivity(getContext());
                                                    }
                                                });
                                                // Uses the server message when it is present and
                                                // falls back to the fixed "bind phone first" text
                                                // when it is empty.
                                                if (TextUtils.isEmpty(response.msg())) {
                                                    dialog.setContent("该账号未绑定手机，请先绑定手机");
                                                } else {
                                                    dialog.setContent(response.msg());
                                                }
                                                dialog.show();
                                            }
                                            // Runs for every failure, including code 9, so the
                                            // prompt dialog and this toast appear together.
                                            Toast.makeText(getContext(), "" + response.msg(), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        } else {
                            ActivityHelper.startUserLoginActivity(getContext());
                        }
                    }
                }
            });
        }
    }
}
