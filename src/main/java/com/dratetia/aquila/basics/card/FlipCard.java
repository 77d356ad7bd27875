/*
 * Contract for a two-sided card that tracks its adapter position, flips between front and back
 * over a reported duration, and can show a correctness toggle. Nested listener types let the card
 * report binding, flips, moves, taps, text edits and correctness changes to whoever set its
 * callback.
 */
package com.dratetia.aquila.basics.card;

public interface FlipCard {
    int getAdapterPosition();

    void setAdapterPosition(int position);

    int getFlipDurationInMillis();

    void setFlipped(boolean flipped);

    void setCallback(FlipCard.CardCallback cardCallback);

    void setCorrectnessEnabled(boolean enabled);

    void flip();

    boolean isFlipped();

    void showFront();

    void showBack();

    void bringToFront();

    public static interface ContentListener {
        void onContentEdited(String term, String def, boolean destroy);
    }

    public static interface CardCallback {
        void onCardBound(FlipCard card);

        void onCardFlipped(FlipCard card);

        void onCardPositionChanged(FlipCard card, int position);

        void onCorrectnessToggled(FlipCard card, boolean correct);

        void onCardTextEdited(FlipCard card, String term, String def, boolean destroy);

        void onCardTapped(FlipCard card);
    }

    public interface FlipListener {
        void onFlipFinished();
    }

    public interface CorrectnessListener {
        void onCorrectnessChanged(boolean correct);
    }
}
