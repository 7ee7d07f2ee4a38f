/*
 * Callback that receives a horizontal and a vertical translation, as floats, on each scroll.
 */
package com.library.scroll;

/**
 * Header Scroll.
 */
public interface HeaderScrollListener {

    void onScroll(float translationX, float translationY);

}
