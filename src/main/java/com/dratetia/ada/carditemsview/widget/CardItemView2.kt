/*
 * Renders one book card and its read, listen, review and download controls from a CardItem. bind
 * stores the item and listener, sets the data-binding flags, then calls updateCard, which picks
 * one display state from the item's fields: inactive, download offered, update running, download
 * progress, or finished. It then applies or removes the dimmed dismissible overlay. onClick sends
 * each button to the CardActionListener, and the download button cancels or starts depending on
 * downloadPending, which updateCard sets. The info and more icons open a dialog fragment, which
 * later updateCard calls refresh while it stays open.
 */
package com.dratetia.ada.carditemsview.widget

import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.databinding.DataBindingUtil
import com.dratetia.ada.carditemsview.listener.CardActionListener
import com.dratetia.ada.carditemsview.dotsloader.LazyLoader
import com.dratetia.ada.carditemsview.mojo.R
import com.dratetia.ada.carditemsview.mojo.binding.MojoCardItemBindingBase
import com.dratetia.ada.carditemsview.model.CardItem
import com.dratetia.ada.carditemsview.model.CardItemState
import com.dratetia.ada.carditemsview.util.loadImage
import com.dratetia.ada.carditemsview.util.hideViews
import com.dratetia.ada.carditemsview.util.showViews

/**
 * Card item view showing a book with its read/listen/review and download actions.
 */
