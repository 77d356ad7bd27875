/*
 * Shows a table asset inside a citation, with a label and a title taken from the asset's first two
 * children, a caption and a credit line from its content and preview elements, and the table HTML
 * rendered in a WebView after a MathJax script is prepended. bind must run first, because it
 * records the holder, asset and listeners that the touch, click and page-number code reads later.
 * Scale and all-caps values are only stored by their setters and take effect on the next
 * applyScale or applyAllCaps call. The design variant is read during bind, so it must be set
 * before bind. Each bound text view sends its clicks to onClick.
 */
package com.dratetia.altair.sdk.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.viewcontroller.TextSelectionListener
import com.dratetia.altair.sdk.content2.DesignVariant
import com.dratetia.altair.sdk.loader.ElementCallbacks
import com.dratetia.altair.sdk.model.AssetItem
import com.dratetia.altair.sdk.model.BaseElement
import com.dratetia.altair.sdk.model.ContentUrnReference
import com.dratetia.altair.sdk.model.TextElement2
import com.dratetia.altair.sdk.util.MathMlTextView
import com.dratetia.altair.sdk.util.ReaderHelpers
import com.dratetia.altair.sdk.util.ViewUtils

class HtmlTableView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Starts at 0, which passes the greater-than-minus-one check in applyScale, so scaling runs
     * even if setScaleValue was never called. Only values of -1 or lower skip it.
     */
    private var scale = 0f
    /**
     * Set only when bind receives a non-null asset, so after a bind with null it still holds the
     * previous asset. The touch listener reads it.
     */
    private var currentTable: AssetItem? = null
    private var clickListener: TextSelectionListener? = null
    private var parent: CitationViewHolder? = null
    private var tableListener: ElementCallbacks? = null
    private var allCaps = false
    private var showPageNumber = false
    private var designType = DesignVariant.DESIGN_1
    /**
     * Set on every bind, including null; setPageNumber reads its description and class names.
     */
    private var table: AssetItem? = null

    /**
     * With null content, the WebView is neither loaded nor given a touch listener. The base URL
     * passed is empty and no history URL is given.
     */
    private fun loadHtml(view: WebView, content: String?) {
        if (content != null) {
            view.loadDataWithBaseURL("", content, "text/html", "UTF-8", null)
            // Releasing a touch on the table hands the table to the element callbacks
            view.setOnTouchListener(object : OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent): Boolean {
                    // Copied to a local so that the null check smart-casts a mutable property.
                    val current = currentTable
                    if (event.action == MotionEvent.ACTION_UP && current != null) {
                        val listener = tableListener
                        listener?.onElementRemoved(current)
                    }
                    // Returning true consumes every event, including moves and downs, so the
                    // WebView's own touch handling is not run.
                    return true
                }
            })
        }
    }

    /**
     * Any element that is not a TextElement2, including null, hides the view. Unlike bindText, the
     * text is not trimmed and is set through setContent with the holder's asset lookup.
     */
    private fun bindElement(element: BaseElement?, caption: String?, holder: CitationViewHolder?, view: MathMlTextView) {
        // Like bindText, this shows the view when there is text and hides it otherwise.
        if (element is TextElement2 && !element.text.isNullOrBlank()) {
            view.visibility = VISIBLE
            element.setCaption(caption)
            view.setTag(R.string.tag_element, element)
            view.setContent(element, holder?.assetLookup)
            view.setOnClickListener(this)
            view.setAppDesignType(designType)
            holder?.applyHtmlText(view, element)
        } else {
            view.visibility = GONE
        }
    }

    private fun bindText(holder: CitationViewHolder?, textElement: TextElement2, view: MathMlTextView, caption: String?) {
        if (!textElement.text.isNullOrBlank()) {
            // Trims the model element in place, so "  Table 1 " is stored back as "Table 1". The
            // blank check above runs before the trim.
            textElement.text = textElement.text.trim()
            view.visibility = VISIBLE
            textElement.setCaption(caption)
            view.setTag(R.string.tag_element, textElement)
            view.setText(textElement)
            view.setOnClickListener(this)
            view.setAppDesignType(designType)
            holder?.applyHtmlText(view, textElement)
        } else {
            view.visibility = GONE
        }
    }

    /**
     * Does nothing until bind has set a holder. Because bind hides txtPageNumber, this must be
     * called after bind to have any effect.
     */
    fun setPageNumber(citPageNumber: ContentUrnReference) {
        parent?.setTextIfMatches(table?.description, table?.getClassNames(), citPageNumber,
                findViewById<View>(R.id.txtPageNumber) as MathMlTextView)
    }

    fun bind(holder: CitationViewHolder?, table: AssetItem?, listener: TextSelectionListener?, showPageNumber: Boolean) {
        parent = holder
        this.table = table
        this.showPageNumber = showPageNumber
        if (table != null) {
            clickListener = listener
            tableListener = holder?.assetLookup
            currentTable = table
            // By position, child 0 is the label and child 1 is the title. For example, with one
            // child the label is shown and the title is hidden. A child that is not a TextElement2
            // makes the cast throw.
            val size = table.children.size
            if (size > 0) {
                val tableLabel = table.children[0] as TextElement2
                bindText(holder, tableLabel, findViewById<View>(R.id.tableLabel) as MathMlTextView, table.description)
            } else {
                findViewById<View>(R.id.tableLabel).visibility = GONE
            }
            if (size > 1) {
                val tableTitle = table.children[1] as TextElement2
                bindText(holder, tableTitle, findViewById<View>(R.id.tableTitle) as MathMlTextView, table.description)
            } else {
                findViewById<View>(R.id.tableTitle).visibility = GONE
            }
            bindElement(table.content, table.description,
                    holder, findViewById<View>(R.id.caption) as MathMlTextView)
            bindElement(table.preview, table.description,
                    holder, findViewById<View>(R.id.creditSourceLabel) as MathMlTextView)
            // The asset's name supplies the HTML that is passed through prependMathJaxScript.
            loadHtml(findViewById<View>(R.id.webView) as WebView, ViewUtils.prependMathJaxScript(table.name))
            val webSettings = (findViewById<View>(R.id.webView) as WebView).getSettings()
            // JavaScript is enabled so that the prepended MathJax script, and the multi-column
            // follow-up URL, can run.
            webSettings.setJavaScriptEnabled(true)
            // The "multiColumn" class turns on zoom with hidden controls, overview mode and a wide
            // viewport. After each page load, it also loads the URL returned by
            // loadMultiColumnScript when that URL is not null. The else branch resets all of these
            // and installs a plain client, so a reused view does not keep multi-column behaviour
            // from an earlier bind.
            if (table.className != null && table.className!!.equals("multiColumn")) {
                (findViewById<View>(R.id.webView) as WebView).getSettings().setBuiltInZoomControls(true)
                (findViewById<View>(R.id.webView) as WebView).getSettings().setDisplayZoomControls(false)
                (findViewById<View>(R.id.webView) as WebView).getSettings().setLoadWithOverviewMode(true)
                (findViewById<View>(R.id.webView) as WebView).getSettings().setUseWideViewPort(true)
                (findViewById<View>(R.id.webView) as WebView).setWebViewClient(object : WebViewClient() {
                    override fun onPageFinished(view: WebView, url: String) {
                        val followUpUrl = ReaderHelpers.loadMultiColumnScript(context)
                        if (followUpUrl != null) {
                            (findViewById<View>(R.id.webView) as WebView).loadUrl(followUpUrl)
                        }
                        super.onPageFinished(view, url)
                    }

                })
            } else {
                (findViewById<View>(R.id.webView) as WebView).getSettings().setBuiltInZoomControls(false)
                (findViewById<View>(R.id.webView) as WebView).getSettings().setDisplayZoomControls(true)
                (findViewById<View>(R.id.webView) as WebView).getSettings().setLoadWithOverviewMode(false)
                (findViewById<View>(R.id.webView) as WebView).getSettings().setUseWideViewPort(false)
                (findViewById<View>(R.id.webView) as WebView).setWebViewClient(WebViewClient())
            }
            // Styling is applied to the parent container only when a holder is present.
            holder?.applyStyleToView(findViewById(R.id.htmlViewParent), table)
        }
        // Runs on every bind, even when the table is null, leaving setPageNumber to decide what is
        // shown.
        findViewById<View>(R.id.txtPageNumber).visibility = GONE
    }

    fun applyScale() {
        if (scale > -1) {
            ViewUtils.scaleViewText(findViewById(R.id.tableLabel), scale, showPageNumber)
            ViewUtils.scaleViewText(findViewById(R.id.tableTitle), scale, showPageNumber)
            ViewUtils.scaleViewText(findViewById(R.id.caption), scale, showPageNumber)
            ViewUtils.scaleViewText(findViewById(R.id.creditSourceLabel), scale, showPageNumber)
            ViewUtils.scaleViewText(findViewById(R.id.txtPageNumber), scale, showPageNumber)
        }
    }

    /**
     * Unlike applyScale, this leaves txtPageNumber unchanged.
     */
    fun applyAllCaps() {
        ViewUtils.setAllCapsRecursive(findViewById(R.id.tableLabel), allCaps)
        ViewUtils.setAllCapsRecursive(findViewById(R.id.tableTitle), allCaps)
        ViewUtils.setAllCapsRecursive(findViewById(R.id.caption), allCaps)
        ViewUtils.setAllCapsRecursive(findViewById(R.id.creditSourceLabel), allCaps)
    }

    override fun onClick(view: View?) {
        // Reached from clicks on any of the bound text views, since both bind helpers register
        // this view as their listener.
        clickListener?.onCursorEnabledChanged(false)
    }

    fun setAllCapsValue(allCaps: Boolean) {
        this.allCaps = allCaps
    }

    fun setAppDesignType(designType: DesignVariant) {
        this.designType = designType
    }

    /**
     * Applied immediately, unlike scale and all-caps, which wait for their apply calls.
     */
    fun setLineSpacing(lineSpacing: Float) {
        ViewUtils.applyLineSpacing(context, findViewById<View>(R.id.tableLabel) as MathMlTextView, lineSpacing)
        ViewUtils.applyLineSpacing(context, findViewById<View>(R.id.tableTitle) as MathMlTextView, lineSpacing)
        ViewUtils.applyLineSpacing(context, findViewById<View>(R.id.caption) as MathMlTextView, lineSpacing)
        ViewUtils.applyLineSpacing(context, findViewById<View>(R.id.creditSourceLabel) as MathMlTextView, lineSpacing)
    }

    fun setScaleValue(scaleValue: Float) {
        this.scale = scaleValue
    }

    init {
        // Attaches the layout to this LinearLayout. Every findViewById cast above relies on the
        // ids and view types in that layout.
        inflate(getContext(), R.layout.cite_html_table_view, this)
    }
}
