/*
 * Drives a card's footer buttons from a SingleDisplayItem. bind decides which of the got-it, text
 * next, next icon and try-similar buttons show. It then resizes one remaining visible button so
 * its height and side padding match. The constructor wires all four buttons to this holder's
 * onClick, which sends each tap to one callback of the actionListener inherited from
 * BaseItemHolder. The next text and next icon lead to the same callback, and bind shows one and
 * hides the other whenever a next label is given.
 */
package com.dratetia.assessment.common.view.card;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dratetia.assessment.AssessmentSdk;
import com.dratetia.assessment.R;
import com.dratetia.assessment.display.items.ContentSpanHelper;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.AssessmentData;
import com.dratetia.assessment.utils.ViewUtils2;

/**
 * Binds the next, next-icon, try-similar and got-it buttons of a card and forwards their taps to
 * actionListener.
 */
public class ActionButtonsViewHolder extends BaseItemHolder implements Button.OnClickListener {
  private Button nextButton;
  private Button trySimilarButton;
  private Button gotItButton;
  private ImageButton nextIconButton;

  public ActionButtonsViewHolder(View itemView) {
    super(itemView);
    nextIconButton = itemView.findViewById(R.id.ic_next_btn);
    nextButton = itemView.findViewById(R.id.next_btn);
    trySimilarButton = itemView.findViewById(R.id.try_similar_btn);
    gotItButton = itemView.findViewById(R.id.got_it_btn);
    nextButton.setOnClickListener(this);
    trySimilarButton.setOnClickListener(this);
    gotItButton.setOnClickListener(this);
    nextIconButton.setOnClickListener(this);
  }

  @Override
  public void bind(SingleDisplayItem displayItem, AssessmentData assessment) {
    // A null item leaves every button as it was.
    if (displayItem != null) {
      // When got-it is visible, only that button is changed, and next, icon and try-similar keep
      // their previous visibility.
      if (!displayItem.isGotItButtonVisible()) {
        gotItButton.setVisibility(View.GONE);
        nextButton.setVisibility(displayItem.isNextButtonVisible() ? View.VISIBLE : View.GONE);
        String nextButtonText = displayItem.getNextButtonText();
        // With an empty label, the icon keeps its prior visibility and the text button keeps the
        // visibility set just above.
        if (!TextUtils.isEmpty(nextButtonText)) {
          nextButton.setText(nextButtonText);
          // A label equal to the next_question string is replaced by the icon button. Any other
          // label shows the text button and hides the icon.
          if (TextUtils.equals(nextButton.getText(),
              AssessmentSdk.getInstance()
              .getContext()
              .getResources()
              .getString(R.string.next_question))) {
            ViewUtils2.hideView(nextButton);
            ViewUtils2.showView(nextIconButton);
          } else {
            ViewUtils2.showView(nextButton);
            ViewUtils2.hideView(nextIconButton);
          }
        }

        trySimilarButton.setVisibility(
            displayItem.isTrySimilarButtonVisible() ? View.VISIBLE : View.GONE);
        // This call must come after all visibilities are settled, because it reads them to pick
        // which button to resize.
        updateButtonVisibility();
      } else {
        gotItButton.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Resizes try-similar when it shows beside the next icon, or the text next button when
   * try-similar is gone. Any other combination is left as it is.
   */
  private void updateButtonVisibility() {
    if (nextIconButton.getVisibility() == View.VISIBLE
        && trySimilarButton.getVisibility() == View.VISIBLE) {
      applyButtonPadding(trySimilarButton);
    } else if (trySimilarButton.getVisibility() == View.GONE
        && nextButton.getVisibility() == View.VISIBLE) {
      applyButtonPadding(nextButton);
    }
  }

  private void applyButtonPadding(Button button) {
    // Replaces the layout params with LinearLayout params, wrap-content wide and 42 dp tall. Both
    // sides get the same padding dimension, and top and bottom padding are cleared to zero.
    button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ContentSpanHelper.dpToPx(42)));
    Resources resources = AssessmentSdk.getInstance().getContext().getResources();
    int paddingLeft  = Math.round(resources.getDimension(R.dimen.assessment_button_padding_left_right));
    int paddingRight = Math.round(resources.getDimension(R.dimen.assessment_button_padding_left_right));
    button.setPadding(paddingLeft, 0, paddingRight, 0);
  }

  @Override
  public void onClick(View v) {
    // Taps are dropped silently until a listener is set.
    if (actionListener != null) {
      if (nextButton == v || nextIconButton == v) {
        actionListener.onNextClicked();
      } else if (trySimilarButton == v) {
        actionListener.onTrySimilarClicked();
      } else if (gotItButton == v) {
        actionListener.onGotItClicked(false);
      }
    }
  }
}
