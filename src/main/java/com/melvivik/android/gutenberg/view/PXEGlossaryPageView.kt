/*
 * Hosts a single AdaGlossaryView built at construction and forwards its scroll and click events to
 * the book configuration's reader listener. The init block builds that child, sets its theme and
 * adds the phone-only top margin once. Later calls to scrollToGlossaryItem and setThemeMode reach
 * the child through getChildAt(0) and do nothing if it is absent or of another type. glossaryItems
 * is kept so that a scroll target id can be matched back to its item.
 */
package com.melvivik.android.gutenberg.view

import android.content.Context
import android.widget.FrameLayout

import com.melvivik.android.gutenberg.R
import com.dratetia.ada.glossary.callbacks.GlossaryItemListener
import com.dratetia.ada.glossary.model.GlossaryItem
import com.dratetia.ada.glossary.widget.AdaGlossaryView

class PXEGlossaryPageView(context: Context, val bookConfiguration: BookConfiguration, glossaryItems: ArrayList<GlossaryItem>, currentTheme: String) : FrameLayout(context),
    GlossaryItemListener, AdaGlossaryView.GlossaryActionListener {

    var glossaryItems: ArrayList<GlossaryItem>? = glossaryItems

    init {
        initView(glossaryItems, currentTheme)
    }

    private fun addGlossaryPageTopMargin(adaGlossaryView: AdaGlossaryView) {
        // The margin applies only when R.bool.is_tablet is false and the glossary view already has
        // a first child. Its params are overwritten with the dimension in whole pixels, and
        // requestLayout makes the change take effect.
        if (!resources.getBoolean(R.bool.is_tablet) && adaGlossaryView.childCount > 0 && adaGlossaryView.getChildAt(0) != null) {
            val pageView = adaGlossaryView.getChildAt(0)
            val params = pageView.layoutParams as LayoutParams
            params.topMargin = resources.getDimension(R.dimen.vr_page_margin_top).toInt()
            adaGlossaryView.getChildAt(0).layoutParams = params
            adaGlossaryView.getChildAt(0).requestLayout()
        }
    }

    private fun getCurrentThemeValue(currentTheme: String): Int {
        // Unknown theme names get the same value as "default".
        return when (currentTheme) {
            "default" -> 1
            "sepia" -> 4
            "night" -> 5
            else -> 1
        }
    }

    private fun initView(glossaryItems: ArrayList<GlossaryItem>, currentTheme: String) {
        this.glossaryItems = glossaryItems
        val glossaryView = AdaGlossaryView(context)
        // This view is passed in both listener positions, which is why it implements both listener
        // interfaces.
        glossaryView.setItemsOnly(this, glossaryItems, false, this)
        glossaryView.setThemeMode(getCurrentThemeValue(currentTheme))
        // The margin is set on the glossary view's own first child, before the glossary view is
        // added here.
        addGlossaryPageTopMargin(glossaryView)
        addView(glossaryView)
    }

    override fun onItemTapped(item: GlossaryItem) = Unit

    fun scrollToGlossaryItem(scrollToGlossaryItem: String) {
        if (childCount > 0 && getChildAt(0) != null && getChildAt(0) is AdaGlossaryView) {
            (getChildAt(0) as AdaGlossaryView).scrollToItemById(scrollToGlossaryItem)
            // The id match is exact; if no item matches, the view only scrolls and the filter is
            // left as it was.
            glossaryItems?.firstOrNull { it.id == scrollToGlossaryItem }?.let { item ->
                (getChildAt(0) as AdaGlossaryView).updateFilter(item.title?.content, item)
            }
        }
    }

    override fun onScrollDown() {
        // Both scroll directions send the same value, 0.
        bookConfiguration.readerViewListener?.onYScaleChanged(0.0.toInt())
    }

    override fun onScrollUp() {
        bookConfiguration.readerViewListener?.onYScaleChanged(0.0.toInt())
    }

    fun setThemeMode(currentTheme: String) {
        if (childCount > 0 && getChildAt(0) != null && getChildAt(0) is AdaGlossaryView) {
            (getChildAt(0) as AdaGlossaryView).setThemeMode(getCurrentThemeValue(currentTheme))
        }
    }

    override fun onClick() {
        bookConfiguration.readerViewListener?.onPageClicked(null)
    }
}
