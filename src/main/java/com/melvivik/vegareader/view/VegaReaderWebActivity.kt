/*
 * Shows one piece of book content in a WebView and lets the page's scripts call back into the app.
 * The companion's launch packs book metadata into Intent extras, and onCreate unpacks them into
 * instance fields and into companion fields. onCreate then configures the WebView one way for book
 * types 13, 14 and 11 and another way for all other types, installs the chrome and view clients,
 * and calls loadContent. For the local types, loadContent resolves the URL, reads the HTML file,
 * appends bundled styles and scripts, and loads the result with JsBridge exposed as "HtmlViewer".
 * Other page requests are fetched through OkHttp, with a token header added for the content
 * domain's host. The companion fields are shared by every instance, so launching a new instance
 * overwrites values an earlier one's JsBridge still reads.
 */
package com.melvivik.vegareader.view

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.melvivik.vegareader.R
import com.melvivik.vegareader.ReaderSdk
import com.melvivik.vegareader.analytics.AnalyticsTracker
import com.melvivik.vegareader.sync.SyncManager
import com.melvivik.vegareader.utils.AnalyticsEventBuilder
import com.melvivik.vegareader.utils.AppSettings
import com.melvivik.vegareader.utils.MediaLauncher
import com.melvivik.vegareader.utils.convertToSecureSchema
import com.dratetia.aquila.common.InteractionEvent
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.StringWriter

class VegaReaderWebActivity : BaseReaderActivity() {

    /**
     * Initialised in onCreate only for book types 13, 14 and 11, and used only by the touch
     * listener installed in that same branch.
     */
    lateinit var gestureDetector: GestureDetector
    /**
     * Holds the launch URL from the "url" extra. Link navigation passes its own URL to
     * loadContent, so this keeps the original for the open and close analytics and for the
     * video-host check in shouldInterceptRequest.
     */
    var url = ""
        private set
    /**
     * Decides loadContent's branch and whether requests are intercepted. It is rewritten to
     * "internalURL" or "externalURL" on every followed link, and to "table" by
     * JsBridge.viewWidgetTable.
     */
    var contentType = ""

    override fun getContainerLayout(): FrameLayout {
        return findViewById(R.id.sheet_content)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_vegareader_webview
    }

    override fun getToolbarTitle(): String {
        return "title"
    }

