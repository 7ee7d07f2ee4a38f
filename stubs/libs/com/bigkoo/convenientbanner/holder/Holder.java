/*
 * Stand-in for com.bigkoo.convenientbanner.holder.Holder of saiwu-bigkoo's ConvenientBanner
 * library, written for this app: makes the view of one banner page and fills it for a position.
 */
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {

    /** Creates the page view; called once per holder. */
    View createView(Context context);

    /** Shows the item at position in the view made by createView. */
    void UpdateUI(Context context, int position, T data);
}
