/*
 * Binds view_study_flashcard, with a LinearLayout root, to its flashcard view and top progress
 * bar. inflate creates the tree and hands it to bind. If either of the two ids is missing, bind
 * throws a NullPointerException naming the first one it cannot find.
 */
package com.dratetia.study.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dratetia.aquila.basics.flashcard.widget.MojoFlashcardView;
import com.dratetia.aquila.basics.flashcard.widget.MojoProgressbar;
import com.dratetia.study.R;

public final class StudyFlashcardBinding {
  public final MojoFlashcardView mojoFlashcardView;

  public final MojoProgressbar progressBar;

  private StudyFlashcardBinding(LinearLayout rootView,
      MojoFlashcardView mojoFlashcardView, MojoProgressbar progressBar) {
    this.mojoFlashcardView = mojoFlashcardView;
    this.progressBar = progressBar;
  }

  /**
   * The root is inflated unattached so the parent still sets its layout params. It is added to
   * parent only when attachToParent is true.
   */
  public static StudyFlashcardBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_study_flashcard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static StudyFlashcardBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.mojoFlashcardView;
      MojoFlashcardView mojoFlashcardView = rootView.findViewById(id);
      if (mojoFlashcardView == null) {
        break missingId;
      }

      // The progressBar field is looked up under the progressTopBar id, not an id that matches the
      // field name.
      id = R.id.progressTopBar;
      MojoProgressbar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      return new StudyFlashcardBinding((LinearLayout) rootView, mojoFlashcardView, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
