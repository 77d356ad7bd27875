/*
 * Shows a sorted, searchable glossary list with sticky section headers, themed colors and
 * per-entry audio playback. A caller supplies items through setContentWithListener or
 * setItemsOnly. Either call sorts the items in place and builds a new GlossaryViewAdapter bound to
 * glossaryList. Tapping an entry header plays or stops its track through a LocalPlayback. That
 * player exists only while the view is attached to a window, and its callback reports state
 * changes and track endings back here. activeIndex and the items' isAudioActive flags record which
 * entry is playing, and each change is pushed to the adapter with setItems.
 */
package com.dratetia.ada.glossary.widget

import android.content.Context
import android.net.Uri
import android.support.v4.media.session.PlaybackStateCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.glossary.text.htmlToText
import app.glossary.text.isPunctuation
import app.glossary.text.startsWithQuote
import com.dratetia.ada.common.audio.LocalPlayback
import com.dratetia.ada.common.audio.PlaybackCallbackAdapter
import com.dratetia.ada.common.audio.Track
import com.dratetia.ada.glossary.R
import com.dratetia.ada.glossary.adapter.GlossaryViewAdapter
import com.dratetia.ada.glossary.util.GlossaryAudioIcons
import com.dratetia.ada.glossary.callbacks.GlossaryItemListener
import com.dratetia.ada.glossary.model.GlossaryContainer
import com.dratetia.ada.glossary.model.GlossaryItem
import java.text.Collator
import java.util.Locale
import kotlinx.android.synthetic.main.ada_glossary_screen.view.*

