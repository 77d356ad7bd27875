/*
 * Renders one book page from a local HTML file inside a WebView, styles it by theme and font
 * settings, and passes taps, links, selections and highlights between the page's scripts and the
 * handlers held in BookConfiguration. loadPage stores the location and then either loads the page
 * at once or asks readerViewListener, on a background thread, for a decrypted path that comes back
 * through onPageDecrypted. When viewResources supplies no URL, ReadFileHtmlasString rewrites the
 * HTML with jsoup and appends asset scripts before loadDataWithBaseURL. onPageFinished then
 * reapplies the theme, font size, stored highlights and any pending scroll target, and restores
 * the reading offset. Page scripts call back through the "HtmlViewer" bridge, and taps go through
 * a Handler so that a link or highlight click can cancel the plain page click queued for the same
 * gesture.
 */
package com.melvivik.android.gutenberg.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvivik.android.gutenberg.R;
import com.melvivik.android.gutenberg.model.Page;
import com.melvivik.android.gutenberg.model.PageLocation;
import com.melvivik.android.gutenberg.model.PageVisibleWindow;
import com.melvivik.android.gutenberg.util.Utils;
import com.melvivik.android.gutenberg.view.internal.ActionModeCallback;
import com.melvivik.android.gutenberg.view.internal.ActionModeDelegate;
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener;
import com.melvivik.android.vegareader.model.Highlight;
import com.melvivik.android.vegareader.model.InteractiveElement;
import com.dratetia.altair.sdk.util.ContentType2;

import app.reader.callbacks.PageDecryptionListener;
import app.reader.hotspot.LinkType;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

/**
 * Implements ActionModeDelegate for the highlight, note and flash-card actions, Handler.Callback
 * to receive its own click messages, and PageDecryptionListener to receive the decrypted file
 * path.
 */
@SuppressWarnings("deprecation")
public class PXEPageView extends WebView implements ActionModeDelegate, Handler.Callback, PageDecryptionListener {

    /**
     * Message codes for handler. handleMessage treats CLICK_ON_URL and CLICK_ON_HIGHLIGHT as
     * cancelling any queued CLICK_ON_WEBVIEW, so a link tap is not also reported as a page click.
     */
    public static final int CLICK_ON_WEBVIEW = 1;
    public static final int CLICK_ON_URL = 2;
    public static final int CLICK_ON_HIGHLIGHT = 3;
    public static final int BLOCK_EVENT = 4;

    /**
     * Static, so the value is shared by every instance of this view.
     */
    public static boolean ZOOMED = false;
    /**
     * Holds a backslash, a quote and a comma. ConstructHighlightText uses it to close each escaped
     * string value in its JSON text.
     */
    private static final String sDash = "\\\",";

    private BookConfiguration bookConfiguration;
    /**
     * Created with this view as its callback on the looper of the constructing thread, so click
     * messages reach handleMessage in queue order.
     */
    private final Handler handler = new Handler(this);
    /**
     * Set by link and interactive callbacks. The next onSingleTapConfirmed consumes it, skipping
     * that tap's page click once. onPageFinished also clears it.
     */
    boolean isPageClickBlocked = false;
    /**
     * Last touch position. onInterceptTouchEvent stores raw screen coordinates here, and
     * showHighlightPopupDialog reads them to place the popup.
     */
    float posX, posY;
    /**
     * Posts script evaluation and UI work to the main thread. This is needed because
     * JavascriptInterface methods and AsyncTask background work run off that thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Selects which handler method receives the next addNotesAndHighlightsTodb result.
     * takeHighlight, takeNote and createFlashcard set it.
     */
    private int actionModeStatus;
    private static final int TAKE_HIGHLIGHT = 1;
    private static final int TAKE_NOTE = 2;
    private static final int TAKE_FLASH_CARD = 3;
    private Page page;
    private PageLocation pageLocation;
    private Context context;
    /**
     * Stays -1 until loadPage runs. It is returned unchanged to
     * pageLoadingStateListener.onPageLoaded.
     */
    private int pageNavigationReference = -1;
    private WindowManager.LayoutParams params;
    /**
     * pageLoaded is true from onPageFinished until the next onPageStarted, and links are forwarded
     * only while it is true. isPageDecryptionRequired chooses the path that loadPage takes.
     */
    private Boolean pageLoaded = false, isPageDecryptionRequired = false;
    private ActionModeCallback actionModeCallback;
    /**
     * Color attached to the next highlight record. takeHighlight sets it to the caller's color and
     * takeNote sets it to a fixed note color.
     */
    String highlightColor = "";
    /**
     * Vertical scroll offset in pixels. loadPage sets it from pageLocation.progress,
     * onScrollChanged keeps it current, and onPageFinished scrolls back to it, so a reload resumes
     * where the reader was.
     */
    float continueReading = 0;
    /**
     * Working values for sendScrollState. onPageFinished resets yMax to zero, and the
     * reached-bottom branch needs yMax above zero.
     */
    private int scrollY, lastScrollY, yMax;
    ReaderViewListener readerViewListener;
    private String theme;
    private boolean styleApplied = false;
    /**
     * The WebView passed to onPageFinished. It is null until the first page finishes, which is why
     * stopAudioPlayer and setScrollNotes check it.
     */
    WebView webView;
    /**
     * Last size given to setFontScale. onPageFinished reapplies it on each load while it is above
     * zero.
     */
    private float currentFontSize = 0;
    /**
     * Latest zoom scale reported by onScaleChanged.
     */
    private float scale;
    private float currentScrollPercent;
    PageVisibleWindow pageVisibleWindow;
    /**
     * Last state reported by sendScrollState, so each state is sent once until it changes. A page
     * click resets it to null so the next state is reported again.
     */
    ScrollState currentScrollState;
    WindowManager windowManager;
    public GestureDetector gestureDetector;
    private float fontScaleValue, scaleValue;
    private String fontType;
    private String backgroundColor;
    private String fontColor;
    /**
     * Pending "time,text" scroll target from setScrollNotes. Every page finish reapplies it while
     * it is non-null.
     */
    private String nestedscrollY;
    BookDataProvider bookDataProvider;

    /**
     * Gates the move and cancel interception in onInterceptTouchEvent.
     */
    private boolean isPageLoaded = true;

    /**
     * Counts loadUrl calls. The count prefixes each logged URL.
     */
    int urlLoadCount = 0;


