/*
 * Renders one book page inside a WebView and carries events both ways between the page's
 * JavaScript and the app. Page scripts call the @JavascriptInterface methods through the interface
 * registered under INTERFACE_NAME, and Java drives the page back by sending script strings through
 * the overridden loadUrl. A navigation runs loadPage, then onPageStarted, which injects scripts,
 * then onPageFinished, which injects post-load scripts and highlights, and finally the script's
 * pageLoaded callback, which restores the scroll location, styles and theme. Reading settings
 * (font scale, type, colors, theme) live in fields so they can be re-applied after every load and
 * kept across recreation through SavedState. Bridge callbacks arrive off the UI thread, so most of
 * them post their work to mainHandler.
 */
package com.melvivik.android.gutenberg.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvivik.android.gutenberg.R;
import com.melvivik.android.gutenberg.epub.model.MoPar;
import com.melvivik.android.gutenberg.handlers.PageEventHandler;
import com.melvivik.android.gutenberg.handlers.PageLoadingStateListener;
import com.melvivik.android.gutenberg.handlers.PageSectionHandler;
import com.melvivik.android.gutenberg.model.AnchorLocation;
import com.melvivik.android.gutenberg.model.CSSLocation;
import com.melvivik.android.gutenberg.model.Location;
import com.melvivik.android.gutenberg.model.Page;
import com.melvivik.android.gutenberg.model.PageLocation;
import com.melvivik.android.gutenberg.model.PageVisibleWindow;
import com.melvivik.android.gutenberg.model.ScrollLocation;
import com.melvivik.android.gutenberg.model.XPathLocation;
import com.melvivik.android.gutenberg.util.BookPageParser;
import com.melvivik.android.gutenberg.util.Utils;
import com.melvivik.android.gutenberg.view.internal.ActionModeCallback;
import com.melvivik.android.gutenberg.view.internal.ActionModeDelegate;
import com.melvivik.android.gutenberg.view.internal.PageActionListener;
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener;
import com.melvivik.android.readerplusapi.event.HideHighlightPopupEvent;
import com.melvivik.android.readerplusapi.event.HighlightsChangedEvent;
import com.melvivik.android.vegareader.model.Highlight;
import com.melvivik.android.vegareader.model.InteractiveElement;
import com.dratetia.altair.sdk.util.ContentType2;

