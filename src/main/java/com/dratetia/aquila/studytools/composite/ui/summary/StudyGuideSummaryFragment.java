/*
 * Shows the end-of-study-guide summary list and lets the user star the terms they missed. Feedback
 * and the title arrive through the arguments Bundle, written by saveFeedbackArguments and
 * setTitleArgument and read back in onCreate; onActivityCreated then counts correct answers, picks
 * a summary message and builds the adapter. The adapter reaches back into the fragment through the
 * callbacks object. Star changes update the bucket's stored term, pass to the base class and
 * refresh the adapter's last item.
 */
package com.dratetia.aquila.studytools.composite.ui.summary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.aquila.common.data.TermDef;
import com.dratetia.aquila.common.ui.widget.layout.ScrollLinearLayoutManager;
import com.dratetia.aquila.common.view.ScrollUtils;
import com.dratetia.aquila.quiz.R;
import com.dratetia.aquila.quiz.common.Feedback;
import com.dratetia.aquila.studytools.Bucket;
import com.dratetia.aquila.studytools.composite.widget.TermDefView.Listener;
import com.dratetia.aquila.studytools.composite.ui.LegacyBaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@Deprecated
public class StudyGuideSummaryFragment extends LegacyBaseFragment implements Listener {

  protected RecyclerView recyclerView;
  protected SummaryAdapter adapter;
  protected ScrollLinearLayoutManager layoutManager;
  protected String title;
  protected Map<String, Feedback> feedbackMap;
  protected int interactiveViewMode = 0;
  protected int viewMode2 = 0;
  protected int correctCount = 0;
  protected int totalCount = 0;
  protected int summaryMessage = -1;
  protected boolean hideSaveButton = false;

  /**
   * Stars each bucket term whose feedback failed and that is not yet a favorite, going through
   * onStarToggled so the stored term and the adapter update too. It returns how many were starred,
   * or 0 when bucket, feedback map or host is missing. Example: three missed terms, one already
   * starred, returns 2.
   */
  private int markMissedTerms() {
    int count = 0;
    if ((bucket != null) && (feedbackMap != null) && (host != null)) {
      ArrayList<TermDef> starredTerms = getFavorites();
      for (TermDef termDef : bucket.getTerms()) {
        // Feedback is keyed by the term's text, so a term with no entry is skipped.
        Feedback feedback = (termDef != null) ? feedbackMap.get(termDef.getTerm().toString()) : null;
        if ((feedback != null) && (!feedback.isSuccessful()) && (!starredTerms.contains(termDef))) {
          onStarToggled("StudyGuide_Summary", termDef, true);
          count += 1;
        }
      }
    }
    return count;
  }

