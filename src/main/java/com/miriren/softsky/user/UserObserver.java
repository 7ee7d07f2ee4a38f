/*
 * Adapts java.util.Observer to UserManager's notifications: the data is cast to UserBean and
 * passed to update(UserBean). A failed cast prints a stack trace and passes null.
 */
package com.miriren.softsky.user;

import com.miriren.softsky.user.bean.UserBean;

import java.util.Observable;
import java.util.Observer;

/**
 * 用户状态观察者，将通知数据转换为UserBean后交给抽象方法update处理。
 */
public  abstract class UserObserver implements Observer {

    /**
     * 登录时data为UserBean；退出登录时data为null。
     * 类型转换失败时按null处理。
     *
     * @param observable
     * @param data
     */
    @Override
    public void update(Observable observable, Object data) {
        UserBean user = null;
        try {
            user = (UserBean) data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        update(user);
    }

    /**
     * 抽象方法，更新
     *
     * @param user
     */
    public abstract void update(UserBean user);
}
