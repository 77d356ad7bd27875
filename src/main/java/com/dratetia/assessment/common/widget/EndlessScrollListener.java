/*
 * Calls onLoadMore with the next page number when scrolling brings the last visible item within a
 * threshold of the list's end. It compares the layout manager's item count with the count at the
 * previous load to tell when a requested page has arrived. It holds only one request open at a
 * time, and it resets the page counter when the count drops.
 */
package com.dratetia.assessment.common.widget;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Item count when the last load completed; growth past it marks the pending load as done.
     */
    private int previousTotal;
    /**
     * Starts true so that the first data to arrive counts as the end of the initial load rather
     * than starting a new one.
     */
    private boolean loading = true;
    private int visibleThreshold = 5;
    private int currentPage;
    private int startingPage;

    // LayoutManager of the RecyclerView
    RecyclerView.LayoutManager layoutManager;

    public EndlessScrollListener(GridLayoutManager layoutManager, int threshold) {
        this.layoutManager = layoutManager;
        this.visibleThreshold = threshold;
    }

    boolean firstLoad = true;

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        if (firstLoad) firstLoad = false;
        int total = layoutManager.getItemCount();
        int lastVisibleItem = 0;

        // A staggered grid reports one last position per span, so the largest is taken.
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] lastVisiblePositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            lastVisibleItem = findMaxValue(lastVisiblePositions);
        } else if (layoutManager instanceof GridLayoutManager) {
            lastVisibleItem = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }

        // Item count shrank (e.g. list reset): start over from the first page
        if (total < previousTotal) {
            currentPage = startingPage;
            previousTotal = total;
            if (total == 0) { loading = true; }
        }

        if (loading && (total > previousTotal)) {
            loading = false;
            previousTotal = total;
        }
        // Example with threshold 5 and total 20: last visible item 15 gives 15+5=20, which is not
        // above 20, so nothing happens. Item 16 gives 21, so the page increments and onLoadMore
        // gets the new page and total 20. Loading then stays true until the count exceeds 20.
        if (!loading && (lastVisibleItem + visibleThreshold) > total) {
            currentPage++;
            onLoadMore(currentPage, total, view);
            loading = true;
        }
    }
    
    /**
     * Returns 0 for an empty array. Otherwise it starts from the first element, so negative
     * positions are handled.
     */
    public int findMaxValue(int[] array) {
        int max = 0;
        for (int i = 0; i < array.length; i++) {
            if (i == 0) {
                max = array[i];
            } else if (array[i] > max) {
                max = array[i];
            }
        }
        return max;
    }

    /**
     * Receives the page number after it has been incremented, so the first call gets startingPage
     * plus 1.
     */
    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
