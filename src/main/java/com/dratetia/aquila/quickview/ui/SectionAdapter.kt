/*
 * Feeds a strip RecyclerView with a chapter heading followed by one row per page, and can add a
 * filler row so that short lists reach the bottom of the screen. bindDataSet rebuilds sectionItems
 * with the Header first, and onCreateViewHolder maps SectionType ordinals to holders. When the
 * last page row is bound, a posted task measures the gap between that row's bottom and the bottom
 * of the content area. It stores the gap in scrollOffset and appends an Empty item whose holder
 * takes that height. Once scrollOffset is nonzero, the measurement is not repeated, even after
 * bindDataSet.
 */
package com.dratetia.aquila.quickview.ui

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aquila.quickview.ContentViewListener
import com.dratetia.aquila.quickview.R
import com.dratetia.aquila.quickview.model.ChapterInfo
import com.dratetia.aquila.quickview.model.CurrentSection
import com.dratetia.aquila.quickview.model.Page2
import com.dratetia.aquila.quickview.model.PageDataSet
import com.dratetia.aquila.quickview.ui.content.ContentStripViewHolder

//SectionAdapter.kt

internal class SectionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    enum class SectionType { Header, Item, Empty }

    var pageInfo: CurrentSection? = null
    var listener: ContentViewListener? = null
    var isPinned: Boolean = false

    /**
     * The gap in pixels below the last page row; 0 means it has not been measured, or that the gap
     * came out exactly 0.
     */
    private var scrollOffset: Int = 0

    data class ViewItem(val type: SectionType, val payload:Any?)

    /**
     * Public and created lazily; bindDataSet clears it, which also removes any Empty filler that
     * was added earlier.
     */
    val sectionItems by lazy {
        arrayListOf<ViewItem>()
    }

    private fun buildSections(dataSet: PageDataSet):ArrayList<ViewItem> {

        return arrayListOf<ViewItem>().apply {

            // A null urn becomes an empty chapter id; the header always takes position 0.
            add(ViewItem(SectionType.Header, ChapterInfo(dataSet.urn ?: "", dataSet.title)))

            dataSet.pages.forEach { page ->
                add(ViewItem(SectionType.Item, page))
            }
        }
    }

    fun bindDataSet(dataSet: PageDataSet) {
        sectionItems.clear()
        sectionItems.addAll(buildSections(dataSet))
    }

    override fun getItemCount(): Int {
        return sectionItems.count()
    }

    override fun getItemViewType(position: Int): Int {
        return sectionItems[position].type.ordinal
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is StripHeaderViewHolder -> {
                val data = sectionItems[position].payload as ChapterInfo
                holder.bindTitle(data.title)
            }

            is ContentStripViewHolder -> {

                val item = sectionItems[position].payload as Page2
                holder.bind(item, pageInfo)

                // The posted task runs after layout, so itemView.bottom holds the row's measured
                // position rather than 0.
                if (itemCount - 1 == position) {
                    // Once the last item is laid out, fill the remaining screen space below it with an empty item
                    holder.itemView.post {

                        if (scrollOffset == 0) {

                            val screenHeight = Resources.getSystem().displayMetrics.heightPixels
                            val ctx = holder.itemView.context

                            val resource = Resources.getSystem()
                            // An identifier of 0 means the framework has no status bar dimension,
                            // and the height then counts as 0.
                            val statusBarHeight = resource.getIdentifier("status_bar_height", "dimen", "android")
                            val stHeight = if (statusBarHeight > 0) resource.getDimensionPixelSize(statusBarHeight) else 0

                            val ta = ctx.theme.obtainStyledAttributes(intArrayOf(android.R.attr.actionBarSize))
                            val actionBarSize = ta?.getDimension(0, 0f)?.toInt()?:0

                            ta.recycle()

                            // The status bar height is left out when isPinned is true. For
                            // example, a screen height of 2000 with an action bar of 150 and an
                            // unpinned status bar of 60 gives an offset of 210 and a contentHeight
                            // of 1790.
                            val offset = actionBarSize + if (!isPinned) stHeight else 0
                            val contentHeight = screenHeight - offset

                            val viewBottom = holder.itemView.bottom
                            // Continuing the example, a row bottom of 1200 gives 590, so a
                            // 590-pixel filler is added; a bottom of 1900 gives -110, so no filler
                            // is added.
                            scrollOffset = contentHeight - viewBottom

                            // This holds whenever the last row's bottom is above zero and inside
                            // the content area. Adding a row makes the Empty item the last
                            // position, so this block is not reached again for the filler itself.
                            if (scrollOffset > 0 && scrollOffset < contentHeight) {
                                sectionItems.add(ViewItem(SectionType.Empty, null))
                                // The full refresh rebinds every row, including the newly added
                                // Empty item, which then reads scrollOffset.
                                notifyDataSetChanged()
                            }
                        }
                    }
                }
            }

            is EmptyViewHolder -> {
                holder.setHeight(scrollOffset)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            SectionType.Header.ordinal -> {
                StripHeaderViewHolder.create(parent)
            }

            SectionType.Item.ordinal -> {
                // The listener is copied at creation, so a later change to the adapter's listener
                // does not reach holders that already exist.
                ContentStripViewHolder.create(parent).apply { listener = this@SectionAdapter.listener }
            }

            SectionType.Empty.ordinal -> {
                EmptyViewHolder.create(parent)
            }

            else -> throw UnsupportedOperationException("Unsupported view type!")
        }
    }

    class StripHeaderViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        companion object {
            fun create(parent: ViewGroup) = StripHeaderViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_quickview_strip_header, parent,false) as TextView)
        }

        /**
         * Reports the title view as a heading so that accessibility services can navigate by
         * headings.
         */
        class HeadingAccessibilityDelegate : AccessibilityDelegateCompat() {

            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.isHeading = true
            }
        }

        /**
         * A new delegate is attached on every bind, and the content description repeats the
         * visible title.
         */
        fun bindTitle(title:String) {
            itemView.findViewById<TextView>(R.id.title).let { view ->
                view.text = title
                view.contentDescription = title
                ViewCompat.setAccessibilityDelegate(view, HeadingAccessibilityDelegate())
            }
        }
    }

    class EmptyViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        companion object {
            fun create(parent: ViewGroup): EmptyViewHolder =
                EmptyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_quickview_empty_header, parent,false) as View)
        }

        /**
         * A height of 0 leaves the height from the layout file in place; any other value replaces
         * it.
         */
        fun setHeight(height:Int) {
            if (height != 0) {
                itemView.layoutParams.height = height
            }
        }
    }
}
