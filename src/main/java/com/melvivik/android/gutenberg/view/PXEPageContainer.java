/*
 * Builds a horizontal row of one or two book page slots and forwards reader commands to the page
 * views inside them. The constructor resolves the theme colour first. createPages then sizes each
 * slot from the book's page layout and from the screen area left after the status, action and
 * bottom navigation bars. It wraps each PXEPageView in a FrameLayout with an equal weight share
 * and asks loadPage to start loading. When a slot's page is titled Glossary and has items, a
 * PXEGlossaryPageView is added directly, without a FrameLayout, and building stops there. Later
 * calls reach a page view by going from a child slot to its FrameLayout's first child, so they
 * depend on that nesting.
 */
package com.melvivik.android.gutenberg.view;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melvivik.android.gutenberg.R;
import com.melvivik.android.gutenberg.model.PageLocation;
import com.dratetia.ada.glossary.model.GlossaryItem;

import java.util.ArrayList;

public class PXEPageContainer extends LinearLayout {

    /**
     * Supplies the page layout, the listeners and the decryption flag read while pages are built
     * and loaded.
     */
    private BookConfiguration bookConfiguration;
    /**
     * Handed to each PXEPageView so it can fetch page content.
     */
    BookDataProvider bookDataProvider;
    /**
     * Hex colour string for the active theme, applied to this row and to each new page view.
     */
    String currentThemeColor;

    public PXEPageContainer(Context context, BookConfiguration bookConfiguration, BookDataProvider bookDataProvider, String alternateThemeColor, PageLocation[] locations) {
        super(context, null, 0);
        this.bookDataProvider = bookDataProvider;
        this.bookConfiguration = bookConfiguration;
        setId(R.id.ll_bookPageContainer);
        setOrientation(LinearLayout.HORIZONTAL);
        // Must run before createPages, which reads currentThemeColor for each page view's
        // background.
        setThemeColorCode(alternateThemeColor);
        createPages(context, alternateThemeColor, locations);
    }

    private void createPages(Context context, String alternateThemeColor, PageLocation[] locations) {
        int pageLayoutCnt = bookConfiguration.pageLayout.getPageCount();

        // Only one- or two-page layouts are accepted; any other count makes construction fail with
        // a RuntimeException.
        if(pageLayoutCnt == 0 || pageLayoutCnt > 2) {
            throw new RuntimeException("the number of pages must be > 0 and <= 2");
        }

        // The weight sum equals the slot count, and each slot gets weight 1 and width 0, so the
        // slots split the width equally.
        this.setWeightSum(pageLayoutCnt);

        float contentWidth = bookConfiguration.pageLayout.getWidth();
        float contentHeight = bookConfiguration.pageLayout.getHeight();
        float ratio = contentWidth / contentHeight;
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        // The status bar and action bar heights fall back to 0 when the platform or theme does not
        // provide them.
        int screenHeight = displayMetrics.heightPixels - getStatusBarHeight() - getActionBarHeight() - getBottomNavigationBarSize();

        // Integer division happens before the float conversion, so an odd width loses a pixel:
        // 1081 pixels over 2 slots gives 540 each.
        float pageWidth = screenWidth / pageLayoutCnt;

        // This reduces to min(pageWidth / contentWidth, screenHeight / contentHeight), the largest
        // scale at which the page fits both the slot width and the usable height. Example: a slot
        // of 800, a usable height of 1000 and content of 1000 by 1400 give min(0.8, 0.714) =
        // 0.714. A zero content size yields Infinity or NaN here without throwing, and the value
        // is used only in the positive-size branch below.
        float importantTransformRatio = Math.min(pageWidth / ratio / contentHeight,
                screenHeight * ratio / contentWidth);

        for(int i = 0; i < pageLayoutCnt; i++) {


            try {

                // Slot i shows locations[i]; a shorter array or a null entry skips the glossary
                // check and builds an ordinary page view.
                if (locations.length > i && locations[i] != null && locations[i].page != null &&
                        locations[i].page.title.equalsIgnoreCase("Glossary")) {
                    ArrayList<GlossaryItem> items = bookConfiguration.readerViewListener.getGlossaryItems(locations[i].page);
                    // A null or empty item list falls through to an ordinary page view for the
                    // glossary page.
                    if (items != null && !items.isEmpty()) {
                        addView(new PXEGlossaryPageView(context, bookConfiguration, items, alternateThemeColor));
                        // Leaves createPages at once, so no later slot is built and this iteration
                        // does not call loadPage.
                        return;
                    }
                }

                PXEPageView bookPageView = new PXEPageView(getContext(), bookConfiguration, alternateThemeColor, bookConfiguration.isPageDecryptionRequired);
                // Color.parseColor throws IllegalArgumentException on a malformed string, and the
                // catch below logs it.
                bookPageView.setBackgroundColor(Color.parseColor(currentThemeColor));
                bookPageView.setBookDataProvider(bookDataProvider);
                bookPageView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                FrameLayout relativeLayout = new FrameLayout(getContext());

                FrameLayout.LayoutParams layoutParams;
                if (contentWidth > 0 && contentHeight > 0) {
                    // setInitialScale takes a percentage and the cast truncates, so 0.714 becomes
                    // 71.
                    bookPageView.setInitialScale((int) (importantTransformRatio * 100));
                    // The box is the content size times the scale, e.g. 1000 by 1400 at 0.714
                    // gives 714 by 1000 pixels.
                    layoutParams = new FrameLayout.LayoutParams((int) (contentWidth * importantTransformRatio), (int) (contentHeight * importantTransformRatio));
                    // In a spread the even slot is pushed to its end edge and the odd slot to its
                    // start edge, so the two pages meet in the middle; a single page is centred.
                    layoutParams.gravity = (pageLayoutCnt == 2) ? ((i % 2 == 0) ? Gravity.END : Gravity.START) : Gravity.CENTER;
                } else {
                    // Without a usable content size the page simply fills its slot.
                    layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                }

                bookPageView.setLayoutParams(layoutParams);

                relativeLayout.addView(bookPageView);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                params.weight = 1.0f;
                relativeLayout.setLayoutParams(params);

                addView(relativeLayout);

                // Loads every location into the slots added so far, and getChildAt returns null
                // for a slot not yet added. So the first pass loads only slot 0, and with two
                // slots the second pass loads slot 0 again along with slot 1. The value 3 is
                // passed on as the reference to the listener and the page view.
                loadPage(locations, 3);

            } catch (Exception e) {
                // A failure in one slot is logged and the loop moves on to the next slot.
                Log.e("BookPageContainer", "Exception when using web view - " + e.getMessage());
            }
        }
    }

