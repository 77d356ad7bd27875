/*
 * Screen-geometry helpers. getRectOnScreen builds a view's on-screen rectangle from its screen
 * location and measured size. dpToPx converts dp to pixels with the system display density, so 2dp
 * at density 3 is 6 px.
 */
package com.melvivik.vegareader.tooltip;

import android.content.res.Resources;
import android.graphics.RectF;
import android.view.View;

final class ViewUtils2 {

    public static RectF getRectOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new RectF(location[0], location[1],
                location[0] + view.getMeasuredWidth(),
                location[1] + view.getMeasuredHeight()
        );
    }

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
