/*
 * Callback contract through which term cards report selection, grading, edits, reordering and
 * checking to their host, and ask it whether a card may flip.
 */
package com.dratetia.aquila.basics.card;

import com.dratetia.aquila.common.data.TermDef;

import java.util.Map;

public interface CardListener {

    void onTermSelected(int position, TermDef term);

    void onTermEvaluated(FlipCard card, TermDef term, Map<String, Boolean> evaluations, int position);

    void onCardEdited(FlipCard card, String term, String def, boolean destroy);

    void onCardsSwapped(int from, int to);

    void onCardChecked(FlipCard card, TermDef term, boolean checked);

    boolean canFlip(FlipCard card, TermDef term);

    void onPracticeModeChanged(boolean practiceMode);

}
