/*
 * Lays out one page of a term-to-definition matching game as two columns of cards and handles
 * selection, scoring and the move to the next page. setCards builds card data from TermDef items,
 * or reuses saved card data, and rebuilds the views; getDisplayData returns those same objects, so
 * the matched flag written on a correct pair is what a saved page carries. onClick keeps at most
 * one selected card; pairing a term card with a definition card counts an attempt, reports it
 * through the callback, and either locks both cards or flashes them as incorrect on a main-thread
 * handler. When the matched pairs reach half the card count, onCardDone fires and showNextPage
 * follows after the feedback delay.
 */
package com.dratetia.study.match.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.dratetia.aquila.common.data.TermDef;
import com.dratetia.study.match.data.StudyMatchCardData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One page of the match game: the terms of up to three items in the left column and their
 * definitions, shuffled, in the right column. Tapping a term and a definition of the same item
 * matches them; every attempt is reported through the callback, and the next page is requested
 * once every pair on the page is matched.
 */
public class MatchPageView extends LinearLayout implements View.OnClickListener {

    /**
     * recordAnswer receives status 1 and 1 point for a match, 0 and 0 for a miss, together with
     * the running attempt count; this view always passes true for notifyListeners.
     */
    public interface MatchPageCallback {
        void onCardDone();

        void showNextPage();

        void recordAnswer(String itemId, int status, int points, int attempts, boolean notifyListeners);
    }

    private static final String TERM = "TERM";
    private static final String DEFINITION = "DEFINITION";
    /**
     * Used both for clearing the incorrect flash and for the pause before the next page is
     * requested.
     */
    private static final long FEEDBACK_DELAY_MS = 600L;

    private final List<StudyMatchCardView> cardViews = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept so itemIdFor can map a card's term text back to the item id.
     */
    private List<TermDef> items = new ArrayList<>();
    /**
     * For a fresh page the term cards come first in item order and the shuffled definition cards
     * follow.
     */
    private ArrayList<StudyMatchCardData> cards = new ArrayList<>();
    private MatchPageCallback callback;
    private StudyMatchCardView selected;
    /**
     * Counts term-definition pairings over the whole life of this view; setCards does not reset
     * it.
     */
    private int attempts = 0;

    public MatchPageView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void setCallback(MatchPageCallback callback) {
        this.callback = callback;
    }

    /**
     * Builds the page for the given items. Saved cards, when given, restore the order and the
     * matched state of an earlier page.
     */
    public void setCards(List<TermDef> items, List<StudyMatchCardData> savedCards) {
        // A null item list is treated as empty, which gives an empty page.
        this.items = items != null ? items : new ArrayList<TermDef>();
        if (savedCards != null && !savedCards.isEmpty()) {
            // The list is new but the card objects are the saved ones, so matching updates them in
            // place.
            cards = new ArrayList<>(savedCards);
        } else {
            ArrayList<StudyMatchCardData> terms = new ArrayList<>();
            ArrayList<StudyMatchCardData> definitions = new ArrayList<>();
            for (TermDef item : this.items) {
                terms.add(createCard(item, TERM));
                definitions.add(createCard(item, DEFINITION));
            }
            // Only the definitions are shuffled; the term column keeps the item order.
            Collections.shuffle(definitions);
            cards = new ArrayList<>(terms);
            cards.addAll(definitions);
        }
        buildViews();
    }

    private StudyMatchCardData createCard(TermDef item, String cardType) {
        StudyMatchCardData data = new StudyMatchCardData();
        // Every card carries both texts whatever its type, which lets onClick match a pair by
        // comparing term fields.
        data.term = item.getTerm().toString();
        data.definition = item.getDefinition().toString();
        data.cardType = cardType;
        return data;
    }

