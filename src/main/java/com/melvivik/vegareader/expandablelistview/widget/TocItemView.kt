/*
 * Renders one table-of-contents row from an ExpandableItem. bind stores the theme, item, listener
 * and selected id, then calls setData, which sets the title text, highlight strips, indentation
 * and expand indicator. The lazy views and dimensions read itemStyleVersion to choose between two
 * layouts and margin sets, so it must be assigned before root or any view is first touched. A tap
 * on the row reports onItemExpand, and a tap on the title reports onItemCollapse.
 */
package com.melvivik.vegareader.expandablelistview.widget

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.melvivik.vegareader.expandablelistview.R
import com.melvivik.vegareader.expandablelistview.utils.ThemeResources
import com.melvivik.vegareader.expandablelistview.utils.buildSpannedText
import com.melvivik.vegareader.expandablelistview.util.hide
import com.melvivik.vegareader.expandablelistview.util.show
import com.melvivik.vegareader.expandablelistview.util.toHtmlSpanned
import com.melvivik.vegareader.expandablelistview.listener.ExpandableItemListener
import com.melvivik.vegareader.expandablelistview.model.ExpandableItem
import com.melvivik.vegareader.expandablelistview.model.ItemType

class TocItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,defStyleAttr: Int = 0) : FrameLayout(context, attrs,defStyleAttr),
    View.OnClickListener {

    /**
     * The layout is inflated once and attached to this view, so changing itemStyleVersion after
     * the first access has no effect.
     */
    val root: View by lazy { LayoutInflater.from(context).inflate(if(itemStyleVersion==2)R.layout.vega_exp_view_item_v2 else R.layout.mojo_vega_exp_view_item, this, true) }
    /**
     * The container's own params object is edited in setData and then assigned back.
     */
    private val layoutParams: ViewGroup.MarginLayoutParams by lazy { itemContainer.layoutParams as ViewGroup.MarginLayoutParams }
    private val imgStrip: ImageView by lazy { root.findViewById(R.id.imgHighlightStrip)  }

    private val mojoStrips: ImageView by lazy { root.findViewById(R.id.mojoStrip)  }

    val imgExpIndicator: ImageView by lazy { root.findViewById(R.id.imgExpandIndicator)  }
    private val itemContainer: RelativeLayout by lazy { root.findViewById(R.id.itemContainer)  }
    val title: TextView by lazy { root.findViewById(R.id.tvTitle) }
    private val dividerViewMojo: View by lazy { root.findViewById(R.id.dividerView) }

    private  val partMargin : Float by lazy { context.resources.getDimension(if(itemStyleVersion==2)R.dimen.vega_exp_part_marginV2 else R.dimen.mojo_exp_part_marginV3) }
    /**
     * For styles other than 2 this is a fixed 20 pixels, not a dimension resource.
     */
    private  val itemMargin : Float by lazy { if(itemStyleVersion==2) context.resources.getDimension(R.dimen.vega_exp_item_marginV2)  else 20F }
    private val itemExtraMargin : Float by lazy { if(itemStyleVersion==2) context.resources.getDimension(R.dimen.vega_exp_item_extra_marginV2)  else context.resources.getDimension(R.dimen.vega_exp_item_extra_marginV3) }

    // CHANGE FONT FAMILY
    val typefaceBold: Typeface by lazy { ResourcesCompat.getFont(context, R.font.hind_semibold)!! }
    /**
     * getFont may return null, and the !! turns that into an exception on first use.
     */
    val typefaceNormal: Typeface by lazy { ResourcesCompat.getFont(context, R.font.hind_regular)!! }


    /**
     * This is set by bind before setData runs, and onClick reads it later.
     */
    private lateinit var item: ExpandableItem
    private var itemClickListener: ExpandableItemListener? = null
    private var selectedId: String? = null
    var itemStyleVersion: Int = 1
    var currentTheme = 1


    /**
     * When selectedPosition is -1, the full content is applied to every level. Otherwise only
     * items with level <= selectedPosition are restyled. For example, with selectedPosition 2 a
     * level-3 item skips the block, and its title, strips, margin and indicator keep their
     * previous state.
     */
    private fun setData(selectedPosition:Int) {
        mojoStrips.setImageResource(ThemeResources.getStripIcon(currentTheme))
        if(item.level <= selectedPosition || selectedPosition == -1) {
            val titleText = item.title.toHtmlSpanned()
            val spannedText:SpannableStringBuilder = buildSpannedText(item.semantics,titleText)
            title.setText(spannedText,TextView.BufferType.SPANNABLE)
            title.contentDescription = titleText?.toString()
            // The default bold typeface set here is replaced by the level-based setTitleStyle call
            // at the end.
            if (selectedId == item.id) {
                    title.setTypeface(null,Typeface.BOLD)
                    imgStrip.show()
                    mojoStrips.show()
            } else {
                imgStrip.hide()
                mojoStrips.hide()
                setTitleStyle(item.isActive)
            }

            if (item.type == ItemType.PART) {
                // Both branches use the same formula. With offset 2, itemMargin 20 and part margin
                // P, the result is P + 40 + E, where E is itemExtraMargin. With offset 0 the extra
                // term is negative, giving P - E.
                layoutParams.marginStart = (partMargin + item.offset * itemMargin + (item.offset - 1) * itemExtraMargin).toInt()
            } else {
                layoutParams.marginStart = (partMargin + item.offset * itemMargin + (item.offset - 1) * itemExtraMargin).toInt()
            }

            // Assigning the params back makes the edited margin take effect in layout.
            itemContainer.layoutParams = layoutParams
            if(item.expandableSubItemList?.isNotEmpty() == true) {
                if (ItemType.PART != item.type) {
                    if(item.isExpanded) {
                        imgExpIndicator.setImageResource(ThemeResources.getExpandedIcon(currentTheme))
                        imgExpIndicator.contentDescription = context.getString(R.string.vega_expandedState)
                    }else{
                        imgExpIndicator.setImageResource(ThemeResources.getCollapsedIcon(currentTheme))
                        imgExpIndicator.contentDescription = context.getString(R.string.vega_collapsedState)
                    }
                    // When the level equals selectedPosition, the indicator is neither shown nor
                    // hidden, so it keeps its earlier visibility.
                    if(item.level != selectedPosition) {
                        imgExpIndicator.show()
                    }
                } else {
                    imgExpIndicator.hide()
                }
            }else{
                imgExpIndicator.hide()
            }
            // A collapsed non-part parent of the selected id shows the strips, so the selection
            // stays visible.
            if (item.childIdList !=null && item.childIdList!!.contains(selectedId)) {
                if (ItemType.PART != item.type) {
                    setTitleStyle(!item.isExpanded)
                    if (!item.isExpanded) {
                        imgStrip.show()
                        mojoStrips.show()

                    }
                }
            }
        }
        // This runs last for every item, so the final typeface depends only on level: semibold for
        // level 1 and regular otherwise.
        if(item.level == 1){
            setTitleStyle(true)
        }else{
            setTitleStyle(false)
        }

    }
   private fun setTitleStyle(boldTitle: Boolean){
       if(boldTitle){
           title.setTypeface(typefaceBold,Typeface.BOLD)
       }else{
           title.setTypeface(typefaceNormal,Typeface.NORMAL)

       }

   }

    /**
     * currentTheme is assigned first because setData reads it for the strip and indicator icons.
     */
    fun bind(itemData: ExpandableItem, clickListener: ExpandableItemListener?, childId: String?, selectedPosition:Int,_currentTheme:Int) {
        currentTheme = _currentTheme
        title.setTextColor(ContextCompat.getColor(context, ThemeResources.getTitleColor(currentTheme)))
        // Alpha is lowered only for themes other than 1. For theme 1 it is left unchanged.
        if(currentTheme!=1)
            dividerViewMojo.alpha = 0.2f
        dividerViewMojo.setBackgroundColor(ContextCompat.getColor(context,
            ThemeResources.getDividerColor(currentTheme)))
        this.item = itemData
        if (clickListener != null)
            setOnClickListener(this)

        itemClickListener = clickListener

        this.selectedId = childId
        this.setData(selectedPosition)
        // The title has its own listener, so taps on it go to onItemCollapse instead of this
        // view's onClick.
        title.setOnClickListener {
            clickListener?.onItemCollapse(item)
        }

    }

    /**
     * The cast holds because this view registers itself as its own click listener.
     */
    override fun onClick(v: View?) {
        itemClickListener?.onItemExpand((v as TocItemView).item)
    }


}
