package com.miriren.softsky.game.bean;

/**
 * Reply of the comment vote / praise requests. The detail screen only looks at whether the
 * request succeeded, so no key is read.
 */
public class GamePaiseBean {
}
