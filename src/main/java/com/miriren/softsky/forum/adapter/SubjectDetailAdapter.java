/*
 * Binds each post of one forum thread into a list row and wires the row's buttons to server
 * requests and pop-up menus. The adapter is built with the thread id and the thread author's uid.
 * ViewHolder.update fills a row from a SubjectDetailBean: the opening post (first equal to "1")
 * gets the like, favorite and follow controls, and each reply gets its own like. Those controls
 * call isCollect, setCollect, setLike and setAttention, which check the login and then send a GET
 * through BzHttp, updating the given view in the callback. The more button opens a one-item report
 * popup, while showMenu picks one of five PopMenu layouts by who wrote the post and routes clicks
 * back through onItemClick. The shared Gson is created in update, so the request callbacks rely on
 * a row having been bound first.
 */
package com.miriren.softsky.forum.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.apps.AppUtils;
import com.miriren.softsky.apps.BitmapLoader;
import com.miriren.softsky.apps.DisplayUtils;
import com.miriren.softsky.base.BaseHolderAdapter;
import com.miriren.softsky.forum.bean.Attachment;
import com.miriren.softsky.forum.bean.SubjectDetailBean;
import com.miriren.softsky.forum.dao.ForumDataCenter;
import com.miriren.softsky.forum.input.FaceUtils;
import com.miriren.softsky.forum.versions3.MutilImageView;
import com.miriren.softsky.forum.versions3.ReportActivity;
import com.miriren.softsky.forum.versions3.SubjectListFragment;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.OnHttpRequest;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.BzHttp;
import com.miriren.softsky.http.bzhttp.HibernateCallback;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;
import com.miriren.softsky.ui.NoScrollListView;
import com.miriren.softsky.user.UserManager;
import com.miriren.softsky.widget.menu.PopMenu;
import com.miriren.softsky.widget.menu.PopMenuCreater;
import com.zhy.adapter.abslistview.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the PopMenu click listener for every menu it builds, passing the row's bean as the
 * menu payload so that onItemClick can get it back.
 */
public class SubjectDetailAdapter extends BaseHolderAdapter<SubjectDetailBean,SubjectDetailAdapter.ViewHolder> implements PopMenu.OnMenuItemClickListener {

    /**
     * Favorite id from the last isCollect or setCollect reply, or "0" when isCollect found the
     * thread not collected; it is null until one of them succeeds.
     */
    private String mFavid;
    /**
     * User id of the thread's author; showMenu compares it with the logged-in user to spot replies
     * under the user's own thread.
     */
    private String author_id;
    /**
     * Thread id sent with the favorite-check, favorite and like requests.
     */
    private String t_id;
    /**
     * Parses the request replies; it is assigned in ViewHolder.update, so it stays null until a
     * row has been bound.
     */
    private Gson gson;


    /**
     * Keeps the thread id and the thread author's id for the requests and the menu choice below.
     */
    public SubjectDetailAdapter(Context context,String authorId,String tid) {
        super(context);
        author_id = authorId;
        t_id = tid;
    }

