package com.miriren.softsky.game.bean;

import java.io.Serializable;

/**
 * An entry of GameInfoBean's kaifu list (server openings). No screen reads its keys, so it holds
 * none; it is Serializable because GameInfoBean is.
 */
public class KaifuBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
