/*
 * Binds view_study_card_list_header, whose root must be a ConstraintLayout, to seven typed child
 * views: a header options widget, two dividers, the overall progress and recent score widgets, and
 * the terms toggle and title. inflate creates the view tree and passes it to bind. bind checks
 * every child in a fixed order before it builds the instance.
 */
package com.dratetia.study.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dratetia.study.R;
import com.dratetia.study.ui.widget.StudyCardHeaderOptionsView;
import com.dratetia.study.ui.widget.StudyOverallProgressView;
import com.dratetia.study.ui.widget.StudyRecentScoreView;

public final class StudyCardListHeaderBinding {
  public final StudyCardHeaderOptionsView customDeck;

  public final View divideLine1;

  public final View divideLine2;

  public final StudyOverallProgressView overallProgress;

  public final StudyRecentScoreView recentScore;

  public final ToggleButton txtTermsAction;

  public final TextView txtTermsTitle;

  /**
   * Private so that instances come only from bind, after all seven lookups have succeeded.
   */
  private StudyCardListHeaderBinding(ConstraintLayout rootView,
      StudyCardHeaderOptionsView customDeck, View divideLine1,
      View divideLine2, StudyOverallProgressView overallProgress,
      StudyRecentScoreView recentScore, ToggleButton txtTermsAction,
      TextView txtTermsTitle) {
    this.customDeck = customDeck;
    this.divideLine1 = divideLine1;
    this.divideLine2 = divideLine2;
    this.overallProgress = overallProgress;
    this.recentScore = recentScore;
    this.txtTermsAction = txtTermsAction;
    this.txtTermsTitle = txtTermsTitle;
  }

  /**
   * Passing false to inflate lets the parent supply layout params without attaching the root. The
   * root is added only when attachToParent is true, and that case needs a non-null parent. Either
   * way the result goes through bind, so a missing id fails here too.
   */
  public static StudyCardListHeaderBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_study_card_list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup sets id before calling findViewById. After a break, id therefore holds the first
   * id, in this order, that the root lacks.
   */
  public static StudyCardListHeaderBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.custom_deck;
      StudyCardHeaderOptionsView customDeck = rootView.findViewById(id);
      if (customDeck == null) {
        break missingId;
      }

      id = R.id.divide_line_1;
      View divideLine1 = rootView.findViewById(id);
      if (divideLine1 == null) {
        break missingId;
      }

      id = R.id.divide_line_2;
      View divideLine2 = rootView.findViewById(id);
      if (divideLine2 == null) {
        break missingId;
      }

      id = R.id.overallProgressView;
      StudyOverallProgressView overallProgress = rootView.findViewById(id);
      if (overallProgress == null) {
        break missingId;
      }

      id = R.id.recentScoreView;
      StudyRecentScoreView recentScore = rootView.findViewById(id);
      if (recentScore == null) {
        break missingId;
      }

      id = R.id.txt_terms_action;
      ToggleButton txtTermsAction = rootView.findViewById(id);
      if (txtTermsAction == null) {
        break missingId;
      }

      id = R.id.txt_terms_title;
      TextView txtTermsTitle = rootView.findViewById(id);
      if (txtTermsTitle == null) {
        break missingId;
      }

      // Casting assumes the layout root is a ConstraintLayout. A different root type throws
      // ClassCastException here even when every child was found.
      return new StudyCardListHeaderBinding((ConstraintLayout) rootView, customDeck,
          divideLine1, divideLine2, overallProgress, recentScore, txtTermsAction, txtTermsTitle);
    }
    // getResourceName turns the numeric id into its resource name for the message. If only
    // recentScoreView is absent, the message ends with that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
