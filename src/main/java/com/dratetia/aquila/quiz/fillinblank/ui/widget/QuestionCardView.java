/*
 * A frame whose only child is a MathMlTextView spanning its width. setValues hands the question's
 * content list to that view.
 */
package com.dratetia.aquila.quiz.fillinblank.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;

import java.util.List;

/**
 * Card showing the question of a fill-in-the-blank item.
 */
public class QuestionCardView extends FrameLayout {
    private final MathMlTextView questionView;

    public QuestionCardView(Context context) {
        this(context, null);
    }

    public QuestionCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The child is created in the constructor, so setValues can be called any time after
        // construction.
        questionView = new MathMlTextView(context);
        addView(questionView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setValues(List<Content> question) {
        questionView.setContent(question);
    }
}
