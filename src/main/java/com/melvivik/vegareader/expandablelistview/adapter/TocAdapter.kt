/*
 * Shows a table-of-contents list as flat RecyclerView rows of headers, section titles and
 * expandable entries, using the caller's mutable list as the only store of rows. Expanding an
 * entry inserts its children right after its row, and collapsing removes every descendant row
 * shown under it, each followed by matching notify calls so the list and the RecyclerView stay in
 * step. A selected id, given at construction or through setSelectedId, decides which row is
 * highlighted and which collapsed ancestor stands in for a hidden selection. That row's index
 * drives a sticky indicator, reported to ItemSemanticListener as TOP, BOTTOM or null as the list
 * scrolls. The adapter must be attached to a RecyclerView with a LinearLayoutManager before
 * entries are expanded or a new id is selected, because those paths use the layout manager stored
 * on attach.
 */
package com.melvivik.vegareader.expandablelistview.adapter

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.accessibility.AccessibilityEvent
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melvivik.vegareader.expandablelistview.R
import com.melvivik.vegareader.expandablelistview.utils.ThemeResources
import com.melvivik.vegareader.expandablelistview.utils.buildSpannedText
import com.melvivik.vegareader.expandablelistview.utils.collectMatchingItems
import com.melvivik.vegareader.util.hide
import com.melvivik.vegareader.expandablelistview.util.ifNotEmpty
import com.melvivik.vegareader.util.show
import com.melvivik.vegareader.expandablelistview.util.toHtmlSpanned
import com.melvivik.vegareader.expandablelistview.listener.ExpandableItemListener
import com.melvivik.vegareader.expandablelistview.listener.ExpandableListCallback
import com.melvivik.vegareader.expandablelistview.listener.ItemSemanticListener
import com.melvivik.vegareader.expandablelistview.model.ExpandableItem
import com.melvivik.vegareader.expandablelistview.model.ExpandableItemLocalization
import com.melvivik.vegareader.expandablelistview.model.BaseItem
import com.melvivik.vegareader.expandablelistview.model.HeaderItem
import com.melvivik.vegareader.expandablelistview.model.ItemType
import com.melvivik.vegareader.expandablelistview.model.TitleItem
import com.melvivik.vegareader.expandablelistview.widget.TocItemView
import com.dratetia.ada.common.view.setImageUrl

/**
 * Adapter for expandable list items.
 */