    /**
     * Builds HTML string that contains header data to include inside HTML body
     *
     * @param includeMathJaxScript boolean that defines whether the MathJax script needs to be included inside header
     * @return string with css and script tags for document head
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected fun buildHeaderHtml(includeMathJaxScript: Boolean): StringBuilder {
        val headerBuilder = StringBuilder()
        // Synchronous script tags run in the order they are appended, so jQuery is defined before
        // the scripts that follow it run.
        headerBuilder.append("<link href=\"file:///android_asset/css/styles.css\" rel=\"stylesheet\" type=\"text/css\" />" +
                "<script type=\"text/javascript\" src=\"file:///android_asset/js/jquery-1.12.0.min.js\"></script>" +
                "<script type=\"text/javascript\" src=\"file:///android_asset/js/annotator.js\"></script>" +
                "<script type=\"text/javascript\" src=\"file:///android_asset/js/annotation-config.js\"></script>" +
                "<script type=\"text/javascript\" src=\"file:///android_asset/js/default.js\"></script>")

        // readHtmlFile passes true only when it finds math markup in the file.
        if (includeMathJaxScript) {
            headerBuilder.append("<script type=\"text/javascript\" src=\"file:///android_asset/js/mathjax/unpacked/MathJax.js?config=MML_HTMLorMML\"></script>")
        }
        // The builder itself is returned, and readHtmlFile appends its contents straight after the
        // document text.
        return headerBuilder
    }

    @SuppressLint("AddJavascriptInterface", "SetJavaScriptEnabled")
    private fun loadContent(url: String) {
        // The title bar is shown on every load, including loads caused by followed links.
        val vegaTitle = findViewById<LinearLayout>(R.id.readerWidgetTableTitleLayout)
        vegaTitle.visibility = View.VISIBLE
        // Book types 13, 14 and 11 load local HTML content
        if (bookType == 13 || bookType == 14 || bookType == 11) {
            val s = resolveUrl(url)
            var localUrl = s?.replace("file://", "")
            assert(localUrl != null)
            //Getting CDN token
            val cookie = SyncManager.getToken(bookId)
            if (!TextUtils.isEmpty(cookie)) {
                setCookie(AppSettings.eTextDomain, "etext-cdn-token=" + cookie + ";")
            }
            // Everything from the first '#' onwards is dropped, because a file path cannot carry a
            // fragment.
            if (localUrl != null && localUrl.indexOf('#') >= 0) {
                localUrl = localUrl.substring(0, localUrl.indexOf('#'))
            } else {
                Log.d("VegaReaderWebActivity", "sTempPath is null")
            }
            // External URLs and widget tables load by URL with the bridge removed, so their
            // scripts cannot reach HtmlViewer. Loading about:blank first replaces the previous
            // document before the new one loads.
            if (contentType == "externalURL" || contentType == "table") {
                findViewById<WebView>(R.id.vegaWebView).removeJavascriptInterface("HtmlViewer")
                findViewById<WebView>(R.id.vegaWebView).loadUrl("about:blank")
                findViewById<WebView>(R.id.vegaWebView).loadUrl(s)
            } else {
                findViewById<WebView>(R.id.vegaWebView).addJavascriptInterface(JsBridge(this), "HtmlViewer")
                findViewById<WebView>(R.id.vegaWebView).loadDataWithBaseURL(s, if (localUrl == null) "" else readHtmlFile(localUrl), "text/html", "utf-8", null)
            }
        } else {
            // Book types outside 13, 14 and 11 load the given URL as-is, without resolveUrl.
            findViewById<WebView>(R.id.vegaWebView).loadUrl(url)
        }
    }

    private fun setTitleText(title: String) {
        // Bridge methods run on a WebView background thread, so the TextView update is posted to
        // the main thread.
        this.runOnUiThread(object : Runnable {
            override fun run() {
                val vegatitle =
                    findViewById<TextView>(R.id.readerWidgetTableTextViewTitle)
                vegatitle.text = title
            }
        })
    }

    private fun showGlossary(term: String) {
        // Called from the bridge's thread, so the glossary UI is started on the main thread.
        this.runOnUiThread(object : Runnable {
            override fun run() {
                showGlossaryForTerm(bookType, bookId, term)
            }
        })
    }

    /**
     * A null stream gives "". Otherwise the stream is decoded as UTF-8 in 1024-char chunks. If a
     * read fails, the exception is printed and the text read so far is returned.
     */
    private fun readStream(inputStream: InputStream?): String {
        if (inputStream == null) {
            return ""
        }
        val sw = StringWriter()

        val buffer = CharArray(1024)
        try {
            val reader = BufferedReader(
                InputStreamReader(inputStream, "UTF-8")
            )
            var n = 0
            while ((reader.read(buffer).also { n = it }) != -1) {
                sw.write(buffer, 0, n)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return sw.toString()
    }

    /**
     * Reads the html file and appends the header html to it
     *
     * @param Path path to html part to load to WebView
     * @return html content with the header appended
     */
    protected fun readHtmlFile(Path: String): String {
        val htmlBuilder = StringBuilder()
        try {
            // A missing file raises FileNotFoundException, which is an IOException, so the method
            // then returns an empty string.
            val htmlFile = FileInputStream(Path)
            var file = readStream(htmlFile)
            // One exact remote MathJax script tag is removed, so only the bundled MathJax, added
            // below when needed, is loaded. Any tag that differs by even one character is left in
            // place.
            file = file.replace(
                "<script type=\"text/javascript\" src=\"https://media.cdn.example/bc/bc_0global/re2/e2-mathjax.js\"></script>",
                ""
            )

            htmlBuilder.append(file)
            // Both a plain <math and a namespaced <m:math element count as math.
            if (file.contains("<math") || file.contains("<m:math")) {
                htmlBuilder.append(buildHeaderHtml(true))
            } else {
                htmlBuilder.append(buildHeaderHtml(false))
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return htmlBuilder.toString()
    }

    private fun setCookie(domain: String?, cookie: String?) {
        // Nothing is set if either argument is null.
        if (domain != null && cookie != null) {
            CookieSyncManager.createInstance(this)
            val webManager = CookieManager.getInstance()
            webManager.setAcceptCookie(true)
            // Existing session cookies are cleared first, so each call leaves the token cookie as
            // the session's current one.
            webManager.removeSessionCookies(null)
            // Third-party cookies are accepted for this WebView, so the cookie can be stored and
            // sent even when a request's host differs from the page's origin.
            webManager.setAcceptThirdPartyCookies(findViewById<WebView>(R.id.vegaWebView), true)
            webManager.setCookie(domain, cookie)
            CookieSyncManager.getInstance().sync()
        }
    }

    /**
     * Only URLs containing the marker host are rewritten. The text after the first occurrence, up
     * to any second occurrence, is appended to a configured base. For example, prefix + marker +
     * "/eps/a.html" gives eTextDomain + "/eps/a.html", and the result is then converted to the
     * secure scheme. A null setting gives an empty base. The result is never null, despite the
     * nullable type.
     */
    fun resolveUrl(url: String): String? {
        var returnUrl = url
        if (!TextUtils.isEmpty(url) && url.contains("classroom.example")) {
            val resourceURI = TextUtils.split(url, "classroom.example")
            if (resourceURI.size > 1) {
                val baseUrl: String
                if (url.contains("classroom.example/eps")) {
                    baseUrl = AppSettings.eTextDomain ?: ""
                } else {
                    baseUrl = AppSettings.epsBaseUrl ?: ""
                }
                returnUrl = baseUrl + resourceURI[1]
            }
            returnUrl = returnUrl.convertToSecureSchema()
        }
        return returnUrl
    }

    private fun handleTouch(ev: MotionEvent): Boolean {
        // The GestureListener callbacks all return false, so this normally returns false and the
        // WebView still handles scrolling and taps.
        return gestureDetector.onTouchEvent(ev)
    }

    private fun isCdnHost(host: String?): Boolean {
        val domain = AppSettings.eTextDomain ?: return false
        val cdnHost = Uri.parse(domain).host ?: domain
        return host != null && host.equals(cdnHost, ignoreCase = true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vegareader_webview)
        // On phones the orientation is locked to portrait, while tablets may rotate.
        if (!resources.getBoolean(R.bool.is_tablet)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        findViewById<ImageView>(R.id.readerWidgetTableViewClose).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })

        val intent = getIntent()
        val extras = intent.extras
        // All WebView setup and loading happens only when extras are present. Without them the
        // activity shows nothing but may still restore audio.
        if (extras != null) {
            url = extras.getString("url") ?: ""
            // These go into companion fields, which are shared across instances and read by
            // JsBridge.
            videoTitle = extras.getString("title", "")
            bookTitle = extras.getString("booktitle", "")
            bookId = extras.getString("bookid", "")
            bookType = extras.getInt("booktype")
            pageTitle = extras.getString("pagetitle", "")
            contentType = extras.getString("content_type", "")
            // The open event uses the launch URL. onDestroy sends the matching close event with
            // the same URL.
            AnalyticsTracker.trackContentAction(
                InteractionEvent.OPEN.label,
                AnalyticsTracker.InteractiveActionType.ActionOnContentLink,
                url,
                bookTitle
            )
            ReaderSdk.logEvent(
                ReaderSdk.EventType.MEDIA_EVENT,
                AnalyticsEventBuilder.create(
                    book_id = bookId,
                    book_title = bookTitle,
                    url = url, type = "Interactive"
                )
            )
            findViewById<WebView>(R.id.vegaWebView).settings.setJavaScriptEnabled(true)
            findViewById<WebView>(R.id.vegaWebView).settings.setDomStorageEnabled(true)
            findViewById<WebView>(R.id.vegaWebView).settings.setLoadWithOverviewMode(true)
            findViewById<WebView>(R.id.vegaWebView).settings.setBuiltInZoomControls(false)
            findViewById<WebView>(R.id.vegaWebView).settings.setDisplayZoomControls(false)

            // File access is enabled for local content, while universal access from file URLs
            // stays off.
            findViewById<WebView>(R.id.vegaWebView).settings.setAllowFileAccess(true)
            findViewById<WebView>(R.id.vegaWebView).settings.setAllowUniversalAccessFromFileURLs(
                false
            )
            findViewById<WebView>(R.id.vegaWebView).settings.setAllowContentAccess(true)

            if (bookType != 13 && bookType != 14 && bookType != 11) {
                findViewById<WebView>(R.id.vegaWebView).settings.setPluginState(WebSettings.PluginState.ON)
                findViewById<WebView>(R.id.vegaWebView).settings.setSupportZoom(false)
                findViewById<WebView>(R.id.vegaWebView).settings.setUseWideViewPort(true)
            } else {
                // The local types get overlay scrollbars, a touch listener, text autosizing,
                // file-to-file access for relative local assets, hardware layers, and a
                // cache-first policy.
                findViewById<WebView>(R.id.vegaWebView).setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY)
                gestureDetector = GestureDetector(applicationContext, GestureListener())
                findViewById<WebView>(R.id.vegaWebView).setOnTouchListener(object :
                    View.OnTouchListener {
                    override fun onTouch(v: View, event: MotionEvent): Boolean {
                        return handleTouch(event)
                    }
                })
                findViewById<WebView>(R.id.vegaWebView).settings.setLayoutAlgorithm(
                    WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
                )
                findViewById<WebView>(R.id.vegaWebView).settings.setAllowFileAccessFromFileURLs(
                    true
                )

                findViewById<WebView>(R.id.vegaWebView).setLayerType(
                    View.LAYER_TYPE_HARDWARE,
                    null
                )
                findViewById<WebView>(R.id.vegaWebView).settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK)
            }

            findViewById<WebView>(R.id.vegaWebView).setWebChromeClient(object : WebChromeClient() {
                // Returning true marks each page console message as handled, so they are
                // swallowed.
                override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                    return true
                }
            })

            findViewById<WebView>(R.id.vegaWebView).setWebViewClient(object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    // After each page finishes, the WebView is shown and the progress bar is
                    // hidden.
                    findViewById<WebView>(R.id.vegaWebView).visibility = View.VISIBLE
                    findViewById<View>(R.id.readerWidgetTableProgressbar).visibility = View.GONE
                    if (!url.contains("file://") && !TextUtils.isEmpty(view.getTitle()) && TextUtils.isEmpty(
                            pageTitle
                        )
                    ) {
                        val currentTitle = view.getTitle()
                        val title = if (currentTitle != null && !currentTitle.contains("/")) view.getTitle() else ""
                        if (title != null) {
                            setTitleText(title)
                        }
                    } else {
                        setTitleText(pageTitle)
                    }
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    findViewById<View>(R.id.readerWidgetTableProgressbar).setVisibility(View.VISIBLE)
                }

                override fun onReceivedError(
                    view: WebView, errorCode: Int,
                    description: String, failingUrl: String
                ) {
                    super.onReceivedError(view, errorCode, description, failingUrl)
                    // Any load error shows a dialog, and pressing OK closes the activity.
                    val builder = AlertDialog.Builder(this@VegaReaderWebActivity)
                    builder.setMessage("Network Error")
                    builder.setPositiveButton("OK", object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface, i: Int) {
                            finish()
                        }
                    })

                    val msg = builder.create()
                    msg.show()
                }

