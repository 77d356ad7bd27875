/*
 * Binds view_study_card_header_recent_score, a ConstraintLayout, to four AppCompatTextView
 * children: all flashcards, all match, create flashcard and review. bind looks them up in that
 * order and builds the binding only when all four exist; otherwise it throws a
 * NullPointerException naming the first missing id. inflate creates the layout and then calls
 * bind.
 */
package com.dratetia.study.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dratetia.study.R;

public final class StudyRecentScoreHeaderBinding {
  public final AppCompatTextView btnAllFlashcards;

  public final AppCompatTextView btnAllMatch;

  public final AppCompatTextView btnCreateFlashcard;

  public final AppCompatTextView btnReview;

  private StudyRecentScoreHeaderBinding(ConstraintLayout rootView,
      AppCompatTextView btnAllFlashcards,
      AppCompatTextView btnAllMatch, AppCompatTextView btnCreateFlashcard,
      AppCompatTextView btnReview) {
    this.btnAllFlashcards = btnAllFlashcards;
    this.btnAllMatch = btnAllMatch;
    this.btnCreateFlashcard = btnCreateFlashcard;
    this.btnReview = btnReview;
  }

  /**
   * Inflating with attachToParent false keeps the parent's layout params. addView runs only on
   * request, so parent may be null only when attachToParent is false.
   */
  public static StudyRecentScoreHeaderBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_study_card_header_recent_score, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static StudyRecentScoreHeaderBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_all_flashcards;
      AppCompatTextView btnAllFlashcards = rootView.findViewById(id);
      if (btnAllFlashcards == null) {
        break missingId;
      }

      id = R.id.btn_all_match;
      AppCompatTextView btnAllMatch = rootView.findViewById(id);
      if (btnAllMatch == null) {
        break missingId;
      }

      id = R.id.btn_create_flashcard;
      AppCompatTextView btnCreateFlashcard = rootView.findViewById(id);
      if (btnCreateFlashcard == null) {
        break missingId;
      }

      id = R.id.btn_review;
      AppCompatTextView btnReview = rootView.findViewById(id);
      if (btnReview == null) {
        break missingId;
      }

      // The root cast requires the layout's top element to be a ConstraintLayout.
      return new StudyRecentScoreHeaderBinding((ConstraintLayout) rootView, btnAllFlashcards,
          btnAllMatch, btnCreateFlashcard, btnReview);
    }
    // For example, if btn_all_flashcards and btn_all_match resolve but btn_create_flashcard does
    // not, the break leaves id at btn_create_flashcard and its name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