  /**
   * Counts and message are passed by value, so the adapter only sees what was computed before
   * setupAdapter runs.
   */
  protected SummaryAdapter createAdapter() {
    return new SummaryAdapter(correctCount, totalCount, summaryMessage, callbacks);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    if (feedbackMap != null) {
      // This local shadows the field and counts every successful entry in the map, whether or not
      // its key matches a bucket term.
      int correctCount = 0;
      for (String key : feedbackMap.keySet()) {
        Feedback feedback = feedbackMap.get(key);
        correctCount += (feedback != null && feedback.isSuccessful()) ? 1 : 0;
      }
      // The total is the bucket size, not the map size: 8 successes in a 10-term bucket gives 80
      // percent.
      totalCount = (bucket != null) ? bucket.size() : 0;
      this.correctCount = correctCount;
      // Integer division truncates: 17 of 20 gives 85, below the threshold, while 9 of 10 gives
      // exactly 90 and picks the second set.
      int percentage = correctCount * 100 / totalCount;
      // Pick one of three summary messages, depending on whether at least 90% were answered correctly.
      if (Math.min(Math.max(0, percentage), 100) < 90) {
        // Math.random() lies in [0, 1), so the index is always 0, 1 or 2.
        summaryMessage = new int[]{
            R.string.studytools_summary_message_0,
            R.string.studytools_summary_message_1,
            R.string.studytools_summary_message_2
        }[(int) (Math.random() * 3)];
      } else {
        summaryMessage = new int[]{
            R.string.studytools_summary_message_3,
            R.string.studytools_summary_message_4,
            R.string.studytools_summary_message_5
        }[(int) (Math.random() * 3)];
      }
    }

    // onViewCreated has already assigned recyclerView by this point.
    recyclerView.setHasFixedSize(true);
    layoutManager = new ScrollLinearLayoutManager(getActivity());
    recyclerView.setLayoutManager(layoutManager);
    {
      // Zero durations make notifyItemChanged refreshes of the last item show up without
      // animation.
      RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
      itemAnimator.setAddDuration(0);
      itemAnimator.setChangeDuration(0);
    }
    setupAdapter();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (savedInstanceState != null) {
      // Any nonzero saved value becomes 1, so viewMode2 is only ever 0 or 1.
      viewMode2 = (savedInstanceState.getInt("StudyGuideSummaryFragment.VIEW_MODE") == 0) ? 0 : 1;
      hideSaveButton = savedInstanceState.getBoolean("StudyGuideSummaryFragment.HIDE_SAVE_BUTTON");
    }

    Bundle bundle = getArguments();
    if (bundle != null) {
      title = bundle.getString("StudyGuideSummaryFragment.Title");
      interactiveViewMode =
          (bundle.getInt("StudyGuideSummaryFragment.InteractiveViewMode") == 0) ? 0 : 1;
      String[] keys = bundle.getStringArray("StudyGuideSummaryFragment.FeedbackKeys");
      Feedback[] feedbacks = (Feedback[]) bundle.getParcelableArray("StudyGuideSummaryFragment.Feedback");
      // The two arrays are parallel, written together by saveFeedbackArguments.
      if ((keys != null) && (feedbacks != null)) {
        feedbackMap = new HashMap<>(keys.length);
        for (int i = 0; i < keys.length; i += 1) {
          feedbackMap.put(keys[i], feedbacks[i]);
        }
      }
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_studytools_summary, container, false);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt("StudyGuideSummaryFragment.VIEW_MODE", viewMode2);
    outState.putBoolean("StudyGuideSummaryFragment.HIDE_SAVE_BUTTON", hideSaveButton);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    // The inflated layout's root view is the RecyclerView itself.
    recyclerView = (RecyclerView) view;
    ScrollUtils.setOnScrollListener(recyclerView, (
        (recyclerView, dy, fullScrollX, fullScrollY) -> {
          // Scroll progress is reported only while a host is attached.
          if (host != null) {
            host.setProgress(dy, fullScrollX);
          }
          return null;
        }));
  }

  public void setupAdapter() {
    adapter = createAdapter();
    recyclerView.setAdapter(adapter);
    // Posted so the title is set on a later pass of the view's message queue, after the adapter is
    // attached.
    recyclerView.post(() -> setTitle(title));
  }

  /**
   * Must run before onCreate reads the arguments. A null or empty map writes no feedback and no
   * interactive mode, so onCreate leaves feedbackMap null and the mode at 0.
   */
  public void saveFeedbackArguments(Map<String, Feedback> feedbackMap, int interactiveViewMode) {
    Bundle args = (getArguments() == null) ? new Bundle() : getArguments();
    int feedbackCount = (feedbackMap != null) ? feedbackMap.size() : 0;
    if (feedbackCount > 0) {
      int index = 0;
      String[] keys = new String[feedbackCount];
      Feedback[] feedbacks = new Feedback[feedbackCount];
      for (String key : feedbackMap.keySet()) {
        keys[index] = key;
        feedbacks[index] = feedbackMap.get(key);
        index += 1;
      }
      args.putSerializable("StudyGuideSummaryFragment.InteractiveViewMode", interactiveViewMode);
      args.putStringArray("StudyGuideSummaryFragment.FeedbackKeys", keys);
      args.putParcelableArray("StudyGuideSummaryFragment.Feedback", feedbacks);
    }
    setArguments(args);
  }

  public void setTitleArgument(String title) {
    // Reuses the existing Bundle, so feedback arguments stored earlier survive.
    Bundle args = (getArguments() == null) ? new Bundle() : getArguments();
    args.putString("StudyGuideSummaryFragment.Title", title);
    setArguments(args);
  }

