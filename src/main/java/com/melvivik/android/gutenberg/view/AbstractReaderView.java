/*
 * Base FrameLayout for format-specific reader views. It keeps the BookConfiguration and
 * BookDataProvider it is given, sets a fixed view ID, and declares the operations a concrete
 * reader must supply for page loading, scrolling, highlights, search, fonts, themes and pause and
 * resume. Only the mapping of bookmark sides for the layout direction and an empty book-change
 * hook have bodies here.
 */
package com.melvivik.android.gutenberg.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.FrameLayout;

import com.melvivik.android.gutenberg.R;
import com.melvivik.android.gutenberg.model.ExternalBitmap;
import com.melvivik.android.gutenberg.model.Page;
import com.melvivik.android.gutenberg.model.PageLocation;
import com.melvivik.android.gutenberg.model.PageVisibleWindow;

import app.reader.pagenav.PageIndexTracker;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractReaderView extends FrameLayout {
    /**
     * Package-private so that subclasses in this package can read settings and page data directly.
     */
    BookConfiguration bookConfiguration;
    BookDataProvider bookDataProvider;

    public AbstractReaderView(Context context, BookConfiguration evChainSetting, BookDataProvider dataProvider) {
        super(context, null, 0);
        // Every instance gets this same resource ID, so a lookup by R.id.fl_abstractReaderView
        // finds whichever reader view is in the hierarchy.
        setId(R.id.fl_abstractReaderView);

        this.bookConfiguration = evChainSetting;
        this.bookDataProvider = dataProvider;
    }

    /**
     * To set correct left right bookmark based on the writing
     * support of rtl and ltr
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected String getCorrectBookmark(String type) {

        // In RTL layout the sides swap: "left_bookmark" becomes "right_bookmark", and any other
        // input, including "right_bookmark", becomes "left_bookmark". In LTR layout the type is
        // returned unchanged.
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            if ("left_bookmark".equals(type)) {
                return "right_bookmark";
            }
            return "left_bookmark";
        }
        return type;
    }

    public abstract void loadPage(PageLocation pageLocation, int pageIndex);

    public abstract void setPageInterceptor(PageIndexTracker pageInterceptor);

    public abstract float getScrollPosition();

    public abstract void setScrollY(final String scrollText);

    public abstract void createHighlightWithColor(String color);

    public abstract void createFlashcard();

    public abstract void refreshHighlights(final String highlightArray, final String clientId);

    public abstract void resetSelectionAndHighlightPopup();

    public abstract void removeHighlightMediaOverlay();

    public abstract void dismissCustomHighlightView();

    public abstract void onVRResume();

    public abstract void onVRPause();

    /**
     * Empty by default; a subclass overrides it only if it must react when the book changes.
     */
    public void notifyBookChanged() {
        // Noop
    }

    public abstract void showSearchResult(final String keyword);

    public abstract PageVisibleWindow getCurrentVisibleWindow(final Page page);

    public abstract float getFontSize();

    public abstract void scrollToGlossaryItem(final String glossaryID);

    public abstract int getCurrentPageIndex();

    public abstract int[] getCurrentPageIndices();

    public abstract void loadExternalBitmaps(int pgIndx, List<ExternalBitmap> bitmaps);

    public abstract void setFontType(String fontType);

    public abstract void setFontScale(final float fontScale);

    public abstract void setAlternateTheme(final String theme);

    public abstract void setContrast(String foreground, String background);
    
    public abstract void resetZoom();

   public abstract void setPageLabelList(ArrayList<String> pageLabelList);
   
   public abstract void showHighlight(Boolean showHighlightEnable);

    /**
     * These three abstract methods are package-private, so a concrete subclass must sit in this
     * package to implement them, and only code in this package can call them.
     */
    abstract void setFontOptions(int fontOptions);

    abstract void setFontCharCase(int fontCharacterCase);

    abstract void setFontLineSpace(int fontLineSpace);
}
