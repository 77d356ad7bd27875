/*
 * Hosts a footnote list: the constructor inflates a layout holding a title and a RecyclerView, and
 * load builds a FootnoteAdapter over the given footnotes and glossary, then wires the title click
 * and list scroll to one FootnoteListener. The theme mode and all-caps choice are kept in fields,
 * so a later load hands them to the new adapter. They are also forwarded to any adapter already
 * built, so the setters work whether they are called before or after load.
 */
package com.dratetia.ada.footnoteview.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.dratetia.ada.footnoteview.R
import com.dratetia.ada.footnoteview.adapter.FootnoteAdapter
import com.dratetia.ada.footnoteview.model.FootNoteContainer
import com.dratetia.ada.footnoteview.model.FootnoteResponse
import kotlinx.android.synthetic.main.ada_footnote_view.view.*

class AdaFootnoteView @JvmOverloads constructor(
    mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(mContext, attrs) {

    // Null until load runs; the setters use safe calls, so before then they only restyle the title
    // and colors.
    private var footnoteAdapter: FootnoteAdapter? = null
    private var themeMode: Int = 0
    private var isAllCaps: Boolean = false

    init {
        // Inflates with this view as parent, so the synthetic references such as footNoteTitle and
        // rvFootnotes resolve only after this runs.
        View.inflate(context, R.layout.ada_footnote_view, this)
    }

    // Applies the background color of the root layout and the text color of the title
    private fun setColors(backgroundColor: Int, titleColor: Int) {
        footNoteViewRootLayout.setBackgroundColor(ContextCompat.getColor(context, backgroundColor))
        footNoteTitle.setTextColor(ContextCompat.getColor(context, titleColor))
    }

    // footnoteListener may be null, and the click and scroll wrappers then do nothing.
    fun load(footnotesList: ArrayList<FootnoteResponse.Items>, glossaryList: List<FootNoteContainer>?, currentFootNoteId: String?, footnoteListener: FootnoteListener?) {
        footnoteAdapter = FootnoteAdapter(footnotesList, context, glossaryList, currentFootNoteId, themeMode, isAllCaps, footnoteListener)
        val layoutManager = LinearLayoutManager(context)
        footNoteTitle.setOnClickListener(TitleClickListener(footnoteListener))
        rvFootnotes.layoutManager = layoutManager
        rvFootnotes.adapter = footnoteAdapter
        rvFootnotes.addOnScrollListener(FootnoteScrollListener(footnoteListener))
    }

    fun setCharacterCase(allCaps: Boolean) {
        isAllCaps = allCaps
        footnoteAdapter?.setCharacterCase(allCaps)
        footNoteTitle.isAllCaps = allCaps
    }

    fun setThemeMode(themeMode: Int) {
        this.themeMode = themeMode
        // Modes 2 to 9 each pick a background and title color pair; any other value, 0 included,
        // uses white with the default title color.
        when (themeMode) {
            2 -> setColors(R.color.ada_footnote_reading_preferences_sepia_color, R.color.ada_footnote_title_sepia)
            3 -> setColors(R.color.ada_footnote_reading_preferences_black_color, R.color.ada_footnote_title_black)
            4 -> setColors(R.color.ada_footnote_mojo_sepia_bg_color, R.color.ada_footnote_mojo_white_header_color)
            5 -> setColors(R.color.ada_footnote_mojo_night_bg_color, R.color.ada_footnote_mojo_night_no_text_color)
            6 -> setColors(R.color.ada_footnote_mojo_white_bg_color, R.color.ada_footnote_mojo_white_header_color)
            7 -> setColors(R.color.ada_footnote_mojo_sepia_bg_color, R.color.ada_footnote_global_app_white_header_color)
            8 -> setColors(R.color.ada_footnote_mojo_night_bg_color, R.color.ada_footnote_global_app_black_header_color)
            9 -> setColors(R.color.ada_footnote_mojo_white_bg_color, R.color.ada_footnote_global_app_white_header_color)
            else -> setColors(R.color.white, R.color.ada_footnote_title_Color)
        }
        footnoteAdapter?.setThemeMode(themeMode)
    }

    interface FootnoteListener {

        fun onClick()

        fun onScrollUp()

        fun onScrollDown()
    }
}