  @Override
  public void onStarToggled(String context, TermDef termDef, boolean starred) {
    // The bucket's own equal instance is looked up so the starred flag is set on the stored term
    // rather than on the passed one.
    if ((bucket != null) && (termDef != null) && (host != null)) {
      ArrayList<TermDef> terms = bucket.getTerms();
      int index = (terms != null) ? terms.indexOf(termDef) : -1;

      if (index >= 0) {
        TermDef storedTermDef = terms.get(index);

        storedTermDef.setStarred(starred);

        super.onStarToggled("StudyGuide_Summary", storedTermDef, starred);

        // Mode 1 only refreshes the last item; mode 0 recounts, after a missed term changes, the
        // missed terms not yet starred and hides the save button when none remain. Example: two
        // missed terms, both now favorites, gives 0 and hides it.
        if (interactiveViewMode == 1) {
          if (adapter != null) {
            adapter.notifyItemChanged(adapter.getItemCount() - 1);
          }
        } else if (interactiveViewMode == 0) {
          Feedback feedback = feedbackMap.get(termDef.getTerm().toString());
          if ((feedback != null) && (!feedback.isSuccessful())) {
            int count = 0;
            ArrayList<TermDef> starredTerms = getFavorites();
            for (TermDef currentTermDef : bucket.getTerms()) {
              feedback = (currentTermDef != null) ? feedbackMap.get(currentTermDef.getTerm().toString()) : null;
              if ((feedback != null) && (!feedback.isSuccessful()) && (!starredTerms.contains(currentTermDef))) {
                count += 1;
              }
            }
            hideSaveButton = count == 0;
            if (adapter != null) {
              adapter.notifyItemChanged(adapter.getItemCount() - 1);
            }
          }
        }
      }
    }
  }

  /**
   * Contract the adapter uses to query and change this fragment's state.
   */
  public interface SummaryCallbacks {

    void onTermsChanged();

    void onDataChanged();

    int markMissed();

    Listener getFragment();

    Map<String, Feedback> getFeedbackMap();

    boolean hasItems();

    boolean hasUnreviewed();

    ArrayList<TermDef> getTerms();
  }

  /**
   * The anonymous class reads the fragment's fields directly, so the adapter always sees their
   * current values rather than a snapshot.
   */
  protected SummaryCallbacks callbacks = new SummaryCallbacks() {
    @Override
    public void onTermsChanged() {
      if (host != null) {
        host.showTerms(bucket.getTerms());
      }
    }

    @Override
    public void onDataChanged() {
      if (adapter != null) {
        adapter.notifyDataSetChanged();
      }
    }

    @Override
    public int markMissed() {
      int count = markMissedTerms();
      // The save button is hidden after marking even when nothing was starred.
      hideSaveButton = true;
      return count;
    }

    @Override
    public Listener getFragment() {
      return StudyGuideSummaryFragment.this;
    }

    @Override
    public Map<String, Feedback> getFeedbackMap() {
      return feedbackMap;
    }

    @Override
    public boolean hasItems() {
      // In mode 1 this is true when favorites are null or non-empty; every other mode reports
      // items.
      if (interactiveViewMode == 1) {
        ArrayList<TermDef> terms = getFavorites();
        return (terms == null) || (terms.size() > 0);
      }
      return true;
    }

    @Override
    public boolean hasUnreviewed() {
      // Stops at the first missed term that is not a favorite, and records the result in
      // hideSaveButton as a side effect.
      ArrayList<TermDef> starredTerms = getFavorites();
      boolean hasUnsavedTerms = false;
      if (feedbackMap != null) {
        for (TermDef currentTermDef : bucket.getTerms()) {
          Feedback feedback = (currentTermDef != null) ? feedbackMap
              .get(currentTermDef.getTerm().toString()) : null;
          if ((feedback != null) && (!feedback.isSuccessful()) && (!starredTerms.contains(currentTermDef))) {
            hasUnsavedTerms = true;
            break;
          }
        }
      }
      hideSaveButton = !hasUnsavedTerms;
      return hasUnsavedTerms;
    }

    @Override
    public ArrayList<TermDef> getTerms() {
      // Returns null when no bucket is set.
      return (bucket != null) ? bucket.getTerms() : null;
    }
  };
}
