/*
 * Binds view_study_summary_card_header, a ConstraintLayout, to the summary header controls:
 * favorite and practice-again buttons, a circular progress view, a score container, a spinner, a
 * toggle and several text views. bind looks up eighteen children in a fixed order and throws a
 * NullPointerException naming the first absent one. The layout must therefore contain all eighteen
 * even though only eleven are exposed as fields. inflate creates the tree and routes it through
 * bind.
 */
package com.dratetia.study.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dratetia.study.R;
import com.dratetia.study.ui.widget.StudyCircularProgressView;

public final class StudySummaryCardHeaderBinding {
  public final AppCompatTextView btnFavorite;

  public final AppCompatTextView btnPracticeAgain;

  public final StudyCircularProgressView recentProgress;

  public final LinearLayout scoreContainer;

  public final Spinner termsActionSpinner;

  public final TextView txtComplete;

  /**
   * Holds the view found under txt_correct_value. The txt_correct view is required by bind but is
   * not kept.
   */
  public final TextView correctValue;

  public final TextView txtFlashcards;

  /**
   * Holds the view found under txt_incorrect_value, the counterpart of correctValue. The
   * txt_incorrect view is required by bind but has no field.
   */
  public final TextView incorrectValue;

  public final ToggleButton txtTermsAction;

  public final TextView txtWellDone;

  /**
   * Receives all eighteen looked-up views in lookup order. It copies only the eleven that have
   * fields; the other arguments are not stored.
   */
  private StudySummaryCardHeaderBinding(ConstraintLayout rootView,
      AppCompatTextView btnFavorite, AppCompatTextView btnPracticeAgain,
      RelativeLayout correctLayout, View dividerLine1,
      View dividerLine2, ImageView imageView2,
      RelativeLayout incorrectLayout, StudyCircularProgressView recentProgress,
      LinearLayout scoreContainer, Spinner termsActionSpinner,
      TextView txtComplete, TextView correctText,
      TextView correctValue, TextView txtFlashcards,
      TextView incorrectText, TextView incorrectValue,
      ToggleButton txtTermsAction, TextView txtWellDone) {
    this.btnFavorite = btnFavorite;
    this.btnPracticeAgain = btnPracticeAgain;
    this.recentProgress = recentProgress;
    this.scoreContainer = scoreContainer;
    this.termsActionSpinner = termsActionSpinner;
    this.txtComplete = txtComplete;
    this.correctValue = correctValue;
    this.txtFlashcards = txtFlashcards;
    this.incorrectValue = incorrectValue;
    this.txtTermsAction = txtTermsAction;
    this.txtWellDone = txtWellDone;
  }

  /**
   * Inflates without attaching so the parent's layout params still apply, then adds the root only
   * when attachToParent is true. That case needs a non-null parent.
   */
  public static StudySummaryCardHeaderBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_study_summary_card_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static StudySummaryCardHeaderBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_favorite;
      AppCompatTextView btnFavorite = rootView.findViewById(id);
      if (btnFavorite == null) {
        break missingId;
      }

      id = R.id.btn_practice_again;
      AppCompatTextView btnPracticeAgain = rootView.findViewById(id);
      if (btnPracticeAgain == null) {
        break missingId;
      }

      id = R.id.correct_layout;
      RelativeLayout correctLayout = rootView.findViewById(id);
      if (correctLayout == null) {
        break missingId;
      }

      // The two divider ids are spelled differently, divide_line_1 here and divider_line_2 next,
      // and each lookup needs that exact id to exist in the layout.
      id = R.id.divide_line_1;
      View dividerLine1 = rootView.findViewById(id);
      if (dividerLine1 == null) {
        break missingId;
      }

      id = R.id.divider_line_2;
      View dividerLine2 = rootView.findViewById(id);
      if (dividerLine2 == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = rootView.findViewById(id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.incorrect_layout;
      RelativeLayout incorrectLayout = rootView.findViewById(id);
      if (incorrectLayout == null) {
        break missingId;
      }

      id = R.id.recent_progress;
      StudyCircularProgressView recentProgress = rootView.findViewById(id);
      if (recentProgress == null) {
        break missingId;
      }

      id = R.id.score_container;
      LinearLayout scoreContainer = rootView.findViewById(id);
      if (scoreContainer == null) {
        break missingId;
      }

      id = R.id.terms_action_spinner;
      Spinner termsActionSpinner = rootView.findViewById(id);
      if (termsActionSpinner == null) {
        break missingId;
      }

      id = R.id.txt_complete;
      TextView txtComplete = rootView.findViewById(id);
      if (txtComplete == null) {
        break missingId;
      }

      // txt_correct goes into the local correctText, while txt_correct_value supplies the
      // correctValue field. The incorrect pair below is split the same way.
      id = R.id.txt_correct;
      TextView correctText = rootView.findViewById(id);
      if (correctText == null) {
        break missingId;
      }

      id = R.id.txt_correct_value;
      TextView correctValue = rootView.findViewById(id);
      if (correctValue == null) {
        break missingId;
      }

      id = R.id.txt_flashcards;
      TextView txtFlashcards = rootView.findViewById(id);
      if (txtFlashcards == null) {
        break missingId;
      }

      id = R.id.txt_incorrect;
      TextView incorrectText = rootView.findViewById(id);
      if (incorrectText == null) {
        break missingId;
      }

      id = R.id.txt_incorrect_value;
      TextView incorrectValue = rootView.findViewById(id);
      if (incorrectValue == null) {
        break missingId;
      }

      id = R.id.txt_terms_action;
      ToggleButton txtTermsAction = rootView.findViewById(id);
      if (txtTermsAction == null) {
        break missingId;
      }

      id = R.id.txt_well_done;
      TextView txtWellDone = rootView.findViewById(id);
      if (txtWellDone == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, which matches the lookup order. The
      // cast requires the root to be a ConstraintLayout, or ClassCastException is thrown.
      return new StudySummaryCardHeaderBinding((ConstraintLayout) rootView, btnFavorite,
          btnPracticeAgain, correctLayout, dividerLine1, dividerLine2, imageView2,
          incorrectLayout, recentProgress, scoreContainer, termsActionSpinner, txtComplete,
          correctText, correctValue, txtFlashcards, incorrectText, incorrectValue,
          txtTermsAction, txtWellDone);
    }
    // Every lookup sets id first, so the reported name is the earliest missing child. For
    // instance, a layout lacking both terms_action_spinner and txt_well_done reports only
    // terms_action_spinner, because the break happens at the first one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