    private int getActionBarHeight() {
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        // Resolves the theme's action bar size and converts it to pixels; the height stays 0 when
        // the theme does not define it.
        if (getContext().getTheme().resolveAttribute(R.attr.actionBarSize, tv, true))
        {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }

        return actionBarHeight;
    }

    private int getBottomNavigationBarSize() {
        int bottomNavigationBarSize = getResources().getDimensionPixelSize(R.dimen.dimen_bottom_navigation_bar);

        return bottomNavigationBarSize;
    }

    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        // Looks up the platform's status bar dimension by name; getIdentifier returns 0 when it is
        // absent, which leaves the height at 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        return statusBarHeight;
    }

    private void setThemeColorCode(String alternateThemeColor) {
        String darkCode = "#101010";
        String sepiaCode = "#F4F2E4";

        // Matching is exact and case-sensitive, so any value other than sepia or night, including
        // day, gives the light default. A null argument makes the String switch throw
        // NullPointerException.
        switch (alternateThemeColor) {
            case "sepia":
                currentThemeColor = sepiaCode;
                break;
            case "night":
                currentThemeColor = darkCode;
                break;
                default:
                    currentThemeColor = "#F7F9FD";
                    break;
        }

        // Paints the row as well, so the space around a scaled page shares the page colour.
        this.setBackgroundColor(Color.parseColor(currentThemeColor));
    }

    /**
     * This is where the htm file for the given page name is
     * loaded into the {@link WebView}.
     */
    public void loadPage(PageLocation[] locations, int reference){

            // Location i goes into slot i, so the array order must match the slot order built by
            // createPages.
            for (int i = 0; i < locations.length ; i++) {
                PageLocation location = locations[i];
                if (location != null && location.page != null && location.page.uri != null && !location.page.uri.isEmpty()) {
                    // The listener is told that loading started before the slot is checked, so it
                    // is notified even when slot i holds no PXEPageView.
                    if (bookConfiguration.pageLoadingStateListener != null){
                        bookConfiguration.pageLoadingStateListener.onStartLoadingPage(location.page, reference);
                    }
                    FrameLayout flContainer = (FrameLayout) this.getChildAt(i);

                    if (flContainer != null && flContainer.getChildCount() > 0 && flContainer.getChildAt(0) != null && flContainer.getChildAt(0) instanceof PXEPageView) {
                        PXEPageView buk7 = (PXEPageView) flContainer.getChildAt(0);
                        buk7.loadPage(location, reference);
                    }
                }
            }
    }

    /**
     * Pause, resume, font scale and theme reach every page slot; the other delegating methods act
     * only on the first slot, so in a two-page spread the second page is not updated by them.
     */
    public void onVRPause() {
        for (int i = 0; i < getChildCount(); i++) {
            FrameLayout flContainer = (FrameLayout) this.getChildAt(i);

            if (flContainer != null && flContainer.getChildAt(0) instanceof PXEPageView) {
                PXEPageView buk7 = (PXEPageView) flContainer.getChildAt(0);

                buk7.onVRPause();
            }
        }
    }

    public void onVRResume() {
        for (int i = 0; i < getChildCount(); i++) {
            FrameLayout flContainer = (FrameLayout) this.getChildAt(i);

            if (flContainer != null && flContainer.getChildAt(0) instanceof PXEPageView) {
                PXEPageView buk7 = (PXEPageView) flContainer.getChildAt(0);
                buk7.onVRResume();
            }
        }
    }

    void setFontCharCase(int charCase) {
        FrameLayout flContainer = (FrameLayout) this.getChildAt(0);

        if (flContainer != null && flContainer.getChildAt(0) instanceof PXEPageView) {
            PXEPageView buk7 = (PXEPageView) flContainer.getChildAt(0);
            buk7.setFontCharCase(charCase);
        }
    }

    void setFontLineSpace(int i) {
        FrameLayout flContainer = (FrameLayout) this.getChildAt(0);

        if (flContainer != null && flContainer.getChildAt(0) instanceof PXEPageView) {
            PXEPageView buk7 = (PXEPageView) flContainer.getChildAt(0);
            buk7.setFontLineSpace(i);
        }
    }

    public void setFontOptions(int i) {
        FrameLayout flContainer = (FrameLayout) this.getChildAt(0);

        if (flContainer != null && flContainer.getChildAt(0) instanceof PXEPageView) {
            PXEPageView buk7 = (PXEPageView) flContainer.getChildAt(0);
            buk7.setFontOptions(i);
        }
    }

    public void setFontScale(float currentScale) {
        for (int i = 0; i < getChildCount(); i++) {
            FrameLayout flContainer = (FrameLayout) this.getChildAt(i);

            if (flContainer != null && flContainer.getChildAt(0) instanceof PXEPageView) {
                PXEPageView buk7 = (PXEPageView) flContainer.getChildAt(0);
                buk7.setFontScale(currentScale);
            }
        }
    }

    public void setFontTheme(String currentTheme) {
        // Updates currentThemeColor and this row's background before the children are themed.
        setThemeColorCode(currentTheme);

        // A glossary view sits directly in slot 0, not inside a FrameLayout, so it is checked
        // first; when it is present only that view is themed and the loop is skipped.
        if (getChildAt(0) != null && getChildAt(0) instanceof PXEGlossaryPageView) {
            PXEGlossaryPageView bookPageView = (PXEGlossaryPageView) getChildAt(0);

            bookPageView.setThemeMode(currentTheme);
        } else {
            for (int i = 0; i < getChildCount(); i++) {
                FrameLayout flContainer = (FrameLayout) this.getChildAt(i);

                if (flContainer != null && flContainer.getChildAt(0) instanceof PXEPageView) {
                    PXEPageView buk7 = (PXEPageView) flContainer.getChildAt(0);
                    buk7.setAlternateTheme(currentTheme);
                }
            }
        }
    }

    /**
     * Shows or hides the highlights of the first page.
     */
    public void showHighlights(Boolean show) {
        FrameLayout flContainer = (FrameLayout) this.getChildAt(0);

        if (flContainer != null && flContainer.getChildAt(0) instanceof PXEPageView) {
            PXEPageView buk7 = (PXEPageView) flContainer.getChildAt(0);
            buk7.showHighlights(show);
        }
    }

    /**
     * Stops the audio player of the first page.
     */
    public void stopAudioPlayer(){

        FrameLayout flContainer = (FrameLayout) this.getChildAt(0);

        if (flContainer != null && flContainer.getChildAt(0) instanceof PXEPageView) {
            PXEPageView buk7 = (PXEPageView) flContainer.getChildAt(0);
            buk7.stopAudioPlayer();
        }
    }

}
