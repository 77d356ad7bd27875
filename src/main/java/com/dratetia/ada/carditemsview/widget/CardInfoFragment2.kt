/*
 * Shows one card item's details in a dialog and reports user taps back to a CardActionListener.
 * The factory sets the item and listener as plain fields before showing, so onViewCreated
 * dismisses at once when no item is held, for example after the system recreates the fragment with
 * its no-arg constructor. Otherwise it binds the item, reads the resulting action-button label to
 * decide inProgress, and registers click handlers that forward the current cardItem to the
 * listener. bindCardItem can be called again later with an updated copy of the same item to
 * refresh the views. It branches on the item's state and icon flags to choose between action
 * buttons, an update notice and a donut progress view.
 */
package com.dratetia.ada.carditemsview.widget

import android.content.DialogInterface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.lzyzsd.circleprogress.DonutProgress
import com.dratetia.ada.carditemsview.adapter.InfoAdapter
import com.dratetia.ada.carditemsview.listener.CardActionListener
import com.dratetia.ada.carditemsview.mojo.R
import com.dratetia.ada.carditemsview.model.CardColorScheme
import com.dratetia.ada.carditemsview.model.CardDetail
import com.dratetia.ada.carditemsview.model.CardItem
import com.dratetia.ada.carditemsview.model.CardItemInfo
import com.dratetia.ada.carditemsview.model.CardItemState
import com.dratetia.ada.carditemsview.util.hideViews
import com.dratetia.ada.carditemsview.util.ifNotEmpty
import com.dratetia.ada.carditemsview.util.loadImage
import com.dratetia.ada.carditemsview.util.showViews

class CardInfoFragment2 : BaseDialogFragment() {

    companion object Factory {
        /**
         * The item and listener live only in fields, not in a Bundle, so they exist only for this
         * instance.
         */
        fun create(obj: CardItem, actionListener: CardActionListener?): CardInfoFragment2 {
            val fragment = CardInfoFragment2()
            fragment.cardItem = obj
            fragment.actionListener = actionListener
            return fragment
        }

        /**
         * Fragment factory: create and show with the caller's [FragmentManager].
         */
        fun showIn(
            fragmentManager: FragmentManager,
            cardItem: CardItem,
            actionListener: CardActionListener?
        ): CardInfoFragment2 {
            val fragment = create(cardItem, actionListener)
            // The fragment is shown under a fixed tag, so every instance shown through this method
            // uses the same tag.
            fragment.show(fragmentManager, "GlobalCardInfoFragment")
            return fragment
        }
    }

    /**
     * Also acts as the identity key: bindCardItem only accepts an item whose id matches the one
     * held here.
     */
    private var cardItem: CardItem? = null
    private var actionListener: CardActionListener? = null

    /**
     * True when the action button label after the first bind differs from the download string, for
     * example "Open" against "Download". Used by the action-button click to decide whether to
     * dismiss.
     */
    private var inProgress = false

