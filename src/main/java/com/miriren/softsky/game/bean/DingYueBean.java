package com.miriren.softsky.game.bean;

import java.io.Serializable;

/**
 * An entry of GameInfoBean's dingyue list (subscriptions). No screen reads its keys, so it holds
 * none; it is Serializable because GameInfoBean is.
 */
public class DingYueBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
