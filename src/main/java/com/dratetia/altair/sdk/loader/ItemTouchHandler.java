/*
 * Turns single taps on RecyclerView rows into ItemClickCallback calls carrying the tapped child
 * view and its adapter position. Each intercepted event goes to a GestureDetector, which reports
 * true only on single tap up. Interception always returns false, so scrolling and the rows' own
 * touch handling go on.
 */
package com.dratetia.altair.sdk.loader;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemTouchHandler implements RecyclerView.OnItemTouchListener {

    private ItemClickCallback callback;

    private GestureDetector gestureDetector;

    public ItemTouchHandler(Context context, final ItemClickCallback callback) {

        this.callback = callback;

        // The detector reports true only for single tap up, so only that gesture
        // triggers a click.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling is a scroll, not a click.
                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

        View selectedItem = rv.findChildViewUnder(e.getX(), e.getY());
        // The order of checks matters: when no child lies under the touch or callback is null, the
        // detector never sees the event.
        if (selectedItem != null && callback != null && gestureDetector.onTouchEvent(e)) {
            // The position comes from the adapter, so it can be RecyclerView.NO_POSITION (-1) for
            // a view that is being removed.
            callback.onItemClick(selectedItem, rv.getChildAdapterPosition(selectedItem));
        }
        // Returning false never claims the gesture, so onTouchEvent here is never used.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    public interface ItemClickCallback {
        void onItemClick(View view, int position);
    }
}
