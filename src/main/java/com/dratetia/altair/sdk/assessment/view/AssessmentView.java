/*
 * Contract between assessment logic and the screen that shows it. The implementer renders pages
 * from BaseElement lists or PageTextHolder objects. It reports page position, page visibility,
 * review mode and interactive state, and it takes scroll-to-top, scroll-to-bottom and
 * scroll-direction callbacks. It also controls the toolbar's title, color and icons, the loading,
 * toast and alert feedback, navigation enabling and the account table display. It hands out the
 * PageEventListener, CiteDataSource, localized strings and page lookups that callers need.
 */
package com.dratetia.altair.sdk.assessment.view;

import androidx.appcompat.app.ActionBar;

import com.dratetia.altair.sdk.cite.callbacks.CiteDataSource;
import com.dratetia.altair.sdk.cite.callbacks.PageEventListener;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.JournalItem;
import com.dratetia.altair.sdk.reader.cite.model.PageTextHolder;
import com.dratetia.assessment.citeassessment.model.accountingtable.AccountTable;
import com.dratetia.assessment.utils.ProgramType;

import java.util.List;

public interface AssessmentView {
    boolean isLastPage();

    boolean isReviewMode();

    int indexOfPage(String selectionId);

    int getbottomEmptySpaceHeight();
    PageEventListener getPageHandler();

    ProgramType getPlatformType();

    int getCurrentPagePositions();

    void showReaderPage(PageTextHolder holder);

    void hideLoading();

    void setToolbarTitle(String title);

    void showCompletion();

    PageTextHolder getReaderPage(String pageId);

    void setScrollPosition(int position);

    void setToolbarIcons(String myScore);

    void onScrollUp();

    boolean isPageVisible(int targetPageIndex);

    void onScrolledBottom();

    void showPage(BaseElement element);

    void showPages(List<BaseElement> elementList);

    void onScrolledTop();

    void setToolbarColor(int color);

    JournalItem getPageData(String pageUid);

    void showLoading();

    void showToast(String error);
    void setNavigationEnabled(boolean enabled);

    void showAlert(String message);

    ActionBar getSupportActionBar();

    String getPageText(BaseElement element);

    CiteDataSource getParseHandler();

    String getLocalizedText(String string);

    boolean canScrollRecyclerView(boolean isUp);

    AccountTable getAccountTable(String defaultValue);

    void showAccountTable(AccountTable accountTable, String type);

    boolean isInteractive();

    void onScrollDown();

    void refreshPage();

    void performElementAction(String value);
}
