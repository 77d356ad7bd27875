/*
 * Runs a card-matching game over a set of terms that are split into pages of at most three terms,
 * with one board per page shown inside a ViewFlipper. load must run first: it builds the pages and
 * brings in any saved feedback. showPage then puts up the board at pageIndex, and each board
 * reports back through MatchBoardView.Callback. pageIndex is kept one past the page on screen.
 * When a board is fully matched, onAllMatched builds the next board. Once no pages remain, it
 * shows a summary in stand-alone mode, or otherwise hands the feedback map to the StudyCallback.
 * Per-card feedback, the term list and the current card layout are saved and restored with the
 * view state.
 */
package com.dratetia.aquila.studytools.match.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dratetia.aquila.common.data.TermDef;
import com.dratetia.aquila.common.data.TermDefSet;
import com.dratetia.aquila.quiz.R;
import com.dratetia.aquila.quiz.common.Feedback;
import com.dratetia.aquila.studytools.callback.StudyCallback;
import com.dratetia.aquila.studytools.match.data.CardData;
import com.dratetia.aquila.studytools.match.data.MatchFeedback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MatchView extends RelativeLayout implements MatchBoardView.Callback {

    private ViewFlipper flipper;
    private StudyCallback eventListener;
    private Map<String, Feedback> feedbackMap;
    /**
     * Filled by load in chunks of three terms; each call to load appends more chunks rather than
     * replacing them.
     */
    private List<List<TermDef>> pages = new ArrayList<List<TermDef>>();
    private int pageCount = 0;
    /**
     * Index of the next page to build, so the page on screen is pageIndex - 1.
     */
    private int pageIndex = 0;
    private TermDefSet termDefSet;
    private List<TermDef> termDefs;
    private MatchBoardView pageView;
    private Mode mode;
    /**
     * Card layout for the first board that showPage builds, taken from load or from restored
     * state; boards built later by onAllMatched get null and lay out fresh.
     */
    private ArrayList<CardData> shuffledCards;

    public MatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Deprecated
    private void showSummary() {
        View layout = RelativeLayout.inflate(getContext(),
                R.layout.view_studytools_match_summary, null);
        TextView count = (TextView) layout.findViewById(R.id.term_count);
        Button btnDone = (Button) layout.findViewById(R.id.done_button);
        // Shows the total number of terms across all pages, not the number of pages.
        count.setText(String.valueOf(termDefs.size()));
        btnDone.setOnClickListener(v -> {
            if (eventListener != null) {
                eventListener.onFinished();
            }
        });
        if (eventListener != null) {
            // -1 tells the listener that no page item is current any more.
            eventListener.onItemChanged(-1);
        }
        flipper.addView(layout);
        flipper.showNext();
    }

    private void initView(Context context) {
        RelativeLayout content = (RelativeLayout) RelativeLayout
                .inflate(context, R.layout.view_studytools_match, this);
        flipper = (ViewFlipper) content.findViewById(R.id.question_container);
    }

    /**
     * Replaces each value in place with its MatchFeedback wrapper and returns the same map; a null
     * or empty map comes back unchanged.
     */
    private Map<String, Feedback> wrapFeedback(Map<String, Feedback> feedbackMap) {
        Set<String> keys = feedbackMap != null ? feedbackMap.keySet() : null;
        if (keys != null && !keys.isEmpty()) {
            for (String key : keys) {
                feedbackMap.put(key, MatchFeedback.wrap(feedbackMap.get(key)));
            }
        }
        return feedbackMap;
    }

    @Override
    public void onCardsResolved() {
        if (eventListener != null) {
            // The page on screen is pageIndex - 1 because the index was advanced when that board
            // was shown.
            eventListener.onPageChanged(pageIndex - 1, pageCount);
        }
    }

    @Override
    public void onAllMatched() {
        int i = pageIndex;
        int i2 = pageCount;
        // More pages remain, so the next board is built; otherwise the game ends with a summary in
        // stand-alone mode, or hands the collected feedback to the listener in quiz mode.
        if (i < i2) {
            if (eventListener != null) {
                eventListener.onPageChanged(i, i2);
                eventListener.onItemChanged(pageIndex);
            }
            pageView = new MatchBoardView(getContext());
            pageView.setCards(pages.get(pageIndex), null);
            pageView.setCallback(this);
            pageIndex++;
            flipper.addView(pageView);
            flipper.showNext();
        }
        else if (Mode.STAND_ALONE == mode) {
            showSummary();
            pageIndex = pageIndex + 1;
        }
        else {
            eventListener.onFeedbackLoaded(feedbackMap, i, i2);
        }
    }

    @Override
    public void onAttempt(String id, int actionId, int percentComplete, int weight, boolean isPlayResult) {
        // The map is created lazily so that attempts made before any feedback was loaded are still
        // recorded.
        feedbackMap = feedbackMap == null ? new HashMap<>() : feedbackMap;

        Feedback feedback = findFeedback(id);
        // Status 1 marks a card as matched; its feedback is then left as is, so later attempts
        // change neither its attempt count nor its points.
        boolean isMatched = feedback != null && feedback.status == 1;

        if (!isMatched) {
            if (feedback == null) {
                feedback = MatchFeedback.create(id, actionId, 0);
            }
            else {
                feedback = MatchFeedback.wrap(feedback);
            }
            if (feedback != null) {
                // The status becomes the action id, attempts counts each unmatched attempt, and
                // points holds the latest percentComplete.
                feedback.status = actionId;
                feedback.attempts++;
                feedback.points = percentComplete;
                feedbackMap.put(id, feedback);
            }
        }

        // Play results go to the listener, if one is set (a stand-alone game sets none), even when
        // the card was already matched.
        if (isPlayResult && eventListener != null) {
            eventListener.onAnswerSubmitted(id, actionId, percentComplete, weight);
        }
    }

    public Feedback findFeedback(String id) {
        return feedbackMap != null ? feedbackMap.get(id) : null;
    }

    public List<CardData> getCardDisplayData() {
        return pageView != null ? pageView.getDisplayData() : null;
    }

    public int getCurrentPosition() {
        // For example, after showPage puts up the first board, pageIndex is 1, so this returns 0.
        return pageIndex - 1;
    }

    public Map<String, Feedback> getFeedback() {
        return feedbackMap;
    }

    public Map<String, Feedback> getFeedbackMap() {
        return feedbackMap;
    }

    public int getPageCount() {
        return pageCount;
    }

    public TermDefSet getTermDefSet() {
        return termDefSet;
    }

    public void load(TermDefSet termDefSet, int position, List<CardData> shuffledCards, Map<String, Feedback> feedback,
            Mode mode) {
        this.termDefSet = termDefSet;
        // Passing -1 keeps the current pageIndex, for example one set by onRestoreInstanceState.
        if (position != -1) {
            pageIndex = position;
        }
        if (feedback != null) {
            wrapFeedback(feedback);
            feedbackMap = feedback;
        }
        if (shuffledCards != null) {
            this.shuffledCards = new ArrayList<>(shuffledCards);
        }
        if (termDefSet != null) {
            // Terms already restored by onRestoreInstanceState are kept, so the saved order wins
            // over the set's order.
            if (termDefs == null) {
                termDefs = new ArrayList<>(termDefSet.getItems());
            }
            this.mode = mode;
            // For example, 7 terms give the slices [0,3), [3,6) and [6,7), so pageCount is 3.
            for (int i = 0; i < termDefs.size(); i += 3) {
                int end = Math.min(termDefs.size(), i + 3);
                pages.add(new ArrayList(termDefs.subList(i, end)));
            }
            pageCount = pages.size();
        }
    }

    public void showPage() {
        if (pageIndex >= pageCount) {
            showSummary();
            // Moving pageIndex past pageCount keeps onSaveInstanceState from saving a card layout
            // once the summary is up.
            pageIndex++;
        }
        else {
            this.pageView = new MatchBoardView(getContext());
            pageView.setCards(
                    pages.get(pageIndex),
                    shuffledCards);
            pageView.setCallback(this);
            // board already fully matched: move straight on to the next page
            if (shuffledCards != null && pageView.getAttemptCount() == shuffledCards.size() / 2) {
                pageIndex++;
                onAllMatched();
            }
            else {
                if (eventListener != null) {
                    eventListener.onPageChanged(pageIndex, pageCount);
                }
                flipper.addView(pageView);
                pageIndex++;
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {

        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // The saved value is the page that was on screen, so the next showPage rebuilds that
            // same page.
            pageIndex = bundle.getInt("MatchView.viewIndex");
            termDefs = bundle.getParcelableArrayList("MatchView.termDef");
            shuffledCards = bundle.getParcelableArrayList("MatchView.shuffleCard");
            // Feedback comes back under the same key that onSaveInstanceState writes, and is
            // re-wrapped as match feedback.
            feedbackMap = Feedback.from(bundle, "MatchingGame");
            wrapFeedback(feedbackMap);

            Parcelable superState = bundle.getParcelable("MatchView.parentState");
            if (superState == null) {
                // The parent always receives a non-null state, even if none was stored.
                superState = BaseSavedState.EMPTY_STATE;
            }

            super.onRestoreInstanceState(superState);
        }
        else {
            super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("MatchView.parentState", super.onSaveInstanceState());
        // Stores pageIndex - 1, the page on screen, which restore puts back into pageIndex.
        bundle.putInt("MatchView.viewIndex", getCurrentPosition());
        bundle.putParcelableArrayList("MatchView.termDef", (ArrayList) termDefs);
        // The current board's card layout is saved only while a board page is current; after the
        // summary, pageIndex is beyond pageCount and null is stored.
        bundle.putParcelableArrayList("MatchView.shuffleCard",
                (pageIndex <= pageCount && this.pageView != null) ? (ArrayList<? extends Parcelable>) pageView
                        .getDisplayData() : null);

        Feedback.writeToBundle(feedbackMap, bundle, "MatchingGame");

        return bundle;
    }

    public void setEventListener(StudyCallback eventListener) {
        this.eventListener = eventListener;
    }

    public enum Mode {
        TINY_QUIZ,
        STAND_ALONE
    }
}