class TocAdapter(
    private val context: Context,
    private val expandableItemViewHandler: ExpandableListCallback,
    private val expandableItemViewList: MutableList<BaseItem>,
    private val itemColor: Int,
    private var selectedItemId: String?,
    private val localization: ExpandableItemLocalization,
    private val stickyBottomHandler: ItemSemanticListener,
    private val itemStyleVersion: Int,
    private val headerStyle: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Records where the sticky row was last reported relative to the viewport. Null means it is on
     * screen, the list is at its end, or nothing has been reported yet. updateStickyHeader reports
     * again only when this value changes.
     */
    private var stickyPosition: StickyPosition? = null
    /**
     * Assigned in onAttachedToRecyclerView, so any read before the adapter is attached throws.
     * updateStickyHeader, setSelectedId and the expand paths all depend on that call having run.
     */
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Stored on attach and used by toggleItem to smooth-scroll to the first inserted child.
     */
    private lateinit var recyclerView: RecyclerView

    // Find the initial selected index for sticky bottom.
    private var stickyIndex: Int = findSelectedIndex()
    /**
     * Resolved once at construction from headerStyle. Every view holder applies it in its init or
     * bind, so all rows use the color computed when the adapter was built.
     */
    private var textColor: Int =
        ContextCompat.getColor(context, ThemeResources.getTitleColor(headerStyle))
    /**
     * Divider color, also taken once from headerStyle, and used by HeaderViewHolder and
     * HeaderV3ViewHolder.
     */
    private var dividerColor: Int =
        ContextCompat.getColor(context, ThemeResources.getDividerColor(headerStyle))

    /**
     * Picks the holder from the type returned by getItemViewType. Header rows also depend on
     * itemStyleVersion: 2 gives HeaderViewHolder, 3 gives HeaderV2ViewHolder, and any other value
     * gives HeaderV3ViewHolder. Every type other than HEADER_VIEW and TITLE_VIEW, ITEM_VIEW
     * included, gets a TocItemView built in code rather than inflated.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        HEADER_VIEW -> {
            when (itemStyleVersion) {
                2 -> HeaderViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.vega_exp_header_item, parent, false)
                )

                3 -> HeaderV2ViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.vega_exp_header_item_v2, parent, false)
                )

                else -> HeaderV3ViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.vega_exp_header_item_v3, parent, false)
                )
            }
        }

        TITLE_VIEW -> TitleViewHolder(
            LayoutInflater.from(context).inflate(R.layout.vega_exp_view_title, parent, false)
        )

        else -> TocItemViewHolder(TocItemView(context).apply {
            // Uses match-parent width and wrap-content height so each entry spans the list and
            // sizes to its content. The view is built in code, so no inflater supplies these
            // params.
            layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Copies the adapter's style version onto the new view before its first bind.
            this.itemStyleVersion = this@TocAdapter.itemStyleVersion
        })
    }

    /**
     * Each branch casts the model to the type that getItemViewType mapped to that holder, so the
     * list contents and the view types must agree at every position. Entry rows bind in two steps:
     * TocItemView.bind draws the row with the selection and colors, then bindItem stores the model
     * and sets the spoken labels.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val expandableItemModel = expandableItemViewList[position]
        when (holder) {
            is TocItemViewHolder -> {
                val expandableItem = expandableItemModel as ExpandableItem
                holder.tocItemView.bind(
                    expandableItem,
                    holder,
                    selectedItemId,
                    itemColor,
                    headerStyle
                )
                // Must follow every bind, because the accessibility delegate reads the stored
                // model at event time. Otherwise it would describe the row the holder showed
                // before it was recycled.
                holder.bindItem(expandableItem)
            }

            is HeaderViewHolder -> holder.bindHeaderItem(expandableItemModel as HeaderItem)
            is TitleViewHolder -> holder.bindTitleItem(expandableItemModel as TitleItem)
            is HeaderV2ViewHolder -> holder.bindHeaderItem(expandableItemModel as HeaderItem)
            is HeaderV3ViewHolder -> holder.bindHeaderItem(expandableItemModel as HeaderItem)
        }
    }

    /**
     * Keeps the RecyclerView and its layout manager for scrolling and visibility queries. The cast
     * requires a LinearLayoutManager to be set before the adapter is attached.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        layoutManager = recyclerView.layoutManager as LinearLayoutManager
        // Defers the scroll listener until the first layout pass, when visible positions are
        // known. The listener removes itself, so the scroll listener is added only once per
        // attach.
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                addScrollListener(recyclerView)
                recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    /**
     * Any other BaseItem subclass gets -1, which matches no constant and falls to the entry holder
     * in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (expandableItemViewList[position]) {
            is HeaderItem -> HEADER_VIEW
            is ExpandableItem -> ITEM_VIEW
            is TitleItem -> TITLE_VIEW
            else -> {
                -1
            }
        }
    }

    /**
     * Reads the shared list directly, so the count reflects rows inserted or removed by expand and
     * collapse as soon as they happen.
     */
    override fun getItemCount(): Int = expandableItemViewList.size

    /**
     * ViewHolder for table-of-contents items.
     */
    private inner class TocItemViewHolder internal constructor(val tocItemView: TocItemView) :
        RecyclerView.ViewHolder(tocItemView), ExpandableItemListener {

        /**
         * The entry's title text, recolored in init and read by the accessibility delegate when
         * building its label.
         */
        private val titleView = tocItemView.title
        /**
         * The expand/collapse arrow, swapped by onItemExpand when the entry toggles.
         */
        private val indicatorView = tocItemView.imgExpIndicator
        /**
         * Set by bindItem; the delegate reads it only when an event fires.
         */
        private lateinit var expandableItem: ExpandableItem

        init {
            titleView.setTextColor(textColor)

            val accessibilityDelegateCompat = object : View.AccessibilityDelegate() {
                override fun onPopulateAccessibilityEvent(host: View?, event: AccessibilityEvent) {
                    super.onPopulateAccessibilityEvent(host, event)
                    val subItemList = expandableItem.expandableSubItemList
                    // Builds the state text. Expanded with children gives a space plus
                    // expandState, collapsed with children gives a space plus collapseState, an
                    // empty child list gives a single space, and a null list gives null.
                    var itemState: String? = if (subItemList != null) {
                        if (expandableItem.isExpanded && !subItemList.isEmpty()) {
                            " " + localization.expandState
                        } else if (!expandableItem.isExpanded && !subItemList.isEmpty()) {
                            " " + localization.collapseState
                        } else {
                            " "
                        }
                    } else {
                        null
                    }
                    // Null or empty state text becomes "", so the label is just the prefix plus
                    // the title.
                    if (TextUtils.isEmpty(itemState) || itemState == null) {
                        itemState = ""
                    }
                    // Writes the same label to the host and to the view's root so both nodes
                    // announce identical text.
                    host?.contentDescription = context.resources.getString(R.string.vega_talkback_button) +
                            titleView.text.toString() + itemState
                    tocItemView.root.contentDescription =
                        context.resources.getString(R.string.vega_talkback_button) + titleView.text + itemState
                }
            }
            tocItemView.accessibilityDelegate = accessibilityDelegateCompat
        }

        /**
         * Handles a tap on an entry that is not a PART; taps on PART entries do nothing here. If
         * the entry has children and its level is below itemColor (or itemColor is -1), an
         * expanded entry collapses and a collapsed one expands; the sticky index is recomputed in
         * either case. An entry whose child list is null or empty goes to onItemClicked instead.
         */
        override fun onItemExpand(item: ExpandableItem) {
            if (ItemType.PART != item.type) {
                val subItemList = item.expandableSubItemList ?: emptyList()
                subItemList.ifNotEmpty {
                    if (item.level < this@TocAdapter.itemColor || this@TocAdapter.itemColor == -1) {
                        // adapterPosition is the tapped row, so its children occupy the rows
                        // starting one below it.
                        val currentPosition = adapterPosition
                        val positionToNotify = currentPosition + 1
                        if (item.isExpanded) {
                            indicatorView.setImageResource(R.drawable.vega_exp_expand_ic_default_theme)
                            // Collapse nested items
                            val expandedSubItemsCount = countDescendants(item)
                            // Example: an entry at row 4 with three children, one of them expanded
                            // with two more, gives a count of 5 and removes rows 5 through 9.
                            // countDescendants has already marked the whole subtree collapsed.
                            expandableItemViewList.subList(
                                positionToNotify,
                                positionToNotify + expandedSubItemsCount
                            ).clear()
                            notifyItemRangeRemoved(positionToNotify, expandedSubItemsCount)
                            // Collapsing removes the active highlight from the entry.
                            item.isActive = false
                            // Check if last item in section
                            if (positionToNotify < expandableItemViewList.size && expandableItemViewList[positionToNotify] is TitleItem) {
                                // The row now below the entry starts a new section, so the entry
                                // is drawn as the last of its section.
                                item.isLastItem = true
                            }
                            // Removing rows below the entry leaves its own index unchanged, so
                            // this redraws it with the new icon and flags.
                            notifyItemChanged(adapterPosition) // Redraw the collapsed item
                        } else {
                            // Captured before the insert. The post below uses it to scroll the
                            // tapped entry to the top once the new rows are laid out.
                            val position = adapterPosition
                            indicatorView.setImageResource(R.drawable.vega_exp_collapse_ic)
                            // A top-level entry becomes the active one itself, after the first
                            // other active entry is cleared.
                            if (item.level == 1) {
                                collapseOthersExcept(null)
                                item.isActive = true
                                notifyItemChanged(adapterPosition)
                            } else {
                                // For a nested entry, the active mark goes to the level-1 entry
                                // whose child ids include it. This happens only when that ancestor
                                // is not already active, so expanding again inside the active
                                // section leaves the highlights as they are.
                                findItemById(item.id)?.let { (indexInList, expandedItem) ->
                                    if (!expandedItem.isActive) {
                                        collapseOthersExcept(null)
                                        expandedItem.isActive = true
                                        notifyItemChanged(indexInList)
                                    }
                                }
                            }
                            // Toggle item.
                            item.isLastItem = false
                            // isExpanded is false on this branch, so this always marks the entry
                            // expanded.
                            item.isExpanded = !item.isExpanded
                            // Add expandable items.
                            subItemList.let {
                                // Set states!
                                for (s in it) {
                                    // Children sit one level and one offset deeper than the
                                    // parent. This restores levels that an earlier collapse reset
                                    // to 0; the level gate reads them when the child is tapped.
                                    s.level = item.level + 1
                                    s.offset = item.offset + 1
                                }
                                // Only the direct children are inserted, starting at the row below
                                // the parent.
                                expandableItemViewList.addAll(positionToNotify, it) // Adds items to the list
                            }
                            // Check if last item in section.
                            if (positionToNotify + subItemList.size < expandableItemViewList.size && expandableItemViewList[positionToNotify + subItemList.size] is TitleItem) {
                                // Example: an entry at row 4 with three children fills rows 5 to
                                // 7. If row 8 is a TitleItem, the third child is flagged as the
                                // last of its section.
                                subItemList[subItemList.size - 1].isLastItem = true
                            }
                            notifyItemRangeInserted(positionToNotify, subItemList.size)
                            // Refresh the expanded parent.
                            notifyItemChanged(expandableItemViewList.indexOf(item))
                            // Scroll to position.
                            tocItemView.post { layoutManager.scrollToPositionWithOffset(position, 0) }
                        }
                    }
                    // Expanding or collapsing shifts row indices, so the sticky row is found again
                    // before the indicator is refreshed.
                    stickyIndex = findSelectedIndex()
                    updateStickyHeader()
                }
                // A leaf entry counts as a plain selection and is passed to the callback.
                if (subItemList.isEmpty()) {
                    expandableItemViewHandler.onItemClicked(item)
                }
            }
        }

        /**
         * Leaves the list unchanged. It sets the handler's filter to the entry title, or "" when
         * the title is null. PART entries and entries with children are then reported through
         * setItemSelected, and leaf entries through onItemClicked.
         */
        override fun onItemCollapse(item: ExpandableItem) {
            expandableItemViewHandler.setFilter(item.title ?: "")
            if (ItemType.PART != item.type) {
                val subItemList = item.expandableSubItemList ?: emptyList()
                subItemList.ifNotEmpty {
                    expandableItemViewHandler.setItemSelected(item, true)
                }
                if (subItemList.isEmpty()) {
                    expandableItemViewHandler.onItemClicked(item)
                }
            } else {
                expandableItemViewHandler.setItemSelected(item, true)
            }
        }

        /**
         * Counts the number of descendant items for a given item when it is being toggled.
         *
         * @param item The item to count descendants for.
         * @return The total number of descendant items.
         */
        private fun countDescendants(item: ExpandableItem): Int {
            // Counts the rows shown beneath an expanded item, collapsing the subtree as it goes:
            // each expanded node is flipped to collapsed and each child's level is reset to 0.
            // Children of collapsed nodes are not counted, matching the fact that rows are
            // inserted only under expanded nodes. A collapsed item returns 0.
            var count = 0
            if (item.isExpanded) {
                item.isExpanded = !item.isExpanded // Toggle the expansion state
                item.expandableSubItemList?.let { subItems ->
                    count += subItems.size // Add the number of direct children
                    subItems.forEach { subItem ->
                        subItem.level = 0
                        count += countDescendants(subItem) // Recursively count their children
                    }
                }
            }
            return count
        }

        /**
         * Stores the model for the delegate and sets the same spoken label on the title and the
         * root, taken from the model's title. Unlike the delegate, an empty child list adds no
         * trailing space here.
         */
        fun bindItem(item: ExpandableItem) {
            this.expandableItem = item
            var itemState: String? = null
            val subItemList = item.expandableSubItemList
            if (subItemList != null) {
                itemState = if (item.isExpanded && !subItemList.isEmpty()) {
                    " " + localization.expandState
                } else if (!item.isExpanded && !subItemList.isEmpty()) {
                    " " + localization.collapseState
                } else {
                    ""
                }
            }
            if (TextUtils.isEmpty(itemState) || itemState == null) {
                itemState = ""
            }
            tocItemView.title.contentDescription =
                context.resources.getString(R.string.vega_talkback_button) + item.title + itemState
            tocItemView.root.contentDescription =
                context.resources.getString(R.string.vega_talkback_button) + item.title + itemState
        }
    }

    /**
     * Refreshes the sticky header (bottom item) so that it accurately
     * represents the active section.
     *
     * @param triggeredByClick Indicates whether this update is the result of a list item click.
     */
    private fun updateStickyHeader(triggeredByClick: Boolean = false) {
        // Acts only when stickyIndex points inside the list; -1 leaves the indicator unchanged.
        // The row at that index is cast to ExpandableItem.
        val size = expandableItemViewList.size
        // Cast to ExpandableItem for sticky header logic.
        (if (stickyIndex >= 0 && size > stickyIndex) expandableItemViewList[stickyIndex] as ExpandableItem else null)?.let {
            val firstVisible: Int = layoutManager.findFirstVisibleItemPosition()
            val lastVisible: Int = layoutManager.findLastVisibleItemPosition()
            // A fully visible last row means the list is at its end, so the indicator is cleared.
            // The third argument is true only for updates driven by scrolling.
            if (layoutManager.findLastCompletelyVisibleItemPosition() >= itemCount - 1) {
                stickyPosition = null
                stickyBottomHandler.onSemanticChanged(null, null, !triggeredByClick)
                return
            }
            // Report the current state first when triggered by a click.
            if (triggeredByClick) {
                // A click first reports the state held before this update, so the listener hears
                // about the selection even when the position stays the same and no branch below
                // fires.
                stickyBottomHandler.onSemanticChanged(stickyPosition, it, false)
            }

            when {
                // Example: with rows 3 to 10 visible, an index of 3 or less gives TOP, 10 or more
                // gives BOTTOM, and 5 gives null, so rows at either edge count as off screen. Each
                // branch reports only when the state changes, so steady scrolling does not repeat
                // the same event.
                stickyIndex <= firstVisible && stickyPosition != StickyPosition.TOP -> {
                    stickyPosition = StickyPosition.TOP
                    stickyBottomHandler.onSemanticChanged(stickyPosition, it, false)
                }

                stickyIndex >= lastVisible && stickyPosition != StickyPosition.BOTTOM -> {
                    stickyPosition = StickyPosition.BOTTOM
                    stickyBottomHandler.onSemanticChanged(stickyPosition, it, false)
                }

                // Only a row strictly inside the visible range clears the indicator.
                firstVisible + 1 <= stickyIndex && lastVisible - 1 >= stickyIndex && stickyPosition != null -> {
                    stickyPosition = null
                    stickyBottomHandler.onSemanticChanged(null, null, false)
                }
            }
        }
    }

    /**
     * ViewHolder for header items.
     */
    private inner class HeaderViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Set in bindHeaderItem; the click listener and the delegate read it when they fire.
         */
        private lateinit var headerItem: HeaderItem

        private var coverImage = itemView.findViewById<ImageView>(R.id.imageExpViewCover)
        private var titleView = itemView.findViewById<TextView>(R.id.textViewExpChapterHeader)
        private var footerTitleView = itemView.findViewById<TextView>(R.id.tvFooterTitle)
        private var footerContentView = itemView.findViewById<TextView>(R.id.tvFooterContentTitle)
        private var subTitleView = itemView.findViewById<TextView>(R.id.textViewExpSubTaskTitle)
        /**
         * Looked up as nullable, so a layout without this view gets no header click handling.
         */
        private val headerRoot = itemView.findViewById<RelativeLayout?>(R.id.headerRoot)
        private val headerDivider = itemView.findViewById<View>(R.id.headerView)

        init {
            titleView.setTextColor(textColor)
            footerTitleView.setTextColor(textColor)
            footerContentView.setTextColor(textColor)
            subTitleView.setTextColor(textColor)
            // Any style other than 1 draws the divider at 20 percent opacity.
            if (headerStyle != 1) {
                headerDivider.alpha = 0.2f
            }
            headerDivider.setBackgroundColor(dividerColor)

            // Forwards whichever header is bound at the moment of the click.
            headerRoot?.setOnClickListener { expandableItemViewHandler.onHeaderClicked(headerItem) }

            // Gives the cover a spoken label of the prefix plus the header title, rebuilt at each
            // event.
            val accessibilityDelegateCompat = object : View.AccessibilityDelegate() {
                override fun onPopulateAccessibilityEvent(host: View?, event: AccessibilityEvent) {
                    super.onPopulateAccessibilityEvent(host, event)
                    host?.contentDescription = context.resources.getString(R.string.vega_talkback_button) +
                            headerItem.title
                }
            }
            coverImage.accessibilityDelegate = accessibilityDelegateCompat
        }

        /**
         * Binds header data into the UI.
         *
         * @param headerItem The header data.
         */
        fun bindHeaderItem(headerItem: HeaderItem) {
            // The continue section shows only when the header has a last active item and
            // isContinueSectionVisible is exactly true; a null flag hides it just as false does.
            this.headerItem = headerItem
            if (headerItem.lastActiveItem != null && headerItem.isContinueSectionVisible == true) {
                val layout = itemView.findViewById<RelativeLayout>(R.id.layout_head)
                layout.visibility = View.VISIBLE
                val semantic = headerItem.semantics
                // Parses the last active title as HTML and merges it with the header semantics
                // into styled text.
                val htmlContent: Spanned? = headerItem.lastActiveItem?.title?.toHtmlSpanned()
                val spannedString: SpannableStringBuilder = buildSpannedText(semantic, htmlContent)

                footerContentView?.setText(spannedString, TextView.BufferType.SPANNABLE)
                // The footer title uses the header's own status first, then
                // localization.headerTitle, and is hidden when both are null or empty.
                if (!headerItem.headerStatus.isNullOrEmpty()) {
                    show(footerTitleView)
                    footerTitleView?.text = headerItem.headerStatus ?: ""
                } else if (!localization.headerTitle.isNullOrEmpty()) {
                    show(footerTitleView)
                    footerTitleView?.text = localization.headerTitle
                } else {
                    hide(footerTitleView)
                }
            } else {
                val layout = itemView.findViewById<RelativeLayout>(R.id.layout_head)
                layout.visibility = View.GONE
            }
            titleView.text = headerItem.title
            subTitleView.text = headerItem.subTitle
            val headerUrl = headerItem.thumbnailUrl
            if (headerUrl != null) {
                // The handler may map the thumbnail URL to another key, and the raw URL is used
                // when it returns null. Request headers are looked up for whichever value is
                // actually loaded.
                val urlForKey = expandableItemViewHandler.getTitleForKey(headerUrl) ?: headerUrl
                val headerRequestHeader = expandableItemViewHandler.headers(urlForKey)
                coverImage.setImageUrl(
                    urlForKey,
                    R.drawable.vega_book_placeholder,
                    headers = headerRequestHeader
                )
            } else {
                // Without a thumbnail, the placeholder image is shown.
                coverImage.setImageResource(R.drawable.vega_book_placeholder)
            }
        }
    }

    /**
     * Minimal header showing the title only, colored at each bind rather than in init.
     */
    private inner class HeaderV2ViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var titleView = itemView.findViewById<TextView>(R.id.tvHeaderTitle)

        fun bindHeaderItem(headerItem: HeaderItem) {
            titleView.text = headerItem.title
            titleView.setTextColor(textColor)
        }
    }

    /**
     * Header with a title, description and cover, colored once at creation. Its divider follows
     * the same opacity rule as HeaderViewHolder.
     */
    private inner class HeaderV3ViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var titleView = itemView.findViewById<TextView>(R.id.vegaHeaderTitle)
        private var descView = itemView.findViewById<TextView>(R.id.vegaHeaderDesc)
        private var coverImage = itemView.findViewById<ImageView>(R.id.imageExpViewCover)
        private var dividerView = itemView.findViewById<View>(R.id.dividerViewV3)

        init {
            titleView.setTextColor(textColor)
            descView.setTextColor(textColor)
            if (headerStyle != 1) {
                dividerView.alpha = 0.2f
            }
            dividerView.setBackgroundColor(dividerColor)
        }

        fun bindHeaderItem(headerItem: HeaderItem) {
            titleView.text = headerItem.title
            descView.text = headerItem.subTitle

            // A null or empty subtitle hides the description.
            if (headerItem.subTitle.isNullOrEmpty()) {
                descView.visibility = View.GONE
            }

            val headerUrl = headerItem.thumbnailUrl
            if (headerUrl != null) {
                // Uses the same URL mapping and header lookup as HeaderViewHolder.
                val urlForKey = expandableItemViewHandler.getTitleForKey(headerUrl) ?: headerUrl
                val headerRequestHeader = expandableItemViewHandler.headers(urlForKey)
                coverImage.setImageUrl(
                    urlForKey,
                    R.drawable.vega_book_placeholder,
                    headers = headerRequestHeader
                )
            } else {
                coverImage.setImageResource(R.drawable.vega_book_placeholder)
            }
        }
    }

    /**
     * ViewHolder for title section items.
     */
    private inner class TitleViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView = itemView.findViewById<TextView>(R.id.tvExpTitle)
        private val titleLayout = itemView.findViewById<RelativeLayout>(R.id.tvTitleLayout)

        init {
            titleView.setTextColor(textColor)
        }

        /**
         * A null or empty title hides the text. Otherwise both the text and its layout announce
         * the prefix plus the title.
         */
        fun bindTitleItem(titleItem: TitleItem?) {
            if (titleItem?.title.isNullOrEmpty()) {
                hide(titleView)
            } else {
                titleView.contentDescription =
                    context.resources.getString(R.string.vega_talkback_button) + titleItem?.title.toString()
                titleLayout.contentDescription =
                    context.resources.getString(R.string.vega_talkback_button) + titleItem?.title.toString()
                titleView.text = titleItem?.title
                show(titleView)
            }
        }
    }

    /**
     * Expands or collapses the given item from outside the list and keeps the sticky header in sync.
     *
     * @param expandableItem The item to toggle.
     */
    fun toggleItem(expandableItem: ExpandableItem) {
        // Toggles an entry from outside the list, like onItemExpand. A null child list goes to
        // onItemClicked, an empty one does nothing, and the level gate against itemColor still
        // applies. Collapsing leaves the sticky indicator as it is; expanding refreshes it as if
        // from a click.
        val wasExpanded = expandableItem.isExpanded
        val subItemList = expandableItem.expandableSubItemList
        if (subItemList != null) {
            subItemList.ifNotEmpty {
                if (expandableItem.level < itemColor || itemColor == -1) {
                    // This is read before any change to the list, so start points just below the
                    // item's own row at the time of the call.
                    val start = expandableItemViewList.indexOf(expandableItem) + 1
                    if (expandableItem.isExpanded) {
                        // countVisibleChildren collapses the subtree and returns the number of
                        // rows to drop.
                        val removedCount = countVisibleChildren(expandableItem)
                        // The removal range starts right after the item's own index, so only the
                        // item's shown descendant rows are removed.
                        expandableItemViewList.subList(start, start + removedCount).clear()
                        notifyItemRangeRemoved(start, removedCount)
                        expandableItem.isActive = false
                        // If the row now after the entry is a TitleItem, the entry is marked as
                        // the last of its section.
                        if (start < expandableItemViewList.size && expandableItemViewList[start] is TitleItem) {
                            expandableItem.isLastItem = true
                        }
                        // start - 1 is the entry's own row.
                        notifyItemChanged(start - 1)
                    } else {
                        // Clears the first other active entry. Unlike onItemExpand, this path does
                        // not mark the toggled entry active.
                        collapseOthersExcept(null)
                        expandableItem.isLastItem = false
                        // wasExpanded is false on this branch, so the entry becomes expanded.
                        expandableItem.isExpanded = !wasExpanded
                        for (subItem in it) {
                            subItem.level = expandableItem.level + 1
                            subItem.offset = expandableItem.offset + 1
                        }
                        // collapseOthersExcept changes only flags, so this index equals start.
                        val insertPosition = expandableItemViewList.indexOf(expandableItem) + 1
                        expandableItemViewList.addAll(insertPosition, it)
                        // Example: an entry at row 4 with two children fills rows 5 and 6. If row
                        // 7 is a TitleItem, the second child is flagged as the last of its
                        // section.
                        if (it.size + insertPosition < expandableItemViewList.size && expandableItemViewList[it.size + insertPosition] is TitleItem) {
                            it[it.lastIndex].isLastItem = true
                        }
                        notifyItemRangeInserted(insertPosition, it.size)
                        notifyItemChanged(insertPosition - 1)
                        // Scrolls to the first inserted child.
                        recyclerView.smoothScrollToPosition(insertPosition)
                        stickyIndex = findSelectedIndex()
                        // Passing true makes updateStickyHeader report the previous state before
                        // any change.
                        updateStickyHeader(true)
                    }
                }
            }
        } else {
            expandableItemViewHandler.onItemClicked(expandableItem)
        }
    }

    /**
     * Sets the selected item ID. When tablet layout is active, the method ensures that only one item
     * remains expanded and that the sticky header is updated to reflect the current section.
     *
     * @param id The new active item ID.
     * @param isUserClickOnSameListItem Indicates if the click is from the same parent or child item.
     */
    fun setSelectedId(id: String, isUserClickOnSameListItem: Boolean) {
        // Update only if the new ID is different.
        if (selectedItemId != id) {
            // The old id is kept so collapseOthersExcept can find the rows still marked for it.
            val oldId = selectedItemId
            selectedItemId = id

            // Clear the active state left over from the old ID.
            collapseOthersExcept(oldId)

            // For tablet, collapse items not relevant to the new selected ID.
            collapseUnselectedOnTablet()

            // Expand any matching items for the new selected ID.
            expandMatchingItems(expandableItemViewList.toList())

            // Update the sticky header position.
            stickyIndex = findSelectedIndex()
            // Brings the sticky row into view before the indicator is computed. This call needs
            // the adapter to be attached.
            layoutManager.scrollToPosition(stickyIndex)
            // Update the sticky header for selected item
            updateStickyHeader(true)
        } else if (isUserClickOnSameListItem) {
            // Optionally, if the click is from the same parent/child, collapse unselected items.
            collapseUnselectedOnTablet()
            // Repeating the same id on a user click only collapses unrelated sections on tablets
            // and refreshes the index; the sticky state is not reported.
            stickyIndex = findSelectedIndex()
        }
    }

    /**
     * Finds the top-level item whose child ID list contains the given ID.
     *
     * @param id The ID to search for.
     * @return A pair of (index, ExpandableItem) if found; otherwise, null.
     */
    private fun findItemById(id: String?): Pair<Int, ExpandableItem>? {
        // A null id returns null without scanning. Otherwise the first matching level-1 row in
        // list order is returned; forEachIndexed is inline, so the return leaves the whole method.
        id?.let {
            expandableItemViewList.forEachIndexed { index, expandableItemView ->
                if (expandableItemView is ExpandableItem &&
                    expandableItemView.level == 1 &&
                    expandableItemView.childIdList?.contains(id) == true
                ) {
                    return index to expandableItemView
                }
            }
        }
        return null
    }

    /**
     * Clears the active flag of items. With a null keepActiveIndex only the first active item is cleared.
     * Otherwise active items are cleared until the item related to keepActiveIndex has been reached
     * and at least one item has been cleared.
     *
     * @param keepActiveIndex The previously active item ID (or null).
     */
    private fun collapseOthersExcept(keepActiveIndex: String?) {
        // Example with a kept id: A is active, then B matches the id but is inactive. A is
        // cleared, then B is redrawn and the loop stops. If B comes first, the next active row C
        // is the one cleared. A collapsed row that lists the id among its children also counts as
        // a match. With no match, every active row is cleared.
        var collapsedItem = false
        var includeChildren = keepActiveIndex == null
        for (i in expandableItemViewList.indices) {
            (expandableItemViewList[i] as? ExpandableItem)?.let { item ->
                if (keepActiveIndex != null &&
                    (item.id == keepActiveIndex || (!item.isExpanded && item.childIdList?.contains(keepActiveIndex) == true))
                ) {
                    if (item.isActive) {
                        collapsedItem = true
                        item.isActive = false
                    }
                    notifyItemChanged(i)
                    if (collapsedItem) {
                        return
                    }
                    includeChildren = true
                } else if (item.isActive) {
                    item.isActive = false
                    notifyItemChanged(i)
                    if (includeChildren) {
                        return
                    }
                    collapsedItem = true
                }
            }
        }
    }

    /**
     * Collapses expanded items that are not related to the selected ID on tablet layouts.
     */
    private fun collapseUnselectedOnTablet() {
        // Walks from the end down to row 1, so removals below the current index never shift rows
        // still to visit. Nested expanded entries are therefore collapsed before their parents,
        // whose counts then exclude those rows. Row 0 is never checked. An entry stays expanded
        // when it is the selected one or its child ids include the selected id.
        if (!isTablet()) return
        for (i in expandableItemViewList.size - 1 downTo 1) {
            (expandableItemViewList[i] as? ExpandableItem)?.let { item ->
                if (item.isExpanded && !selectedItemId.equals(item.id, ignoreCase = false) &&
                    item.childIdList?.contains(selectedItemId) != true
                ) {
                    // Entries with a null or empty child list are skipped.
                    item.expandableSubItemList?.ifNotEmpty {
                        val subItemCount = countVisibleChildren(item)
                        val start = i + 1
                        expandableItemViewList.subList(start, start + subItemCount).clear()
                        notifyItemRangeRemoved(start, subItemCount)
                        item.isActive = false
                        if (start < expandableItemViewList.size && expandableItemViewList[start] is TitleItem) {
                            item.isLastItem = true
                        }
                        notifyItemChanged(i)
                    }
                }
            }
        }
    }

    /**
     * Iterates over the expandable item list and expands items that contain the current selected ID within their child list.
     *
     * @param expandableItems The source list of expandable items.
     */
    private fun expandMatchingItems(expandableItems: List<BaseItem>) {
        // Called with a snapshot, so rows inserted during the loop are not visited in this pass.
        // Walking top-down, each collapsed non-PART ancestor of the selected id gets the rows from
        // collectMatchingItems inserted below it. The walk stops at the selected row itself.
        expandableItems.forEachIndexed { index, expandableItem ->
            if (expandableItem is ExpandableItem) {
                if (selectedItemId.equals(expandableItem.id, ignoreCase = false)) {
                    // When row 0 is a header showing the continue section, the selected entry
                    // becomes its last active item and the header is redrawn.
                    if (expandableItemViewList[0] is HeaderItem) {
                        if ((expandableItemViewList[0] as HeaderItem).isContinueSectionVisible == true) {
                            (expandableItemViewList[0] as HeaderItem).lastActiveItem = expandableItem
                            notifyItemChanged(0)
                        }
                    }
                    notifyItemChanged(index)
                    return
                } else if (expandableItem.childIdList?.contains(selectedItemId) == true &&
                    !expandableItem.isExpanded &&
                    ItemType.PART != expandableItem.type
                ) {
                    val matchingItems: List<BaseItem> =
                        collectMatchingItems(expandableItem, selectedItemId)
                    expandableItem.isExpanded = true
                    if (expandableItem.level == 1) {
                        notifyItemChanged(index)
                    }
                    expandableItemViewList.addAll(index + 1, matchingItems)
                    notifyItemRangeInserted(index + 1, matchingItems.size)
                }
            }
        }
    }

    /**
     * Determines whether the current device is a tablet.
     *
     * @return True if tablet; false otherwise.
     */
    private fun isTablet(): Boolean = context.resources.getBoolean(R.bool.is_tablet)

    /**
     * Returns the index of the currently selected item (or its related item) in the list.
     *
     * @return The selected index, or -1 if not found.
     */
    private fun findSelectedIndex(): Int {
        // Scans top-down and returns the first entry that either is the selected one or is a
        // collapsed non-PART entry listing it as a child. Expanded ancestors are passed over, so a
        // hidden selection is represented by the collapsed row that hides it. Returns -1 when
        // nothing matches.
        for (expandableItemView in expandableItemViewList) {
            (expandableItemView as? ExpandableItem)?.let { item ->
                if (selectedItemId == item.id) return expandableItemViewList.indexOf(item)
                if (item.childIdList?.contains(selectedItemId) == true &&
                    ItemType.PART != item.type && !item.isExpanded
                ) {
                    return expandableItemViewList.indexOf(item)
                }
            }
        }
        return -1
    }

    /**
     * Attaches a scroll listener to update the sticky header on scrolling.
     *
     * @param recyclerView The RecyclerView to which the listener is attached.
     */
    private fun addScrollListener(recyclerView: RecyclerView) {
        // Reports the state once at attach time. After that, each scroll posts the update so it
        // runs after the scroll's layout and sees the current visible positions.
        updateStickyHeader()
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                recyclerView.post { updateStickyHeader() }
            }
        })
    }

    /**
     * Indicates the position of the sticky header.
     */
    enum class StickyPosition {
        /**
         * TOP means the sticky row is at or above the first visible row, and BOTTOM means it is at
         * or below the last visible row.
         */
        TOP,
        BOTTOM
    }

    /**
     * Collapses the given item recursively and returns the number of descendant rows that were shown.
     *
     * @param item The parent expandable item.
     * @return The number of visible child items.
     */
    private fun countVisibleChildren(item: ExpandableItem): Int {
        // Performs the same recursive collapse and count as countDescendants. It lives on the
        // adapter so toggleItem and collapseUnselectedOnTablet can use it outside a view holder.
        var count = 0
        if (item.isExpanded) {
            item.isExpanded = !item.isExpanded
            item.expandableSubItemList?.let { subItems ->
                count += subItems.size
                subItems.forEach { subItem ->
                    subItem.level = 0
                    count += countVisibleChildren(subItem)
                }
            }
        }
        return count
    }

    /**
     * Reader themes with their numeric values.
     */
    enum class Theme(val value: Int) {
        SEPIA(2), NIGHT(3)
    }

    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder.
     */
    companion object {
        private const val HEADER_VIEW = 2
        private const val ITEM_VIEW = 1

        private const val TITLE_VIEW = 3
    }
}
