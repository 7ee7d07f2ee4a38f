package com.miriren.softsky.ui.custom.wheel;

/**
 * Told whenever a WheelView's current item changes.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
