/*
 * Shows one book page as a scrolling list of parsed elements inside a ContentView, and relays that
 * view's callbacks to an AssessmentView host. onCreateView reads back the values stored by
 * newInstance. onViewCreated then wires the ContentView and its RecyclerView, and loadContent
 * resolves the page path and calls fetchPage. fetchPage parses the page off the main thread and
 * hands the elements to both the host and the ContentView. setReaderHost has to come before the
 * view is created, because many callbacks dereference readerHost. Per-item selection state lives
 * in viewStates, which survives recreation through the saved instance state.
 */
package com.dratetia.altair.sdk.cite.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.assessment.view.AssessmentView;
import com.dratetia.altair.sdk.content2.ContentLinkType;
import com.dratetia.altair.sdk.content2.DesignVariant;
import com.dratetia.altair.sdk.cite.callbacks.AccountTableListener;
import com.dratetia.altair.sdk.cite.callbacks.CiteDataSource;
import com.dratetia.altair.sdk.cite.callbacks.HighlightCreateListener;
import com.dratetia.altair.sdk.cite.callbacks.HighlightEventListener;
import com.dratetia.altair.sdk.cite.callbacks.PageEventListener;
import com.dratetia.altair.sdk.highlight.HighlightBars;
import com.dratetia.altair.sdk.loader.ContentLookup;
import com.dratetia.altair.sdk.loader.ElementCallbacks;
import com.dratetia.altair.sdk.loader.ItemSelectionListener;
import com.dratetia.altair.sdk.loader.PageViewCallbacks;
import com.dratetia.altair.sdk.loader.ScrollCallbacks;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.BaseItem;
import com.dratetia.altair.sdk.model.CardElement;
import com.dratetia.altair.sdk.model.ContainerElement;
import com.dratetia.altair.sdk.model.EmbeddedAssessmentElement;
import com.dratetia.altair.sdk.model.FlaggedItem;
import com.dratetia.altair.sdk.model.JournalItem;
import com.dratetia.altair.sdk.model.ListItem;
import com.dratetia.altair.sdk.model.MediaElement;
import com.dratetia.altair.sdk.model.PageElement;
import com.dratetia.altair.sdk.model.TextElement;
import com.dratetia.altair.sdk.model.TextItem;
import com.dratetia.altair.sdk.parse.AssetContentSource;
import com.dratetia.altair.sdk.parse.ContentSource;
import com.dratetia.altair.sdk.parse.ParserModule;
import com.dratetia.altair.sdk.aside.ParserChain;
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage;
import com.dratetia.altair.sdk.reader.cite.model.PageTextHolder;
import com.dratetia.study.network.NetworkUtils;
import com.dratetia.altair.sdk.util.ReaderHelpers;
import com.dratetia.altair.sdk.util.AssetUtils;
import com.dratetia.altair.sdk.util.ViewUtils;
import com.dratetia.altair.sdk.view.ContentView;
import com.dratetia.assessment.citeassessment.model.EmbeddedAssessmentData;
import com.dratetia.assessment.citeassessment.model.accountingtable.AccountTable;
import com.dratetia.assessment.models.DisplayItems;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.AssessmentData;
import com.dratetia.assessment.models.assessment.FibFrData;
import com.dratetia.assessment.models.assessment.McqData;

