/*
 * Draws a coach-mark popup: a ConstraintLayout that inflates its own title, text, next button and
 * close image, then paints a rounded panel and an optional diamond arrow behind them in onDraw.
 * The public properties push colours, drawables and strings straight into the inflated child views
 * or the shared arrowPaint, so they only work once init has inflated the layout. On every draw,
 * drawHighlight picks the panel's side from the target's screen x and resets the message layout's
 * padding, and drawArrow places the diamond from arrowDirection and the target's on-screen centre.
 * Click handlers are stored lambdas that listeners wired in init invoke.
 */
package com.dratetia.coachmark.popup

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.dratetia.coachmark.R
import com.dratetia.coachmark.model.ArrowOrientation
import kotlin.math.roundToInt

class CoachMarkPopup constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    ConstraintLayout(context, attrs, defStyle) {

    /**
     * A null assignment is ignored, so both the stored id and the title's colour stay unchanged; a
     * non-null id is stored and applied to the title at once.
     */
    @ColorRes
    var titleColor: Int? = R.color.coach_mark_title_color_default_theme
        set(@ColorRes color) {
            if (color != null) {
                field = color
                findViewById<TextView>(R.id.textViewShowCaseTitle).setTextColor(
                    resources.getColor(color)
                )
            }
        }

    @ColorRes
    var descriptionColor: Int? = R.color.coach_mark_description_color_default_theme
        set(@ColorRes color) {
            if (color != null) {
                field = color
                findViewById<TextView>(R.id.textViewShowCaseText).setTextColor(
                    resources.getColor(color)
                )
            }
        }

    /**
     * Same null rule as the title colour; applies to the next button's text.
     */
    @ColorRes
    var actionTextColor: Int? = R.color.coach_mark_next_action_color_default_theme
        set(@ColorRes color) {
            if (color != null) {
                field = color
                findViewById<TextView>(R.id.btnNext).setTextColor(
                    resources.getColor(color)
                )
            }
        }

    /**
     * Applies the drawable to imageViewShowCaseClose; null leaves the current image in place.
     */
    @DrawableRes
    var actionClose: Int? = R.drawable.ic_coach_mark_close_default_theme
        set(@DrawableRes drawable) {
            if (drawable != null) {
                field = drawable
                findViewById<ImageView>(R.id.imageViewShowCaseClose).setImageResource(
                    drawable
                )
            }
        }

    @DrawableRes
    var actionNext: Int? = R.drawable.next_background_default_theme
        set(@DrawableRes drawable) {
            if (drawable != null) {
                field = drawable
                findViewById<TextView>(R.id.btnNext).background = ContextCompat.getDrawable(context, drawable)
            }
        }


    /**
     * Colours arrowPaint, which fills both the diamond and the rounded panel. The initial value is
     * stored without running this setter, so arrowPaint keeps Paint's default colour until this is
     * assigned. No invalidate is called, so the change shows on the next redraw.
     */
    @ColorRes
    var backgroundViewColor: Int? = R.color.coach_mark_background_color_default_theme
        set(@ColorRes color) {
            if (color != null) {
                field = color
                arrowPaint.color = resources.getColor(color)
            }
        }
    private val arrowPaint: Paint = Paint()
    /**
     * showArrow, arrowDirection and targetView are read only in onDraw.
     */
    var showArrow = true
    var arrowDirection = ArrowOrientation.TOP
    /**
     * drawHighlight dereferences this with !!, so it must be set before the popup first draws;
     * drawArrow falls back to centred positions when it is null.
     */
    var targetView: View? = null


    /**
     * A null action makes the close tap do nothing.
     */
    private var closeClickAction: (() -> Unit)? = null

    fun setOnCloseClick(action: (() -> Unit)?) {
        this.closeClickAction = action
    }

    private var nextClickAction: (() -> Unit)? = null

    fun setOnNextClick(action: (() -> Unit)?) {
        this.nextClickAction = action
    }


