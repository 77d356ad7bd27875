/*
 * Shows quiz feedback as three stacked MathML text views (a header, a description and a footer)
 * inflated from a layout when the view is built. showFeedback hides each view whose content is
 * null and fills the others. It then applies a header text style chosen by HeaderStyle, such as a
 * green or red variant.
 */
package com.dratetia.aquila.quiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.view.ViewKt;

import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;
import com.dratetia.aquila.quiz.R;

public class QuizFeedbackView extends LinearLayout {

    private MathMlTextView headerView;

    private MathMlTextView descriptionView;

    private MathMlTextView footerView;

    public QuizFeedbackView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_quiz_feedback, this, true);

        headerView = findViewById(R.id.feedback_header);
        descriptionView = findViewById(R.id.feedback_description);
        footerView = findViewById(R.id.feedback_footer);
    }

    /**
     * The three views come from initViews, which the constructor calls. style must not be null,
     * since its style resource is read after the loop.
     */
    public void showFeedback(Content header, Content description, Content footer, HeaderStyle style) {
        final Content[] contents = {header, description, footer};
        final MathMlTextView[] textViews = {headerView, descriptionView, footerView};

        for (int i = 0; i < 3; i++) {
            final MathMlTextView view = textViews[i];
            final Content content = contents[i];

            ViewKt.setVisible(view, content != null);

            // Prefers the nested content field when it is set and otherwise hands the whole
            // Content object to the view.
            if (content != null) {
                if (content.content != null) {
                    view.setContent(content.content);
                } else {
                    view.setContent(content);
                }
            }
        }

        headerView.setTextAppearance(getContext(), style.styleRes);
    }

    public enum HeaderStyle {
        SUCCESSFUL(R.style.Aquila_Quiz_Feedback_Header_Green),
        UNSUCCESSFUL(R.style.Aquila_Quiz_Feedback_Header_Red),
        UNDEFINED(R.style.Aquila_Quiz_Feedback_Header);

        /**
         * Style resource that showFeedback applies to the header text.
         */
        int styleRes;

        HeaderStyle(int styleRes) {
            this.styleRes = styleRes;
        }
    }
}
