/*
 * Shows a detail panel for one CardItem: its title, its cover image, a list or grid of detail
 * rows, and a set of action controls whose visibility and text follow the item's state. A fragment
 * is built through newInstance, which copies the item, a close listener, a CardItemHandler and a
 * column count into a new instance. onActivityCreated then fills the fixed parts, calls
 * bindCardItem once with that item, and wires each control's click to a CloseListener or
 * CardItemHandler call that carries the item. Callers can call bindCardItem again with a newer
 * copy of the item to refresh the controls; it does nothing unless the ids match. Views are looked
 * up on demand through requireView, so bindCardItem and updateActionButtons throw if they reach a
 * lookup while the fragment has no view.
 */
package com.dratetia.ada.carditemsview.widget

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.lzyzsd.circleprogress.DonutProgress
import com.dratetia.ada.carditemsview.R
import com.dratetia.ada.carditemsview.adapter.InfoAdapter
import com.dratetia.ada.carditemsview.listener.CardItemHandler
import com.dratetia.ada.carditemsview.model.CardColorScheme
import com.dratetia.ada.carditemsview.model.CardDetail
import com.dratetia.ada.carditemsview.model.CardItem
import com.dratetia.ada.carditemsview.model.CardItemInfo
import com.dratetia.ada.carditemsview.model.CardItemState
import com.dratetia.ada.carditemsview.util.hideViews
import com.dratetia.ada.carditemsview.util.ifNotEmpty
import com.dratetia.ada.carditemsview.util.invisibleViews
import com.dratetia.ada.carditemsview.util.loadImage
import com.dratetia.ada.carditemsview.util.showViews

class CardInfoFragment : Fragment() {

    /**
     * The item shown by this panel, set only by newInstance; every click handler below requires it
     * to be non-null.
     */
    private var cardItem: CardItem? = null
    private var closeListener: CloseListener? = null
    private var cardItemHandler: CardItemHandler? = null
    private var visible = false
    /**
     * Span count of the detail grid on tablets; it is 3 unless newInstance supplies another value.
     */
    private var columnCount: Int = 3

    /**
     * Notified when the user taps the drag-down handle.
     */
    interface CloseListener {
        fun onClose()
    }

    /**
     * Called on an existing instance, but it returns a separate new fragment and leaves the
     * receiver's own fields untouched, so the returned object is the one to add.
     */
    fun newInstance(
        obj: CardItem,
        closeInterface: CloseListener,
        cardItemHandler: CardItemHandler,
        columnCount: Int
    ) = CardInfoFragment().also {
        it.cardItem = obj
        it.closeListener = closeInterface
        it.cardItemHandler = cardItemHandler
        it.columnCount = columnCount
    }