    /**
     * setWillNotDraw(false) is needed for a ViewGroup's onDraw to run at all. Inflation must come
     * before any findViewById here or in the property setters. The accessibility announcement is
     * sent once, at construction.
     */
    init {
        setWillNotDraw(false)
        View.inflate(context, R.layout.view_coach_mark_popup, this)
        initPaint()
        announceLiveEvent()

        val closeImageView = findViewById<ImageView>(R.id.btnClose)
        closeImageView.setOnClickListener {
            closeClickAction?.invoke()
        }

        val nextButton = findViewById<TextView>(R.id.btnNext)
        nextButton.setOnClickListener {
            nextClickAction?.invoke()
        }
        // Gives the next button a spoken role description through NextButtonDelegate.
        ViewCompat.setAccessibilityDelegate(nextButton, NextButtonDelegate(nextButton))

        findViewById<ImageView>(R.id.imageViewShowCaseClose).apply {
            // The description is one format string filled with three separately looked-up strings.
            val closeDescription = context.getString(
                R.string.a11y_affiliate_message_2,
                context.getString(R.string.ally_coach_mark_action_close),
                context.getString(R.string.ally_coach_mark_button),
                context.getString(R.string.ally_double_tap_message)
            )
            contentDescription = closeDescription
        }
    }

    /**
     * Null or an unchanged value is skipped; otherwise the text is also set as contentDescription
     * so screen readers read the same words.
     */
    var title: String? = null
        set(value) {
            if (value != null && value != field) {
                field = value
                findViewById<TextView>(R.id.textViewShowCaseTitle).apply {
                    text = value
                    contentDescription = value
                }
            }
        }

    var subtitle: String? = null
        set(value) {
            if (value != null && value != field) {
                field = value
                findViewById<TextView>(R.id.textViewShowCaseText).apply {
                    text = value
                    contentDescription = value
                }
            }
        }

    /**
     * Same skip rule as title; updates both text and contentDescription of the next button.
     */
    var actionText: String? = null
        set(value) {
            if (value != null && value != field) {
                field = value
                findViewById<TextView>(R.id.btnNext).text = value
                findViewById<TextView>(R.id.btnNext).contentDescription = value
            }
        }

    // Draws a diamond centred on (x, y) with the given diagonal
    private fun drawTriangle(canvas: Canvas, paint: Paint, x: Int, y: Int, width: Int) {
        // Integer halving: a width of 41 gives halfWidth 20. With x=100, y=50, width=40 the points
        // are (100,70), (80,50), (100,30), (120,50).
        val halfWidth: Int = width / 2
        val path = Path()
        path.moveTo(x.toFloat(), (y + halfWidth).toFloat())
        path.lineTo((x - halfWidth).toFloat(), y.toFloat())
        path.lineTo(x.toFloat(), (y - halfWidth).toFloat())
        path.lineTo((x + halfWidth).toFloat(), y.toFloat())
        path.lineTo(x.toFloat(), (y + halfWidth).toFloat())
        path.close()
        canvas.drawPath(path, paint)
    }

    /**
     * Converts the target's screen rectangle to an x local to this popup. If the target's centre
     * lies within bufferArrowMargin of the popup's right or left edge, x is pinned at that margin
     * from the edge; otherwise the centre is shifted by the popup's screen x. Example: popup at
     * screen x 0, width 1080, margin 20: centre 540 gives 540, centre 1070 gives 1060.
     */
    private fun computeArrowX(targetView: View): Int {
        // Each getLocationOnScreen call here allocates and fills a new array through the extension
        // below.
        val rect = RectF(
            targetView.getLocationOnScreen()[0].toFloat(),
            targetView.getLocationOnScreen()[1].toFloat(),
            targetView.getLocationOnScreen()[0].toFloat() + targetView.width,
            targetView.getLocationOnScreen()[1].toFloat() + targetView.height
        )
        return if (isNearRight(rect)) {
            width - bufferArrowMargin
        } else if (isNearLeft(rect)) {
            bufferArrowMargin
        } else {
            return rect.centerX().roundToInt() - getLocationOnScreen()[0]
        }
    }

