/*
 * Builds and shows a home screen list of rows: an optional header and offer, then an active
 * section and an inactive section of cards, each section with an optional title row.
 * updateWithHeader decides the header and offer rows, keeps the card list, and hands off to
 * refreshItems. refreshItems filters the cards by the current search text, splits them by state,
 * sorts each part unless the layout is wide, and reports whether the list is empty. Section title
 * rows attach popup sort menus that re-sort the live row list in place and save the choice.
 * setMojoCards and the header row share mojoCards, which feeds the header's bookshelf view.
 */
package com.dratetia.aqua.mojo

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupMenu
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.dratetia.ada.carditemsview.listener.CardActionListener
import com.dratetia.ada.carditemsview.model.CardItem
import com.dratetia.ada.carditemsview.model.CardItemState
import com.dratetia.ada.carditemsview.model.CardItemsMarker
import com.dratetia.ada.carditemsview.widget.CardItemView2
import com.dratetia.ada.carditemsview.widget.MojoCardItemView
import com.dratetia.aqua.R.id
import com.dratetia.aqua.accountmenu.MojoCardItemTitleBinding
import com.dratetia.aqua.analytics.AnalyticsTracker
import com.dratetia.aqua.isMojoUser
import com.dratetia.aqua.isPausedSubscription
import com.dratetia.aqua.isStandardSubscription
import com.dratetia.aqua.util.AppPreferences
import com.dratetia.aqua.util.hide
import com.dratetia.aqua.util.show
import com.dratetia.etext2he.R
import java.util.Comparator

