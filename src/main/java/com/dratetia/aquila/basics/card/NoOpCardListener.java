/*
 * CardListener that ignores every card event, for callers that need a listener object but do not
 * react to cards.
 */
package com.dratetia.aquila.basics.card;

import com.dratetia.aquila.common.data.TermDef;

import java.util.Map;

public class NoOpCardListener implements CardListener {
    public NoOpCardListener() {
    }

    @Override
    public void onTermSelected(int termId, TermDef term) {
    }

    @Override
    public void onTermEvaluated(FlipCard card, TermDef term, Map<String, Boolean> answer, int selectedId) {
    }

    @Override
    public void onCardEdited(FlipCard card, String term, String def, boolean visible) {
    }

    @Override
    public void onCardsSwapped(int fromPosition, int toPosition) {
    }

    @Override
    public void onCardChecked(FlipCard card, TermDef term, boolean isChecked) {
    }

    @Override
    public boolean canFlip(FlipCard card, TermDef term) {
        // Answering false means any card that consults this listener is never allowed to flip.
        return false;
    }

    @Override
    public void onPracticeModeChanged(boolean practiceMode) {
    }
}
