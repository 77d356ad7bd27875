/*
 * Flashcard deck view: a ViewPager of FlipCards driven by a FlashcardPagerAdapter, with this view
 * acting as each card's callback and forwarding taps, edits and correctness changes to a
 * CardListener. loadTermDefSet optionally shuffles the items, builds a new adapter for the current
 * theme, binds it with any restored flip states and, after 200 ms, enables content only on the
 * first child page. flipAllCards moves every attached card to one target side, records that side
 * for every term in the adapter, and reports the new practice mode once the animation ends. Flip
 * states survive instance-state saves as parallel id and value arrays. Navigation and flipAllCards
 * read termDefSet's size, so setValue must supply a set first.
 */
package com.dratetia.aquila.basics.flashcard.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.dratetia.aquila.basics.R;
import com.dratetia.aquila.basics.card.CardListener;
import com.dratetia.aquila.basics.card.FlipCard;
import com.dratetia.aquila.basics.card.FlashcardTheme;
import com.dratetia.aquila.common.data.TermDef;
import com.dratetia.aquila.common.data.TermDefSet;
import com.dratetia.aquila.common.text.AccessibilityAnnouncer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FlashcardView extends FrameLayout implements FlipCard.CardCallback {

	/**
	 * Side last applied to the whole deck by flipAllCards; reported to the listener as the
	 * practice mode.
	 */
	public boolean flipped = false;
	/**
	 * While true, the pager receives no touches, and both taps and flip-all are ignored.
	 */
	public boolean touchLocked = false;
	protected CardListener eventListener;
	protected ViewPager pager;
	protected TermDefSet termDefSet;
	private FlashcardPagerAdapter adapter;
	private boolean favouriteEnabled;
	/**
	 * Set only when flip states are restored from saved state; handed to the next adapter that
	 * loadTermDefSetFrom binds.
	 */
	private Map<String, Boolean> flipStates;
	/**
	 * Guards flipAllCards against re-entry until the delayed callback after the flip animation
	 * clears it.
	 */
	private boolean flipping = false;
	/**
	 * Only written on restore and read on save; the pager's live position comes from
	 * getCurrentPosition.
	 */
	private int currentPosition;
	private boolean shuffled = false;
	private boolean standAlone;
	private boolean globalAppEnabled = false;
	private FlashcardTheme theme = FlashcardTheme.LIGHT;

	public FlashcardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FlashcardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		final LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.view_flashcard, this, true);
		pager = (ViewPager) findViewById(R.id.pager);
		// Keeps up to three pages attached on each side of the current page, and these attached
		// cards are the ones flipAllCards can flip directly.
		pager.setOffscreenPageLimit(3);
	}

	@Override
	public void onCardBound(final FlipCard card) {
		if (null == card) return;
		if (pager.getCurrentItem() == card.getAdapterPosition()) {
			if (adapter != null) {
				final int pagerPosition = card.getAdapterPosition();
				final CardListener eventListener = this.eventListener;
				if (eventListener == null || !eventListener.canFlip(card, adapter.getTerm(pagerPosition))) {
					card.bringToFront();
					card.flip();
					AccessibilityAnnouncer.announce(getContext(),
							getResources().getString(R.string.a11y_card_is_flipped));
				}
			}
		}
	}

	@Override
	public void onCardFlipped(final FlipCard card) {
	}

	@Override
	public void onCardPositionChanged(final FlipCard card, final int position) {
	}

	public void onTermStateChanged(final String termId, final String state) {
	}

	/**
	 * The target side is toggle = !flipped && newState. For example, with flipped=false and not
	 * every card flipped, the target is true and the deck is flipped; with flipped=true, the
	 * target is always false and every card returns to its front.
	 */
	public void flipAllCards() {
		if (flipping || touchLocked || adapter == null || adapter.getCount() <= 0) return;
		flipping = true;
		final boolean newState;
		if (!flipped) {
			// If every card is already flipped, newState is false, so the target becomes false.
			newState = !adapter.allFlipped(termDefSet.size());
		} else {
			newState = adapter.noneFlipped(termDefSet.size());
		}
		boolean newPracticeMode = !flipped;
		final boolean toggle;
		if (!newPracticeMode || !newState) {
			toggle = false;
		} else {
			toggle = true;
		}
		FlipCard lastCardFlipped = null;
		// Only pages currently attached to the pager are animated; the adapter loop below records
		// the target side for every term, including detached pages.
		for (int cardIndex = 0, limit = pager.getChildCount(); cardIndex < limit; cardIndex++) {
			final View view = pager.getChildAt(cardIndex);
			if (view instanceof FlipCard) {
				final FlipCard cardView = (FlipCard) view;
				lastCardFlipped = cardView;
				// only cards whose side differs from the target state are flipped
				if (toggle != cardView.isFlipped()) {
					cardView.flip();
				}
			}
		}
		final int termDefCount = adapter.getCount();
		for (int termDefIndex = 0; termDefIndex < termDefCount; termDefIndex++) {
			adapter.setFlipState(adapter.getTermId(termDefIndex), toggle);
		}
		flipped = toggle;
		if (lastCardFlipped != null) {
			// The report waits for the flip duration plus 50 ms so the listener and announcements
			// follow the end of the animation.
			pager.postDelayed(() -> {
				flipping = false;
				if (eventListener != null) {
					eventListener.onPracticeModeChanged(flipped);
					if (flipped) {
						AccessibilityAnnouncer.announce(getContext(), getResources().getString(R.string.a11y_cards_are_flipped_to_definition));
					} else {
						AccessibilityAnnouncer.announce(getContext(), getResources().getString(R.string.a11y_cards_are_flipped_to_term));
					}
				}
			}, lastCardFlipped.getFlipDurationInMillis() + 50);
		} else {
			// No card was attached, so there is no animation to wait for, and this resets flipping
			// back to false.
			flipping = !flipping;
		}
	}

	/**
	 * Wraps around without animation: with 5 terms and the current page at 4, the next index is 5
	 * and the pager jumps to page 0.
	 */
	public void goToNextCard() {
		int currentlyShowing = pager.getCurrentItem();
		int nextCard = currentlyShowing + 1;
		if (nextCard < termDefSet.size()) {
			pager.setCurrentItem(nextCard, true);
		} else if (nextCard == termDefSet.size()) {
			pager.setCurrentItem(0, false);
		}
	}

	/**
	 * Does not wrap; on the first page this does nothing.
	 */
	public void goToPreviousCard() {
		int currentlyShowing = pager.getCurrentItem();
		int nextCard = currentlyShowing - 1;
		if (nextCard >= 0 && nextCard < termDefSet.size()) {
			pager.setCurrentItem(nextCard, true);
		}
	}

	@Override
	public void onCardTextEdited(final FlipCard card, final String termText, final String descriptionText, final boolean isEdited) {
		if (eventListener != null) {
			eventListener.onCardEdited(card, termText, descriptionText, isEdited);
		}
	}

	/**
	 * The pager gets the adapter even when it is null, which clears it. The third argument is
	 * passed on as the adapter's application type, and the stored settings are copied into the
	 * adapter only at this point.
	 */
	public synchronized void bindAdapter(final FlashcardPagerAdapter adapter, final Map<String, Boolean> flipStates, final int position) {
		this.adapter = adapter;
		pager.setAdapter(adapter);
		if (adapter != null) {
			this.adapter.setListener(this);
			this.adapter.setFlipStates(flipStates);
			this.adapter.setStandAlone(standAlone);
			this.adapter.setFavouriteEnabled(favouriteEnabled);
			this.adapter.setApplicationType(position);
			this.adapter.setGlobalAppEnabled(globalAppEnabled);
			this.adapter.refreshAdapter(false);
		}
	}

	public FlashcardPagerAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Returns -1 when no pager has been found.
	 */
	public int getCurrentPosition() {
		if (pager != null) {
			return pager.getCurrentItem();
		}
		return -1;
	}

	public Boolean getShuffleState() {
		return shuffled;
	}

	public TermDefSet getTermDefSet() {
		return termDefSet;
	}

	public FlashcardTheme getTheme() {
		return theme;
	}

	public void loadTermDefSet(final TermDefSet termDefSet) {
		this.loadTermDefSetFrom(termDefSet, 0);
	}

	/**
	 * from is passed to bindAdapter as its application type, and the pager is then moved back to
	 * page 0 with animation.
	 */
	protected void loadTermDefSetFrom(final TermDefSet set, int from) {
		adapter = null;
		if (set != null) {
			if (set.getItems() != null) {
				// Shuffles the list returned by getItems in place before the adapter is created.
				if (shuffled) Collections.shuffle(set.getItems());
			}
		}
		bindAdapter(FlashcardPagerAdapter.createAdapter(set, theme), flipStates, from);
		pager.setCurrentItem(0, true);
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Reports the range 0 to the set size to the listener; this requires eventListener
				// and set to be non-null when the delayed call runs.
				eventListener.onCardsSwapped(0, set.size());
				// Enables the front and back content only on the pager's first child and disables
				// it on all the others.
				for (int i = 0; i < pager.getChildCount(); i++) {
					if (i == 0) {
						((CardCoverView) pager.getChildAt(i).findViewById(R.id.card_front)).setContentEnabled(true);
						((CardDetailView) pager.getChildAt(i).findViewById(R.id.card_back)).setDescriptionEnabled(true);
					} else {
						((CardCoverView) pager.getChildAt(i).findViewById(R.id.card_front)).setContentEnabled(false);
						((CardDetailView) pager.getChildAt(i).findViewById(R.id.card_back)).setDescriptionEnabled(false);
					}
				}
			}
		}, 200);
	}

	@Override
	public void onCardTapped(final FlipCard card) {
		// Ignored while a deck flip is running or touch is locked; otherwise the tapped card's
		// term is reported together with all flip states and the set size.
		if (null == card || flipping || touchLocked) return;
		if (eventListener != null) {
			if (adapter != null) {
				final int adapterPosition = card.getAdapterPosition();
				pagerPositionFor(adapterPosition);
				final CardListener eventListener = this.eventListener;
				final TermDef term = adapter.getTerm(adapterPosition);
				eventListener.onTermEvaluated(card, term, adapter.getFlipStates(), termDefSet.size());
			}
		}
	}

	@Override
	public void onCorrectnessToggled(final FlipCard card, final boolean correct) {
		if (eventListener != null) {
			if (adapter != null) {
				final CardListener eventListener = this.eventListener;
				final int pagerPosition = card.getAdapterPosition();
				pagerPositionFor(pagerPosition);
				final TermDef term = adapter.getTerm(pagerPosition);
				final boolean evaluated = correct;

				eventListener.onCardChecked(card, term, evaluated);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return touchLocked;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// Restores the parent state stored under PARENT_STATE, or an empty state if it is missing,
		// then rebuilds the flip map from the parallel arrays. An absent or empty id array keeps
		// the previous map.
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;
			Parcelable superState = bundle.getParcelable("PARENT_STATE");
			superState = superState != null ? superState : BaseSavedState.EMPTY_STATE;
			super.onRestoreInstanceState(superState);
			String[] idArray = bundle.getStringArray("FLIP_STATE_ID");
			boolean[] valArray = bundle.getBooleanArray("FLIP_STATE_VAL");
			int length = idArray != null ? idArray.length : 0;
			if (length > 0) {
				Map<String, Boolean> flipStates = this.flipStates = new HashMap<>();
				for (int index = 0; index < length; index++) {
					flipStates.put(idArray[index], valArray[index]);
				}
			}
			// Falls back to 0 when the bundle has no saved position.
			currentPosition = bundle.getInt("KEY_CURRENT_POSITION");
		} else {
			super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		Parcelable state = super.onSaveInstanceState();
		bundle.putParcelable("PARENT_STATE", state);

		FlashcardPagerAdapter adapter = this.adapter;
		Map<String, Boolean> flipStates = adapter != null ? adapter.getFlipStates() : null;
		int size = flipStates != null ? flipStates.size() : 0;
		if (size > 0) {
			String[] idArray = new String[size];
			boolean[] valArray = new boolean[size];
			int index = 0;
			for (String flipStateId : flipStates.keySet()) {
				idArray[index] = flipStateId;
				// The Boolean stored for this id is unboxed into the value array.
				valArray[index] = flipStates.get(idArray[index]);
				index++;
			}
			bundle.putStringArray("FLIP_STATE_ID", idArray);
			bundle.putBooleanArray("FLIP_STATE_VAL", valArray);
		}
		bundle.putInt("KEY_CURRENT_POSITION", currentPosition);
		return bundle;
	}

	// pager positions are the same as adapter positions
	public int pagerPositionFor(final int adapterPosition) {
		return adapterPosition;
	}

	public CardListener getEventListener() {
		return eventListener;
	}

	public boolean getFavouriteEnabled() {
		return favouriteEnabled;
	}

	public boolean getStandAlone() {
		return standAlone;
	}

	/**
	 * Receives tap, edit, correctness, swap and practice-mode events from this view.
	 */
	public void setEventListener(CardListener eventListener) {
		this.eventListener = eventListener;
	}

	/**
	 * Takes effect on the next bindAdapter, which copies it into the adapter.
	 */
	public void setFavouriteEnabled(final boolean enabled) {
		this.favouriteEnabled = enabled;
	}

	/**
	 * Takes effect on the next bindAdapter, which copies it into the adapter.
	 */
	public void setGlobalAppEnabled(final boolean enabled) {
		this.globalAppEnabled = enabled;
	}

	/**
	 * Applied the next time a set is loaded, when the items are shuffled before the adapter is
	 * built.
	 */
	public void setShuffleState(boolean shuffle) {
		shuffled = shuffle;
	}

	/**
	 * Takes effect on the next bindAdapter, which copies it into the adapter.
	 */
	public void setStandAlone(boolean standAlone) {
		this.standAlone = standAlone;
	}

	/**
	 * Used when the next adapter is created in loadTermDefSetFrom.
	 */
	public void setTheme(final FlashcardTheme theme) {
		this.theme = theme;
	}

	/**
	 * Only stores the set whose size navigation, taps and flipAllCards read; it does not create or
	 * bind an adapter.
	 */
	public void setValue(final TermDefSet data) {
		termDefSet = data;
	}
}
