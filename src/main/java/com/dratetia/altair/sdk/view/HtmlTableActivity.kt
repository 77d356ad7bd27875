/*
 * Shows an HTML table from an AssetItem in a WebView with zoom and a back arrow. onCreate
 * subscribes to EventBus for AssetItem events. onNext builds htmlContent from the item's name: it
 * wraps it in a centered div unless the class name is multiColumn, then passes it through
 * prependMathJaxScript. The WebView is loaded only if htmlContent is already set when
 * subscribeWith returns, so the item must be delivered during subscription; one that arrives later
 * updates the field but is never shown. After the page finishes loading, a multi-column or default
 * viewport script is loaded into it.
 */
package com.dratetia.altair.sdk.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.base.EventBus
import com.dratetia.altair.sdk.model.AssetItem
import com.dratetia.altair.sdk.util.ReaderHelpers
import com.dratetia.altair.sdk.util.ViewUtils
import io.reactivex.observers.DisposableObserver

class HtmlTableActivity : AppCompatActivity() {

    /**
     * The final HTML handed to the WebView; it stays null until onNext runs.
     */
    private var htmlContent: String? = null
    private var tableType: String? = null
    /**
     * Kept so that onDestroy can dispose the subscription.
     */
    private var assetItemObserver: DisposableObserver<AssetItem>? = null

    /**
     * Wrap HTML content in a centered div.
     */
    private fun wrapInCenteredDiv(html: String): String {
        // Example: "<table/>" comes back as the same table inside a div styled text-align:
        // -webkit-center.
        return "<div style=\"text-align: -webkit-center;\">$html</div>"
    }

    /**
     * Setup the toolbar.
     */
    private fun setupToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.app_bar))
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
            title = ""
        }
    }

    companion object {
        /**
         * Create an intent for starting this activity.
         */
        fun createIntent(context: Context): Intent {
            // The intent carries no extras; the table arrives through EventBus instead.
            return Intent(context, HtmlTableActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_html_table)

        assetItemObserver = EventBus
            .eventsOfType(AssetItem::class.java)
            .subscribeWith(object : DisposableObserver<AssetItem>() {
                override fun onNext(htmlTableElement: AssetItem) {
                    htmlContent = htmlTableElement.name
                    tableType = htmlTableElement.getClassName()

                    // The comparison ignores case, so "multiColumn" and "MULTICOLUMN" both skip
                    // centering, and a null class name skips it too.
                    if (tableType != null && !tableType!!.equals("multiColumn", true)) {
                        htmlContent = htmlContent?.let { wrapInCenteredDiv(it) }
                    }

                    // This runs after any wrapping, so the prepended script comes before the div.
                    htmlContent = htmlContent?.let { ViewUtils.prependMathJaxScript(it) }
                }

                override fun onComplete() {
                    Log.d(HtmlTableActivity::class.java.canonicalName, "onComplete")
                }

                override fun onError(e: Throwable) {
                    Log.e(HtmlTableActivity::class.java.canonicalName, e.toString())
                }
            })

        // With no content, the activity shows an unloaded WebView and only the toolbar is set up.
        htmlContent?.let {
            findViewById<WebView>(R.id.webView).loadDataWithBaseURL("", it, "text/html", "UTF-8", null)
            // JavaScript is enabled for the page's scripts and for the script loaded in
            // onPageFinished.
            findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
            findViewById<WebView>(R.id.webView).settings.builtInZoomControls = true
            findViewById<WebView>(R.id.webView).settings.displayZoomControls = false
            findViewById<WebView>(R.id.webView).settings.loadWithOverviewMode = true
            findViewById<WebView>(R.id.webView).settings.useWideViewPort = true
            findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
                // Only the exact class name multiColumn selects the multi-column script. Every
                // other value, null included, gets the default viewport script, and a null script
                // result is not loaded.
                override fun onPageFinished(view: WebView, url: String) {
                    (if (tableType != null && tableType!!.equals("multiColumn")) {
                        ReaderHelpers.loadMultiColumnScript(this@HtmlTableActivity)
                    } else {
                        ReaderHelpers.getDefaultViewportScript()
                    })?.also { findViewById<WebView>(R.id.webView).loadUrl(it) }
                    super.onPageFinished(view, url)
                }
            }
        }

        setupToolbar()
    }

    override fun onDestroy() {
        // Disposing stops later AssetItem events from updating the destroyed activity.
        assetItemObserver?.dispose()
        assetItemObserver = null
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home arrow finishes the activity, and the super result is still returned.
        if (item.itemId == android.R.id.home) { finish() }
        return super.onOptionsItemSelected(item)
    }
}
