/*
 * A FrameLayout that inflates a list with top and bottom sticky rows, and in bindData turns an
 * ExpandableItemListCollection into the flat row list of a TocAdapter. bindData resets the rows
 * and gives each item the ids of all its descendants. It then expands the path to the header's
 * last active item, inserts the children of PART items and moves excluded items below a title row.
 * The adapter reports the current item through onSemanticChanged, and clicking either sticky row
 * toggles that item. bindData must run before onClick toggles or setItemExpanded is called,
 * because both use the adapter it creates.
 */
package com.melvivik.vegareader.expandablelistview.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.melvivik.vegareader.expandablelistview.R
import com.melvivik.vegareader.expandablelistview.adapter.TocAdapter
import com.melvivik.vegareader.expandablelistview.utils.ThemeResources
import com.melvivik.vegareader.expandablelistview.utils.collectMatchingItems
import com.melvivik.vegareader.expandablelistview.utils.ifNotEmpty
import com.melvivik.vegareader.expandablelistview.utils.or
import com.melvivik.vegareader.expandablelistview.listener.ExpandableListCallback
import com.melvivik.vegareader.expandablelistview.listener.ItemSemanticListener
import com.melvivik.vegareader.expandablelistview.model.ExpandableItem
import com.melvivik.vegareader.expandablelistview.model.ExpandableItemListCollection
import com.melvivik.vegareader.expandablelistview.model.ExpandableItemLocalization
import com.melvivik.vegareader.expandablelistview.model.BaseItem
import com.melvivik.vegareader.expandablelistview.model.HeaderItem
import com.melvivik.vegareader.expandablelistview.model.ItemType
import com.melvivik.vegareader.expandablelistview.model.TitleItem

class AdaExpandableItemListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ItemSemanticListener, View.OnClickListener {

    /**
     * Looked up lazily, so the first access must come after init has inflated the layout.
     */
    private val topStickyItem: TocItemView by lazy { findViewById(R.id.topStickyItem) }
    private val bottomStickyItem: TocItemView by lazy { findViewById(R.id.bottomStickyItem) }
    private lateinit var expListAdapter : TocAdapter
    private val itemList: ArrayList<BaseItem> = arrayListOf()
    /**
     * The last item the adapter reported through onSemanticChanged. While it is null, sticky
     * clicks do nothing.
     */
    private var clickedItem: ExpandableItem? = null
    /**
     * Read from the component_version attribute, default 1, and passed to both sticky rows and to
     * the adapter.
     */
    private var styleVersion: Int = 1
//region[initialization]

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.VegaExpandableItemListView)
        styleVersion = typedArray.getInt(R.styleable.VegaExpandableItemListView_component_version, 1)
        typedArray.recycle()
        LayoutInflater
            .from(context)
            .inflate(R.layout.vega_exp_main_layout, this, true)
            .apply {
                // These accesses trigger the lazy lookups, which succeed because inflate has
                // already attached the layout to this view.
                topStickyItem.itemStyleVersion = styleVersion
                bottomStickyItem.itemStyleVersion = styleVersion
                bottomStickyItem.setOnClickListener(this@AdaExpandableItemListView)
                topStickyItem.setOnClickListener(this@AdaExpandableItemListView)
            }
    }

