/*
 * Text view that paints a filled rectangle behind each shown line in textHighlightColor before
 * drawing the text, and lays out text and MathML formulas from Content items through a
 * MathMlRenderDelegate it owns. The delegate is resumed on each attach to a window. Its saved
 * state shares one Bundle with the view's own state, so saving and restoring must pack and unpack
 * the two in step.
 */
package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.dratetia.ada.notebook.model.Content
import com.dratetia.ada.notebook.ui.l.MathMlDelegateOwner
import com.dratetia.ada.notebook.ui.l.MathMlRenderDelegate

open class HighlightTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatTextView(context, attrs, defStyleAttr), MathMlDelegateOwner {

    /**
     * Entries from the delegate are added to the Bundle after this one, so a delegate entry under
     * the same key would replace the parent state.
     */
    private val savedStateKey = "HighlightTextView.PARENT_STATE"
    private val delegate = MathMlRenderDelegate(this)

    var textHighlightColor: Int = 0
        set(color) {
            if (field != color) {
                field = color
                backgroundPaint.color = color
                invalidate()
            }
        }

    /**
     * Built on first use, by the colour setter or by onDraw, copying the colour current at that
     * moment; after that the setter keeps it in step.
     */
    private val backgroundPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = textHighlightColor
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        delegate.resume()
    }

    override fun getDelegate(): MathMlRenderDelegate {
        return delegate
    }

    /**
     * Shows the highlighted contents, text and MathML formulas, and returns the text shown; the
     * formulas are filled in as their images load.
     */
    fun buildHighlightedText(list: List<Content>?): SpannableStringBuilder? {
        val spannable = MathMlDelegateOwner.DelegateHelper.renderWith(this, list)
        text = spannable
        return spannable
    }

    /**
     * Shows one highlighted content item.
     */
    fun setContent(content: Content?) {
        MathMlDelegateOwner.DelegateHelper.renderContentWith(this, content)
    }

    override fun onDraw(canvas: Canvas?) {

        // Only draw the highlight when the highlight color has a non-zero alpha
        if (textHighlightColor.ushr(24) > 0) {
            canvas?.let {
                val textPaint = paint
                // Ascent is negative and descent positive, so each box spans the baseline: with
                // paddingTop 4, baseline 40, ascent -30, descent 8 and lineSpacingExtra 2, it runs
                // from y 14 to 54.
                val fontMetrics: Paint.FontMetrics = textPaint.fontMetrics

                for (i in 0 until lineCount.coerceAtMost(maxLines)) {

                    // Baseline of the current line
                    val lineBaseline = layout.getLineBaseline(i).toFloat()

                    // Font metrics around the baseline give the top and bottom of the box
                    it.drawRect((layout.getLineLeft(i)),
                            paddingTop + (lineBaseline + fontMetrics.ascent),
                            paddingEnd + (layout.getLineRight(i) + paddingStart),
                            paddingTop + (lineBaseline + fontMetrics.descent + lineSpacingExtra),
                            backgroundPaint)
                }
            }
        }

        // Called after the rectangles so the text is drawn on top of them.
        super.onDraw(canvas)
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            // A Bundle here comes from onSaveInstanceState; the parent's state is taken out first,
            // with EMPTY_STATE if that entry is null, and then the delegate reads its own entries.
            val parent: Parcelable = state.getParcelable(savedStateKey) ?: View.BaseSavedState.EMPTY_STATE
            super.onRestoreInstanceState(parent)
            delegate.restoreState(state)
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        val parcelable = super.onSaveInstanceState()

        // With no delegate state the parent's state is returned unwrapped, and the !! throws if
        // that is null too.
        return delegate.saveState()?.let {
            val state = Bundle().apply {
                putParcelable(savedStateKey, parcelable)
                putAll(it)
            }
            state as Parcelable
        } ?: parcelable!!
    }
}
