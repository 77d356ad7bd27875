/*
 * Turns reader swipe gestures into page turns on a BookController. A swipe past the bottom edge
 * goes to the next page, a swipe past the top edge goes to the previous page, and any other
 * gesture is ignored. onReaderGestureDetected returns false in every case, including after
 * navigating.
 */
package com.melvivik.android.gutenberg.view;

import com.melvivik.android.gutenberg.util.ReaderInteractionGesture;

public class VerticalNavigationController implements NavigationController {

    BookController bookController;

    public VerticalNavigationController(BookController bookController) {
        this.bookController = bookController;
    }

    @Override
    public boolean onReaderGestureDetected(ReaderInteractionGesture readerInteractionGesture) {
        if (readerInteractionGesture.isSwipe()) {
            // equals is called on viewBoundaryBreached, so a swipe gesture must have it set.
            if (readerInteractionGesture.viewBoundaryBreached.equals(ReaderInteractionGesture.ViewBoundaryBreached.BOTTOM)) {
                bookController.navigateToNextPage();
            } else if (readerInteractionGesture.viewBoundaryBreached.equals(ReaderInteractionGesture.ViewBoundaryBreached.TOP)) {
                bookController.navigateToPreviousPage();
            }
        }

        return false;
    }
}
