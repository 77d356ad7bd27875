/*
 * Declares the callbacks that a host implements to react to text-selection events: notes being
 * added, highlights changing, a text range being selected, cursor enable state changes, taps on
 * items and custom actions. Only onCustomActionRequested returns a value, a boolean. The rest hand
 * over content items, offsets and strings for the host to act on.
 */
package com.dratetia.altair.sdk.annotations.viewcontroller;

import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.model.ContentItem2;
import com.dratetia.altair.sdk.view.CitationViewHolder;

public interface TextSelectionListener {
  void onNoteAdded(String noteID, int actionType, int start, int end, int index, boolean isAttachedToImage, String noteContent, boolean flag);

  void onHighlightChanged(CITHighlight selectedHilite);

  void onCursorEnabledChanged(boolean canceled);

  void onRangeSelected(ContentItem2 contentItem, int start, int end, int chapterPos, int sectionPos, String menuItems);

  void onItemTapped(int noteId, String buttonAction);

  boolean onCustomActionRequested(int selection, int type, String sourceList);

  void onStateChanged(CitationViewHolder customView);

  void onTextSelected(String newBounds, int start, int end, boolean selectionBottomBoundary, String fontType);

  void onContentRequested(ContentItem2 contentItem, String selectionRect);

  void onHighlightInfoRequested(ContentItem2 contentItem, HighlightInfo highlightInfo);
}