class CardItemView2 constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) :
        FrameLayout(context, attrs, defStyleAttr), View.OnClickListener
{
    // Inflated with attachToRoot true, so the layout's children become children of this view and
    // the findViewById calls below resolve against them.
    private val binding: MojoCardItemBindingBase =
            DataBindingUtil.inflate<MojoCardItemBindingBase>(LayoutInflater.from(context),
                                                             R.layout.mojo_card_item, this, true)
    // Captured at construction so the non-dismissible path can restore it after the dismissible
    // path swapped in the inactive drawable; it relies on binding being initialised first, since
    // declaration order is initialisation order.
    private val downloadBtnBackground = findViewById<Button>(R.id.downloadBtn).background
    private lateinit var itemData: CardItem
    private var cardActions: CardActionListener? = null
    // Set when the user cancels a pending download; while true, progress values below 100 no
    // longer switch the card back to the downloading look.
    private var downloadRequested = false
    // True only while the card shows the download spinner; it decides whether a download-button
    // click cancels or starts.
    private var downloadPending = false
    // Dialog opened from this card, or null once dismissed; updateCard pushes fresh item data into
    // it.
    private var infoFragment: BaseDialogFragment? = null

    private fun invokeEmptyHook() {}

    // INVISIBLE rather than GONE keeps the buttons' space in the layout, so the card does not
    // shift between states.
    private fun hideActionButtons() {
        findViewById<RadioGroup>(R.id.bookActionGroup).visibility = View.INVISIBLE
        findViewById<Button>(R.id.continueBtn).visibility = View.INVISIBLE
    }

    // Selected cards show the read/listen/review group, others a single continue button. The
    // button reads "continue" when the navigation label is null or equals the continue resource
    // text, otherwise "begin".
    private fun updateButtons(cardItem: CardItem) {
        hideActionButtons()
        if (binding.getSelected() == true) {
            findViewById<RadioGroup>(R.id.bookActionGroup).visibility = View.VISIBLE
        } else {
            findViewById<Button>(R.id.continueBtn).visibility = View.VISIBLE
            val navigationText = itemData.cardItemInfo?.navigationBtnLabel
            if (navigationText == null || navigationText == context.getString(R.string.ada_continue_button_text)) {
                findViewById<Button>(R.id.continueBtn).text = context.getString(R.string.continue_text)
            } else {
                findViewById<Button>(R.id.continueBtn).text = context.getString(R.string.begin_text)
            }
        }

        hideViews(findViewById<View>(R.id.ivDownloading))
        // Matching is a case-insensitive substring test on lastActivity, so a value like
        // "AudioBook" checks only the listen button, and a null lastActivity leaves all three
        // unchecked.
        findViewById<RadioButton>(R.id.readBtn).isChecked =
                cardItem.lastActivity?.contains("read", true) == true
        findViewById<RadioButton>(R.id.listenBtn).isChecked =
                cardItem.lastActivity?.contains("audio", true) == true
        findViewById<RadioButton>(R.id.reviewBtn).isChecked =
                cardItem.lastActivity?.contains("study", true) == true
    }

    private fun updateCard(inactive: Boolean, dismissible: Boolean) {
        // Cleared first so that only the branches that actually show the spinner leave it true.
        downloadPending = false
        // An empty title keeps whatever text the view already had.
        if (!TextUtils.isEmpty(itemData.title)) {
            findViewById<TextView>(R.id.tvTitle).text = itemData.title
        }
        val coverImageUrl = itemData.coverImage
        if (coverImageUrl != null) {
            // Without a listener, or when the resolver yields null, the raw cover URL is loaded.
            val modifiedUrl = cardActions?.resolveMediaUrl(coverImageUrl) ?: coverImageUrl
            findViewById<ImageView>(R.id.bookCover)?.let {
                it.loadImage(modifiedUrl, largeSize = true,
                                      headers = cardActions?.headers(modifiedUrl),
                                      placeholder = R.drawable.ada_book_placeholder)
            }
        }
        findViewById<RadioButton>(R.id.listenBtn).visibility =
                if (itemData.showAudioButton) View.VISIBLE
                else View.GONE
        findViewById<RadioButton>(R.id.reviewBtn).visibility =
                if (itemData.showStudyButton) View.VISIBLE
                else View.GONE
        // singleOrNull gives null when no entry, or more than one entry, has the course title, so
        // duplicates produce an empty course title.
        val courseTitle =
                itemData.cardItemInfo?.infoMap?.singleOrNull { it.title == context.getString(R.string.course_titile) }?.value
                ?: ""

        // inactive is true for every state other than ACTIVE; all action controls are hidden and
        // the expired text falls back to the title_expired resource when actionIconText is empty.
        when {
            inactive -> {
                findViewById<TextView>(R.id.tvTitle).setTextColor(
                        ContextCompat.getColor(context, R.color.mojo_card_inactive_text_color))
                findViewById<Button>(R.id.downloadBtn).visibility = View.GONE
                findViewById<LazyLoader>(R.id.ivDownloading).visibility = View.GONE
                findViewById<RadioGroup>(R.id.bookActionGroup).visibility = View.GONE
                findViewById<Button>(R.id.continueBtn).visibility = View.GONE
                findViewById<TextView>(R.id.tvTitleExpired).text =
                        if (itemData.actionIconText.isNullOrEmpty()) resources.getString(R.string.title_expired)
                        else itemData.actionIconText
                findViewById<TextView>(R.id.tvDesc).text = courseTitle
            }
            else -> {
                // The cast follows the showButtons flag, matching the fragment type
                // showInfoFragment created under that flag.
                infoFragment?.let {
                    if (binding.getShowButtons() == true) {
                        downloadRequested = false
                        (it as CardInfoFragment2).bindCardItem(itemData)
                    } else {
                        (it as MojoCardInfoFragment).updateDeleteButton(itemData)
                    }
                }
                // Checked in order: download offered, update running, numeric progress in
                // actionIconText, and otherwise finished.
                if (itemData.showActionIcon) {
                    findViewById<Button>(R.id.downloadBtn).visibility = View.VISIBLE
                    findViewById<Button>(R.id.downloadBtn).text = resources
                            .getString(R.string.download)
                    hideViews(findViewById<View>(R.id.ivDownloading))
                    hideActionButtons()
                    setDescription(resources.getString(R.string.download_hint), courseTitle)
                } else if (itemData.isUpdate) {
                    // The button is shown with blank text over the spinner, and downloadPending
                    // makes a click on it cancel.
                    downloadPending = true
                    showViews(findViewById<View>(R.id.ivDownloading))
                    findViewById<Button>(R.id.downloadBtn).visibility = View.VISIBLE
                    findViewById<Button>(R.id.downloadBtn).text = ""
                    findViewById<TextView>(R.id.tvDesc).text = "${itemData.labelText}..."
                    hideActionButtons()
                } else if (!itemData.actionIconText.isNullOrEmpty()) {
                    try {
                        // Only digit-only text reaches toFloat; for example "45" becomes progress
                        // 45, while "45.5" or a label goes to the catch block, which just shows
                        // the download button.
                        if (itemData.actionIconText != null
                                && !TextUtils.isDigitsOnly(itemData.actionIconText))
                        {
                            // Non-numeric action text such as "45.5" or a label is handled like
                            // any other unparsable value.
                            throw NumberFormatException(itemData.actionIconText)
                        }
                        val progress = (itemData.actionIconText?.toFloat() ?: 0F).toInt()

                        // Exactly 100 counts as complete; for example "100" shows the action
                        // buttons and the completed description.
                        if (progress == 100) {
                            updateButtons(itemData)
                            hideViews(findViewById<View>(R.id.ivDownloading))
                            findViewById<Button>(R.id.downloadBtn).visibility = View.INVISIBLE
                            findViewById<Button>(R.id.downloadBtn).text = resources
                                    .getString(R.string.download)
                            setDescription(resources.getString(R.string.download_completed),
                                           courseTitle)
                        } else if (!downloadRequested) {
                            downloadPending = true
                            showViews(findViewById<View>(R.id.ivDownloading))
                            findViewById<Button>(R.id.downloadBtn).visibility = View.VISIBLE
                            findViewById<Button>(R.id.downloadBtn).text = ""
                            findViewById<TextView>(R.id.tvDesc).text = resources
                                    .getString(R.string.downloading_etext) + "..." +
                                    "${itemData.actionIconText}%"
                            hideActionButtons()
                        }
                    } catch (nfe: NumberFormatException) {
                        // Unparsable progress text leaves the description untouched and only
                        // offers the download button.
                        findViewById<Button>(R.id.downloadBtn).visibility = View.VISIBLE
                        hideActionButtons()
                    }
                } else {
                    // Finished downloads keep the button's space but hide it, and the description
                    // falls back to download_completed when lastLocationLabel is null.
                    findViewById<Button>(R.id.downloadBtn).visibility = View.INVISIBLE
                    val labelText = itemData.lastLocationLabel
                                    ?: resources.getString(R.string.download_completed)
                    setDescription(labelText, courseTitle)
                    updateButtons(itemData)
                }
            }
        }

        // Dismissible cards clear all radio checks, use the inactive button drawable, drop to half
        // opacity and let the overlay route taps to the paused-subscription alert.
        if (dismissible) {
            findViewById<RadioButton>(R.id.readBtn).isChecked = false
            findViewById<RadioButton>(R.id.listenBtn).isChecked = false
            findViewById<RadioButton>(R.id.reviewBtn).isChecked = false
            findViewById<Button>(R.id.downloadBtn).background = ContextCompat
                    .getDrawable(context, R.drawable.mojo_btn_inactive_bg)
            findViewById<ImageView>(R.id.bookShelfOverlay).setOnClickListener {
                cardActions?.showPausedSubscriptionAlert()
            }
            findViewById<CardView>(R.id.mojoCardView).alpha = 0.5F
            showViews(findViewById<View>(R.id.bookShelfOverlay))
        } else {
            // Restores the background saved at construction, since bind can be called again on a
            // view previously bound as dismissible.
            findViewById<Button>(R.id.downloadBtn).background = downloadBtnBackground
            findViewById<CardView>(R.id.mojoCardView).alpha = 1F
            hideViews(findViewById<View>(R.id.bookShelfOverlay))
        }
    }

    private fun setClickListeners() {
        findViewById<RadioButton>(R.id.readBtn).setOnClickListener(this)
        findViewById<RadioButton>(R.id.listenBtn).setOnClickListener(this)
        findViewById<RadioButton>(R.id.reviewBtn).setOnClickListener(this)
        findViewById<Button>(R.id.downloadBtn).setOnClickListener(this)
        findViewById<Button>(R.id.continueBtn).setOnClickListener(this)
        findViewById<ImageView>(R.id.infoIcon).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivMore).setOnClickListener(this)
    }

    // The context must be an AppCompatActivity for the cast to succeed; the fragment type depends
    // on the showButtons flag.
    private fun showInfoFragment(cardItem: CardItem) {
        val context = context
        infoFragment = when (binding.getShowButtons()) {
            true -> (context as AppCompatActivity).let {
                CardInfoFragment2.showIn(
                        it.supportFragmentManager, cardItem, cardActions)
            }
            else -> (context as AppCompatActivity).let {
                MojoCardInfoFragment.show(
                        it.supportFragmentManager, cardItem, cardActions)
            }
        }
        // Clearing the reference on dismiss stops updateCard from pushing data into a closed
        // dialog.
        infoFragment?.setOnDismissListener(DialogInterface.OnDismissListener { infoFragment = null })
    }

    /**
     * Populate card contents.
     *
     * @param itemData Card item data instance.
     * @param cardActions Card action handler.
     * @param selected Whether the card is shown as selected.
     * @param dismissible Whether the card is dimmed and covered by the bookshelf overlay.
     */
    fun bind(itemData: CardItem, cardActions: CardActionListener?,
             selected: Boolean = true, dismissible: Boolean = false,
             showControls: Boolean = false)
    {
        // The flags are set before updateCard because updateButtons and setDescription read the
        // selected flag, and itemData is assigned before updateCard reads it.
        binding.setSelected(selected)
        binding.setShowButtons(showControls)
        binding.setDarkMode(itemData.state != CardItemState.ACTIVE)
        this.itemData = itemData
        this.cardActions = cardActions
        invokeEmptyHook()
        updateCard(itemData.state != CardItemState.ACTIVE, dismissible)
        // Listeners are attached only here, after itemData is set, so onClick never reads the
        // lateinit field before bind.
        setClickListeners()
    }

    // On selected cards the text is parsed as legacy-mode HTML; unselected cards ignore str and
    // show the course title.
    fun setDescription(str: String, courseTitle: String) {
        if (binding.getSelected() == true) {
            findViewById<TextView>(R.id.tvDesc).text = HtmlCompat.fromHtml(str, HtmlCompat.FROM_HTML_MODE_LEGACY)
        } else {
            findViewById<TextView>(R.id.tvDesc).text = courseTitle
        }
    }

    // The view is compared by identity with each child; read and continue both trigger
    // onReadClick.
    override fun onClick(v: View?) {
        when {
            v == findViewById<View>(R.id.readBtn) -> cardActions?.onReadClick(itemData)
            v == findViewById<View>(R.id.continueBtn) -> cardActions?.onReadClick(itemData)
            v == findViewById<View>(R.id.listenBtn) -> cardActions?.onListenClick(itemData)
            v == findViewById<View>(R.id.reviewBtn) -> cardActions?.onStudyClick(itemData)
            // Cancelling sets downloadRequested so later partial progress does not restore the
            // spinner, while starting a download clears it.
            v == findViewById<View>(R.id.downloadBtn) -> if (downloadPending) {
                downloadPending = false
                cardActions?.onCancelClick(itemData)
                downloadRequested = true
            } else {
                downloadRequested = false
                cardActions?.onActionClick(itemData)
            }
            v == findViewById<View>(R.id.ivMore) || v == findViewById<View>(R.id.infoIcon) -> showInfoFragment(
                    itemData)
        }
    }
}
