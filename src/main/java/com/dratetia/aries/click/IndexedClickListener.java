/*
 * Turns a click on a View into a callback call that carries a position fixed at construction, so
 * one callback can serve many indexed items.
 */
package com.dratetia.aries.click;

import android.view.View;

public final class IndexedClickListener implements View.OnClickListener {
    final Callback callback;
    final int position;

    public IndexedClickListener(Callback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        callback.onItemClick(position, view);
    }

    public interface Callback {
        void onItemClick(int position, View view);
    }
}