    /**
     * Measures the popup with no size limit, then moves posX left by half its width and posY up by
     * its height plus 100 px, which centres it above the touch. For example, width 200, height 60
     * and touch (500, 800) give (400, 640). It changes posX and posY in place, so a second call
     * shifts the position again.
     */
    private void getAccuratePosition(final View clickItem) {
        clickItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int heightPopup = clickItem.getMeasuredHeight();
        int widthPopup = clickItem.getMeasuredWidth();
        posX = posX - (widthPopup / 2);
        posY = posY - (heightPopup) - 100;
    }

    /**
     * Rejects a null BookConfiguration before any WebView setup. Enables JavaScript and file
     * access from file URLs, which the page and its asset scripts need. Turns off zoom, enables
     * content debugging only for debuggable apps, registers the script bridge as HtmlViewer and
     * installs the WebViewClient that drives the load lifecycle.
     */
    @SuppressLint({"SetJavaScriptEnabled", "ObsoleteSdkInt", "JavascriptInterface"})
    public PXEPageView(Context context, BookConfiguration bookConfiguration, String theme,
                       Boolean isPageDecryptionRequired) {
        super(context, null);
        this.context = context;
        this.theme = theme;
        this.isPageDecryptionRequired = isPageDecryptionRequired;
        // Screen density. MoveScrollTo divides accessibility positions by it. For example, 600 at
        // density 2.0 becomes 300.
        this.scaleValue = getContext().getResources().getDisplayMetrics().density;
        if (bookConfiguration == null) {
            throw new IllegalArgumentException("BookConfiguration cannot be null");
        }

        this.bookConfiguration = bookConfiguration;

        if (this.bookConfiguration != null) {
            readerViewListener = this.bookConfiguration.readerViewListener;
        }

        pageVisibleWindow = new PageVisibleWindow();

        this.windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Wrap-content, non-focusable, translucent popup parameters with top-left gravity, so an x
        // and y offset place a window by absolute position.
        this.params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        this.params.gravity = Gravity.TOP | Gravity.LEFT;

        // View.generateViewId exists only from API 17 (JELLY_BEAN_MR1), so older devices use the
        // Utils version.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setId(Utils.generateViewId());
        } else {
            setId(View.generateViewId());
        }
        gestureDetector = new GestureDetector(context, new AppReaderGestureDetector());

