/*
 * Fills one search result row from a SearchItemModel, choosing header, body, page label and tags
 * by the model's subtype. The create factory inflates the row. Each bind call then overwrites
 * every view it touches, so a recycled row shows only the current item. Tags go to a horizontal
 * RecyclerView with its own adapter, sorted case-insensitively first. The highlightColor field
 * carries the note colour from the model branch to the text view within a single bind.
 */
package com.dratetia.ada.search2.ui.filter

import android.graphics.Color
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.common.ui.widget.HighlightTextView
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchItemModel
import com.dratetia.ada.search2.ui.TagSuggestionAdapter
import java.util.Locale

internal class ItemViewHolder(view: View) : HighlightViewHolder(view) {

	companion object {
		/**
		 * Inflates without attaching to the parent, because RecyclerView attaches holder views
		 * itself.
		 */
		internal fun create(parent: ViewGroup): ItemViewHolder {
			return ItemViewHolder(
				LayoutInflater.from(parent.context).inflate(
					R.layout.view_search_item,
					parent,
					false
				)
			)
		}
	}

	private val rootContainer: LinearLayout = itemView.findViewById(R.id.root_container)
	private val contentTypeText: TextView = itemView.findViewById(R.id.contentTypeText)
	private val headerText: TextView = itemView.findViewById(R.id.headerText)
	private val contentText: HighlightTextView = itemView.findViewById(R.id.contentText)
	private val pageText: TextView = itemView.findViewById(R.id.pageText)
	/**
	 * Read lazily the first time the tag decoration asks for offsets.
	 */
	private val itemSpacing by lazy {
		itemView.context.resources.getDimensionPixelSize(
			R.dimen.search_suggestions_item_spacing
		)
	}
	private val tagAdapter = TagSuggestionAdapter().apply {
		setHasStableIds(true)
	}
	/**
	 * -1 stands for "no highlight colour"; bind resets it first, so a recycled row never keeps an
	 * earlier item's colour.
	 */
	private var highlightColor: Int = -1
	private val tagList: RecyclerView = itemView.findViewById<RecyclerView>(R.id.tagList)
		.apply {
			setHasFixedSize(true)

			itemAnimator = null
			adapter = tagAdapter

			layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
			// Adds itemSpacing on both the left and right of every tag, so neighbours sit twice
			// that far apart; with a spacing of 8px, two tags are 16px apart.
			addItemDecoration(object : RecyclerView.ItemDecoration() {
				override fun getItemOffsets(
					outRect: Rect,
					view: View,
					parent: RecyclerView,
					state: RecyclerView.State
				) {
					outRect.set(itemSpacing, 0, itemSpacing, 0)
				}
			})
			// Starts hidden and is shown by bind only when the item has tags.
			visibility = View.GONE
		}

	internal fun bind(query: String, model: SearchItemModel?) {
		highlightColor = -1
		val isChapter = model is SearchItemModel.Chapter
		val header: CharSequence? = when (model) {
			is SearchItemModel.Chapter -> (model.content).emToBold()
			is SearchItemModel.Content -> (model.title).emToBold()
			is SearchItemModel.Note -> model.title
			else -> null
		}
		val isContent = model is SearchItemModel.Content
		var content: CharSequence? = null
		if (isContent) {
			// Only Content of type "ContentHighlight" shows its highlight text and colour; every
			// other Content shows its plain content with no colour.
			if ((model as SearchItemModel.Content).type.isNotEmpty() && model.type == "ContentHighlight") {
				val colorInt = model.getNoteColor(model.color)
				highlightColor = colorInt
				content = (model.highlight).emToBold()
			} else {
				content =
					(model.content).emToBold()
			}
		} else if (model is SearchItemModel.Glossary) {
			content = (model.content).emToBold()
		} else if (model is SearchItemModel.Note) {
			content = (model.note).emToBoldWithoutDecode()
		}
		// Items that are neither content nor chapters get -1, so the check below hides the page
		// text for them.
		val page = when {
			isContent -> (model as SearchItemModel.Content).pageNumber
			isChapter -> (model as SearchItemModel.Chapter).pageUrn
			else -> -1
		}
		val tags = when {
			isContent -> (model as SearchItemModel.Content).tags
			model is SearchItemModel.Note -> model.tags
			else -> emptyList()
		}
		if (page != -1 && model !is SearchItemModel.Glossary) {

			// A pageNumber of 12 shows as "page 12".
			pageText.text = "page ${page}"
			pageText.visibility = if (isChapter) View.GONE else View.VISIBLE
		} else {
			pageText.visibility = View.GONE
		}
		contentTypeText.visibility = View.GONE
		headerText.text = header
		headerText.visibility = if (header.isNullOrBlank()) View.GONE else View.VISIBLE
		contentText.text = content
		contentText.visibility = if (content.isNullOrBlank()) View.GONE else View.VISIBLE
		// The -1 sentinel becomes transparent, so only highlight rows get a visible text
		// highlight.
		contentText.textHighlightColor = if (highlightColor == -1) Color.TRANSPARENT else highlightColor
		contentText.maxLines = 2

		tagList.visibility = if (tags.isEmpty()) View.GONE else View.VISIBLE

		// For example, tags ["beta", "Alpha"] are submitted as ["Alpha", "beta"].
		if (tags.isNotEmpty()) {
			// ensure tags are sorted case insensitively
			tagAdapter.submitList(
				tags.map { return@map it }.sortedWith(CaseInsensitiveComparator())
			)
		}
		val text = headerText.text.toString()
		// Header and body text are joined with no separator to form the spoken label for the whole
		// row.
		rootContainer.contentDescription = text + contentText.text.toString()

	}

	/**
	 * Lowercases with Locale.ROOT so the order does not depend on the device language. Strings
	 * that differ only in case compare equal, and the stable sortedWith keeps them in input order.
	 */
	internal class CaseInsensitiveComparator : Comparator<String> {
		override fun compare(o1: String, o2: String): Int {
			return o1.lowercase(Locale.ROOT).compareTo(o2.lowercase(Locale.ROOT))
		}

	}
}
