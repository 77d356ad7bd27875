/*
 * Lays out one or two BookPageView pages side by side, each inside an equal-weight FrameLayout and
 * scaled to fit the screen. It also turns raw touches into clicks, swipes and double taps.
 * loadPage hands locations to the child views by index and sets isRefreshing. The pages call back
 * through PageEventHandler, and onPageLoaded clears that flag and the gesture state.
 * onInterceptTouchEvent writes into the shared gesture object, which onOverScrolled also updates
 * during a drag. Clicks and fixed-layout vertical swipes go to the configuration's gesture
 * handler, while reflowable horizontal swipes turn the first page view directly.
 */
package com.melvivik.android.gutenberg.view;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melvivik.android.gutenberg.R;
import com.melvivik.android.gutenberg.handlers.PageEventHandler;
import com.melvivik.android.gutenberg.handlers.PageLoadingStateListener;
import com.melvivik.android.gutenberg.model.Page;
import com.melvivik.android.gutenberg.model.PageLocation;
import com.melvivik.android.gutenberg.util.ReaderInteractionGesture;
import com.melvivik.android.gutenberg.util.ReaderInteractionGesture.Action;
import com.melvivik.android.gutenberg.util.ReaderInteractionGesture.Direction;
import com.melvivik.android.gutenberg.util.ReaderInteractionGesture.ViewBoundaryBreached;

public class BookPageContainer extends LinearLayout implements PageEventHandler {
    /**
     * Window in milliseconds: a second ACTION_UP within this time after the first makes
     * onInterceptTouchEvent return true.
     */
    private static final int DOUBLE_CLICK_DURATION = 1000;
    /**
     * True from the moment loadPage starts a page load until onPageLoaded resets the container;
     * while set, clicks on fixed-layout books are not dispatched.
     */
    private boolean isRefreshing;
    /**
     * Coordinates of the last ACTION_DOWN and ACTION_UP; a tap is an up within slop of the down on
     * both axes.
     */
    private float downX, upX;
    private float downY, upY;
    /**
     * Set by any move after a down and cleared on up; onOverScrolled records boundary breaches
     * only while it is true.
     */
    private boolean isDragging;
    /**
     * Touch slop in pixels from ViewConfiguration, the movement a touch must exceed before it
     * counts as a swipe.
     */
    private int slop;
    private long startTime;
    /**
     * Counts ACTION_UP events toward a double tap; swipes count too, since every up increments it.
     */
    private int clickCount = 0;
    /**
     * Gesture state shared by touch interception, over-scroll callbacks and the gesture handler it
     * is passed to; setGesture can replace it.
     */
    private ReaderInteractionGesture gesture = new ReaderInteractionGesture();
    private long tapoffset;
    private int screenWidth;
    private int screenHeight;
    private BookConfiguration bookConfiguration;
    /**
     * When false, onInterceptTouchEvent returns at once and children get every touch unclassified.
     */
    private boolean interpretGestures;

    @SuppressWarnings("deprecation")
    public BookPageContainer(Context context, BookConfiguration bookConfiguration, boolean enableGestureInterpretation) {
        super(context, null, 0);
        this.bookConfiguration = bookConfiguration;
        this.interpretGestures = enableGestureInterpretation;
        setId(R.id.ll_bookPageContainer);
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundColor(getContext().getResources().getColor(android.R.color.white));
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Runs before any page exists, so gesture fields start as NONE and both flags as false.
        resetContainer();
        // screen size and the edge margin within which taps on reflowable pages are ignored
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        // For a 1080 px wide screen this is 108, so a reflowable tap counts only when upX lies
        // strictly between 108 and 972.
        tapoffset = Math.round(screenWidth * 0.10);
        // Needs bookConfiguration assigned first, since the page count and document size come from
        // its page layout.
        createPages();
    }

