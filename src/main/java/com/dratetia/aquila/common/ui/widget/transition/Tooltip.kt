package com.dratetia.aquila.common.ui.widget.transition

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * A text bubble with an arrow, shown above an anchor view in a popup window. The arrow points at
 * the anchor's centre moved by the builder's offset in pixels.
 */
class Tooltip private constructor(private val builder: TooltipBuilder) {
    private val handler = Handler(Looper.getMainLooper())
    private var popup: PopupWindow? = null

    fun show(anchor: View): Tooltip {
        dismiss()
        val context = builder.context
        val bubble = BubbleView(context, builder)
        val window = PopupWindow(bubble, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.isOutsideTouchable = true
        bubble.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val location = IntArray(2)
        anchor.getLocationInWindow(location)
        val x = (location[0] + anchor.width / 2f + builder.offset - bubble.measuredWidth / 2f).toInt()
        val y = location[1] - bubble.measuredHeight
        if (anchor.windowToken != null) {
            window.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y)
        }
        popup = window
        builder.animation.let { transition ->
            bubble.scaleX = transition.fromScale
            bubble.scaleY = transition.fromScale
            bubble.alpha = transition.fromAlpha
            bubble.pivotX = bubble.measuredWidth / 2f
            bubble.pivotY = bubble.measuredHeight.toFloat()
            bubble.animate().scaleX(1f).scaleY(1f).alpha(1f)
                .setInterpolator(OvershootInterpolator(transition.overshoot))
                .setDuration(transition.durationMs).start()
        }
        return this
    }

    /** Dismisses the tooltip after durationMs. */
    fun setDuration(durationMs: Long): Tooltip {
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({ dismiss() }, durationMs)
        return this
    }

    fun dismiss() {
        handler.removeCallbacksAndMessages(null)
        popup?.dismiss()
        popup = null
    }

    val isShowing: Boolean
        get() = popup?.isShowing == true

    private class BubbleView(context: Context, private val builder: TooltipBuilder) : FrameLayout(context) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, builder.backgroundColorRes)
        }
        private val path = Path()
        private val rect = RectF()

        init {
            setWillNotDraw(false)
            val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics).toInt()
            addView(TextView(context).apply {
                text = builder.text
                setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.textSize)
                setTextColor(ContextCompat.getColor(context, builder.textColorRes))
                setPadding(padding, padding, padding, padding)
            })
            setPadding(0, 0, 0, builder.arrowHeight)
        }

        override fun onDraw(canvas: Canvas) {
            val bottom = (height - builder.arrowHeight).toFloat()
            rect.set(0f, 0f, width.toFloat(), bottom)
            canvas.drawRoundRect(rect, builder.cornerRadius, builder.cornerRadius, paint)
            val centerX = width / 2f
            path.reset()
            path.moveTo(centerX - builder.arrowWidth / 2f, bottom)
            path.lineTo(centerX, height.toFloat())
            path.lineTo(centerX + builder.arrowWidth / 2f, bottom)
            path.close()
            canvas.drawPath(path, paint)
            super.onDraw(canvas)
        }
    }

    class TooltipBuilder(val context: Context) {
        internal var text: CharSequence? = null
        internal var arrowWidth = 0
        internal var arrowHeight = 0
        internal var offset = 0f
        internal var textSize = 14f
        internal var cornerRadius = 0f
        internal var textColorRes = android.R.color.black
        internal var backgroundColorRes = android.R.color.white
        internal var animation = PageTransition.NONE

        fun setText(text: CharSequence?) = apply { this.text = text }
        fun setArrowWidth(width: Int) = apply { arrowWidth = width }
        fun setArrowHeight(height: Int) = apply { arrowHeight = height }
        fun setOffset(offset: Float) = apply { this.offset = offset }
        fun setTextSize(size: Float) = apply { textSize = size }
        fun setCornerRadius(radius: Float) = apply { cornerRadius = radius }
        fun setTextColor(colorRes: Int) = apply { textColorRes = colorRes }
        fun setBackgroundColor(colorRes: Int) = apply { backgroundColorRes = colorRes }
        fun setAnimation(transition: PageTransition) = apply { animation = transition }
        fun build() = Tooltip(this)
    }
}
