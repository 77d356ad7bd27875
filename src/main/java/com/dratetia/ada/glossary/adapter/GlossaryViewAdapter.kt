/*
 * Feeds a pinned-header, searchable list with glossary rows. Each row shows a title, a definition
 * and an optional audio icon, colored by an integer theme and highlighted where the search text
 * matches. At construction the adapter picks one of two indexing modes. In "part" mode with
 * containers, it sorts each container, marks group headers on items, copies the items into the row
 * list and indexes one section per container. Otherwise it indexes one section per first character
 * of each item title. sectionTitles, built in that step, backs getSectionTitle, and alphabetReady
 * gates section header binding in getView.
 */
package com.dratetia.ada.glossary.adapter

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.BackgroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.glossary.text.adjustSemanticsOffsets
import app.glossary.text.applySemanticSpan
import app.glossary.text.htmlToText
import app.glossary.text.ifNotEmpty
import app.glossary.text.insertMathImage
import app.glossary.text.isMarkerChar
import app.glossary.text.isPunctuation
import app.glossary.text.normalizeChar
import app.glossary.text.removeDiacritics
import app.glossary.text.startsWithQuote

import com.dratetia.ada.glossary.R
import com.dratetia.ada.glossary.callbacks.GlossaryItemListener
import com.dratetia.ada.glossary.model.GlossaryContainer
import com.dratetia.ada.glossary.model.GlossaryContent
import com.dratetia.ada.glossary.model.GlossaryItem
import com.dratetia.ada.glossary.util.GlossaryAudioIcons
import com.dratetia.ada.glossary.widget.AdaGlossaryView
import com.dratetia.ada.glossary.widget.UnderlineSpan2

import java.util.Locale
import java.util.regex.Pattern

import lb.library.SearchablePinnedHeaderListViewAdapter
import lb.library.StringArrayAlphabetIndexer

/**
 * Rows come from items. containers are used only during construction, and glossaryType also
 * decides header display in getView. theme, allCaps and searchText are read on every bind, so
 * changing them takes effect when a row is next bound.
 */