    private void createPages() {
        int nrOfPages = bookConfiguration.pageLayout.getPageCount();
        // Only single pages and two-page spreads are supported; a count of 0 or above 2 stops
        // construction with an exception.
        if (nrOfPages == 0 || nrOfPages > 2) {
            throw new RuntimeException("the number of pages must be > 0 and <= 2");
        }
        // The weight sum equals the page count and each container gets weight 1, so the width is
        // split evenly.
        setWeightSum(nrOfPages);
        float documentWidth = bookConfiguration.pageLayout.getWidth();
        float documentHeight = bookConfiguration.pageLayout.getHeight();
        float documentRatio = documentWidth / documentHeight;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The first term reduces to per-page screen width over document width, the second to
        // available height (screen minus status, action and bottom navigation bars) over document
        // height; the smaller fits both ways. widthPixels / nrOfPages is integer division.
        // Example: 1200 px wide, two pages, a 600 x 800 document gives 600 / 0.75 / 800 = 1.0;
        // with 1920 px height and 300 px of bars, 1620 * 0.75 / 600 = 2.025; the scale is 1.0.
        float scaleToFitWithMaxWidth = Math.min(metrics.widthPixels / nrOfPages / documentRatio / documentHeight, (metrics.heightPixels - getStatusBarHeight() - getActionBarHeight() - getBottomNavigationBarSize()) * documentRatio / documentWidth);

        for (int pageNr = 0; pageNr < nrOfPages; pageNr++) {
            try {
                BookPageView bookPageView = new BookPageView(getContext(), bookConfiguration);
                bookPageView.setPageEventHandler(this);
                bookPageView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
                FrameLayout pageContainer = new FrameLayout(getContext());
                FrameLayout.LayoutParams webViewLayoutParams;
                if (documentWidth > 0 && documentHeight > 0) {
                    // The initial scale is a percentage, so 1.0 becomes 100, and the view is sized
                    // to the scaled document, 600 x 800 in the example above.
                    bookPageView.setInitialScale((int) (scaleToFitWithMaxWidth * 100));
                    webViewLayoutParams = new FrameLayout.LayoutParams((int) (documentWidth * scaleToFitWithMaxWidth), (int) (documentHeight * scaleToFitWithMaxWidth));
                    int pagePositioningGravity = Gravity.CENTER;
                    if (nrOfPages == 2) {
                        // In a spread the first page sits at the end side of its half and the
                        // second at the start side, so in a left-to-right layout they meet in the
                        // middle.
                        pagePositioningGravity = ((pageNr % 2) == 0) ? Gravity.END : Gravity.START;
                    }
                    webViewLayoutParams.gravity = pagePositioningGravity;
                } else {
                    // Without a positive document size the scale is not used and the web view
                    // fills its container.
                    webViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                }
                bookPageView.setLayoutParams(webViewLayoutParams);
                pageContainer.addView(bookPageView);
                // Zero width with weight 1 lets LinearLayout assign the width from the weights
                // alone.
                LayoutParams pageContainerLayoutParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                pageContainerLayoutParams.weight = 1;
                pageContainer.setLayoutParams(pageContainerLayoutParams);
                addView(pageContainer);
            } catch (Exception e) {
                Log.e(BookPageContainer.class.getSimpleName(), "Exception when using web view - " + e.getMessage());
            }
        }

    }

    private void dispatchClickEvent(MotionEvent event) {
        if (bookConfiguration.gestureHandler != null) {
            if (bookConfiguration.isReflowable()) {
                // Reflowable taps inside the tapoffset margins at either edge are dropped;
                // fixed-layout taps are dropped instead while a page load is pending.
                if (upX > tapoffset && upX < screenWidth - tapoffset) {
                    bookConfiguration.gestureHandler.onGestureDetected(event, gesture);
                }
            } else {
                if (!isRefreshing) {
                    bookConfiguration.gestureHandler.onGestureDetected(event, gesture);
                }
            }

        }
    }

