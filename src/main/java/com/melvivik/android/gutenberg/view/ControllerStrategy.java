/*
 * Declares the operations a reader controller supplies on top of BookDataProvider. These cover
 * opening a book into a View, registering listeners and handlers, theme and font settings,
 * highlights and bookmarks, navigation, page layout and lifecycle. Its only state is the protected
 * context and credential provider kept for subclasses. Several methods are package-private
 * abstract, and a subclass in another package cannot implement those, so a concrete subclass must
 * live in this package.
 */
package com.melvivik.android.gutenberg.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.melvivik.android.gutenberg.epub.model.MoPar;
import com.melvivik.android.gutenberg.handlers.CredentialProvider;
import com.melvivik.android.gutenberg.handlers.PageLoadingStateListener;
import com.melvivik.android.gutenberg.handlers.PageSectionHandler;
import com.melvivik.android.gutenberg.model.ExternalBitmap;
import com.melvivik.android.gutenberg.model.Page;
import com.melvivik.android.gutenberg.model.PageLocation;
import com.melvivik.android.gutenberg.model.PageVisibleWindow;
import com.melvivik.android.gutenberg.model.Toc;
import com.melvivik.android.gutenberg.view.internal.PageActionListener;
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener;
import com.melvivik.android.vegareader.model.Highlight;
import com.dratetia.altair.sdk.cite.callbacks.CiteBookCallbacks;
import com.dratetia.altair.sdk.cite.callbacks.CiteContentListener;
import com.dratetia.altair.sdk.cite.callbacks.CiteDataSource;
import com.dratetia.altair.sdk.cite.callbacks.PageEventListener;

import app.reader.callbacks.BookmarkListener;
import app.reader.callbacks.HighlightListener;
import app.reader.callbacks.HotspotListener;
import app.reader.callbacks.InteractiveViewFactory;
import app.reader.callbacks.TextTransformer;
import app.reader.pagenav.PageIndexTracker;

import java.util.ArrayList;
import java.util.List;

public abstract class ControllerStrategy implements BookDataProvider {
  /**
   * Nothing in this class assigns it; subclasses set it.
   */
  protected Context context;
  /**
   * setCredentialProvider is abstract, so each subclass decides whether the provider is stored in
   * this field.
   */
  protected CredentialProvider credentialProvider;

  /**
   * Returns the view that shows the book; the overload below also takes a start location.
   */
  public abstract View openBook(boolean displayToc);

  public abstract View openBook(PageLocation pageLocation, boolean displayToc);

  public abstract void setThemeMode(int themeColor);

  public abstract void setPageInterceptor(PageIndexTracker indexTracker);

  public abstract void setInteractiveHandler(InteractiveViewFactory interactiveFactory);

  public abstract void setContrast(String contrastName, String color);

  public abstract void setPageHandler(PageEventListener pageEventData);

  public abstract void setPageSectionHandler(PageSectionHandler pageSectionHandler);

  public abstract void setQuickViewHandler(CiteContentListener citeContentListener);

  public abstract void setHotspotHandler(HotspotListener hotspotListener);

  public abstract void setHighlightHandler(HighlightListener highlightListener);

  public abstract void setCiteActionHandler(CiteBookCallbacks citeBookCallbacks);

  public abstract void setCiteParseHandler(CiteDataSource citeParseInterface);

  public abstract void setAssessmentHandler(TextTransformer assessmentHandler);

  public abstract void setBookmarkHandler(BookmarkListener bookmarkListener);

  public abstract void setPageLoadingStateListener(PageLoadingStateListener pageLoadingStateListener);

  public abstract void setReaderViewListener(ReaderViewListener readerViewListener);

  public abstract void setPageActionListener(PageActionListener pageActionListener);

  public abstract void enableQuickView(boolean isQuickViewEnable);

  /**
   * These setters take Boolean objects rather than primitives, so a null can arrive, and the
   * subclass decides how to treat it.
   */
  public abstract void setBookmarkEnabled(Boolean isBookmarkEnabled);

  public abstract void setHighlightEnabled(Boolean isHighlightEnabled);

  public abstract void setCredentialProvider(CredentialProvider credentialProvider);

