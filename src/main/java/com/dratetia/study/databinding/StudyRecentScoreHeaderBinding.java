package com.dratetia.study.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dratetia.study.R;

/**
 * Holds the four header buttons of the recent score layout; every field is non-null once bind
 * returns.
 */
public final class StudyRecentScoreHeaderBinding {
  public final AppCompatTextView allFlashcardsButton;

  public final AppCompatTextView allMatchButton;

  public final AppCompatTextView createFlashcardButton;

  public final AppCompatTextView reviewButton;

  private StudyRecentScoreHeaderBinding(ConstraintLayout rootView,
      AppCompatTextView allFlashcardsButton,
      AppCompatTextView allMatchButton, AppCompatTextView createFlashcardButton,
      AppCompatTextView reviewButton) {
    this.allFlashcardsButton = allFlashcardsButton;
    this.allMatchButton = allMatchButton;
    this.createFlashcardButton = createFlashcardButton;
    this.reviewButton = reviewButton;
  }

  public static StudyRecentScoreHeaderBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the parent supplies layout parameters without the view being
    // added twice.
    View root = inflater.inflate(R.layout.view_study_card_header_recent_score, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  public static StudyRecentScoreHeaderBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in a fixed order and stop at the first miss, so only one missing id is ever
    // reported even if several are absent.
    missingId: {
      id = R.id.btn_all_flashcards;
      AppCompatTextView allFlashcardsButton = rootView.findViewById(id);
      if (allFlashcardsButton == null) {
        break missingId;
      }

      id = R.id.btn_all_match;
      AppCompatTextView allMatchButton = rootView.findViewById(id);
      if (allMatchButton == null) {
        break missingId;
      }

      id = R.id.btn_create_flashcard;
      AppCompatTextView createFlashcardButton = rootView.findViewById(id);
      if (createFlashcardButton == null) {
        break missingId;
      }

      id = R.id.btn_review;
      AppCompatTextView reviewButton = rootView.findViewById(id);
      if (reviewButton == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; another root type throws ClassCastException here.
      return new StudyRecentScoreHeaderBinding((ConstraintLayout) rootView, allFlashcardsButton,
          allMatchButton, createFlashcardButton, reviewButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName turns the numeric id into its resource name so the message identifies the
    // layout entry.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
