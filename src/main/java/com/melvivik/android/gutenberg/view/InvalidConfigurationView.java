/*
 * Takes the place of a reader view with a single centred TextView that names the reading and page
 * layouts held in the configuration. Every override here either does nothing or returns a fixed
 * neutral value (0, 0f, null or an empty array). Callers can keep calling the usual reader
 * methods, but they get no page, no font size and no visible window back.
 */
package com.melvivik.android.gutenberg.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.melvivik.android.gutenberg.model.ExternalBitmap;
import com.melvivik.android.gutenberg.model.Page;
import com.melvivik.android.gutenberg.model.PageLocation;
import com.melvivik.android.gutenberg.model.PageVisibleWindow;

import app.reader.pagenav.PageIndexTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Reader view used when the book configuration asks for a reading and page layout pair that no
 * reader view supports. It shows a short notice instead of pages and ignores every page, highlight
 * and font request.
 */
public class InvalidConfigurationView extends AbstractReaderView {

    /**
     * The superclass receives the configuration and data provider before the notice is built.
     */
    public InvalidConfigurationView(Context context, BookConfiguration bookConfiguration, BookDataProvider dataProvider) {
        super(context, bookConfiguration, dataProvider);
        TextView notice = new TextView(context);
        notice.setGravity(Gravity.CENTER);
        // The two layouts are joined by string concatenation, so a null layout appears in the
        // notice as "null".
        notice.setText("This book cannot be shown with the selected reading and page layout ("
                + bookConfiguration.readingLayout + ", " + bookConfiguration.pageLayout + ").");
        // Filling the parent in both directions lets the centre gravity place the notice in the
        // middle of the whole view rather than at the top.
        addView(notice, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void loadPage(PageLocation pageLocation, int pageIndex) {
    }

    @Override
    public void setPageInterceptor(PageIndexTracker pageInterceptor) {
    }

    @Override
    public float getScrollPosition() {
        // There is no content to scroll, so the position stays at 0.
        return 0f;
    }

    @Override
    public void setScrollY(String scrollText) {
    }

    @Override
    public void createHighlightWithColor(String color) {
    }

    @Override
    public void createFlashcard() {
    }

    @Override
    public void refreshHighlights(String highlightArray, String clientId) {
    }

    @Override
    public void resetSelectionAndHighlightPopup() {
    }

    @Override
    public void removeHighlightMediaOverlay() {
    }

    @Override
    public void dismissCustomHighlightView() {
    }

    @Override
    public void onVRResume() {
    }

    @Override
    public void onVRPause() {
    }

    @Override
    public void showSearchResult(String keyword) {
    }

    @Override
    public PageVisibleWindow getCurrentVisibleWindow(Page page) {
        // Returns null rather than an empty window, so callers must check for null before reading
        // it.
        return null;
    }

    @Override
    public float getFontSize() {
        // A font size of 0 means nothing is rendered.
        return 0f;
    }

    @Override
    public void scrollToGlossaryItem(String glossaryID) {
    }

    @Override
    public int getCurrentPageIndex() {
        // Reports index 0 even though no page is ever loaded.
        return 0;
    }

    @Override
    public int[] getCurrentPageIndices() {
        // Returns an empty array rather than null, so a loop over the shown indices runs zero
        // times.
        return new int[0];
    }

    @Override
    public void loadExternalBitmaps(int pgIndx, List<ExternalBitmap> bitmaps) {
    }

    @Override
    public void setFontType(String fontType) {
    }

    @Override
    public void setFontScale(float fontScale) {
    }

    @Override
    public void setAlternateTheme(String theme) {
    }

    @Override
    public void setContrast(String foreground, String background) {
    }

    @Override
    public void resetZoom() {
    }

    @Override
    public void setPageLabelList(ArrayList<String> pageLabelList) {
    }

    @Override
    public void showHighlight(Boolean showHighlightEnable) {
    }

    /**
     * These three overrides keep the package-private access of the superclass methods they
     * replace.
     */
    @Override
    void setFontOptions(int fontOptions) {
    }

    @Override
    void setFontCharCase(int fontCharacterCase) {
    }

    @Override
    void setFontLineSpace(int fontLineSpace) {
    }
}
