/*
 * Base screen that shows one web page in a WebView under a toolbar with a close icon, a title and
 * a progress bar. Subclasses supply the URL and an analytics name and id. onCreate inflates the
 * layout and finds the title view; the final onPostCreate then normalizes the URL, finds the other
 * views, sets up the toolbar and WebView, syncs a cookie when both analytics values exist, and
 * loads the page. Page events update the progress bar and title, then reach protected hooks that
 * do nothing unless overridden.
 */
package com.dratetia.aquila.common.ui;

import com.dratetia.altair.sdk.base.BaseActivity;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.dratetia.aquila.common.R;
import com.dratetia.aquila.common.format.CookieHelper;
import com.dratetia.aquila.common.format.HtmlFormatter;
import com.dratetia.aquila.common.format.UrlNormalizer;

public abstract class WebBrowserActivity extends BaseActivity {
    protected WebView webView;
    protected Toolbar toolbar;
    protected ProgressBar progressBar;
    protected TextView titleView;

    /**
     * The URL is normalized before loading. The name and id are used only when both are non-null,
     * forming one "name=id" cookie string such as "uid=42".
     */
    public abstract String getSourceUrl();
    public abstract String getAnalyticsName();
    public abstract String getAnalyticsId();

    /**
     * Called from the WebViewClient after the activity's own progress-bar and title updates have
     * run.
     */
    protected void onPageLoaded(WebView view, String url) { }
    protected void onPageLoading(WebView view, String url, Bitmap favicon) { }
    protected void onPageError(WebView view, int errorCode, String description, String url) { }
    /**
     * Returning true tells the WebView not to load the URL itself. The default of false lets every
     * link load in place.
     */
    protected boolean shouldHandleUrl(WebView view, String url) { return false; }

    /**
     * Needs toolbar to be found first, which onPostCreate does. The up button is shown with a
     * close icon, and the drop-shadow view is made visible only before Lollipop.
     */
    protected void setupToolbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            int toolbarIcon = R.drawable.ic_close_black_24dp;
            actionBar.setHomeAsUpIndicator(toolbarIcon);
            actionBar.setHomeActionContentDescription(R.string.a11y_close);

            View dropShadow = findViewById(R.id.toolbar_shadow);
            if (dropShadow != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                dropShadow.setVisibility(View.VISIBLE);
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void setupWebView() {
        if (webView != null) {
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setDomStorageEnabled(true);

            // Progress arrives as 0–100 and moves the bar. A received page title replaces the URL
            // that onPageStarted put in the title.
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    if (progressBar != null) {
                        progressBar.setProgress(newProgress);
                    }
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    setTitle(title);
                }
            });
            // Each page start shows the bar at 0 with the URL as title. Each finish hides the bar
            // and shows the page's own title; each callback then runs its hook.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    progressBar.setVisibility(View.GONE);
                    setTitle(view.getTitle());
                    onPageLoaded(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(0);
                    setTitle(url);
                    onPageLoading(view, url, favicon);
                }

                @TargetApi(Build.VERSION_CODES.M)
                @Override
                public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                    int errorCode = rerr != null ? rerr.getErrorCode() : 0;
                    String errorMessage = rerr != null ? rerr.getDescription().toString() : "";
                    String failingUrl = req != null ? (req.getUrl() != null ? req.getUrl().toString() : null) : null;
                    onReceivedError(view, errorCode, errorMessage, failingUrl);
                }

                @SuppressWarnings("deprecation")
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    onPageError(view, errorCode, description, failingUrl);
                }

                @TargetApi(Build.VERSION_CODES.N)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    String url = request != null ? (request.getUrl() != null ? request.getUrl().toString() : null ):  null;
                    return shouldOverrideUrlLoading(view, url);
                }

                @SuppressWarnings("deprecation")
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return shouldHandleUrl(view, url);
                }
            });
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (title != null) {
            TextView toolbarTitle = titleView;
            toolbarTitle.setText(HtmlFormatter.Companion.fromHtml(title.toString()));
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        // Subclasses set their title in onCreate, before onPostCreate finds the other views.
        titleView = findViewById(R.id.toolbar_title);
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        String url = UrlNormalizer.Companion.normalizeUrl(getSourceUrl());
        String analyticsId = getAnalyticsId();
        String analyticsName = getAnalyticsName();

        webView = findViewById(R.id.web_view);
        toolbar = findViewById(R.id.toolbar);
        // Found again with the same id that onCreate used.
        titleView = findViewById(R.id.toolbar_title);
        TextView status = (TextView) findViewById(R.id.status);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        setupToolbar();
        setupWebView();

        if (analyticsId != null && analyticsName != null) {
            CookieHelper.Companion.syncCookie(webView, url, analyticsName + "=" + analyticsId, this);
        }
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView's resources once the activity is destroyed.
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }
}
