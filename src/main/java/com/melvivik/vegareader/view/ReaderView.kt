/*
 * Declares what reader logic can ask of its host view: a context, glossary items for a page, a
 * content selector dialog for a highlight, a highlight position listener, study highlight display,
 * scrub start and end notices, and whether search is active.
 */
package com.melvivik.vegareader.view

import android.content.Context
import com.melvivik.android.gutenberg.model.Page
import com.melvivik.android.vegareader.model.Highlight
import com.dratetia.ada.glossary.model.GlossaryItem
import com.dratetia.contentselector.widget.ContentSelectorView
import com.dratetia.study.model.StudyUserInfo
import com.dratetia.study.model.prep.StudyHighlightLocation

interface ReaderView {
    fun getContext(): Context
    fun getGlossaryItems(page: Page): ArrayList<GlossaryItem>
    fun showContentSelectorDialog(highlight: Highlight, text: String): ContentSelectorView?
    fun setHighlightListener(highlightPos: FlagPositionData?)
    fun showStudyHighlight(bookId: String, userInfo: StudyUserInfo, highlightLocation: StudyHighlightLocation)
    fun onScrubStart()
    fun onScrubEnd()
    fun isSearchActive():Boolean
}