import altair.client.AltairClient;
import altair.client.AltairModule;
import altair.client.DaggerAltairComponent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/** Fragment to display one book page */
public class CiteReaderFragment extends Fragment implements AccountTableListener, ElementCallbacks,
        PageViewCallbacks, ContentLookup, ScrollCallbacks, ItemSelectionListener {
    /**
     * Bundle keys. The first four carry the newInstance arguments that onCreateView reads back,
     * and KEY_SAVE_INSTANCE holds viewStates across recreation.
     */
    private static final String KEY_PAGE = "KEY_PAGE";
    private static final String CONTENT_TYPE = "CONTENT_TYPE";
    private static final String BOOK_ID = "BOOK_ID";
    private static final String PAGE_POSITION = "PAGE_POSITION";
    private static final String KEY_SAVE_INSTANCE = "KEY_SAVE_INSTANCE";

    /**
     * Assigned in onViewCreated. Methods that check it for null ignore calls made before the view
     * exists, while scrollToElement, showFootnote, showHighlight and findElementById require
     * onViewCreated to have run.
     */
    ContentView contentView;
    private String contentType;
    private CITBookPage bookPage;
    private AssessmentView readerHost;
    private PageEventListener pageHandler;
    private CiteDataSource parseHandler;
    private String bookId;
    /**
     * Assigned by field injection in fetchPage's non-JSON branch. It stays package-private so the
     * members injector in this package can set it.
     */
    ContentSource bookLoader;

    /**
     * Selection state of FlaggedItem entries, keyed by item id. It is created or restored in
     * onCreate and handed to the ContentView in onViewCreated and after every selection.
     */
    private HashMap<String, BaseItem> viewStates;
    /**
     * Holds the position given to onPageSelected, or the scrollY read after scrollToPosition's
     * delayed scroll.
     */
    private int scrollPosition = 0;
    /**
     * Holds the elements from the last successful non-JSON load and is the same list object that
     * was shown. It stays null until then, and JSON loads never set it, so lookups over it find
     * nothing for JSON pages.
     */
    private List<BaseElement> pageList = null;
    private int pagePosition = 0;
    /**
     * The element last passed to onElementRemoved. setElementTimes edits it only when it is a
     * MediaElement.
     */
    private BaseElement currentElement = null;
    /**
     * Set by onScrolled and cleared when the scroll state changes, so the state handler reacts
     * only after actual movement.
     */
    private boolean scrollPending = false;
    private HighlightCreateListener flashcardHandler;

    /**
     * The dy of the most recent onScrolled call. Its sign chooses onScrollUp or onScrollDown in
     * the state handler, and it is reset to 0 afterwards.
     */
    private int lastScrollDy;

    private DesignVariant designType = DesignVariant.DESIGN_1;
    private boolean canEditBounds = true;
    private HighlightEventListener highlightListener;
    private CITHighlight highlight;
    /**
     * Becomes true only in a load's onNext. While it is false, setUserVisibleHint calls
     * loadContent again.
     */
    private boolean contentLoaded;
    private int topMargin = 0;
    /**
     * Set when a debuggable build finds neither the asset nor a network. The next visible and
     * resumed setUserVisibleHint then shows the offline alert, and fetchPage clears the flag.
     */
    private boolean offlineMessagePending;
    /**
     * The element moved to the front of the list by the pin step in fetchPage.
     */
    private TextElement pinnedPage;
    /**
     * Updated on every scroll state change from canScrollVertically(1) and read through
     * isScrolledToBottom.
     */
    private boolean scrolledToBottom;
    private RecyclerView recyclerView;
    ProgressBar progressBar;

    /**
     * Resolves the page's asset path and starts loading it. If the host has a parse handler, it
     * replaces the cached one and may map the raw content to asset text. A null result falls back
     * to bookPage's own content. A missing asset is handled only in debuggable builds: with a
     * network the spinner is shown, and without one the offline alert is deferred to
     * setUserVisibleHint. In other builds nothing happens and contentLoaded stays false.
     */
    private void loadContent() {
        String content = null;
        if (readerHost != null) {
            if (readerHost.getParseHandler() != null) {
                parseHandler = readerHost.getParseHandler();
            }
        }
        if (parseHandler != null) {
            content = parseHandler.getAssetText(bookPage.getContent());
        }
        if (content == null) {
            content = bookPage.getContent();
        }
        if (ViewUtils.assetExists(getActivity(), content)) {
            hideProgress();
            fetchPage(content);
        } else if (AltairClient.getInstance().isDebuggable()) {
            if (NetworkUtils.Companion.isNetworkAvailable(getContext())) {
                showProgress();
            } else {
                offlineMessagePending = true;
                hideProgress();
            }
        }
    }

    /**
     * Static method to initialize the fragment
     *
     * @param bookPage the book page
     * @return the fragment to instantiate
     */
    public static CiteReaderFragment newInstance(CITBookPage bookPage, String contentType, String bookId, int pagePosition) {
        // The values go into the arguments Bundle instead of fields so they survive fragment
        // recreation; onCreateView reads them back.
        CiteReaderFragment fragment = new CiteReaderFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_PAGE, bookPage);
        args.putString(CONTENT_TYPE, contentType);
        args.putString(BOOK_ID, bookId);
        args.putInt(PAGE_POSITION, pagePosition);
        fragment.setArguments(args);
        return fragment;
    }

    private void showNetworkDialog() {
        // Connectivity is checked again at display time, so the alert is skipped if the network
        // came back after the flag was set.
        if (!NetworkUtils.Companion.isNetworkAvailable(getActivity())) {
            ReaderHelpers.Companion.showAlert(getActivity(), getString(R.string.offline_network_message), getString(R.string.download_book_no_network_message));
        }
    }

    /**
     * Each callback from here through onElementClassChanged forwards directly to readerHost, which
     * must already be set.
     */
    @Override
    public void onAccountTableLoaded(AccountTable accountTable, String id) {
        readerHost.showAccountTable(accountTable, id);
    }

    @Override
    public AccountTable getAccountTable(String id) {
        return readerHost.getAccountTable(id);
    }

    @Override
    public PageTextHolder getCiteModel(String id) {
        return readerHost.getReaderPage(id);
    }

    @Override
    public JournalItem getElement(String id) {
        return readerHost.getPageData(id);
    }

    @Override
    public String resolveAccountTableUrl(String url) {
        return readerHost.getLocalizedText(url);
    }

    @Override
    public void onAccountTableSelected(PageTextHolder pageData) {
        readerHost.showReaderPage(pageData);
    }

    @Override
    public void onElementTagChanged(String tagValue) {
        readerHost.showToast(tagValue);
    }

    @Override
    public void onElementClassChanged(String value) {
        readerHost.performElementAction(value);
    }

    @Override
    public void onElementRemoved(BaseElement element) {
        // Remembered so that a later setElementTimes can update this element's start and end
        // times.
        currentElement = element;
        readerHost.showPage(element);
    }

    @Override
    public String onElementSerialized(BaseElement element) {
        // The host's text for the element passes through the image URL resolver before it is
        // returned to the ContentView.
        return AssetUtils.ImageUrlResolver.resolve(readerHost.getPageText(element));
    }

    @Override
    public void onScrollPositionChanged(int scrollPosition) {
        if (readerHost != null) {
            // The toolbar color is updated only when the host has an action bar, and the title is
            // cleared on each call.
            ActionBar bar = readerHost.getSupportActionBar();
            if (bar != null) {
                readerHost.setToolbarColor(scrollPosition);
                bar.setTitle("");
            }
        }
    }

    @Override
    public void onScrollTargetChanged(String scrollTarget) {
        if (readerHost != null) {
            readerHost.setToolbarIcons(scrollTarget);
        }
    }

    @Override
    public boolean isEditable() {
        // Editing is allowed only while the host reports this fragment's page position as visible.
        return readerHost.isPageVisible(pagePosition);
    }

    @Override
    public void onElementNoteAdded(String elementId) {
        // Finds the first element whose id equals elementId ignoring case; for a ListItem, its
        // label or title may match instead. blockingGet runs synchronously on this Maybe and
        // yields null when nothing matches. A ListItem match is replaced by its first child, which
        // is expanded when it is a PageElement. A CardElement match is replaced by its last
        // ContainerElement child. If the card has no such child, nothing is shown.
        if (pageList == null) return;
        BaseElement match = Observable.fromIterable(pageList).filter(o -> {
            return elementId != null && (elementId.equalsIgnoreCase(o.getId()) ||
                    o instanceof ListItem && (elementId.equalsIgnoreCase(o.getLabel()) || elementId.equalsIgnoreCase(o.getTitle())));
        }).firstElement().blockingGet();
        if (match != null) {
            BaseElement toScroll = match;
            if (toScroll instanceof ListItem) {
                toScroll = (BaseElement) ((ListItem)toScroll).getItems().get(0);
                if (toScroll instanceof PageElement) {
                    ((PageElement)toScroll).setExpanded(true);
                }
            } else if (toScroll instanceof CardElement) {
                //Find the context
                ContainerElement context = null;
                // The loop keeps overwriting, so the last ContainerElement among the card's
                // elements wins.
                for (BaseElement element : ((CardElement)toScroll).getElements()) {
                    if (element instanceof ContainerElement) {
                        context = (ContainerElement)element;
                    }
                }
                toScroll = context;
            }
            if (toScroll != null) {
                readerHost.showPage(toScroll);
            }
        }
    }

    @Override
    public void onPageSelected(int scrollPosition) {
        // The position is stored for getScrollPosition and forwarded to the host before the layout
        // manager is queried.
        this.scrollPosition = scrollPosition;
        readerHost.setScrollPosition(scrollPosition);
        int adapterPosition = 0;
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        RecyclerView.ViewHolder viewHolder = recyclerView
                .findViewHolderForAdapterPosition(linearLayoutManager.findFirstVisibleItemPosition());

        int lastVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
        if (viewHolder != null && viewHolder.itemView != null) {
            int viewTotalHeight = viewHolder.itemView.getBottom();
            if (viewTotalHeight > 150) {
                int viewVisibleHeight = viewHolder.itemView.getHeight() - viewHolder.itemView.getBottom();
                adapterPosition = lastVisibleItemPosition;
            } else {
                adapterPosition = linearLayoutManager.findFirstVisibleItemPosition();
            }
        }
    }

    /**
     * Parses pageText on the io scheduler and delivers the element list on the main thread. JSON
     * content goes through a fresh AssetContentSource with the parser chain and never fills
     * pageList. Any other type uses the injected bookLoader and loads nothing if injection leaves
     * it null. Both paths hide the progress bar on success and on error. Without a host, it
     * returns before doing anything.
     */
    public void fetchPage(String pageText) {
        if (readerHost == null) return;
        // Cleared because a load is now starting, so a deferred offline alert is no longer shown.
        offlineMessagePending = false;
        if (readerHost.getParseHandler() != null) {
            parseHandler = readerHost.getParseHandler();
        }
        // contentType comes from the newInstance arguments, and a null type takes the non-JSON
        // path.
        if (ReaderContent.ContentFormat.JSON.toString().equals(contentType)) {
            ParserModule parserModule = new ParserModule();
            new AssetContentSource(getActivity(), new ParserChain(parserModule.createHandlers()))
                    .loadBlocks(pageText, parseHandler)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableObserver<List<BaseElement>>() {
                       @Override
                       public void onNext(List<BaseElement> models) {
                           contentLoaded = true;
                           // The host receives the list before the ContentView binds it. This
                           // branch passes a null title, while the other branch passes the page
                           // title.
                           readerHost.showPages(models);
                           contentView.setElements(models, readerHost.isReviewMode(),
                            readerHost.isLastPage(), bookId, null, readerHost.getPlatformType());
                           if (readerHost.getPageHandler() != null) {
                               readerHost.getPageHandler().onPageRendered(bookPage);
                           }
                           hideProgress();
                       }

                        @Override
                        public void onError(Throwable e) {
                            Timber.e(e.getMessage(), e);
                            if (parseHandler != null) {
                                parseHandler.onLoadFailed(e);
                            }
                            hideProgress();
                        }

                        @Override
                        public void onComplete() {
                            Timber.d("onCompleted");
                        }
                    });
        } else {
            // Builds the component and injects this fragment, which assigns bookLoader. This
            // happens on every non-JSON fetch.
            DaggerAltairComponent.Builder builder = DaggerAltairComponent.builder();
            builder.setSdkModule(new ParserModule());
            builder.setAltairModule(new AltairModule(getContext()));
            builder.build().inject(this);
            if (bookLoader != null) {
                bookLoader.loadBlocks(pageText, parseHandler)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DisposableObserver<List<BaseElement>>() {

                            @Override
                            public void onNext(List<BaseElement> models) {
                                // pageList and models are the same list, so the reordering below
                                // is also seen through pageList and getElementAt.
                                pageList = models;

                                // Move the pinned element to the top of the page
                                if (models != null && models.size() > 1) {
                                    // Only index 1 is checked. With elements [A, P, B] where P has
                                    // element type 1038, the list becomes [P, A, B] and P is kept
                                    // in pinnedPage. A list of zero or one element is left
                                    // unchanged.
                                    BaseElement pinned = models.get(1);
                                    if (pinned != null && pinned.getElementType() == 1038) {
                                        pinnedPage = (TextElement) pinned;
                                        models.remove(1);
                                        models.add(0, pinnedPage);
                                    }
                                }

                                // Called with the page's tags after the pin move and before the
                                // host and the ContentView receive the list.
                                ViewUtils.removeMatchingItems(models, bookPage.getTags());
                                readerHost.showPages(models);
                                contentView.setElements(models, readerHost.isReviewMode(),
                                        readerHost.isLastPage(), bookId, bookPage.getTitle(), readerHost.getPlatformType());

                                readerHost.refreshPage();

                                if (readerHost.getPageHandler() != null) {
                                    readerHost.getPageHandler().onPageRendered(bookPage);
                                    // Only the fragment whose position the host reports as current
                                    // tells the host whether its list can scroll further down, so
                                    // other pages' fragments do not report.
                                    if (readerHost.getCurrentPagePositions() == pagePosition) {
                                        readerHost.canScrollRecyclerView(canScrollRecyclerDown());
                                    }
                                }
                                hideProgress();
                                // Set last, after the host and the ContentView have the content,
                                // so a failed load leaves setUserVisibleHint free to retry.
                                contentLoaded = true;
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Logging and the parse handler's failure callback happen only in
                                // debuggable builds, while the spinner is hidden in every build.
                                if (AltairClient.getInstance().isDebuggable()) {
                                    if (getContext() != null && e instanceof XmlPullParserException) {
                                        Timber.d("onError" + R.string.error_xhtml_parse);
                                    } else {
                                        Timber.d("onError" + R.string.error_io);
                                    }
                                    Timber.e(e.getMessage(), e);
                                    if (parseHandler != null) {
                                        parseHandler.onLoadFailed(e);
                                    }
                                }
                                hideProgress();
                            }

                            @Override
                            public void onComplete() {
                                Timber.d("onCompleted");
                            }
                        });
            }
        }
    }


    /**
     * Judges only from cached display items. It takes the last display item and returns the
     * attempted flag of the first McqData or FibFrData in its list. Any other cached type, a null
     * or empty list, or a last item with no such data yields false.
     */
    private boolean hasAttemptedAssessment(EmbeddedAssessmentData data) {
        if (data.getCachedModelData() instanceof DisplayItems) {
            DisplayItems displayItems = (DisplayItems) data.getCachedModelData();
            List<SingleDisplayItem> displayItemList = displayItems.getDisplayItems();
            if (displayItemList != null) {
                int size = displayItemList.size();
                if (size > 0) {
                    SingleDisplayItem displayItem = displayItemList.get(size - 1);
                    ArrayList<AssessmentData> dataList = displayItem.assessmentDataList;
                    if (dataList != null && dataList.size() > 0) {
                        for (AssessmentData assessmentData : dataList) {
                            if (assessmentData instanceof McqData || assessmentData instanceof FibFrData) {
                                return assessmentData.isAttempted();
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Walks pageList synchronously, since no scheduler is applied; map is used only for its side
     * effect, and subscribe drives it. For each embedded assessment element, every entry whose
     * data has not been attempted is removed through the iterator, so the map is never changed
     * behind the loop. The element is flagged interactive whenever an entry is removed. Entries
     * with null data stay.
     */
    public void removeUnattemptedAssessments() {
        if (pageList != null) {
            // Remove any incomplete assessments
            Observable.fromIterable(pageList).filter(o -> {
                return o instanceof EmbeddedAssessmentElement;
            }).map(o -> {
                EmbeddedAssessmentElement assessmentElement = (EmbeddedAssessmentElement) o;
                HashMap<String, EmbeddedAssessmentData> assessments = assessmentElement.getAssessments();

                if (assessments != null && assessments.isEmpty() == false) {
                    final Iterator<Map.Entry<String, EmbeddedAssessmentData>> iterator = assessments.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, EmbeddedAssessmentData> entry = iterator.next();
                        EmbeddedAssessmentData data = entry.getValue();
                        if (data != null) {
                            if (hasAttemptedAssessment(data) == false) {
                                assessmentElement.setInteractive(true);
                                iterator.remove();
                            }
                        }
                    }
                }

                return o;
            }).subscribe();
        }
    }

    /** Whether the recycler view has items after the visible ones */
    private boolean canScrollDown(RecyclerView recycler) {
        // The result is true when the last completely visible position is below the final index.
        // For example, with 10 items, a last fully visible index of 7 gives 7 < 9, so true; index
        // 9 gives false.
        boolean scrollDown = false;
        if (recycler != null) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recycler.getLayoutManager();
            RecyclerView.Adapter adapter = recycler.getAdapter();
            if (linearLayoutManager != null && adapter != null
                    && linearLayoutManager.findLastCompletelyVisibleItemPosition() < adapter.getItemCount() - 1) {
                scrollDown = true;
            }
        }
        return scrollDown;
    }

    @Override
    public String lookupContentUrn(String value) {
        // Strips every '#', so "#note2" becomes "note2". Then returns the value of the first
        // TextItem whose title matches ignoring case. Returns null when value is null, no list is
        // loaded, or nothing matches.
        String contentUrn = null;
        List<BaseElement> pages = getPageList();
        if (value != null && pages != null) {
            final String reference = value.replace("#", "");
            TextItem item = Observable.fromIterable(pages)
                .filter(o -> reference.equalsIgnoreCase(o.getTitle()) && o instanceof TextItem)
                .ofType(TextItem.class)
                .firstElement().blockingGet();
            if (item != null) {
                contentUrn = item.getValue();
            }
        }
        return contentUrn;
    }

    @Override
    public int getPageCount(String value) {
        // Delegates to the host's page index lookup for the value.
        return readerHost.indexOfPage(value);
    }

    public void setFont(int fontId) {
        if (contentView != null) {
            contentView.setFont(fontId);
        }
    }

    public void setFontSize(float fontSize) {
        if (contentView != null) {
            contentView.setFontSize(fontSize);
        }
    }

    public void applyTheme(final int theme) {
        if (contentView != null) {
            // Theme 2 picks the sepia colors, 3 picks the black or night colors, and any other
            // value picks the white colors. DESIGN_1 uses the reading-preferences color set, and
            // other designs use the alternative set. One of the branches always replaces the
            // initial value.
            int background = R.color.cite_reading_preferences_white_color;
            if (theme == 2) {
                background = (designType == DesignVariant.DESIGN_1) ?
                        R.color.cite_reading_preferences_sepia_color : R.color.cite_mojo_sepia_background;
            } else if (theme == 3) {
                background = (designType == DesignVariant.DESIGN_1) ?
                        R.color.cite_reading_preferences_black_color : R.color.cite_mojo_night_background;
            } else {
                background = (designType == DesignVariant.DESIGN_1) ?
                        R.color.cite_reading_preferences_white_color : R.color.cite_mojo_white_background;
            }
            contentView.setThemeMode(background);
        }

    }

    public void setLineSpacing(float spacingFraction) {
        if (contentView != null) {
            contentView.setLineSpacing(spacingFraction);
        }
    }

    public void setAllCaps (boolean toUppercase) {
        if (contentView != null) {
            contentView.setAllCaps(toUppercase);
        }
    }

    public void pauseContent() {
        if (contentView != null) {
            // Ends any highlight editing still in progress when the host pauses this page.
            contentView.finishHighlightEditing();
        }
    }

    public void resumeContent() {
        if (contentView != null) {
            contentView.refreshHighlights();
        }
    }

    public void releaseContent() {
        if (contentView != null) {
            contentView.refreshAdapter();
        }
    }

    public void setTopMargin(int topMargin) {
        // Only stored here. It takes effect when onViewCreated passes it to the ContentView, so it
        // must be set before the view is created.
        this.topMargin = topMargin;
    }

    public void scrollToPosition(int scrollPosition, int scrollY) {
        // Jumps so the item at scrollPosition sits at the top, then after 600 ms smooth-scrolls by
        // scrollY pixels and records the recycler's scrollY. The delay gives the jump time to lay
        // out before the relative scroll is applied.
        if (recyclerView != null) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(scrollPosition, 0);
            // Wait for the view to reposition, then scroll by the given offset
            recyclerView.postDelayed(() -> {
                    recyclerView.smoothScrollBy(0, scrollY);
                    this.scrollPosition = recyclerView.getScrollY();
            }, 600);
        }
    }

    public void scrollToElement(String elementId) {
        contentView.scrollToHighlight(elementId);
    }

    public void showFootnote(ContentLinkType type, String reference, String value) {
        // Newlines are removed and the result is trimmed, so " fn\n2 " becomes "fn2". A null
        // reference is passed on as null.
        String replaced = reference;
        if (replaced != null) {
            replaced = replaced.replace("\n", "").trim();
        }
        contentView.scrollToTarget(type, replaced, value);
    }

    public void setShowHighlights(boolean show) {
        if (contentView != null) {
            contentView.setShowHighlights(show);
        }
    }

    public void setAppDesignType(DesignVariant designType) {
        // Stored here. applyTheme uses it right away, but the ContentView receives it only in
        // onViewCreated.
        this.designType = designType;
    }

    /**
     * The highlight is kept even when the view does not exist yet; onViewCreated applies it then.
     * When the view is missing, only the stored value is updated.
     */
    public void setHighlight(CITHighlight highlight) {
        this.highlight = highlight;
        if (highlight != null && contentView != null) {
            contentView.updateHighlight(highlight);
        }
    }

    public void showHighlight(CITHighlight highlight) {
        // Unlike the neighboring highlight setters, this requires the view to exist.
        contentView.addHighlight(highlight);
    }

    public void updateHighlights(List<CITHighlight> highlights) {
        if (contentView != null) {
            contentView.updateHighlightIndexes(highlights);
        }
    }

    public void setHighlights(List<CITHighlight> highlights) {
        if (contentView != null) {
            contentView.replaceHighlights(highlights);
        }
    }

    public void setReaderHost(AssessmentView assessmentView) {
        // Must be called before the view is created. onViewCreated reads the page handler and the
        // bottom spacing from it, and loadContent and fetchPage depend on it.
        readerHost = assessmentView;
    }

    public void setHighlightListener(HighlightEventListener listener) {
        // This setter and the two below only store their value. onViewCreated hands the values to
        // the ContentView, so later calls do not reach an existing view.
        this.highlightListener = listener;
    }

    public void setCanEditBounds(boolean canEdit) {
        this.canEditBounds = canEdit;
    }

    public void setFlashcardHandler(HighlightCreateListener flashcardHandler) {
        this.flashcardHandler = flashcardHandler;
    }

    @Override
    public void setLoading(boolean loading) {
        // The loading flag is passed to the host unchanged as its navigation-enabled value.
        readerHost.setNavigationEnabled(loading);
    }

    public void setElementTimes(long startTime, long endTime) {
        // Acts only when the last element reported through onElementRemoved is a MediaElement. The
        // edited element is then pushed back to the ContentView.
        if (currentElement instanceof MediaElement) {
            MediaElement mediaElement = (MediaElement) currentElement;
            mediaElement.setStartTime(startTime);
            mediaElement.setEndTime(endTime);
            contentView.setUpdatedElement(currentElement);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When the global HighlightBars flag is set, a posted task rebinds every item and then
        // clears the flag with consumeBoolean(false), so each set flag causes one rebind. The flag
        // stays set if the recycler has no adapter yet.
        if (HighlightBars.getEnabled()) {
            recyclerView.post(() -> {
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    HighlightBars.consumeBoolean(false);
                }
            });
        }
    }

    @Override
    public void onRefreshRequested() {
        // A refresh request counts as a page tap for the page handler, and then asks the host to
        // show completion.
        if (readerHost.getPageHandler() != null) {
            readerHost.getPageHandler().onPageTapped();
        }
        readerHost.showCompletion();
    }

    @Override
    public void onItemSelected(BaseItem item) {
        // Only FlaggedItem selections are kept, keyed by id, so selecting an item with an id
        // already present replaces the earlier state. The whole map is then pushed to the
        // ContentView.
        if (item != null) {
            if (item instanceof FlaggedItem) {
                viewStates.put(((FlaggedItem) item).getId(), item);
                if (contentView != null) {
                    contentView.setViewStates(viewStates);
                }
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing saved map yields a fresh empty one, so viewStates is never null after
        // onCreate. The key may be absent because onSaveInstanceState skips empty maps.
        if (savedInstanceState != null) {
            Serializable states = savedInstanceState.getSerializable(KEY_SAVE_INSTANCE);
            if (states != null) {
                viewStates = (HashMap) states;
            } else {
                viewStates = new HashMap<>();
            }
        } else {
            viewStates = new HashMap<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores the values stored by newInstance. A fragment created without arguments keeps
        // null page data, which loadContent then dereferences.
        if (getArguments() != null) {
            bookPage = getArguments().getParcelable(KEY_PAGE);
            contentType = getArguments().getString(CONTENT_TYPE);
            bookId = getArguments().getString(BOOK_ID);
            pagePosition = getArguments().getInt(PAGE_POSITION);
        }
        return inflater.inflate(R.layout.fragment_cite_reader, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // An empty map is not written; onCreate creates a new one in that case.
        if (viewStates.size() > 0) {
            outState.putSerializable(KEY_SAVE_INSTANCE, viewStates);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The ContentView receives view states, design, edit rights and top margin before
        // applyAdapter is called. A highlight stored earlier through setHighlight is applied here.
        // The scroll listener, the ContentView listeners and the page handler are all wired before
        // loadContent starts.
        super.onViewCreated(view, savedInstanceState);
        contentView = (ContentView) view.findViewById(R.id.contentView);
        contentView.setViewStates(viewStates);
        contentView.setAppDesignType(designType);
        contentView.setCanEditBounds(canEditBounds);
        contentView.setTopMarginForFirstItem(topMargin);
        contentView.applyAdapter();

        progressBar = (ProgressBar) view.findViewById(R.id.progress);

        if (contentView != null) {
            recyclerView = contentView.getRecyclerView();
            if (highlight != null) {
                contentView.setHightlightObject(Collections.singletonList(highlight));
            }

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    // Determine if scrolled to the bottom
                    if (!recyclerView.canScrollVertically(1)) {
                        scrolledToBottom = true;
                        readerHost.onScrolledBottom();
                    } else {
                        scrolledToBottom = false;
                        readerHost.onScrolledTop();
                    }

                    // Applies in interactive mode, only after real movement, and only on the
                    // host's current page, when there is still room below. If the first completely
                    // visible item is index 0, loading is shown. Otherwise a positive last dy
                    // calls onScrollUp, and anything else calls onScrollDown. The early return at
                    // index 0 skips the reset below.
                    if (readerHost != null && readerHost.isInteractive()) {
                        if (recyclerView.canScrollVertically(1)//1 -> down
                                && scrollPending && readerHost.getCurrentPagePositions() == pagePosition) {
                            int adapterPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                            //0 -> start of adapter
                            if (adapterPosition == 0) {
                                readerHost.showLoading();
                                return;
                            } else if (lastScrollDy > 0) {
                                readerHost.onScrollUp();
                            } else {
                                readerHost.onScrollDown();
                            }
                        }
                    }
                    lastScrollDy = 0;
                    scrollPending = false;
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Records that movement happened since the last state change, and keeps its
                    // direction.
                    scrollPending = true;
                    lastScrollDy = dy;
                }
            });

            contentView.setBookPage(bookPage);
            // This fragment serves as the ContentView's toolbar, tap, state, assessment, touch and
            // footnote listener.
            contentView.setToolbarBackgroundListener(this);
            contentView.setInteractiveTapListener(this);
            contentView.setStateChangeListener(this);
            contentView.setEmbeddedAssessmentListener(this);
            contentView.setRecyclerTouchListener(this);
            contentView.setFootnoteParseListener(this);
            contentView.setHighlightListener(highlightListener);
            contentView.setFlashcardHandler(flashcardHandler);
            if (readerHost != null) {
                pageHandler = readerHost.getPageHandler();
                if (pageHandler != null) {
                    contentView.setPageHandler(pageHandler);
                }
            }
            // A fragment that is already visible at creation gets the dark toolbar at once. Others
            // get it in setUserVisibleHint.
            if (getUserVisibleHint()) {
                contentView.setDarkToolbar(true);
                getActivity().invalidateOptionsMenu();
            }
            loadContent();
            if (readerHost != null) {
                contentView.setBottomEmptySpaceHeight(readerHost.getbottomEmptySpaceHeight());
            }
        }
    }

    public void showProgress() {
        // progressBar is assigned in onViewCreated, so this method and hideProgress need the view
        // to exist.
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    public void handleIntent(Intent callbackIntent) {
        if (contentView != null) {
            contentView.handleEmbeddedAssessmentIntent(callbackIntent);
        }
    }

    public BaseElement findElementById(String id) {
        return contentView.findElementById(id);
    }

    public BaseElement getElementAt(int position) {
        // Returns null when nothing is loaded or position is at or beyond the list size.
        if (pageList != null && pageList.size() > position) {
            return pageList.get(position);
        } else {
            return null;
        }
    }

    public List<BaseElement> getPageList() {
        return pageList;
    }

    public int getScrollPosition() {
        return scrollPosition;
    }

    public HashMap<String, BaseItem> getViewStates() {
        return viewStates;
    }

    public boolean canScrollRecyclerDown() {
        return canScrollDown(recyclerView);
    }

    public boolean isScrolledToBottom() {
        return scrolledToBottom;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The offline alert needs the fragment to be both visible and resumed. A visible fragment
        // with a view also gets the dark toolbar and retries loadContent until a load has
        // succeeded.
        if (isVisibleToUser && isResumed()) {
            if (offlineMessagePending) {
                showNetworkDialog();
            }
        }
        if (isVisibleToUser && contentView != null) {
            contentView.setDarkToolbar(true);
            if (!contentLoaded) {
                loadContent();
            }
        }
    }

}
