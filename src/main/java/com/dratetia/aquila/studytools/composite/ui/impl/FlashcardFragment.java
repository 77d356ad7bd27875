/*
 * Shows a bucket's terms as flip cards and reports navigation, flips, flip-all and starring as
 * tracked events. After view state is restored, the bucket's terms are copied into a TermDefSet on
 * an io thread. On the main thread the set is then loaded into the FlashcardView, the open is
 * tracked, and the listener's onTermSelected is called for the starting card so the title is set.
 * The anonymous listener and the fragment share lastPosition and termDefSet. The load's
 * subscription is kept in disposables, which onDestroyView clears after tracking the close.
 */
package com.dratetia.aquila.studytools.composite.ui.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.dratetia.aquila.basics.card.FlipCard;
import com.dratetia.aquila.basics.card.CardListener;
import com.dratetia.aquila.basics.card.NoOpCardListener;
import com.dratetia.aquila.basics.flashcard.widget.FlashcardPagerAdapter;
import com.dratetia.aquila.basics.flashcard.widget.FlashcardView;
import com.dratetia.aquila.common.InteractionEvent;
import com.dratetia.aquila.common.data.TermDef;
import com.dratetia.aquila.common.data.TermDefSet;
import com.dratetia.aquila.quiz.R;
import com.dratetia.aquila.quiz.common.Feedback;
import com.dratetia.aquila.quiz.common.SilentErrorObserver;
import com.dratetia.aquila.studytools.StudyMode;
import com.dratetia.aquila.studytools.composite.ui.LegacyBaseFragment;
import com.dratetia.aquila.studytools.composite.ui.SessionState;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Map;

/**
 * Fragment for displaying flashcards.
 */
@Deprecated
public class FlashcardFragment extends LegacyBaseFragment<SessionState> {

    /**
     * Index of the previously selected card, starting at -1, so the first onTermSelected sets the
     * title but tracks no move.
     */
    private int lastPosition = -1;

    private FlashcardView flashcardView;

    private TermDefSet termDefSet;

    /**
     * Filled from saved state in onViewCreated and written back in onSaveInstanceState; stays null
     * on a fresh start.
     */
    private Map<String, Feedback> feedbackByTerm;

    /**
     * Created lazily by the first subscription in onViewStateRestored and cleared in
     * onDestroyView, so a pending load is dropped when the view goes away.
     */
    private CompositeDisposable disposables;

    /**
     * Registered on the FlashcardView in onViewCreated; its callbacks read fragment fields, so
     * several first check that the fragment is still added or that the view exists.
     */
    private CardListener eventListener = new NoOpCardListener() {

        // Only ever assigned false, in onPracticeModeChanged; onTermEvaluated tracks flips only
        // while it is false.
        private boolean flipped = false;

        @SuppressLint("StringFormatInvalid")
        @Override
        public void onTermSelected(int i, TermDef term) {
            if (!isAdded() || getActivity() == null) {
                return;
            }
            FlashcardPagerAdapter adapter = flashcardView.getAdapter();
            FragmentActivity activity = getActivity();
            // The title uses a 1-based position over the total, e.g. i = 0 with 12 terms gives
            // position 1 of 12.
            if (isAdded() && activity != null && host != null && adapter != null) { //Check that this fragment has not been detached
                String title = getString(R.string.tinyquiz_title_flashcard, i + 1, termDefSet.size());
                setTitle(title);
            }
            // Direction comes from comparing with lastPosition: going from 3 to 4 is MOVE_NEXT, 4
            // to 3 is MOVE_PREVIOUS, and an equal index also falls to MOVE_PREVIOUS.
            if (lastPosition >= 0) {
                if (i >= 0 && flashcardView != null && term != null) {
                    InteractionEvent event = i > lastPosition ? InteractionEvent.MOVE_NEXT : InteractionEvent.MOVE_PREVIOUS;
                    Bundle customValues = new Bundle();
                    customValues.putString("Current Term", term.getTerm().toString());
                    trackEvent(StudyMode.FLASHCARDS.displayName, "StudyGuide_Flashcards", event, customValues, null);
                }
            }
            // Updated even when no event was tracked, so the next selection compares against this
            // one.
            lastPosition = i;
        }

        @Override
        public void onTermEvaluated(FlipCard card, TermDef termDef, Map<String, Boolean> matchResult, int position) {
            // A FLIP is tracked only when the card reports itself flipped, so turning a card back
            // is not reported.
            if (flashcardView == null || flipped || termDef == null || card == null || !card.isFlipped()) {
                return;
            }
            Bundle customValues = new Bundle();
            customValues.putString("Current Term", termDef.getTerm().toString());
            trackEvent(StudyMode.FLASHCARDS.displayName, "StudyGuide_Flashcards", InteractionEvent.FLIP, customValues, null);
        }

        @Override
        public void onCardEdited(FlipCard card, String term, String value, boolean starred) {
            super.onCardEdited(card, term, value, starred);
        }

        @Override
        public void onCardChecked(FlipCard card, TermDef data, boolean checked) {
            // Looks up the set's own entry with the same id, ignoring case, and stars that object
            // rather than data; entries with a null or empty id are skipped.
            ArrayList<TermDef> tds = (termDefSet != null) ? termDefSet.getItems() : null;
            int position = -1;
            for (int ii = 0; ii < tds.size(); ii++) {
                TermDef cur = tds.get(ii);
                if (cur != null && !TextUtils.isEmpty(cur.getId()) && cur.getId().equalsIgnoreCase(data.getId())) {
                    position = ii;
                    break;
                }
            }
            // When no id matches, nothing is starred or reported.
            if (position >= 0) {
                TermDef changed = tds.get(position);
                changed.setStarred(checked);
                onStarToggled("StudyGuide_Flashcards", changed, checked);
            }
        }

        @Override
        public void onPracticeModeChanged(boolean enabled) {
            // Resets the flag, then asks the activity to rebuild its options menu before tracking
            // FLIP_ALL.
            flipped = false;
            refreshOptionsMenu();
            trackEvent(StudyMode.FLASHCARDS.displayName, "StudyGuide_Flashcards", InteractionEvent.FLIP_ALL, null, null);

        }

    };

