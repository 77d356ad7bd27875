/*
 * Provides a WebView that enables JavaScript and registers its own WebViewClient. After each page
 * finishes loading, the client appends a script element pointing at the configured bridge script
 * URL. Page loads and load errors are then reported to an optional PageListener. Set the bridge
 * script and the listener before loading a URL, because both fields are read only when the client
 * callbacks run.
 */
package com.dratetia.assessment.revelassessment.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dratetia.assessment.common.view.WebInterface;
import com.dratetia.assessment.utils.DebugLog;

public class BrixWebView extends WebView {
    private static final String logTag = BrixWebView.class.getSimpleName();

    private String bridgeScript;
    private PageListener callback;

    public BrixWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public BrixWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The webViewClient field is declared below, but instance initializers run right after
        // super() returns, so it is already set here.
        setWebViewClient(webViewClient);
        WebInterface.init(this);
        getSettings().setJavaScriptEnabled(true);
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView webView, String url) {
            DebugLog.logDebug(logTag, "Page finished: " + url);

            // Inject the bridge script into the page's <head>
            String js = "(function() {var parent = document.getElementsByTagName('head').item(0);var script = document.createElement('script');\n" +
                    "script.src = '" + bridgeScript + "';parent.appendChild(script);})()";
            // The script element loads asynchronously, so onPageLoaded below can run before the
            // bridge script has executed.
            runJavascript(js);

            if (callback != null) {
                callback.onPageLoaded(BrixWebView.this, url);
            }
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            // On M and later, the base implementation forwards main-frame errors to the deprecated
            // overload below, whose SDK check keeps them from being reported twice.
            super.onReceivedError(webView, webResourceRequest, webResourceError);

            // This overload also fires for failed subresources, so onPageError can be called
            // several times for one page. A null error yields code -1 and a null description.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                CharSequence description = webResourceError != null ? webResourceError.getDescription() : null;
                int errorCode = webResourceError != null ? webResourceError.getErrorCode() : -1;
                DebugLog.logError(logTag, "Received error: " + description + ", " + errorCode);

                if (callback != null) {
                    callback.onPageError(BrixWebView.this, webResourceRequest.getUrl().toString(), errorCode, description);
                }
            }
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                DebugLog.logError(logTag, "[Old] Received error: " + description + ", " + errorCode);

                if (callback != null) {
                    callback.onPageError(BrixWebView.this, failingUrl, errorCode, description);
                }
            }
        }
    };

    protected void runJavascript(String js) {
        if (TextUtils.isEmpty(js)) return;

        // evaluateJavascript runs the code without navigating and discards its result; older
        // platforms fall back to a javascript: URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(js, null);
        } else {
            loadUrl("javascript:" + js);
        }
    }

    public void setBridgeScript(String bridgeScript) {
        this.bridgeScript = bridgeScript;
    }

    public void setCallback(PageListener callback) {
        this.callback = callback;
    }

    public interface PageListener {
        void onPageLoaded(WebView view, String urlLoaded);
        void onPageError(WebView view, String failingUrl, int errorCode, CharSequence description);
    }
}