class HomeAdapter(val context: Context, val listener: HomeListener?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type codes returned by getItemViewType. Both section title kinds share one view holder
     * class, and any row that is not a header, offer or section title is shown as a card.
     */
    private companion object {
        const val VIEW_HEADER = 0
        const val VIEW_OFFER = 1
        const val VIEW_CARD_ITEM = 2
        const val VIEW_INACTIVE_TITLE = 3
        const val VIEW_ETEXT_TITLE = 4
    }

    /**
     * Set by HeaderViewHolder's init to the header's bookshelf view, so it stays null until a
     * header row has been created.
     */
    var mojoCardItemView: MojoCardItemView? = null
    /**
     * The rows currently on screen, in position order; updateHomeItems, the search path of
     * refreshItems, applySortOption and updateCardById all change this list directly.
     */
    private var currentHomeItems = arrayListOf<CardItemsMarker>()
    /**
     * Passed to the header's bookshelf view when the header is created and again on each header
     * bind; setMojoCards is the only writer.
     */
    var mojoCards: ArrayList<CardItem>? = null
        private set
    /**
     * The last card list given to updateWithHeader; setSearchText filters this list again each
     * time the search text changes.
     */
    private var nonMojoCards = listOf<CardItem>()
    /**
     * Read once when the adapter is built. When true, cards keep their incoming order and section
     * titles show text instead of a sort menu.
     */
    private val wideLayout = context.isMojoUser()
    /**
     * The empty default matches every card, because contains with an empty string is always true.
     */
    private var searchText: String = ""

    private fun getItem(position: Int) = currentHomeItems[position]

    /**
     * The diff is calculated before currentHomeItems is cleared, because the callback reads the
     * old rows from that same list. After the list is replaced, dispatchUpdatesTo sends item-level
     * change events rather than a full refresh.
     */
    private fun updateHomeItems(newDataSet: List<CardItemsMarker>) {
        val diffCallback = CardItemDiffCallback(currentHomeItems, newDataSet)
        val diffResult: DiffUtil.DiffResult = DiffUtil.calculateDiff(diffCallback)
        currentHomeItems.clear()
        currentHomeItems.addAll(newDataSet)
        diffResult.dispatchUpdatesTo(this)
    }

    private fun logSearchResults(
        activeItems: List<CardItem>,
        inactiveItems: List<CardItem>,
        resultCount: Int
    ) {
        // The label depends on which parts have matches. For example, 2 active and 0 inactive
        // matches give "Active", and no matches give an empty label.
        val stateText = when {
            activeItems.isNotEmpty() && inactiveItems.isNotEmpty() -> "All"
            activeItems.isEmpty() && inactiveItems.isNotEmpty() -> "Inactive"
            activeItems.isNotEmpty() && inactiveItems.isEmpty() -> "Active"
            else -> ""
        }
        AnalyticsTracker.trackSearch(
            titleStatus = stateText,
            searchTerm = searchText,
            eventValue = resultCount
        )
    }

    /**
     * Section titles map to two codes by their own type field, so the ETEXT and inactive titles
     * get different view type numbers.
     */
    override fun getItemViewType(position: Int) = when (val item = getItem(position)) {
        is DataItem.Header -> VIEW_HEADER
        is DataItem.Offer -> VIEW_OFFER
        is DataItem.SectionTitle -> if (item.type == DataItem.ViewType.VIEW_ETEXT_TITLE) {
            VIEW_ETEXT_TITLE
        } else {
            VIEW_INACTIVE_TITLE
        }

        else -> VIEW_CARD_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_HEADER -> HeaderViewHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.mojo_header,
                    parent,
                    false
                )
            )

            VIEW_OFFER -> OfferViewHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.mojo_smartthinking,
                    parent,
                    false
                )
            )

            VIEW_ETEXT_TITLE, VIEW_INACTIVE_TITLE -> SectionTitleViewHolder(
                MojoCardItemTitleBinding.inflate(
                    LayoutInflater.from(context),
                    parent,
                    false
                )
            )

            else -> MojoCardViewHolder(CardItemView2(parent.context).apply {
                // The card view is built in code and not inflated, so it needs its own layout
                // params: full width, with height set by its content.
                layoutParams =
                    RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                    )
            })
        }
    }

    /**
     * Each cast matches because onCreateViewHolder picks the holder class from the same view type
     * that getItemViewType gave for this position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeaderViewHolder -> holder.bind(getItem(position) as DataItem.Header)
            is SectionTitleViewHolder -> holder.bind(getItem(position) as DataItem.SectionTitle)
            is OfferViewHolder -> holder.bind(getItem(position) as DataItem.Offer)
            is MojoCardViewHolder -> holder.bind(getItem(position) as CardItem)
        }
    }

    override fun getItemCount() = currentHomeItems.size

    /**
     * Returns the position as the id, so an id belongs to a position and not to a card.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * For a downgraded user, the header comes first and, on a standard subscription, an offer row
     * follows. For example, if the user is downgraded, standard and has no cards, the rows are
     * [Header, Offer(showSupportedView = true)].
     */
    fun updateWithHeader(mojoDowngraded: Boolean, nonMojo: List<CardItem>) {
        val list = arrayListOf<CardItemsMarker>()

        if (mojoDowngraded) {
            list.add(DataItem.Header())

            if (context.isStandardSubscription()) {
                list.add(DataItem.Offer(showSupportedView = nonMojo.isEmpty()))
            }
        }

        this.nonMojoCards = nonMojo
        refreshItems(mojoDowngraded, nonMojo, list)
    }

    /**
     * defaultList already holds any leading rows and gets the section rows added to it.
     * isSearchUpdate picks a full refresh with analytics instead of a diffed update.
     */
    fun refreshItems(
        mojoDowngraded: Boolean = false,
        nonMojo: List<CardItem>,
        defaultList: MutableList<CardItemsMarker>,
        isSearchUpdate: Boolean = false
    ) {
        // A card matches on its title or subtitle, or on an info entry whose title equals the
        // localized author label, all ignoring case. For example, the search "tol" matches a card
        // whose author value is "Tolkien".
        val filteredItems = nonMojo.filter {
            it.title.contains(this.searchText, true) ||
                    it.subTitle.contains(this.searchText, true) ||
                    it.cardItemInfo?.infoMap?.any { item ->
                        item.title == context.getString(R.string.author) &&
                                item.value.contains(this.searchText, true)
                    } == true
        }

        // Cards in any state other than ACTIVE go into the inactive part.
        val (active, inactive) = filteredItems.partition { it.state == CardItemState.ACTIVE }

        if (active.isNotEmpty()) {
            // In a wide layout with no downgrade, the active cards appear without a title row
            // above them.
            if (mojoDowngraded || !wideLayout) {
                defaultList.add(DataItem.SectionTitle(DataItem.ViewType.VIEW_ETEXT_TITLE))
            }

            if (wideLayout) {
                defaultList += active
            } else {
                // If no sort choice has been saved, the active section uses last viewed, which is
                // the same default setupSortMenu uses.
                val sortType =
                    AppPreferences.getSortState(context, true, R.id.last_view_sort)
                defaultList.addAll(
                    active.sortedWith(
                        when (sortType) {
                            R.id.a_z_sort -> alphabeticalComparator(CardItemState.ACTIVE)
                            R.id.z_a_sort -> reverseAlphabeticalComparator(CardItemState.ACTIVE)
                            else -> lastViewedComparator(CardItemState.ACTIVE)
                        }
                    ))
            }
        }

        if (inactive.isNotEmpty()) {
            defaultList.add(DataItem.SectionTitle(DataItem.ViewType.VIEW_INACTIVE_TITLE))

            if (wideLayout) {
                defaultList += inactive
            } else {
                // The fallback default here is A-Z, matching the sort menu for the inactive
                // section.
                val sortType =
                    AppPreferences.getSortState(context, false, R.id.a_z_sort)
                defaultList.addAll(
                    inactive.sortedWith(
                        when (sortType) {
                            R.id.a_z_sort -> alphabeticalComparator(CardItemState.INACTIVE)
                            R.id.z_a_sort -> reverseAlphabeticalComparator(CardItemState.INACTIVE)
                            else -> lastViewedComparator(CardItemState.INACTIVE)
                        }
                    ))
            }
        }

        // The check counts header and offer rows too, so a downgraded list with a header is never
        // reported as empty. On the search path the list starts empty, so it is empty only when
        // nothing matches.
        listener?.onEmptyStateChanged(defaultList.isEmpty())

        // On the search path the list is replaced without a diff and redrawn in full, and the
        // match counts are sent to analytics.
        if (isSearchUpdate) {
            logSearchResults(active, inactive, filteredItems.size)
            currentHomeItems.clear()
            currentHomeItems.addAll(defaultList)
            notifyDataSetChanged()
        } else {
            updateHomeItems(defaultList)
        }
    }

    /**
     * init runs once for each holder created. It configures the bookshelf with whatever mojoCards
     * holds at that moment, which may be null, and marks it inactive for a paused subscription.
     */
    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val searchButton: ImageView = itemView.findViewById(id.search_button)
        private val profileIcon: ImageView = itemView.findViewById(id.profile_icon)
        private val bookShelfView: MojoCardItemView = itemView.findViewById(id.bookShelfView)

        init {
            searchButton.setOnClickListener { listener?.onSearchClicked() }
            profileIcon.setOnClickListener { listener?.onProfileClicked() }
            bookShelfView.configure(listener, mojoCards, inactive = context.isPausedSubscription())
            mojoCardItemView = bookShelfView
        }

        /**
         * Header() defaults hideMojo to false, so headers built by updateWithHeader always push
         * the current mojoCards.
         */
        fun bind(item: DataItem.Header) {
            if (!item.hideMojo) {
                bookShelfView.updateItems(mojoCards)
            }
        }
    }

    /**
     * Returns the first card row with an equal id, or null; rows that are not cards are skipped.
     */
    fun findCardById(id: String?): CardItem? {
        return currentHomeItems.find {
            (it as? CardItem)?.id == id
        } as? CardItem
    }

    /**
     * Changes the matching card object in place and rebinds only its row. A null bottomLabel still
     * overwrites actionIconText, while a null subText leaves labelText unchanged. Only the first
     * match is updated.
     */
    fun updateCardById(id: String, bottomLabel: String?, subText: String?) {
        currentHomeItems.forEachIndexed { index, cardItemMarker ->
            if (cardItemMarker is CardItem && id == cardItemMarker.id) {
                with(cardItemMarker) {
                    actionIconText = bottomLabel
                    subText?.let { labelText = it }
                }
                notifyItemChanged(index)
                return
            }
        }
    }

    /**
     * Rebinds position 0, which holds the header whenever updateWithHeader added one.
     */
    fun setMojoCards(cards: ArrayList<CardItem>) {
        this.mojoCards = cards
        notifyItemChanged(0)
    }

    inner class OfferViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val moreInfoButton: MaterialButton = itemView.findViewById(id.moreInfoButton)
        private val offerHelperView: View = itemView.findViewById(id.offerHelperView)

        init {
            moreInfoButton.setOnClickListener { listener?.onMoreInfoClicked() }
        }

        /**
         * showSupportedView is true only when the offer was built with no non-Mojo cards.
         */
        fun bind(item: DataItem.Offer) {
            if (item.showSupportedView) {
                offerHelperView.show()
            } else {
                offerHelperView.hide()
            }
        }
    }

    // Most recently accessed first, then most recently downloaded, then by title.
    private class LastViewedComparator(private val state: CardItemState) :
        Comparator<CardItemsMarker> {
        /**
         * Only pairs where both rows are cards in the given state are ordered; every other pair
         * compares as equal.
         */
        override fun compare(i1: CardItemsMarker, i2: CardItemsMarker): Int {
            if (i1 is CardItem && i2 is CardItem) {
                if (i1.state == state && i2.state == state) {
                    // A missing time counts as 0, so never-opened cards sort after opened ones.
                    // For example, access times 200 vs 100 give -1, which puts the first card
                    // ahead; equal access times fall back to download time, then to the title
                    // ignoring case.
                    val firstAccessTime = if (i1.lastAccessTime != null) i1.lastAccessTime!! else 0L
                    val secondAccessTime = if (i2.lastAccessTime != null) i2.lastAccessTime!! else 0L
                    val firstDownloadTime = if (i1.lastDownloadTime != null) i1.lastDownloadTime!! else 0L
                    val secondDownloadTime = if (i2.lastDownloadTime != null) i2.lastDownloadTime!! else 0L
                    return when {
                        firstAccessTime > secondAccessTime -> -1
                        firstAccessTime < secondAccessTime -> 1
                        firstDownloadTime > secondDownloadTime -> -1
                        firstDownloadTime < secondDownloadTime -> 1
                        else -> i1.title.lowercase().compareTo(i2.title.lowercase())
                    }
                }
            }
            return 0
        }
    }

    /**
     * Sorts by lowercased title, so "apple" comes before "Banana" even though uppercase letters
     * sort first by code point.
     */
    private class AlphabeticalComparator(private val state: CardItemState) :
        Comparator<CardItemsMarker> {
        override fun compare(i1: CardItemsMarker, i2: CardItemsMarker): Int {
            if (i1 is CardItem && i2 is CardItem) {
                if (i1.state == state && i2.state == state) {
                    return i1.title.lowercase().compareTo(i2.title.lowercase())
                }
            }
            return 0
        }
    }

    /**
     * Swaps the operands of the alphabetical comparison, so "Banana" comes before "apple".
     */
    private class ReverseAlphabeticalComparator(private val state: CardItemState) :
        Comparator<CardItemsMarker> {
        override fun compare(i1: CardItemsMarker, i2: CardItemsMarker): Int {
            if (i1 is CardItem && i2 is CardItem) {
                if (i1.state == state && i2.state == state) {
                    return i2.title.lowercase().compareTo(i1.title.lowercase())
                }
            }
            return 0
        }
    }

    /**
     * Sorts the whole row list with a comparator limited to one state, then redraws everything. An
     * unknown menu id skips the sort but still logs an empty label and refreshes the list.
     */
    private fun applySortOption(itemId: Int, state: CardItemState) {
        val eventLabel = when (itemId) {
            R.id.last_view_sort -> {
                currentHomeItems.sortWith(lastViewedComparator(state))
                context.getString(R.string.last_viewed)
            }

            R.id.a_z_sort -> {
                currentHomeItems.sortWith(alphabeticalComparator(state))
                context.getString(R.string.alphabetical)
            }

            R.id.z_a_sort -> {
                currentHomeItems.sortWith(reverseAlphabeticalComparator(state))
                context.getString(R.string.reverse_alphabetical)
            }

            else -> ""
        }
        AnalyticsTracker.trackClick(eventLabel)
        notifyDataSetChanged()
    }

    /**
     * Each call makes a new comparator tied to one card state.
     */
    private fun lastViewedComparator(state: CardItemState) = LastViewedComparator(state)

    private fun alphabeticalComparator(state: CardItemState) = AlphabeticalComparator(state)

    private fun reverseAlphabeticalComparator(state: CardItemState) =
        ReverseAlphabeticalComparator(state)

    inner class MojoCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // The cast holds because onCreateViewHolder builds the view for this holder as a
        // CardItemView2.
        private val cardView: CardItemView2 = itemView as CardItemView2

        fun bind(cardItem: CardItem) {
            cardView.bind(
                itemData = cardItem,
                cardActions = listener,
                showControls = true
            )
        }
    }

    inner class SectionTitleViewHolder(private val binding: MojoCardItemTitleBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: DataItem.SectionTitle) {
            // Dark mode applies only when this title is the first row, which happens when there is
            // no header above it.
            binding.setCompact(!wideLayout)
            binding.setDarkMode(adapterPosition == 0)

            // Set titles and configure menu for different states
            if (item.type == DataItem.ViewType.VIEW_ETEXT_TITLE) {
                if (wideLayout) {
                    binding.subtitleView.text = context.getString(R.string.my_additional_eTexts)
                    binding.descriptionView.show()
                } else {
                    binding.subtitleView.text = context.getString(R.string.active)
                    setupSortMenu(CardItemState.ACTIVE)
                }
            } else {
                if (wideLayout) {
                    binding.subtitleView.text = context.getString(R.string.inactive_title)
                    binding.descriptionView.hide()
                } else {
                    binding.subtitleView.text = context.getString(R.string.inactive)
                    setupSortMenu(CardItemState.INACTIVE)
                }
            }
        }

        /**
         * The fallback sort passed here matches the defaults in refreshItems, so the label agrees
         * with the order already shown. A new popup menu is built on each bind.
         */
        private fun setupSortMenu(state: CardItemState) {
            val isActive = state == CardItemState.ACTIVE
            val sortType =
                AppPreferences.getSortState(context, isActive, if (isActive) R.id.last_view_sort else R.id.a_z_sort)

            updateSpinnerText(sortType)

            val popupMenu = PopupMenu(
                context,
                binding.iconView,
                Gravity.END
            )
            popupMenu.inflate(if (isActive) R.menu.active_sort_menu else R.menu.inactive_sort_menu)

            // Tapping either the label or the icon opens the same menu.
            binding.footerView.setOnClickListener { popupMenu.show() }
            binding.iconView.setOnClickListener { popupMenu.show() }

            // Re-sorts first, then saves the choice, so the next refreshItems call uses the same
            // order the user just picked.
            popupMenu.setOnMenuItemClickListener { menuItem ->
                applySortOption(menuItem.itemId, state)
                AppPreferences.setSortState(context, isActive, menuItem.itemId)
                updateSpinnerText(menuItem.itemId)
                true
            }
        }

        /**
         * An id that matches none of the three sort options leaves the current label unchanged.
         */
        fun updateSpinnerText(sortType: Int) {
            when (sortType) {
                R.id.last_view_sort -> binding.footerView.text =
                    context.getString(R.string.last_viewed)

                R.id.a_z_sort -> binding.footerView.text =
                    context.getString(R.string.alphabetical)

                R.id.z_a_sort -> binding.footerView.text =
                    context.getString(R.string.reverse_alphabetical)
            }
        }
    }

    /**
     * Callbacks from the home list. refreshItems calls onEmptyStateChanged on every refresh, not
     * only when the empty state changes.
     */
    interface HomeListener : CardActionListener {
        fun onSearchClicked()
        fun onProfileClicked()
        fun onMoreInfoClicked()
        fun onEmptyStateChanged(empty: Boolean)
    }

    /**
     * Rows that are not cards. Each subclass carries its own ViewType, which getItemViewType reads
     * to tell the two section titles apart.
     */
    sealed class DataItem(open val type: ViewType) : CardItemsMarker {

        enum class ViewType {
            VIEW_HEADER,
            VIEW_OFFER,
            VIEW_ETEXT_TITLE,
            VIEW_INACTIVE_TITLE
        }

        data class Header(
            override val type: ViewType = ViewType.VIEW_HEADER,
            val hideSearch: Boolean = false,
            val hideMojo: Boolean = false
        ) : DataItem(type)

        data class Offer(
            override val type: ViewType = ViewType.VIEW_OFFER,
            val showSupportedView: Boolean = false,
        ) : DataItem(type)

        /**
         * The type field alone decides whether this is the active title or the inactive title.
         */
        data class SectionTitle(override val type: ViewType) : DataItem(type)
    }

    /**
     * Runs the filter again over the stored cards, starting from an empty list, so search results
     * contain no header or offer rows and always redraw the full list.
     */
    fun setSearchText(searchText: String) {
        this.searchText = searchText
        refreshItems(nonMojo = nonMojoCards, defaultList = mutableListOf(), isSearchUpdate = true)
    }
}
