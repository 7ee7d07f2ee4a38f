/*
 * Declares asynchronous requests for a game list, its further pages and a single game, each
 * answering through an OnHttpRequest callback.
 */
package com.miriren.softsky.user.dao;

import com.miriren.softsky.game.bean.GameInfoBean;
import com.miriren.softsky.http.OnHttpRequest;

import java.util.List;

public interface GameListDao{

    void requestGameList(OnHttpRequest<List<GameInfoBean>> response);

    boolean requestGameListMore(OnHttpRequest<List<GameInfoBean>> response);

    void requestGame(OnHttpRequest<GameInfoBean> response);

}