//endregion
//region[Implementation]

    override fun onSemanticChanged(currentPosition: TocAdapter.StickyPosition?, item: ExpandableItem?, changeState: Boolean) {
        // The sticky position and changed state are ignored, and only the item is kept for
        // onClick.
        clickedItem = item
    }

    /**
     * Both sticky rows share this handler, so either one toggles the same stored item.
     */
    override fun onClick(view: View?) {
        val item = clickedItem
        if (item != null) {
            expListAdapter.toggleItem(item)
        }
    }

    /**
     * Fills the list from the given collections, expands the path to the last active item,
     * and moves excluded items to the end below a title row.
     * **/
    fun bindData(context: Context, expandableItemViewHandler: ExpandableListCallback, expandableItemListCollections: ExpandableItemListCollection, localization: ExpandableItemLocalization?, selectedTheme: Int) {

        // The list and both sticky rows get the same theme background color.
        this.findViewById<ConstraintLayout>(R.id.layoutTOC).setBackgroundColor(ContextCompat.getColor(context, ThemeResources.getBackgroundColor(selectedTheme)))
        this.topStickyItem.setBackgroundColor(ContextCompat.getColor(context, ThemeResources.getBackgroundColor(selectedTheme)))
        this.bottomStickyItem.setBackgroundColor(ContextCompat.getColor(context, ThemeResources.getBackgroundColor(selectedTheme)))

        val updatedFilterTitle = buildHeaderTitles(localization)
        val headerItem: HeaderItem?
        val lastActiveTopItem: ExpandableItem?
        val sourceHeaderItem = expandableItemListCollections.headerItem
        if(sourceHeaderItem !=null) {
            // A new header from the source fields; the last constructor argument keeps its default
            headerItem = HeaderItem(sourceHeaderItem.title, sourceHeaderItem.subTitle, sourceHeaderItem.thumbnailUrl,
                    sourceHeaderItem.lastActiveItem, sourceHeaderItem.headerStatus, sourceHeaderItem.isContinueSectionVisible)
            // The last active item comes from the source header. Without a header, no path is
            // expanded.
            lastActiveTopItem  = sourceHeaderItem.lastActiveItem
        } else{
            headerItem = null
            lastActiveTopItem = null
        }

        // A later bindData, as TocFragment.refreshToc makes, replaces the items.
        itemList.clear()
        if (expandableItemListCollections.expandableList != null)
            itemList.addAll(expandableItemListCollections.expandableList!!)

        var pathFormingItems: ArrayList<BaseItem> = arrayListOf()
        var activeIndex = -1
        // Top-level items start at level 1 and offset 1, and each sub item added below gets its
        // parent's values plus one.
        itemList.forEach { if (it is ExpandableItem) { it.level = 1; it.offset = 1 } }

        var lastActiveItemId: String? = lastActiveTopItem?.id
        // Must run before the search below, which matches lastActiveItemId against each item's
        // childIdList.
        expandableItemListCollections.expandableList?.forEach {
            getAggregatedText(it)
        }

        if (lastActiveTopItem != null)
            // If the last active item is itself a top-level row, it is found here and no path is
            // expanded.
            activeIndex = itemList.indexOf(lastActiveTopItem)

        // Otherwise the top-level item whose descendants include the id is expanded along the
        // path. If the id belongs to a top-level item, that item's own sub items follow it.
        if (activeIndex == -1 && lastActiveItemId != null && lastActiveItemId.isNotEmpty()) {
            for ((topLevelIndex, listItem) in itemList.withIndex()) {
                if (listItem is ExpandableItem) {
                    val childIdList: List<String> = listItem.childIdList ?: emptyList()
                    if (childIdList.contains(lastActiveItemId)) {
                        activeIndex = topLevelIndex
                        if (listItem.level == 1)
                            listItem.isActive = true
                        // Example: top item A holds the id E through its child C, so B, C, D, E
                        // are inserted right after A.
                        pathFormingItems = collectMatchingItems(listItem, lastActiveItemId)
                        break
                    } else if (listItem.id == lastActiveItemId) {
                        val expandableSubItemList: List<ExpandableItem> = listItem.expandableSubItemList ?: emptyList()
                        if (expandableSubItemList.isNotEmpty()) {
                            expandableSubItemList.forEach {
                                it.level = (listItem.level + 1)
                                it.offset = (listItem.offset + 1)
                                pathFormingItems.add(it)
                            }
                        }
                        else
                            pathFormingItems.add(listItem)
                        activeIndex = topLevelIndex
                        break
                    }
                }
            }
            // The path rows go right after the active top item, which is marked expanded.
            if (activeIndex != -1) {
                if (activeIndex == itemList.size - 1)
                    itemList.addAll(pathFormingItems)
                else
                    itemList.addAll(activeIndex + 1, pathFormingItems)
                (itemList[activeIndex] as ExpandableItem).isExpanded = true
            }
        }
        // The header goes in at index 0 only after the path indices were used, so it does not
        // shift them.
        if (headerItem != null){ itemList.add(0, headerItem) }

        // Only ExpandableItem rows can be excluded, so the header and title rows always stay.
        val excludedItems = arrayListOf<BaseItem>()
        itemList.forEach {
            if (it is ExpandableItem) {
                if (it.isExcludedContent)
                    excludedItems.add(it)
            }
        }
        itemList.removeAll(excludedItems)
        // Iterates over a snapshot because children are inserted into itemList during the loop,
        // and indexOf finds each PART in the current list. Inserted children get the parent's
        // offset plus one but keep their level.
        itemList.toMutableList().forEach {
            if (it is ExpandableItem) {
                when (it.type) {
                    ItemType.PART -> {
                        ifNotEmpty(it.expandableSubItemList) {
                            it.isExpanded = true
                            forEach { subItems ->  subItems.offset = it.offset + 1 }
                            val parenIndex = itemList.indexOf(it)
                            if (parenIndex == itemList.size - 1)
                                itemList.addAll(this)
                            else
                                itemList.addAll(parenIndex + 1, this)
                        }
                    }
                    else -> {/*do nothing*/}
                }
            }
        }
        // Marks the last included row before the title; nothing is marked if there is no such row
        // or it is the header or a non-ExpandableItem.
        if (excludedItems.isNotEmpty()) {
            (itemList.lastOrNull() as? ExpandableItem)?.isLastItem = true
            // The title is the localized filter title or its resource default, and the excluded
            // items follow it in their original order.
            itemList.add(TitleItem(updatedFilterTitle.filterTitle))
            itemList.addAll(excludedItems)
        }

        // Change animations are turned off. The cast holds for the default DefaultItemAnimator,
        // which is a SimpleItemAnimator.
        findViewById<RecyclerView>(R.id.rvExpItem)?.layoutManager = LinearLayoutManager(context)
        (findViewById<RecyclerView>(R.id.rvExpItem).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false


        // Each call builds a new adapter over itemList, with the last active item's id, the
        // resolved titles and this view as the semantic listener.
        expListAdapter = TocAdapter(context, expandableItemViewHandler, itemList, expandableItemListCollections.levels, lastActiveTopItem?.id, updatedFilterTitle, this, styleVersion, selectedTheme)
        findViewById<RecyclerView>(R.id.rvExpItem)?.adapter = expListAdapter
    }
    /**
     * Each localized string falls back to its string resource when it is null or empty, through
     * String?.or.
     */
    private fun buildHeaderTitles(localization: ExpandableItemLocalization?): ExpandableItemLocalization {
        return ExpandableItemLocalization(localization?.headerTitle.or(resources.getString(R.string.vega_headerTitle)),
                localization?.filterTitle.or(resources.getString(R.string.vega_excludedTitle)),
                localization?.expandState.or(resources.getString(R.string.vega_expandedState)),
                localization?.collapseState.or(resources.getString(R.string.vega_collapsedState))
        )
    }
    /**
     * Fills the child id list of the item with the ids of all its descendants and returns the item's id
     */
    private fun getAggregatedText(item: ExpandableItem?): String {
        // Example: A has children B and C, and C has child D. C's list becomes [D] and A's becomes
        // [B, C, D], while leaf lists are set empty rather than left null.
        val list: List<ExpandableItem> = item?.expandableSubItemList ?: emptyList()
        if (list.isEmpty())
            // A leaf returns its id, or an empty string if the item or its id is null.
            return item?.id ?: ""
        else {
            for (subItem: ExpandableItem in list) {
                if (item?.childIdList == null) {
                    item?.childIdList = arrayListOf()
                }
                item?.childIdList?.add(getAggregatedText(subItem))

                if (subItem.childIdList == null) {
                    subItem.childIdList = arrayListOf()
                 }
                // The recursion has already filled the sub item's list, so this appends the deeper
                // descendants after the sub item's own id.
                if (subItem.childIdList!=null && item?.childIdList!=null) item?.childIdList?.addAll(subItem.childIdList!!)
            }
        }
        return item?.id ?: ""
    }
    /**
     * Items with a null id are ignored. The adapter must already exist, so bindData has to run
     * first.
     */
    fun setItemExpanded(expandableItem: ExpandableItem, isExpanded: Boolean = false) {
        expandableItem.id?.let { expListAdapter.setSelectedId(it, isExpanded) }
    }
    //endregion[Implementation]

}