    private void buildViews() {
        removeAllViews();
        cardViews.clear();
        LinearLayout termColumn = new LinearLayout(getContext());
        termColumn.setOrientation(VERTICAL);
        LinearLayout definitionColumn = new LinearLayout(getContext());
        definitionColumn.setOrientation(VERTICAL);
        for (StudyMatchCardData data : cards) {
            StudyMatchCardView view = new StudyMatchCardView(getContext());
            view.setData(data);
            // A null flag marks a new card; false marks a matched one, rebuilt as correct and
            // disabled.
            boolean enabled = data.isEnabled == null || data.isEnabled;
            view.setState(enabled ? StudyMatchCardView.CardState.DEFAULT : StudyMatchCardView.CardState.CORRECT);
            view.setEnabled(enabled);
            view.setOnClickListener(this);
            cardViews.add(view);
            // Any card type other than TERM goes to the right-hand column.
            LinearLayout column = TERM.equals(data.cardType) ? termColumn : definitionColumn;
            column.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // Zero width with equal weight 1 splits the page width evenly between the columns.
        addView(termColumn, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(definitionColumn, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    @Override
    public void onClick(View v) {
        StudyMatchCardView view = (StudyMatchCardView) v;
        StudyMatchCardData data = view.getData();
        // Matched cards are disabled, so taps on them are ignored.
        if (data == null || !view.isEnabled()) {
            return;
        }
        if (selected == null) {
            selected = view;
            view.setState(StudyMatchCardView.CardState.SELECTED);
            return;
        }
        // Tapping the selected card again deselects it.
        if (selected == view) {
            view.setState(StudyMatchCardView.CardState.DEFAULT);
            selected = null;
            return;
        }
        StudyMatchCardData first = selected.getData();
        if (TextUtils.equals(first.cardType, data.cardType)) {
            // Another card of the same column replaces the selection.
            selected.setState(StudyMatchCardView.CardState.DEFAULT);
            selected = view;
            view.setState(StudyMatchCardView.CardState.SELECTED);
            return;
        }
        // Only a term paired with a definition counts as an attempt; reselecting within a column
        // does not.
        attempts++;
        // Whichever of the two cards is the term card supplies the item id reported.
        StudyMatchCardData term = TERM.equals(first.cardType) ? first : data;
        String itemId = itemIdFor(term.term);
        final StudyMatchCardView a = selected;
        final StudyMatchCardView b = view;
        // Cleared before the outcome, so the next tap starts a new selection even while the
        // incorrect flash is showing.
        selected = null;
        // A pair matches when both cards were built from items with the same term text, which
        // holds for a term and the definition of its own item.
        if (TextUtils.equals(first.term, data.term)) {
            a.setState(StudyMatchCardView.CardState.CORRECT);
            b.setState(StudyMatchCardView.CardState.CORRECT);
            a.setEnabled(false);
            b.setEnabled(false);
            first.isEnabled = false;
            data.isEnabled = false;
            if (callback != null) {
                callback.recordAnswer(itemId, 1, 1, attempts, true);
                // For example three items give six cards, so the page is done once three pairs are
                // matched.
                if (getAttemptCount() == cards.size() / 2) {
                    callback.onCardDone();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            callback.showNextPage();
                        }
                    }, FEEDBACK_DELAY_MS);
                }
            }
        } else {
            a.setState(StudyMatchCardView.CardState.INCORRECT);
            b.setState(StudyMatchCardView.CardState.INCORRECT);
            if (callback != null) {
                callback.recordAnswer(itemId, 0, 0, attempts, true);
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A card reselected or matched during the delay is left alone, so the reset
                    // cannot overwrite its newer state.
                    if (a != selected && a.isEnabled()) {
                        a.setState(StudyMatchCardView.CardState.DEFAULT);
                    }
                    if (b != selected && b.isEnabled()) {
                        b.setState(StudyMatchCardView.CardState.DEFAULT);
                    }
                }
            }, FEEDBACK_DELAY_MS);
        }
    }

    private String itemIdFor(String termText) {
        for (TermDef item : items) {
            // The first item whose term text matches wins; with no match the term text itself is
            // used as the id.
            if (TextUtils.equals(item.getTerm().toString(), termText)) {
                return item.getId();
            }
        }
        return termText;
    }

    /**
     * Number of pairs on this page that are already matched.
     */
    public int getAttemptCount() {
        int matched = 0;
        for (StudyMatchCardData data : cards) {
            // Only cards explicitly flagged false count; each match disables two cards, hence the
            // halving below.
            if (data.isEnabled != null && !data.isEnabled) {
                matched++;
            }
        }
        return matched / 2;
    }

    public ArrayList<StudyMatchCardData> getDisplayData() {
        return cards;
    }
}
