/*
 * Shows a list of font options in a RecyclerView, with each caption drawn in its own typeface and
 * given a tick and text color from one of three color sets. Tapping a caption makes that item the
 * only selected one, redraws every row and passes the item's themeId to the ThemeChangeListener.
 * The selectedIndex value chooses the color set: 2 is sepia, 3 is black and any other value is
 * default. setSelectedIndex changes it and redraws. The context is taken from the parent in
 * onCreateViewHolder, so the typeface and colors are only applied once a holder has been created.
 */
package app.dratetia.com.readingpreferenceview.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.dratetia.com.readingpreferenceview.R
import app.dratetia.com.readingpreferenceview.widget.ThemeChangeListener

class FontAdapter2(
    private val fontList: List<FontItem>,
    private val fontSelectionListener: ThemeChangeListener,
    private var selectedIndex: Int
) : RecyclerView.Adapter<FontAdapter2.ViewHolder>() {

    /**
     * Stays null until the first onCreateViewHolder call. While it is null, bind skips the
     * typeface and the text colors, but it still sets the caption text and the tick.
     */
    var context : Context? = null
        private set

    /**
     * Clears isSelected on every item before setting the tapped one, so at most one item is
     * selected afterwards. An out-of-range position throws. The full redraw removes the old tick
     * before the listener is told the new themeId.
     */
    private fun selectFont(position: Int) {
        fontList.forEach { it.isSelected = false }
        fontList[position].isSelected = true
        notifyDataSetChanged()
        fontSelectionListener.onThemeChanged(fontList[position].themeId)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setSelectedIndex(index: Int) {
        selectedIndex = index
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        context = parent.context
        return ViewHolder(inflater, parent)
    }

    override fun getItemCount() = fontList.size

    /**
     * The position is passed through so that the click listener can select the row it was bound
     * for.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(fontList[position], position)
    }

    inner class ViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(
            inflater.inflate(
                R.layout.font_option_item_tab,
                parent,
                false
            )
        ){

        /**
         * Both views are nullable, so a layout without one of these ids only skips updates to that
         * view.
         */
        private val selectionIcon: ImageView? = itemView.findViewById<ImageView>(R.id.selection)
        private val captionView: TextView? = itemView.findViewById<TextView>(R.id.caption)

        fun bind(fontStyle: FontItem, position: Int) {
            context?.let { ctx -> captionView?.typeface = getTypeface(fontStyle.name,ctx) }
            captionView?.text = fontStyle.name
            // For example, selectedIndex 2 uses the sepia tick and colors, while 0, 1 or 4 fall
            // through to the default set.
            when (selectedIndex) {
                2 -> bindSepiaTheme(fontStyle)
                3 -> bindBlackTheme(fontStyle)
                else -> bindDefaultTheme(fontStyle)
            }
             // The listener captures the position from this bind, and each redraw replaces it.
             captionView?.setOnClickListener((View.OnClickListener {
                 selectFont(position)
            }))
        }

        fun bindSepiaTheme(fontStyle: FontItem){
            // Resource 0 clears the background, so unselected items show no tick.
            selectionIcon?.setBackgroundResource(
                if (fontStyle.isSelected) R.drawable.ic_font_tick_sepia else 0
            )
            context?.let { ctx ->
                if (fontStyle.isSelected) {
                    captionView?.setTextColor(ContextCompat.getColor(ctx, R.color.mojo_font_option_item_tab_selected_sepia))
                }else{
                    captionView?.setTextColor(ContextCompat.getColor(ctx, R.color.mojo_font_option_item_tab_unselected_sepia))
                }
            }
        }

        fun bindBlackTheme(fontStyle: FontItem){
            selectionIcon?.setBackgroundResource(
                if (fontStyle.isSelected) R.drawable.ic_font_tick_black else 0
            )
            context?.let { ctx ->
                if (fontStyle.isSelected) {
                    captionView?.setTextColor(ContextCompat.getColor(ctx, R.color.mojo_font_option_item_tab_selected_black))
                } else{
                    captionView?.setTextColor(ContextCompat.getColor(ctx, R.color.mojo_font_option_item_tab_unselected_black))
                }
            }
        }

        fun bindDefaultTheme(fontStyle: FontItem){
            selectionIcon?.setBackgroundResource(
                if (fontStyle.isSelected) R.drawable.ic_font_tick else 0
            )
            context?.let { ctx ->
                if (fontStyle.isSelected) {
                    captionView?.setTextColor(ContextCompat.getColor(ctx, R.color.mojo_font_option_item_tab_selected_default))
                } else {
                    captionView?.setTextColor(ContextCompat.getColor(ctx, R.color.mojo_font_option_item_tab_unselected_default))
                }
            }
        }

    }
}
