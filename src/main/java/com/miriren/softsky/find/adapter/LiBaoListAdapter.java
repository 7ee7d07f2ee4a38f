/*
 * Binds gift entries into rows and handles each row's single button through onButton. update picks
 * the button's label and background from the bean: a held code (non-empty sequence) means copy, no
 * remaining stock means spent, and anything else means claim. onButton checks for a held code
 * first, then login, then stock, and only then POSTs the user's uid and the gift id. It expects a
 * JSON object whose ll_value is the code. A successful claim writes the code into the bean and
 * refreshes the whole list, so that row's button turns into copy; a failure with code 9 also
 * offers to bind a phone.
 */
package com.miriren.softsky.find.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.apps.AppUtils;
import com.miriren.softsky.apps.BitmapLoader;
import com.miriren.softsky.base.BaseHolderAdapter;
import com.miriren.softsky.find.bean.LiBaoBean;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.BzHttp;
import com.miriren.softsky.http.bzhttp.HibernateCallback;
import com.miriren.softsky.http.bzhttp.request.PostFormBuilder;
import com.miriren.softsky.ui.dialog.DialogFac;
import com.miriren.softsky.ui.dialog.PromptDialog;
import com.miriren.softsky.user.UserManager;

/**
 * Gift rows: icon, title, content, remaining share and one button. A row opens the gift's detail
 * screen. The button claims a code (gift/gr, login needed), or copies the code when the user
 * already holds one (a non-empty sequence).
 */
public class LiBaoListAdapter extends BaseHolderAdapter<LiBaoBean, LiBaoListAdapter.ViewHolder> {

    public LiBaoListAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.listitem_libao_list, parent, false));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {
        // get(position) comes from BaseHolderAdapter; update stores the bean for the click
        // listeners and fills the views.
        holder.update(get(position));
    }

    class ViewHolder extends BaseHolderAdapter.ViewHolder {
        ImageView icon;
        TextView title;
        TextView intro;
        TextView residue;
        ProgressBar bar;
        Button button;
        /**
         * The bean from the last bind; both click listeners read it, so they follow the row
         * through recycling.
         */
        LiBaoBean libao;

        ViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.item_libao_list_icon);
            title = (TextView) view.findViewById(R.id.item_libao_list_title);
            intro = (TextView) view.findViewById(R.id.item_libao_list_intro);
            residue = (TextView) view.findViewById(R.id.item_libao_list_residue);
            bar = (ProgressBar) view.findViewById(R.id.item_libao_list_progress);
            button = (Button) view.findViewById(R.id.item_libao_list_btn);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (libao != null) {
                        // The id is passed to the detail screen as a string.
                        ActivityHelper.startLibaoDetailActivity(getContext(), libao.getId() + "");
                    }
                }
            });
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (libao != null) {
                        onButton(libao);
                    }
                }
            });
        }

        void update(LiBaoBean bean) {
            libao = bean;
            String iconUrl = bean.getIcon();
            // Without its own icon, the gift uses the linked game's icon when there is a linked
            // game.
            if (TextUtils.isEmpty(iconUrl) && bean.getGame() != null) {
                iconUrl = bean.getGame().getIcon();
            }
            BitmapLoader.with(getContext()).load(iconUrl)
                    .error(R.drawable.icon_logo_gray)
                    .loading(R.drawable.icon_logo_gray)
                    .into(icon);
            title.setText(bean.getTitle());
            intro.setText(bean.getIntro());
            int total = bean.getTotal();
            int left = bean.getResidue();
            // With no positive total the bar gets a max of 100 instead.
            bar.setMax(total > 0 ? total : 100);
            // A negative count is shown as an empty bar.
            bar.setProgress(Math.max(left, 0));
            // Integer percentage, computed only for a positive total: 37 left of 150 gives 3700 /
            // 150 = 24%, and a total of 0 shows 0% instead of dividing by zero.
            residue.setText("剩余" + (total > 0 ? left * 100 / total : 0) + "%");
            // A held code takes precedence over stock, so a user who claimed the last code can
            // still copy it.
            if (!TextUtils.isEmpty(bean.getSequence())) {
                button.setText("复制");
                button.setBackgroundResource(R.drawable.selector_red_btn_bg);
            } else if (left <= 0) {
                button.setText("已领完");
                button.setBackgroundResource(R.drawable.shape_corner_3_solid_gray_sel);
            } else {
                button.setText("领取");
                button.setBackgroundResource(R.drawable.selector_blue_btn);
            }
        }
    }

    private void onButton(final LiBaoBean libao) {
        final Context context = getContext();
        if (!TextUtils.isEmpty(libao.getSequence())) {
            // Copies the held code without any request or login check.
            AppUtils.CopyToClipboar2(context, libao.getSequence());
            Toast.makeText(context, "兑换码：" + libao.getSequence() + "已经复制到剪贴板", Toast.LENGTH_SHORT).show();
            return;
        }
        // Claiming needs a logged-in user, whose uid goes into the form; without one, the login
        // screen opens instead.
        if (!UserManager.getInstance().checkLogin()) {
            ActivityHelper.startUserLoginActivity(context);
            return;
        }
        // Stops before any request when the count in the bean is zero or less.
        if (libao.getResidue() <= 0) {
            Toast.makeText(context, "该礼包已被领取完。", Toast.LENGTH_SHORT).show();
            return;
        }
        // The form sends the user's uid and the gift id, both as strings, to gift/gr.
        PostFormBuilder builder = new PostFormBuilder("http://gateway.example/v3/", "gift/gr")
                .put("uid", UserManager.getInstance().getUser().getUid())
                .put("lid", libao.getId() + "");
        BzHttp.create(context).post(builder).execute(new HibernateCallback<String>() {
            @Override
            public void onSuccess(SuccessResponse<String> response) {
                String parsed = null;
                try {
                    // A body that is not a JSON object, or that lacks ll_value, leaves parsed null
                    // and ends as a failed claim.
                    JSONObject code = JSON.parseObject(response.body());
                    parsed = code == null ? null : code.getString("ll_value");
                } catch (RuntimeException e) {
                    // not the {ll_value: ...} object: handled as a failed claim below
                }
                // Copied into a final local so the dialog's click listener can capture it.
                final String value = parsed;
                if (TextUtils.isEmpty(value)) {
                    Toast.makeText(context, "领取失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The held code turns the button into "copy" on every later bind.
                libao.setSequence(value);
                // Refreshes every row; this row rebinds with the new sequence and shows copy.
                notifyDataSetChanged();
                DialogFac.createAlertDialog(context, "领取成功",
                        "兑换码：" + value + "\n请尽快到游戏中兑换使用", "复制",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppUtils.CopyToClipboar(context, value);
                            }
                        }).show();
            }

            @Override
            public void onFailed(ErrorResponse response) {
                // 9: the account has no bound phone, which claiming needs.
                if (response.code() == 9) {
                    // The dialog's positive button opens the phone binding screen; its text is the
                    // server's message, or a default when that is empty.
                    PromptDialog dialog = new PromptDialog(context);
                    dialog.setOnPositiveClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityHelper.startMobileBindActivity(context);
                        }
                    });
                    dialog.setContent(TextUtils.isEmpty(response.msg()) ? "该账号未绑定手机，请先绑定手机" : response.msg());
                    dialog.show();
                }
                // Runs on every failure, code 9 included, so the server's message is also shown as
                // a toast.
                Toast.makeText(context, "" + response.msg(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
