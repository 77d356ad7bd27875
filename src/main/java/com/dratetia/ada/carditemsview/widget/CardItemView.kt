/*
 * Shows one card item. bind stores the item, an optional handler and localized strings, then sets
 * accessibility descriptions, shows or hides child views according to the item's state and flags,
 * and routes taps to handler callbacks. The handler can also swap the raw cover value for another
 * media URL and supply request headers for image loads. The book icon's width is kept at 12:16 of
 * its height, either at once when already laid out or through a one-shot layout listener. Because
 * the fields are lateinit, bind must run before any click is handled.
 */
package com.dratetia.ada.carditemsview.widget

import android.annotation.SuppressLint
import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import com.dratetia.ada.carditemsview.R
import com.dratetia.ada.carditemsview.listener.CardItemHandler
import com.dratetia.ada.carditemsview.model.CardItem
import com.dratetia.ada.carditemsview.model.CardItemLocalization
import com.dratetia.ada.carditemsview.model.CardItemState
import com.dratetia.ada.carditemsview.util.blockRapidClicks
import com.dratetia.ada.carditemsview.util.hideViews
import com.dratetia.ada.carditemsview.util.loadImage
import com.dratetia.ada.carditemsview.util.showViews

import kotlinx.android.synthetic.main.view_card_item.view.*

