/*
 * Text view for quiz content that always sets its text as a spannable buffer. Builders, including
 * those rendered from a TextData list, get their sticker spans tinted with the primary text color
 * before display. Plain SpannableStrings are shown as they are, and null or empty input shows an
 * empty string.
 */
package com.dratetia.assessment.common.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dratetia.assessment.display.items.ContentSpanHelper;
import com.dratetia.assessment.tdxassessment.response.TextData;
import com.dratetia.assessment.utils.AssessmentTextRenderer;

import java.util.List;

public class QuizSpanTextView extends AppCompatTextView {

    public QuizSpanTextView(final Context context) {
        this(context, null);
    }

    public QuizSpanTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuizSpanTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(final Context context) {
    }

    public void applySpannable(SpannableString spannable) {
        // TextUtils.isEmpty treats null as empty, so null clears the text instead of reaching
        // setText.
        setText(TextUtils.isEmpty(spannable) ? "" : spannable, BufferType.SPANNABLE);
    }

    public void applyBuilder(SpannableStringBuilder spannable) {
        // Tinting runs on the builder before it is set, so the displayed spans already carry the
        // theme color.
        ContentSpanHelper.tintStickerSpans(spannable, getContext(), ContentSpanHelper.getPrimaryTextColorRes());
        setText(TextUtils.isEmpty(spannable) ? "" : spannable, BufferType.SPANNABLE);
    }

    public void setSpannable(final SpannableString spannable) {
        applySpannable(spannable);
    }

    public void setSpannableBuilder(final SpannableStringBuilder spannable) {
        applyBuilder(spannable);
    }

    /**
     * The renderer builds a spannable from the list and the given index, which then goes through
     * the same tinting as any other builder.
     */
    public void setTextData(List<TextData> textData, final int getTextDataIndex) {
        SpannableStringBuilder spb = AssessmentTextRenderer.getInstance().buildSpannableWithIndexDefault(textData, getTextDataIndex);

        applyBuilder(spb);
    }
}
