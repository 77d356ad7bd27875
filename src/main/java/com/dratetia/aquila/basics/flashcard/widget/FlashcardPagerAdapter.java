/*
 * A ViewPager adapter that builds one FlipCard view per page, registers itself as each card's
 * callback and relays card events to a single listener. It remembers which cards are flipped,
 * keyed by term id, so a card that is rebuilt comes back on the same face; entries are written
 * when a card reports onCardTapped. createAdapter supplies an implementation backed by a
 * TermDefSet that builds FlashcardCardView pages from the adapter's current flags. getItemPosition
 * returns POSITION_NONE so every page is rebuilt on a data-set change; notifyDataSetChanged also
 * clears the flip states, while refreshAdapter(false) keeps them.
 */
package com.dratetia.aquila.basics.flashcard.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.dratetia.aquila.basics.card.FlipCard;
import com.dratetia.aquila.basics.card.FlashcardTheme;
import com.dratetia.aquila.common.data.TermDef;
import com.dratetia.aquila.common.data.TermDefSet;

import java.util.HashMap;
import java.util.Map;

public abstract class FlashcardPagerAdapter extends PagerAdapter implements FlipCard.CardCallback {

    /**
     * Behavioural states.
     */
    protected boolean favouriteEnabled, correctnessEnabled;
    /**
     * These flags are copied into each card when it is created, so changing them affects only
     * cards built afterwards, for example after a data-set change.
     */
    protected boolean globalAppEnabled = false;
    protected boolean standAlone;
    protected int applicationType;

    private FlipCard.CardCallback listener;
    /**
     * Created lazily by setFlipState; while it is null, every card counts as not flipped.
     * setFlipStates replaces it, and getFlipStates returns this same map rather than a copy.
     */
    private Map<String, Boolean> flipStates;
    /**
     * Filled by instantiateItem; a card created for a position replaces the earlier entry for that
     * position.
     */
    private Map<Integer, FlipCard> cardsByPosition = new HashMap<>();

    private void clearFlipStates() {
        if (flipStates != null) {
            flipStates.clear();
        }
    }

    /**
     * A null map, a missing id or a null value all count as not flipped.
     */
    private boolean isFlipped(@Nullable final String termId) {
        Boolean flipped = null;
        if (flipStates != null) {
            flipped = flipStates.get(termId);
        }
        return flipped != null && flipped;
    }

    //----------------------------------------------------------------------------------------------
    //------------------------------------------Overrides-------------------------------------------
    //----------------------------------------------------------------------------------------------

    @Override public int getItemPosition(final Object object) {
        // Always recreate cards when the data set changes
        return POSITION_NONE;
    }

    /**
     * Creates an adapter over the given {@link TermDefSet}, applying the given
     * {@link FlashcardTheme} to every card it creates.
     *
     * @param termDefSet Set of TermDef objects.
     * @param theme Desired theme that will be explicitly forced on all Cards.
     * @return an implementation of {@link FlashcardPagerAdapter}.
     */
    public static FlashcardPagerAdapter createAdapter(@NonNull final TermDefSet termDefSet,
                                                      @NonNull final FlashcardTheme theme) {
        return new FlashcardPagerAdapter() {
            @NonNull
            @Override
            protected String getTermId(final int position) {
                final TermDef term = getTerm(position);
                // Positions without a term all share the same id, and so share one flip-state
                // entry.
                return term == null ? "" : term.getId();
            }

            @Nullable
            @Override
            public TermDef getTerm(final int position) {
                return termDefSet.get(position);
            }

            @NonNull
            @Override
            protected FlipCard createCard(@NonNull final Context context, final int position) {
                // The application type passed to the constructor selects the card's layout.
                final FlashcardCardView card = new FlashcardCardView(context, applicationType);
                card.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                // All flags are set before setValue, because setValue copies them into the card's
                // faces.
                card.setTheme(theme);
                card.setGlobalAppEnabled(globalAppEnabled);
                card.setCorrectnessEnabled(correctnessEnabled);
                card.setStandAlone(standAlone);
                card.setApplicationType(applicationType);
                card.setFavouriteEnabled(favouriteEnabled);
                card.setAdapterPosition(position);
                card.setTotalCardsSize(termDefSet.size());
                card.setValue(getTerm(position));
                // A term id "42" gives the tag "FlashCard42".
                card.setTag("FlashCard" + getTermId(position));
                return card;
            }

            @Override
            public int getCount() {
                return termDefSet.size();
            }
        };
    }

    /**
     * @param container the containing view group
     * @param data the card view to remove
     */
    @SuppressWarnings("deprecation")
    @CallSuper
    @Override
    public void destroyItem(@NonNull final ViewGroup container, final int position,
            @NonNull final Object data) {

        if (data instanceof FlipCard) {
            final FlipCard card = (FlipCard) data;
            // Clearing the callback stops events from a removed card, such as the delayed report
            // from showFeedback, from reaching the listener.
            card.setCallback(null);
            card.setAdapterPosition(-1);
        }

        container.removeView((View) data);
    }

