/*
 * Inflates a layout holding three MathML text views (header, description and footer) and fills
 * them from quiz feedback Content. setContents hides each view whose content is null, otherwise
 * shows it. A content's children are preferred over the content itself when present. The chosen
 * header style is then applied to the header.
 */
package com.dratetia.assessment.mediashare.videoquiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dratetia.assessment.R;
import com.dratetia.assessment.mediashare.videoquiz.data.Content;
import com.dratetia.assessment.mediashare.videoquiz.extensions.ViewExtensionsKt;

public class QuizFeedbackView extends LinearLayout {
  private MathMlTextView header;
  private MathMlTextView description;
  private MathMlTextView footer;

  public QuizFeedbackView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  private void initView(Context context) {
    LayoutInflater.from(context).inflate(R.layout.tdx_view_quiz_feedback, this, true);
    this.header = findViewById(R.id.feedback_header);
    this.description = findViewById(R.id.feedback_description);
    this.footer = findViewById(R.id.feedback_footer);
  }

  public void setContents(
      Content header, Content description, Content footer, HeaderStyle headerStyle) {

    Content[] contents = { header, description, footer};
    MathMlTextView[] views = { this.header, this.description, this.footer};

    // The two arrays are paired by index, so their orders must stay aligned.
    for (int i = 0; i < 3; i++) {
      MathMlTextView view = views[i];
      Content content = contents[i];
      ViewExtensionsKt.show(view, content != null);

      if (content != null) {
        if (content.children != null)
          view.setContent(content.children);
        else
          view.setContent(content);
      }
    }
    // headerStyle must be non-null. The style is applied even when the header is hidden.
    this.header.setTextAppearance(getContext(), headerStyle.styleRes);
  }

  /**
   * Maps a feedback outcome to the text appearance style used for the header.
   */
  public enum HeaderStyle {
    SUCCESSFUL(R.style.Aquila_Quiz_Feedback_Header_Green),
    UNSUCCESSFUL(R.style.Aquila_Quiz_Feedback_Header_Red),
    UNDEFINED(R.style.Aquila_Quiz_Feedback_Header);

    int styleRes;

    HeaderStyle(int styleRes) {
      this.styleRes = styleRes;
    }
  }
}
