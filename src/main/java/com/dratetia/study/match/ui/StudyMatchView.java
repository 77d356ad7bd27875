/*
 * Runs a term-matching game inside a ViewFlipper, one MatchPageView per page of up to three terms.
 * setData stores feedback, splits the terms into pages and sets the mode; loadNextCard and
 * showNextPage then build pages in order and advance pageIndex. Each page reports back through
 * MatchPageCallback, and recordAnswer keeps a per-item feedback map that is handed to the listener
 * on completion. Saved state keeps the current page index, the terms, the current page's cards and
 * the feedback so a restored view can rebuild the same page.
 */
package com.dratetia.study.match.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.dratetia.aquila.common.data.StudyFeedback;
import com.dratetia.aquila.common.data.TermDef;
import com.dratetia.aquila.common.data.TermDefSet;
import com.dratetia.study.match.R;
import com.dratetia.study.match.data.StudyMatchCardData;
import com.dratetia.study.match.data.StudyMatchFeedback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StudyMatchView extends RelativeLayout implements MatchPageView.MatchPageCallback {
    private ViewFlipper flipper;
    private MatchViewListener eventListener;
    private MatchPageView currentPage;

    private TermDefSet termDefSet;
    private List<TermDef> termDefs;
    private List<List<TermDef>> pages = new ArrayList<>();

    /**
     * pageIndex is the next page to build; the page on screen is pageIndex - 1.
     */
    private int pageCount = 0;
    private int pageIndex = 0;
    private ViewMode viewMode;

    /**
     * Card layout handed to the next page built by loadNextCard, set by setData or restored from
     * saved state.
     */
    private ArrayList<StudyMatchCardData> shuffledCards;
    private Map<String, StudyFeedback> feedbackMap;

    public StudyMatchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    private void initViews(Context context) {
        View containerView = inflate(context, R.layout.view_study_match, this);

        flipper = (ViewFlipper) containerView.findViewById(R.id.question_container);
    }

    /**
     * Swaps every value in place for its StudyMatchFeedback form so the match rules for success
     * apply to earlier feedback; returns the same map, or null unchanged.
     */
    private Map<String, StudyFeedback> convertFeedback(Map<String, StudyFeedback> feedbackMap) {
        Set<String> keys = feedbackMap != null ? feedbackMap.keySet() : null;
        if (keys != null && !keys.isEmpty()) {
            for (String id : keys) {
                StudyFeedback feedback = feedbackMap.get(id);

                feedbackMap.put(id, StudyMatchFeedback.fromFeedback(feedback));
            }
        }

        return feedbackMap;
    }

    @Override
    public void onCardDone() {

        if (null != eventListener) {
            // pageIndex was already advanced past the page that finished, so minus one reports
            // that page.
            eventListener.onPageChanged(pageIndex - 1, pageCount);
        }
    }

    @Override
    public void showNextPage() {
        if (pageIndex < pageCount) {

            if (null != eventListener) {
                eventListener.onPageChanged(pageIndex, pageCount);
                eventListener.onPageShown(pageIndex);
            }

            currentPage = new MatchPageView(getContext());
            currentPage.setCards(pages.get(pageIndex), null);
            currentPage.setCallback(this);

            // Incremented before the view is added so getCurrentPosition and saved state see this
            // page as current.
            pageIndex++;
            flipper.addView(currentPage);
            flipper.showNext();
        } else {
            // In STAND_ALONE mode the end is only marked by pushing pageIndex past pageCount;
            // other modes hand the full feedback map to the listener.
            if (ViewMode.STAND_ALONE == viewMode) {
                pageIndex++;
            } else {
                eventListener.onComplete(feedbackMap, pageIndex, pageCount);
            }
        }
    }

    @Override
    public void recordAnswer(String itemId, int status, int points, int attempts, boolean notifyListeners) {
        feedbackMap = feedbackMap == null ? new HashMap<String, StudyFeedback>() : feedbackMap;

        final StudyFeedback oldFeedback = feedbackFor(itemId);
        // Once an item holds status 1, later answers leave its stored feedback unchanged.
        boolean alreadyCorrect = oldFeedback != null && oldFeedback.status == 1;

        if (!alreadyCorrect) {
            StudyFeedback feedback = null;

            if (oldFeedback == null) {
                // Starting at 0 lets the increment below make a first answer count as attempt 1; a
                // wrong then right answer ends with attempts 2, which
                // StudyMatchFeedback.isSuccessful rejects.
                feedback = StudyMatchFeedback.create(itemId, status, 0);
            } else {
                feedback = StudyMatchFeedback.fromFeedback(oldFeedback);
            }

            if (feedback != null) {
                feedback.status = status;
                feedback.attempts++;
                feedback.points = points;
                feedbackMap.put(itemId, feedback);
            }
        }

        if (notifyListeners) {
            // The attempts argument is passed on as given, not the stored count.
            eventListener.onAnswered(itemId, status, points, attempts);
        }
    }

    public StudyFeedback feedbackFor(String itemId) {
        StudyFeedback feedback = feedbackMap != null ? feedbackMap.get(itemId) : null;
        return feedback;
    }

    public void setData(TermDefSet termDefSet, int viewIndex, List<StudyMatchCardData> shuffleCard, Map<String, StudyFeedback> map, ViewMode viewMode) {
        this.termDefSet = termDefSet;

        // -1 keeps the current pageIndex, such as one restored from saved state.
        if (viewIndex != -1) {
            pageIndex = viewIndex;
        }
        if (map != null) {
            map = convertFeedback(map);
            this.feedbackMap = map;
        }
        if (shuffleCard != null) {
            shuffledCards = new ArrayList<>(shuffleCard);
        }

        if (termDefSet != null) {
            // Terms already restored from saved state take precedence over the set's items.
            if (this.termDefs == null) {
                this.termDefs = new ArrayList<>(termDefSet.getItems());
            }

            this.viewMode = viewMode;

            // split the items into pages of three.
            for (int i = 0; i < this.termDefs.size(); ) {
                // Example: seven terms give slices 0-3, 3-6 and 6-7, so pageCount is 3 and the
                // last page holds one term.
                int max = Math.min(this.termDefs.size(), i + 3);
                this.pages.add(new ArrayList<>(this.termDefs.subList(i, max)));
                i += 3;
            }
            this.pageCount = this.pages.size();
        }
    }

    public void loadNextCard() {

        // Past the last page nothing is built; pageIndex just moves on.
        if (pageIndex >= pageCount) {
            pageIndex++;
        } else {
            currentPage = new MatchPageView(getContext());
            currentPage.setCards(pages.get(pageIndex), shuffledCards);
            currentPage.setCallback(this);


            // When the page's attempt count equals half the saved cards, e.g. 3 with six cards,
            // this page is skipped and showNextPage builds the following one.
            if (shuffledCards != null && currentPage.getAttemptCount() == (shuffledCards.size() / 2)) {
                pageIndex++;
                showNextPage();
            } else {
                if (eventListener != null) {
                    eventListener.onPageChanged(pageIndex, pageCount);
                }

                // The page is added without calling showNext, unlike in showNextPage.
                flipper.addView(currentPage);
                pageIndex++;
            }
        }
    }

    public List<StudyMatchCardData> getCardDisplayData() {
        return currentPage != null ? currentPage.getDisplayData() : null;
    }

    public int getCurrentPosition() {
        return pageIndex - 1;
    }

    public Map<String, StudyFeedback> getFeedback() {
        return feedbackMap;
    }

    public Map<String, StudyFeedback> getFeedbackMap() {
        return feedbackMap;
    }

    public int getPageCount() {
        return pageCount;
    }

    public TermDefSet getTermDefSet() {
        return termDefSet;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {

        if (state instanceof Bundle) {
            Bundle b = (Bundle) state;
            // This holds the saved current-page index, so the next loadNextCard rebuilds that same
            // page.
            pageIndex = b.getInt("MatchView.viewIndex");
            this.termDefs = b.getParcelableArrayList("MatchView.termDef");
            // These are the displayed cards of the saved page, handed to it when it is rebuilt.
            shuffledCards = b.getParcelableArrayList("MatchView.shuffleCard");

            Map<String, StudyFeedback> map = StudyFeedback.from(b, "MatchingGame");
            map = convertFeedback(map);
            feedbackMap = map;

            Parcelable superState = b.getParcelable("MatchView.parentState");
            // EMPTY_STATE is passed when no parent state was saved, and also for non-Bundle states
            // below.
            super.onRestoreInstanceState(superState == null ? BaseSavedState.EMPTY_STATE : superState);
        } else {
            super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle b = new Bundle();
        b.putParcelable("MatchView.parentState", super.onSaveInstanceState());
        b.putInt("MatchView.viewIndex", pageIndex - 1);
        b.putParcelableArrayList("MatchView.termDef", (ArrayList) this.termDefs);
        ArrayList<StudyMatchCardData> cardDataList;
        // Card data is kept only while a built page is current; after the last page, null is
        // saved.
        if (pageIndex <= this.pageCount && currentPage != null) {
            cardDataList = currentPage.getDisplayData();
        } else {
            cardDataList = null;
        }
        b.putParcelableArrayList("MatchView.shuffleCard", cardDataList);
        // Feedback goes under the same key that onRestoreInstanceState reads back with
        // StudyFeedback.from.
        StudyFeedback.writeToBundle(feedbackMap, b, "MatchingGame");
        return b;
    }

    public void setEventListener(MatchViewListener eventListener) {
        this.eventListener = eventListener;
    }

    public enum ViewMode {
        TINY_QUIZ, STAND_ALONE
    }
}