    /**
     * Like computeArrowX but vertical, and the middle case adds the status bar height before
     * converting to local y. Example: centre y 800, status bar 48, popup top at 200 gives 648.
     */
    private fun computeArrowY(targetView: View): Int {
        val rect = RectF(
            targetView.getLocationOnScreen()[0].toFloat(),
            targetView.getLocationOnScreen()[1].toFloat(),
            targetView.getLocationOnScreen()[0].toFloat() + targetView.width,
            targetView.getLocationOnScreen()[1].toFloat() + targetView.height
        )
        return if (isNearBottom(rect)) {
            height - bufferArrowMargin
        } else if (isNearTop(rect)) {
            bufferArrowMargin
        } else {
            var y = rect.centerY()
            val resourceId =
                resources.getIdentifier("status_bar_height", "dimen", "android")
            val statusBarHeight = if (resourceId > 0) {
                resources.getDimensionPixelSize(resourceId)
            } else {
                0
            }
            y += statusBarHeight
            return (y - getLocationOnScreen()[1]).roundToInt()
        }
    }


    /**
     * Both terms are truncated separately. At density 2.625, dpToPx(20) is 52 and 10dp is 26, so
     * the margin is 26 px.
     */
    private val bufferArrowMargin: Int
        get() {
            var margin = dpToPx(20F)
            margin -= TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 10f,
                resources.displayMetrics
            ).toInt()
            return margin
        }

    /**
     * toInt truncates the scaled value toward zero.
     */
    private fun dpToPx(dp: Float): Int {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp,
                resources.displayMetrics
            ).toInt()
    }

    /**
     * Both vertical checks move their threshold up by the status bar height, unlike the horizontal
     * checks.
     */
    private fun isNearBottom(rect: RectF): Boolean = rect.centerY() > getLocationOnScreen()[1] + this.getHeight() - bufferArrowMargin - getStatusBarHeight()

    private fun isNearLeft(rect: RectF): Boolean = rect.centerX() < getLocationOnScreen()[0] + bufferArrowMargin

    private fun isNearRight(rect: RectF): Boolean = rect.centerX() > getLocationOnScreen()[0] + width - bufferArrowMargin

    private fun isNearTop(rect: RectF): Boolean = rect.centerY() < getLocationOnScreen()[1] + bufferArrowMargin - getStatusBarHeight()

    /**
     * Returns 0 when the platform has no status_bar_height dimension, since getIdentifier then
     * yields 0.
     */
    private fun getStatusBarHeight(): Int {
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
    }

    /**
     * With FILL style the stroke width does not change the drawn shapes.
     */
    private fun initPaint() {
        arrowPaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            strokeWidth = 4F
        }
    }

    /**
     * LEFT and RIGHT fix x 20dp from an edge and derive y; TOP and BOTTOM fix y 20dp from the top
     * or bottom and derive x. The panel is also inset 20dp, so for TOP and BOTTOM the diamond's
     * centre lies on the panel's edge and half of it sticks out.
     */
    private fun drawArrow(canvas: Canvas) {
        val x: Int
        val y: Int
        when (arrowDirection) {
            ArrowOrientation.LEFT -> {
                x = dpToPx(20F)
                y = if (targetView != null) {
                    // Smaller offset on screens with a diagonal of 7 inches or more
                    val metrics = Resources.getSystem().displayMetrics
                    val widthInches = metrics.widthPixels / metrics.xdpi
                    val heightInches = metrics.heightPixels / metrics.ydpi
                    val isLargeScreen = Math.sqrt(
                        Math.pow(widthInches.toDouble(), 2.0) + Math.pow(heightInches.toDouble(), 2.0)
                    ) >= 7
                    // These offsets are raw pixels, not dp.
                    computeArrowY(targetView!!) - if (isLargeScreen) 35 else 100
                } else {
                    getHeight() / 2
                }
            }
            ArrowOrientation.RIGHT -> {
                x = width - dpToPx(20F)
                y = if (targetView != null) {
                    computeArrowY(targetView!!) - 100
                } else {
                    height / 2
                }
            }
            ArrowOrientation.TOP -> {
                x = if (targetView != null) {
                    computeArrowX(targetView!!)
                } else {
                    width / 2
                }
                y = dpToPx(20F)
            }
            ArrowOrientation.BOTTOM -> {
                x = if (targetView != null) {
                    computeArrowX(targetView!!)
                } else {
                    getWidth() / 2
                }
                y = height - dpToPx(20F)
            }
            else -> {
                x = 0
                y = 0
            }
        }
        drawTriangle(
            canvas,
            arrowPaint,
            x,
            y,
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 20f,
                resources.displayMetrics
            ).toInt()
        )
    }

    /**
     * isRightSide is set when the target's left edge lies left of the display's horizontal middle.
     * Example: display width 1080, target x 300 gives true, so the panel spans 20dp to 350dp from
     * the left; otherwise it spans from width minus 350dp to width minus 20dp.
     */
    private fun drawHighlight(canvas: Canvas) {
        val target = targetView!!
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val size = Point()
        display.getSize(size)
        var isRightSide = false

        if (size.x / 2 > target.getLocationOnScreen()[0]) {
            isRightSide = true
        }

        if (isRightSide) {
            val constraintLayout = findViewById<ConstraintLayout>(R.id.showCaseMessageViewLayout)

            // The padding keeps the message content inside the panel's horizontal span drawn
            // below.
            constraintLayout.setPadding(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 26f, resources.displayMetrics
                ).toInt(),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 20f, resources.displayMetrics
                ).toInt(),
                getWidth() - TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 350f, resources.displayMetrics
                ).toInt(),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 36f, resources.displayMetrics
                ).toInt()
            )
        } else {
            val constraintLayout = findViewById<ConstraintLayout>(R.id.showCaseMessageViewLayout)

            constraintLayout.setPadding(
                getWidth() - TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 350f, resources.displayMetrics
                ).toInt(),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 20f, resources.displayMetrics
                ).toInt(),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 24f, resources.displayMetrics
                ).toInt(),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 36f, resources.displayMetrics
                ).toInt()
            )
        }

        val right = if (isRightSide) dpToPx(350F).toFloat() else width.toFloat() - dpToPx(20F)
        val left = if (isRightSide) dpToPx(20F).toFloat() else width.toFloat() - TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 350f, resources.displayMetrics
        )

        // The panel is inset 20dp at top and bottom; the 25 corner radius is in raw pixels.
        val rectF = RectF(left, dpToPx(20F).toFloat(), right, height.toFloat() - dpToPx(20F))
        canvas.drawRoundRect(rectF, 25F, 25F, arrowPaint)
    }

    /**
     * Sends a one-off announcement event only when accessibility is enabled, so nothing is built
     * otherwise.
     */
    private fun announceLiveEvent() {
        val announceText = resources.getString(R.string.ally_new_coaching_tip_launched)
        val accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        if (accessibilityManager.isEnabled) {
            val event = AccessibilityEvent.obtain()
            event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
            event.text.add(announceText)
            accessibilityManager.sendAccessibilityEvent(event)
        }
    }

    /**
     * The panel is painted before the arrow, so the arrow lies over it; child views are drawn
     * after onDraw, so the text stays on top of both.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawHighlight(canvas)
        if (showArrow) {
            drawArrow(canvas)
        }
    }

    /**
     * Adds a role description to the button's accessibility node so it is announced with the
     * button string.
     */
    class NextButtonDelegate(private val button: TextView) : AccessibilityDelegateCompat() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            info.roleDescription = (button.resources.getString(R.string.ally_coach_mark_button))
        }
    }
}

/**
 * Returns a fresh two-element array of screen x and y. The one-argument call inside resolves to
 * View's own member, not back to this extension.
 */
private fun View.getLocationOnScreen(): IntArray {
    val location = IntArray(2)
    getLocationOnScreen(location)
    return location
}