    //----------------------------------------------------------------------------------------------
    //------------------------------------Implement interfaces-------------------------------------
    //----------------------------------------------------------------------------------------------

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        // Each page object is the card view itself.
        return view == object;
    }

    @Override
    public void onCardBound(@Nullable final FlipCard card) {
        // Null cards are dropped here and in the next three relays; onCorrectnessToggled and
        // onCardPositionChanged forward them unchecked.
        if (card == null) {
            return;
        }

        if (listener != null) {
            listener.onCardBound(card);
        }
    }

    @Override
    public void onCardFlipped(@Nullable final FlipCard card) {
        if (card == null) {
            return;
        }
        if (listener != null) {
            listener.onCardFlipped(card);
        }
    }

    @Override
    public void onCardTextEdited(@Nullable final FlipCard card,
            @NonNull final String editedTerm, @NonNull final String editedDetails,
            final boolean isFrontText) {
        if (card == null) {
            return;
        }
        if (listener != null) {
            listener.onCardTextEdited(card, editedTerm, editedDetails, isFrontText);
        }
    }

    @Override
    public void onCardTapped(@Nullable final FlipCard card) {
        if (card == null) {
            return;
        }
        // The flip state is recorded under the card's term id before the listener hears of the
        // tap.
        setFlipState(getTermId(card.getAdapterPosition()), card.isFlipped());
        if (listener != null) {
            listener.onCardTapped(card);
        }
    }

    @Override
    public void onCorrectnessToggled(@Nullable final FlipCard card, final boolean correct) {
        if (listener != null) {
            listener.onCorrectnessToggled(card, correct);
        }
    }

    @Override
    public void onCardPositionChanged(@Nullable FlipCard card, int position) {
        if (listener != null) {
            listener.onCardPositionChanged(card, position);
        }
    }
    //----------------------------------------------------------------------------------------------
    //------------------------------------Extendable methods--------------------------------------
    //----------------------------------------------------------------------------------------------

    /**
     * Creates a new card for a position, based on the parent view group's context.
     *
     * @param context the context of the parent view group.
     * @return a new card.
     */
    @NonNull
    protected abstract FlipCard createCard(@NonNull Context context, int position);

    /**
     * Obtains the term at a given position.
     *
     * @param position of the term.
     * @return a TermDef object.
     */
    @CheckResult
    @Nullable
    public abstract TermDef getTerm(int position);

    /**
     * Obtains the id of the term at a given position.
     *
     * @param position of the term.
     * @return String with the term id.
     */
    @NonNull
    protected abstract String getTermId(int position);

    //----------------------------------------------------------------------------------------------
    //---------------------------------------Public methods---------------------------------------
    //----------------------------------------------------------------------------------------------

    /**
     * @param position the index of the card to instantiate.
     * @param container the containing view group.
     * @return the new {@link View}
     */
    @SuppressWarnings("deprecation")
    @CallSuper
    @Override
    public Object instantiateItem(@NonNull final ViewGroup container, final int position) {
        // Order matters: the card gets its position and callback, is put on its remembered face
        // without animation, and only then joins the container.
        final FlipCard card = createCard(container.getContext(), position);
        card.setAdapterPosition(position);
        card.setCallback(this);
        card.setFlipped(isFlipped(getTermId(position)));
        container.addView((View) card);
        cardsByPosition.put(position, card);
        return card;
    }

    public void refreshAdapter(boolean clearFlipStates) {
        if (clearFlipStates) {
            clearFlipStates();
        }
        // Calls super directly because notifyDataSetChanged is overridden to call this method;
        // calling the override here would recurse.
        super.notifyDataSetChanged();
    }

    void setApplicationType(int applicationType) {
        this.applicationType = applicationType;
    }

    final void setListener(@NonNull final FlipCard.CardCallback listener) {
        this.listener = listener;
    }

    @Override public void notifyDataSetChanged() {
        // The default data-set refresh also forgets every flip state.
        refreshAdapter(true);
    }

    /**
     *  Enables or disables the favourite button on cards created afterwards.
     */
    void setFavouriteEnabled(final boolean enabled) {
        this.favouriteEnabled = enabled;
    }

    void setFlipState(@NonNull final String termId, final boolean flipped) {
        if (flipStates == null) {
            flipStates = new HashMap<>();
        }
        flipStates.put(termId, flipped);
    }

    void setFlipStates(final Map<String, Boolean> flipStates) {
        this.flipStates = flipStates;
    }

    public void setGlobalAppEnabled(final boolean enabled) {
        this.globalAppEnabled = enabled;
    }

    void setStandAlone(boolean enabled) {
        this.standAlone = enabled;
    }

    Map<String, Boolean> getFlipStates() {
        return flipStates;
    }

    FlipCard getCardAt(Integer position) {
        return cardsByPosition.get(position);
    }

    /**
     * Whether all cards are flipped. If there are none, will return true.
     */
    boolean allFlipped(int position) {
        // An AND over every page; with no pages it returns true. Three cards recorded as true,
        // true, false give false.
        boolean result = true;
        final int count = getPageCount(position);
        for (int i = 0; i < count; ++i) {
            result &= isFlipped(getTermId(i));
        }
        return result;
    }

    private int getPageCount(int position) {
        return getCount();
    }

    boolean noneFlipped(int position) {
        // True only when no page is recorded as flipped; with no pages it returns true.
        boolean result = true;
        final int count = getPageCount(position);
        for (int i = 0; i < count; ++i) {
            result &= !isFlipped(getTermId(i));
        }
        return result;
    }
}
