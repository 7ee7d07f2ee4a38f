/*
 * Loads a paged list of game entries from the "trailer/nl" endpoint into a GameDingyueAdapter. It
 * uses one GetBuilder per builder type and changes that builder before each request. onRequest
 * sets "uid" to the user's id when logged in, or to an empty string otherwise, and sets the page
 * number: pull-down resets it to 1, and any other refresh type increments the page already stored
 * on the builder. On failure the callback steps the page back and chooses between hiding the
 * loading view, an empty state or a failure indicator.
 */
package com.miriren.softsky.game.fragment;

import com.miriren.softsky.base.BaseHolderAdapter;
import com.miriren.softsky.base.PagerLoadingWithBuilderFragment;
import com.miriren.softsky.game.adapter.GameDingyueAdapter;
import com.miriren.softsky.game.bean.GameInfoBean;
import com.miriren.softsky.http.ErrorResponse;
import com.miriren.softsky.http.OnHttpRequest;
import com.miriren.softsky.http.SuccessResponse;
import com.miriren.softsky.http.bzhttp.request.GetBuilder;
import com.miriren.softsky.user.UserManager;

import java.util.List;

import static com.miriren.softsky.http.Constant.BASE_URL;

public class XinYouYuGaoFragment extends PagerLoadingWithBuilderFragment<GameInfoBean>{
    @Override
    public GetBuilder onCreateBuilder(int builderType) {
        GetBuilder gameBuilder = new GetBuilder();
        gameBuilder.baseUrl(BASE_URL)
                .method("trailer/nl")
                .put("list_rows",20)
                .put("page",1);
        return gameBuilder;
    }

    @Override
    public void onRequest(GetBuilder builder, int builderType, RefreshType refreshType) {
        if(UserManager.getInstance().checkLogin()){
            builder.put("uid",UserManager.getInstance().getUser().getWww_uid());
        }else {
            builder.put("uid", "");
        }
        // For example, if the builder holds page 3, a load-more request sends 4, and a failed load
        // then returns the builder to 3.
        if (refreshType == RefreshType.REFRESH_TYPE_DOWN) {
            builder.put("page",1);
        } else {
            int page = builder.getInt("page");
            page++;
            builder.put("page",page);
        }
    }

    @Override
    protected BaseHolderAdapter onCreateAdapter() {
        return new GameDingyueAdapter(getActivity());
    }

    @Override
    protected CallBack createCallBackForType(final int builderType) {
        return new CallBack<GameInfoBean>(){
            @Override
            public void success(SuccessResponse<List<GameInfoBean>> response, int builderType, RefreshType REFRESH_TYPE) {
            // A successful response's body is passed straight to setList.
            setList(response.body());
            }

            @Override
            public void failed(ErrorResponse response, RefreshType REFRESH_TYPE) {
                onFaild(getBuilder(builderType));
                // Items already on screen stay visible, so only the loading view is hidden and no
                // empty or failure state replaces them.
                if (getAdapter() != null && getAdapter().getCount()>=1) {
                    setLoadingView(false);
                }else{
                    // With nothing shown, null and logic errors get the empty state with blank
                    // text, while other error types get the retry-style failure indicator.
                    if(response.type() == OnHttpRequest.Error.nullError || response.type() == OnHttpRequest.Error.logicError){
                        setNothing("");
                    }else{
                        setLoadFaildIndicator(true);
                    }
                }
                setCompeleteRefresh();
                makeToastShort(response.msg()+"");
            }
        };
    }
    // Steps the page back after a failed load so the next attempt retries it
    private void onFaild(GetBuilder builder){
        int page=builder.getInt("page");
        // The guard keeps the page at 1 or above, so a failed first page stays at 1 while a failed
        // page 4 goes back to 3.
        if (page>1){
            page--;
            builder.put("page",page);
        }
    }
}
