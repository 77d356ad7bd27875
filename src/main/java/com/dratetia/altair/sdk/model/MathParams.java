/*
 * Serializable holder of a math item's id, alt text, resolved expression and integer numerator and
 * denominator, the last two parsed from strings in the constructor.
 */
package com.dratetia.altair.sdk.model;

import com.dratetia.altair.sdk.util.AssetUtils;

import java.io.Serializable;
import timber.log.Timber;

public class MathParams implements Serializable {
    private String id;
    private String altText;
    private int numerator;
    private int denominator;
    private String expression;

    public MathParams(final String id, final String expression, final String denominator, final String numerator,
                      final String altText) {
        this.expression = AssetUtils.ImageUrlResolver.resolve(expression);
        try {
            // A null string gives -1. A non-numeric one throws and is logged, and the field keeps
            // 0. If the numerator is "x", the denominator is never parsed and also stays 0.
            if (numerator != null) this.numerator = Integer.parseInt(numerator);
            else this.numerator = -1;
            if (denominator != null) this.denominator = Integer.parseInt(denominator);
            else this.denominator = -1;
        } catch (NumberFormatException e) {
            Timber.e("MathParams(): ", e);
        }
        // These are set after the try block so that a parse failure does not skip them.
        this.altText = altText;
        this.id = id;
    }

    public String getAltText() {
        return altText;
    }

    public String getId() {
        return id;
    }

    public int getNumerator() {
        return numerator;
    }

    public String getExpression() {
        return expression;
    }

    public int getDenominator() {
        return denominator;
    }
}
