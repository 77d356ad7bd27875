/*
 * Feeds a RecyclerView with one row per page of a PageDataSet and an optional last row that leads
 * to the next chapter, and answers the PagedAdapterContract queries for header titles, section ids
 * and header offsets. bindDataSet rebuilds the ViewItem list, getItemViewType returns each item's
 * enum ordinal, onCreateViewHolder turns that ordinal into a content or footer holder, and
 * onBindViewHolder casts the payload to match. positionMap is shared state: moveSection writes it,
 * while getHeaderHeight, getMappedPosition and each bound content holder read it. The listeners
 * are copied into holders only at creation, so set them before the list first lays out.
 */
package com.dratetia.aquila.quickview.ui

import android.content.res.Resources
import android.text.TextUtils
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aquila.quickview.ContentDetailHost
import com.dratetia.aquila.quickview.PageClickListener
import com.dratetia.aquila.quickview.PagedAdapterContract
import com.dratetia.aquila.quickview.R
import com.dratetia.aquila.quickview.model.ChapterInfo
import com.dratetia.aquila.quickview.model.CurrentSection
import com.dratetia.aquila.quickview.model.Page2
import com.dratetia.aquila.quickview.model.PageDataSet
import com.dratetia.aquila.quickview.ui.content.ContentDetailViewHolder

//QuickViewAdapter.kt

internal class QuickViewAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>(), PagedAdapterContract<RecyclerView.ViewHolder> {

    /**
     * The ordinals double as view type ids; buildViewItems never adds Header, and
     * onCreateViewHolder rejects its ordinal, since header views come from createViewHolder
     * instead.
     */
    enum class ItemType {Header, Item, Footer}

    var pageInfo:CurrentSection? = null
    var pageClickListener:PageClickListener? = null
    var itemListener: ContentDetailHost? = null
    var animationEnabled:Boolean = false

    private val screenHeight = Resources.getSystem().displayMetrics.heightPixels
    /**
     * Keys are whatever moveSection receives as viewType and values are positions; a missing key
     * reads back as 0.
     */
    private val positionMap:SparseIntArray by lazy { SparseIntArray() }
    private val viewItems: ArrayList<ViewItem> by lazy { ArrayList<ViewItem>() }

    /**
     * For example, three pages and a nextTitle of "Next" give four items: Item rows at 0 to 2 and
     * a Footer at 3; an empty or null nextTitle gives only the three rows.
     */
    private fun buildViewItems(dataSet:PageDataSet):ArrayList<ViewItem> {

        val itemList = arrayListOf<ViewItem>().apply {

            dataSet.pages.forEach { pg->
                add(ViewItem(ItemType.Item, pg))
            }

            // The footer is added only when nextTitle is non-null and non-empty; nextUrn is then
            // asserted non-null, so a title without an id throws.
            if (dataSet.nextTitle?.isNotEmpty() == true) {
                add(ViewItem(ItemType.Footer, ChapterInfo(dataSet.nextUrn!!, dataSet.nextTitle!!)))
            }
        }

        return itemList
    }

    /**
     * Only the list is replaced here; no notify call is made, so the RecyclerView redraws only
     * when something else tells it to.
     */
    fun bindDataSet(dataSet:PageDataSet) {
        viewItems.clear()
        viewItems.addAll(buildViewItems(dataSet))
    }

    /**
     * Reads positionMap directly, so a position that moveSection never stored returns 0.
     */
    override fun getHeaderHeight(position: Int): Int {
        return positionMap.get(position)
    }

    override fun getItemCount(): Int {
        return viewItems.count()
    }

    override fun getItemViewType(position: Int): Int {
        return viewItems[position].type.ordinal
    }

    data class ViewItem(val type: ItemType, val payload:Any?)

    /**
     * Positions at or past the end of the list are ignored. The Footer branch leaves the title
     * view as it is, and the Header branch only clears the heading.
     */
    override fun bindTitles(viewHolder: RecyclerView.ViewHolder, position: Int) {

        if (position < viewItems.size) {
            val item = viewItems[position]
            val heading = viewHolder.itemView.findViewById<TextView>(R.id.header)
            val title = viewHolder.itemView.findViewById<TextView>(R.id.title)

            when(item.type) {
                ItemType.Item -> {
                    val pg = item.payload as Page2

                    heading.text = pg.moduleTitle
                    heading.maxLines = 2
                    heading.ellipsize = TextUtils.TruncateAt.END
                    heading.setBackgroundResource(R.color.quickview_header_fill_color)

                    // A null or empty pageTitle hides the title view entirely (GONE), so it takes
                    // no space.
                    val showTitle = pg.pageTitle?.isNotEmpty()?:false

                    if (showTitle) {
                        title.text = pg.pageTitle
                        title.maxLines = 2
                        title.ellipsize = TextUtils.TruncateAt.END
                    }

                    title.visibility = if (showTitle) View.VISIBLE else View.GONE
                }

                ItemType.Footer->{
                    val footer = item.payload as ChapterInfo
                    heading.text = footer.title
                }

                else-> {
                    heading.text = ""
                }
            }
        }
    }

