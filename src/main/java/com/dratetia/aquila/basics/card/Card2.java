package com.dratetia.aquila.basics.card;

/**
 * A card that shows a term on one side and its definition on the other and can be flipped between
 * them.
 */
public interface Card2 {
    int getAdapterPosition();

    void setAdapterPosition(int position);

    /**
     * How long a flip takes, in milliseconds.
     */
    int getFlipDurationInMillis();

    void setFlipped(boolean flipped);

    void setCallback(Card2.CardCallback cardCallback);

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
        void onCardBound(Card2 card);

        void onCardFlipped(Card2 card);

        void onCardPositionChanged(Card2 card, int position);

        void onCorrectnessToggled(Card2 card, boolean correct);

        void onCardTextEdited(Card2 card, String term, String def, boolean destroy);

        void onCardTapped(Card2 card);
    }

    public interface FlipListener {
        void onFlipFinished();
    }

    public interface CorrectnessListener {
        void onCorrectnessChanged(boolean correct);
    }
}
