/*
 * A LinearLayout that hosts a ContentView inside a popover, loads parsed content into it, and
 * turns drag scrolling into a highlight scale-and-fade transition. loadContent parses a source
 * string on an io thread and hands the result to ContentLoadObserver, which fills the view and
 * hides the progress bar. While a target highlight is set and the list is being dragged, each
 * scroll delta goes through handleScroll. handleScroll moves an accumulated offset against a base
 * offset, scales the visible CitationViewHolders and reports each step to the host's
 * CitePopupListener as a QuickViewTransitionObject. Host features come from the Context only when
 * it implements the matching interface; many callback methods here are empty or return null.
 */
package com.dratetia.altair.sdk.quickview;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.cite.callbacks.CiteDataSource;
import com.dratetia.altair.sdk.cite.callbacks.CiteInteractionListener;
import com.dratetia.altair.sdk.cite.callbacks.CitePopupListener;
import com.dratetia.altair.sdk.content2.DesignVariant;
import com.dratetia.altair.sdk.loader.ContentLookup;
import com.dratetia.altair.sdk.loader.ElementCallbacks;
import com.dratetia.altair.sdk.loader.PageViewCallbacks;
import com.dratetia.altair.sdk.loader.ScrollCallbacks;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.BaseItem;
import com.dratetia.altair.sdk.model.ContentItem2;
import com.dratetia.altair.sdk.model.JournalItem;
import com.dratetia.altair.sdk.model.QuickViewHighlight;
import com.dratetia.altair.sdk.parse.ParserModule;
import com.dratetia.altair.sdk.aside.ModalFileLoader;
import com.dratetia.altair.sdk.aside.ParserChain;
import com.dratetia.altair.sdk.quickview2.QuickViewTransitionObject;
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage;
import com.dratetia.altair.sdk.reader.cite.model.PageTextHolder;
import com.dratetia.altair.sdk.util.ContentType2;
import com.dratetia.altair.sdk.view.CitationViewHolder;
import com.dratetia.altair.sdk.view.ContentView;
import com.dratetia.assessment.citeassessment.model.accountingtable.AccountTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * View for popover, this contains the ContentView.
 */
public class QuickViewLayout extends LinearLayout implements ScrollCallbacks, ElementCallbacks, PageViewCallbacks, ContentLookup {

    /**
     * Package-visible so ContentLoadObserver and ScrollAfterLoadTask can reach the view and
     * progress bar directly.
     */
    ContentView contentView;
    ProgressBar progressBar;
    private QuickViewHighlight target;
    private CitePopupListener quickViewListener;
    private Context context;
    private CiteDataSource footnoteListener = null;
    private CiteInteractionListener thumbnailProvider;

    private String contentKey = "";
    /**
     * Written by ScrollAfterLoadTask with the highlight's scroll Y once content has loaded.
     */
    int scrollOffset = 0;
    /**
     * Stays null until setAudioUrls is called; ContentLoadObserver passes it to
     * ViewUtils.removeMatchingItems with each loaded list.
     */
    List<String> audioUrls = null;
    /**
     * Handed to the ContentView by ContentLoadObserver before the elements are set.
     */
    HashMap<String, BaseItem> viewStates;
    /**
     * Running transition offset, moved by each scroll delta. It is reset to 0 when no visible
     * highlight covers the area between the top bar and the list bottom. While it is positive in
     * direction 1, holders are scaled.
     */
    private int accumulatedOffset = 0;
    /**
     * Sum of the visible holders' highlight heights. It is captured when both offsets are 0 and
     * again the first time the highlight reaches the top bar. It is the ceiling for
     * accumulatedOffset on dy <= 0 steps.
     */
    private int baseOffset = 0;
    /**
     * The last ratio accepted from a holder's getHighlightAlpha; it is reused on steps where no
     * holder yields an acceptable value.
     */
    private float progressRatio = 0.0f;
    /**
     * Holds 1 from the start of a drag until the list goes idle, and -1 otherwise; onScrolled
     * forwards deltas only while it is 1.
     */
    private int scrollState = -1;
    /**
     * Stays -1 until setTopBarHeight; a highlight top at or above this value counts as having
     * reached the top bar.
     */
    private int topBarHeight = -1;
    /**
     * Set while a dy > 0 step scales holders in direction 1, so that the closing ratio-0 event is
     * sent only once when accumulatedOffset reaches 0.
     */
    private boolean transitionActive = false;
    /**
     * Set once and not cleared in this class, so the recapture at the top bar happens at most once
     * per instance.
     */
    private boolean baseCaptured = false;
    /**
     * Read lazily from the RecyclerView's drawing rect on the first handled scroll and cached
     * afterwards; -1 means not yet read.
     */
    private int drawingBottom = -1;