class AdaGlossaryView @JvmOverloads constructor(
  mContext: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : FrameLayout(mContext, attrs) {

  // The title click calls onClick; the same listener is handed to each adapter built by
  // setupAdapter.
  interface GlossaryActionListener {
    fun onClick()
    fun onScrollUp()
    fun onScrollDown()
  }

  // Inflates the screen layout into this frame, so glossaryList, glossaryTitle and
  // glossaryRootLayout exist before any setter runs.
  init {
    View.inflate(context, R.layout.ada_glossary_screen, this)
  }

  private var adapter: GlossaryViewAdapter? = null
  private var glossaryItems = ArrayList<GlossaryItem>()
  private var themeMode = 0
  private var containers: ArrayList<GlossaryContainer>? = null
  private var contentType: String? = null
  private var dataSource: GlossaryItemListener? = null
  private var isSplitLayout = false
  private var isAudioAllowed = false
  // Position of the entry whose audio was last started or stopped; it starts at 0 before any tap.
  private var activeIndex = 0
  private var audioPlayer: LocalPlayback? = null
  // Last state reported by the player; the header listener reads it to decide whether a tap stops
  // or starts audio.
  private var playbackState = PlaybackStateCompat.STATE_NONE

  private val playerCallback = object : PlaybackCallbackAdapter() {

    override fun onPlaybackStateChanged(playbackStateCompat: PlaybackStateCompat?) {
      playbackState = playbackStateCompat?.state!!
    }

    // When a track finishes, the entry at activeIndex is marked inactive and the list is re-sent
    // so its icon returns to the idle one.
    override fun onPlaybackEnded() {
      audioPlayer?.stop()
      glossaryItems[activeIndex].isAudioActive = false
      adapter?.setItems(glossaryItems)
    }
  }


  private fun setupAdapter(listener: AdaGlossaryView.GlossaryActionListener?) {
    // Sorts the list the caller passed in, not a copy, so the caller sees the new order. themeMode
    // goes into the new adapter, but the all-caps setting does not.
    GlossaryUtils.sortGlossaryItems(glossaryItems)
    adapter = GlossaryViewAdapter(
      context, dataSource, glossaryItems, containers, contentType, themeMode, isSplitLayout,
      isAudioAllowed, listener
    ).also { glossaryAdapter ->
      // Starts or stops the audio of the tapped entry, stopping any other entry that is playing.
      glossaryAdapter.setHeaderListener { position, id, trackUri ->
        val isAudioActive =
          playbackState == PlaybackStateCompat.STATE_BUFFERING || playbackState == PlaybackStateCompat.STATE_PLAYING
        // For example, with activeIndex 3: tapping 3 while playing stops it, and tapping 3 while
        // idle replays it. Tapping 5 stops 3 if it is playing, then starts 5 and sets activeIndex
        // to 5.
        if (activeIndex == position) {
          if (isAudioActive) {
            updateAudioIcon(position, false)
            audioPlayer?.stop()
            glossaryItems[position].isAudioActive = false
          } else {
            updateAudioIcon(position, true)
            playTrack(id, trackUri)
            glossaryItems[position].isAudioActive = true
          }
          glossaryAdapter.setItems(glossaryItems)
        } else {
          if (isAudioActive) {
            // The old entry's icon is changed only if its row is on screen, because getChildAt
            // reaches only visible rows.
            if (activeIndex >= glossaryList.firstVisiblePosition &&
              activeIndex <= glossaryList.lastVisiblePosition
            ) updateAudioIcon(activeIndex, false)
            glossaryItems[activeIndex].isAudioActive = false
            glossaryAdapter.setItems(glossaryItems)
            audioPlayer?.stop()
          }
          updateAudioIcon(position, true)
          playTrack(id, trackUri)
          glossaryItems[position].isAudioActive = true
          glossaryAdapter.setItems(glossaryItems)
        }
        activeIndex = position
      }
    }

    // Pinned section headers are used for every content type except "part".
    if (!"part".equals(contentType, true)) {
      adapter?.setPinnedHeaderBackgroundColor(
        ContextCompat.getColor(
          context,
          R.color.white
        )
      )
      adapter?.setPinnedHeaderTextColor(
        ContextCompat.getColor(
          context,
          R.color.pinned_header_text
        )
      )

      // The header view is inflated against glossaryList for layout params but not attached; the
      // list takes ownership of it.
      glossaryList?.setPinnedHeaderView(
        LayoutInflater.from(context).inflate(
          R.layout.view_sticky_header, glossaryList, false
        )
      )
    }

    glossaryList?.adapter = adapter
    // The adapter also receives the list's scroll events.
    glossaryList?.setOnScrollListener(adapter)
    glossaryList?.setEnableHeaderTransparencyChanges(true)
  }

  private fun playTrack(trackId: String, trackUri: String?) {
    // Playback goes through audioPlayer, which is null while the view is detached, so a tap then
    // only changes icons and flags.
    val track = Track.create(trackId, 0, "", trackId, "", Uri.parse(trackUri))
    audioPlayer?.play(track, true, 0)
  }

  private fun updateAudioIcon(itemId: Int, isAudioStarted: Boolean) {
    if (adapter != null) {
      // Converts the list position to a child index, e.g. position 12 with first visible row 10
      // gives child 2.
      val adaHeaderView = glossaryList.getChildAt(itemId - glossaryList.firstVisiblePosition)
        .findViewById<View>(R.id.glossaryAudio) as ImageView

      if (isAudioStarted) {
        adaHeaderView.setImageResource(GlossaryAudioIcons.getActiveAudioIcon(themeMode))
      } else {
        adaHeaderView.setImageResource(GlossaryAudioIcons.getAudioIcon(themeMode))
      }

    }
  }

  /**
   * Used to apply theme colors.
   */
  private fun applyThemeColors(backgroundColor: Int, color: Int, titleColor: Int, headerColor: Int) {
    glossaryRootLayout.setBackgroundColor(ContextCompat.getColor(context, backgroundColor))
    glossaryList.setBackgroundColor(ContextCompat.getColor(context, color))
    glossaryTitle.setTextColor(ContextCompat.getColor(context, titleColor))
    // Sends the header color and the title color to the adapter.
    adapter?.restoreScrollPosition(
      ContextCompat.getColor(context, headerColor),
      ContextCompat.getColor(
        context,
        titleColor
      )
    )
  }

  // A null pattern is ignored; refresh clears the search instead.
  fun filterItems(pattern: String?) {
    if (pattern != null) {
      adapter?.setSearchText(pattern)
      adapter?.notifyDataSetChanged()
    }
  }

  fun updateFilter(text: String?, container: GlossaryItem?) {
    filterItems(text)
    // The scroll runs after the filter has been applied; a null container leaves the position
    // unchanged.
    if (container != null) {
      scrollToItem(container)
    }
  }

  fun setContentWithListener(
    dataSourcesListener: GlossaryItemListener?,
    glossaryItems: ArrayList<GlossaryItem>,
    containers: ArrayList<GlossaryContainer>?,
    contentType: String?,
    isGlossarySplit: Boolean,
    listener: GlossaryActionListener?
  ) {
    this.glossaryItems = glossaryItems
    this.dataSource = dataSourcesListener
    this.containers = containers
    this.contentType = contentType
    this.isSplitLayout = isGlossarySplit
    setupAdapter(listener)

    glossaryTitle.setOnClickListener { listener?.onClick() }
  }

  fun setItemsOnly(
    dataSourcesListener: GlossaryItemListener?,
    glossaryItems: ArrayList<GlossaryItem>,
    isGlossarySplit: Boolean,
    listener: GlossaryActionListener?
  ) {
    // Unlike setContentWithListener, this keeps the earlier containers and content type and does
    // not set the title's click listener.
    this.glossaryItems = glossaryItems
    this.dataSource = dataSourcesListener
    this.isSplitLayout = isGlossarySplit
    setupAdapter(listener)
  }

  override fun onAttachedToWindow() {
    // A fresh player is made on each attach and given the callback that updates playbackState and
    // the entry flags.
    audioPlayer = LocalPlayback(context)
    audioPlayer?.setCallback(playerCallback)
    super.onAttachedToWindow()
  }

  override fun onDetachedFromWindow() {
    // Stops any track and drops the player, so audio does not outlive the view.
    audioPlayer?.stop()
    audioPlayer = null
    super.onDetachedFromWindow()
  }

  fun refresh() {
    adapter?.clearSearch()
    adapter?.notifyDataSetChanged()
  }

  fun scrollToItem(glossaryItem: GlossaryItem) {
    val index = adapter?.indexOfItem(glossaryItem) as Int
    // The selection is posted so it runs after the list has processed pending changes.
    glossaryList?.post { glossaryList?.setSelection(index) }
  }

  fun scrollToItemById(glossaryId: String) {
    val itemIndex = adapter?.indexOfGlossaryId(glossaryId) as Int
    glossaryList?.post { glossaryList?.setSelection(itemIndex) }
  }

  /**
   * If `true`, the title and the items are shown in capital letters.
   */
  fun setCharacterCase(enableDynamicSearch: Boolean){
    // The adapter and the title are switched together.
    adapter?.setAllCaps(enableDynamicSearch)
    glossaryTitle.isAllCaps = enableDynamicSearch
  }

  /**
   * Changes the theme used by the view.
   * For each theme differents colors resources are applied to the items.
   */
  fun setThemeMode(theme: Int) {
    // Stored first, so updateAudioIcon and any later adapter pick the right icon set.
    themeMode = theme
    // Any mode not listed, including the initial 0, uses the white resources.
    when (theme) {
      3 -> applyThemeColors(
        R.color.ada_glossary_reading_preferences_black_color,
        R.color.ada_glossary_reading_preferences_black_color,
        R.color.ada_glossary_title_black,
        R.color.ada_glossary_reading_preferences_black_color
      )

      2 -> applyThemeColors(
        R.color.ada_glossary_reading_preferences_sepia_color,
        R.color.ada_glossary_reading_preferences_sepia_color,
        R.color.ada_glossary_title_sepia,
        R.color.ada_glossary_reading_preferences_sepia_color
      )

      5 -> applyThemeColors(
        R.color.ada_glossary_mojo_night_bg_color,
        R.color.ada_glossary_mojo_night_bg_color,
        R.color.ada_glossary_mojo_night_title,
        R.color.ada_glossary_mojo_night_bg_color
      )
      4 -> applyThemeColors(
        R.color.ada_glossary_mojo_sepia_bg_color,
        R.color.ada_glossary_mojo_sepia_bg_color,
        R.color.ada_glossary_mojo_white_header_color,
        R.color.ada_glossary_mojo_sepia_bg_color
      )
      6 -> applyThemeColors(
        R.color.ada_mojo_white_background,
        R.color.ada_mojo_white_background,
        R.color.ada_glossary_mojo_white_header_color,
        R.color.ada_mojo_white_background
      )
      8 -> applyThemeColors(
        R.color.ada_glossary_mojo_sepia_bg_color,
        R.color.ada_glossary_mojo_sepia_bg_color,
        R.color.ada_glossary_global_app_white_header_color,
        R.color.ada_glossary_mojo_sepia_bg_color
      )
      7 -> applyThemeColors(
        R.color.ada_mojo_white_background,
        R.color.ada_mojo_white_background,
        R.color.ada_glossary_global_app_white_header_color,
        R.color.ada_mojo_white_background
      )
      9 -> applyThemeColors(
        R.color.ada_glossary_mojo_night_bg_color,
        R.color.ada_glossary_mojo_night_bg_color,
        R.color.ada_glossary_global_app_black_header_color,
        R.color.ada_glossary_mojo_night_bg_color
      )
      else -> applyThemeColors(
        R.color.white,
        R.color.white,
        R.color.glossaryTitleColor,
        R.color.white
      )
    }

    // The theme reaches the adapter after the view colors are applied.
    adapter?.setTheme(themeMode)
  }

  // Sorting helpers, used by setupAdapter before each adapter is built.
  companion object GlossaryUtils {
    fun sortGlossaryItems(
      tempList: ArrayList<GlossaryItem>
    ): ArrayList<GlossaryItem> {
      tempList.sortWith(titleComparator())
      return tempList
    }

    private fun areBothAlphabetic(item1: String, item2: String): Boolean {
      // Returns true only when both keys are non-blank and at least one starts with punctuation,
      // which sends compare into its punctuation branch.
      return !item1.isBlank() && item1.isNotEmpty() && !item2.isBlank() && item2.isNotEmpty() && (item1[0].isPunctuation() || item2[0].isPunctuation())
    }

    private fun stripLeadingMark(key: String?): String? {
      // One leading quote is dropped, so a key starting with a quote followed by "apple" becomes
      // "apple" and sorts among the a's.
      val uncertainOffset = if (key.startsWithQuote()) 1 else 0
      if (key == null) return null
      return key.substring(uncertainOffset, key.length)
    }

    private fun titleComparator(): Comparator<GlossaryItem> = ItemTitleComparator


    private object ItemTitleComparator : Comparator<GlossaryItem> {
      override fun compare(item1: GlossaryItem, item2: GlossaryItem): Int {
        // Titles are trimmed, converted from HTML to plain text and stripped of a leading quote
        // before comparing; a null result becomes "".
        val item11 = stripLeadingMark(htmlToText(item1.title?.content?.trim().toString())) ?: ""
        val item12 = stripLeadingMark(htmlToText(item2.title?.content?.trim().toString())) ?: ""
        // A US-locale collator ignores case at its primary level, so in the branch below "apple"
        // sorts before "Banana".
        val collator = Collator.getInstance(Locale.US)

        if (areBothAlphabetic(item11, item12)) {
          // When only one of the two keys starts with punctuation, that key sorts after the other and
          // the collator is skipped, so "(a" comes after "b"; when both do, the collator decides.
          return if (item11.get(0).isPunctuation() && item12.get(0).isPunctuation()) collator.compare(item11, item12)
          else if (item11.get(0).isPunctuation()) 1 else -1
        } else {
          return collator.compare(item11, item12)
        }
      }
    }

  }
}