  public abstract void setAlternateTheme(String themeColor);

  public abstract void setReaderThemeColor(String themeColor);

  public abstract void setFontSize(float fontSize);

  public abstract void setFontType(String fontType);

  public abstract void setFontScale(float fontScale);

  public abstract void dismissCustomHighlightView();

  public abstract void setHighlightCrossRefLinkEnabled(Boolean isHighlightCrossRefLinkEnabled);

  public abstract void setHighlightHintEnabled(Boolean isHighlightHintEnabled);

  public abstract void enableMultiColorHighlight(boolean isMultiColorHighlightEnable);

  public abstract void showHotspot(Boolean hotspotHandled);

  public abstract void showHighlight(Boolean highlightHandled);

  public abstract void highlightMediaOverlay(String highlight, String joinedClassesWithDot, MoPar moPar);

  public abstract void removeHighlightMediaOverlay();

  public abstract void refreshHighlights(String highlight, String applyClicks);

  public abstract void scrollToGlossaryItem(String glossaryItemId);

  /**
   * Navigation is offered both by location and by page.
   */
  public abstract void navigateToPage(PageLocation pageLocation);

  public abstract void navigateToPage(Page page);

  public abstract void reloadCurrentPage();

  public abstract void resetSelectionAndHighlightPopup();

  public abstract void refreshHighlightMarkers();

  /**
   * Package-private, like the font, assessment and single-step navigation methods further down, so
   * only code in this package can call them.
   */
  abstract void setPageDecryptionRequired(Boolean isPageDecryptionRequired);

  abstract void setFontOptions(int themeColor);

  abstract void setFontCharCase(int caseSensitiveText);

  abstract void setFontLineSpace(int fontLineSpace);

  public abstract void setNavigationController(NavigationController navigationController);

  public abstract void setPageLayout(PageLayout pageLayout);

  public abstract void setReadingLayout(ReadingLayout readingLayout);

  public abstract void retainFontScale(float fontScale);

  /**
   * Same operation with a page index added.
   */
  public abstract void retainFontScale(float fontScale, int index);

  @Override
  public abstract int getPageCount();

  @Override
  public abstract int getPageIndex(Page page);

  public abstract PageLayout getPageLayout();

  @Override
  public abstract String getBookJson();

  public abstract String getCurrentPageID();

  /**
   * Lifecycle hooks paired with onResume below.
   */
  public abstract void onPause();

  public abstract void onResume();

  @Override
  public abstract Page getPage(int index);

  @Override
  public  abstract int getCurrentPageIndex();

  public abstract void createHighlight(String color);

  public abstract void scrollToPosition(int pageIndex, int position,boolean scrollLeft);

  public abstract float getFontSize();

  public abstract Toc getTOC();

  public abstract void createFlashcard();

  public abstract void highlightKeywordsOnCurrentPage(String keyword, String keywordAnimation);

  public abstract void deleteHighlight(Highlight highlight);

  @Override
  public abstract void setScrollY(String scroll);

  public abstract void removeHighlightSelection(Highlight highlight);

  public abstract void changePageLayout(boolean isDoublePage);

  abstract void updateAssessmentView(Intent assessmentView);

  public abstract void closeBook();

  /**
   * Returns an array rather than one index, so more than one current page can be reported.
   */
  public abstract int[] getCurrentPageIndices();

  public abstract ArrayList<String> getPageLabelList();

  public abstract float getScrollPosition();

  @Override
  public abstract float getCurrentPagePosition();

  @Override
  public abstract void setThemeForFooterGlossary(int themeclr,int textColor);

  public abstract PageVisibleWindow getCurrentVisibleWindow(Page page);

  /**
   * Overload of refreshHighlights that takes Highlight objects for one page ID instead of strings.
   */
  public abstract void refreshHighlights(List<Highlight> highlightList, String pageID, int highlightLevel);
  public abstract void loadExternalBitmaps(int pageIndex,List<ExternalBitmap> bitmaps);
  /**
   * Moves one page forward or back and is package-private, like the methods above.
   */
  abstract void navigateToNextPage();
  abstract void navigateToPreviousPage();
}