    /**
     * Direction of scroll.
     */
    int scrollDirection = 2;
    /**
     * scrollDirection is 1 while the first found highlight top is at or above topBarHeight, and 2
     * while it is below. previousDirection keeps the value scrollDirection held before the latest
     * update. Starting at 3 means no 2-to-1 or 1-to-2 switch can match on the first call.
     */
    int previousDirection = 3;

    public QuickViewLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * Tracks the scroll delta and drives the popover transition of the visible holders.
     */
    private void handleScroll(RecyclerView recyclerView, int dy) {
        // Assumes a LinearLayoutManager; the first and last visible item positions are used as the
        // visible range.
        LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();

        if (drawingBottom == -1) {
            Rect rect = new Rect();
            recyclerView.getDrawingRect(rect);
            drawingBottom = rect.bottom;
        }

        // Runs on the first call, and on any later call where both offsets are 0 again. For
        // example, visible highlight heights of 120 and 80 set base = accumulated = 200.
        if (baseOffset == 0 && accumulatedOffset == 0) {
            baseOffset = accumulatedOffset = sumPageHeights(recyclerView, firstVisible, lastVisible);
            CitationViewHolder firstViewHolder = (CitationViewHolder) recyclerView.findViewHolderForAdapterPosition(firstVisible);
            if (firstViewHolder != null) {
                // Seeds progressRatio from the first visible holder, if it is bound, before any
                // step is applied.
                progressRatio = firstViewHolder.getHighlightAlpha(dy, baseOffset, accumulatedOffset);
            }
        }
        // Takes the highlight top of the first bound holder that reports one other than -1. If
        // none does, currentTop stays -1 and both direction fields keep their values.
        int currentTop = -1;
        for (int i = firstVisible; i <= lastVisible; i++) {
            CitationViewHolder viewHolder = (CitationViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
            if (null != viewHolder) {
                currentTop = viewHolder.getHighlightTop();
            }
            if (currentTop != -1) {
                break;
            }
        }
        if (currentTop != -1 && currentTop <= topBarHeight) {
            previousDirection = scrollDirection;
            scrollDirection = 1;
            // On the first arrival at the top bar, the offsets restart from the heights visible at
            // that moment.
            if (!baseCaptured) {
                baseOffset = accumulatedOffset = sumPageHeights(recyclerView, firstVisible,
                    lastVisible);
                baseCaptured = true;
            }
        } else if (currentTop != -1) {
            previousDirection = scrollDirection;
            scrollDirection = 2;
        }
        // If no visible highlight lies within the band between topBarHeight and drawingBottom, the
        // transition offset drops to 0 and the step below does nothing in direction 1.
        boolean pageIsOnScreen = anyPageCovers(firstVisible, lastVisible, recyclerView, topBarHeight, drawingBottom);
        if (!pageIsOnScreen) {
            accumulatedOffset = 0;
        } else {
            if (dy > 0) {
                // switching from direction 2 to direction 1 restarts from the base offset
                if (previousDirection == 2 && scrollDirection == 1) {
                    accumulatedOffset = baseOffset;
                }
                // In direction 1, forward scrolling eats into the offset; in direction 2 it grows.
                // For example, with an offset of 200 and dy 30, direction 1 gives 170 and
                // direction 2 gives 230.
                accumulatedOffset = (int) (scrollDirection == 1 ? (accumulatedOffset - dy) : (accumulatedOffset + dy));

            } else {
                // With dy <= 0, direction 2 adds the negative dy and direction 1 subtracts it. The
                // result is then capped at baseOffset. For example, with offset 190, base 200,
                // direction 1 and dy -30: 220 is capped to 200.
                if (scrollDirection == 2) {
                    accumulatedOffset = (int) (accumulatedOffset + dy);
                } else {
                    accumulatedOffset = (int) (accumulatedOffset - dy);
                }

                if (accumulatedOffset > baseOffset) {
                    accumulatedOffset = baseOffset;
                }
            }
        }
        if (dy > 0) {
            if (scrollDirection == 1) {
                // Holders are scaled only while there is offset left. When it reaches 0, the
                // closing event below takes over.
                if (accumulatedOffset > 0) {
                    transitionActive = true;
                    float _progressRatio = -1;
                    boolean ratioNotCaptured = true;

                    // Uses the ratio from the first holder whose getHighlightAlpha is neither -1
                    // nor above 1. Every visible holder is scaled with the shared progressRatio at
                    // the time it is reached. If no holder qualifies, the previous ratio is kept.
                    for (int i = firstVisible; i <= lastVisible; i++) {
                        CitationViewHolder currentHolder = (CitationViewHolder) recyclerView.findViewHolderForAdapterPosition(
                            i);
                        if (ratioNotCaptured) {
                            float tempRatioValue = currentHolder.getHighlightAlpha(dy, baseOffset, accumulatedOffset);
                            if (tempRatioValue != -1 && tempRatioValue <= 1) {
                                progressRatio = tempRatioValue;
                                ratioNotCaptured = false;
                            }
                        }
                        currentHolder.setHighlightScale(dy, true, progressRatio);
                        // Only the first iteration sets this, so the reported ratio is
                        // progressRatio as it stood after the first visible holder. A ratio
                        // captured from a later holder affects the scaling but not the event.
                        if (_progressRatio == -1) {
                            _progressRatio = progressRatio;
                        }
                    }
                    if (quickViewListener != null) {
                        // Reports the step with the fixed 0.8f value, the ratio and both offsets,
                        // and only when a host listener was registered.
                        QuickViewTransitionObject quickViewTransitionObject =
                            new QuickViewTransitionObject(dy, 0.8f, _progressRatio, false, baseOffset, accumulatedOffset);
                        quickViewListener.onPopupRequested(quickViewTransitionObject);
                    }
                }
            }
            // Once the offset has run out in direction 1 after an active transition, one final
            // event with ratio 0 is sent. The flag is then cleared so this event is not repeated.
            if (accumulatedOffset == 0 && transitionActive) {
                if (scrollDirection == 1) {
                    QuickViewTransitionObject quickViewTransitionObject =
                        new QuickViewTransitionObject(dy, 0.8f, 0, false, baseOffset, accumulatedOffset);
                    if (quickViewListener != null) {
                        quickViewListener.onPopupRequested(quickViewTransitionObject);
                    }
                    transitionActive = false;
                }
            }
        } else {
            if (scrollDirection == 1) {
                if (accumulatedOffset > 0) {
                    float _progressRatio = -1;
                    boolean ratioNotCaptured = true;
                    // On dy <= 0 steps, only a holder ratio of at least 0.8 is accepted. Each
                    // holder is scaled with the non-grow flag (false).
                    for (int i = firstVisible; i <= lastVisible; i++) {
                        CitationViewHolder currentHolder = (CitationViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                        if (ratioNotCaptured) {
                            float tempRatioValue = currentHolder.getHighlightAlpha(dy, baseOffset, accumulatedOffset);
                            if (tempRatioValue >= 0.8) {
                                progressRatio = tempRatioValue;
                                ratioNotCaptured = false;
                            }
                        }
                        // Overwritten on each iteration, so the event carries progressRatio as it
                        // stands after the last visible holder.
                        _progressRatio = progressRatio;
                        currentHolder.setHighlightScale(dy, false, progressRatio);
                    }
                    if (quickViewListener != null) {
                        QuickViewTransitionObject quickViewTransitionObject =
                            new QuickViewTransitionObject(dy, 0.8f, _progressRatio, false, baseOffset, accumulatedOffset);
                        quickViewListener.onPopupRequested(quickViewTransitionObject);
                    }
                }
            }
            // Fires right after the highlight drops back below the top bar (previous direction 1,
            // now 2). Every visible holder is set to ratio 0.8, and the event reports baseOffset
            // for both offsets.
            if (currentTop > topBarHeight && previousDirection == 1 && scrollDirection == 2 ) {
                progressRatio = 0.8f;
                for (int i = firstVisible; i <= lastVisible; i++) {
                    CitationViewHolder currentHolder = (CitationViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                    currentHolder.setHighlightScale(dy, false, progressRatio);
                }

                QuickViewTransitionObject quickViewTransitionObject =
                    new QuickViewTransitionObject(dy, 0.8f, progressRatio, false, baseOffset, baseOffset);
                if (quickViewListener != null) {
                    quickViewListener.onPopupRequested(quickViewTransitionObject);
                }
            }
        }
    }

    /**
     * Adds getChildHighlightHeight for each bound holder in the range and skips positions without
     * one. For example, heights of 120 and 80 with an unbound position between them give 200; an
     * empty range gives 0.
     */
    private int sumPageHeights(RecyclerView recyclerView, int first, int last) {
        int heightSum = 0;
        for (int i = first; i <= last; i++) {
            CitationViewHolder viewHolder = (CitationViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
            if (null != viewHolder) {
                int height = viewHolder.getChildHighlightHeight();
                heightSum += height;
            }
        }
        return heightSum;
    }

    /**
     * The context must be an AppCompatActivity, because the window manager is reached through that
     * cast. The initial height is the display's real height in pixels, which getRealMetrics
     * reports including the system bars.
     */
    private void initView() {
        inflate(context, R.layout.quickview_fragment, this);
        contentView = (ContentView) findViewById(R.id.contentView);
        contentView.getRecyclerView().setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        contentView.setBackgroundVisible(false);
        contentView.setToolbarBackgroundListener(this);
        contentView.setInteractiveTapListener(this);
        contentView.setRecyclerTouchListener(this);
        Display display = ((AppCompatActivity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getRealMetrics(outMetrics);
        int realHeight = outMetrics.heightPixels;
        // The cast requires the ContentView in the inflated layout to sit in a RelativeLayout.
        RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        layoutparams.height = realHeight;
        contentView.setLayoutParams(layoutparams);
        contentView.setFootnoteParseListener(this);
        contentView.setFixedLayout(true);
        contentView.applyAdapter();

        contentView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 0 - idle, 1 - dragging
                if (newState == 1) {
                    // The settling state (2) matches neither branch. A fling that follows a drag
                    // therefore keeps scrollState at 1 and keeps feeding handleScroll until the
                    // list goes idle.
                    scrollState = newState;
                } else if (newState == 0) {
                    scrollState = -1;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int i, int scrolled) {
                super.onScrolled(recyclerView, i, scrolled);
                // The third argument is the vertical delta. Deltas are handled only after
                // loadContent has set a target and while a drag or its fling is in progress.
                if (target != null && scrollState == 1) {
                    handleScroll(recyclerView, scrolled);
                }
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.progress);

        /* Get a handle to the outlet, if one is supported by the client (host) context. */
        if (context instanceof CiteDataSource) {
            footnoteListener = (CiteDataSource) context;
        }

        // Thumbnails for interactive elements come from the host only if the context implements
        // this interface; otherwise onElementSerialized returns null.
        if (context instanceof CiteInteractionListener) {
            thumbnailProvider = (CiteInteractionListener) context;
        }
    }

    @Override
    public void onScrollTargetChanged(String selector) {

    }

    @Override
    public void setLoading(boolean loading) {

    }

    /**
     * Fewer than 10 elements wrap their content, while 10 or more take the full real display
     * height. For example, 4 elements give WRAP_CONTENT and 12 give the real height in pixels. The
     * same AppCompatActivity precondition as initView applies.
     */
    final void setContentViewHeight(int elementCount) {
        Display display = ((AppCompatActivity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getRealMetrics(outMetrics);
        int realHeight = outMetrics.heightPixels;

        RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        if (elementCount < 10) {
            layoutparams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            layoutparams.height = realHeight;
        }

        contentView.setLayoutParams(layoutparams);
    }
    /**
     * Returns on the first bound holder whose highlight is visible between the two bounds. Unbound
     * positions are skipped, and an empty range gives false.
     */
    private boolean anyPageCovers(int firstVisible, int lastVisible, RecyclerView rv, int topBarHeight, int drawingBottom) {
        for (int i = firstVisible; i <= lastVisible; i++) {
            CitationViewHolder currentHolder = (CitationViewHolder) rv.findViewHolderForAdapterPosition(i);
            if (currentHolder != null && currentHolder.isHighlightVisibleIn(topBarHeight, drawingBottom)) {
                return true;
            }
        }
        return false;
    }

    /* Overrides of the content lookup portion of the API, delegating calls to the Activity, if it implements the
       interface, returning dummy data otherwise.
     */

    @Override
    public JournalItem getElement(String xpath) {
        return null;
    }

    @Override
    public int getPageCount(String urn) {
        // Without a host data source the count is 1. Otherwise the urn is wrapped as a
        // GLOSSARY_FOOTNOTE ContentItem2, and the host's getAssetIndex result is returned as is.
        int total = 1;

        if (footnoteListener != null) {
            ContentItem2 item = new ContentItem2(urn, ContentType2.GLOSSARY_FOOTNOTE);
            total = footnoteListener.getAssetIndex(item);
        }
        return total;
    }

    /**
     * Returns the host's thumbnail for an interactive element, or null if the host provides none.
     */
    @Override
    public String onElementSerialized(BaseElement element) {
        if (thumbnailProvider != null) {
            return thumbnailProvider.getInteractiveThumbnail(element);
        }
        return null;
    }

    @Override
    public String lookupContentUrn(String urn) {
        return null;
    }

    @Override
    public PageTextHolder getCiteModel(String s) {
        return null;
    }

    @Override
    public AccountTable getAccountTable(String assetKey) {
        return null;
    }

    @Override
    public void onElementTagChanged(String s) {

    }

    @Override
    public void onElementClassChanged(String s) {

    }

    @Override
    public void onElementNoteAdded(String s) {

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onScrollPositionChanged(int i) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onRefreshRequested() {

    }

    @Override
    public boolean isEditable() {
        return true;
    }

    @Override
    public void onElementRemoved(BaseElement baseElement) {

    }

    /**
     * Sends a delta from outside straight into handleScroll, without the target and drag checks
     * that onScrolled applies.
     */
    public void onExternalScroll(int dy) {
        handleScroll(contentView.getRecyclerView(), dy);
    }

    public void setAppDesignType(DesignVariant appDesignType) {
        contentView.setAppDesignType(appDesignType);
    }

    public void setAudioUrls(List<String> audioUrls1) {
        this.audioUrls = audioUrls1;
    }

    /**
     * If the context does not implement CitePopupListener, the listener stays as it was; while it
     * is null, handleScroll builds no events for it.
     */
    public void setQuickViewListner(Context context) {
        if (context instanceof CitePopupListener) {
            quickViewListener = ((CitePopupListener) context);
        }
    }

    public void setTopBarHeight(int height) {
        this.topBarHeight = height;
    }

    /**
     * Replaces the content with one anonymous element whose getElementType returns the given
     * value. The view is sized as for a single element, so it wraps content.
     */
    public void setValue(final int value) {
        contentView.setFixedLayout(true);
        BaseElement baseElement = new BaseElement() {
            @Override
            public int getElementType() {
                return value;
            }
        };
        List<BaseElement> elements = new ArrayList<>();
        elements.add(baseElement);
        setContentViewHeight(1);
        contentView.setElements(elements, false, false, contentKey, null, null);
    }

    public void setViewStates(HashMap<String, BaseItem> mBaseItemMap) {
        this.viewStates = mBaseItemMap;
    }

    public void setHighlights(List<CITHighlight> highlights) {
        contentView.replaceHighlights(highlights);
    }

    /**
     * Stores target and contentKey before loading. A non-null target is what lets drag scrolling
     * reach handleScroll. Each call builds a fresh ParserChain and ModalFileLoader, and shows the
     * progress bar until ContentLoadObserver hides it.
     */
    public void loadContent(final String value,
                            final String scrollTarget,
                            final float scale,
                            final String contentKey,
                            final QuickViewHighlight target,
                            final boolean scrollToItem) {
        this.target = target;
        this.contentKey = contentKey;
        ParserModule module = new ParserModule();
        ParserChain chain = new ParserChain(module.createHandlers());

        ModalFileLoader loader = new ModalFileLoader(context, chain);
        progressBar.setVisibility(View.VISIBLE);
        // The inline data source forwards only onAssetTapped to the host data source, when one
        // exists. The other methods return fixed values, and getAssetText echoes its key back.
        loader.loadBlocks(value, new CiteDataSource() {
            @Override
            public void onAssetTapped(ContentItem2 m) {
                if (footnoteListener != null) {
                    footnoteListener.onAssetTapped(m);
                }
            }

            @Override
            public void onLoadFailed(Throwable t) {

            }

            @Override
            public int getAssetIndex(ContentItem2 parent) {
                return 0;
            }

            @Override
            public String getAssetText(String assetKey) {
                return assetKey;
            }

            @Override
            public PageTextHolder getPageDetails(String value) {
                return null;
            }

            @Override
            public JournalItem getBookAsset(String value) {
                return null;
            }

            @Override
            public AccountTable getAccountTable2(String assetKey) {
                return null;
            }

            @Override
            public void showPageAssets(List<BaseElement> parents, CITBookPage parent) {

            }
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ContentLoadObserver(this, target, scale, contentKey, scrollTarget, scrollToItem));
    }
}