    /**
     * 判断是否收藏，
     */
    private void isCollect(final TextView collect){
        // Without a login no request is sent and the view only gets the not-collected icon; its
        // text is left as the layout or an earlier bind set it.
        boolean login = UserManager.getInstance().checkLogin();
        if (login){
            UserManager.getInstance().getUser();
            String bbs_uid = UserManager.getInstance().getUser().getBbs_uid();
            // Asks the server whether this user has the thread as a favorite, keyed by uid, thread
            // id and the type tid.
            GetBuilder buider = new GetBuilder()
                    .baseUrl("http://api.example/v3/").method("bbs/ff")
                    .put("mod","bbsforumapi")
                    .put("apiaction","forumforcus")
                    .put("uid",bbs_uid)
                    .put("id",t_id)
                    .put("type","tid");
            BzHttp.create(getContext()).get(buider).execute(new HibernateCallback<String>() {
                @Override
                public void onSuccess(SuccessResponse<String> response) {
                    // A null body leaves the icon, the label and mFavid unchanged.
                    if (response.body() != null){
                        // Parses into SubjectListFragment.Data and reads only its data field.
                        SubjectListFragment.Data data = gson.fromJson(response.body(), SubjectListFragment.Data.class);
                        // A data value of "0" means not collected; any other value is kept as the
                        // favorite id, e.g. "0" gives the 收藏 label and the not-collected icon,
                        // while "57" gives 已收藏 and stores "57" in mFavid.
                        if (!"0".equals(data.data)){
                            mFavid = data.data;
                            collect.setText("已收藏");
                            Drawable top = getContext().getResources().getDrawable(R.drawable.icon_yes_collect);
                            collect.setCompoundDrawablesWithIntrinsicBounds(null,top,null,null);
                        }else {
                            mFavid = "0";
                            collect.setText("收藏");
                            Drawable top = getContext().getResources().getDrawable(R.drawable.icon_no_collect);
                            collect.setCompoundDrawablesWithIntrinsicBounds(null,top,null,null);
                        }
                    }
                }
                @Override
                public void onFailed(ErrorResponse response) {
                    // On failure the label is left alone and only the not-collected icon is shown.
                    Drawable top = getContext().getResources().getDrawable(R.drawable.icon_no_collect);
                    collect.setCompoundDrawablesWithIntrinsicBounds(null,top,null,null);
                }
            });
        }else {
            Drawable top = getContext().getResources().getDrawable(R.drawable.icon_no_collect);
            collect.setCompoundDrawablesWithIntrinsicBounds(null,top,null,null);
        }
    }

