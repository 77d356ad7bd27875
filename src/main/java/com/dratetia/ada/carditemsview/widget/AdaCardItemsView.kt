/*
 * Shows a shelf of card items as a list (a grid on tablets) split into active and not-active
 * sections, an inline detail layout when exactly one item exists, an empty state, a search box,
 * pull-to-refresh and a bottom sheet that pages through item details. configure must run first,
 * because it sets the lateinit localization that later methods read; it then lays out the list and
 * sets up the bottom sheet. bindCardItems replaces the data later. A submitted search goes through
 * getFilter: performFiltering stores searchText and rebuilds the sectioned rows with
 * buildShelfItems, and publishResults passes them to updateShelfList. User actions are forwarded
 * to the CardItemHandler presenter.
 */
package com.dratetia.ada.carditemsview.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.URLSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Filter
import android.widget.Filterable
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.dratetia.ada.carditemsview.R
import com.dratetia.ada.carditemsview.adapter.CardItemsAdapter
import com.dratetia.ada.carditemsview.adapter.InfoAdapter
import com.dratetia.ada.carditemsview.listener.CardItemHandler
import com.dratetia.ada.carditemsview.util.hideKeyboard
import com.dratetia.ada.carditemsview.util.hideViews
import com.dratetia.ada.carditemsview.util.ifNotEmpty
import com.dratetia.ada.carditemsview.util.invisibleViews
import com.dratetia.ada.carditemsview.util.loadImage
import com.dratetia.ada.carditemsview.util.makeLinkClickable
import com.dratetia.ada.carditemsview.util.showViews
import com.dratetia.ada.carditemsview.model.CardColorScheme
import com.dratetia.ada.carditemsview.model.CardDetail
import com.dratetia.ada.carditemsview.model.CardItem
import com.dratetia.ada.carditemsview.model.CardItemInfo
import com.dratetia.ada.carditemsview.model.CardItemLocalization
import com.dratetia.ada.carditemsview.model.CardItemPlaceholder
import com.dratetia.ada.carditemsview.model.CardItemState
import com.dratetia.ada.carditemsview.model.CardItemsMarker
import com.dratetia.ada.carditemsview.model.CustomData
import com.dratetia.ada.carditemsview.model.CustomItemType
import com.dratetia.ada.carditemsview.util.WrapperGridLayoutManager
import com.dratetia.ada.carditemsview.util.WrapperLinearLayoutManager
import kotlinx.android.synthetic.main.view_cardshelf_main.view.*

class AdaCardItemsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs),
    CardInfoFragment.CloseListener,
    CardItemsAdapter.CardInfoHandler ,
    SwipeRefreshLayout.OnRefreshListener, Filterable
     {

    // Created on the first multi-item bind in setAdapterData and reused after that through
    // updateCardItems, so its constructor flags (allowEdit, localization) are fixed at that first
    // creation.
    private var shelfAdapter: CardItemsAdapter? = null
    // Every user action is forwarded here through safe calls, so clicks do nothing while it is
    // null.
    private var presenter: CardItemHandler? = null
    // Set by bindCardInfo. In single-item mode, updateCardStatus and findCardItem work on this
    // item instead of going through the adapter.
    private var selectedCardItem: CardItem?= null
    private var allowEdit: Boolean = false
    private var pullToRefresh: Boolean = false
    private var showAccountView: Boolean = false
    private var showSubmitReview: Boolean = false
    // Assigned only in configure, so calling bindCardItems, updateCustomMessage or
    // updateCardListVisibility before configure throws UninitializedPropertyAccessException.
    private lateinit var localization: CardItemLocalization
    // Set to true by onInfoClicked and by the sheet callback on STATE_EXPANDED. Any other sheet
    // state, onClose or dismissCardInfo sets it to false. updateCardItem uses it to decide whether
    // the pager or the shelf gets the update.
    private var cardInfoShown: Boolean = false
    // True only while the bound list holds exactly one item; chosen in updateCardListVisibility.
    private var singleBookMode: Boolean = false
    private var fragmentManager: FragmentManager? = null
    // Rebuilt on each onInfoClicked. It stays null if fragmentManager or presenter is null.
    private var pagerAdapter: CardItemsPagerAdapter? = null
    private var tablet: Boolean = false
    private var messageExpanded = false
    // Behaviour attached to cardInfoViewHolder in setupBottomSheet; null until configure has run.
    private var bottomSheet: BottomSheetBehavior<FrameLayout>? = null


    init {
        // Attaches the layout to this view so the synthetic view references below resolve against
        // it.
        LayoutInflater.from(context).inflate(R.layout.view_cardshelf_main, this, true)

        // Smooth scroller that snaps to the start of the target item
        val smoothScroller = object : LinearSmoothScroller(context) {
            override fun getVerticalSnapPreference(): Int {
                return SNAP_TO_START
            }
        }

        // Pull gestures reach onRefresh, which forwards them to the presenter.
        swipeRefreshView.setOnRefreshListener(this)
        swipeRefreshView.setColorScheme(
            android.R.color.holo_blue_bright,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light,
            android.R.color.holo_red_light
        )
    }

    // Full unfiltered list. Searches always filter from here, so a new query never narrows an
    // earlier result.
    private var cardItems = ArrayList<CardItem>()

    // Last submitted query. buildShelfItems treats a blank query as no filter, but its
    // empty-active check uses TextUtils.isEmpty, so a query of only spaces keeps every item yet
    // drops the active header when there are no active items.
    private var searchText = ""
    // Refilled by buildShelfItems with every entry of cardItems, not the search result, so its
    // size is the total item count. That count gates the search box and the grid layout.
    private var filteredItems: MutableList<CardItemsMarker> = ArrayList()

    // Receives the rows built by buildShelfItems, via publishResults on the UI thread.
    private fun updateShelfList(
        constraint: CharSequence?,
        results: Any
    ) {
        val items = results as ArrayList<CardItemsMarker>
        // Zero rows happens only when a non-empty query matches nothing. With no query,
        // buildShelfItems still adds an active header and an empty row, so the list stays visible.
        if(items.size == 0 ){
            shelfListView.visibility = View.GONE
            setEmptySearchVisible(true)
        }else {
            shelfListView.visibility = View.VISIBLE
            setEmptySearchVisible(false)
        }

        if (allowEdit) {
            constraint?.length
        }

        // Turns off change animations so swapped rows are not cross-faded. The cast throws if the
        // RecyclerView's animator is not a SimpleItemAnimator.
        val itemAnimator = (shelfListView.itemAnimator as SimpleItemAnimator)
        itemAnimator.supportsChangeAnimations = false
        shelfAdapter?.notifyFilterChanged(true)
        shelfAdapter?.updateCardItems(items)
    }

    private fun setupBottomSheet() {
        // Starts hidden with zero peek height, so nothing of the sheet shows until showCardInfo
        // expands it.
        bottomSheet = BottomSheetBehavior.from(cardInfoViewHolder)
        bottomSheet?.state = BottomSheetBehavior.STATE_HIDDEN

        // Configure the bottom sheet properties
        bottomSheet?.peekHeight = 0
        bottomSheet?.isHideable = true

        // Add bottom sheet callbacks
        bottomSheet?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Only the fully expanded state counts as shown; dragging or settling clears the
                // flag.
                cardInfoShown = newState == BottomSheetBehavior.STATE_EXPANDED
                // With a peek height of 0 a collapsed sheet is off screen, so the dim background
                // is removed with it.
                if ((newState == BottomSheetBehavior.STATE_COLLAPSED) && (newState != BottomSheetBehavior.STATE_DRAGGING)) {
                    transparentBackground.visibility = View.GONE
                    this@AdaCardItemsView.bottomSheet?.state = BottomSheetBehavior.STATE_COLLAPSED
                } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    // Restores the dim background when the sheet is expanded by a drag rather than
                    // by showCardInfo.
                    transparentBackground.visibility = View.VISIBLE
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
    }

    // Runs after buildShelfItems so filteredItems holds the current count. With 1 item,
    // pull-to-refresh is stopped and disabled whatever configure asked for. The search box is
    // hidden on tablets only; on phones its visibility is left as it was.
    private fun setupSearchView() {
        val minBookForSearch = 2

        if (filteredItems.size >= minBookForSearch) {
            bookSearchView.visibility = View.VISIBLE
        } else {
            swipeRefreshView.isRefreshing = false
            swipeRefreshView.isEnabled = false
            if (tablet) {
                bookSearchView.visibility = View.GONE
            }
        }

        if (bookSearchView != null && bookSearchView is SearchView) {
            bookSearchView.clearFocus()
        }

        // Filtering runs only on submit; typing alone changes nothing. Returning false leaves the
        // SearchView's default submit handling in place.
        bookSearchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(s: String): Boolean {
                performSearch(s)
                return false
            }

            override fun onQueryTextChange(s: String): Boolean {
                return false
            }
        })
    }

    // Called from bindCardItems; shows or hides the expandable message block and wires its
    // see-more toggle.
    private fun updateCustomMessage(showCustomMsg: Boolean) {
        if (showCustomMsg) {
            customMsgItalyLayout?.visibility = View.VISIBLE
            customMsgItalyTextView?.text = localization.customMessageItaly

            seeMoreTextView?.text = localization.showMoreBtnLabel
            seeMoreTextView?.setOnClickListener {
                // The toggle animates the TextView's maxLines property between 1 and 30 over 100
                // ms and swaps the button label to match. messageExpanded keeps the current state
                // between clicks.
                if (!messageExpanded) {
                    messageExpanded = true
                    ObjectAnimator.ofInt(customMsgItalyTextView, "maxLines", 30).setDuration(100).start()
                    seeMoreTextView?.text = localization.showLessBtnLabel

                } else {
                    messageExpanded = false
                    ObjectAnimator.ofInt(customMsgItalyTextView, "maxLines", 1).setDuration(100).start()
                    seeMoreTextView?.text = localization.showMoreBtnLabel
                }
           }
        } else {
            customMsgItalyLayout?.visibility = View.GONE
        }
    }


    // Fills the inline detail layout used in single-item mode. It records the item as selected and
    // binds every button to the presenter with that item captured.
    private fun bindCardInfo(cardItem: CardItem ) {
        selectedCardItem = cardItem
        bookInfoActionBtn.setOnClickListener { presenter?.onCardPrimary(cardItem) }
        dragDownView.visibility = View.INVISIBLE
        bookInformation.visibility = View.INVISIBLE
        val coverImage = cardItem.coverImage
        if (coverImage != null){
            // The presenter may map the stored cover value to a full URL; without a presenter the
            // raw value is used. Request headers are computed for the final URL.
            val coverImageUrl: String = presenter?.getMediaUrl(coverImage) ?: coverImage
            bookInfoCover.loadImage(
                coverImageUrl,
                imgUrl = cardItem.thumbnailImage,
                headers = presenter?.headers(coverImageUrl)
            )
        }
        addMultimediaTextView.setOnClickListener { presenter?.onCardOptions(cardItem) }
        bookInfoDeleteButton.setOnClickListener { presenter?.confirmDelete(cardItem) }
        infoImgCancelIcon.setOnClickListener { presenter?.onCardRemove(cardItem) }
        infoBookUpdateAvailable.setOnClickListener { presenter?.onCardSecondary(cardItem) }
        bookInfoTitle.setText(cardItem.title)
        val infoMap = cardItem.cardItemInfo?.infoMap
        if (infoMap != null) {
            // The subtitle is set only when the first info entry is titled "Author"; otherwise any
            // earlier subtitle text stays.
            ifNotEmpty(infoMap) { cardInfo ->
                if (cardInfo[0].title  == "Author") {
                    bookInfoSubTitle.text = cardItem.cardItemInfo?.infoMap?.get(0)?.value
                }
            }
        }
        // Tablets show info rows in a 3-column grid. Phones use a list whose divider is added only
        // once, because bindCardInfo can run again on the same RecyclerView.
        if(context!!.resources.getBoolean(R.bool.isTablet)) {
            bookInfoRecyclerView.layoutManager = GridLayoutManager(context, 3)
        } else {
            val linearLayoutManager:LinearLayoutManager = LinearLayoutManager(context)
            val dividerItemDecoration:DividerItemDecoration = DividerItemDecoration(context, linearLayoutManager.orientation)
            if(bookInfoRecyclerView.itemDecorationCount == 0){
                bookInfoRecyclerView.addItemDecoration(dividerItemDecoration)
            }
            bookInfoRecyclerView.layoutManager = linearLayoutManager
        }
        bookInfoRecyclerView.isNestedScrollingEnabled = true
        // The adapter is replaced only for a non-empty info list, so an item without info keeps
        // the previous item's rows. The cast throws if the list is not an ArrayList.
        ifNotEmpty(cardItem.cardItemInfo?.infoMap) { cardInfo ->
            bookInfoRecyclerView.adapter = InfoAdapter(cardInfo as ArrayList<CardDetail>, context)
        }

        updateActionButtons(cardItem)
    }

    private fun hideCardInfo() {
        // Collapses the sheet first so the callback clears the dim background and cardInfoShown.
        bottomSheet?.state = BottomSheetBehavior.STATE_COLLAPSED
        cardInfoViewHolder.visibility = View.GONE
        transparentBackground.visibility = View.GONE


    }

    private fun showCardInfo() {
        // The holder must be visible before the sheet is expanded, or the expansion is not seen.
        cardInfoViewHolder.visibility = View.VISIBLE
        bottomSheet?.state = BottomSheetBehavior.STATE_EXPANDED
        transparentBackground.visibility = View.VISIBLE
    }

    private fun setTextVisibility(
        textView: TextView,
        shouldShow: Boolean?,
        text: String?
    ) {
        // A null flag counts as false, so missing info hides the view.
        if (shouldShow == true) {
            showViews(textView)
            textView.text = text
        } else {
            hideViews(textView)
        }
    }

    // Picks which of the action button, the update label and the progress layout is visible. The
    // branch order matters because the conditions overlap.
    private fun updateActionButtons(cardItem: CardItem ) {

        val info = cardItem.cardItemInfo

        when(cardItem.state) {
            CardItemState.ACTIVE -> {
                // An action icon with no text shows the normal navigation button.
                if (cardItem.showActionIcon && cardItem.actionIconText.isNullOrEmpty()) {
                    updateActionButton(info)
                }
                else if (cardItem.showCancelIcon) {
                    // A cancel icon replaces the action button with the content-update label.
                    infoBookUpdateAvailable.text = cardItem.contentUpdateTitle
                    showViews(infoBookUpdateAvailable)
                    hideViews(bookInfoActionBtn)
                } else if (!cardItem.showActionIcon && !cardItem.actionIconText.isNullOrEmpty()) {
                    try {
                        val progress = if (cardItem.actionIconText != null) cardItem.actionIconText!!
                            .toFloat() else 0f
                        infoProgressView.setProgress(progress)
                        if (progress.toInt() != 100) {
                            hideViews(bookInfoActionBtn)
                            showViews(progress_layout)
                            infoProgressTitle!!.text = cardItem.labelText + "..." + cardItem.actionIconText + "%"
                        } else {
                            hideViews(progress_layout, infoBookUpdateAvailable)
                        }
                    } catch (e: NumberFormatException) {

                    }
                } else if (!cardItem.showActionIcon) {
                    // No icon and no text falls back to the navigation button.
                    updateActionButton(info)
                }
                // The delete and multimedia buttons follow the info flags for active items only.
                setTextVisibility(
                    bookInfoDeleteButton,
                    info?.showBottomBtn,
                    info?.bottomBtnLabel
                )
                setTextVisibility(
                    addMultimediaTextView,
                    info?.showMultimediaBtn,
                    info?.multimediaBtnLabel
                )
            }
            CardItemState.INACTIVE ->
                 invisibleViews(bookInfoActionBtn, progress_layout)
        }
    }


    // Central layout switch. A null list hides the whole refresh container, an empty list shows
    // the empty state, one item uses the inline detail layout, and more items use the
    // RecyclerView.
    private fun updateCardListVisibility(cardItemList: ArrayList<CardItem>?) {

        shelfTitle?.setText(localization.shelfTitle)
        swipeRefreshView.visibility = View.VISIBLE
        // Disabled when configure did not ask for pull-to-refresh; nothing here turns it back on.
        if (!pullToRefresh) {
            swipeRefreshView.isEnabled = false
            swipeRefreshView.isRefreshing = false
        }
        if (cardItemList == null) {
            swipeRefreshView.visibility = View.GONE
        } else if (cardItemList.isEmpty()) {

            swipeRefreshView.visibility = View.VISIBLE
            noBooks.visibility = View.VISIBLE

            // The description is rendered from an HTML string resource. Both empty-state texts
            // forward clicks to the presenter.
            noBooks!!.findViewById<TextView>(R.id.descEmpty).text =
                Html.fromHtml(context.resources.getString(R.string.book_shelf_empty_desc))
            noBooks!!.findViewById<TextView>(R.id.descEmpty).setOnClickListener { presenter?.showNoActiveBooksDialog() }
            noBooks!!.findViewById<TextView>(R.id.emptySubTitle).setOnClickListener { presenter?.openItalianHelp() }

            bookSearchView.visibility = View.GONE
            singleBook.visibility = View.GONE
            shelfListView.visibility = View.GONE

        } else {
            swipeRefreshView.visibility = View.VISIBLE
            singleBookMode = false
            noBooks.visibility = View.GONE
            if (cardItemList.size  > 1) {

                // Reads filteredItems before setAdapterData rebuilds it, so this uses the previous
                // count. setupSearchView, called inside setAdapterData, then applies the new
                // count.
                bookSearchView?.visibility = if (filteredItems.size  >=2)View.VISIBLE else View.GONE
                setAdapterData(cardItemList)
                shelfListView.visibility = View.VISIBLE
                singleBook.visibility = View.GONE
            } else {
                // Exactly one item: the list and search box are hidden, and the item's
                // actionIconText is shown as its status.
                singleBookMode = true
                singleBook.visibility = View.VISIBLE
                bookSearchView.visibility = View.GONE
                shelfListView.visibility = View.GONE
                showViews(bookInfoStatus)
                bookInfoStatus!!.text = cardItemList[0].actionIconText
                bindCardInfo(cardItemList[0])
            }
        }

    }

    private fun updateActionButton(info: CardItemInfo?) {
        // A null info leaves every view unchanged.
        if (info != null) {
            showViews(bookInfoActionBtn)
            hideViews(progress_layout,infoBookUpdateAvailable )
            // An empty label keeps whatever text the button already has.
            if (!TextUtils.isEmpty(info.navigationBtnLabel)) {
                bookInfoActionBtn.text = info.navigationBtnLabel
            }
            // Recolours the button's own background; this throws ClassCastException unless the
            // background is a GradientDrawable. A null type keeps the current colours.
            when (info.navigationBtnType) {
                CardColorScheme.BG_YELLOW -> {

                    bookInfoActionBtn.background as GradientDrawable
                    bookInfoActionBtn!!.setTextColor(ContextCompat.getColor(context, R.color.ada_black_true))
                    (bookInfoActionBtn.background as GradientDrawable).setColor(ContextCompat.getColor(context,
                        R.color.ada_btn_bg_yellow
                    ))
                }
                CardColorScheme.BG_BLUE -> {
                    bookInfoActionBtn.background as GradientDrawable
                    bookInfoActionBtn!!.setTextColor(ContextCompat.getColor(context, R.color.ada_white_true))
                    val drawable = (bookInfoActionBtn.background as GradientDrawable)
                    drawable.setColor(ContextCompat.getColor(context,
                        R.color.ada_btn_bg_blue
                    ))
                }
                null -> {}
            }
        }
    }

    private fun resetShelfAdapter() {
        // Clears only when an adapter is attached to the list.
        if (shelfListView.adapter != null) {
            shelfAdapter?.clearItems()
        }
    }

    // The showAccountView flag sets visibility first, but userAuth then decides it: non-empty text
    // shows the account label and hides the avatar, otherwise the avatar icon shows instead.
    private fun setAccountViewData(userAuth: String?) {

        accountView.visibility = if (showAccountView) View.VISIBLE else View.GONE
        setSubmitReviewVisible(showSubmitReview)

        if(!userAuth.isNullOrEmpty()){
            showViews(accountView)
            accountView.text = userAuth
            hideViews(avatar_icon)
        }
        else{
            hideViews(accountView)
            showViews(avatar_icon)
            avatar_icon.setBackgroundResource(R.drawable.ic_avatar_account_icon)
        }
        // The account label and the avatar both close the keyboard and open the same presenter
        // action.
        accountView.setOnClickListener {
            hideKeyboard(this)
            presenter?.onAccountClick()
        }
        avatar_icon.setOnClickListener {
            hideKeyboard(this)
            presenter?.onAccountClick()
        }
        submitReviewBtn.setOnClickListener {
            presenter?.onSubmitReview()
        }
    }

    // The order matters: clear old rows, rebuild rows (which refreshes filteredItems), size the
    // search box from that count, then create or update the adapter. The layout manager is chosen
    // only when the adapter is first created.
    private fun setAdapterData(bookList: ArrayList<CardItem>) {
        resetShelfAdapter()
        val itemList = buildShelfItems(bookList)
        setupSearchView()
        if (shelfAdapter == null) {
            shelfAdapter =
                CardItemsAdapter(context, presenter,itemList, ArrayList(),this, false, allowEdit, localization)
            setLayoutManager(itemList)
            shelfListView.isNestedScrollingEnabled = true
            shelfListView.adapter = shelfAdapter
        } else {
            shelfAdapter?.updateCardItems(itemList)
        }
    }

    private fun setLayoutManager(itemList : ArrayList<CardItemsMarker>){
        // A grid only on tablets with at least 2 items: 3 columns in landscape, 2 in portrait.
        if(tablet && filteredItems.size>=2){
            val spanCount:Int = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE){
                3
            }
            else{
                2
            }
            val gridLayoutManager:WrapperGridLayoutManager  = WrapperGridLayoutManager(context, spanCount)
            gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Header types (0 and 1) span the full row so they sit alone as a section
                    // row; a card takes one cell. In landscape on a tablet that puts 3 cards in
                    // each row under each header.
                    return if (shelfAdapter?.getItemViewType(position) != 2) {
                        spanCount
                    } else 1
                }
            }
            shelfListView.layoutManager = gridLayoutManager
        }
        else {
            val linearLayoutManager:WrapperLinearLayoutManager  = WrapperLinearLayoutManager(context)
            // Phones, and tablets with fewer than 2 items, get a single-column list.
            shelfListView.layoutManager = linearLayoutManager
        }
    }

    private fun withDefaultLocalization(localization: CardItemLocalization?): CardItemLocalization {
        // Used only when configure receives no localization; every label then comes from the
        // string resources.
        return localization ?: CardItemLocalization(
            context.getString(R.string.ada_empty_shelf),
            context.getString(R.string.ada_search_hint),
            context.getString(R.string.ada_img_cancel_download),
            context.getString(R.string.ada_empty_search_result),
            context.getString(R.string.ada_download),
            context.getString(R.string.ada_show),
            context.getString(R.string.ada_hide),
            context.getString(R.string.shelf_title),
            context.getString(R.string.filter_title),
            context.getString(R.string.ally_book_info),
            "",
            context.getString(R.string.italy_msg),
            context.getString(R.string.show_more),
            context.getString(R.string.show_less)
        )
    }

    // Must be called before the other public methods, because it sets localization. A null
    // cardItemList keeps the earlier cardItems but still hides the list. setupBottomSheet runs
    // last, on each call.
    fun configure(
        presenter: CardItemHandler?, cardItemList: ArrayList<CardItem>?, allowEdit: Boolean = false,
        localization: CardItemLocalization?, placeholder: CardItemPlaceholder? = null, pullToRefresh: Boolean? = null,
        showAccountView: Boolean = false, fragmentManager: FragmentManager? = null, showSubmitReview: Boolean = false
    ) {
        this.presenter = presenter
        this.allowEdit = allowEdit
        this.showAccountView = showAccountView
        this.showSubmitReview = showSubmitReview
        this.localization = withDefaultLocalization(localization)
        this.pullToRefresh = pullToRefresh ?: false
        this.fragmentManager = fragmentManager
        this.tablet = resources.getBoolean(R.bool.isTablet)
        setAccountViewData(this.localization.accountTitle)
        if(cardItemList != null) {
            cardItems = cardItemList
        }
        updateCardListVisibility(cardItemList)
        setupBottomSheet()
    }

    override fun onRefresh() {
        // Closes the keyboard before reporting the pull; the spinner keeps going until
        // stopRefreshing or bindCardItems.
        hideKeyboard(this)

        presenter?.onPullToRefresh(true)
    }

    fun isCardInfoShown(): Boolean {
        return cardInfoShown
    }

    private fun performSearch(query: String?) {
        // Android's Filter runs performFiltering on a worker thread and then publishResults on the
        // UI thread.
        filter.filter(query)
    }

    // Builds the rows the adapter shows, applying searchText. Example: A (active, "Moon"), B
    // (active, "Sun"), C (inactive, "Moonlight") with query "moon" gives [active header (1), A,
    // not-active header (1), C]. With no query and no active items, the result starts with an
    // active header followed by an empty row.
    private fun buildShelfItems(bookList: ArrayList<CardItem>): ArrayList<CardItemsMarker> {

        // Disable change animations for the shelf items
        (shelfListView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        // Case-insensitive substring match on the title or the subtitle.
        val searchList: List<CardItem> = if (searchText.isNotBlank()) {
            bookList.filter {
                it.title.contains(searchText, true)
                        || it.subTitle.contains(searchText, true)

                }
            }
            else {
                bookList
            }

        // Keeps the input order inside each section.
        val (activeBookList, notActiveBookList) = searchList.partition { it.state == CardItemState.ACTIVE }

        val result: ArrayList<CardItemsMarker> = ArrayList()

        // The placeholder pair appears only without a query, so a search with no active matches
        // shows no active section at all.
        if (activeBookList.isEmpty() && TextUtils.isEmpty(searchText)) {
            result.add(CustomData(context.getString(R.string.active), null, false, activeBookList.size, CustomItemType.VIEW_FILTER))
            result.add(CustomData(context.getString(R.string.empty), null, false, activeBookList.size, CustomItemType.VIEW_FILTER))
        } else if (!activeBookList.isEmpty()) {
            result.add(CustomData(context.getString(R.string.active), null, false, activeBookList.size, CustomItemType.VIEW_FILTER))
            result.addAll(activeBookList)
        }
        ifNotEmpty(notActiveBookList) {
            result.add(CustomData(context.getString(R.string.not_active), null,
                false, notActiveBookList.size, CustomItemType.VIEW_FILTER)
            )
            result.addAll(notActiveBookList)
        }

        // Copies all of cardItems, not the search result, so the search box and grid checks see
        // the total count.
        val items: MutableList<CardItemsMarker> = ArrayList()
        for (cardItem in cardItems) {
            items.add(cardItem)
        }
        filteredItems = items
        return result
    }

    // Replaces the shelf data. The order is account view, message block, list layout, then
    // stopping the spinner. Any open detail pager is then refreshed with the new list.
    fun bindCardItems( cardItemList : ArrayList<CardItem>,  userAuth : String?, showCustomMsg : Boolean) {
        cardItems = cardItemList
        setAccountViewData(userAuth)
        updateCustomMessage(showCustomMsg)
        updateCardListVisibility(cardItemList)
        stopRefreshing()

        pagerAdapter?.setCardItems(cardItemList )
        cardInfoViewPager.adapter?.notifyDataSetChanged()
    }

    fun updateCardStatus(id: String, actionText: String?, labelText: String?) {
        // In single-item mode the id is not checked: the selected item is changed in place and its
        // buttons are redrawn.
        if (singleBookMode) {
            selectedCardItem?.run {
                actionIconText = actionText
                this.labelText = labelText
                updateActionButtons(selectedCardItem ?: throw NullPointerException())
            }
        } else {
            // In list mode both the shelf row and any open detail page are updated by id.
            shelfAdapter?.updateItem(id, actionText, labelText)
            pagerAdapter?.updateCardField(id, actionText)
            pagerAdapter?.notifyDataSetChanged()
            cardInfoViewPager.adapter?.notifyDataSetChanged()

        }
    }


    // Shows or hides the no-results view; updateShelfList calls this with each new search result.
    override fun setEmptySearchVisible( visible : Boolean) {
        if(visible){
            showViews(emptySearch)
        }else{
            hideViews(emptySearch)
        }
    }

    fun updateCardItem(cardItem: CardItem) {
        // While the sheet is open, the pager gets the new item. The shelf row is replaced only
        // when the item has no action text.
        if (cardInfoShown) {
            pagerAdapter?.updateCardItem(cardItem)
            pagerAdapter?.notifyDataSetChanged()
            cardInfoViewPager.adapter?.notifyDataSetChanged()
            if (TextUtils.isEmpty(cardItem.actionIconText)) {
                shelfAdapter?.replaceItem(cardItem)
            }

        } else {
            if (singleBookMode) {
                cardItem.actionIconText = cardItem.actionIconText
                cardItem.showActionIcon = cardItem.showActionIcon
                cardItem.showCancelIcon = cardItem.showCancelIcon
                cardItem.labelText = cardItem.labelText
                // In single-item mode only the buttons are redrawn; selectedCardItem is not
                // replaced by the new item.
                updateActionButtons(cardItem)
            } else {
                shelfAdapter?.replaceItem(cardItem)
            }
        }
    }

    fun setSubmitReviewVisible(visible : Boolean) {
        submitReviewBtn!!.visibility = if (visible) View.VISIBLE else View.GONE
    }

    // Opens the detail sheet on the clicked item. Header rows are dropped so pager pages match
    // card items only.
    override fun onInfoClicked(cardItem: CardItem, items:  ArrayList<CardItemsMarker>) {
        hideKeyboard(this)
        showCardInfo()
        cardInfoShown = true
        presenter?.onAboutBook(cardItem)
        val cardItems = ArrayList<CardItem>()
        items.forEach {
            if (it is CardItem) {
                cardItems.add(it)
            }
        }
        // Built only when both fragmentManager and presenter are set; otherwise the pager gets a
        // null adapter.
        pagerAdapter = fragmentManager?.let { presenter?.let { it1 ->
            CardItemsPagerAdapter(it,
                cardItems,this,
                it1
            )
        } }
        var index: Int
        // Gives -1 if the clicked item is not among the rows.
        index = cardItems.indexOf(cardItem)
       if(tablet){
           cardInfoViewPager.clipToPadding = false
           // On tablets the side padding lets the neighbouring pages show at the edges.
           cardInfoViewPager.setPadding(45, 0, 45, 0)
           cardInfoViewPager.pageMargin = 20
       }


        cardInfoViewPager.adapter = pagerAdapter
        // Only tablets move the pager to the clicked item.
        if(tablet) {
            cardInfoViewPager.currentItem = index
        }
    }

    override fun onClose() {
        hideCardInfo()
        cardInfoShown = false
    }

    override fun getFilter(): Filter {
        return object :  Filter(){
            /**
             * Each call returns a new Filter. The query becomes searchText, which later rebuilds
             * through setAdapterData also apply.
             */
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                searchText = charSequence.toString()
                val filterResults = FilterResults()
                filterResults.values = buildShelfItems(cardItems)
                return filterResults

            }
            override fun publishResults(constraint: CharSequence, results: FilterResults) {
            val items = results.values
            updateShelfList(constraint, items)

            }

        }
    }

    fun clearSearch() {
        searchText = ""
        bookSearchView.clearFocus()
        // Passes false so clearing the box does not submit a search. The shelf keeps its last
        // filtered rows until the next rebuild.
        bookSearchView.setQuery("", false)
    }
    fun dismissCardInfo() {
        hideCardInfo()
        cardInfoShown = false
    }

    fun findCardItem(cardId: String?): CardItem? {
        // In single-item mode the selected item is returned whatever the id.
        return if (cardId == null) null
        else if (singleBookMode) {
            selectedCardItem
        } else shelfAdapter?.findBookById(cardId)
    }

    fun setErrorMessage(message: String?) {
        // Uses FROM_HTML_MODE_LEGACY on Android N and later, and the one-argument form below that.
        // Each URL span is wrapped so a tap is passed to the presenter.
        if (!message.isNullOrEmpty()) {
            val text: Spanned
            text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY)
            } else {
                Html.fromHtml(message)
            }
            val clickable = SpannableStringBuilder(text)
            val urls = clickable.getSpans(0, text.length, URLSpan::class.java)
            for (span in urls) {
                makeLinkClickable(clickable, span) {
                    presenter?.onUrlClicked(
                        it
                    )
                }
            }
        }
    }

    fun setSearchErrorMessage(errorMsg: String?) {
        // Null or empty input falls back to the localized empty-search text.
        if (TextUtils.isEmpty(errorMsg)) {
            emptySearch!!.text = localization.emptySearchResultText
        } else {
            emptySearch!!.text = errorMsg
        }

    }

    fun stopRefreshing() {
        // Stops only the spinner; whether pull-to-refresh is enabled is left unchanged.
        swipeRefreshView.isRefreshing = false
    }
}
