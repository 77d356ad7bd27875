/*
 * Fills a note search result card with the chapter title, the highlighted passage, the note body
 * and tag chips. The create factory inflates the card, optionally clips it to a given outline and
 * stores the parent's application context in the companion. bind styles the passage by the note's
 * colour name using theme attributes. It then rebuilds the tag row from scratch: up to three tag
 * chips plus a "+N" chip for the rest. A null note hides the highlight, note and tag rows.
 */
package com.dratetia.ada.search2.ui.filter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.setMargins
import androidx.core.view.setPadding
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchItemModel
import com.dratetia.ada.search2.ui.DisplayMode
import com.dratetia.ada.search2.ui.SearchRequestProvider

class NoteViewHolder(
	view: View, callback: ((searchText: View, view: View, listener: SearchItemModel) -> Unit)?
) : HighlightViewHolder(view) {

	/**
	 * The context kept here is the application context of the last parent passed to create, and
	 * it is replaced on every call.
	 */
	companion object {
		/**
		 * Holds the application context rather than the parent's own context, so the static field
		 * does not keep an Activity alive.
		 */
		@SuppressLint("StaticFieldLeak")
		private var appContext: Context? = null

		fun create(
			parent: ViewGroup,
			isCompactList: Boolean = false,
			imageStrokeOutlineProvider: ViewOutlineProvider? = null,
			callback: ((searchText: View, view: View, listener: SearchItemModel) -> Unit)? = null
		): NoteViewHolder {
			val resId =
				if (isCompactList) R.layout.view_search_note_item else R.layout.view_search_note_item

			val view = LayoutInflater.from(parent.context).inflate(resId, parent, false)
			appContext = parent.context.applicationContext
			// With a provider, the card is clipped to that outline; with null, the view keeps its
			// default outline and no clipping.
			if (imageStrokeOutlineProvider != null) {
				view.outlineProvider = imageStrokeOutlineProvider
				view.clipToOutline = true
			}
			return NoteViewHolder(view, callback)
		}
	}

	private val chapterTitleText: TextView = view.findViewById(R.id.chapterTitle)
	private val highlightText: TextView = view.findViewById(R.id.hihglighTxt)
	private val highlightLayout: LinearLayout = view.findViewById(R.id.highlightLayout)
	private val noteText: TextView = view.findViewById(R.id.noteTxt)
	private val tintView: View = view.findViewById(R.id.tintView)
	private val tagLayout: LinearLayout = view.findViewById(R.id.tagLayout)


	fun bind(note: SearchItemModel.Note?, searchRequestProvider: SearchRequestProvider? = null) {

		chapterTitleText.text = (note?.title).emToBold()

		// The SPANNABLE buffer type stores the text as a Spannable, so spans can be added to it
		// later.
		highlightText.setText((note?.highlight).emToBold(),
			TextView.BufferType.SPANNABLE)

		// A null or empty highlight hides the whole highlight block.
		highlightLayout.visibility =
			if (note?.highlight.isNullOrEmpty()) View.GONE else View.VISIBLE

		if (highlightText.visibility == View.VISIBLE && context != null) {
			// Only the exact names "Green", "Yellow" and "Pink" match. Any other value, or null,
			// leaves both backgrounds as they were.
			when (note?.color) {
				"Green" -> {
					highlightText.setBackgroundResource(R.drawable.mojo_note_bg_green)
					// The strip colour is resolved from a theme attribute, so it follows the
					// current display theme.
					tintView.setBackgroundColor(DisplayMode.getThemeColor(context!!,R.attr.searchHighlightStripGreen))
				}

				"Yellow" -> {
					tintView.setBackgroundColor(DisplayMode.getThemeColor(context!!,R.attr.searchHighlightStripYellow))
					highlightText.setBackgroundResource(R.drawable.mojo_note_bg_yellow)
				}

				"Pink" -> {
					highlightText.setBackgroundResource(R.drawable.mojo_note_bg_pink)
					tintView.setBackgroundColor(DisplayMode.getThemeColor(context!!,R.attr.searchHighlightStripPink))
				}
			}
		}

		// A null or empty note body hides the note row.
		noteText.text = ((note?.note ?: "") + " ").emToBold()
		// Checks the raw note, since the padded text above is never empty.
		noteText.visibility = if (note?.note.isNullOrEmpty()) View.GONE else View.VISIBLE


		// Removes the previous item's chips, so a recycled card does not pile them up.
		tagLayout.removeAllViews()
		// Chips are built only while a context is available, and they follow the list's own order;
		// five tags give three chips plus "+2".
		note?.tags?.take(3)?.forEach { tag ->
			context?.let { context ->
				val textView = TextView(context)
				textView.text =
					"#" + (tag).emToBold()
				textView.typeface = Typeface.DEFAULT_BOLD
				textView.typeface =
					ResourcesCompat.getFont(context, R.font.hind_regular)
				// Sets 5 pixels of padding on every side; setMargins(16) below likewise sets 16
				// pixels on each side.
				textView.setPadding(5)
				// Each chip gets its own params instance.
				val layoutParams = LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
				layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
				layoutParams.setMargins(16)
				textView.setBackgroundResource(R.drawable.mojo_tag_bg)
				textView.setTextColor(ContextCompat.getColor(context, R.color.mojo_white))
				tagLayout.addView(textView, layoutParams)
			}
		}

		// The overflow chip uses the same styling as the tag chips.
		context?.let { context ->
			note?.tags?.let { tags ->
				if (tags.size > 3) {
					val textView = TextView(context)
					// With 7 tags this shows "+4".
					textView.text = "+${tags.size - 3}"
					textView.typeface = Typeface.DEFAULT_BOLD
					textView.typeface =
						ResourcesCompat.getFont(context, R.font.hind_regular)
					textView.setPadding(5)
					val layoutParams = LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
					layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
					layoutParams.setMargins(16)
					textView.setBackgroundResource(R.drawable.mojo_tag_bg)
					textView.setTextColor(ContextCompat.getColor(context, R.color.mojo_white))
					tagLayout.addView(textView, layoutParams)
				}
			}

		}
		// A null or empty tag list hides the row, even though it has already been cleared.
		tagLayout.visibility = if (note?.tags?.isNotEmpty() == true) View.VISIBLE else View.GONE

	}
}
