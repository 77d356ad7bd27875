/*
 * Binds the view_study_card_header_options layout to typed fields for its edit button and chapter
 * title. Callers can inflate the layout through inflate, which then hands the root to bind, or
 * they can pass an already inflated root straight to bind.
 */
package com.dratetia.study.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratetia.study.R;

public final class StudyCardHeaderOptionsBinding {
  public final ImageView flashcardEditButton;

  public final TextView chapterTitle;

  private StudyCardHeaderOptionsBinding(RelativeLayout rootView,
      ImageView flashcardEditButton, TextView chapterTitle) {
    this.flashcardEditButton = flashcardEditButton;
    this.chapterTitle = chapterTitle;
  }

  /**
   * Inflates with attachToParent false so the parent still supplies layout params, then adds the
   * root itself only when asked. In that case parent must be non-null.
   */
  public static StudyCardHeaderOptionsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_study_card_header_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static StudyCardHeaderOptionsBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_flashcard_edit;
      ImageView flashcardEditButton = rootView.findViewById(id);
      if (flashcardEditButton == null) {
        break missingId;
      }

      id = R.id.txt_chapter_title;
      TextView chapterTitle = rootView.findViewById(id);
      if (chapterTitle == null) {
        break missingId;
      }

      return new StudyCardHeaderOptionsBinding((RelativeLayout) rootView, flashcardEditButton,
          chapterTitle);
    }
    // Reached only through a break, so id names the lookup that failed. For example, it is
    // txt_chapter_title when the edit button was found but the title was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