class GlossaryViewAdapter(
    private val context: Context,
    private val itemListener: GlossaryItemListener?,
    private var items: ArrayList<GlossaryItem>?,
    private val containers: ArrayList<GlossaryContainer>?,
    private val glossaryType: String?,
    private var theme: Int,
    private val useHtml: Boolean,
    private var allCaps: Boolean,
    private var scrollListener: AdaGlossaryView.GlossaryActionListener?
) : SearchablePinnedHeaderListViewAdapter<GlossaryItem>() {
    /**
     * Set once a section index with titles exists; getView binds the section header only when it
     * is true.
     */
    private var alphabetReady = false
    /**
     * Section titles indexed by section position for getSectionTitle. They are filled in the same
     * order as the sections handed to setSectionIndexer, so title i names section i.
     */
    private var sectionTitles = ArrayList<String>()
    /**
     * First visible row from the previous onScroll call, used to tell the scroll direction.
     */
    private var lastScrollPosition = 0
    /**
     * Null or empty means no highlighting is applied.
     */
    private var searchText: String? = null
    /**
     * Receives the row position, the audio id (or the path when the id is null) and the path when
     * an audio icon is clicked.
     */
    private var headerListener: ((Int, String, String?) -> Unit)? = null

    init {
        // Part mode also needs a container list with at least one entry. With a null or empty
        // container list, the adapter falls back to indexing item titles by first character.
        if ("part".equals(
                glossaryType,
                true
            ) && containers != null && containers.size > 0
        ) {
            buildHeaders()
        } else {
            setSectionIndexer(buildAlphabetSections())
        }
    }

    /**
     * Highlights matches of the current search text using a background color and optional underline.
     */
    private fun highlightSearch(builder: SpannableStringBuilder) {
        // The replacement is one char for one char, so the string keeps its length and every match
        // offset found in full points at the same characters in builder.
        val full = builder.toString().replace('\u00A0', ' ')
        val query = searchText
        if (query.isNullOrEmpty()) return

        // A cheap check that skips compiling a pattern when the query cannot match.
        if (full.contains(query, ignoreCase = true)) {
            // The query is quoted so that characters such as '.' or '(' match literally; the query
            // "a.b" matches "a.b" but not "axb".
            val pattern = Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE)
            val match = pattern.matcher(full)
            // Each non-overlapping match gets its own spans; with the query "an" in "banana", the
            // spans cover offsets 1 to 3 and 3 to 5.
            while (match.find()) {
                val start = match.start()
                val end = match.end()
                // Themes 4, 5 and 6 add a colored underline along with their background color;
                // every other theme value, including 7 to 9, gets the yellow background alone.
                when (theme) {
                    4 ->
                        applyHighlight(
                            builder, start, end,
                            ContextCompat.getColor(context, R.color.ada_search_mojo_sepia_highlight),
                            ContextCompat.getColor(context, R.color.ada_search_mojo_sepia_underline)
                        )

                    5 ->
                        applyHighlight(
                            builder, start, end,
                            ContextCompat.getColor(context, R.color.ada_search_mojo_night_highlight),
                            ContextCompat.getColor(context, R.color.ada_search_mojo_night_underline)
                        )

                    6 ->
                        applyHighlight(
                            builder, start, end,
                            ContextCompat.getColor(context, R.color.ada_search_mojo_white_highlight),
                            ContextCompat.getColor(context, R.color.ada_search_mojo_white_underline)
                        )

                    else ->
                        applyHighlight(
                            builder, start, end,
                            ContextCompat.getColor(context, R.color.ada_search_yellow_highlight),
                            underlineColor = null
                        )
                }
            }
        }
    }

    /**
     * Applies colors for background, header, title, content, and divider.
     */
    private fun applyTheme(holder: GlossaryViewHolder) {
        // Each branch passes the background, header text, body text and divider colors, in that
        // order. Any value not listed, such as 0, 1 or 10, takes the white default.
        when (theme) {
            2 -> holder.applyColors(
                ContextCompat.getColor(context, R.color.ada_glossary_reading_preferences_sepia_color),
                ContextCompat.getColor(context, R.color.ada_glossary_title_sepia),
                ContextCompat.getColor(context, R.color.ada_glossary_sub_title_sepia),
                ContextCompat.getColor(context, R.color.ada_glossary_sub_title_sepia)
            )

            3 -> holder.applyColors(
                ContextCompat.getColor(context, R.color.ada_glossary_reading_preferences_black_color),
                ContextCompat.getColor(context, R.color.ada_glossary_title_black),
                ContextCompat.getColor(context, R.color.white),
                ContextCompat.getColor(context, R.color.white)
            )

            4 -> holder.applyColors(
                ContextCompat.getColor(context, R.color.ada_glossary_mojo_sepia_bg_color),
                ContextCompat.getColor(context, R.color.ada_glossary_mojo_white_header_color),
                ContextCompat.getColor(context, R.color.ada_glossary_mojo_sepia_text_color),
                ContextCompat.getColor(context, R.color.ada_glossary_mojo_sepia_text_color)
            )

            5 -> holder.applyColors(
                ContextCompat.getColor(context, R.color.ada_glossary_mojo_night_bg_color),
                ContextCompat.getColor(context, R.color.ada_glossary_mojo_night_title),
                ContextCompat.getColor(context, R.color.ada_glossary_mojo_night_text_color),
                ContextCompat.getColor(context, R.color.ada_glossary_mojo_night_text_color)
            )

            6 -> holder.applyColors(
                ContextCompat.getColor(context, R.color.ada_mojo_white_background),
                ContextCompat.getColor(context, R.color.ada_glossary_mojo_white_header_color),
                ContextCompat.getColor(context, R.color.glossaryTitleColor),
                ContextCompat.getColor(context, R.color.divider_background)
            )

            7 -> holder.applyColors(
                ContextCompat.getColor(context, R.color.ada_mojo_white_background),
                ContextCompat.getColor(context, R.color.ada_glossary_global_app_white_header_color),
                ContextCompat.getColor(context, R.color.glossaryTitleColor),
                ContextCompat.getColor(context, R.color.divider_background)
            )

            8 -> holder.applyColors(
                ContextCompat.getColor(context, R.color.ada_glossary_mojo_sepia_bg_color),
                ContextCompat.getColor(context, R.color.ada_glossary_global_app_white_header_color),
                ContextCompat.getColor(context, R.color.ada_glossary_mojo_sepia_text_color),
                ContextCompat.getColor(context, R.color.ada_glossary_mojo_sepia_text_color)
            )

            9 -> holder.applyColors(
                ContextCompat.getColor(context, R.color.ada_glossary_mojo_night_bg_color),
                ContextCompat.getColor(context, R.color.ada_glossary_global_app_black_header_color),
                ContextCompat.getColor(context, R.color.ada_glossary_mojo_night_text_color),
                ContextCompat.getColor(context, R.color.ada_glossary_mojo_night_text_color)
            )

            else -> holder.applyColors(
                ContextCompat.getColor(context, R.color.white),
                ContextCompat.getColor(context, R.color.glossaryTitleColor),
                ContextCompat.getColor(context, R.color.glossaryTitleColor),
                ContextCompat.getColor(context, R.color.divider_background)
            )
        }
    }


    /**
     * Manages which audio icon is shown and handles its click action.
     */
    private fun bindAudio(position: Int, item: GlossaryItem, holder: GlossaryViewHolder) {
        // Only the first audio entry is used, and its icon shows only when that entry has a path.
        val audioList = item.title?.audio
        if (!audioList.isNullOrEmpty() && audioList[0].path != null) {
            // Show either active or normal speaker icon depending on current state
            if (item.isAudioActive) holder.audioView?.setImageResource(
                GlossaryAudioIcons.getActiveAudioIcon(theme)
            ) else holder.audioView?.setImageResource(
                GlossaryAudioIcons.getAudioIcon(theme)
            )
            // The click listener is replaced on every bind, so a recycled view reports the
            // position it was last bound to.
            holder.audioView?.visibility = View.VISIBLE
            // Notify listener when audio icon is clicked
            holder.audioView?.setOnClickListener {
                // headerListener is read at click time, so a listener registered after binding
                // still gets the click. The id falls back to the path, which the outer check has
                // already made non-null.
                headerListener?.invoke(
                    position,
                    audioList[0].id ?: audioList[0].path!!,
                    audioList[0].path
                )
            }
        } else {
            // Hide audio if no valid audio source exists
            holder.audioView?.visibility = View.GONE
        }
    }

    /**
     * Builds and formats the definition text, adds math, applies semantics and search highlighting.
     */
    private fun bindDefinition(content: GlossaryContent?, holder: GlossaryViewHolder) {
        val builder = SpannableStringBuilder()
        // A missing definition becomes empty text, so the view is still overwritten rather than
        // keeping a recycled row's definition.
        val raw = content?.content ?: ""
        // Convert HTML to styled text if HTML mode is enabled
        val htmlContent = if (useHtml) {
            // Semantic offsets are adjusted only when HTML is rendered; in plain mode the
            // semantics are applied with their offsets as stored.
            content?.adjustSemanticsOffsets()
            // The two-argument fromHtml and FROM_HTML_MODE_LEGACY exist from API 24 (N); older
            // devices use the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Spaces become &nbsp; before parsing so HTML parsing does not collapse runs of
                // spaces. highlightSearch maps U+00A0 back to a space for matching.
                Html.fromHtml(raw?.replace(" ", "&nbsp;"), Html.FROM_HTML_MODE_LEGACY)
            } else {
                @Suppress("DEPRECATION")
                Html.fromHtml(raw?.replace(" ", "&nbsp;"))
            }
        } else raw
        // Append the formatted text to the builder
        builder.append(htmlContent.toString())
        // toString keeps only the characters of the parsed HTML, so the builder starts without
        // spans. The view holds the same plain text while insertMathImage runs, since that call is
        // given the view. The spanned builder replaces it at the end.
        holder.contentView?.text = htmlContent.toString()
        // Math is handled first and semantic spans second, and both work on the builder rather
        // than on the view.
        content?.math.ifNotEmpty {
            for (mathText in it) {
                insertMathImage(context, mathText, holder.contentView, htmlContent.toString(), builder)
            }
        }
        content?.semantics.ifNotEmpty {
            for (sem in it) {
                applySemanticSpan(sem, builder)
            }
        }
        // Highlighting runs last, so it matches against the text as left by the math and semantic
        // steps.
        highlightSearch(builder)
        // Display the final styled content in the TextView
        holder.contentView?.setText(builder, TextView.BufferType.SPANNABLE)
    }

    /**
     * Handles title text rendering with HTML, math, semantics, and highlighting.
     */
    private fun bindTitle(content: GlossaryContent?, holder: GlossaryViewHolder) {
        val builder = SpannableStringBuilder()
        // Unlike the definition, a null title or null title text returns here before the title
        // view is touched.
        val raw = content?.content ?: return
        // Convert HTML to styled text if enabled
        val htmlContent = if (useHtml) {
            content.adjustSemanticsOffsets()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The same &nbsp; substitution as in bindDefinition, so highlighting treats titles
                // and definitions alike.
                Html.fromHtml(raw.replace(" ", "&nbsp;"), Html.FROM_HTML_MODE_LEGACY)
            } else {
                @Suppress("DEPRECATION")
                Html.fromHtml(raw.replace(" ", "&nbsp;"))
            }
        } else raw

        builder.append(htmlContent.toString())
        holder.titleView?.text = htmlContent.toString()
        // The math, semantics and highlight steps match bindDefinition but target the title view.
        content.math.ifNotEmpty {
            for (mathText in it) {
                insertMathImage(context, mathText, holder.titleView, htmlContent.toString(), builder)
            }
        }
        content.semantics.ifNotEmpty {
            for (sem in it) {
                applySemanticSpan(sem, builder)
            }
        }
        highlightSearch(builder)
        // Display the final content in the TextView
        holder.titleView?.setText(builder, TextView.BufferType.SPANNABLE)
    }

    /**
     * Builds header groups (like A, B, C...) for grouped glossary terms.
     */
    private fun buildHeaders() {
        // Sort terms and assign headers like A, B, etc.
        containers?.forEach { container ->
            val glossaryItems = container.glossaryItems
            // Sorting happens in place before headers are assigned, because each header depends on
            // the item before it in sorted order.
            AdaGlossaryView.sortGlossaryItems(glossaryItems)
            for (glossaryPosition in glossaryItems.indices) {
                // Every item needs title text, since the cast throws on a null title or content.
                // The group is taken from the trimmed text, so leading spaces are ignored.
                val content = glossaryItems[glossaryPosition].title?.content?.trim() as String
                // The first item of each container always gets a header; a later item gets one
                // only when its group differs from the previous item's.
                if (glossaryPosition == 0) {
                    // Decide header for the first item based on the starting character
                    val extractedString: String =
                        if (content.isEmpty()) {
                            "#"
                        } else if (content.startsWithQuote()) {
                            // For a title starting with a quote character, the group is the
                            // character after the quote, so "'zebra" gives "Z".
                            content.substring(1, 2).uppercase(Locale.getDefault())
                        } else if (content[0].isDigit()) {
                            "#"
                        } else if (content[0].isPunctuation()) {
                            "Symbols"
                        } else {
                            content.substring(0, 1).uppercase(Locale.getDefault())
                        }
                    // Empty titles and digit-initial titles share "#".
                    glossaryItems[glossaryPosition].header = extractedString
                } else {
                    // Add headers only when grouping changes (like A to B)
                    val prevContent =
                        container.glossaryItems[glossaryPosition - 1].title?.content?.trim() as String
                    // The checks run in order and the first that holds sets the header; an item
                    // that matches none keeps whatever header it already had. For consecutive
                    // titles "apple", "Avocado", "banana": "apple" gets "A", "Avocado" gets none
                    // because A equals A, and "banana" gets "B". "'kiwi" after "banana" gets "K"
                    // by the quote rule. "'lime" after "'kiwi" with the same quote character gets
                    // none, because their first characters compare equal.
                    if (prevContent.isNotEmpty() && content.isEmpty()) glossaryItems[glossaryPosition].header =
                        "#" else if (!prevContent.startsWithQuote() && content.startsWithQuote()) glossaryItems[glossaryPosition].header =
                        content.substring(1, 2).uppercase(Locale.getDefault()) else if (prevContent.isNotEmpty() && content.isNotEmpty() && !prevContent[0].isDigit() && content[0].isDigit()) glossaryItems[glossaryPosition].header =
                        "#" else if (prevContent.isNotEmpty() && content.isNotEmpty() && !prevContent[0].isPunctuation() && content[0].isPunctuation()) glossaryItems[glossaryPosition].header =
                        "Symbols" else if (prevContent.isNotEmpty() && content.isNotEmpty() && !prevContent.substring(
                            0,
                            1
                        ).uppercase(Locale.getDefault())
                            .equals(content.substring(0, 1).uppercase(Locale.getDefault()), ignoreCase = false)
                    ) glossaryItems[glossaryPosition].header =
                        content.substring(0, 1).uppercase(Locale.getDefault())
                }
            }
            // Items are appended container by container after sorting, so the flat row list
            // follows container order. With a null items list nothing is copied.
            container.glossaryItems?.let { items?.addAll(it) }
        }
        // After grouping, build the section index for fast scroll
        setSectionIndexer(buildSectionedData())
    }


    /**
     * A section whose reported item count is the size of the list it was built from; the list's
     * contents are not otherwise read here.
     */
    class SectionAdapter(private val items: ArrayList<String>) : StringArrayAlphabetIndexer.AlphaBetSection() {
        override fun getSectionItemsCount(): Int {
            return items.size
        }
    }

    /**
     * Creates section index entries for fast scrolling, one per distinct section title.
     */
    private fun buildSections(sectionsList: ArrayList<String>): Array<StringArrayAlphabetIndexer.AlphaBetSection> {
        val map = HashMap<String, ArrayList<String>>()
        val uniqueSections = mutableListOf<String>()

        // Groups the per-item labels: the map collects every occurrence of a label, and
        // uniqueSections keeps labels in first-seen order. ["A", "B", "#", "A"] gives A with 2
        // items, B with 1 and # with 1, in that order. The counts are totals, whether or not equal
        // labels were adjacent.
        sectionsList.forEach { section ->
            val key = if (section.isEmpty()) " " else section  // Treat empty as space
            val group = map.getOrPut(key) { ArrayList() }
            group.add(key)
            if (!uniqueSections.contains(key)) {
                uniqueSections.add(key)
            }
        }

        // map[section] is always present here, because every unique key was put into the map in
        // the loop above.
        return uniqueSections.map { section ->
            val sectionIndex: StringArrayAlphabetIndexer.AlphaBetSection = SectionAdapter(map[section] as ArrayList<String>)
            sectionIndex.setName(section)
            sectionIndex
        }.toTypedArray()
    }

    /**
     * Builds the section index from the containers, one section per container title.
     */
    private fun buildSectionedData(): StringArrayAlphabetIndexer {
        // Collect container titles, using an empty title where none is available
        containers?.forEach { container ->
            val title = container.title?.text
            // Titles are appended in container order to sectionTitles, which is not cleared, so
            // position i matches the section built for container i below.
            sectionTitles.add(title ?: "")
        }
        // Header binding is enabled only when at least one container has a title.
        if (containers?.any { it.title?.text != null } == true) alphabetReady = true
        val sections = containers?.map { container ->
            val sectionSources = ArrayList<String>()
            // A section's count is the number of its items with non-null title text.
            container.glossaryItems?.mapNotNullTo(sectionSources) {
                it.title?.content
            }
            val section: StringArrayAlphabetIndexer.AlphaBetSection = SectionAdapter(sectionSources)
            // The name is null for a container without a title.
            section.setName(container.title?.text)
            section
        } ?: emptyList()
        // Sections are built one per container, including containers without a title, and
        // sectionTitles holds an empty title for each of those.
        return StringArrayAlphabetIndexer(*sections.toTypedArray())
    }

    private fun buildAlphabetSections(): StringArrayAlphabetIndexer {
        // Collects one label per item, in list order, for buildSections. sectionTitles gets each
        // distinct label once in first-seen order, which matches the section order that
        // buildSections produces.
        val sectionsList = ArrayList<String>()
        items?.forEach { item ->
            val rawTitle = item.title?.content
            if (!rawTitle.isNullOrEmpty()) {
                // The trimmed title goes through htmlToText before its first character is
                // classified. The checks below run in order and the first that holds wins.
                val cleanedTitle = htmlToText(item.title?.content?.trim() as String)
                val sectionTitle =
                    when {
                        // The quote check comes before the empty check, so "'pear" gives "P".
                        cleanedTitle.startsWithQuote() -> cleanedTitle.substring(1, 2).uppercase(Locale.getDefault())
                        cleanedTitle.isEmpty() -> "#"
                        cleanedTitle[0].isDigit() -> "#"
                        cleanedTitle[0].isPunctuation() -> "Symbols"
                        else -> cleanedTitle.substring(0, 1).uppercase(Locale.getDefault()).removeDiacritics()
                            .let {
                                // After uppercasing and removeDiacritics, a first character
                                // flagged by isMarkerChar is replaced by its normalizeChar form.
                                if (it[0].isMarkerChar()) {
                                    it[0].normalizeChar().toString()
                                } else {
                                    it
                                }
                            }
                    }

                sectionsList.add(sectionTitle)
                if (!sectionTitles.contains(sectionTitle)) sectionTitles.add(sectionTitle)
            } else {
                // Items with null or empty title text are grouped under "#", the same group as
                // digit-initial titles.
                sectionsList.add("#")
                if (!sectionTitles.contains("#")) sectionTitles.add("#")
            }
        }
        // Every item adds a label, so this holds whenever items had at least one entry.
        sectionTitles.ifNotEmpty { alphabetReady = true }
        return StringArrayAlphabetIndexer(*buildSections(sectionsList))
    }

    /**
     * Applies highlight to matched text using background color and optional underline.
     */
    private fun applyHighlight(
        builder: SpannableStringBuilder, start: Int, end: Int,
        color: Int, underlineColor: Int?
    ) {
        // The underline is added only when the caller passes a color, which highlightSearch does
        // for themes 4 to 6.
        if (underlineColor != null) {
            builder.setSpan(
                UnderlineSpan2(underlineColor, 5f),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the spans from growing over text inserted at either edge
        // of the match.
        builder.setSpan(
            BackgroundColorSpan(color),
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    /**
     * Registers the callback invoked when an item's audio icon is clicked.
     */
    fun setHeaderListener(listener: ((Int, String, String?) -> Unit)?) {
        // The stored value is read at click time by the listener that bindAudio sets.
        headerListener = listener
    }

    /**
     * Clears the current search term.
     */
    fun clearSearch() {
        // No refresh is requested, so rows already bound keep their highlight until they are bound
        // again.
        searchText = null
    }

    /**
     * ViewHolder that caches view references for a glossary row.
     */
    inner class GlossaryViewHolder(glossaryItemView: View) :
        RecyclerView.ViewHolder(glossaryItemView) {
        /**
         * Each lookup is null when the inflated layout lacks that id; every use in this adapter is
         * null-safe.
         */
        val titleView: TextView? = glossaryItemView.findViewById(R.id.glossaryTitle)
        val contentView: TextView? = glossaryItemView.findViewById(R.id.glossaryContent)
        val audioView: ImageView? = glossaryItemView.findViewById(R.id.glossaryAudio)
        val headerView: TextView? = glossaryItemView.findViewById(R.id.header_text)
        val layout: RelativeLayout? = glossaryItemView.findViewById(R.id.glossaryItemLayout)
        val headerTitleView: TextView? = glossaryItemView.findViewById(R.id.header_title)
        val dividerView: View? = glossaryItemView.findViewById(R.id.glossaryDividerView)

        /**
         * Applies colors for background, header, title, content, and divider.
         */
        fun applyColors(
            color: Int,
            headerColor: Int,
            normalColor: Int,
            dividerColor: Int
        ) {
            // The background color goes to both the header title and the row layout, so header and
            // row share one background.
            headerTitleView?.setBackgroundColor(color)
            layout?.setBackgroundColor(color)
            dividerView?.setBackgroundColor(dividerColor)
            headerView?.setTextColor(headerColor)
            headerTitleView?.setTextColor(headerColor)
            titleView?.setTextColor(normalColor)
            contentView?.setTextColor(normalColor)
        }

        /**
         * Toggles "ALL CAPS" formatting for the header title, title and content views.
         */
        fun setAllCaps(allCaps: Boolean) {
            // Adjust text views to display in uppercase if needed
            headerTitleView?.isAllCaps = allCaps
            // headerView is left out here; getView sets its caps flag separately, and only in part
            // mode.
            titleView?.isAllCaps = allCaps
            contentView?.isAllCaps = allCaps
        }
    }

    /**
     * Updates the search term used for highlighting.
     */
    fun setSearchText(text: String) {
        // Like clearSearch, this only stores the value, which is read when rows or section titles
        // are next bound.
        searchText = text
    }

    /**
     * Toggles "All Caps" text display mode.
     */
    fun setAllCaps(allCaps: Boolean) {
        // Update flag and refresh UI
        this.allCaps = allCaps
        // The refresh rebinds visible rows, and getView applies the flag to each holder.
        notifyDataSetChanged()
    }

    /**
     * Sets the theme mode.
     */
    fun setTheme(theme: Int) {
        // Update theme and refresh UI
        this.theme = theme
        // The refresh rebinds visible rows, and getView passes the new value to applyTheme and
        // highlightSearch.
        notifyDataSetChanged()
    }

    /**
     * Replaces the glossary item list.
     */
    fun setItems(glossaryItems: ArrayList<GlossaryItem>) {
        // Only swaps the reference. Headers, sectionTitles and the section indexer built during
        // construction stay as they were, and no refresh is requested.
        items = glossaryItems
    }

    /**
     * Returns the section title at the given position, with search highlighting.
     */
    override fun getSectionTitle(position: Int): CharSequence {
        // position indexes sectionTitles directly, so it must be below the number of titles
        // collected during construction.
        val s = SpannableStringBuilder(sectionTitles[position])
        highlightSearch(s)
        return s
    }

    /**
     * Non-clickable: Any clicks on glossary item are handled inside getView
     */
    override fun isEnabled(position: Int): Boolean {
        // Disable item clicks on each glossary row
        return false
    }

    /**
     * A null list counts as empty.
     */
    override fun getCount(): Int {
        return items?.size ?: 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val holder: GlossaryViewHolder
        // Rows are recycled. A new view gets a holder stored in its tag, and a reused view takes
        // its holder back from the tag, so every property below must be set again on each call.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.ada_glossary_item, parent, false)
            holder = GlossaryViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as GlossaryViewHolder
        }
        val glossaryItemData = items?.get(position)
        if (glossaryItemData != null) {
            bindTitle(glossaryItemData.title, holder)
            bindDefinition(glossaryItemData.definition, holder)
            bindAudio(position, glossaryItemData, holder)

            holder.layout?.setOnClickListener {
                scrollListener?.onClick()
                // items is read again at tap time, so the tap reports whatever item sits at this
                // position then.
                itemListener?.onItemTapped(items!!.get(position))
            }
        }
        // Show section headers only in "part" mode
        if ("part".equals(glossaryType, true)) {
            // A row without a header hides the header view, so a recycled row does not show
            // another row's header.
            val header = glossaryItemData?.header
            if (header != null) {
                holder.headerTitleView?.text = header
                holder.headerTitleView?.visibility = View.VISIBLE
            } else {
                holder.headerTitleView?.visibility = View.GONE
            }
            // headerView is separate from headerTitleView; in part mode it gets a fixed 20sp size
            // and the caps flag.
            holder.headerView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            holder.headerView?.isAllCaps = allCaps
        }
        // Handle alphabet scroll support
        if (alphabetReady) {
            // Delegated to the base adapter with this row's position, and skipped until a section
            // index with titles exists.
            bindSectionHeader(holder.headerView, null, position)
        }
        // Theme and caps are reapplied on every bind because a recycled view still carries the
        // previous row's settings.
        applyTheme(holder)
        holder.setAllCaps(allCaps)
        return view
    }

    /**
     * Returns the glossary items backing this adapter.
     */
    public override fun getOriginalList(): ArrayList<GlossaryItem>? {
        // Returns the same list instance the rows are bound from.
        return items
    }

    /**
     * Triggered when the user scrolls. Detects scroll direction.
     */
    override fun onScroll(
        view: AbsListView?, firstVisibleItem: Int,
        visibleItemCount: Int, totalItemCount: Int
    ) {
        // The base adapter's scroll handling runs first, and the direction comes from the change
        // in the first visible row. Going from 3 to 5 gives onScrollUp, from 5 to 2 gives
        // onScrollDown, and an unchanged index also gives onScrollUp.
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount)
        if (lastScrollPosition < firstVisibleItem) {
            scrollListener?.onScrollUp()
        } else if (lastScrollPosition > firstVisibleItem) {
            scrollListener?.onScrollDown()
        } else {
            scrollListener?.onScrollUp()
        }
        lastScrollPosition = firstVisibleItem
    }

    /**
     * Restores the scroll position.
     */
    fun restoreScrollPosition(index: Int, top: Int) {
        setPinnedHeaderBackgroundColor(index)
        setPinnedHeaderTextColor(top)
    }

    override fun doFilter(item: GlossaryItem?, sectionTitle: CharSequence?): Boolean {
        val title = item?.title
        if (title != null) {
            // An item passes only when its title has at least one math entry; sectionTitle is not
            // used.
            return title.math?.isNotEmpty()!!
        }
        return false
    }

    /**
     * Finds index of a glossary by either ID or URN.
     */
    fun indexOfGlossaryId(glossaryId: String): Int {
        // forEachIndexed is inline, so this return leaves indexOfGlossaryId at the first row whose
        // id or urn equals the argument.
        items?.forEachIndexed { index, glossaryItem ->
            if (glossaryItem.id.equals(glossaryId) || glossaryItem.urn
                    .equals(glossaryId)
            ) {
                return index
            }
        }
        // When nothing matches, the result is also 0, the same value as a match in the first row.
        return 0
    }

    /**
     * Returns index of a specific glossary item.
     */
    fun indexOfItem(glossaryItem: GlossaryItem): Int? {
        // Looks up by the item's id only, which is compared with each row's id and urn; the result
        // is never null.
        return indexOfGlossaryId(glossaryItem.id)
    }
}
