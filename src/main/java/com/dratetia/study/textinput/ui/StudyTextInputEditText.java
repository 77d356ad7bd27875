/*
 * An edit text for typed study answers that styles itself once when built and then restyles itself
 * when its answer state changes. The constructor applies padding, a light-theme background, the
 * answer hint, text colors, a six-line limit and IME options, and turns off long-click and text
 * selection. setState changes the background and reports a color to an optional listener. setTheme
 * only affects backgrounds chosen afterwards.
 */
package com.dratetia.study.textinput.ui;

import static com.dratetia.study.textinput.ui.ThemeResources.getInputLayoutBackground;
import static com.dratetia.study.textinput.ui.ThemeResources.getInputLayoutErrorBackground;
import static com.dratetia.study.textinput.ui.ThemeResources.getSecondaryTextColor;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.dratetia.aquila.common.text.AccessibilityAnnouncer;
import com.dratetia.study.textinput.R;

public class StudyTextInputEditText extends AppCompatEditText {
    protected HintColorDrawable colorListener;
    /**
     * Starts as submit, so a first setState call with the submit value changes nothing.
     */
    protected int state = StudyTextInputEntryView.INPUT_STATE_SUBMIT;

    abstract class HintColorDrawable extends Drawable {
        public abstract void onColorChanged(int color);
    }

    public StudyTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyDefaults(context);
    }
    private ThemeMode theme = ThemeMode.LIGHT_MODE;
    private void applyDefaults(Context context) {
        // Vertical padding is 6 dp converted to pixels, while the horizontal padding keeps
        // whatever the layout already set.
        int paddingVertical = (int) AccessibilityAnnouncer.dpToPx(getContext(), 6);
        int paddingStart = getPaddingLeft();
        int paddingEnd = getPaddingRight();

        // On API 17 and up, start and end padding are read instead of left and right, so
        // right-to-left layouts keep their sides when setPaddingRelative reapplies them.
        if (Build.VERSION.SDK_INT >= 17) {
            paddingStart = getPaddingStart();
            paddingEnd = getPaddingEnd();
        }

        theme = ThemeMode.LIGHT_MODE;
        setPaddingRelative(paddingStart, paddingVertical, paddingEnd, paddingVertical);
        setBackgroundResource(getInputLayoutBackground(theme));
        setHorizontallyScrolling(false);
        setHint(getResources().getString(R.string.study_text_input_answer));

        setHintTextColor(ContextCompat.getColor(getContext(), getSecondaryTextColor(theme)));
        setTextColor(ContextCompat.getColor(getContext(), getSecondaryTextColor(theme)));
        setMaxLines(6);
        setImeOptions(33554438);
        setLongClickable(false);
        setTextIsSelectable(false);
    }

    /**
     * Runs only on an actual change. Correct keeps the current background, incorrect switches to
     * the error background, and any other value restores the normal background. The matching color
     * resource is resolved and passed to colorListener only when one is set.
     */
    public void setState(int newState) {
        if (state != newState) {
            int color;
            state = newState;
            switch (state) {
                case StudyTextInputEntryView.INPUT_STATE_CORRECT:
                    color = R.color.study_text_input_correct;
                    break;

                case StudyTextInputEntryView.INPUT_STATE_INCORRECT:
                    color = R.color.study_text_input_incorrect;
                    setBackgroundResource(getInputLayoutErrorBackground(theme));
                    break;

                default:
                    setBackgroundResource(getInputLayoutBackground(theme));
                    color = R.color.study_text_input_hint;
                    break;
            }

            if (colorListener != null) {
                colorListener.onColorChanged(ContextCompat.getColor(getContext(), color));
            }
        }
    }

    /**
     * Stores the theme for later background choices only, so nothing is redrawn here.
     */
    public void setTheme(ThemeMode theme) {
        this.theme = theme;
    }
}
