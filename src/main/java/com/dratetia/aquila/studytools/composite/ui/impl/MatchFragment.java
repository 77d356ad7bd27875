/*
 * Runs a matching quiz over the bucket's terms in a MatchView and acts as the view's
 * StudyCallback. Feedback and page changes from the view are forwarded to host, and each answer is
 * tracked and added to the point total. onViewStateRestored picks the terms, loads the view on an
 * io thread, then shows the page and tracks the open on the main thread. The view resumes from the
 * session state's position, cards and feedback when there is one. pointsGained survives recreation
 * through the saved-state bundle.
 */
package com.dratetia.aquila.studytools.composite.ui.impl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.dratetia.aquila.common.InteractionEvent;
import com.dratetia.aquila.common.data.TermDef;
import com.dratetia.aquila.common.data.TermDefSet;
import com.dratetia.aquila.quiz.R;
import com.dratetia.aquila.quiz.common.Feedback;
import com.dratetia.aquila.quiz.common.SilentErrorObserver;
import com.dratetia.aquila.studytools.Bucket;
import com.dratetia.aquila.studytools.StudyMode;
import com.dratetia.aquila.studytools.callback.StudyCallback;
import com.dratetia.aquila.studytools.composite.ui.LegacyBaseFragment;
import com.dratetia.aquila.studytools.match.widget.MatchView;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Map;

/**
 * Study Tools "Match" page uses MatchView
 */
@Deprecated
public class MatchFragment extends LegacyBaseFragment<MatchingSessionState> implements StudyCallback {

    /**
     * Saved as a parcelable in onSaveInstanceState; setupMatchView builds a separate local set of
     * the same name, so loading leaves this field as created.
     */
    private TermDefSet termDefSet = new TermDefSet();

    private MatchView matchView;

    /**
     * Running total, saved under "MatchFragment.POINTS_GAINED" and read back in onCreateView.
     */
    private int pointsGained = 0;

    private CompositeDisposable disposables;

    /**
     * Builds the set from every bucket term; without session state the view starts at position -1
     * with no cards or feedback, otherwise it resumes from the stored position, cards and
     * feedbackMap.
     */
    private void setupMatchView(ArrayList<TermDef> termDefs) {
        TermDefSet termDefSet = new TermDefSet();
        termDefSet.getItems().addAll(bucket.getTerms());
        if (sessionState == null) {
            matchView.load(termDefSet, -1, null, null, MatchView.Mode.TINY_QUIZ);
            return;
        }
        matchView.load(termDefSet, ((MatchingSessionState) sessionState).position, ((MatchingSessionState) sessionState).cards,
                ((MatchingSessionState) sessionState).feedbackMap, MatchView.Mode.TINY_QUIZ);
    }

    @Override
    public void onFeedbackLoaded(Map<String, Feedback> feedbackMap, int position, int totalItems) {
        // Feedback is forwarded only while a host is set, paired with all of the bucket's terms.
        if (host != null)
            host.showFeedback(bucket.getTerms(), feedbackMap);
    }

    @Override
    public void onAnswerSubmitted(String term, int answer, int totalItems, int answered) {
        Bundle customValues = new Bundle();
        customValues.putString("current_item_title", term);
        // Only an answer value of 1 records as correct; any other value records 0.
        customValues.putInt("attempt_correctness", (answer == 1) ? 1 : 0);
        trackEvent(StudyMode.MATCHING.displayName, "StudyGuide_Matching", InteractionEvent.MATCH, null, customValues);
        // Example: totalItems 5 and answered 2 add 7 points.
        pointsGained += (totalItems + answered);
    }

    // StudyCallback
    @Override
    public void onItemChanged(int position) {
        // NOOP
    }

    @Override
    public void onFinished() {
        // NOOP
    }

    private void onNoContent() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh start begins at 0 points; recreation restores the saved total.
        pointsGained = (savedInstanceState != null) ? savedInstanceState.getInt("MatchFragment.POINTS_GAINED", 0) : 0;
        return inflater.inflate(R.layout.fragment_tinyquiz_match, container, false);
    }

    @Override
    public void onDestroyView() {
        // The close is tracked before pending loads are cleared and before super tears the view
        // down.
        trackEvent(StudyMode.MATCHING.displayName, "StudyGuide_Matching", InteractionEvent.CLOSE, null, null);
        if (disposables != null) {
            disposables.clear();
        }
        super.onDestroyView();
    }

    @Override
    public void onPageChanged(int currentPage, int totalPages) {
        // Forwarded only while the fragment is attached and has a host.
        if (host != null && getActivity() != null && isAdded()) {
            host.setCardPosition(currentPage, totalPages);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("MatchFragment.ITEMS", termDefSet);
        outState.putInt("MatchFragment.POINTS_GAINED", pointsGained);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        matchView = (MatchView) view.findViewById(R.id.tinyquiz_match);
        matchView.setEventListener(this);
    }

    @Override
    public void onViewStateRestored(@Nullable final Bundle savedInstanceState) {
        int bucketSize = (bucket != null) ? bucket.size() : 0;
        // Once hasLoaded is set, at most 3 terms are taken: a bucket of 10 gives 3 and a bucket of
        // 2 gives 2; before that, every term is taken.
        int numTerms = (hasLoaded) ? Math.min(3, bucketSize) : bucketSize;
        final ArrayList<TermDef> items = Bucket.takeFirst(bucket.getTerms(), numTerms);
        if (items == null || items.isEmpty()) {
            onNoContent();
        }
        else {
            // The view is loaded off the main thread; showing the page and tracking the open
            // happen on the main thread once loading completes.
            Completable
                .fromRunnable(() -> setupMatchView(items))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SilentErrorObserver() {
                    @Override
                    public void onComplete() {
                        matchView.showPage();
                        trackEvent(StudyMode.MATCHING.displayName, "StudyGuide_Matching", InteractionEvent.OPEN, null, null);
                        sendInteractiveEvent(StudyMode.MATCHING.displayName, "StudyGuide_Matching");
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        if (disposables == null) {
                            disposables = new CompositeDisposable();
                        }
                        disposables.add(d);
                    }
                });
        }
        // super runs after the load has been scheduled, not before.
        super.onViewStateRestored(savedInstanceState);
    }

}