@SuppressLint("ViewConstructor")
class CardItemView(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

    // Assigned only in bind; reading it earlier, for example from onClick, throws because it is
    // lateinit.
    private lateinit var itemData: CardItem
    // Nullable handler; when null, callbacks are skipped and URL and header lookups fall back to
    // the raw cover value and null.
    private var listener: CardItemHandler? = null
    private lateinit var localization: CardItemLocalization

    init {
        // Attaches the inflated layout to this FrameLayout, so the synthetic view references
        // resolve against this view.
        LayoutInflater.from(context).inflate(R.layout.view_card_item, this, true)
    }

    private fun bindViews() {

        // Hides title, subtitle and both icons first so a repeated bind with fewer fields leaves
        // none of them visible; later steps show only what the data supports.
        hideViews(tvTitle, tvSubtitle, bookIcon, defaultIcon)

        if (!itemData.title.isNullOrEmpty()) {
            showViews(tvTitle)
            tvTitle.text = itemData.title
        }

        if (!itemData.subTitle.isNullOrEmpty()) {
            showViews(tvSubtitle)
            tvSubtitle.text = itemData.subTitle
        }

        // The cover goes into bookCover whatever the state, with the thumbnail passed as imgUrl; a
        // null handler or a null mapping keeps the raw value.
        itemData.coverImage?.also {
            val coverImage = listener?.getMediaUrl(it) ?: it
            bookCover?.loadImage(coverImage,
                    largeSize = true,
                    imgUrl = itemData.thumbnailImage,
                    headers = listener?.headers(coverImage))
        }

        when (itemData.state) {
            CardItemState.ACTIVE -> {
                hideViews(inactiveOverlay, tvLabel)
                showViews(activeOverlay)

                // The default icon is used when the cover is absent or fails URLUtil's URL check;
                // a bare file name such as "cover.jpg" falls back to the default icon.
                if (itemData.coverImage.isNullOrEmpty() || !URLUtil.isValidUrl(itemData.coverImage)) {
                    showViews(defaultIcon)
                } else {
                    showViews(bookIcon)

                    val coverImage = listener?.getMediaUrl(itemData.coverImage!!) ?: itemData.coverImage
                    bookIcon?.let { icon ->
                        // Size the icon to a 12:16 book cover ratio once its height is known
                        if (ViewCompat.isLaidOut(icon) && !icon.isLayoutRequested) {
                            (icon.layoutParams as ViewGroup.LayoutParams).apply {
                                // For a height of 160 px, 160 * 12 / 16f = 120, so the width
                                // becomes 120 px.
                                width = (icon.height * 12 / 16f).toInt()
                                icon.layoutParams = this
                            }
                        } else {
                            // Before layout the height may still be zero, so the sizing waits for
                            // BookIconLayoutListener.
                            icon.addOnLayoutChangeListener(BookIconLayoutListener())
                        }
                    }

                    bookIcon.loadImage(coverImage!!,
                            imgUrl = itemData.thumbnailImage,
                            headers = listener?.headers(coverImage))
                }

                // Priority is the action button, then the update layout when the cancel flag is
                // set, then the label and progress branch.
                if (itemData.showActionIcon) {
                    showViews(imgActionBtn)
                    hideViews(progressView, tvLabel, imgCancelIcon, bookUpdateLayout)
                } else if (itemData.showCancelIcon) {
                    bookUpdateAvailable.text = itemData.contentUpdateTitle
                    showViews(bookUpdateLayout)
                    hideViews(progressView, tvLabel, imgCancelIcon, imgActionBtn)
                } else {
                    hideViews(imgActionBtn)

                    // A non-blank label gets an ellipsis ("Downloading" becomes "Downloading...");
                    // a blank or null label is kept unchanged.
                    val label = itemData.labelText
                            ?.takeIf { it.isNotBlank() }
                            ?.let { "$it..." }
                            ?: itemData.labelText
                    if (itemData.isUpdate || itemData.isDownloadExtraContent) {
                        hideViews(imgCancelIcon, progressView, imgActionBtn, bookUpdateLayout)
                        showViews(tvLabel)
                        tvLabel.text = label
                    } else if (itemData.isManageMultimediaAccess) {
                        // Uses the raw labelText without the ellipsis, underlined via HTML, with
                        // its own colour and pixel size.
                        tvLabel.text = Html.fromHtml("<u>${itemData.labelText}</u>")
                        tvLabel.setTextColor(ContextCompat.getColor(context, R.color.ada_manage_multimedia_lable_color))
                        tvLabel.setTextSize(
                                TypedValue.COMPLEX_UNIT_PX,
                                resources.getDimension(R.dimen.ada_manage_multimedia_lable_size)
                        )
                        hideViews(imgCancelIcon, progressView, imgActionBtn, bookUpdateLayout)
                        showViews(tvLabel)
                    } else {
                        if (itemData.actionIconText.isNullOrEmpty()) {
                            hideViews(imgCancelIcon, progressView, imgActionBtn, tvLabel, bookUpdateLayout)
                        } else {
                            try {
                                // For "42", progress is 42 and the label reads
                                // "Downloading...42%". For "100" or "100.7", toInt gives 100 and
                                // every progress view is hidden. "99.9" still shows progress.
                                val progressCount = itemData.actionIconText?.toFloat() ?: 0f
                                progressView.setProgress(progressCount)
                                if (progressCount.toInt() == 100) {
                                    hideViews(imgCancelIcon, progressView, imgActionBtn, tvLabel, bookUpdateLayout)
                                } else {
                                    showViews(imgCancelIcon, progressView, tvLabel)
                                    hideViews(bookUpdateLayout)
                                    tvLabel.text = "${label.orEmpty()}${itemData.actionIconText}%"
                                }
                            } catch (e: NumberFormatException) {
                                // Non-numeric progress values leave the views unchanged
                            }
                        }
                    }
                }
            }
            CardItemState.INACTIVE -> {
                // An inactive card hides every active control; a non-empty actionIconText is shown
                // as-is, without a percent sign.
                hideViews(imgCancelIcon, progressView, imgActionBtn, activeOverlay, bookUpdateLayout, tvLabel)
                showViews(inactiveOverlay)

                if (!itemData.actionIconText.isNullOrEmpty()) {
                    showViews(tvLabel)
                    tvLabel.text = itemData.actionIconText
                }
            }
            else -> {}
        }
    }

    // All five views send taps to this view's onClick, which picks the callback by comparing the
    // view.
    private fun setClickListeners() {
        with(itemData) {
            imgActionBtn.setOnClickListener(this@CardItemView)
            imgCancelIcon.setOnClickListener(this@CardItemView)
            courseItemCardView.setOnClickListener(this@CardItemView)
            bookUpdateAvailable.setOnClickListener(this@CardItemView)
            tvLabel.setOnClickListener(this@CardItemView)
        }
    }

    // Reads the localization field, so bind assigns it before calling this.
    private fun setContentDescriptions() {
        with(itemData) {
            imgActionBtn.contentDescription = localization.downloadText
            imgCancelIcon.contentDescription = localization.imgCancelDownloadText
            imgInfo.contentDescription = localization.allyBookInfo
        }
    }

    // The fields are assigned first because every helper below reads them. The order is
    // descriptions, then visibility, then listeners.
    fun bind(itemData: CardItem, listener: CardItemHandler?, adaCardItemsLocalization: CardItemLocalization) {
        this.itemData = itemData
        this.listener = listener
        this.localization = adaCardItemsLocalization

        setContentDescriptions()
        bindViews()
        setClickListeners()


        // On touch down, the progress text is announced for accessibility, then the event goes on
        // to the view's own onTouchEvent; a null view counts as consumed.
        progressView.setOnTouchListener { view, motionEvent ->
            if (motionEvent?.action == MotionEvent.ACTION_DOWN) {
                announceForAccessibility("${progressView.text} ")
            }

            view?.onTouchEvent(motionEvent) ?: true
        }



        // Runs after setClickListeners, so cancel-icon taps go to CancelClickListener instead of
        // this view's onClick.
        imgCancelIcon.setOnClickListener(CancelClickListener(listener, itemData))
    }

    override fun onClick(view: View?) {
        // Throttles repeated taps on the whole card before dispatching.
        blockRapidClicks(this)
        when (view) {
            courseItemCardView -> listener?.onCardPrimary(itemData)
            imgActionBtn -> listener?.onCardPrimary(itemData)
            imgCancelIcon -> listener?.onCardRemove(itemData)
            bookUpdateAvailable -> listener?.onCardSecondary(itemData)
            // Label taps reach the handler only for manage-multimedia items; otherwise they do
            // nothing.
            tvLabel -> {
                if (itemData.isManageMultimediaAccess) {
                    listener?.onManageMultimedia(itemData)
                }
            }
        }
    }
}

/** Cancel icon tap: asks the handler to cancel the item's download. */
private class CancelClickListener(
        private val listener: CardItemHandler?,
        private val itemData: CardItem
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Throttles repeated taps on the tapped icon itself, not on the whole card.
        view?.let { blockRapidClicks(it) }
        listener?.onCardRemove(itemData)
    }
}

/** Gives the book icon its 12:16 width once its height is known, then removes itself. */
private class BookIconLayoutListener : View.OnLayoutChangeListener {
    override fun onLayoutChange(
            view: View, left: Int, top: Int, right: Int, bottom: Int,
            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        // A zero height would give a zero width, so the listener stays registered until a layout
        // reports a nonzero height.
        if (view.height == 0) return
        // Removed before the layout params change, because that change requests another layout
        // that would otherwise call back into this method.
        view.removeOnLayoutChangeListener(this)
        view.layoutParams = view.layoutParams.apply { width = (view.height * 12 / 16f).toInt() }
    }
}