        final WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDisplayZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);
        // File pages may read other file URLs, but universal access from file URLs stays off.
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        // setWebContentsDebuggingEnabled is static, so the debuggable flag applies to every
        // WebView in the process.
        WebView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        // The name "HtmlViewer" must match the object that page scripts call. The Context argument
        // is not kept by the bridge.
        addJavascriptInterface(new AppReaderJavaScriptInterface(context), "HtmlViewer");

        setWebViewClient(new WebViewClient() {

            // Order matters. The page is marked loaded and view is kept before the theme, font
            // size, highlights and pending scroll are reapplied through the main-thread queue.
            // Only then is the listener told, and the click block and yMax are reset before the
            // saved offset is restored.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pageLoaded = true;
                webView = view;
                setAlternateTheme(PXEPageView.this.theme);
                if (currentFontSize > 0) {
                    setFontScale(currentFontSize);
                }

                if (PXEPageView.this.bookConfiguration.showHighlight) {
                    loadHighlights();
                }

                if (nestedscrollY != null) {
                    scrollToHighlightedText(nestedscrollY);
                }

                if (PXEPageView.this.bookConfiguration.pageLoadingStateListener != null) {
                    PXEPageView.this.bookConfiguration.pageLoadingStateListener.onPageLoaded(page,
                            pageNavigationReference, false);
                }

                yMax = 0;
                isPageClickBlocked = false;
                // Uses whatever loadPage set from pageLocation.progress, or the last scroll
                // position recorded by onScrollChanged when the same page reloads, truncated to an
                // int.
                webView.scrollTo(0, (int) continueReading);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pageLoaded = false;
            }

            // Always returns true, so the WebView never navigates on its own. The click is blocked
            // and CLICK_ON_URL cancels any queued page click. Only after the page has finished is
            // the URL wrapped for interactiveHandler. A file URL such as one ending in ch2.html#p3
            // is marked internal, and any other scheme is marked external.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                setAsPageClickBlocked();
                handler.sendEmptyMessage(CLICK_ON_URL);

                if (pageLoaded) {
                    InteractiveElement interactiveElement = new InteractiveElement();
                    interactiveElement.setType(ContentType2.EXTERNALLINKS);
                    if (url.startsWith("file://")) {
                        interactiveElement.setContentType(LinkType.INTERNAL_URL.getValue());
                    } else {
                        interactiveElement.setContentType(LinkType.EXTERNAL_URL.getValue());
                    }
                    interactiveElement.setUrn(url);

                    if (PXEPageView.this.bookConfiguration.interactiveHandler != null) {
                        PXEPageView.this.bookConfiguration.interactiveHandler.createInteractiveView(interactiveElement);
                    }
                }

                return true;
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                // Stores the new scale and drops any selection and popup, whose positions were
                // computed at the old scale.
                scale = newScale;
                resetSelectionAndHighlightPopup();
            }
        });
    }

    /**
     * Returns the scrolled fraction of the current page.
     *
     * @return Float value for the page scrolled
     */
    public float getScrollPosition() {
        return calculateProgression(this);
    }

    /**
     * Returns how far the top of the viewport is down the scaled content. For example, top 0,
     * content height 2000, scale 1.5 and scrollY 750 give 750 / 3000 = 0.25. A zero or negative
     * height returns 0 instead of dividing.
     */
    private float calculateProgression(WebView webView) {
        float offset = (float) webView.getTop();
        float webViewHeight = webView.getContentHeight() * webView.getScale();
        float scrollYVal = webView.getScrollY();
        if (webViewHeight <= 0) {
            return 0;
        }

        return (scrollYVal - offset) / webViewHeight;
    }

    /**
     * Stores the touch position used to place the popup.
     */
    private void SetPositionForPopup(MotionEvent event) {
        // Acts only on ACTION_DOWN. The PX conversion leaves values unchanged, so the result is
        // the touch point divided by the vertical scale and truncated. For example, (300, 900) at
        // scaleY 1 stays (300, 900).
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float scaleFactor = getScaleY();
            Context context = getContext();
            scaleFactor = getDensityIndependentValue(scaleFactor, context);

            float p = event.getX();
            float q = event.getY();
            p = getDensityIndependentValue(p, context);
            q = getDensityIndependentValue(q, context);

            posY = (int) (q / scaleFactor);
            posX = (int) (p / scaleFactor);
        }
    }

    /**
     * With COMPLEX_UNIT_PX, applyDimension returns the value as given, so the result equals the
     * input in pixels.
     */
    private float getDensityIndependentValue(float value, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, value, getDeviceMetrics(context));
    }

    /**
     * Reads the metrics of the default display each time it is called.
     */
    private static DisplayMetrics getDeviceMetrics(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics;
    }

    /**
     * Updates the scroll position
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (readerViewListener != null && t != oldt) {
            readerViewListener.onYScaleChanged(getScrollY());
        }

        continueReading = getScrollY();
    }

    /**
     * Sets a fixed background color per theme on the view itself and returns markup to append
     * after the page. The markup holds the asset stylesheet and scripts, MathJax when isMathJax is
     * true, and inline scripts that set the body's font family, text transform and line height
     * from BookConfiguration. An empty value clears that inline style property. Functions this
     * class later calls by name, such as changeTheme and loadDataHighlights, must be defined by
     * the page or by these scripts.
     */
    protected StringBuilder BuildScript(boolean isMathJax) {

        final String strTheme = theme;
        // Switching on a String throws NullPointerException for null, so theme must be non-null
        // here and in ReadFileHtmlasString.
        switch (strTheme) {
            case "sepia":
                setBackgroundColor(Color.parseColor("#F4F2E4"));
                break;
            case "night":
                setBackgroundColor(Color.parseColor("#101010"));
                break;
            default:
                setBackgroundColor(Color.parseColor("#f7f9fd"));
        }
        StringBuilder temp = new StringBuilder();
        String metaReader = "<link href=\"file:///android_asset/css/styles.css\" rel=\"stylesheet\" type=\"text/css\" />"
                + "<script type=\"text/javascript\" src=\"file:///android_asset/js/jquery-1.12.0.min.js\"></script>"
                + "<script type=\"text/javascript\" src=\"file:///android_asset/js/annotator.js\"></script>"
                + "<script type=\"text/javascript\" src=\"file:///android_asset/js/annotation-config.js\"></script>"
                + "<script type=\"text/javascript\" src=\"file:///android_asset/js/default.js\"></script>";

        temp.append(metaReader);
        if (isMathJax) {
            String mathJAXReferenceJS = "<script type=\"text/javascript\" src=\"file:///android_asset/js/mathjax/unpacked/MathJax.js?config=MML_HTMLorMML\"></script>";
            temp.append(mathJAXReferenceJS);
        }

        String fontFamily = "<script >document.body.style.fontFamily ='"
                + getFontFamilyName(bookConfiguration.fontOptions) + "'</script>";

        String charCase = "<script >document.body.style.textTransform ='"
                + getFontCharCase(bookConfiguration.fontCharacterCase) + "'</script>";

        String lineSpace = "<script >document.body.style.lineHeight ='"
                + getFontLineSpace(bookConfiguration.fontLineSpace) + "'</script>";

        temp.append(fontFamily).append(charCase).append(lineSpace);
        return temp;
    }

    /**
     * Maps the font option to a CSS family name. For example, 4 gives "Times New Roman". Option 1
     * and any unknown value give an empty string, which clears the inline family.
     */
    private String getFontFamilyName(int fontOption) {
        String fontName;
        switch (fontOption) {
            case 1:
                fontName = "";
                break;
            case 2:
                fontName = "Verdana";
                break;
            case 3:
                fontName = "Arial";
                break;
            case 4:
                fontName = "Times New Roman";
                break;
            case 5:
                fontName = "Source Sans Pro";
                break;
            default:
                fontName = "";
                break;
        }
        return fontName;
    }

    /**
     * Only 1 maps to "uppercase". Every other value clears the transform.
     */
    private String getFontCharCase(int charCase) {
        String fontchar;
        switch (charCase) {
            case 0:
                fontchar = "";
                break;
            case 1:

                fontchar = "uppercase";
                break;
            default:
                fontchar = "";
                break;
        }
        return fontchar;
    }

    /**
     * Maps 1 to 2.75em and 2 to 3.5em. Every other value clears the inline line height.
     */
    private String getFontLineSpace(int spaceOption) {
        String lineSpace;
        switch (spaceOption) {
            case 0:
                lineSpace = "";
                break;
            case 1:
                lineSpace = "2.75em";
                break;
            case 2:
                lineSpace = "3.5em";
                break;
            default:
                lineSpace = "";
                break;
        }
        return lineSpace;
    }

    /**
     * A null stream gives an empty string. Text is decoded as UTF-8 in 1024-char chunks. On an
     * exception the trace is printed and whatever was read so far is returned.
     */
    private static String StreamToString(InputStream fis) {
        if (fis == null) {
            return "";
        }
        final Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            final Reader reader = new BufferedReader(new InputStreamReader(fis,
                    "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return writer.toString();
    }

    /**
     * Builds the full HTML to load. The head elements titled day, sepia and night are all
     * disabled, then only the one matching theme is enabled again, with unknown themes falling
     * back to day. For example, theme "sepia" with day and sepia present leaves only sepia enabled
     * and adds body class pxe-theme-sepia. An IOException, including a missing file, returns an
     * empty builder, so a blank page loads.
     */
    protected StringBuilder ReadFileHtmlasString(String filename) {
        StringBuilder fileString = new StringBuilder();

        try {
            org.jsoup.nodes.Document document = Jsoup.parse(StreamToString(new FileInputStream(filename)));

            boolean is_day = document.head().getElementsByAttributeValue("title", "day").size() != 0;
            boolean is_sepia = document.head().getElementsByAttributeValue("title", "sepia").size() != 0;
            boolean is_night = document.head().getElementsByAttributeValue("title", "night").size() != 0;

            if (is_day) {
                // jsoup's attr(name, true) sets a boolean attribute and attr(name, false) removes
                // it. That is how these elements are switched off and on.
                document.head().getElementsByAttributeValue("title", "day").get(0).attr("disabled", true);
            }

            if (is_sepia) {
                document.head().getElementsByAttributeValue("title", "sepia").get(0).attr("disabled", true);
            }

            if (is_night) {
                document.head().getElementsByAttributeValue("title", "night").get(0).attr("disabled", true);
            }

            String styleGuide = "day";

            final String strTheme = theme;
            switch (strTheme) {
                case "sepia":
                    if (is_sepia) {
                        document.head().getElementsByAttributeValue("title", "sepia").get(0).attr("disabled", false);
                    }
                    styleGuide = "sepia";
                    break;
                case "night":
                    if (is_night) {
                        document.head().getElementsByAttributeValue("title", "night").get(0).attr("disabled", false);
                    }
                    styleGuide = "night";
                    break;
                default:
                    if (is_day) {
                        document.head().getElementsByAttributeValue("title", "day").get(0).attr("disabled", false);
                    }
            }

            document.head().appendElement("link href='https://fonts.googleapis.com/css?family=Source+Sans+Pro' rel='stylesheet' type='text/css'");

            Element tagBody = document.body();
            // These body classes are added even when the page has no matching themed element, so
            // the theme class always follows theme.
            tagBody.addClass("pxe-body-style");
            tagBody.addClass("pxe-theme-" + styleGuide);

            // Every link gets the long-text-wrap class.
            for (Element link : document.select("a")) {
                link.addClass("long-text-wrap");
            }

            // Videos do not preload and lose their native controls.
            for (Element link : document.select("video")) {
                link.attr("preload", "none");
                if (link.hasAttr("controls")) {
                    link.removeAttr("controls");
                }
            }

            // Removes one exact external math script tag by text match. Any difference in quoting
            // or attributes leaves it in place. Math pages instead get the bundled MathJax from
            // BuildScript.
            String page = document.toString().replace("<script type=\"text/javascript\" src=\"https://media.pearsoncmg.com/bc/bc_0global/re2/e2-mathjax.js\"></script>", "");

            fileString.append(page);

            // MathJax is included only when the serialized page contains a math element, with or
            // without the m: prefix. For example, a page holding "<m:math" gets BuildScript(true).
            if (!page.contains("<math") && !page.contains("<m:math")) {
                fileString.append(BuildScript(false));
            } else {
                fileString.append(BuildScript(true));
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return fileString;
    }

    private void addCustomFont() {
        String loadCustomFont = "\"var head = document.getElementsByTagName('head')[0];"
                + "var link = document.createElement('link'); link.rel = 'stylesheet';"
                + "link.href = 'https://fonts.googleapis.com/css?family=Source+Sans+Pro';head.appendChild(link);\"";

        injectJavascriptOnAppReaderWebView(loadCustomFont);

    }

    /**
     * Evaluates the given JavaScript on the main thread.
     *
     * @param js script to evaluate
     */
    private void injectJavascriptOnAppReaderWebView(final String js) {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                injectJavascriptOnWebView(js);
            }
        });
    }

    private void setAsPageClickBlocked() {
        isPageClickBlocked = true;
    }

    /**
     * Returns 0 when the theme does not resolve actionBarSize.
     */
    private int getActionBarHeight() {
        final TypedValue tv = new TypedValue();
        int actionBarHeight = 0;
        if (getContext().getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources()
                    .getDisplayMetrics());
        }
        return actionBarHeight;
    }

    /**
     * An ActionMode whose methods do nothing. Its menu, title and views are null, so callers must
     * accept null from its getters.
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

    /**
     * Returns null when the view has no parent or highlighting is off. Otherwise returns the no-op
     * mode. The given callback is never invoked, so the system selection menu is not built.
     */
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        ActionMode actionMode = null;
        if (getParent() == null) {
            return actionMode;
        }

        if (isHighlightEnabled()) {
            callback.getClass().toString();
            actionMode = dummyActionMode();
        }

        return actionMode;
    }

    @Override
    public ActionMode
    startActionMode(ActionMode.Callback callback, int type) {
        return startActionMode(callback);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // 8 is the value of View.GONE. Selection and popup are cleared before the window
        // disappears.
        if (visibility == 8) {
            resetSelectionAndHighlightPopup();
        }
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        posX = ev.getRawX();
        posY = ev.getRawY();
        if (isPageLoaded) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    dismissHighlightPopup();
                    return true;
            }
        }
        return false;
    }

    /**
     * WebView methods must be called on the main thread. Callers reach this through
     * injectJavascriptOnAppReaderWebView, which posts there.
     */
    private void injectJavascriptOnWebView(String js) {
        evaluateJavascript(js, null);
    }

    /**
     * Evaluates javascript: URLs as JavaScript on KitKat and later.
     */
    @Override
    public void loadUrl(String url) {
        Log.e("loadURLTAG", urlLoadCount + url);
        urlLoadCount++;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && url.startsWith("javascript:")) {
            evaluateJavascript(url, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            super.loadUrl(url);
        } else {
            super.loadUrl(null);
            super.loadUrl(url);
        }
    }

    /**
     * Dismisses the popup, then records the location, page, saved offset and navigation reference,
     * and resets visible-window tracking to the new page before loading. pageLocation.page must be
     * non-null, because its uri is read on the direct path.
     */
    public void loadPage(PageLocation pageLocation, int pageNavigationReference) {

        dismissHighlightPopup();

        this.pageLocation = pageLocation;
        this.page = pageLocation.page;
        continueReading = pageLocation.progress;
        this.pageNavigationReference = pageNavigationReference;
        if (pageVisibleWindow != null) {
            pageVisibleWindow.clear();
            pageVisibleWindow.page = page;
        }

        if (isPageDecryptionRequired) {
            getDecryptedPageUrl();
        } else {
            loadDecryptedPage(pageLocation.page.uri);
        }

    }

    private void loadDecryptedPage(String pageUri) {

        if ((pageUri != null) && !TextUtils.isEmpty(pageUri)) {
            String fileUri = null;

            if (bookConfiguration.viewResources == null) {
                fileUri = null;
            } else {
                fileUri = bookConfiguration.viewResources.getLoadPageURL(pageLocation);
            }

            if (fileUri != null) {
                this.loadUrl(fileUri);
            } else {
                StringBuilder finalContent = ReadFileHtmlasString(pageUri.split("#")[0].replace("file://", ""));
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    clearView();
                } else {
                    loadUrl("about:blank");
                }
                loadDataWithBaseURL(pageUri.split("#")[0], finalContent.toString(), "text/html", "utf-8",
                        null);
            }
        }
    }

    /**
     * May be called off the main thread, so the load is posted to this view's queue. pageId is not
     * used.
     */
    @Override
    public void onPageDecrypted(String pageId, final String decryptedPageLocation) {
        this.post(new Runnable() {

            @Override
            public void run() {
                loadDecryptedPage(decryptedPageLocation);
            }
        });

    }

    @Override
    public void onPageDecryptionError(String error) {

    }

    /**
     * Runs on a new plain thread and passes this view as the listener, so the result arrives
     * through onPageDecrypted. It does nothing when there is no listener, page or URI.
     */
    private void getDecryptedPageUrl() {
        new Thread(() -> {
            if (readerViewListener != null) {
                if (page != null) {
                    if (!TextUtils.isEmpty(page.uri)) {
                        readerViewListener.getDecryptedPageUrl(pageLocation.page.uri, this);
                    }
                }
            }
        }).start();
    }

    /**
     * Gson target for serialized selection ranges. Field names must match the JSON keys, and
     * missing keys leave null strings and zero offsets.
     */
    class Range {
        String start = null;
        String end = null;
        int startOffset;
        int endOffset;
    }

    /**
     * Any scroll or tap-up drops the selection and popup. onSingleTapConfirmed consumes the block
     * flag: if a link or interactive callback set it, the tap sends nothing and the flag is
     * cleared. Otherwise CLICK_ON_WEBVIEW is queued.
     */
    private class AppReaderGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            resetSelectionAndHighlightPopup();
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            resetSelectionAndHighlightPopup();
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (!isPageClickBlocked) {
                handler.sendEmptyMessage(CLICK_ON_WEBVIEW);
            } else {
                isPageClickBlocked = false;
            }
            return false;
        }
    }

    /**
     * Spaces become commas and punctuation, including quotes and backslashes, is removed, so the
     * terms cannot end the single-quoted script string. For example, "cell wall's" becomes
     * "cell,walls". A null query throws.
     */
    public void showSearchResult(String query) {
        String js = "highlightSearchWords('"
                + query.replace(" ", ",").replaceAll("[$&+:;=\\\\?@#|/'<>.^*()%!-]", "")
                + "', 'dark' );";

        injectJavascriptOnAppReaderWebView(js);
    }

    public void turnPage(int currentPage, int totalPage) {

    }

    /**
     * Its annotated methods are callable from page scripts as HtmlViewer methods and run on a
     * WebView background thread, so UI work is posted. scrollToHighlightedText also creates an
     * instance only to reach its helper.
     */
    class AppReaderJavaScriptInterface {

        /**
         * Length of the MoveScrollTo animation in milliseconds.
         */
        private static final int PAGE_SCROLL_DURATION = 1500;

        AppReaderJavaScriptInterface(final Context c) {
        }

        @JavascriptInterface
        public void addNotesAndHighlightsTodb(String serialiseTextForResult, String selectedText, String outputId, String notesData
                , boolean status, String startRAN, String endRAN, String originalText) {
            if (selectedText == null || selectedText.isEmpty()) {
                return;
            }

            // Non-breaking spaces become ordinary spaces, so stored text matches plain-space
            // searches.
            selectedText = selectedText.replace("\u00A0", " ");

            String pageId = makePageId();
            if (pageId == null) {
                return;
            }
            final Highlight highlight = new Highlight();

            highlight.setSerializedHighlight(serialiseTextForResult);
            List<Range> result = new Gson().fromJson(serialiseTextForResult, new TypeToken<List<Range>>() {
            }.getType());

            if (result != null && !result.isEmpty()) {
                highlight.setStartOffsetXpath(result.get(0).start);
                highlight.setStartOffsetValue(result.get(0).startOffset);
                highlight.setEndOffsetXpath(result.get(0).end);
                highlight.setEndOffsetValue(result.get(0).endOffset);
            }
            highlight.setPageId(pageId);
            highlight.setPageIndex(page.pageNumber);
            highlight.setCreated(System.currentTimeMillis());
            highlight.setBookType(13);
            highlight.setColor(highlightColor);
            highlight.setHighlightText(selectedText);

            if (bookConfiguration.highlightHandler != null) {
                if (actionModeStatus == TAKE_HIGHLIGHT) {
                    bookConfiguration.highlightHandler.onHighlightTaken(highlight);
                    refreshHighlights();
                } else if (actionModeStatus == TAKE_NOTE) {
                    bookConfiguration.highlightHandler.onNoteTaken(highlight);
                } else if (actionModeStatus == TAKE_FLASH_CARD) {
                    bookConfiguration.highlightHandler.onEditFlashCard(highlight);
                }
            }
        }

        @JavascriptInterface
        public void deleteNotesAndHighlightFromdb(String id) {

        }

        @JavascriptInterface
        public void showBacklinkMessage() {

        }

        @JavascriptInterface
        public void showInstructorNotes(String content, String noteText, String pageID,
                                        String hrefPage, String rangeValue, String transcript) {

        }

        @JavascriptInterface
        public void openNotesFragment(final String id, final String content, final String pageId, final String noteText,
                                      final String transcript, String selectedStringJson) {

        }

        @JavascriptInterface
        public void ReturnPageTitle(String title) {

        }

        @JavascriptInterface
        public void GetandReturnCurrentSerialiseText(String result) {

        }

        @JavascriptInterface
        public void showNextPrevious(String isPrevious) {

        }

        /**
         * Returns "" when there is no page and null when the page has no id. Callers treat only
         * null as missing.
         */
        private String makePageId() {
            String pageId = "";
            if (page != null) {
                pageId = page.id != null ? page.id : null;
            }
            return pageId;
        }

        /**
         * Blocks the page click for this tap, then forwards the URN as a glossary or footnote
         * element. The other bridge methods that open media or popups follow the same
         * block-then-forward pattern.
         */
        @JavascriptInterface
        public void showGlossary(String uri) throws IOException {
            setAsPageClickBlocked();
            InteractiveElement interactiveElement = new InteractiveElement();
            interactiveElement.setUrn(uri);
            interactiveElement.setType(ContentType2.GLOSSARY_FOOTNOTE);
            launchInteractive(interactiveElement);
        }


        /**
         * Same element type as showGlossary, but the element carries the text instead of a URN.
         */
        @JavascriptInterface
        public void displayMoreInfoPopup(String text) {
            setAsPageClickBlocked();
            InteractiveElement interactiveElement = new InteractiveElement();
            interactiveElement.setHighlightText(text);
            interactiveElement.setType(ContentType2.GLOSSARY_FOOTNOTE);
            launchInteractive(interactiveElement);
        }


        @JavascriptInterface
        public void viewVideo(String uri, String text) {
            setAsPageClickBlocked();
            InteractiveElement interactiveElement = new InteractiveElement();
            interactiveElement.setUrn(uri);
            interactiveElement.setType(ContentType2.VIDEO);
            interactiveElement.setHighlightText(text);
            launchInteractive(interactiveElement);
        }


        /**
         * The second argument goes into the highlight text field, and the element is always marked
         * as an external link.
         */
        @JavascriptInterface
        public void viewWidgetTable(String uri, String url) {
            setAsPageClickBlocked();
            InteractiveElement interactiveElement = new InteractiveElement();
            interactiveElement.setUrn(uri);
            interactiveElement.setHighlightText(url);
            interactiveElement.setType(ContentType2.EXTERNALLINKS);
            interactiveElement.setContentType(LinkType.EXTERNAL_URL.getValue());
            launchInteractive(interactiveElement);
        }

        /**
         * With no interactiveHandler the element is dropped, but the page click stays blocked.
         */
        private void launchInteractive(InteractiveElement element) {
            if (bookConfiguration.interactiveHandler != null) {
                bookConfiguration.interactiveHandler.createInteractiveView(element);
            }
        }

        /**
         * False when no action-mode callback is set.
         */
        private boolean isActionModeOn() {
            return actionModeCallback != null ? actionModeCallback.isActionModeOn() : false;
        }

        @JavascriptInterface
        public void MoveToPosition(int y, boolean isAccessibility) {
            MoveScrollTo(y, isAccessibility);
        }

        @SuppressLint("ObjectAnimatorBinding")
        private void MoveScrollTo(int y, boolean isAccessibility) {

            int scrollToY = y - getActionBarHeight();
            final int finalScrollPosition;
            if (isAccessibility) {
                finalScrollPosition = (int) (getDensityIndependentValue(scrollToY, context) / scaleValue);
            } else {
                finalScrollPosition = scrollToY;
            }

            post(new Runnable() {
                @Override
                public void run() {
                    ObjectAnimator objectAnimator = ObjectAnimator.ofInt(
                            webView, "ScrollY",
                            finalScrollPosition);
                    objectAnimator.setDuration(PAGE_SCROLL_DURATION).start();
                }
            });
        }

        @JavascriptInterface
        public void PageInitialised(String scale) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    clearSelection();
                    if (isActionModeOn()) {
                        actionModeCallback.clearActionMode();
                    }
                }
            });
        }

        @JavascriptInterface
        public void playAudio(final String url) {
            setAsPageClickBlocked();
            InteractiveElement interactiveElement = new InteractiveElement();
            interactiveElement.setUrn(url);
            interactiveElement.setType(ContentType2.AUDIO);
            launchInteractive(interactiveElement);
        }

        @JavascriptInterface
        public void viewImage(final String url, final String contentId, final String highlightText) {
            setAsPageClickBlocked();
            InteractiveElement interactiveElement = new InteractiveElement();
            interactiveElement.setUrn(url);
            interactiveElement.setType(ContentType2.IMAGE);
            interactiveElement.setHighlightText(contentId);
            interactiveElement.setImageCaption(highlightText.trim());
            launchInteractive(interactiveElement);
        }

        @JavascriptInterface
        public void showColorPopup(final String selectedString, String selectedStringJson, final String highlightID, final String selectedId, String pageY, String pageX, boolean highlight) {
            setAsPageClickBlocked();
            final Highlight _highlight = new Highlight();
            _highlight.setDismissContentSelectorPopup(highlight);

            if (!TextUtils.isEmpty(selectedString)) {
                if (bookConfiguration.highlightHandler != null) {
                    if (!bookConfiguration.highlightHandler.isShared(selectedId)) {
                        List<Range> result = new Gson().fromJson(selectedStringJson, new TypeToken<List<Range>>() {
                        }.getType());
                        if (result != null && !result.isEmpty()) {
                            _highlight.setStartOffsetXpath(result.get(0).start);
                            _highlight.setStartOffsetValue(result.get(0).startOffset);
                            _highlight.setEndOffsetXpath(result.get(0).end);
                            _highlight.setEndOffsetValue(result.get(0).endOffset);
                        }
                        _highlight.setSerializedHighlight(selectedStringJson);
                        _highlight.setPageId(makePageId());
                        _highlight.setNote("");
                        _highlight.setColor(selectedString);
                        _highlight.setHighlightText(highlightID);
                        _highlight.setId(selectedId);
                        bookConfiguration.highlightHandler.onHighlightTapped(_highlight, true);

                        showHighlightPopupDialog(_highlight, highlightID, Float.parseFloat(pageY), Float.parseFloat(pageX));
                    }
                }
            } else {
                if (!TextUtils.isEmpty(highlightID) || highlight) {
                    showHighlightPopupDialog(_highlight, highlightID, Float.parseFloat(pageY), Float.parseFloat(pageX));
                }
            }
        }

        private void openEditNoteActivity(Highlight _highlight, String highlightID) {

        }

        private void showHighlightPopup1(boolean highlight, String highlightID) {
        }

        /**
         * Converts dp to pixels. For example, 100 dp at density 2.0 gives 200 px.
         */
        private float convertToDeviceRect(float coordinate) {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, coordinate, getResources().getDisplayMetrics());
        }

        /**
         * Fixed selector height in dp converted to pixels. For example, at density 3.0 it gives
         * 528 px.
         */
        private float getContentSelectorViewHeight() {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 176.0F, getResources().getDisplayMetrics());
        }

        /**
         * Height of the default display in pixels.
         */
        private float getScreenSize() {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            return size.y;
        }

        /**
         * X is always the last touch. A record with an id uses the touch Y as well. A new
         * selection is placed from the page rectangle converted to pixels: above it when there is
         * room, otherwise below with a bottom margin when that fits the view, otherwise centred.
         * For example, pageRectY 300 dp at density 2.0 gives 600 px, and with a 352 px selector Y
         * becomes 248. The dialog is shown on the main thread, and a null id is passed as "".
         */
        private void showHighlightPopupDialog(Highlight _highlight, String highlightID, float pageRectY, float pageRectHeight) {
            if (bookConfiguration.highlightHandler != null) {
                _highlight.setPositionX((int) posX);
                if (_highlight.getId() != null) {
                    _highlight.setPositionY((int) (posY));
                } else {
                    /* Convert to Device Pixels */
                    pageRectY = convertToDeviceRect(pageRectY);
                    pageRectHeight = convertToDeviceRect(pageRectHeight);
                    float contentSelectorViewHeight = getContentSelectorViewHeight();

                    /* Place the popup above the selection when there is room, else below it, else centered */
                    if (pageRectY > contentSelectorViewHeight) {
                        _highlight.setPositionY((int) (pageRectY - contentSelectorViewHeight));
                    } else if ((pageRectHeight + contentSelectorViewHeight) < getHeight()) {
                        float bottomMargin = 80;
                        boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
                        if (isTablet) {
                            bottomMargin = 110;
                        }
                        bottomMargin = convertToDeviceRect(bottomMargin);
                        _highlight.setPositionY((int) (pageRectHeight + bottomMargin));
                    } else {
                        // getHeight() / 2 is integer division before the float subtraction. For
                        // example, height 1001 and a 352 px selector give 500 - 176 = 324.
                        _highlight.setPositionY((int) (getHeight() / 2 - contentSelectorViewHeight / 2.0F));
                    }
                }

                (new Handler(Looper.getMainLooper())).post(() -> bookConfiguration.highlightHandler.showContentSelectorDialog(_highlight, highlightID == null ? "" : highlightID));
            }
        }

        @JavascriptInterface
        public void onMathMLTextSelected() {
            dismissHighlightPopup();
        }

        public DisplayMetrics getDeviceMatrics(Context context) {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            return metrics;
        }

        private float getDensityIndependentValue(float value, Context context) {
            float returnValue = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, value, getDeviceMatrics(context));
            return returnValue;
        }

        /**
         * Splits at the first comma into time and text, so the text may itself contain commas.
         * Backslashes are escaped before quotes so the backslashes added for quotes are not
         * doubled. For example, "1200,it's" runs getHighlightPositon('it\'s','1200'). Input
         * without a comma does nothing, and the time part is not escaped.
         */
        private void scrollToHighlightedText(String scrollValues) {

            if (scrollValues != null && scrollValues.contains(",")) {
                String timeExtracted = scrollValues.substring(0, scrollValues.indexOf(','));
                String textExtracted = scrollValues.substring(scrollValues.indexOf(',') + 1, scrollValues.length());

                String s = "getHighlightPositon('" + textExtracted.replace("\\", "\\\\").replace("'", "\\'") + "','" + timeExtracted + "');";

                injectJavascriptOnAppReaderWebView(s);
            }
        }

        private void deleteNotes(String PageID) {

        }

        private void addNotes(String SelectedText, String Highlight, String note, String mScrollY, String serialiseTextForResult) {

        }
    }

    /**
     * Pauses every audio element in the frame named player-1. It does nothing before the first
     * page finishes.
     */
    public void stopAudioPlayer() {

        if (webView != null) {
            webView.evaluateJavascript("var videos = window.frames['player-1'].document.querySelectorAll('audio'); [].forEach.call(videos, function(audio) { audio.pause(); });", null);
        }
    }

    @Override
    public void takeHighlight(String color) {
        actionModeStatus = TAKE_HIGHLIGHT;
        highlightColor = color;

        String js = "ApplyColor('" + highlightColor + "',false);";
        injectJavascriptOnAppReaderWebView(js);
    }

    @Override
    public void takeNote() {
        actionModeStatus = TAKE_NOTE;
        highlightColor = "#f8e81c";
        resetSelectionAndHighlightPopup();
    }

    /**
     * The page's reply is routed to onEditFlashCard through actionModeStatus.
     */
    public void createFlashcard() {
        actionModeStatus = TAKE_FLASH_CARD;
        injectJavascriptOnAppReaderWebView("CreateEditFlashCard();");
    }

    @Override
    public void clearSelection() {
    }

    public void dismissHighlightPopup() {

    }

    public void resetSelectionAndHighlightPopup() {
        clearSelection();
        dismissHighlightPopup();
    }

    @Override
    public boolean handleMessage(final Message msg) {
        switch (msg.what) {
            case CLICK_ON_URL:
            case CLICK_ON_HIGHLIGHT:
                handler.removeMessages(CLICK_ON_WEBVIEW);
                return true;
            case CLICK_ON_WEBVIEW:
                if (readerViewListener != null) {
                    currentScrollState = null;
                    readerViewListener.onPageClicked(page);
                    return true;
                }
                break;
        }

        return false;
    }

    /**
     * Highlighting needs both a handler and the highlightEnabled flag.
     */
    private boolean isHighlightEnabled() {
        return bookConfiguration.highlightHandler != null && bookConfiguration.highlightEnabled;
    }

    /**
     * Fetches the page's highlights on a background thread and injects them on the main thread. A
     * null or empty result injects nothing, so earlier page highlights stay until cleared.
     */
    private void loadHighlights() {

        if ((bookConfiguration != null) && (bookConfiguration.highlightHandler != null)
                && bookConfiguration.highlightEnabled) {
            new AsyncTask<Void, Void, List<Highlight>>() {
                @Override
                protected List<Highlight> doInBackground(Void... arg0) {
                    if (bookConfiguration != null && bookConfiguration.highlightHandler != null && !isCancelled()) {
                        return bookConfiguration.highlightHandler.getHighlights(page.id);
                    } else {
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(final List<Highlight> highlightList) {
                    if (highlightList != null && !highlightList.isEmpty()) {
                        String result = ConstructHighlightText(highlightList);
                        // The array text already has escaped quotes, so it can be wrapped in a
                        // double-quoted script string that the page function receives as JSON
                        // text.
                        String js = "loadDataHighlights(\"" + result + "\");";
                        injectJavascriptOnAppReaderWebView(js);
                    }
                }

            }.execute();
        }
    }

    /**
     * Builds a JSON array in which every quote is preceded by a backslash, ready for a
     * double-quoted script string. Highlights with null text are skipped, and commas appear only
     * between included entries. Each entry holds quote, color, hasNote as the string "true" or
     * "false", id, and one range. Color, id and the XPaths are not escaped, so they must not
     * contain quotes or backslashes.
     */
    public String ConstructHighlightText(List<Highlight> highlights) {
        StringBuilder shortcutBuilder = new StringBuilder();
        shortcutBuilder.append("[");
        int highlightsListCount = 0;
        for (Highlight highlight : highlights) {
            if (highlight.getHighlightText() != null) {
                if (highlightsListCount > 0) {
                    shortcutBuilder.append(",");
                }

                shortcutBuilder
                        .append("{\\" + "\"quote\\" + "\":\\" + "\"")
                        .append(highlight.getHighlightText().replace("\n", "").replace("\\", "\\\\\\\\").replace("\"", "\\\\\\\""))
                        .append(sDash)
                        .append("\\" + "\"color\\" + "\":\\" + "\"")
                        .append(highlight.getColor())
                        .append(sDash);
                String hasNote = "false";
                // A null or empty note gives "false". Any other text gives "true".
                if (!TextUtils.isEmpty(highlight.getNote())) {
                    hasNote = "true";
                }

                shortcutBuilder
                        .append("\\" + "\"hasNote\\" + "\":\\" + "\"")
                        .append(hasNote)
                        .append(sDash)
                        .append("\\" + "\"id\\" + "\":\\" + "\"")
                        .append(highlight.getId())
                        .append(sDash)
                        .append("\\" + "\"ranges\\" + "\":[")
                        .append("{")
                        .append("\\" + "\"start\\" + "\":\\" + "\"")
                        .append(highlight.getStartOffsetXpath())
                        .append(sDash)
                        .append("\\" + "\"startOffset\\" + "\":")
                        .append(highlight.getStartOffsetValue())
                        .append(",")
                        .append("\\" + "\"end\\" + "\":\\" + "\"")
                        .append(highlight.getEndOffsetXpath())
                        .append(sDash)
                        .append("\\" + "\"endOffset\\" + "\":")
                        .append(highlight.getEndOffsetValue())
                        .append("}")
                        .append("]")
                        .append("}");

                highlightsListCount++;
            }
        }
        shortcutBuilder.append("]");
        String shortCutString = shortcutBuilder.toString();

        return shortCutString;
    }

    /**
     * The clear script is queued before the reload's later injection, so the old marks are gone
     * before the new ones arrive. When showHighlight is off, the page is only cleared.
     */
    public void refreshHighlights() {
        clearHighlights();
        if (bookConfiguration.showHighlight) {
            loadHighlights();
        }

    }

    private void clearHighlights() {
        injectJavascriptOnAppReaderWebView("clearAllHighlights();");
    }

    /**
     * WebView is a ViewGroup. Detaching any child reloads the page, which runs onPageFinished
     * again and restores the theme, highlights and saved offset.
     */
    @Override
    protected void detachViewFromParent(View child) {
        reload();
        super.detachViewFromParent(child);
    }

    /**
     * Waits 250 ms on webView, so it must run only after the first page has finished.
     * setScrollNotes checks this, and onPageFinished sets webView first.
     */
    private void scrollToHighlightedText(final String scrollValues) {
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                new AppReaderJavaScriptInterface(context).scrollToHighlightedText(scrollValues);
            }
        }, 250);

    }

    /**
     * Clears first in both cases, so turning highlights on never stacks duplicate marks.
     */
    public void showHighlights(Boolean isChecked) {
        if (isChecked) {
            clearHighlights();
            loadHighlights();
        } else {
            clearHighlights();
        }
    }

    /**
     * Sets font Scale to the pagerwebview
     */
    public void setFontScale(float fontSizeScale) {
        currentFontSize = fontSizeScale;
        String js = "document.body.style.fontSize = '" + fontSizeScale + "px'";
        injectJavascriptOnAppReaderWebView(js);
    }

    public void setFontType(String fontType) {
    }

    public void getZoom() {

    }

    /**
     * Applies font options live with the same mapping that BuildScript uses when a page loads.
     */
    public void setFontOptions(int fontStyle) {
        String js = "document.body.style.fontFamily ='" + getFontFamilyName(fontStyle) + "';";
        injectJavascriptOnAppReaderWebView(js);
    }

    void setFontCharCase(int charcase) {
        String js = "document.body.style.textTransform ='" + getFontCharCase(charcase) + "';";
        injectJavascriptOnAppReaderWebView(js);
    }

    void setFontLineSpace(int lineSpace) {
        String js = "document.body.style.lineHeight ='" + getFontLineSpace(lineSpace) + "';";
        injectJavascriptOnAppReaderWebView(js);
    }

    public void setBookDataProvider(BookDataProvider bookDataProvider) {
        this.bookDataProvider = bookDataProvider;
    }

    /**
     * Applies the theme to the page and sets the matching background color.
     */
    public void setAlternateTheme(String strTheme) {
        theme = strTheme;
        Log.e("setAlternateTheme", strTheme);
        loadUrl("javascript: changeTheme('" + strTheme + "');");
        switch (theme) {
            case "sepia":
                setBackgroundColor(Color.parseColor("#F4F2E4"));
                break;
            case "night":
                setBackgroundColor(Color.parseColor("#101010"));
                break;
            default:
                setBackgroundColor(Color.parseColor("#F7F9FD"));
        }
    }

    public void removeMediaOverlayHighlight() {

    }

    public void onVRPause() {

    }

    public void onVRResume() {

    }

    public void changeContrast(String contrast, String brightness) {

    }

    /**
     * Stores the target so every later page finish reapplies it, and applies it now if a page has
     * already loaded. Passing null stops the reapplying.
     */
    public void setScrollNotes(String y) {
        nestedscrollY = y;
        if (webView != null && nestedscrollY != null) {
            refreshHighlights();
            scrollToHighlightedText(nestedscrollY);
        }
    }

    /**
     * States sent to readerViewListener by sendScrollState.
     */
    enum ScrollState {
        SCROLL_UP,
        SCROLL_DOWN,
        SCROLL_REACHED_TOP,
        SCROLL_REACHED_BOTTOM
    }

    public void updateScrollState() {
        sendScrollState();
    }

    /**
     * When content fits within 10 px of the view height, reaching the bottom is reported on every
     * call without updating currentScrollState. Otherwise the checks run in order: bottom (yMax
     * above zero and within 10 px), top at zero, down when the position increased, and up. Each
     * state is sent only when it changes. For example, lastScrollY 100, scrollY 250 and yMax 0
     * report SCROLL_DOWN. readerViewListener must be non-null.
     */
    private void sendScrollState() {
        scrollY = getScrollY();
        if (getContentHeight() - getHeight() - 10 <= 0) {
            readerViewListener.onPageScrollReachedBottom(page);
        } else {
            int anchor = yMax - scrollY;

            if (yMax > 0 && anchor < 10) {
                if (currentScrollState != ScrollState.SCROLL_REACHED_BOTTOM) {
                    currentScrollState = ScrollState.SCROLL_REACHED_BOTTOM;
                    readerViewListener.onPageScrollReachedBottom(page);
                }
            } else if (scrollY == 0) {
                if (currentScrollState != ScrollState.SCROLL_REACHED_TOP) {
                    currentScrollState = ScrollState.SCROLL_REACHED_TOP;
                    readerViewListener.onPageScrollReachedTop(page);
                }
            } else if (lastScrollY < scrollY) {
                if (currentScrollState != ScrollState.SCROLL_DOWN) {
                    currentScrollState = ScrollState.SCROLL_DOWN;
                    readerViewListener.onPageScrollDown(page);
                }
            } else {
                if (currentScrollState != ScrollState.SCROLL_UP) {
                    currentScrollState = ScrollState.SCROLL_UP;
                    readerViewListener.onPageScrollUp(page);
                }
            }
        }

        lastScrollY = scrollY;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (!hasWindowFocus) {
            resetSelectionAndHighlightPopup();
        }
        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * Reads the bar dimension in pixels. The PX conversion returns the same value as a float.
     */
    private float getBottomNavigationBarSizePX() {
        int height = getResources().getDimensionPixelSize(R.dimen.dimen_bottom_navigation_bar);
        return getDensityIndependentValue(height, context);
    }
}
