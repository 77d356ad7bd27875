/*
 * Picasso target that passes a loaded bitmap to the SpanListener, together with the span and
 * inline flag it was built with, and requests the same url again once after a failed load.
 */
package com.dratetia.aquila.quiz.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.dratetia.aquila.quiz.fillinblank.data.SpanContent;
import com.dratetia.aquila.quiz.fillinblank.ui.widget.SpanListener;
import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;

public class SpanImageTarget implements Target {

    private SpanListener callback;
    private Context context;
    private SpanContent span;
    private String url;
    private boolean inline;
    /**
     * Set on the first failure; a second failure finds it set and gives up without calling the
     * listener.
     */
    private boolean retried;

    /**
     * On load failure the same url is requested again into this target, once.
     */
    @Override
    public void onBitmapFailed(Drawable drawable) {
        if (retried) {
            return;
        }
        retried = true;
        // Load the image again into this target.
        Picasso.with(context).load(url).into(this);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // With a null callback, as after the no-argument constructor, the loaded bitmap is
        // dropped.
        if (callback != null) {
            callback.onImageSpanClicked(bitmap, span, inline);
        }
    }

    @Override
    public void onPrepareLoad(Drawable drawable) {
        // NO-OP.
    }

    public SpanImageTarget(SpanListener callback, Context context, SpanContent span, String url, boolean inline) {
        this.callback = callback;
        this.context = context;
        this.span = span;
        this.url = url;
        this.inline = inline;
    }

    public SpanImageTarget() { }
}