    /**
     * Gives the page id for an Item, the chapter id for a Footer, and an empty string for a Header
     * or an out-of-range position.
     */
    override fun getSectionTitle(position: Int): String {

        var result = ""

        if (position < viewItems.size) {

            val item = viewItems[position]

            when (item.type) {
                ItemType.Item -> {
                    result = (item.payload as Page2).pageId
                }

                ItemType.Footer -> {
                    result = (item.payload as ChapterInfo).chapterId
                }

                else -> {
                }
            }
        }

        return result
    }

    /**
     * Only the first call for a given viewType stores the position and notifies itemListener. For
     * example, moveSection(5, 2) followed by moveSection(8, 2) keeps 5 and calls applyHeaderOffset
     * once.
     */
    override fun moveSection(position:Int, viewType: Int) {

        val map = positionMap

        if (map.indexOfKey(viewType) < 0) {
            map.put(viewType, position)
            itemListener?.applyHeaderOffset(position, viewType)
        }
    }

    /**
     * The holder's class decides how the payload is cast, and the content holder receives the same
     * live positionMap rather than a copy.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is ContentDetailViewHolder) {
            val pg = viewItems[position].payload as Page2

            // Without pageInfo, the width and page index fall back to 0.
            val pageWidth = pageInfo?.width?:0
            val pageIndex = pageInfo?.pageIndex?: 0

            holder.bind(pg, pageWidth, pageIndex, pageInfo?.contentViewTag, positionMap)
        }
        else if (holder is FooterViewHolder) {
            val title = viewItems[position].payload as ChapterInfo
            holder.bind(title.chapterId, title.title)
        }
    }

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return HeaderViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.view_quickview_header, parent, false)
        )
    }

    /**
     * Any ordinal other than Item or Footer throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return if (viewType == ItemType.Item.ordinal)
            ContentDetailViewHolder.create(parent)
                .apply {
                    contentProvider = itemListener
                    callback = pageClickListener
                }
        else if (viewType == ItemType.Footer.ordinal) {
            FooterViewHolder.create(parent).apply {clickListener = pageClickListener }
        }
        else {
            throw UnsupportedOperationException("Unsupported view type!")
        }
    }

    /**
     * Runs on each attach, so a recycled holder is resized again with the full display height
     * taken from the system Resources.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)

        if (holder is ContentDetailViewHolder) {
            holder.adjustItemHeight(screenHeight, animationEnabled)
        }
    }
    override fun onTapOutside(position: Int) {
        itemListener?.setStripPosition(position)
    }

    /**
     * The header count is the current page index, or 0 when pageInfo is null.
     */
    override fun getHeaderCount() = pageInfo?.pageIndex?: 0
    /**
     * Looks up the position mapped under the current page index as key. It throws if pageInfo is
     * null and returns 0 when nothing was mapped.
     */
    fun getMappedPosition() = positionMap.get(pageInfo!!.pageIndex)

    class HeaderViewHolder(v:View) : RecyclerView.ViewHolder(v)

    /**
     * Keeps the chapter id from the last bind so that onClick can report it.
     */
    class FooterViewHolder(v: View) : RecyclerView.ViewHolder(v), View.OnClickListener {
        private var id:String? = null
        private var title:String? = null
        var clickListener: PageClickListener? = null

        fun bind(id:String, title:String) {

            this.id = id
            this.title = title

            val view = itemView
            val titleView:TextView = view.findViewById(R.id.text)

            titleView.text = title
            view.setOnClickListener(this)
        }

        // Only clicks on the row view itself are forwarded, with the fixed arguments false, -1, 0
        // and 0. The id is asserted non-null, so bind must run before any click.
        override fun onClick(view: View?) {
            if (view == itemView) {
                clickListener?.onPageSelected(this.id!!, false, -1, 0, 0)
            }
        }

        companion object {
            fun create(parent:ViewGroup) : FooterViewHolder {

                // The layout root is cast to RelativeLayout and is inflated without being attached
                // to the parent.
                return FooterViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_quickview_content_footer, parent,false) as RelativeLayout)
            }
        }
    }
}