    /**
     * 收藏
     */
    private void setCollect(final TextView collect){
        boolean login = UserManager.getInstance().checkLogin();
        // Not logged in: the login screen opens and nothing is sent, so the favorite has to be
        // tapped again after logging in.
        if (!login){
            ActivityHelper.startUserLoginActivity(getContext());
        }else {
            String bbs_uid = UserManager.getInstance().getUser().getBbs_uid();
            // Adds the thread to the user's favorites with favoritesubmit=yes; no favorite id is
            // sent, so a second tap sends the same add request.
            GetBuilder buider = new GetBuilder()
                    .baseUrl("http://api.example/v3/").method("bbs/ct")
                    .put("mod","spacecp")
                    .put("ac","favorite")
                    .put("type","thread")
                    .put("id",t_id)
                    .put("uid",bbs_uid)
                    .put("favoritesubmit","yes");
            BzHttp.create(getContext()).get(buider).execute(new HibernateCallback<String>() {
                @Override
                public void onSuccess(SuccessResponse<String> response) {
                    // A null parse result keeps the old mFavid, but the view still switches to the
                    // collected state and the success toast shows.
                    SubjectListFragment.Data data = gson.fromJson(response.body(), SubjectListFragment.Data.class);
                    if (data != null) {
                        mFavid = data.data;
                    }
                    Drawable top = getContext().getResources().getDrawable(R.drawable.icon_yes_collect);
                    collect.setCompoundDrawablesWithIntrinsicBounds(null,top,null,null);
                    collect.setText("已收藏");
                    Toast.makeText(getContext(),"已成功收藏",Toast.LENGTH_SHORT).show();
                }
                @Override
                public void onFailed(ErrorResponse response) {
                    // Shows the server's message when it has one and a generic failure text
                    // otherwise; the view is not changed.
                    if (TextUtils.isEmpty(response.msg())) {
                        Toast.makeText(getContext(), "操作失败", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), response.msg(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * 点赞
     */
    private void setLike(String pid,final TextView like){
        boolean login = UserManager.getInstance().checkLogin();
        if (!login){
            ActivityHelper.startUserLoginActivity(getContext());
        }else {
            String action;String strDo;
            // An empty pid marks a like on the opening post (recommend/add); any other pid likes
            // that one reply (postreview/support). The pid is sent either way.
            if ("".equals(pid)){
                action = "recommend";
                strDo = "add";
            }else{
                action = "postreview";
                strDo = "support";
            }
            String bbs_uid = UserManager.getInstance().getUser().getBbs_uid();
            GetBuilder buider = new GetBuilder()
                    .baseUrl("http://api.example/v3/").method("bbs/sa")
                    .put("mod","forum_misc")
                    .put("action",action)
                    .put("do",strDo)
                    .put("tid",t_id)
                    .put("uid",bbs_uid)
                    .put("pid",pid);
            BzHttp.create(getContext()).get(buider).execute(new HibernateCallback<String>() {
                @Override
                public void onSuccess(SuccessResponse<String> response) {
                    // The reply's data replaces the label, so the server supplies the new count;
                    // the icon goes on top for the opening post and on the left for a reply,
                    // matching where update placed it.
                    SubjectListFragment.Data data = gson.fromJson(response.body(), SubjectListFragment.Data.class);
                    Toast.makeText(getContext(),"支持成功",Toast.LENGTH_SHORT).show();
                    like.setText(data.data);
                    if ("".equals(pid)){
                        Drawable top = getContext().getResources().getDrawable(R.drawable.icon_yes_like);
                        like.setCompoundDrawablesWithIntrinsicBounds(null,top,null,null);
                    }else {
                        Drawable left = getContext().getResources().getDrawable(R.drawable.comment_good_hl);
                        like.setCompoundDrawablesWithIntrinsicBounds(left,null,null,null);
                    }
                }
                @Override
                public void onFailed(ErrorResponse response) {
                    if (TextUtils.isEmpty(response.msg())){
                        Toast.makeText(getContext(),"操作失败",Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(getContext(),response.msg(),Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * 关注
     */
    private void setAttention(String fuid, final CheckBox checkBox){
        boolean login = UserManager.getInstance().checkLogin();
        // A CheckBox toggles itself before its click listener runs, so here it is unchecked and
        // made clickable again before the login screen opens.
        if (!login){
            checkBox.setChecked(false);
            checkBox.setFocusable(true);
            checkBox.setClickable(true);
            ActivityHelper.startUserLoginActivity(getContext());
        }else {
            String bbs_uid = UserManager.getInstance().getUser().getBbs_uid();
            // Asks the server to add the author given by fuid to this user's follow list.
            GetBuilder buider = new GetBuilder()
                    .baseUrl("http://api.example/v3/").method("bbs/df")
                    .put("mod","spacecp")
                    .put("ac","follow")
                    .put("op","add")
                    .put("fuid",fuid)
                    .put("uid",bbs_uid);
            BzHttp.create(getContext()).get(buider).execute(new HibernateCallback<String>() {
                @Override
                public void onSuccess(SuccessResponse<String> response) {
                    // Success locks the box checked, the same state update shows when is_flow
                    // contains "1".
                    checkBox.setChecked(true);
                    checkBox.setFocusable(false);
                    checkBox.setClickable(false);
                    Toast.makeText(getContext(),"已成功关注",Toast.LENGTH_SHORT).show();
                }
                @Override
                public void onFailed(ErrorResponse response) {
                    if (TextUtils.isEmpty(response.msg())){
                        Toast.makeText(getContext(),"操作失败",Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(getContext(),response.msg(),Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * The listeners set in the ViewHolder constructor are attached once and read the holder's
     * current bean, so they act on whichever row update last bound.
     */
    @Override
    protected ViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent, int position) {
        View view = inflater.inflate(R.layout.listitem_posts, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {
        // All binding happens in update, which also stores the position used for the floor label.
        SubjectDetailBean bean = get(position);
        holder .update(bean,position);
    }

    /**
     * Shows an 80 by 40 dp drop-down under the more button holding a single report entry; tapping
     * the entry calls report for this row's bean.
     */
    private void showPopupWindow(ImageView more,final SubjectDetailBean bean){

        final List<String> strList = new ArrayList<>();
        strList.add("举报");

        // The list view is the popup's content, and its height is capped by the window size set
        // below.
        NoScrollListView listview = new NoScrollListView(getContext());
        listview.setDividerHeight(0);
        PopupWindow popupWindow = new PopupWindow(getContext());
        // The height fits the single 40 dp entry, so adding entries to strList would also need a
        // taller window.
        popupWindow.setHeight(DisplayUtils.dip2Px(getContext(),40));
        popupWindow.setWidth(DisplayUtils.dip2Px(getContext(),80));
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
        // Setting a background drawable together with outside touch and focus lets a tap outside
        // the popup or the back key close it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(listview);
        popupWindow.showAsDropDown(more);
        listview.setAdapter(new CommonAdapter<String>(getContext(),R.layout.item_subject_detail_report,strList) {
            @Override
            protected void convert(com.zhy.adapter.abslistview.ViewHolder viewHolder, String item, int position) {
                viewHolder.setText(R.id.tv_subject_detail_report,item);
                View view = viewHolder.getView(R.id.lin_subject_detail_report);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        report(bean);
                    }
                });
            }
        });
    }


    /**
     * Picks a menu layout from who wrote the post and who wrote the thread, and requires a login
     * first.
     */
    private void showMenu(final SubjectDetailBean bean, int position) {
        boolean login = UserManager.getInstance().checkLogin();
        if (!login){
            ActivityHelper.startUserLoginActivity(getContext());
        }else {
            String bbs_uid = UserManager.getInstance().getUser().getBbs_uid();
            // The checks run in order, so being the opening post is decided before authorship:
            // e.g. the viewer's own opening post gives 2, someone else's opening post 1, the
            // viewer's reply 3, another user's reply in the viewer's thread 4, and anything else
            // 0.
            int action;
            String first = bean.getFirst();
            // getAuthorid must be non-null here, since equals is called on it.
            if ("1".equals(first) && bean.getAuthorid().equals(bbs_uid)) {//自己的主题帖
                action = 2;
            } else if ("1".equals(first)) {//别人的主题帖
                action = 1;
            } else if (bean.getAuthorid().equals(bbs_uid)) {//自己的回帖
                action = 3;
            } else if (bbs_uid.equals(author_id)) {//自己主题帖下别人的回帖
                action = 4;
            } else {//别人的回帖
                action = 0;
            }
            // Each action value selects the builder that passes the same number to
            // PopMenuCreater.create, and onItemClick switches on contextId over the same five
            // values.
            switch (action) {
                case 0:
                    createMenuNomal(bean);
                    break;
                case 1:
                    createMenuSubject(bean);
                    break;
                case 2:
                    createMenuAuthorMe(bean);
                    break;
                case 3:
                    createMenuCommentMe(bean);
                    break;
                case 4:
                    createMenuAuthor(bean);
                    break;
            }
        }
    }

    /**
     * Another user's reply: ids 0, 1 and 2 are reply, report and copy, as clickNormal handles
     * them.
     */
    private void createMenuNomal(SubjectDetailBean bean) {
        PopMenu menu = PopMenuCreater.create(getContext(), 0).build();
        menu.setOnMenuItemClickListener(this, bean);
        menu.addItem(0, R.drawable.icon_forum_menu_pl, "回复");
        menu.addItem(1, R.drawable.icon_forum_menu_jb, "举报");
        menu.addItem(2, R.drawable.icon_forum_menu_fz, "复制全文");
        menu.show();
    }

    /**
     * Opening post by someone else: comment, report, share and copy.
     */
    private void createMenuSubject(SubjectDetailBean bean) {
        PopMenu menu = PopMenuCreater.create(getContext(), 1).build();
        menu.setOnMenuItemClickListener(this, bean);
        menu.addItem(0, R.drawable.icon_forum_menu_pl, "评论");
        menu.addItem(1, R.drawable.icon_forum_menu_jb, "举报");
        menu.addItem(2, R.drawable.icon_forum_menu_fx, "分享到社交网络");
        menu.addItem(3, R.drawable.icon_forum_menu_fz, "复制全文");
        menu.show();
    }

    /**
     * Viewer's own opening post: ids 0, 3 and 4 are used and 1 and 2 are skipped, so share and
     * copy reach cases 3 and 4 of clickIfAuthorMe.
     */
    private void createMenuAuthorMe(SubjectDetailBean bean) {
        PopMenu menu = PopMenuCreater.create(getContext(), 2).build();
        menu.setOnMenuItemClickListener(this, bean);
        menu.addItem(0, R.drawable.icon_forum_menu_pl, "评论");
        menu.addItem(3, R.drawable.icon_forum_menu_fx, "分享到社交网络");
        menu.addItem(4, R.drawable.icon_forum_menu_fz, "复制全文");
        menu.show();
    }

    /**
     * Viewer's own reply: id 0 deletes the post and id 1 copies it, both in clickIfCommentMe.
     */
    private void createMenuCommentMe(SubjectDetailBean bean) {
        PopMenu menu = PopMenuCreater.create(getContext(), 3).build();
        menu.setOnMenuItemClickListener(this, bean);
        menu.addItem(0, R.drawable.icon_forum_menu_sc, "删除");
        menu.addItem(1, R.drawable.icon_forum_menu_fz, "复制全文");
        menu.show();
    }

    /**
     * Another user's reply in the viewer's thread: copy uses id 4, the id authorClick handles for
     * copying.
     */
    private void createMenuAuthor(SubjectDetailBean bean) {
        PopMenu menu = PopMenuCreater.create(getContext(), 4).build();
        menu.setOnMenuItemClickListener(this, bean);
        menu.addItem(0, R.drawable.icon_forum_menu_pl, "回复");
        menu.addItem(1, R.drawable.icon_forum_menu_jb, "举报");
        menu.addItem(4, R.drawable.icon_forum_menu_fz, "复制全文");
        menu.show();
    }

    /**
     * The payload given to setOnMenuItemClickListener comes back as object; anything that is not a
     * SubjectDetailBean arrives as a null bean.
     */
    @Override
    public void onItemClick(int menuId, int contextId, Object object) {
        SubjectDetailBean bean = null;
        if (object instanceof SubjectDetailBean) {
            bean = (SubjectDetailBean) object;
        }
        // clickNormal and clickSubject ignore a null bean, while the other three handlers call
        // methods on it directly and need it non-null.
        switch (contextId) {
            case 0:
                clickNormal(menuId, bean);
                break;
            case 1:
                clickSubject(menuId, bean);
                break;
            case 2:
                clickIfAuthorMe(menuId, bean);
                break;
            case 3:
                clickIfCommentMe(menuId, bean);
                break;
            case 4:
                authorClick(menuId, bean);
                break;
        }
    }

    private void clickNormal(int menuId, SubjectDetailBean bean) {
        if (bean != null) {
            switch (menuId) {
                case 0:
                    reply(bean);
                    break;
                case 1:
                    report(bean);
                    break;
                case 2:
                    Log.e("clickNormal","复制全文");
                    String message = bean.getMessage();
                    copyToClipboar(message);

                    break;
            }
        }
    }

    /**
     * 复制字符
     */
    private void copyToClipboar(String content) {
        // Parses the HTML, then lets FaceUtils turn expression codes into spans at size 15;
        // toString keeps only the characters, so the clipboard gets the plain text of the rendered
        // post.
        Spanned formatStr = Html.fromHtml(content);
        FaceUtils.getInstance(getContext())
                .getExpressionString(getContext(), content);
        Spanned spanned_message = FaceUtils.getInstance(getContext())
                .getExpressionString(getContext(), formatStr, 15);
        String message = spanned_message.toString();
        // A toast appears only when the copy succeeds; a failed copy shows nothing.
        boolean success = AppUtils.CopyToClipboar(getContext(),message);
        if (success){
            Toast.makeText(getContext(),"复制成功",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Ids follow createMenuSubject: 0 comment, 1 report, 2 share, 3 copy.
     */
    private void clickSubject(int menuId, SubjectDetailBean bean) {

        if (bean != null) {
            switch (menuId) {
                case 0:
                    Log.e("clickSubject","评论");
                    // Opens the comment editor with the post's author, thread id and message.
                    ActivityHelper.startUserCommentsEditer(getContext(),bean.getAuthor(),bean.getTid(),bean.getMessage());

                    break;
                case 1:
                    report(bean);
                    break;
                case 2:
                    Log.e("clickSubject","分享到社交网络");
                    ActivityHelper.startLocalShareActivity(getContext(),bean.getMessage());

                    break;
                case 3:
                    Log.e("clickSubject","复制全文");
                    String message = bean.getMessage();
                    copyToClipboar(message);

                    break;
            }
        }
    }

    private void clickIfAuthorMe(int menuId, SubjectDetailBean bean) {
        // Cases 1 and 2 only log; createMenuAuthorMe adds no items with those ids.
        switch (menuId) {
            case 0:

                Log.e("clickIfAuthorme","评论");
                ActivityHelper.startUserCommentsEditer(getContext(),bean.getAuthor(),bean.getTid(),bean.getMessage());

                break;
            case 1:
                Log.e("clickIfAuthorme","编辑话题");

                break;
            case 2:
                Log.e("clickIfAuthorme","删除话题");

                break;
            case 3:
                Log.e("clickIfAuthorme","分享到社交网络");
                ActivityHelper.startLocalShareActivity(getContext(),bean.getMessage());

                break;
            case 4:
                Log.e("clickIfAuthorme","复制全文");
                String message = bean.getMessage();
                copyToClipboar(message);

                break;
        }
    }

    private void clickIfCommentMe(int menuId, final SubjectDetailBean bean) {
        switch (menuId) {
            case 0:
                // Deletes the reply by pid and tid; the bean is removed from the adapter's list
                // only after the server confirms, so a failed request leaves the row in place.
                ForumDataCenter.createPostDelete(getContext(),bean.getPid(),bean.getTid())
                        .requestData(new OnHttpRequest<String>() {
                            @Override
                            public void onSuccess(SuccessResponse<String> response) {
                                remove(bean);

                            }
                            @Override
                            public void onFailed(ErrorResponse response) {
                                Toast.makeText(getContext(),""+response.msg(),Toast.LENGTH_SHORT).show();
                            }
                        });
                break;
            case 1:
                String message = bean.getMessage();
                copyToClipboar(message);

                break;
        }
    }

    /**
     * Handles ids 0, 1 and 4, the ones createMenuAuthor adds.
     */
    private void authorClick(int menuId, SubjectDetailBean bean) {
        switch (menuId) {
            case 0:
                reply(bean);
                break;
            case 1:
                report(bean);
                break;
            case 4:
                String message = bean.getMessage();
                copyToClipboar(message);

                break;
        }
    }

    /**
     * Requires a login, then gives ReportActivity the post's ids, title, avatar, author and
     * message as intent extras.
     */
    private void report(SubjectDetailBean bean) {
        boolean login = UserManager.getInstance().checkLogin();
        if (!login){
            ActivityHelper.startUserLoginActivity(getContext());
        }else {
            Intent intent = new Intent(getContext(), ReportActivity.class);
            intent.putExtra("fid",bean.getFid());
            intent.putExtra("tid",bean.getTid());
            intent.putExtra("pid",bean.getPid());
            intent.putExtra("title",bean.getTitle());
            intent.putExtra("avatar",bean.getAvatar());
            intent.putExtra("author",bean.getAuthor());
            intent.putExtra("authorid",bean.getAuthorid());
            intent.putExtra("content",bean.getMessage());
            getContext().startActivity(intent);
        }
    }

    /**
     * Opens the reply editor with the post's pid along with the thread id; unlike report, no login
     * check is made here.
     */
    private void reply(SubjectDetailBean bean) {
        ActivityHelper.startUserReplyEditer(getContext(),"回复",bean.getAuthor(),bean.getTid(),bean.getPid(),bean.getMessage());
    }

    /**
     * Holds one row's views and the bean bound to it; bean and position are replaced on every
     * update, so the constructor's listeners always use the current row.
     */
    public class ViewHolder extends BaseHolderAdapter.ViewHolder{
        private ImageView avatar;
        private ImageView ivComments;
        private TextView content;
        private TextView storey;
        private TextView uname;
        private TextView level;
        private ImageView gender;
        private MutilImageView pics;
        private TextView time;
        private View reply;
        private TextView reply_content;
        private PopMenu menu;
        private int position;
        private SubjectDetailPicsAdapter adapter;
        private View relLikeOrCollectView;
        private View linCommentsView;
        private TextView tvLike;
        private TextView tvCollect;
        private TextView tvLouzhuFlag;
        private TextView tvSecondLike;
        private CheckBox cbAttention;
        private ImageView ivMore;
        private SubjectDetailBean bean;

        public ViewHolder(View view) {
            super(view);
            avatar = (ImageView) view.findViewById(R.id.item_posts_avatar);
            content = (TextView) view.findViewById(R.id.item_posts_content);
            storey = (TextView) view.findViewById(R.id.item_posts_storey);
            uname = (TextView) view.findViewById(R.id.item_posts_uname);
            level = (TextView) view.findViewById(R.id.item_posts_level);
            gender = (ImageView) view.findViewById(R.id.item_posts_gender);
            pics = (MutilImageView) view.findViewById(R.id.item_posts_pic);
            time = (TextView) view.findViewById(R.id.item_posts_time);
            reply = view.findViewById(R.id.item_posts_reply);
            reply_content = (TextView) view.findViewById(R.id.item_posts_reply_content);
            relLikeOrCollectView = view.findViewById(R.id.rel_subject_list_detail_like_or_collect);
            linCommentsView = view.findViewById(R.id.lin_subject_list_detail_comments);
            tvLike = (TextView) view.findViewById(R.id.tv_subject_list_detail_like);
            tvCollect = (TextView) view.findViewById(R.id.tv_subject_list_detail_collect);
            tvLouzhuFlag = (TextView) view.findViewById(R.id.tv_louzhu_flag);
            tvSecondLike = (TextView) view.findViewById(R.id.item_posts_like);
            cbAttention = (CheckBox) view.findViewById(R.id.item_posts_attention);
            ivMore = (ImageView) view.findViewById(R.id.iv_item_posts_more);
            ivComments = (ImageView) view.findViewById(R.id.iv_item_posts_comments);

            // Tapping the avatar opens the author's forum profile, or the login screen when nobody
            // is logged in.
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean login = UserManager.getInstance().checkLogin();
                    if (!login){
                        ActivityHelper.startUserLoginActivity(getContext());
                    }else {
                        ActivityHelper.startOtherUserInfoForumActivity(getContext(),bean.getAuthorid());
                    }
                }
            });

            ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupWindow(ivMore,bean);
                }
            });
            ivComments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reply(bean);
                }
            });

        }

        /**
         * Fills every view of the row from the bean, choosing the opening-post or reply layout
         * from first, and sets per-bind click listeners for the like, favorite and follow
         * controls.
         */
        void update(final SubjectDetailBean bean,final int position){
            this.bean = bean;
            this.position =position;
            // Assigning gson here is what gives the request callbacks a parser; a new instance
            // replaces it on each bind.
            gson = new Gson();
            String message = bean.getMessage();
            // The message is HTML: it is parsed, expression codes become spans at size 15, and
            // LinkMovementMethod makes links in the result tappable.
            Spanned formatStr = Html.fromHtml(message);
            FaceUtils.getInstance(getContext())
                    .getExpressionString(getContext(), message);
            Spanned spanned_message = FaceUtils.getInstance(getContext())
                    .getExpressionString(getContext(), formatStr, 15);

            content.setText(spanned_message);
            content.setMovementMethod(LinkMovementMethod.getInstance());
            content.setAutoLinkMask(Linkify.WEB_URLS);

            // The quoted parent message shows only when the bean has one; it goes to FaceUtils
            // without HTML parsing.
            if (TextUtils.isEmpty(bean.getParent_msg())){
                reply.setVisibility(View.GONE);
            }else {
                reply.setVisibility(View.VISIBLE);

                SpannableStringBuilder spannable_reply = FaceUtils.getInstance(getContext())
                        .getExpressionString(getContext(), bean.getParent_msg(), 15);
                reply_content.setText(spannable_reply);
            }

            // Opening post: green 楼主 label, the flag, and the like, favorite and follow bar; the
            // per-reply comments bar is hidden.
            if ("1".equals(bean.getFirst())){
                storey.setTextColor(0xFF0ED41A);
                storey.setText("楼主");
                tvLouzhuFlag.setVisibility(View.VISIBLE);

                relLikeOrCollectView.setVisibility(View.VISIBLE);
                cbAttention.setVisibility(View.VISIBLE);
                linCommentsView.setVisibility(View.GONE);
                /**楼主*/
                isCollect(tvCollect);//是否已收藏
                // The favorite state comes from the isCollect request started on each bind rather
                // than from the bean; a tap always sends the add request.
                tvCollect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setCollect(tvCollect);
                    }
                });
                // is_flow containing "1" means the author is already followed, so the box is
                // locked checked; otherwise it stays tappable and a tap calls setAttention.
                // getIs_flow must not be null.
                if (bean.getIs_flow().contains("1")){
                    cbAttention.setChecked(true);
                    cbAttention.setFocusable(false);
                    cbAttention.setClickable(false);
                }else {
                    cbAttention.setChecked(false);
                    cbAttention.setFocusable(true);
                    cbAttention.setClickable(true);
                    cbAttention.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setAttention(bean.getAuthorid(),cbAttention);
                        }
                    });
                }
                // is_vote containing "1" picks the liked icon; the count shown comes from
                // recommend_add until a like replaces it with the server's figure.
                if (bean.getIs_vote().contains("1")){
                    Drawable top = getContext().getResources().getDrawable(R.drawable.icon_yes_like);
                    tvLike.setCompoundDrawablesWithIntrinsicBounds(null,top,null,null);
                }else {
                    Drawable top = getContext().getResources().getDrawable(R.drawable.icon_no_like);
                    tvLike.setCompoundDrawablesWithIntrinsicBounds(null,top,null,null);
                }
                tvLike.setText(""+bean.getRecommend_add());
                tvLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty pid makes setLike send the thread-level recommend request.
                        setLike("",tvLike);
                    }
                });

            }else {
                // Replies get a grey floor label one higher than the list position, e.g. position
                // 3 shows "4 楼".
                storey.setTextColor(0xFF808080);
                storey.setText((position+1)+" 楼");

                relLikeOrCollectView.setVisibility(View.GONE);
                tvLouzhuFlag.setVisibility(View.GONE);
                linCommentsView.setVisibility(View.VISIBLE);
                cbAttention.setVisibility(View.GONE);
                /**其他楼层的回帖*/
                tvSecondLike.setText(""+bean.getRecommend_add());
                if (bean.getIs_vote().contains("1")){
                    Drawable left = getContext().getResources().getDrawable(R.drawable.comment_good_hl);
                    tvSecondLike.setCompoundDrawablesWithIntrinsicBounds(left,null,null,null);
                }else {
                    Drawable left = getContext().getResources().getDrawable(R.drawable.icon_gray_like);
                    tvSecondLike.setCompoundDrawablesWithIntrinsicBounds(left,null,null,null);
                }
                tvSecondLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passing the reply's pid makes setLike send the per-post support request
                        // and put its icon on the left.
                        setLike(bean.getPid(),tvSecondLike);
                    }
                });

            }

            // Sex "2" shows the female icon; any other value, null included, shows the male icon.
            if ("2".equals(bean.getSex())){
                gender.setImageResource(R.drawable.icon_forum_female);
            }else{
                gender.setImageResource(R.drawable.icon_forum_male);
            }

            // The level label is hidden when the level is empty or null.
            if (TextUtils.isEmpty(bean.getLevel())){
                level.setVisibility(View.GONE);
            }else {
                level.setVisibility(View.VISIBLE);
                level.setText(""+bean.getLevel());
            }
            // The date line is parsed as HTML and flattened to plain text.
            time.setText(""+Html.fromHtml(bean.getDateline()));
            uname.setText(bean.getAuthor());

            // Loads the avatar URL into the view, with the default avatar as the error image.
            BitmapLoader.with(getContext())
                    .forceLoad(bean.getAvatar())
                    .error(R.drawable.icon_default_avatar)
                    .into(avatar);

            // Collects each attachment's URL in order; the image view always gets a list, empty
            // when there are no attachments, and is hidden in that case.
            List<Attachment> attachments = bean.getAttachments();
            List<String> imageList = new ArrayList<>();
            if (attachments != null){
                for (int i = 0;i < attachments.size();i++){
                    imageList.add(attachments.get(i).getUrl());
                }
            }
            pics.setImageList(imageList);
            if (attachments != null && attachments.size() > 0){
                pics.setVisibility(View.VISIBLE);
            }else {
                pics.setVisibility(View.GONE);
            }

        }

    }
}
