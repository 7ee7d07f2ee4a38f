package com.miriren.softsky.ui.custom.wheel.adapters;

import android.content.Context;

/**
 * The items of a WheelView taken from an array; each shows as its toString().
 */
public class ArrayWheelAdapter<T> {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    /** The text of the item, or null outside the array. */
    public CharSequence getItemText(int index) {
        if (items == null || index < 0 || index >= items.length) return null;
        T item = items[index];
        return item == null ? "" : item.toString();
    }
}