    /**
     * A null or false flag hides the view with INVISIBLE, so it still takes up layout space. True
     * shows it and sets the label, which may be null.
     */
    private fun setTextOrHide(view: TextView, visible: Boolean?, label: String?) {
        if (visible == true) {

            showViews(view)
            view.text = label
        } else {
            view.visibility = View.INVISIBLE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the dialog framework attaches the returned view itself.
        val view = inflater.inflate(R.layout.global_view_card_info, container, false)
        return view

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Guard: if dialog was opened without a valid item, dismiss gracefully
        val initialCardItem = cardItem
        // Without an item, none of the binding or click handlers below can work, so the dialog is
        // closed before any view lookups happen.
        if (initialCardItem == null) {
            dialog?.cancel()
            dismiss()
            return
        }

        // Bind and populate data
        bindCardItem(initialCardItem)
        // Listeners
        val dragView = requireView().findViewById<ImageView>(R.id.dragDownView)
        dragView.setOnClickListener { dismiss() }
        // Read after bindCardItem, so the text reflects any navigationBtnLabel applied by
        // updateActionButtons, or else the layout's default text.
        val btnCtaText = requireView()
            .findViewById<AppCompatButton>(R.id.bookInfoActionBtn)
            .text.toString()

        val downloadLabel = getString(R.string.download)
        // The comparison ignores case, so "DOWNLOAD" and "Download" both leave inProgress false.
        inProgress = !downloadLabel.equals(btnCtaText, ignoreCase = true)


        requireView().findViewById<AppCompatButton>(R.id.bookInfoActionBtn).setOnClickListener {
            val updatingInfo = requireView().findViewById<TextView>(R.id.updatingInfo)
            // Dismisses only when no update notice is visible and the button was not a download.
            // The listener is notified in every case, after any dismiss.
            if (updatingInfo.visibility == View.GONE && inProgress) {
                dismiss()
            }
            // Main action button clicked
            actionListener?.onActionClick(cardItem!!)
        }
        // Delete text clicked
        requireView().findViewById<TextView>(R.id.bookInfoDeleteButton).setOnClickListener {
            // This handler is replaced further down, because a view keeps only the last listener
            // passed to setOnClickListener.
            actionListener?.onDeleteClick(cardItem!!)
        }

        // Cancel icon clicked
        requireView().findViewById<ImageView>(R.id.infoImgCancelIcon).setOnClickListener {
            // Forwards the currently held item, which bindCardItem may have replaced since the
            // dialog opened.
            actionListener?.onCancelClick(cardItem!!)
        }

        // No action on the update-available button
        requireView().findViewById<AppCompatButton>(R.id.infoBookUpdateAvailable)
            .setOnClickListener { }

        // Load cover image with headers from actionListener
        cardItem?.coverImage?.let { relativeImage ->
            val imageUrl: String? = actionListener?.resolveMediaUrl(relativeImage)
            val headerProvider = actionListener

            // The cover loads only when the listener both exists and resolves the relative path to
            // a URL. The same listener then supplies request headers for that exact URL.
            if (headerProvider != null && imageUrl != null) {
                val bookInfoCover = requireView().findViewById<ImageView>(R.id.bookInfoCover)
                bookInfoCover.loadImage(
                    imageUrl,
                    headers = headerProvider.headers(imageUrl)
                )
            }

        }

// Delete text clicked
        requireView().findViewById<TextView>(R.id.bookInfoDeleteButton).setOnClickListener {
            // This registration supersedes the earlier one on the same delete view and makes the
            // same call.
            actionListener?.onDeleteClick(cardItem!!)
        }

// Add multimedia clicked
        requireView().findViewById<TextView>(R.id.addMultimediaTextView).setOnClickListener {
            // Visibility and label of this view are set by setTextOrHide in bindCardItem's ACTIVE
            // branch.
            actionListener?.onMultimediaClick(cardItem!!)
        }
    }

    /**
     * Does nothing when the info is null. Otherwise it shows the action button, hides the progress
     * layout and the updating text, and toggles the update-available button. It then applies the
     * label only when it is non-empty and colours the button by scheme.
     */
    private fun updateActionButtons(c: CardItemInfo?, showUpdateAvailable: Boolean) {
        if (c != null) {
            //Action Button
            showViews(requireView().findViewById<AppCompatButton>(R.id.bookInfoActionBtn))

            hideViews(
                requireView().findViewById<View>(R.id.progress_layout),
                requireView().findViewById<TextView>(R.id.updatingInfo)
            )

            if (showUpdateAvailable) {
                showViews(requireView().findViewById<AppCompatButton>(R.id.infoBookUpdateAvailable))
            } else {
                hideViews(requireView().findViewById<AppCompatButton>(R.id.infoBookUpdateAvailable))
            }

            // ActionBtn label
            if (!TextUtils.isEmpty(c.navigationBtnLabel)) {
                requireView().findViewById<AppCompatButton>(R.id.bookInfoActionBtn).text =
                    c.navigationBtnLabel
            }

            //Bg color
            val navCtx = context
            // Colouring is skipped when the fragment has no context. The casts below require the
            // button background to be a GradientDrawable, otherwise they throw ClassCastException.
            if (navCtx != null) when (c.navigationBtnType) {
                CardColorScheme.BG_YELLOW -> {
                    val bg = requireView().findViewById<AppCompatButton>(R.id.bookInfoActionBtn)
                        .background as android.graphics.drawable.GradientDrawable
                    requireView().findViewById<AppCompatButton>(R.id.bookInfoActionBtn)
                        .setTextColor(ContextCompat.getColor(navCtx, R.color.ada_black_true))
                    bg.setColor(ContextCompat.getColor(navCtx, R.color.ada_btn_bg_yellow))
                    // Only the yellow scheme hides the extra-download text; the blue scheme leaves
                    // its visibility unchanged.
                    hideViews(requireView().findViewById<TextView>(R.id.downloadExtraProgressInfo))
                }
                CardColorScheme.BG_BLUE -> {
                    val bg = requireView().findViewById<AppCompatButton>(R.id.bookInfoActionBtn)
                        .background as GradientDrawable
                    requireView().findViewById<AppCompatButton>(R.id.bookInfoActionBtn)
                        .setTextColor(ContextCompat.getColor(navCtx, R.color.ada_white_true))
                    bg.setColor(ContextCompat.getColor(navCtx, R.color.ada_btn_bg_blue))
                }
                else -> {}
            }
        }

    }


    /**
     * Refresh entry point. It returns without effect when the fragment is not added or when the
     * ids differ. A held null item also blocks binding whenever the new id is non-null, so this
     * method cannot install a first item.
     */
    fun bindCardItem(cardItem: CardItem) {
        if (!isAdded) return

        val existing = this.cardItem
        if (existing?.id != cardItem.id) return


        this.cardItem = cardItem

        // Title
        requireView().findViewById<TextView>(R.id.bookInfoTitle).text = cardItem.title

        // Details
        val c = cardItem.cardItemInfo
        ifNotEmpty(c?.infoMap) { infoList ->
            val adapter = context?.let { InfoAdapter(infoList as ArrayList<CardDetail>, it) }
            // The layout manager and adapter are rebuilt on each bind. The adapter is null when
            // there is no context. The ArrayList cast in the line above throws if infoMap is
            // another list type at runtime.
            val bookInfoLayoutManager = LinearLayoutManager(context)
            val bookInfoRecyclerView = requireView().findViewById<RecyclerView>(R.id.bookInfoRecyclerView)
            bookInfoRecyclerView.layoutManager = bookInfoLayoutManager
            requireView().findViewById<RecyclerView>(R.id.bookInfoRecyclerView).isNestedScrollingEnabled = true
            requireView().findViewById<RecyclerView>(R.id.bookInfoRecyclerView).adapter = adapter
        }

        // Label text, with "..." appended when not blank
        val labelText = when (val scheme = cardItem.labelText) {
            // A null label stays null, "Updating" becomes "Updating...", and a blank " " is kept
            // as it is.
            null -> scheme
            else -> if (!scheme.isBlank()) {
                scheme + "..."
            } else {
                scheme
            }
        }
        // Only ACTIVE and INACTIVE change any views; any other state leaves the previous binding
        // on screen.
        when (cardItem.state) {
            CardItemState.ACTIVE -> {
                //For Active Card
                requireView().findViewById<TextView>(R.id.bookInfoStatus).visibility = View.INVISIBLE
                if (cardItem.isDownloadExtraContent) {
                    hideViews(
                        requireView().findViewById<View>(R.id.progress_layout),
                        requireView().findViewById<TextView>(R.id.updatingInfo)
                    )
                    showViews(
                        requireView().findViewById<AppCompatButton>(R.id.bookInfoActionBtn),
                        requireView().findViewById<TextView>(R.id.downloadExtraProgressInfo)
                    )
                    requireView().findViewById<TextView>(R.id.downloadExtraProgressInfo).text =
                        labelText

                } else {
                    hideViews(requireView().findViewById<TextView>(R.id.downloadExtraProgressInfo))
                }

                // Runs after the extra-content block, so when both flags are set the action button
                // shown there is hidden again here.
                if (cardItem.isUpdate) {
                    hideViews(
                        requireView().findViewById<View>(R.id.progress_layout),
                        requireView().findViewById<AppCompatButton>(R.id.bookInfoActionBtn)
                    )
                    showViews(requireView().findViewById<TextView>(R.id.updatingInfo))
                    requireView().findViewById<TextView>(R.id.updatingInfo).text = labelText
                }

                // Only the first matching branch runs. An action icon with no text gives plain
                // buttons; a cancel icon shows the update-available button; no action icon with
                // text means the text is a progress percentage.
                if ((cardItem.showActionIcon && cardItem.actionIconText.isNullOrEmpty())) {
                    updateActionButtons(c, false)
                } else if (cardItem.showCancelIcon) { //if showCancelIcon true
                    requireView().findViewById<AppCompatButton>(R.id.infoBookUpdateAvailable).text =
                        cardItem.contentUpdateTitle
                    showViews(requireView().findViewById<AppCompatButton>(R.id.infoBookUpdateAvailable))
                    // showCancelIcon is always true here, so updateActionButtons keeps the
                    // update-available button visible.
                    updateActionButtons(c, cardItem.showCancelIcon)
                } else if (!cardItem.showActionIcon && !cardItem.actionIconText.isNullOrEmpty()) {  //set progress bar
                    try {
                        // For "42.5" the donut is set to 42.5; toInt gives 42, which is not 100,
                        // so the progress layout shows labelText followed by "42.5%". For "100" or
                        // "100.7" only the donut value changes. Non-numeric text throws, and the
                        // catch leaves every view as it was.
                        val progress = cardItem.actionIconText?.toFloat() ?: 0f
                        requireView().findViewById<DonutProgress>(R.id.infoProgressView)
                            .setProgress(progress)
                        if (progress.toInt() == 100) {

                        } else {
                            hideViews(
                                requireView().findViewById<AppCompatButton>(R.id.bookInfoActionBtn),
                                requireView().findViewById<AppCompatButton>(R.id.infoBookUpdateAvailable)
                            )
                            showViews(requireView().findViewById<View>(R.id.progress_layout))
                            requireView().findViewById<TextView>(R.id.infoProgressTitle).text =
                                labelText + cardItem.actionIconText + "%"
                        }
                    } catch (_: NumberFormatException) {

                    }
                } else if (!cardItem.showActionIcon) {
                    // Reached when there is no action icon and no text. When the action icon is
                    // shown and text is present, no branch applies and the buttons keep their
                    // previous state.
                    updateActionButtons(c, false)
                }


                val deleteButton = requireView().findViewById<TextView>(R.id.bookInfoDeleteButton)
                // Both bottom texts take their visibility and label from the item's info, and a
                // missing info object hides them.
                setTextOrHide(deleteButton,
                    c?.showBottomBtn, c?.bottomBtnLabel)

                val addMultimediaTextView =
                    requireView().findViewById<TextView>(R.id.addMultimediaTextView)
                setTextOrHide(
                    addMultimediaTextView,
                    c?.showMultimediaBtn,
                    c?.multimediaBtnLabel
                )
            }
            // Inactive items hide every action and progress view and show actionIconText as a
            // status line instead.
            CardItemState.INACTIVE -> {
                //If InActive
                hideViews(
                    requireView().findViewById<AppCompatButton>(R.id.bookInfoActionBtn),
                    requireView().findViewById<View>(R.id.progress_layout),
                    requireView().findViewById<TextView>(R.id.updatingInfo)
                )


                cardItem.actionIconText?.let { str ->
                    if (str.isNotEmpty()) {
                    }
                }
                // The status view is shown even when actionIconText is null or empty.
                showViews(requireView().findViewById<TextView>(R.id.bookInfoStatus))
                requireView().findViewById<TextView>(R.id.bookInfoStatus).text =
                    cardItem.actionIconText
            }
            else -> {}
        }

    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