                @SuppressLint("NewApi")
                override fun shouldInterceptRequest(
                    view: WebView?, request: WebResourceRequest?
                ): WebResourceResponse? {
                    // This checks the activity's launch url, not the request's URL. Returning null
                    // lets the WebView fetch the request itself.
                    if (url.contains("youtu.be") || url.contains("youtube") || contentType == "externalURL" || contentType == "table") {
                        return null
                    } else {
                        // Every other request is fetched synchronously on the WebView's loading
                        // thread, with a new OkHttpClient for each request.
                        val urlStr = request?.url.toString()
                        try {
                            val okHttpClient = OkHttpClient()
                            val builder = Request.Builder()
                            builder.url(urlStr)
                            // The token header is added only when the request host matches the
                            // content domain's host, as decided by isCdnHost.
                            if (isCdnHost(request?.url?.host)) {
                                builder.addHeader(
                                    "etext-cdn-token", SyncManager.getToken(
                                        bookId
                                    )
                                )
                            }
                            val response = okHttpClient.newCall(builder.build()).execute()
                            // The MIME type is left null. The encoding is taken from the
                            // content-encoding header, falling back to "utf-8". An HTTP error
                            // status still returns its body.
                            return WebResourceResponse(
                                null,
                                response.header("content-encoding", "utf-8"),
                                response.body()?.byteStream()
                            )
                        } catch (ex: Exception) {
                            // If the request fails, null makes the WebView try the request on its
                            // own.
                            return null
                        }

                    }
                }