    /**
     * The id check lets a caller push an update for any item and have only the matching panel
     * react. The stored cardItem is not replaced, so the title, the cover and the click handlers
     * keep using the first copy.
     */
    fun bindCardItem(cardItem: CardItem) {
        if (this.cardItem?.id == cardItem.id) {
            val _cardItemInfo = cardItem.cardItemInfo
            // The label gets "..." only when it has visible characters, so "Downloading" becomes
            // "Downloading..." while a blank label is kept as it is.
            var label = cardItem.labelText
            if (!label.isNullOrBlank())
                label += "..."
            // In ACTIVE the steps run in order, and later steps override earlier visibility. The
            // update flag hides the action button that the download-extra step just showed, and
            // the action-icon step after it can show the button again through updateActionButtons.
            when (cardItem.state) {
                CardItemState.ACTIVE -> {
                    invisibleViews(requireView().findViewById(R.id.bookInfoStatus))

                    if (cardItem.isDownloadExtraContent) {
                        hideViews(requireView().findViewById(R.id.progress_layout), requireView().findViewById(R.id.updatingInfo))
                        showViews(
                            requireView().findViewById(R.id.bookInfoActionBtn),
                            requireView().findViewById(R.id.downloadExtraProgressInfo)
                        )
                        requireView().findViewById<TextView>(R.id.downloadExtraProgressInfo).text =
                            label
                    } else {
                        hideViews(requireView().findViewById(R.id.downloadExtraProgressInfo))
                    }

                    if (cardItem.isUpdate) {
                        hideViews(
                            requireView().findViewById(R.id.progress_layout),
                            requireView().findViewById(R.id.bookInfoActionBtn)
                        )
                        showViews(requireView().findViewById(R.id.updatingInfo))
                        requireView().findViewById<TextView>(R.id.updatingInfo).text = label
                    }

                    // This is a three-way choice. An action icon with no progress text gets the
                    // styled buttons. Otherwise, a cancel icon also gets the update-available
                    // button. Otherwise, the text is read as a percentage. When showActionIcon is
                    // true, the text is non-empty and showCancelIcon is false, no branch runs.
                    if (cardItem.showActionIcon && cardItem.actionIconText.isNullOrEmpty()) {
                        updateActionButtons(_cardItemInfo)
                    } else if (cardItem.showCancelIcon) {
                        // For  Update available
                        requireView().findViewById<Button>(R.id.infoBookUpdateAvailable).text =
                            cardItem.contentUpdateTitle
                        showViews(requireView().findViewById<Button>(R.id.infoBookUpdateAvailable))
                        updateActionButtons(
                            _cardItemInfo,
                            cardItem.showCancelIcon
                        )
                    } else if (!cardItem.showActionIcon) {
                        if (!cardItem.actionIconText.isNullOrEmpty()) {
                            try {
                                // The text is parsed as a float percentage. "42.5" sets the donut
                                // to 42.5, and since 42 is not 100 the buttons are hidden and, for
                                // the label "Downloading", "Downloading...42.5%" is shown. At
                                // "100" only the donut changes and the other views keep their
                                // state. Text that is not a number throws NumberFormatException,
                                // which is caught and leaves the views unchanged.
                                val progress =
                                    cardItem.actionIconText?.toFloat() ?: 0f
                                requireView().findViewById<DonutProgress>(R.id.infoProgressView)
                                    .progress = progress
                                if (progress.toInt() != 100) {
                                    hideViews(
                                        requireView().findViewById(R.id.bookInfoActionBtn),
                                        requireView().findViewById(R.id.infoBookUpdateAvailable)
                                    )

                                    // For progress (e.g. Downloading: 50%)
                                    showViews(requireView().findViewById(R.id.progress_layout))
                                    requireView().findViewById<TextView>(R.id.infoProgressTitle).text =
                                        label + cardItem.actionIconText + "%"
                                }
                            } catch (ignored: NumberFormatException) {
                            }
                        } else {
                            updateActionButtons(_cardItemInfo)
                        }
                    }

                    // Each footer button is shown with its label only when its flag is true; a
                    // false flag or a missing CardItemInfo sends it to invisibleViews.
                    setTextOrHide(
                        requireView().findViewById(R.id.bookInfoDeleteButton),
                        _cardItemInfo?.showBottomBtn,
                        _cardItemInfo?.bottomBtnLabel
                    )
                    setTextOrHide(
                        requireView().findViewById(R.id.addMultimediaTextView),
                        _cardItemInfo?.showMultimediaBtn,
                        _cardItemInfo?.multimediaBtnLabel
                    )
                }
                // An inactive item loses the action, progress and updating views and shows
                // actionIconText as a status line instead.
                CardItemState.INACTIVE -> {
                    hideViews(
                        requireView().findViewById<Button>(R.id.bookInfoActionBtn),
                        requireView().findViewById(R.id.progress_layout),
                        requireView().findViewById(R.id.updatingInfo)
                    )
                    cardItem.actionIconText?.length
                    showViews(requireView().findViewById<TextView>(R.id.bookInfoStatus))
                    requireView().findViewById<TextView>(R.id.bookInfoStatus).text =
                        cardItem.actionIconText

                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.view_card_info, container, false)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        Log.e("Test123", "setMenuVisibility : $menuVisible")
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        Log.e("Test123", "setUserVisibleHint : $isVisibleToUser")
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Only an explicit true shows the view and sets its text; null is treated like false.
     */
    private fun setTextOrHide(view: TextView, show: Boolean?, text: String?) =
        if (show == true) {
            showViews(view)
            view.text = text
        } else
            invisibleViews(view)

    /**
     * Runs once the view exists, so requireView works here; it fills the title, detail rows and
     * cover, binds the current state and wires the clicks.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<TextView>(R.id.bookInfoTitle).text = cardItem?.title

        // The detail map is cast to ArrayList<CardDetail> for InfoAdapter, so it must be that type
        // at runtime; without a context the adapter is null and the list stays empty.
        ifNotEmpty(cardItem?.cardItemInfo?.infoMap) {
            val recyclerAdapter = context?.let { context ->
                InfoAdapter(
                    it as ArrayList<CardDetail>,
                    context
                )
            }
            // Devices with the isTablet boolean resource set lay the rows out in columnCount
            // columns; all other devices get a single vertical list.
            if (resources.getBoolean(R.bool.isTablet)) {
                val numberOfColumn = columnCount

                val gridLayoutManager = GridLayoutManager(context, numberOfColumn)
                requireView().findViewById<RecyclerView>(R.id.bookInfoRecyclerView).layoutManager = gridLayoutManager;
            } else {
                val linearLayoutManager = LinearLayoutManager(context)
                requireView().findViewById<RecyclerView>(R.id.bookInfoRecyclerView).layoutManager = linearLayoutManager;
            }

            requireView().findViewById<RecyclerView>(R.id.bookInfoRecyclerView).setNestedScrollingEnabled(true);
            requireView().findViewById<RecyclerView>(R.id.bookInfoRecyclerView).adapter = recyclerAdapter
        }


        // The ids match here, so this call always binds the stored item.
        cardItem?.let {
            bindCardItem(it)
        }

        // Closing only notifies the listener and clears the visible flag; it does not remove the
        // fragment itself.
        requireView().findViewById<ImageView>(R.id.dragDownView).setOnClickListener {
            closeListener?.onClose()
            visible = false
        }

        // Each click forwards the stored item to the handler; a click is ignored while there is no
        // handler.
        requireView().findViewById<Button>(R.id.bookInfoActionBtn).setOnClickListener {
            cardItemHandler?.onCardPrimary(cardItem!!)
        }

        requireView().findViewById<TextView>(R.id.bookInfoDeleteButton).setOnClickListener {
            cardItemHandler?.confirmDelete(cardItem!!)
        }

        requireView().findViewById<ImageView>(R.id.infoImgCancelIcon).setOnClickListener {
            cardItemHandler?.onCardRemove(cardItem!!)
        }

        requireView().findViewById<Button>(R.id.infoBookUpdateAvailable).setOnClickListener {
            cardItemHandler?.onCardSecondary(cardItem!!)
        }

        // The cover loads only when the item has a cover value and the handler exists and returns
        // a media URL for it; the request headers come from the handler for that same URL.
        cardItem?.coverImage?.let { coverImage ->
            val handler = cardItemHandler
            val fullUrl = handler?.getMediaUrl(coverImage)
            if (handler != null && fullUrl != null) {
                requireView().findViewById<ImageView>(R.id.bookInfoCover).loadImage(
                    fullUrl,
                    headers = handler.headers(fullUrl)
                )
            }
        }

        // Sets the same confirm-delete action on the delete button again, replacing the listener
        // set above.
        requireView().findViewById<TextView>(R.id.bookInfoDeleteButton).setOnClickListener {
            cardItemHandler?.confirmDelete(cardItem!!)
        }

        requireView().findViewById<TextView>(R.id.addMultimediaTextView).setOnClickListener {
            cardItemHandler?.onCardOptions(cardItem!!)
        }
    }

    /**
     * Shows the primary action button in place of the progress and updating views and styles it
     * from CardItemInfo; nothing changes when CardItemInfo is null. addCancelIcon decides whether
     * the update-available button is shown as well.
     */
    private fun updateActionButtons(
        _cardItemInfo: CardItemInfo?,
        addCancelIcon: Boolean = false
    ) {
        if (_cardItemInfo != null) {
            showViews(requireView().findViewById<Button>(R.id.bookInfoActionBtn))
            hideViews(requireView().findViewById(R.id.progress_layout), requireView().findViewById(R.id.updatingInfo))
            if (addCancelIcon)
                showViews(requireView().findViewById(R.id.infoBookUpdateAvailable))
            else
                hideViews(requireView().findViewById(R.id.infoBookUpdateAvailable))


            // An empty label leaves the button's previous text in place.
            if (!TextUtils.isEmpty(_cardItemInfo?.navigationBtnLabel)) {
                requireView().findViewById<Button>(R.id.bookInfoActionBtn).text =
                    _cardItemInfo?.navigationBtnLabel
            }
            // The button background must be a GradientDrawable for the cast, and its color is
            // changed in place. Yellow pairs black text with a yellow fill and also hides the
            // download-extra text, blue uses white text on a blue fill, and a null type keeps the
            // current colors. With no attached context, no styling is applied.
            context?.let { context ->
                when (_cardItemInfo?.navigationBtnType) {
                    CardColorScheme.BG_YELLOW -> {
                        val drawable =
                            requireView().findViewById<Button>(R.id.bookInfoActionBtn).background as GradientDrawable
                        requireView().findViewById<Button>(R.id.bookInfoActionBtn)
                            .setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.ada_black_true
                                )
                            )
                        drawable.setColor(
                            ContextCompat.getColor(
                                context,
                                R.color.ada_btn_bg_yellow
                            )
                        )
                        hideViews(requireView().findViewById(R.id.downloadExtraProgressInfo))
                    }
                    CardColorScheme.BG_BLUE -> {
                        val drawable =
                            requireView().findViewById<Button>(R.id.bookInfoActionBtn).background as GradientDrawable
                        requireView().findViewById<Button>(R.id.bookInfoActionBtn)
                            .setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.ada_white_true
                                )
                            )
                        drawable.setColor(
                            ContextCompat.getColor(
                                context,
                                R.color.ada_btn_bg_blue
                            )
                        )
                    }
                    null -> {}
                }
            }
        }
    }

    /**
     * Returns null until newInstance has set an item.
     */
    fun getCardItemId(): String? = cardItem?.id
}
