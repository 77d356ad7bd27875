/*
 * Card shelf view that shows items in a horizontal pager, or an empty card when there are none.
 * configure must run first: it stores flags and the listener, sets binding state, sets up the
 * pager, then creates the adapter through updateEmptyState, while updateItems later only swaps the
 * list into that adapter. Page changes report the selected card and, on ARC devices, refresh the
 * arrows.
 */
package com.dratetia.ada.carditemsview.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.databinding.DataBindingUtil
import androidx.viewpager2.widget.ViewPager2

import com.dratetia.ada.carditemsview.adapter.BookshelfAdapter
import com.dratetia.ada.carditemsview.listener.CardActionListener
import com.dratetia.ada.carditemsview.model.CardItem
import com.dratetia.ada.carditemsview.model.CardItemsMarker
import com.dratetia.ada.carditemsview.mojo.R
import com.dratetia.ada.carditemsview.mojo.binding.MojoCardShelfBindingBase
import com.dratetia.ada.carditemsview.scrollingpagerindicator.ScrollingPagerIndicator

import kotlin.math.abs
import kotlin.math.min

class MojoCardItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs) {

    private val mBinding: MojoCardShelfBindingBase =
        DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.mojo_cardshelf, this, true)
    private var adapter: BookshelfAdapter? = null
    private var listener: CardActionListener? = null
    private var items: ArrayList<CardItem> = arrayListOf()
    private var tablet = false
    private var inputDisabled = false

    /**
     * Returns null for a null id, or before configure has created the adapter.
     */
    fun findItemById(id: String?): CardItem? = if (id == null) null else adapter?.findBookById(id)

    fun configure(
        listener1: CardActionListener?,
        items1: ArrayList<CardItem>?,
        kind: Int = -111,
        inactive: Boolean = false,
        inputDisabled: Boolean = false
    ) {
        // Stored first because setupPager and the adapter creation read it; an adapter built by an
        // earlier call keeps the value it was created with.
        this.inputDisabled = inputDisabled
        mBinding.setExpanded(showsHeader(kind))
        mBinding.setLoading(showsFooter(kind))
        mBinding.setAutoScroll(inactive)
        mBinding.setTitle(titleFor(kind, inactive))
        mBinding.setShowIndicator(false)
        listener = listener1
        // Must be set before setupPager, which sizes offscreenPageLimit from it, and the
        // transformer reads it on every page transform.
        tablet = resources.getBoolean(R.bool.isTablet)
        if (items1 != null) {
            items = items1
        }
        setupPager()
        findViewById<AppCompatButton>(R.id.contactSupportBtn).setOnClickListener {
            listener?.onSupportClick()
        }
        updateEmptyState(items)
        updateArrows()
        setupArrowClicks()
    }

    /**
     * A null list re-applies the current items; arrows are not refreshed here.
     */
    fun updateItems(items1: ArrayList<CardItem>?) {
        if (items1 != null) {
            items = items1
        }
        updateEmptyState(items)
    }

    fun updateItemState(id: String, state: String?, downloadId: String?) {
        adapter?.updateItem(id, state, downloadId)
    }

    /**
     * Integer division floors: a 1080 px display with 300 px cards gives 3.
     */
    fun getVisibleCardCount(): Int {
        val cardWidth = resources.getDimensionPixelSize(R.dimen.card_min_width)
        val displayWidth = resources.getDisplayMetrics().widthPixels
        return displayWidth / cardWidth
    }

    /**
     * -333 and -222 give false here, and -444 and -222 in showsFooter; every other kind, including
     * the default -111, gives true for both.
     */
    private fun showsHeader(kind: Int): Boolean = kind != -333 && kind != -222
    private fun showsFooter(kind: Int): Boolean = kind != -444 && kind != -222

    // Shelf kinds: -444 eTexts, -222 additional eTexts, -111 list
    private fun titleFor(mojoTheme: Int, inactive: Boolean): String = when {
        // An inactive shelf takes this title whatever its kind; unknown kinds fall back to the
        // list title.
        inactive -> context.getString(R.string.inactive_title)
        mojoTheme == -444 -> context.getString(R.string.my_eTexts)
        mojoTheme == -222 -> context.getString(R.string.my_additional_eTexts)
        mojoTheme == -111 -> context.getString(R.string.my_list)
        else -> context.getString(R.string.my_list)
    }

    // Paging arrows are only used on Chrome OS (ARC) devices
    private fun isArcDevice(): Boolean = context.getPackageManager().hasSystemFeature("org.chromium.arc.device_management")

    private fun setupArrowClicks() {
        if (!isArcDevice()) return
        mBinding.previousButton?.setOnClickListener {
            mBinding.cardPager.currentItem = mBinding.cardPager.currentItem - 1
        }
        mBinding.nextButton?.setOnClickListener {
            mBinding.cardPager.currentItem = mBinding.cardPager.currentItem + 1
        }
    }

    private fun setupPager() {
        val pager = findViewById<ViewPager2>(R.id.shelfListView)
        pager.isUserInputEnabled = !inputDisabled
        pager.clipToPadding = false
        pager.clipChildren = false
        // Tablets keep as many pages off screen as getVisibleCardCount estimates fit, phones keep
        // one.
        pager.offscreenPageLimit = if (tablet) getVisibleCardCount() else 1
        val offset = pager.resources.getDimensionPixelOffset(R.dimen.offset)
        val minCardWidth = pager.resources.getDimensionPixelOffset(R.dimen.card_min_width)
        val screenWidth = pager.resources.displayMetrics.widthPixels
        // Example: a 1080 px screen with a 300 px minimum card width passes a travel of 780 px to
        // the transformer.
        val cardWidth = screenWidth - minCardWidth
        val cardPager = CardPageTransformer(cardWidth, offset, this)
        pager.setPageTransformer(cardPager)
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                updateArrows()
                // Skips reporting while the list is empty; otherwise the adapter's card at the
                // selected position goes to the listener.
                if (!items.isEmpty()) {
                    listener?.onCardItemEvent(position, adapter?.currentshelfItems?.get(position) as CardItem)
                }
            }
        })
    }

    private fun updateEmptyState(items1: ArrayList<CardItem>?) {
        if (items1 == null || items1.isEmpty()) {
            findViewById<ViewGroup>(R.id.shelfListView).setVisibility(INVISIBLE)
            findViewById<View>(R.id.emptyListCard).setVisibility(VISIBLE)
        } else {
            findViewById<ViewGroup>(R.id.shelfListView).setVisibility(VISIBLE)
            findViewById<View>(R.id.emptyListCard).setVisibility(INVISIBLE)
        }
        // Runs for empty lists too, so the adapter is still created or handed the empty list.
        setAdapterData(items1 as ArrayList<CardItemsMarker>)
    }

    private fun setAdapterData(items1: ArrayList<CardItemsMarker>) {
        // Only the first call builds the adapter, with the binding's indicator and loading flags
        // as read now; later calls only pass the new list.
        if (adapter == null) {
            adapter = BookshelfAdapter(
                context,
                listener,
                items1,
                mBinding.getShowIndicator() ?: false,
                mBinding.getLoading() ?: false,
                inputDisabled
            )
            val cardView = findViewById<ViewPager2>(R.id.shelfListView)
            cardView.setAdapter(adapter)
        } else {
            adapter?.setCardItems(items1)
        }
        // The indicator attaches only when there are items; any exception from attaching is
        // swallowed.
        try {
            if (!items1.isEmpty()) {
                findViewById<ScrollingPagerIndicator?>(R.id.indicator)
                    ?.attachToPager(findViewById<ViewPager2>(R.id.shelfListView))
            }
        } catch (e: Exception) {
        }
        mBinding.setTintColor(items1.size)
    }

    private fun updateArrows() {
        // Previous shows past page 0, next below itemCount - 1: with 3 items next hides on page 2,
        // and with no adapter the bound is 0.
        if (!isArcDevice()) return
        mBinding.previousButton?.setVisibility(
            if (findViewById<ViewPager2>(R.id.shelfListView).currentItem > 0) VISIBLE else GONE)
        mBinding.nextButton?.setVisibility(
            if (findViewById<ViewPager2>(R.id.shelfListView).currentItem < (findViewById<ViewPager2>(
                    R.id.shelfListView
                ).adapter?.itemCount?.minus(1) ?: 0)
            ) VISIBLE else GONE
        )
    }

    // Shifts neighbouring pages so they peek in from the sides and shrinks them slightly
    internal class CardPageTransformer(private val travel: Int, private val gap: Int, private val owner: MojoCardItemView) : ViewPager2.PageTransformer {
        /**
         * f is the page's offset from centre in pages. Phone example with travel 780 and gap 40: f
         * = 1 shifts the page left 740 px and scales height to 0.9, f = 2 gives 0.8.
         */
        override fun transformPage(page: View, f: Float) {
            if (owner.tablet) {
                // Tablets add a fixed shift of -travel / 2 + gap, -350 px in the example, and stop
                // shrinking at 0.9.
                page.translationX =
                    -(travel - gap) * f + (-travel / 2f + gap)
                val scale = 1 - 0.1f * min(+(abs(f)), 1f)
                page.scaleY = scale
            } else {
                page.translationX =
                    -(travel - gap) * f
                val scale = 1 - 0.1f * (+(abs(f)))
                page.scaleY = scale
            }
        }
    }
}