    private void dispatchSwipeEvent(MotionEvent event) {
        if (bookConfiguration.isReflowable()) {
            // Only the first page view is turned: turnPage gets 1 for a left swipe and -1 for a
            // right swipe, and vertical swipes are ignored here.
            if (getChildAt(0) == null) return;
            if (gesture.direction == Direction.LEFT) {
                BookPageView bookpageView = (BookPageView) ((FrameLayout) getChildAt(0)).getChildAt(0);
                bookpageView.turnPage(1, 1);
            } else if (gesture.direction == Direction.RIGHT) {
                BookPageView bookpageView = (BookPageView) ((FrameLayout) getChildAt(0)).getChildAt(0);
                bookpageView.turnPage(-1, 1);
            }
        } else {
            // Fixed-layout books forward only vertical swipes, and only with a handler registered
            // and BookPageView.ZOOMED false.
            if (bookConfiguration.gestureHandler != null && !BookPageView.ZOOMED) {
                if (gesture.direction == Direction.UP || gesture.direction == Direction.DOWN) {
                    bookConfiguration.gestureHandler.onGestureDetected(event, gesture);
                }
            }
        }
    }

    private int getActionBarHeight() {
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        // Resolves the theme's action bar size attribute; if the theme does not define it, the
        // height counts as 0.
        if (getContext().getTheme().resolveAttribute(
                R.attr.actionBarSize, tv, true))
        {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(
                    tv.data, getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    private int getBottomNavigationBarSize() {
        return getResources().getDimensionPixelSize(R.dimen.dimen_bottom_navigation_bar);
    }

    private int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform status bar dimension by name; an id of 0 means it was not found,
        // and the height stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Called from the constructor and after each page load; clears the drag and refresh flags and
     * sets every gesture field back to NONE.
     */
    private void resetContainer() {
        isDragging = false;
        isRefreshing = false;
        gesture.action = Action.NONE;
        gesture.direction = Direction.NONE;
        gesture.viewBoundaryBreached = ViewBoundaryBreached.NONE;
    }

    public void loadPage(PageLocation[] pageLocations, int loadScrollMode) {
        // Entry i goes to page view i. An entry with no page URI or no matching child is skipped,
        // and that page keeps its content.
        for (int i = 0; i < pageLocations.length; i++) {
            PageLocation pageLocation = pageLocations[i];
            if (pageLocation == null || pageLocation.page == null || pageLocation.page.uri == null || pageLocation.page.uri.isEmpty()) continue;
            if (getChildAt(i) == null) continue;
            if (bookConfiguration.pageLoadingStateListener != null) {
                // The listener hears of the load before the view starts it.
                bookConfiguration.pageLoadingStateListener.onStartLoadingPage(pageLocation.page, loadScrollMode);
            }
            BookPageView bookpageView = (BookPageView) ((FrameLayout) getChildAt(i)).getChildAt(0);

            bookpageView.loadPage(pageLocation, loadScrollMode);
            // Set only when at least one page actually started loading; onPageLoaded clears it
            // again.
            isRefreshing = true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false lets children keep receiving the touch, so this method only observes,
        // except for the double tap below.
        if (!interpretGestures) return false;
        float x = ev.getX();
        float y = ev.getY();
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are skipped while downY is 0 or less, such as before any down or for a
                // drag that starts at the very top edge.
                if (downY <= 0) break;
                isDragging = true;
                float moveVerticalDelta = y - downY;
                float moveHorizontalDelta = x - downX;
                // The dominant axis wins once it passes slop. With slop 16, dy = -40 and dx = 10
                // give SWIPE UP, while dx = 30 and dy = 5 give SWIPE RIGHT. If neither branch
                // fires, the earlier direction is kept.
                if (Math.abs(moveVerticalDelta) > slop && Math.abs(moveVerticalDelta) > Math.abs(moveHorizontalDelta)) {
                    gesture.action = Action.SWIPE;
                    if (moveVerticalDelta > slop) {
                        gesture.direction = Direction.DOWN;
                    } else if (moveVerticalDelta < -slop) {
                        gesture.direction = Direction.UP;
                    }
                } else if (Math.abs(moveHorizontalDelta) > slop && Math.abs(moveHorizontalDelta) > Math.abs(moveVerticalDelta)) {
                    gesture.action = Action.SWIPE;
                    if (moveHorizontalDelta > slop) {
                        gesture.direction = Direction.RIGHT;
                    } else if (moveHorizontalDelta < -slop) {
                        gesture.direction = Direction.LEFT;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                upX = x;
                upY = y;
                isDragging = false;
                FrameLayout firstPageFrame = (FrameLayout) getChildAt(0);
                if (firstPageFrame != null) {
                    ((BookPageView) firstPageFrame.getChildAt(0)).getZoom();
                }
                // An up within slop on both axes is a tap; otherwise a SWIPE recorded by an
                // earlier move is dispatched, since only resetContainer sets gesture.action back
                // to NONE.
                if (Math.abs(downX - upX) < slop && Math.abs(downY - upY) < slop) {
                    gesture.action = Action.CLICK;
                    dispatchClickEvent(ev);
                } else if (gesture.action == Action.SWIPE) {
                    dispatchSwipeEvent(ev);
                }
                // Every up counts, tap or swipe. Ups at 0 ms and 700 ms are within 1000 ms, so the
                // second returns true and resets the count to 0; a second up at 1500 ms would
                // start a new window with a count of 1.
                clickCount++;
                if(clickCount == 1){
                    startTime = System.currentTimeMillis();
                }else if(clickCount >=2){
                    long duration= System.currentTimeMillis() - startTime;
                    if(duration <= DOUBLE_CLICK_DURATION){
                        clickCount = 0;
                        // Returning true lets this container take the rest of the touch stream
                        // away from its children.
                        return true;
                    }else{
                        clickCount=1;
                        startTime= System.currentTimeMillis();
                    }
                }

                break;
        }
        return false;
    }

    @Override
    public void onOverScrolled(final int scrollX, final int scrollY, final boolean clampedX, final boolean clampedY) {
        // Only over-scrolls during a drag count. A horizontal clamp marks the side opposite the
        // swipe (RIGHT for a left swipe), and a vertical clamp marks TOP for a down swipe and
        // BOTTOM otherwise; the vertical check runs last, so its result is the one that remains.
        if (isDragging) {
            if (clampedX) {
                gesture.viewBoundaryBreached = gesture.direction.equals(Direction.LEFT) ? ViewBoundaryBreached.RIGHT : ViewBoundaryBreached.LEFT;
            } else if (!clampedX) {
                gesture.viewBoundaryBreached = ViewBoundaryBreached.NONE;
            }
            if (clampedY) {
                gesture.viewBoundaryBreached = gesture.direction.equals(Direction.DOWN) ? ViewBoundaryBreached.TOP : ViewBoundaryBreached.BOTTOM;
            } else if (!clampedY) {
                gesture.viewBoundaryBreached = ViewBoundaryBreached.NONE;
            }
        }
    }

    @Override
    public void onPageLoaded(Page page, int loadScrollMode, boolean success) {
        // Gesture state is reset whether or not a listener is registered, so the refreshing flag
        // is cleared and fixed-page clicks are accepted again.
        if (bookConfiguration.pageLoadingStateListener != null) {
            bookConfiguration.pageLoadingStateListener.onPageLoaded(page, loadScrollMode, success);
        }
        resetContainer();
    }

    public void setGesture(ReaderInteractionGesture gesture) {
        // Later touch handling writes into the new object and passes it to the gesture handler;
        // its direction must be non-null, since onOverScrolled calls equals on it.
        this.gesture = gesture;
    }
}
