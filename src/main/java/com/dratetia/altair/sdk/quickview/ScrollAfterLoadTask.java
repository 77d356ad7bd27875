/*
 * Runs on the main looper 100 ms after ContentLoadObserver has filled the view with a non-null
 * highlight. It copies the highlight's scroll Y into the layout's scrollOffset and, when
 * scrollToItem is set, smooth-scrolls the list by that many pixels.
 */
package com.dratetia.altair.sdk.quickview;

import androidx.recyclerview.widget.RecyclerView;

class ScrollAfterLoadTask implements Runnable {

    final ContentLoadObserver contentLoadObserver;
    final RecyclerView recyclerView;

    ScrollAfterLoadTask(ContentLoadObserver observer,
                        RecyclerView rv) {
        this.contentLoadObserver = observer;
        this.recyclerView = rv;
    }

    @Override
    public void run() {
        contentLoadObserver.layout.scrollOffset = contentLoadObserver.highlight.getViewItemScrollY();
        if (contentLoadObserver.scrollToItem) {
            recyclerView.smoothScrollBy(0, contentLoadObserver.layout.scrollOffset);
        }
    }

}