                @SuppressLint("NewApi")
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    // A null URL is consumed and nothing is loaded.
                    var url: String = url ?: return true
                    if (url != null) {
                        // A file link sets "internalURL", so loadContent reads the file and
                        // attaches the bridge. Any other link sets "externalURL".
                        if (url.startsWith("file://")) {
                            contentType = "internalURL"
                        } else {
                            contentType = "externalURL"
                        }
                        if (url.startsWith("file://")) {
                            // File links are mapped to a local path through the page-load
                            // listener. A missing listener gives "". If the mapped file does not
                            // exist, the default handling applies.
                            val listener = ReaderSdk.getInstance().getPageLoadListener()
                            val linkLocalPath = listener?.getLinkUrl(bookId, url) ?: ""
                            val htmlPath = File(linkLocalPath)
                            if (!htmlPath.exists()) {
                                return super.shouldOverrideUrlLoading(view, url)
                            }
                            url = linkLocalPath
                        }
                        // The link is loaded through loadContent. Returning true tells the WebView
                        // that this code has handled the navigation.
                        loadContent(url)
                    }
                    return true
                }
            })
            // First load of the launch URL, after the clients above are installed, so its
            // callbacks reach them.
            loadContent(url)
        }

        if (savedInstanceState != null) {
            val chapterName = savedInstanceState.getString("CHAPTER_NAME")
            val audioUrlPath = savedInstanceState.getString("AUDIO_URL_PATH")
            val seekTime = savedInstanceState.getLong("SEEK_TIME")
            setAudioState(savedInstanceState.getInt("SLIDING_PANEL_STATE", -1))
            val playingState = savedInstanceState.getInt("IS_PLAYING", -1)
            // Audio is restored only when the saved state was playing or paused. A missing key
            // reads as -1 and is skipped.
            if (playingState == VegaAudioPlayerView.STATE_PLAYING || playingState == VegaAudioPlayerView.STATE_PAUSED) {
                restoreAudio(
                    chapterName ?: "",
                    audioUrlPath ?: "",
                    seekTime,
                    getAudioState(),
                    playingState,
                    ""
                )
            }
        }
    }

    /**
     * This is a nested class, not an inner class, so it reads the companion fields directly and
     * reaches the activity through the stored reference. Page scripts call its methods through the
     * "HtmlViewer" name.
     */
    private class JsBridge(vegaReaderWebActivity: VegaReaderWebActivity) {
        private var chapterName: String = ""
        private var activity: VegaReaderWebActivity

        init {
            this.activity = vegaReaderWebActivity
        }

        @JavascriptInterface
        fun ReturnPageTitle(ChapterName: String) {
            // chapterName is then used by playAudio, while the companion pageTitle is used by
            // later video and table launches.
            chapterName = ChapterName
            pageTitle = ChapterName
            activity.setTitleText(ChapterName)
        }

        @JavascriptInterface
        fun PageInitialised(pageNumber: String) {

        }

        @JavascriptInterface
        fun playAudio(audioURLPath: String) {
            // Passes the most recently reported chapter title, or "" if the page has not reported
            // one yet.
            activity.playAudio(
                audioURLPath,
                bookId, chapterName, ""
            )
        }

        @JavascriptInterface
        @Throws(IOException::class)
        fun showGlossary(termKey: String) {
            activity.showGlossary(termKey)
        }

        @JavascriptInterface
        fun viewImage(url: String, title: String, caption: String) {
            MediaLauncher.showImage(activity, url, title, null, caption.trim())
        }

        @JavascriptInterface
        fun viewVideo(videoURL: String, subTitleURL: String) {
            // subTitleURL is ignored, and the video is titled with the shared pageTitle.
            MediaLauncher.playVideo(activity, videoURL, "", pageTitle)
        }

        @JavascriptInterface
        fun viewWidgetTable(contentUrl: String, contentTitle: String) {
            // This activity keeps "table" afterwards, so its own shouldInterceptRequest stops
            // intercepting until a followed link resets contentType. The new instance receives
            // "table" and loads the URL directly.
            activity.contentType = "table"
            launch(
                activity,
                bookTitle,
                bookId,
                videoTitle, contentUrl, bookType, pageTitle, activity.contentType
            )
        }
    }

    override fun onDestroy() {
        // The WebView is destroyed before super.onDestroy. The close event is sent afterwards with
        // the launch URL.
        findViewById<WebView>(R.id.vegaWebView).destroy()
        super.onDestroy()
        AnalyticsTracker.trackContentAction(
            InteractionEvent.CLOSE.label,
            AnalyticsTracker.InteractiveActionType.ActionOnContentLink,
            url,
            bookTitle
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The audio state is saved so onCreate can restore it from the bundle.
        saveAudioState(outState)
    }

    /**
     * Every callback returns false, so no gesture is consumed and touches reach the WebView.
     */
    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            return false
        }

        override fun onFling(
            e1: MotionEvent, e2: MotionEvent, velocityX: Float,
            velocityY: Float
        ): Boolean {
            return false
        }

        override fun onScroll(
            e1: MotionEvent, e2: MotionEvent, distanceX: Float,
            distanceY: Float
        ): Boolean {
            return false
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            return false
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            return false
        }
    }

    companion object {

        /**
         * These static fields are overwritten by each onCreate that has extras and are read by
         * JsBridge and launch.
         */
        private var bookId: String = ""
        private var bookTitle: String = ""
        private var videoTitle: String = ""
        private var bookType: Int = -1
        private var pageTitle: String = ""

        fun launch(
            activity: Context,
            bookTitle: String, bookId: String,
            videoTitle: String, url: String, bookType: Int,
            pageTitle: String, contentType: String
        ) {

            // The extra keys match the ones onCreate reads.
            val intent = Intent()
            intent.setClass(activity, VegaReaderWebActivity::class.java)
            intent.putExtra("bookid", bookId)
            intent.putExtra("booktitle", bookTitle)
            intent.putExtra("title", videoTitle)
            intent.putExtra("url", url)
            intent.putExtra("booktype", bookType)
            intent.putExtra("pagetitle", pageTitle)
            intent.putExtra("content_type", contentType)
            activity.startActivity(intent)
        }
    }
}