import app.reader.callbacks.HighlightListener;
import app.reader.callbacks.InteractiveViewFactory;
import app.reader.hotspot.HotspotColorMapper;
import com.squareup.otto.Subscribe;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class BookPageView extends WebView implements ActionModeDelegate {

    private static final String TAG = "BookPageView";

    /**
     * Stored as the highlight engine name on every Highlight built in this view, both for new
     * highlights and for tapped ones.
     */
    public static final String RANGY_ENGINE = "rangy_v1";
    /**
     * The page scripts built in markHighlight call BookPageView.onHighlightTaken directly, so this
     * name must keep matching the interface registered in the constructor.
     */
    private static final String INTERFACE_NAME = "BookPageView"; // the name of the JS interface

    /**
     * Values of actionModeStatus; onHighlightTaken uses them to pick between onHighlightTaken and
     * onNoteTaken on the highlight handler.
     */
    private static final int TAKE_HIGHLIGHT = 1;
    private static final int TAKE_NOTE = 2;

    private static final String KEY_BACKGROUNDCOLOR = "BackgroundColor";
    private static final String KEY_FONTCOLOR = "FontColor";
    private static final String KEY_FONTTYPE = "FontType";
    private static final String KEY_FONT_SCALE = "FontScale";
    private String backgroundColor;
    /**
     * shouldOverrideUrlLoading skips percent-decoding for URLs that contain this prefix and reads
     * the OPEN_EXTERNAL query flag from them instead.
     */
    public static final String APP_SCHEMA = "readerplus://";

    public static final String PAGE_URL = "page_url";
    public static final String OPEN_EXTERNAL = "open_external";

    private Page page;
    ReaderViewListener readerViewListener;
    int lastScrollY;
    int scrollY;
    /**
     * loadPage sets this and the next permitted onPageFinished clears it, so post-load scripts run
     * once per loadPage; a finish that arrives while it is false takes the branch that sets
     * pageNavigationReference to 2.
     */
    private boolean pageChange;
    private ActionModeCallback actionModeCallback;
    /**
     * Holds TAKE_HIGHLIGHT or TAKE_NOTE, set by takeHighlight or takeNote before the page script
     * reports back through onHighlightTaken.
     */
    private int actionModeStatus;
    private PageEventHandler pageEventHandler;
    private boolean styleApplied = false;
    private float fontScaleValue;
    private String fontType;
    private String fontColor;
    int scrollLeftValue;
    int scrollTopValue;

    /**
     * onPageStarted sets this and the script callback onLoadHighlightCompleted clears it;
     * onPageFinished does its work only while it is true.
     */
    private boolean allowPageFinished = false;
    /**
     * Comma-separated list of "#id" selectors built by loadPageSections; null when the section
     * handler returns no list.
     */
    private String sectionIds;

    /**
     * False from onPageStarted until onPageFinished; link taps reach the in-page action listener
     * only while it is true.
     */
    private boolean isWebPageLoaded = false;
    private PageLocation pageLocation;
    private BookConfiguration bookConfiguration;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by loadPage and passed unchanged to pageEventHandler.onPageLoaded and onPageTurned; the
     * default is -1.
     */
    private int pageNavigationReference = -1;
    /**
     * Gates all touch handling; for fixed layouts loadPage clears it and pageLoaded sets it again,
     * so touches are ignored while a page is loading.
     */
    private boolean isPageLoaded = true;

    /**
     * Set by GestureListener on a double tap; onTouchEvent swallows events for one double-tap
     * timeout measured from mPreventActionTime.
     */
    private AtomicBoolean mPreventAction = new AtomicBoolean(false);
    private AtomicLong mPreventActionTime = new AtomicLong(0);
    public GestureDetector gestureDetector;
    /**
     * Updated from scroll callbacks and appended after "@" to each new serialized highlight;
     * loadHighlights strips that suffix again.
     */
    private float currentScrollPercent;
    String highlightColor = "";
    /**
     * Id of the element currently marked as the media overlay; while it is non-empty, link taps
     * are consumed without being forwarded.
     */
    private String currentMediaOverlayTagId = "";

    private boolean isPageClicked = false;

    private Context context;

    /**
     * Armed on every ACTION_DOWN and cleared by updateScrollState, so at most one scroll-up or
     * scroll-down event and one over-scroll page turn are reported per touch.
     */
    private boolean canSwipePage = false;
    private boolean isPageReachedBottom = false;
    private boolean isPageReachedTop = false;
    private String theme;

    /**
     * Last WebView scale, taken from onScaleChanged or from getScale in pageLoaded; height
     * calculations multiply getContentHeight by it and treat a value of 0 or less as 1.
     */
    private float scale;
    /**
     * Caps the reported end percentage at 0.99, so a fully scrolled page never reports 1.0.
     */
    private static final float MAX_SCROLL_PERCENTAGE = 0.99f;
    /**
     * Largest Y at which a vertical over-scroll was clamped, which is the bottom scroll limit;
     * onPageStarted resets it to 0, and 0 means the bottom has not been seen yet.
     */
    private int yMax;
    PageVisibleWindow pageVisibleWindow;

    /**
     * Marks double taps so that the following touch actions are suppressed, and reports single taps.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        // event when double tap occurs
        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
            // Both double-tap callbacks refresh the timestamp, so the suppression window restarts
            // with every event of the double-tap gesture, including its moves and the final up.
            mPreventAction.set(true);
            mPreventActionTime.set(System.currentTimeMillis());
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent event) {
            mPreventAction.set(true);
            mPreventActionTime.set(System.currentTimeMillis());
            return true;
        }

        @Override
        public boolean onSingleTapUp(final MotionEvent e) {
            // The JS selection is cleared before the listener is told, so a tap also dismisses any
            // text selection.
            clearSelection();
            if (readerViewListener != null) {
                readerViewListener.onPageClicked(page);
            }
            return true;
        }
    }

    /**
     * Requires a non-null configuration. The order matters: the JS interfaces are registered
     * before the initial HTML and scripts are loaded, and the clients are installed last.
     */
    public BookPageView(final Context context,
                        final BookConfiguration configuration) {
        super(context, null, 0);
        // Touch handling starts enabled; only loadPage disables it for fixed layouts.
        setPageLoaded(true);
        this.context = context;

        if (configuration == null) {
            throw new IllegalArgumentException("BookConfiguration cannot be null");
        }

        this.bookConfiguration = configuration;

        if (bookConfiguration != null) {
            this.readerViewListener = bookConfiguration.readerViewListener;
        }

        this.pageVisibleWindow = new PageVisibleWindow();

        // The framework generateViewId exists only from API 17, so older devices use the helper in
        // Utils.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setId(Utils.generateViewId());
        } else {
            setId(generateViewId());
        }
        this.gestureDetector = new GestureDetector(context, new GestureListener());

        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);
        // File URLs may be loaded, but scripts in them may not read other files or other origins.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        //set webview to be able to store localStorage data
        webSettings.setDomStorageEnabled(true);

        // Pinch zoom is offered only for fixed (non-reflowable) layouts.
        if(bookConfiguration.isReflowable() == false){
            webSettings.setBuiltInZoomControls(true);
            webSettings.setSupportZoom(true);
        }  else {
            webSettings.setBuiltInZoomControls(false);
            webSettings.setSupportZoom(false);
        }

        // setWebContentsDebuggingEnabled is used to debug WebView and to load chrome://inspect in Chrome.
        boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if (Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(debuggable);
        }

        // Set a focus on the view.
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);
        // Focus is requested on click only for fixed layouts that do not already have focus.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!view.hasFocus() && !configuration.isReflowable()) {
                    view.requestFocus();
                }
            }
        });

        // Runs before BookPageResources is built because sectionIds is passed to it; no page has
        // been loaded yet at this point, so the handler receives the current, unset page field.
        loadPageSections();

        // Exposes this view to page scripts under INTERFACE_NAME; only the methods marked
        // @JavascriptInterface can be called from them.
        addJavascriptInterface(this, INTERFACE_NAME);
        bookPageResources = new BookPageResources(getContext(), sectionIds, INTERFACE_NAME, this);
        addJavascriptInterface(bookPageResources.getInterfaceObject(), bookPageResources.getInterfaceName());

        ViewResources viewResources = bookConfiguration.viewResources;

        if (viewResources != null) {
            Object interfaceObject = viewResources.getInterfaceObject();
            if (interfaceObject != null) {
                addJavascriptInterface(interfaceObject, viewResources.getInterfaceName());
            }
        }

        // The viewer HTML from ViewResources is loaded first, and the pre-load scripts are sent
        // through loadUrl right after it.
        if (viewResources != null) {
            loadUrl(viewResources.getHtml());
        }

        loadScripts(bookPageResources.getPreLoadScripts());
        if (viewResources != null) {
            loadScripts(viewResources.getPreLoadScripts());
        }

        setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Set on every finish, even when the rest of the handler is skipped because
                // allowPageFinished is false.
                isWebPageLoaded = true;

                if (allowPageFinished) {
                    super.onPageFinished(view, url);

                    // Vertical reading gets bottom padding of twice the navigation bar height, so
                    // the end of the text can be scrolled clear of the bar.
                    if (bookConfiguration.readingLayout == ReadingLayout.VERTICAL) {
                        loadUrl("javascript:(function(){ " +
                                "document.body.style.paddingBottom = '" + getBottomNavigationBarSizePX() + "px'" + //bottom padding so the end of the page can be scrolled past the navigation bar
                                "})();");
                    }

                    addCustomFont();
                    Log.i(TAG, "onPageFinished");
                    // A finish that follows loadPage runs the post-load scripts; any other finish
                    // only notifies the listener with a null location and marks the navigation
                    // reference as 2.
                    if (pageChange) {
                        pageChange = false;

                        // Fixed pages stay invisible until the script's pageLoaded callback makes
                        // them visible again.
                        if (!bookConfiguration.isReflowable()) {
                            setVisibility(View.INVISIBLE);
                        }
                        loadScripts(bookPageResources.getPostLoadScripts());
                        if (bookConfiguration.viewResources != null) {
                            loadScripts(bookConfiguration.viewResources.getPostLoadScripts());
                        }

                        if (bookConfiguration.pageLayout == PageLayout.SINGLE_PAGE_FIXED || bookConfiguration.pageLayout == PageLayout.DOUBLE_PAGE_FIXED) {
                            disableScroll();
                        }
                    } else {
                        if (!bookConfiguration.isReflowable() && bookConfiguration.inPageActionListener != null) {
                            bookConfiguration.inPageActionListener.onLeavingPage(null, null);
                        }
                        pageNavigationReference = 2;
                    }
                    // Edge and swipe state belongs to the previous page, so it is reset for the
                    // new content.
                    canSwipePage = false;
                    isPageReachedTop = false;
                    isPageReachedBottom = false;

                    if (bookConfiguration.showHighlight) {
                        loadHighlights();
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Resets the bottom marker and injects the main scripts as soon as loading starts,
                // then allows the next onPageFinished to do its work.
                super.onPageStarted(view, url, favicon);
                isWebPageLoaded = false;
                yMax = 0;
                loadScripts(bookPageResources.getScripts());
                if (bookConfiguration.viewResources != null) {
                    loadScripts(bookConfiguration.viewResources.getScripts());
                }
                allowPageFinished = true;
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                BookPageView.this.scale = newScale;
            }

            /**
             * Passes tapped links to the in-page action listener when URL overriding is enabled.
             * @param view
             * @param url
             * @return
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs containing APP_SCHEMA keep their encoding, and openExternal is read only
                // when such a URL is also an http or https URL. Any other URL is percent-decoded
                // with UTF-8, so "a%20b+c" becomes "a b c", because URLDecoder also turns '+' into
                // a space.
                String newUrl = url;
                boolean openExternal = false;
                // App-scheme network URLs may ask to be opened externally; any other URL is decoded.
                if (!TextUtils.isEmpty(newUrl) && newUrl.contains(APP_SCHEMA)) {
                    Uri uri = Uri.parse(newUrl);
                    if (URLUtil.isNetworkUrl(newUrl)) {
                        openExternal = uri.getBooleanQueryParameter(OPEN_EXTERNAL, false);
                    }
                } else {
                    try {
                        newUrl = URLDecoder.decode(newUrl, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        //do nothing
                    }
                }

                Log.d(TAG, "shouldOverrideUrlLoading: url=" + newUrl);
                // Taps are forwarded only when overriding is enabled in ViewResources, a listener
                // exists and the page has finished loading; otherwise WebView's default decision
                // applies.
                if (bookConfiguration.viewResources != null && bookConfiguration.viewResources.WEBVIEW_SHOULD_OVERRIDE_URL && bookConfiguration.inPageActionListener != null && isWebPageLoaded) {
                    // While a media overlay element is highlighted, every link tap is consumed and
                    // nothing is forwarded.
                    if (!TextUtils.isEmpty(currentMediaOverlayTagId)) {
                        return true;
                    }

                    // Re-parses the current page to map anchor URLs to titles; the map is keyed by
                    // the decoded URL, and pageLocation must already have been set by loadPage.
                    HashMap<String, String> anchors = new BookPageParser(pageLocation.page.uri, pageLocation.page.getBaseUrl()).getAnchorTagTitle();
                    String anchorTitle = "";

                    if (anchors.containsKey(newUrl)) {
                        anchorTitle = anchors.get(newUrl);
                    }
                    return bookConfiguration.inPageActionListener.onURLTapped(newUrl, openExternal, anchorTitle);
                }

                // The super implementation is called once for the log line and once more for the
                // value that is returned.
                Log.d(TAG, "shouldOverrideUrlLoading: value=" + super.shouldOverrideUrlLoading(view, newUrl));
                return super.shouldOverrideUrlLoading(view, newUrl);
            }
        });

        setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Page console output is copied into logcat, and returning true stops WebView from
                // logging it again.
                Log.d(TAG, consoleMessage.lineNumber() + ": " + consoleMessage.message() + " source:" + consoleMessage.sourceId());
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The document title becomes both the page title and the visible-window
                // description.
                page.title = title;
                pageVisibleWindow.description = title;
            }
        });
    }

    /**
     * Called from onPageFinished after each permitted load; it builds a script about a remote font
     * stylesheet for the page head and sends it through loadUrl.
     */
    private void addCustomFont() {
        loadUrl("javascript: " +
                "\"" +
                "var head = " +
                "document.getElementsByTagName(" +
                "'head'" +
                ")[0];" +
                "var link = " +
                "document.createElement(" +
                "'link');" +
                " link.rel = " +
                "'stylesheet';" +
                "link.href = " +
                "'https://fonts.googleapis.com/css?family=Source+Sans+Pro';" +
                "head.appendChild(link);" +
                "\"");
    }

    /**
     * Hides the body's overflow and fixes its position, so fixed-layout pages cannot scroll;
     * onPageFinished calls it for both fixed layouts.
     */
    public void disableScroll() {
        loadUrl("javascript: document.getElementsByTagName('body')[0].style.overflow=" +
                "'hidden';" +
                " document.getElementsByTagName('body')[0].style.position='fixed';");
    }

    public void dismissCustomHighlightView() {
        dismissHighlightPopup();
    }

    public void resetSelectionAndHighlightPopup() {
        //INTENTIONALLY KEPT EMPTY
    }

    public void dismissHighlightPopup() {
        //INTENTIONALLY KEPT EMPTY
    }

    /**
     * Returned from startActionMode so that no system selection toolbar appears while the page
     * script handles the selection; every setter is a no-op and every getter returns null.
     */
    public ActionMode dummyActionMode() {
        return new ActionMode() {
            @Override
            public void setTitle(CharSequence title) {

            }

            @Override
            public void setTitle(int resId) {

            }

            @Override
            public void setSubtitle(CharSequence subtitle) {

            }

            @Override
            public void setSubtitle(int resId) {

            }

            @Override
            public void setCustomView(View view) {

            }

            @Override
            public void invalidate() {

            }

            @Override
            public void finish() {

            }

            @Override
            public Menu getMenu() {
                return null;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public CharSequence getSubtitle() {
                return null;
            }

            @Override
            public View getCustomView() {
                return null;
            }

            @Override
            public MenuInflater getMenuInflater() {
                return null;
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        // Registers on the event bus only while attached, so the @Subscribe methods get no events
        // for a detached view.
        super.onAttachedToWindow();
        SDKBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // ZOOMED is static, so detaching any page view resets the flag shared by all of them.
        BookPageView.ZOOMED = false;
        SDKBus.unregister(this);
    }

    /**
     * Page scripts can ask for the parsed HTML of another URL; the call runs on the bridge thread
     * and returns null if parsing throws.
     */
    @JavascriptInterface
    public String getPageData(String url) {

        BookPageParser bookPageParser;
        bookPageParser = new BookPageParser(url, "");
        String html = null;

        try {
            html = bookPageParser.parseFilePage();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return html;
    }

    /**
     * Builds a selector list from the handler's section ids, for example ["intro","ch1"] becomes
     * "#intro,#ch1"; an empty list gives "", a null list gives null, and with no handler
     * sectionIds is left as it was.
     */
    private void loadPageSections() {
        if (this.bookConfiguration.pageSectionHandler != null) {
            List<String> pageSections = this.bookConfiguration.pageSectionHandler.getPageSections(page);
            if (pageSections != null) {
                this.sectionIds = "";
                StringBuffer sectionBuffer = new StringBuffer();
                for (int index = 0; index < pageSections.size(); index++) {
                    sectionBuffer.append("#");
                    sectionBuffer.append(pageSections.get(index));
                    if (index != pageSections.size() - 1) {
                        sectionBuffer.append(",");
                    }
                }
                this.sectionIds = sectionBuffer.toString();
            } else {
                this.sectionIds = null;
            }

        }

    }

    /**
     * Each script's toString is sent through the overridden loadUrl, so on KitKat and later it is
     * evaluated as JavaScript; a null array is ignored.
     */
    private void loadScripts(ViewResources.Script[] scripts) {
        if (scripts != null) {
            for (ViewResources.Script script : scripts) {
                loadUrl(script.toString());
            }
        }
    }

    /**
     * Pauses every audio element on the page; it is called on configuration change, on loss of
     * window focus and when the window becomes GONE, and any exception is only logged.
     */
    private void audioPlayerPauseAll() {
        try {
            executeJavascript("javascript:(function() { var audioElements = document.querySelectorAll('audio'); var audioElementLength = audioElements.length; for (var i = 0; i < audioElementLength; i++) {  audioElements[i].pause(); } })()",
                    new ValueCallback() {
                        @Override
                        public void onReceiveValue(Object o) {
                            Log.d(TAG, o.toString());
                        }
                    });
        } catch (Exception e) {
            Log.e(TAG, "Xlite Audio player pause method error: " + e.getMessage());
        }
    }

    /**
     * Compares the scaled content height with the view height, allowing 10 px. For example,
     * content 1000 at scale 2 gives 2000; with a view height of 1800 the difference is 190, so the
     * top is reported. Content that fits inside the view reports the bottom.
     */
    private void calculatePageHeight() {
        float contentHeight = getContentHeight();
        float scaleValue = scale;
        float pageHeight = (int) (contentHeight * (scaleValue <= 0 ? 1 : scaleValue));
        int difference = (int) (pageHeight - getHeight() - 10);

        if (difference <= 0 && readerViewListener != null) {
            isPageReachedBottom = true;
            readerViewListener.onPageScrollReachedBottom(page);
        } else {
            isPageReachedTop = true;
            readerViewListener.onPageScrollReachedTop(page);
        }
    }


    /**
     * On KitKat and later the script is evaluated and the callback gets its result; on older
     * versions it goes through loadUrl and the callback is never called.
     */
    private void executeJavascript(String javascript, ValueCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(javascript, callback);
        } else {
            loadUrl(javascript);
        }
    }

    /**
     * @return twice the bottom navigation bar height in pixels, used as bottom padding of the html body.
     */
    private float getBottomNavigationBarSizePX(){
        float size = getResources().getDimensionPixelSize(R.dimen.dimen_bottom_navigation_bar) * 2;
        return getDensityIndependentValue(size, context);
    }

    /**
     * With COMPLEX_UNIT_PX, applyDimension returns the value unchanged, so the result stays in
     * physical pixels whatever the display metrics are.
     */
    private float getDensityIndependentValue(float val, Context ctx) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, val, getDeviceMetrics(ctx));
    }

    private static DisplayMetrics getDeviceMetrics(Context ctx) {
        Display display = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics;
    }

    /**
     * Shared by all instances; set on the main thread by the isZoomed callback and reset whenever
     * any view detaches.
     */
    public static boolean ZOOMED = false;

    /**
     * The answer does not come back from this call; the page script is expected to reply through
     * isZoomed, which updates ZOOMED later.
     */
    public void getZoom() {
        loadUrl("javascript: isZoomed();");
    }

    /**
     * False whenever no action mode callback has been set.
     */
    public boolean isActionModeOn() {
        return actionModeCallback != null && actionModeCallback.isActionModeOn();
    }

    @JavascriptInterface
    public void isZoomed(final boolean zoom) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BookPageView.ZOOMED = zoom;
            }
        });
    }

    @JavascriptInterface
    public void componentChanging(int type) {
        Log.d(TAG, "componentChanging:");
        final PageLoadingStateListener loadingStateListener = bookConfiguration.pageLoadingStateListener;
        if (loadingStateListener != null) {
            loadingStateListener.onStartLoadingPage(null, type);
        }
    }

    @JavascriptInterface
    public void onLoadHighlightCompleted() {
        allowPageFinished = false;
    }

    @JavascriptInterface
    public void componentChange(int type) {
        Log.d(TAG, "componentChange:");
    }

    @JavascriptInterface
    public void stylesApplied() {
        Log.d(TAG, "stylesApplied");
    }

    @JavascriptInterface
    public void jumping(final String targetUrl, final float scrollPercent) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Page newPage = new Page();
                newPage.uri = targetUrl;

                PageLocation newPageLocation = new PageLocation(newPage, scrollPercent);

                bookConfiguration.inPageActionListener.onLeavingPage(newPageLocation, null);
            }
        });
    }

    @JavascriptInterface
    public void pagePositionChanged(String uri, int totalHeight, float currentScrollPercent) {
        // Posted to the main thread. Every position report also clears the selection and ends
        // action mode, and reloads highlights when they are shown.
        mainHandler.post(()-> {
            // A report for the page already held keeps its full record; another uri becomes the
            // current page, so listeners see the reader move on to it.
            Page reported = new Page();
            reported.uri = uri;
            if (!reported.equals(this.page)) {
                this.page = reported;
            }

            refreshReflowableViewWindow(uri, totalHeight, currentScrollPercent);

            this.currentScrollPercent = currentScrollPercent;
            if (bookConfiguration.readerViewListener != null) {
                bookConfiguration.readerViewListener.onPageScrollChanged(this.page, currentScrollPercent);
            }

            clearSelection();
            if (isActionModeOn()) {
                actionModeCallback.clearActionMode();
            }

            if (bookConfiguration.showHighlight) {
                loadHighlights();
            }
        });
    }

    /**
     * Assigned in the constructor and used by the WebViewClient for the pre-, main and post-load
     * script sets.
     */
    final BookPageResources bookPageResources;

    @JavascriptInterface
    public void pageLoaded() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                scale = getScale();

                // Passing 0 resets the visible window to 0..0 before any saved position is
                // restored.
                refreshVerticalViewWindow(0);

                // pageLocation is assigned by loadPage before the content loads; its location type
                // decides how the saved position is restored, and each restore runs 300 ms later.
                final Location location = pageLocation.getLocation();
                if (location instanceof ScrollLocation) {
                    BookPageView.this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            float scrollPercent = ((ScrollLocation) location).scrollPercent;

                            // Turns the saved percentage into a pixel offset, see deriveScrollY;
                            // progress is then reset to 0.
                            int y = deriveScrollY(scrollPercent);
                            scrollTo(0, y);
                            pageLocation.progress = 0.0f;
                        }
                    }, 300);

                } else if (location instanceof CSSLocation) {
                    BookPageView.this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String cssSelector = ((CSSLocation) location).selector;
                            Log.i(TAG, "new pageLoaded: scrolling to css selector:" + cssSelector);

                            // The selector is placed verbatim inside a querySelector call, and the
                            // first matching element is scrolled to the top.
                            String autoScrollToCssSelected = "javascript: var elements = document.querySelector('" +
                                            cssSelector +
                                            "');" + "elements.scrollIntoView(true);";
                            loadUrl(autoScrollToCssSelected);
                        }
                    }, 300);


                } else if (location instanceof AnchorLocation) {
                    BookPageView.this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Anchors are stored with their '#', so "#ch2" becomes the element id
                            // "ch2".
                            String anchor = ((AnchorLocation) location).anchor.replace("#", "");
                            Log.i(TAG, "new pageLoaded: page has not changed, scrolling to anchor: " + anchor);
                            String js = "javascript: var element_to_scroll_to = document.getElementById('" +
                                            anchor +
                                            "');" + "element_to_scroll_to.scrollIntoView();";
                            loadUrl(js);
                        }
                    }, 300);

                } else if (location instanceof XPathLocation) {
                    BookPageView.this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String xpath = ((XPathLocation) location).selector;
                            Log.i(TAG, "new pageLoaded: page has not changed, scrolling to xpath: " + xpath);
                            String js = "javascript: scrollToXPath('" +
                                            xpath +
                                            "');";
                            loadUrl(js);
                        }
                    }, 300);
                }

                // Undoes the INVISIBLE set in onPageFinished for fixed layouts.
                setVisibility(View.VISIBLE);
                boolean reload = false;

                // Any stored accessibility setting sends all four values to the page, and
                // reload=true tells the event handler that styles were re-applied.
                if((fontScaleValue != 0) || (fontType != null) || (fontColor != null) || (backgroundColor != null)) {
                    loadUrl("javascript: setInitialAccessibility(" + "\"" + fontScaleValue + "\",\"" + fontType + "\",\"" + fontColor + "\",\"" + backgroundColor + "\");");
                    reload = true;
                }

                if (pageEventHandler != null) {
                    if(reload==false) {
                        pageEventHandler.onPageLoaded(page, pageNavigationReference, false);
                    }else {
                        pageEventHandler.onPageLoaded(page, pageNavigationReference, true);
                    }
                }
                Log.d("Bookpagealternate","alternate");
                // Registers the night, sepia and default stylesheets, where fixed layouts use
                // fixeddefault.css; getAlternateStylesheets makes the script report the list back
                // through onAlternateStylesheet.
                if (bookConfiguration.pageLayout == PageLayout.SINGLE_PAGE_FIXED || bookConfiguration.pageLayout == PageLayout.DOUBLE_PAGE_FIXED) {

                    loadUrl("javascript: addAlternateStylesheet('file:///android_asset/stylesheets/night.css','night')");
                    loadUrl("javascript: addAlternateStylesheet('file:///android_asset/stylesheets/sepia.css','sepia')");
                    loadUrl("javascript: addAlternateStylesheet('file:///android_asset/stylesheets/fixeddefault.css','default')");
                    loadUrl("javascript: getAlternateStylesheets()");

                } else {

                    loadUrl("javascript: addAlternateStylesheet('file:///android_asset/stylesheets/night.css','night')");
                    loadUrl("javascript: addAlternateStylesheet('file:///android_asset/stylesheets/sepia.css','sepia')");
                    loadUrl("javascript: addAlternateStylesheet('file:///android_asset/stylesheets/default.css','default')");
                    loadUrl("javascript: getAlternateStylesheets()");

                }
                if (!bookConfiguration.isReflowable()) {
                    setPageLoaded(true);
                }

                // Fixed layouts always get "default". Otherwise the theme chosen last through
                // setAlternateTheme wins, and the configuration's currentTheme is used only when
                // none has been chosen.
                if (bookConfiguration.pageLayout == PageLayout.SINGLE_PAGE_FIXED || bookConfiguration.pageLayout == PageLayout.DOUBLE_PAGE_FIXED) {
                    setAlternateTheme("default");
                } else {
                    if (theme != null) {
                        setAlternateTheme(theme);
                    } else if (TextUtils.isEmpty(theme) && bookConfiguration != null && !TextUtils.isEmpty(bookConfiguration.currentTheme)) {
                        setAlternateTheme(bookConfiguration.currentTheme);
                    }
                }
                calculatePageHeight();
            }
        });

        // Runs immediately on the bridge thread, so fixed-layout touches are enabled before the
        // posted block runs.
        if (!bookConfiguration.isReflowable()) {
            setPageLoaded(true);
        }

        if (bookConfiguration.pageLayout == PageLayout.SINGLE_PAGE_FIXED || bookConfiguration.pageLayout == PageLayout.DOUBLE_PAGE_FIXED) {
            // Posted after the block above, so the default theme is set again after that block has
            // run.
            mainHandler.post(() -> setAlternateTheme("default"));
        }

    }

    @JavascriptInterface
    public void onAlternateStylesheet(String[] styleSheets) {
        Log.d("AlternateSheets", Arrays.toString(styleSheets));
        final PageLoadingStateListener loadingStateListener = bookConfiguration.pageLoadingStateListener;
        if (loadingStateListener != null) {
            loadingStateListener.onGetAlternateStyleSheets(styleSheets);
        }
    }

    /**
     * Places the saved percentage at the bottom edge of the window. For example, content 1000 at
     * scale 2 gives 2000; 0.5 gives 1000, minus a window height of 800 gives 200. For 0.3 the
     * value is 600 - 800 = -200, which is clamped to 0.
     */
    private int deriveScrollY(float scrollPercent) {
        double scalePc = scale;

        float contentHeight = getContentHeight();
        float totalHeight = (float) (scalePc > 0.0 ? contentHeight * scale : contentHeight);

        final float ys = (totalHeight * scrollPercent) - getWindowHeight();
        final int y = Math.round(ys < 0.0f ? 0 : ys);
        return y;
    }

    /**
     * Uses the last path segment as the id, so "OEBPS/ch1.xhtml" gives "ch1.xhtml" and a URI
     * without '/' is used whole; no page gives "" and a null URI gives null, which
     * onHighlightTaken skips.
     */
    private String makePageId() {
        String pageId;
        if (page != null) {
            String pageUrl = page.uri;
            pageId = pageUrl != null ? pageUrl.substring(pageUrl.lastIndexOf("/") + 1, page.uri.length()) : null;
        } else {
            pageId = "";
        }

        return pageId;
    }

    /**
     * The theme is stored even when no page is loaded, so pageLoaded and onHeaderTitle can apply
     * it later.
     */
    public void setAlternateTheme(String theme) {
        Log.d(TAG, "setAlternateTheme: " + theme);
        this.theme = theme;
        if (page != null) {
            loadUrl("javascript: setActiveStyleSheet('" + theme + "');");
        }
    }

    /**
     * Positions 2 to 5 choose a font family; any other position sets it to an empty string, which
     * removes the inline fontFamily.
     */
    public void setFontOptions(final int fontOptionPosition) {
        loadUrl("javascript: document.body.style.fontFamily ='" +
                getFontFamilyName(fontOptionPosition) +
                "';");
    }

    /**
     * The scale is kept even when no page is loaded, so pageLoaded can send it with
     * setInitialAccessibility.
     */
    public void setFontScale(final float value) {
        Log.d(TAG, "setFontScale: " + value);
        fontScaleValue = value;
        if (page != null) {
            loadUrl("javascript: setFontScaleFlowable('" + value + "');");
        }
    }

    /**
     * Sends the stored font and background colors together with the type; reflowable pages use the
     * script's setFontType and fixed pages use setFontTypeFlowable.
     */
    public void setFontType(final String value) {
        fontType = value;
        Log.d(TAG, "setFontType: " + value);
        if (bookConfiguration.isReflowable()) {
            loadUrl("javascript: setFontType(" + "\"" + value + "\",\"" + fontColor + "\",\"" + backgroundColor + "\");");
        } else {
            loadUrl("javascript: setFontTypeFlowable(" + "\"" + value + "\",\"" + fontColor + "\",\"" + backgroundColor + "\");");
        }
    }

    /**
     * 1 gives 2.75em and 2 gives 3.5em; any other value sets an empty line height, which removes
     * the inline style.
     */
    void setFontLineSpace(final int value) {
        loadUrl("javascript: document.body.style.lineHeight ='" +
                getFontLineSpace(value) +
                "';");
    }


    /**
     * Only 1 gives uppercase; every other value sets an empty string, which removes the inline
     * transform.
     */
    void setFontCharCase(final int value) {
        loadUrl("javascript: document.body.style.textTransform ='" +
                getFontCharCase(value) +
                "';");
    }

    // Get the font type
    private String getFontFamilyName(int fontTypeOption) {
        String fontTypeStr = "";
        switch (fontTypeOption) {
            case 5: // Source Sans Pro
                fontTypeStr = "Source Sans Pro";
                break;
            case 4: // Times new roman
                fontTypeStr = "Times New Roman";
                break;
            case 3: // Arial
                fontTypeStr = "Arial";
                break;
            case 2: // Verdana
                fontTypeStr = "Verdana";
                break;
        }
        return fontTypeStr;
    }

    // Get the font line spacing
    private String getFontLineSpace(int lineSpacing) {
        String lineSpacingStr = "";
        switch (lineSpacing) {
            case 1: // Normal line spacing
                lineSpacingStr = "2.75em";
                break;
            case 2: // Large line spacing
                lineSpacingStr = "3.5em";
                break;
            default:
                lineSpacingStr = "";
                break;
        }
        return lineSpacingStr;
    }

    // Get the text transform for the char case
    private String getFontCharCase(int charCase) {
        String charCaseStr = "";
        switch (charCase) {
            case 1: // All char in caps
                charCaseStr = "uppercase";
                break;
        }
        return charCaseStr;
    }

    /**
     * Stamps the raw screen coordinates of the last intercepted touch on the highlight, creating
     * an empty one when none is given, and does nothing without a highlight handler.
     */
    private void showContentSelectorDialog(Highlight highlight, final String selectedText) {
        if (bookConfiguration != null && bookConfiguration.highlightHandler != null) {
            if (highlight == null) {
                highlight = new Highlight();
            }

            highlight.setPositionX((int) posX);
            highlight.setPositionY((int) posY);

            bookConfiguration.highlightHandler.showContentSelectorDialog(highlight, selectedText);
        }
    }

    /**
     * Raw screen coordinates of the most recent intercepted touch, used to place the content
     * selector dialog.
     */
    float posX, posY;

    /**
     * Records the raw touch position on every event. While the page is loaded, ACTION_CANCEL
     * dismisses the popup and then falls through to the move case, so both cancel and move return
     * true; every other action returns false.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        //get the raw coordinates of this touch event
        posX = event.getRawX();
        posY = event.getRawY();

        if (isPageLoaded) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_CANCEL:
                    dismissHighlightPopup();
                case MotionEvent.ACTION_MOVE:
                    return true;
                default:
                    return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Arms the swipe flag on every finger down, before the loaded check, so it is set even
        // while touches are ignored.
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            canSwipePage = true;
        }
        if (isPageLoaded) {
            // Extracts the pointer index from the action bits and looks up that pointer's id.
            int pointerId = event.getPointerId((event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);

            if (pointerId == 0) {
                gestureDetector.onTouchEvent(event);

                // For one double-tap timeout after a double tap, events are consumed here and
                // never reach WebView's own handling; after that the flag clears on the next
                // event.
                if (mPreventAction.get()) {
                    if ((System.currentTimeMillis() - mPreventActionTime.get()) <= ViewConfiguration.getDoubleTapTimeout()) {
                        return true;
                    } else {
                        mPreventAction.set(false);
                    }
                }
            } else {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Old and new positions are equal, so onScrollChanged sees no change and only
                    // the superclass is told.
                    onScrollChanged(getScrollX(), getScrollY(), getScrollX(), getScrollY());
                }
            }
            return super.onTouchEvent(event);
        }
        return false;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

        // Clamped at a positive Y means the bottom limit was hit, so that Y becomes yMax for
        // updateScrollState's bottom test.
        if (clampedY && scrollY > 0) {
            yMax = scrollY;
        }

        this.scrollY = scrollY;
        if (pageEventHandler != null) {
            // The Y report is guarded by pageEventHandler but goes to readerViewListener.
            readerViewListener.onYScaleChanged(getScrollY());
        }

        // A swipe is passed on as over-scroll only when the touch began with this gesture, the
        // scroll is clamped and an edge was already reached; otherwise, once an edge is held
        // without a new touch, nothing more is reported.
        if (canSwipePage && pageEventHandler != null && clampedY && (isPageReachedBottom || isPageReachedTop)) {
            pageEventHandler.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        } else {
            if (isPageClicked || (!canSwipePage && (isPageReachedBottom || isPageReachedTop))) {
                return;
            }

            updateScrollState();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Runs only when the position actually moved; the visible window is recomputed from the
        // new top offset, and its end percentage becomes the reported scroll percent.
        boolean changed = Math.abs(l - oldl) + Math.abs(t - oldt) > 0;
        if (changed) {

            refreshVerticalViewWindow(t);

            this.scrollTopValue = t;
            this.scrollLeftValue = l;

            this.currentScrollPercent = this.pageVisibleWindow.endPercentage;

            if (bookConfiguration.readerViewListener != null && this.page != null) {
                // A negative percentage is never reported to the listener.
                if (this.currentScrollPercent >= 0) {
                    bookConfiguration.readerViewListener.onPageScrollChanged(this.page, this.currentScrollPercent);
                }
            }
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * With yMax 1500 and scrollY 1495 the remainder is 5 < 10, so the bottom is reported; scrollY
     * 0 reports the top. Between the edges the direction compared with lastScrollY decides, and
     * the up or down event fires only once per touch because canSwipePage is cleared. An unchanged
     * position reports nothing.
     */
    private void updateScrollState() {
        int remain = this.yMax - this.scrollY;
        if (this.yMax > 0 && remain < 10) {
            canSwipePage = false;
            isPageReachedBottom = true;
            readerViewListener.onPageScrollReachedBottom(page);
        } else if (this.scrollY == 0) {
            canSwipePage = false;
            isPageReachedTop = true;
            readerViewListener.onPageScrollReachedTop(page);
        } else {
            if (lastScrollY < this.scrollY) {
                isPageReachedTop = false;
                isPageReachedBottom = false;
                if (canSwipePage) {
                    readerViewListener.onPageScrollDown(page);
                }
                canSwipePage = false;
            } else if (lastScrollY > this.scrollY) {
                isPageReachedTop = false;
                isPageReachedBottom = false;
                if (canSwipePage) {
                    readerViewListener.onPageScrollUp(page);
                }
                canSwipePage = false;
            }
        }

        lastScrollY = this.scrollY;

    }

    @JavascriptInterface
    public void onTappingOnHighlight(String highlightedText, String screenPoint) {
        if (bookConfiguration.highlightHandler != null) {
            Highlight highlight = new Highlight();
            highlight.setSerializedHighlight(highlightedText);
            highlight.setPageId(makePageId());
            highlight.setHighlightEngine(RANGY_ENGINE);
            highlight.setNote("");
            bookConfiguration.highlightHandler.onHighlightTapped(highlight, true);

            showContentSelectorDialog(highlight, screenPoint);
        }
    }

    @JavascriptInterface
    public void onTextSelectionChanged(final String selectedText) {
        // An empty selection does not open the dialog.
        if (selectedText == null || TextUtils.isEmpty(selectedText)) {
            return;
        }

        showContentSelectorDialog(null, selectedText);
    }

    @Override
    public void clearSelection() {
        loadUrl("javascript: clearSelection();");
    }

    @JavascriptInterface
    public void onHighlightTaken(String serializedHighlight, String selectedText) {
        if (isActionModeOn()) {
            actionModeCallback.clearActionMode();
        }
        if (selectedText != null && !selectedText.isEmpty()) {
            selectedText = selectedText.replace("\u00a0", " ");

            String pageId = makePageId();
            if (pageId != null) {
                Highlight highlight = new Highlight();
                highlight.setSerializedHighlight(serializedHighlight + "@" + currentScrollPercent);

                highlight.setPageId(pageId);
                highlight.setPageIndex(this.page.pageNumber);
                highlight.setBookType(10);
                highlight.setHighlightEngine(RANGY_ENGINE);
                highlight.setColor(highlightColor);
                highlight.setHighlightText(selectedText);
                highlight.setNote(selectedText);

                HighlightListener highlightHandler = bookConfiguration.highlightHandler;
                if (highlightHandler != null) {
                    // The stored mode picks the handler call; any other status saves nothing.
                    if (actionModeStatus == TAKE_HIGHLIGHT) {
                        highlightHandler.onHighlightTaken(highlight);
                    } else if (actionModeStatus == TAKE_NOTE) {
                        highlightHandler.onNoteTaken(highlight);
                    }
                }
            }
        }
    }

    //creates a custom action mode
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        ViewParent parent = getParent();
        if (parent == null) {
            return null;
        }
        if (isHighlightEnabled()) {
            final String clazz = callback.getClass().toString();
            loadUrl("javascript: addSelectionListener()");

            return dummyActionMode();
        }
        return null;
    }

    private boolean isHighlightEnabled() {
        return bookConfiguration.highlightHandler != null && bookConfiguration.highlightEnabled;
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        return startActionMode(callback);
    }


    /**
     * This view also subscribes to the event, so posting it reaches onHideHighlightPopupEvent here
     * as well as in other subscribers.
     */
    private void postHideHighlightPopupEvent() {
        SDKBus.post(new HideHighlightPopupEvent());
    }

    /**
     * The parameter is the scroll top offset (onScrollChanged passes t). With 2000 px of scaled
     * content, an offset of 500 and a window of 800, the window spans 0.25 to 0.65; an offset of
     * 1500 gives an end of min(1.15, 0.99) = 0.99. An offset of 0 sets both to 0. Horizontal
     * single-page layouts are left to refreshReflowableViewWindow.
     */
    void refreshVerticalViewWindow(int totalHeight) {
        // handle non-reflowable page only
        if (!bookConfiguration.pageLayout.equals(PageLayout.SINGLE_PAGE_HORIZONTAL)) {

            double scalePc = scale;
            float contentHeight = this.getContentHeight();
            float totalHeightVisible = (float) (scalePc > 0.0 ? contentHeight * scale : contentHeight);

            if (totalHeight == 0) {
                pageVisibleWindow.startPercentage = 0;
                pageVisibleWindow.endPercentage = 0;

            } else {
                pageVisibleWindow.startPercentage = totalHeight / totalHeightVisible;
                pageVisibleWindow.endPercentage = Math.min((totalHeight + getWindowHeight()) / totalHeightVisible, MAX_SCROLL_PERCENTAGE);
            }

            pageVisibleWindow.page = this.page;
        }
    }

    /**
     * Both window helpers cast the context to an Activity, so this view must be created with an
     * Activity context.
     */
    private int getWindowWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        return metrics.widthPixels;
    }

    private float getWindowHeight() {

        // Uses the height of the activity's content view, not the full display.
        return ((Activity) getContext()).getWindow().findViewById(Window.ID_ANDROID_CONTENT).getHeight();
    }

    /**
     * Only for horizontal single-page layouts. With contentVisible 0.5 and totalHeight 4 the
     * window spans 0.375 to 0.5, so the start is one page-share before the end.
     */
    void refreshReflowableViewWindow(String uri, int totalHeight, float contentVisible) {
        // handle reflowable page only
        if (bookConfiguration.pageLayout.equals(PageLayout.SINGLE_PAGE_HORIZONTAL)) {

            pageVisibleWindow.endPercentage = Math.min(contentVisible, MAX_SCROLL_PERCENTAGE);
            pageVisibleWindow.startPercentage = contentVisible - (contentVisible / totalHeight);
            pageVisibleWindow.page = this.page;
        }
    }

    /**
     * Hides the highlight popup, records the target and marks a page change, blocks touches for
     * fixed layouts and clears the visible window, then loads. With a custom URL, pageLocation is
     * set at once; on the parser path it is set only when parsing finishes, right before the HTML
     * is loaded with the page URI as its base.
     */
    public void loadPage(PageLocation pageLocation, int pageNavigationReference) {
        postHideHighlightPopupEvent();

        this.page = pageLocation.page;

        pageChange = true;
        this.pageNavigationReference = pageNavigationReference;

        if (!bookConfiguration.isReflowable()) {
            setPageLoaded(false);
        }

        if (pageVisibleWindow != null) {
            pageVisibleWindow.clear();
            pageVisibleWindow.page = this.page;
        }

        final ViewResources viewResources = bookConfiguration.viewResources;
        String loadPageURL = viewResources == null ? null : viewResources.getLoadPageURL(pageLocation);
        // Load customized android_viewer URL
        if (loadPageURL != null) {
            this.pageLocation = pageLocation;
            loadUrl(loadPageURL);

        } else { // Load default android_viewer url
            final BookPageParser bookPageParser = new BookPageParser(pageLocation.page.uri, pageLocation.page.getBaseUrl());
            bookPageParser.parsePage(new BookPageParser.ParseTaskListener() {
                @Override
                public void parseFinished(String newPageData, String currentPageUri) {
                    BookPageView.this.pageLocation = pageLocation;
                    BookPageView.super.loadDataWithBaseURL(currentPageUri, newPageData, "text/html", "utf-8", null);
                }

                @Override
                public void parseFinished(ArrayList<String> pages, String firstUrl) {

                }
            });
        }
    }

    /**
     * Every script string in this class goes through here. On KitKat and later, javascript: URLs
     * and strings that are not valid URLs are evaluated without a callback; anything else is
     * passed to WebView.loadUrl, first with null and then with the URL.
     */
    @Override
    public void loadUrl(String url) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (!URLUtil.isValidUrl(url) || URLUtil.isJavaScriptUrl(url))) {
            this.evaluateJavascript(url, null);
        } else {
            super.loadUrl(null);
            super.loadUrl(url);
        }

    }

    /**
     * Asks the page script to turn to the given page.
     *
     * @param pageIndex
     * @param totalPages
     */
    public void turnPage(int pageIndex, int totalPages) {
        loadUrl("javascript: turnPage(" + pageIndex + "," + totalPages + ");");
    }

    /**
     * Needs a highlight handler with highlighting enabled. Highlights are fetched by page id off
     * the UI thread and sent to the page in onPostExecute; an empty or null result sends nothing,
     * so the marks already on the page stay.
     */
    private void loadHighlights() {
        if (bookConfiguration == null || bookConfiguration.highlightHandler == null || !bookConfiguration.highlightEnabled) {
            return;
        }

        new AsyncTask<Void, Void, List<Highlight>>() {
            @Override
            protected List<Highlight> doInBackground(Void... voids) {
                if (bookConfiguration == null || bookConfiguration.highlightHandler == null || isCancelled()) {
                    return null;
                }

                String pageId = makePageId();
                return bookConfiguration.highlightHandler.getHighlights(pageId);
            }

            @Override
            protected void onPostExecute(List<Highlight> highlights) {
                if (highlights != null && !highlights.isEmpty()) {
                    Iterator<Highlight> iterator = highlights.iterator();

                    StringBuffer buffer = new StringBuffer();
                    while (iterator.hasNext()) {
                        Highlight highlight = iterator.next();

                        if (!TextUtils.isEmpty(highlight.getSerializedHighlight())) {
                            int index = highlight.getSerializedHighlight().lastIndexOf("@");
                            if (index != -1) {
                                highlight.setSerializedHighlight(highlight.getSerializedHighlight().substring(0, index));
                            }
                            buffer.append(highlight.getSerializedHighlight());
                        }
                        // Each entry is "serialized&rgba&|", with "Note|" when a note exists and
                        // green when no color is set; an entry without serialized text still adds
                        // its color and separators.
                        buffer.append("&");
                        if (!TextUtils.isEmpty(highlight.getColor())) {
                            buffer.append(HotspotColorMapper.colorNameToRgba(highlight.getColor()));
                        } else {
                            buffer.append(HotspotColorMapper.colorNameToRgba("green"));
                        }
                        buffer.append("&");
                        if (TextUtils.isEmpty(highlight.getNote())) {
                            buffer.append("|");
                        } else {
                            buffer.append("Note|");
                        }
                    }

                    String javascript = "javascript: loadHighlights('" + buffer.toString() + "');";
                    loadUrl(javascript);
                }
            }
        }.execute();
    }



    /**
     * Clears first so that deleted highlights disappear, then reloads only when highlights are
     * shown.
     */
    public void refreshHighlights() {
        clearHighlights();

        if (bookConfiguration.showHighlight) {
            loadHighlights();
        }
    }

    private void clearHighlights() {
        String javascript = "javascript: clearHighlights();";
        loadUrl(javascript);
    }

    /**
     * Fields are written and read in the same order; a change to one order must be matched in the
     * other.
     */
    static class SavedState extends View.BaseSavedState {
        String fontColor;
        String backgroundColor;
        String fontType;
        float fontScale;

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(fontColor);
            out.writeString(backgroundColor);
            out.writeString(fontType);
            out.writeFloat(fontScale);
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            fontColor = in.readString();
            backgroundColor = in.readString();
            fontType = in.readString();
            fontScale = in.readFloat();
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * The colors are stored for later re-application; reflowable pages also get the stored font
     * type.
     */
    public void changeContrast(String fontColor, String backgroundColor) {
        Log.d(TAG, "changeContrast: font color: " + fontColor + ", background color: " + backgroundColor);
        this.fontColor = fontColor;
        this.backgroundColor = backgroundColor;
        if (bookConfiguration.isReflowable()) {
            loadUrl("javascript: setColorContrast(" + "\"" + fontColor + "\",\"" + backgroundColor + "\",\"" + fontType + "\");");
        } else {
            loadUrl("javascript: setColorContrastFlowable(" + "\"" + fontColor + "\",\"" + backgroundColor + "\");" );
        }
    }

    /**
     * The stored font scale, colors and type are restored into fields; they reach the page only
     * when pageLoaded or onHeaderTitle apply them again.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);

        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());


        fontScaleValue = ss.fontScale;
        fontColor = ss.fontColor;
        backgroundColor = ss.backgroundColor;
        fontType = ss.fontType;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // The returned state carries the text settings so onRestoreInstanceState can read them
        // back.
        super.onSaveInstanceState();
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.fontColor = this.fontColor;
        ss.backgroundColor = this.backgroundColor;
        ss.fontType = this.fontType;
        ss.fontScale = this.fontScaleValue;
        return ss;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        audioPlayerPauseAll();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!hasFocus) {
            audioPlayerPauseAll();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == GONE) {
            audioPlayerPauseAll();
        }
    }

    @JavascriptInterface
    public void pageHasTurned(int result) {
        Log.d(TAG, "pageHasTurned:");
        final PageLoadingStateListener loadingStateListener = bookConfiguration.pageLoadingStateListener;
        if (loadingStateListener != null) {
            loadingStateListener.onPageTurned(pageNavigationReference);
        }
    }

    @Override
    public void takeHighlight(String highlightColor) {
        actionModeStatus = TAKE_HIGHLIGHT;
        this.highlightColor = highlightColor;
        markHighlight(highlightColor);
    }

    @Override
    public void takeNote() {
        // highlight the selected text
        actionModeStatus = TAKE_NOTE;
        this.highlightColor = "#f8e81c";
        markHighlight("#f8e81c");

        resetSelectionAndHighlightPopup();
    }

    private void markHighlight() {
        loadUrl("javascript: var currentHighlight = highlightSelectedText();BookPageView.onHighlightTaken(currentHighlight.serializedHighlight,currentHighlight.selection);");

        //to hide text selection on the view
        clearSelection();

    }

    /**
     * The color name is converted to RGBA for the page script, which highlights the selection and
     * calls back onHighlightTaken; the selection is cleared right after.
     */
    private void markHighlight(String color) {
        loadUrl("javascript: var currentHighlight = highlightSelectedText('" + HotspotColorMapper.colorNameToRgba(color) + "');BookPageView.onHighlightTaken(currentHighlight.serializedHighlight,currentHighlight.selection);");

        //to hide text selection on the view
        clearSelection();

    }

    @JavascriptInterface
    public void onInteractiveClicked(String url) {
        Log.d(TAG, "onInteractiveClicked, url: " + url);
        PageActionListener listener = bookConfiguration.inPageActionListener;
        if (listener != null) {
            listener.onInteractiveTapped(url);
        }
    }

    @JavascriptInterface
    public void onMediaOverlayClicked(String tagId, String clipId) {
        PageActionListener listener = bookConfiguration.inPageActionListener;
        if (listener != null) {
            listener.onMediaOverlayTapped(tagId, clipId);
        }
    }

    @JavascriptInterface
    public void onHeaderTitle(final String title) {
        if(bookConfiguration.isReflowable() && !styleApplied ) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (fontScaleValue != 0) {
                        setFontScale(fontScaleValue);
                    }

                    if (fontType != null) {
                        setFontType(fontType);
                    }

                    loadUrl("javascript: addAlternateStylesheet('file:///android_asset/stylesheets/night.css','night')");
                    loadUrl("javascript: addAlternateStylesheet('file:///android_asset/stylesheets/sepia.css','sepia')");
                    if (bookConfiguration.pageLayout == PageLayout.SINGLE_PAGE_FIXED || bookConfiguration.pageLayout == PageLayout.DOUBLE_PAGE_FIXED) {
                        loadUrl("javascript: addAlternateStylesheet('file:///android_asset/stylesheets/fixeddefault.css','default')");
                    } else {
                        loadUrl("javascript: addAlternateStylesheet('file:///android_asset/stylesheets/default.css','default')");
                    }
                    loadUrl("javascript: getAlternateStylesheets()");
                    if (theme != null) {
                        setAlternateTheme(theme);
                       }
                    }
            });
        }
        if (pageVisibleWindow != null){
            pageVisibleWindow.description = title;
        }
    }

    @JavascriptInterface
    public void sectionReached(final String sectionId, final String direction) {
        if (bookConfiguration.pageSectionHandler != null && direction != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    String url = getUrl().substring(0, getUrl().contains("#") ? getUrl().lastIndexOf("#") : getUrl().length()) + "#" + sectionId;
                    if (direction.equalsIgnoreCase("down")) {
                        bookConfiguration.pageSectionHandler.onPageSectionReached(url);
                    } else if (direction.equalsIgnoreCase("up")) {
                        bookConfiguration.pageSectionHandler.onPageSectionDeparted(url);
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void onAudioClicked(String url) {
        InteractiveElement interactiveElement = new InteractiveElement();
        interactiveElement.setUrn(url);
        interactiveElement.setType(ContentType2.AUDIO);
        interactiveElement.setHighlightText(page.title);

        InteractiveViewFactory interactiveHandler = bookConfiguration.interactiveHandler;
        if (interactiveHandler != null) {
            interactiveHandler.createInteractiveView(interactiveElement);
        }
    }

    @JavascriptInterface
    public void onVideoClicked(String url) {
        InteractiveElement interactiveElement = new InteractiveElement();
        interactiveElement.setUrn(url);
        interactiveElement.setType(ContentType2.VIDEO);
        interactiveElement.setHighlightText(page.title);

        InteractiveViewFactory interactiveHandler = bookConfiguration.interactiveHandler;
        if (interactiveHandler != null) {
            interactiveHandler.createInteractiveView(interactiveElement);
        }
    }

    public void setPageEventHandler(PageEventHandler pageEventHandler) {
        this.pageEventHandler = pageEventHandler;
    }

    /**
     * Enables or disables all touch handling in onInterceptTouchEvent and onTouchEvent.
     */
    public void setPageLoaded(boolean isPageLoaded) {
        this.isPageLoaded = isPageLoaded;
    }

    @Subscribe
    public void onEventUpdateMatchKeywords(EventUpdateMatchKeywords event) {
        highlightMatchTextOnPage(event.keywords);
    }

    /**
     * Always clears the previous search marks first; a blank keyword string stops there. Keywords
     * are split on single spaces, so "to be" marks "to" and "be" separately, and repeated spaces
     * produce empty terms that are still sent.
     */
    private void highlightMatchTextOnPage(String matchKeywords) {
        // clear the previous search highlights
        loadUrl("javascript:unhighlightsearchwords();");
        if (matchKeywords != null && !matchKeywords.isEmpty() && matchKeywords.trim().length() != 0) {
            String searchString = matchKeywords;
            String[] searchStrings;
            if (searchString.contains(" ")) {
                searchStrings = searchString.split(" ");
                for (String string : searchStrings) {
                    loadUrl("javascript:highlightsearchwords(" + "'" + escapeJsString(string) + "'" + ");");
                }
            } else {
                loadUrl("javascript:highlightsearchwords(" + "'" + escapeJsString(matchKeywords) + "'" + ");");
            }
        }
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal.
    private static String escapeJsString(String value) {
        // Backslashes are escaped before quotes so the added escapes are not doubled: O'Neil
        // becomes O\'Neil.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    @Subscribe
    public void onHighlightsChangedEvent(HighlightsChangedEvent event) {
        refreshHighlights();
    }

    /**
     * The Boolean is unboxed, so null throws NullPointerException; true loads the stored
     * highlights and false only clears the page's marks.
     */
    public void showHighlights(Boolean isHighlightOn) {
        if (isHighlightOn) {
            loadHighlights();
        } else {
            clearHighlights();
        }
    }

    @Subscribe
    public void onEventHighlightMediaOverlay(EventHighlightMediaOverlay event) {
        // Acts only when the event's overlay entry belongs to the media overlay list of the page
        // shown here.
        if (event.moPar != null && page != null && page.mediaOverlayList != null && !page.mediaOverlayList.isEmpty() && page.mediaOverlayList.contains(event.moPar)) {
            highlightMediaOverlay(event.mediaOverlayTagId, event.moActiveClass);
        }
    }

    /**
     * Replaces the element's whole class attribute and records its id, which blocks link taps.
     * After 300 ms the element is scrolled into view only when it is not fully visible; that check
     * uses a $ function from the page.
     */
    private void highlightMediaOverlay(final String mediaOverlayTagId, String moActiveClass) {
        currentMediaOverlayTagId = mediaOverlayTagId;
        String js = "javascript: var elem " +
                "= document.getElementById('" +
                mediaOverlayTagId +
                "');" +
                " elem.setAttribute('class', '" +
                moActiveClass +
                "');";
        loadUrl(js);

        // Scroll to the element
        postDelayed(new Runnable() {
            @Override
            public void run() {
                String autoScrollJS = "javascript: function scrollIntoView(elem){" +
                                "    var docViewTop = $(window).scrollTop();" +
                                "    var docViewBottom = docViewTop + window.innerHeight;" +
                                "    var elemTop = $(elem).offset().top;" +
                                "    var elemBottom = elemTop + $(elem).height();" +
                                "    if (! ((elemBottom <= docViewBottom) && (elemTop >= docViewTop))) " +
                                "    elem.scrollIntoView();" +
                                "} var elem = document.getElementById('" + mediaOverlayTagId + "'); scrollIntoView(elem);";
                loadUrl(autoScrollJS);
            }
        }, 300);

    }

    /**
     * Removes the whole class attribute rather than only the overlay class, then clears the id so
     * link taps are forwarded again.
     */
    public void removeMediaOverlayHighlight() {
        loadUrl("javascript: var elem " +
                "= document.getElementById('" +
                currentMediaOverlayTagId +
                "');" +
                " elem.removeAttribute('class');");
        currentMediaOverlayTagId = "";
    }

    @Subscribe
    public void onHideHighlightPopupEvent(HideHighlightPopupEvent event) {
        resetSelectionAndHighlightPopup();
    }
}
