/*
 * Shows font options in a RecyclerView and reports the chosen one to a ThemeChangeListener. The
 * adapter stores the parent's Context whenever it creates a holder, and inner holders use it to
 * load each caption's typeface and colour rows for the current theme. Tapping a title makes that
 * option the only selected one in the shared FontStyle list, redraws every row and reports its
 * fontName. setTheme swaps the colour scheme and redraws all rows.
 */
package app.dratetia.com.readingpreferenceview.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.dratetia.com.readingpreferenceview.R
import app.dratetia.com.readingpreferenceview.widget.ThemeChangeListener

/**
 * theme picks the row styling in bind: 2 is sepia, 3 is black, and any other value gives the
 * default scheme. The FontStyle items in fontList are changed in place when the selection moves.
 */
class FontAdapter(private val fontList: List<FontStyle>, private val fontSelectionListener: ThemeChangeListener, private var theme: Int): RecyclerView.Adapter<FontAdapter.FontViewHolder>() {
    /**
     * Null until the first onCreateViewHolder call; while null, bind skips typefaces and text
     * colours, and content descriptions are set to null.
     */
    var context: Context? = null
        private set

    /**
     * Clears every flag before setting the tapped one, so only that item stays selected, then
     * rebinds all rows so the old highlight goes away. The listener gets fontName, not the
     * position: tapping position 1 whose fontName is 4 reports 4.
     */
    private fun updateSelection(position: Int) {
        fontList.forEach { it.isSelected = false }
        fontList[position].isSelected = true
        notifyDataSetChanged()
        fontSelectionListener.onThemeChanged(fontList[position].fontName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FontViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        context = parent.context
        return FontViewHolder(inflater, parent)
    }

    /**
     * Stores the new theme code and rebinds every row, since styles are only applied inside bind.
     */
    fun setTheme(theme: Int) {
        this.theme = theme
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return fontList.size
    }

    override fun onBindViewHolder(holder: FontViewHolder, position: Int) {
        holder.bind(holder, fontList[position], position)
    }

    inner class FontViewHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.font_option_item, parent, false)){
        private val titleView = itemView.findViewById<TextView>(R.id.text)
        private val captionView = itemView.findViewById<TextView>(R.id.caption)

        /**
         * Selected rows get the selected background, a bold caption and the selected title colour,
         * while the caption keeps the unselected black colour, unlike the sepia and default
         * schemes.
         */
        private fun applyBlackTheme(fontStyle: FontStyle) {
            if (fontStyle.isSelected) {
                titleView?.setBackgroundResource(R.drawable.ic_font_option_selected_bg_black)
                captionView?.setTypeface(Typeface.DEFAULT_BOLD)
                context?.let { context ->
                    titleView?.setTextColor(ContextCompat.getColor(context, R.color.mojo_font_option_item_selected_black))
                    captionView?.setTextColor(ContextCompat.getColor(context, R.color.mojo_font_option_item_unselected_black))
                }
            } else {
                titleView?.setBackgroundResource(R.drawable.ic_font_option_unselected_bg_black)
                captionView?.setTypeface(Typeface.DEFAULT)
                context?.let { context ->
                    titleView?.setTextColor(ContextCompat.getColor(context, R.color.mojo_font_option_item_unselected_black))
                    captionView?.setTextColor(ContextCompat.getColor(context, R.color.mojo_font_option_item_unselected_black))
                }
            }
        }

        private fun applyDefaultTheme(fontStyle: FontStyle) {
            if (fontStyle.isSelected) {
                titleView?.setBackgroundResource(R.drawable.ic_font_option_selected_bg_default)
                captionView?.setTypeface(Typeface.DEFAULT_BOLD)
                context?.let { context ->
                    titleView?.setTextColor(ContextCompat.getColor(context, R.color.mojo_font_option_item_selected_default))
                    captionView?.setTextColor(ContextCompat.getColor(context, R.color.mojo_font_option_item_selected_default))
                }
            } else {
                titleView?.setBackgroundResource(R.drawable.ic_font_option_unselected_bg_default)
                captionView?.setTypeface(Typeface.DEFAULT)
                context?.let { context ->
                    titleView?.setTextColor(ContextCompat.getColor(context, R.color.mojo_font_option_item_unselected_default))
                    captionView?.setTextColor(ContextCompat.getColor(context, R.color.mojo_font_option_item_unselected_default))
                }
            }
        }

        private fun applySepiaTheme(fontStyle: FontStyle) {
            if (fontStyle.isSelected) {
                titleView?.setBackgroundResource(R.drawable.ic_font_option_selected_bg_sepia)
                captionView?.setTypeface(Typeface.DEFAULT_BOLD)
                context?.let { context ->
                    titleView?.setTextColor(ContextCompat.getColor(context, R.color.mojo_font_option_item_selected_sepia))
                    captionView?.setTextColor(ContextCompat.getColor(context, R.color.mojo_font_option_item_selected_sepia))
                }
            } else {
                titleView?.setBackgroundResource(R.drawable.ic_font_option_unselected_bg_sepia)
                captionView?.setTypeface(Typeface.DEFAULT)
                context?.let { context ->
                    titleView?.setTextColor(ContextCompat.getColor(context, R.color.mojo_font_option_item_unselected_sepia))
                    captionView?.setTextColor(ContextCompat.getColor(context, R.color.mojo_font_option_item_unselected_sepia))
                }
            }
        }

        /**
         * Each call sets background, caption weight and colours for either selection state, which
         * matters because recycled holders keep the previous row's styling.
         */
        fun bind(holder: FontViewHolder, fontStyle: FontStyle, position: Int) {
            titleView?.text = fontStyle.text
            captionView?.text = fontStyle.caption
            // The title is drawn in the typeface named by the caption, so a caption of "Arial"
            // loads arial_normal; the caption's own typeface is set by the theme methods.
            context?.let { context ->
                titleView?.typeface = loadTypeface(fontStyle.caption, context)
            }

            //set theme
            when(theme) {
                2 -> applySepiaTheme(fontStyle)
                3 -> applyBlackTheme(fontStyle)
                else -> applyDefaultTheme(fontStyle)
            }

            // Only fontName codes 0, 2, 3, 4 and 5 have strings; any other code, such as 1, leaves
            // whatever description the recycled view already carries.
            when(fontStyle.fontName) {
                0 -> holder.titleView?.contentDescription = context?.resources?.getString(R.string.accessibility_default)
                2 -> holder.titleView?.contentDescription = context?.resources?.getString(R.string.accessibility_verdana)
                3 -> holder.titleView?.contentDescription = context?.resources?.getString(R.string.accessibility_arial)
                4 -> holder.titleView?.contentDescription = context?.resources?.getString(R.string.accessibility_times_new_roman)
                5 -> holder.titleView?.contentDescription = context?.resources?.getString(R.string.accessibility_sans)
            }

            // The click handler captures the bound position, which stays current because every
            // selection change rebinds all rows.
            titleView?.setOnClickListener {
                updateSelection(position)
            }
        }
    }
}
