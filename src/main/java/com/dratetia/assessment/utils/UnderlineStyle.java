/*
 * Underlines text with a chosen thickness by calling TextPaint's hidden setUnderlineText(int,
 * float) through reflection each time the draw state is updated. If that method cannot be found or
 * invoked, it falls back to the standard underline.
 */
package com.dratetia.assessment.utils;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

import java.lang.reflect.Method;

public class UnderlineStyle extends CharacterStyle implements UpdateAppearance {

    private final int thickness;

    public UnderlineStyle(int thickness) {
        this.thickness = thickness;
    }

    @Override
    public void updateDrawState(TextPaint paramTextPaint) {
        try {
            // The method is looked up on every call.
            Method mSetUnderLineText = TextPaint.class.getMethod("setUnderlineText", int.class, float.class);
            // The second argument, 0.05f * 100, evaluates to 5.0f.
            mSetUnderLineText.invoke(paramTextPaint, thickness, 0.05f * 100);
        } catch (Exception e) {
            paramTextPaint.setUnderlineText(true);
        }
    }
}