    /**
     * Runs on an io thread from onViewStateRestored and builds a fresh set from the bucket each
     * time, replacing any earlier termDefSet.
     */
    private void loadTermDefs() {
        termDefSet = new TermDefSet();
        termDefSet.getItems().addAll(bucket.getTerms());
        flashcardView.setValue(termDefSet);
    }

    /**
     * Called when the bucket is null or empty; does nothing, so no load starts and the view keeps
     * no terms.
     */
    private void onNoContent() {
    }

    private void refreshOptionsMenu() {
        // A null activity means the fragment is detached, so there is no menu to invalidate.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.invalidateOptionsMenu();
    }

    /**
     * Maps the pager's current position into 0..size-1 when there are more than two terms.
     */
    private int wrapPosition(int unwrappedCurrentPosition) {
        if (termDefSet == null) {
            return unwrappedCurrentPosition;
        }
        // With 5 terms a pager position of 12 becomes 2; with 2 or fewer terms, or before any
        // load, the position is returned unchanged.
        return termDefSet.size() <= 2 ? unwrappedCurrentPosition : unwrappedCurrentPosition % termDefSet.size();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_studytools_flashcard, menu);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Enabling the options menu here is what makes onCreateOptionsMenu add the flashcard menu
        // with the flip action.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_studytools_flashcard, container, false);
    }

    @Override
    public void onDestroyView() {
        // The close is tracked with the wrapped position before subscriptions are cleared and
        // before super tears the view down.
        trackClose(StudyMode.FLASHCARDS.displayName, "StudyGuide_Flashcards", wrapPosition(flashcardView.getCurrentPosition()));
        if (disposables != null) {
            disposables.clear();
        }
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The flip action flips every card; every item, including this one, still goes on to
        // super, whose result is returned.
        if (id == R.id.action_flip) {
            if (flashcardView != null) {
                flashcardView.flipAllCards();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Feedback is saved under the mode's display name.
        Feedback.writeToBundle(feedbackByTerm, outState, StudyMode.FLASHCARDS.displayName);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        flashcardView = (FlashcardView) view.findViewById(R.id.flashcard);
        flashcardView.setEventListener(eventListener);
        flashcardView.setStandAlone(true);
        flashcardView.setFavouriteEnabled(true);
        if (savedInstanceState != null) {
            // Feedback is read back only when the fragment is being recreated.
            feedbackByTerm = Feedback.from(savedInstanceState, "FlashcardFragment");
        }
    }

    @Override
    public void onViewStateRestored(@Nullable final Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // A null or empty bucket starts no load, so the title and open event are never sent.
        if (bucket == null || bucket.size() == 0) {
            onNoContent();
        }
        else {
            // The terms are copied off the main thread; the completion runs on the main thread,
            // where the view can be updated.
            Completable
                    .fromRunnable(new Runnable() {
                        @Override
                        public void run() {
                            loadTermDefs();
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SilentErrorObserver() {
                        @Override
                        public void onComplete() {
                            // Guards the main-thread completion in case no set was built.
                            if (termDefSet == null) {
                                return;
                            }
                            flashcardView.loadTermDefSet(termDefSet);
                            // Wrapped so the tracked position and the term lookup use an index
                            // inside 0..size-1 when there are more than two terms.
                            int currentPosition = wrapPosition(flashcardView.getCurrentPosition());
                            trackOpen(StudyMode.FLASHCARDS.displayName, "StudyGuide_Flashcards", currentPosition);
                            sendInteractiveEvent(StudyMode.FLASHCARDS.displayName, "StudyGuide_Flashcards");
                            FlashcardPagerAdapter adapter = flashcardView.getAdapter();
                            // Calling the listener directly sets the title for the starting card;
                            // on the first load lastPosition is still -1, so no move is tracked.
                            if (eventListener != null)
                                eventListener.onTermSelected(currentPosition, adapter != null ? adapter.getTerm(currentPosition) : null);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            // Lazily created here because the subscription is the first place a
                            // disposable is available.
                            if (disposables == null) {
                                disposables = new CompositeDisposable();
                            }
                            disposables.add(d);
                        }
                    });
        }
    }

}
