/*
 * Receives the parsed element list from QuickViewLayout.loadContent on the main thread and pushes
 * it into the layout's ContentView. It first passes the list and the layout's audio URL list to
 * ViewUtils.removeMatchingItems. It then sizes the view by the remaining element count, applies
 * the highlight, scale and view states, and hides the progress bar. When a highlight is given, it
 * may jump to the highlighted item and posts a ScrollAfterLoadTask to run 100 ms later. On error,
 * it shows a single placeholder element through QuickViewLayout.setValue instead.
 */
package com.dratetia.altair.sdk.quickview;

import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.QuickViewHighlight;
import com.dratetia.altair.sdk.util.ViewUtils;

import java.util.List;
import io.reactivex.observers.DisposableObserver;

class ContentLoadObserver extends DisposableObserver<List<BaseElement>> {

    final QuickViewLayout layout;
    final QuickViewHighlight highlight;
    final float scale;
    final String contentKey;
    final String scrollTarget;
    final boolean scrollToItem;

    ContentLoadObserver(QuickViewLayout layout,
                        QuickViewHighlight highlight,
                        float scale,
                        String contentKey,
                        String scrollTarget,
                        boolean scrollToItem) {
        this.layout = layout;
        this.highlight = highlight;
        this.scale = scale;
        this.contentKey = contentKey;
        this.scrollTarget = scrollTarget;
        this.scrollToItem = scrollToItem;
    }

    @Override
    public void onNext(List<BaseElement> tParents) {
        ViewUtils.removeMatchingItems(tParents, layout.audioUrls);
        // The element count is taken after the filter call, so the height rule in
        // setContentViewHeight sees the remaining size.
        layout.setContentViewHeight(tParents.size());
        layout.contentView.setFixedLayout(true);
        layout.contentView.setBookPageContent(highlight);
        layout.contentView.setScaleValue(scale);
        layout.contentView.setViewStates(layout.viewStates);
        layout.contentView.setElements(tParents, false, false, contentKey, scrollTarget, null);
        layout.progressBar.setVisibility(View.GONE);

        if (highlight != null) {
            RecyclerView rv = layout.contentView.getRecyclerView();
            // This is a coarse jump to the item's adapter position; the pixel offset inside the
            // item is applied later by ScrollAfterLoadTask.
            if (scrollToItem) {
                rv.scrollToPosition(highlight.getViewItemPosition());
            }
            // new Handler() binds to the current thread's looper. That is the main thread here,
            // because loadContent observes on AndroidSchedulers.mainThread().
            Handler handler = new Handler();
            handler.postDelayed(new ScrollAfterLoadTask(this, rv), 100);
        }
    }

    @Override
    public void onError(Throwable e) {
        Log.e("onError", e.toString());
        // Shows one element whose type is 1049 in place of the content; the value is handed to
        // setValue unchanged.
        layout.setValue(1049);
        layout.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onComplete() {

    }

}
