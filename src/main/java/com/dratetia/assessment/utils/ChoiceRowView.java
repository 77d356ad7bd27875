/*
 * Shows one choice as a LinearLayout inflated from a row layout, with its text rendered from the
 * choice's display config. The owning adapter first calls setPositionAndSelected, so the row keeps
 * its position, which is read back on click, and a selected flag. onValue, the ValueCallback2
 * callback, then renders the text and uses that flag to pick a bold typeface or a highlight
 * colour. Text configs and equation-label configs take separate rendering paths.
 */
package com.dratetia.assessment.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;

import com.dratetia.assessment.R;
import com.dratetia.assessment.display.items.ContentSpanHelper;
import com.dratetia.assessment.item.ValueCallback2;
import com.dratetia.assessment.tdxassessment.response.Config;
import com.dratetia.assessment.tdxassessment.response.Configs.EqLabelConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.TextConfig;
import com.dratetia.assessment.tdxassessment.response.TdxChoice;

/*
 * Helper class to help display mc items.
 */

public class ChoiceRowView extends LinearLayout implements ValueCallback2<TdxChoice> {


    private TextView choiceText;

    private int position;
    private boolean selected;

    public ChoiceRowView(Context context) {
        this(context, null, 0);
    }

    public ChoiceRowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflating in the constructor binds choiceText before any onValue call can use it.
        inflateLayout(context, R.layout.fib_row_item);
    }

    private void bindViews() {
        choiceText = findViewById(R.id.choice);
    }

    protected void inflateLayout(Context context, int contentResId) {
        // With this view as the root, the inflated views become its children, so bindViews can
        // find the choice TextView.
        inflate(context, contentResId, this);
        bindViews();

    }

    @Override
    public void onValue(TdxChoice choice) {
        new ContextThemeWrapper(getContext(), ContentSpanHelper.getAssessmentsStyle(ThemeSettings.INSTANCE.getCurrentTheme()));
        Config choiceConfig = choice.getDisplayConfig();
        // An empty type or a missing config returns early and leaves whatever text the view
        // already shows.
        if (TextUtils.isEmpty(choice.getType()) || choiceConfig == null) return;
        if (choiceConfig instanceof TextConfig) {
            String text = ((TextConfig) choiceConfig).getValue();
            if (!TextUtils.isEmpty(text)) {
                // Rich text is preferred, and its sticker spans are tinted with the primary text
                // colour before it is shown.
                SpannableStringBuilder richtext = ((TextConfig) choiceConfig).getCodeSpannableStringBuilder();
                ContentSpanHelper.tintStickerSpans(richtext, getContext(), ContentSpanHelper.getPrimaryTextColorRes());

                if (richtext != null) {
                    choiceText.setText(richtext);
                    // On the rich-text path, selection is shown only by a bold typeface.
                    choiceText.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
                } else {
                    // On the plain path, the value is parsed as HTML and selection is shown by the
                    // key_bg_select colour instead of by weight.
                    choiceText.setText(AppUtils.fromHtml(text));
                    choiceText.setTextColor(ContextCompat.getColor(getContext(), selected ? R.color.key_bg_select : ContentSpanHelper
                            .getPrimaryTextColorRes()));
                }
                // Returning here ends rendering for a text config that has a value; one with an
                // empty value falls through to the check below.
                return;

            }
        }
        // Equation-label markup goes to AssessmentTextRenderer with a colour chosen by the
        // selected flag; empty markup leaves the text unchanged.
        if (choiceConfig instanceof EqLabelConfig) {

            String text = ((EqLabelConfig) choiceConfig).getMarkup();

            if (!TextUtils.isEmpty(text)) {
                AssessmentTextRenderer.getInstance().setHtmlText(choiceText, text, selected ? R.color.key_bg_select : ContentSpanHelper
                        .getPrimaryTextColorRes());
            }

        }

    }

    /**
     * Only stores state and returns this for chaining; the selected flag takes effect the next
     * time onValue renders.
     */
    public ChoiceRowView setPositionAndSelected(int position, boolean selected) {
        this.position = position;
        this.selected = selected;
        return this;
    }

    public int getPosition() {
        return position;
    }
}
