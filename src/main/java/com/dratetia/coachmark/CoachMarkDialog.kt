package com.dratetia.coachmark

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.dratetia.coachmark.model.ArrowOrientation
import com.dratetia.coachmark.model.CoachMark
import com.dratetia.coachmark.model.CoachMarkAction
import com.dratetia.coachmark.model.OverlayShape
import com.dratetia.coachmark.popup.CoachMarkPopup
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt

/*
 * The dialog for displaying CoachMark user interaction
 */
class CoachMarkDialog(builder: Builder) {

    private val context: Context = builder.context
    private var title: String? = null
    private var subtitle: String? = null
    private var actionText: String? = null
    private var targetView: View? = null

    private var cachedValue1: Int? = null
    private var cachedValue2: Int? = null
    private var cachedValue3: Int? = null
    private var cachedValue4: Int? = null
    private var cachedValue5: Int? = null

    private var circleX: Int = 0
    private var circleY: Int = 0

    private var overlayLayout: RelativeLayout? = null
    private var sequence: CoachMark? = null

    // shape of the target view, default is rectangle
    private var shape: OverlayShape = OverlayShape.RECTANGLE
    // theme: 1 - Default, 2 - Sepia, 3 - Dark
    private var theme: Int = 1
    // whether clicking the overlay dismisses the dialog
    private var overlayClickable: Boolean = true
    // whether clicking the target view image dismisses the dialog
    private var imageClickable: Boolean = true

    // keeps track of the current coach mark step
    private var currentIndex: Int = builder.startIndex

    // callback for action events
    private var callback: ((Int, CoachMarkAction) -> Unit)? = builder.callback
    // Arrow location
    private var arrowPosition: ArrowOrientation = ArrowOrientation.DEFAULT

    // start index for the coach mark sequence
    private val startIndex: Int = builder.startIndex

    init {
        // set the sequence, and load the first step
        setSequence(builder.sequence)
        setupOverlay()
    }

    /**
     * Sets sequence and loads given step
     */
    private fun setSequence(newSequence: CoachMark?) {
        newSequence?.let { mark ->
            if (sequence != mark) {
                sequence = mark
                loadStep(currentIndex)
            }
        }
    }

    /**
     * Loads the given step in the coach mark sequence
     *
     * @param index step index we want to load
     */
    private fun loadStep(index: Int) {
        val mark = sequence ?: return
        val info = mark.coachMarkInfoList[index]

        title = info.title
        subtitle = info.description
        targetView = info.targetView

        val action = if (index == mark.coachMarkInfoList.size - 1) {
            context.resources.getString(R.string.coach_mark_action_got_it)
        } else context.resources.getString(R.string.coach_mark_action_next)
        actionText = action

        // These self-assignments leave the cached values unchanged between steps.
        cachedValue1 = cachedValue1
        cachedValue2 = cachedValue2
        cachedValue3 = cachedValue3
        cachedValue4 = cachedValue4
        cachedValue5 = cachedValue5

        shape = info.overlayShape
        arrowPosition = mark.arrowOrientation
        theme = mark.theme
    }

    /**
     * Returns true when last step is reached
     *
     * @return true if last step reached
     */
    private fun lastStep(): Boolean {
        return currentIndex == sequence!!.coachMarkInfoList.size - 1
    }

    /**
     * Checks if overlay is created, setups handlers, and then calls [showHighlight] and
     * [showTooltip] to display at appropriate locations
     */
    private fun setupOverlay() {
        // if overlay layout is not set up yet, create and set size, and set the background
        if(overlayLayout == null) {
            val layout = RelativeLayout(context)
            layout.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT)
            layout.setBackgroundColor(ContextCompat.getColor(layout.context, R.color.coach_mark_transparent_grey))
            overlayLayout = layout
        }

        // only add the overlay to the content parent at the starting step; later steps reuse it
        if(currentIndex == startIndex)
            findContentParent(context).addView(overlayLayout)

        overlayLayout?.setOnClickListener {
            if(overlayClickable) {
                val action = if(lastStep()) CoachMarkAction.COACH_MARK_GOT_IT else CoachMarkAction.COACH_MARK_SKIPPED
                callback?.invoke(currentIndex, action)
                dismiss()
            }
        }

        // The delay lets the overlay and the target view be laid out first, because captureTarget
        // and the offset helpers read view sizes and screen locations.
        overlayLayout?.postDelayed({
            if(targetView != null) {
                showHighlight()
                showTooltip()
            }
        }, 300)
    }

    /**
     * Creates a bitmap based on target view shape
     *
     * @param view target view
     * @return the created bitmap of the target view
     */
    private fun captureTarget(view: View): Bitmap? {
        // A view that has not been laid out has no pixels to copy, and a zero-sized bitmap cannot
        // be created.
        if(view.width == 0 || view.height == 0)
            return null

        val contentParent = findContentParent(context)
        // The highlight is cut from the drawing cache of the first child of the content parent, so
        // offsets are measured against the overlay, which is added to the same parent.
        val contentView = contentParent.getChildAt(0)
        contentView.buildDrawingCache()
        // The circle is a square of the larger inner side plus 8 px, centred on the
        // content and shifted up-left by 4 px so the ring clears the view edges. Example: a 100x60
        // content area gives width 108, height 68, size 108, circleX = left - 4 and circleY = top - 20 - 4.
        val bitmap = if (shape == OverlayShape.CIRCLE) {
            val width = view.width - view.paddingStart - view.paddingEnd + 8
            val height = view.height - view.paddingTop - view.paddingBottom + 8
            val size = max(width, height)
            val left = getOffsetX() + view.paddingStart
            val top = getOffsetY() + view.paddingTop

            circleX = left - ((size) - width) / 2 - 4
            circleY = top - ((size) - height) / 2 - 4

            // circle crop area does not fit inside the captured screen
            if(circleX < 0 || circleY < 0 ||
                    circleX + size > contentView.drawingCache.width ||
                    circleY + size > contentView.drawingCache.height) {
                // crop with view size
                circleX = getOffsetX()
                circleY = getOffsetY()

                if(circleX < 0 || circleY < 0 || circleX + view.width > contentView.drawingCache.width
                        || circleY + view.height > contentView.drawingCache.height) {
                    return null
                }

                Bitmap.createBitmap(contentView.drawingCache, circleX, circleY, view.width, view.height)
            } else {
                Bitmap.createBitmap(contentView.drawingCache, circleX, circleY, size, size)
            }
        } else {
            val x = getOffsetX()
            val y = getOffsetY()
            // These bounds keep createBitmap inside the drawing cache; a target partly off screen
            // gets no highlight rather than an exception.
            if(x < 0 || y < 0 || x + view.width > contentView.drawingCache.width
                    || y + view.height > contentView.drawingCache.height) {
                return null
            }

            Bitmap.createBitmap(contentView.drawingCache, getOffsetX(), getOffsetY(),
                    view.width, view.height)
        }
        contentView.isDrawingCacheEnabled = true
        contentView.destroyDrawingCache()
        return bitmap
    }

    /**
     * Builds the tooltip popup and positions it relative to the target view
     */
    private fun showTooltip() {
        val tv = targetView ?: return
        val parent = overlayLayout ?: return

        val width = RelativeLayout.LayoutParams.MATCH_PARENT
        val height = RelativeLayout.LayoutParams.WRAP_CONTENT
        val params = RelativeLayout.LayoutParams(width, height)

        // if the target view top is above half the screen height, set mark to TOP, otherwise to BOTTOM
        if(arrowPosition == ArrowOrientation.DEFAULT)
            // Comparison is in screen pixels: a target whose top lies above half of adjustedHeight
            // gets the tooltip below it (TOP arrow), otherwise above it (BOTTOM arrow).
            arrowPosition = if((adjustedHeight() / 2) > screenLocY(tv)) ArrowOrientation.TOP else ArrowOrientation.BOTTOM

        val largeDevice = isLargeScreen()
        val displayWidth = displaySize().x
        // True only when half the display width equals the view's screen x plus its pivot x, which
        // for the default pivot is the view centre; such targets get symmetric margins of one
        // eighth of the width on large screens.
        val equalWidth = displayWidth/2 == screenLocX(tv) + tv.pivotX.roundToInt()
        when(arrowPosition) {
            ArrowOrientation.LEFT -> {
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                val leftMargin = getOffsetX() + tv.width
                val topMargin = getOffsetY() - tv.height
                var rightMargin = 0
                if(largeDevice)
                    rightMargin = displayWidth - screenLocX(parent) - (getOffsetX() + tv.width)
                // This subtracts the clamped value from itself, so the right margin becomes zero
                // while it stays within 420 dp and only the excess over 420 dp is kept.
                rightMargin -= clampToDpWidth(rightMargin)

                params.setMargins(leftMargin, topMargin, rightMargin, 0)
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            }
            ArrowOrientation.RIGHT -> {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                var leftMargin = 0
                if(largeDevice)
                    // Same pattern: the left margin keeps only what exceeds 420 dp of the target's
                    // x offset.
                    leftMargin = getOffsetX() - clampToDpWidth(getOffsetX())
                val topMargin = getOffsetY() - tv.height
                val rightMargin = displayWidth - screenLocX(parent) - getOffsetX()

                params.setMargins(leftMargin, topMargin, rightMargin, 0)
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            }
            ArrowOrientation.TOP -> {
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                if((displayWidth / 2) > screenLocX(tv)) {
                    if(equalWidth) { // target view is centred horizontally on screen
                        val leftMargin = if(largeDevice) displayWidth / 8 else 0
                        val rightMargin = if(largeDevice) displayWidth / 8 else 0
                        params.setMargins(leftMargin, getOffsetY() + tv.height,  rightMargin, 0)
                    } else {
                        val leftMargin = if(largeDevice) getOffsetX() - 30 else 0
                        val rightMargin = if (largeDevice) tv.width else 0
                        params.setMargins(leftMargin, getOffsetY() + tv.height, rightMargin, 0)
                    }
                } else {
                    if(equalWidth) { // target view is centred horizontally on screen
                        val leftMargin = if(largeDevice) displayWidth / 8 else 0
                        val rightMargin = if(largeDevice) displayWidth / 8 else 0
                        params.setMargins(leftMargin, getOffsetY() + tv.height, rightMargin, 0)
                    } else {
                        val topMargin = getOffsetY()
                        val rightMargin = if(largeDevice) displayWidth - screenLocX(parent) - (getOffsetX() + 30) - tv.width else 0
                        params.setMargins(if(largeDevice) tv.width else 0, tv.height + topMargin, rightMargin,  0)
                    }
                }
            }
            ArrowOrientation.BOTTOM -> {
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                if((displayWidth / 2) > screenLocX(tv)) {
                    if(equalWidth) { // target view is centred horizontally on screen
                        val leftMargin = if(largeDevice) displayWidth / 8 else 0
                        val rightMargin = if(largeDevice) displayWidth / 8 else 0
                        val bottomMargin = adjustedHeight() - screenLocY(parent) - getOffsetY()
                        params.setMargins(leftMargin, 0, rightMargin, bottomMargin)
                    } else {
                        val leftMargin = if(largeDevice) getOffsetX() - 30 else 0
                        val rightMargin = if(largeDevice) tv.width else 0
                        val bottomMargin = adjustedHeight() - screenLocY(parent) - getOffsetY()
                        params.setMargins(leftMargin, 0, rightMargin, bottomMargin)
                    }
                } else {
                    if(equalWidth) { // target view is centred horizontally on screen
                        val leftMargin = if(largeDevice) displayWidth / 8 else 0
                        val rightMargin = if(largeDevice) displayWidth / 8 else 0
                        params.setMargins(leftMargin, getOffsetY() + tv.height, rightMargin, 0)
                    } else {
                        val leftMargin = if(largeDevice) tv.width else 0
                        val rightMargin = if(largeDevice) displayWidth - screenLocX(parent) - (this.getOffsetX() + 30) - tv.width else 0
                        val bottomMargin = adjustedHeight() - screenLocY(parent) - getOffsetY()
                        params.setMargins(leftMargin, 0, rightMargin, bottomMargin)
                    }
                }
            }
            else -> {}
        }

        // see if this spot lands on the view
        if (isVisibleOn(tv, parent)) {
            val tooltip = buildTooltip()
            // spawn popup dialog
            val animation = createZoomAnimation()
            overlayLayout?.let {
                startAnimation(tooltip, animation)
                it.addView(tooltip, params)
            }

            // The delayed focus gives accessibility services time to announce the popup after its
            // zoom animation.
            if(tooltip.visibility == View.VISIBLE) {
                tooltip.postDelayed({
                    tooltip.requestFocus()
                    tooltip.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                }, 2000)
            }
        } else {
            dismiss()
        }
    }

    /**
     * Highlights the view the steps are showing for, stands out from the overlay.
     */
    private fun showHighlight() {
        val tv = targetView ?: return
        // The visibility check is against the view's own parent here, not the overlay as in
        // showTooltip.
        val parent = (tv.parent ?: return) as ViewGroup
        if (!isVisibleOn(tv, parent))
            return

        val bitmap = captureTarget(tv) ?: return

        val width = RelativeLayout.LayoutParams.WRAP_CONTENT
        val height = RelativeLayout.LayoutParams.WRAP_CONTENT
        val params = RelativeLayout.LayoutParams(width, height)
        val image = ImageView(context)

        when(this.shape) {
            OverlayShape.RECTANGLE -> {
                image.setImageBitmap(bitmap)
                image.setBackgroundColor(Color.WHITE)
                image.setPadding(8, 8, 8, 8)
                // The 4 px shift matches the 8 px padding on each side, so the bitmap lands
                // exactly over the target inside a 4 px white frame; the next branch uses the same
                // geometry.
                params.setMargins(getOffsetX() - 4, getOffsetY() - 4, 0, 0)
            }
            OverlayShape.ROUNDED_RECTANGLE -> {
                image.setImageBitmap(bitmap)
                image.background = context.getDrawable(R.drawable.bg_coach_mark_rounded_corner)
                image.setPadding(8, 8, 8, 8)
                params.setMargins(getOffsetX() - 4, getOffsetY() - 4, 0, 0)
            }
            OverlayShape.CIRCLE -> {
                image.setImageBitmap(makeCircular(bitmap))
                // circleX and circleY were set by captureTarget for this same bitmap, so it must
                // run before this placement.
                params.setMargins(circleX, circleY, 0, 0)
            }
            else -> {}
        }

        image.setOnClickListener {
            if(imageClickable) {
                val action = if(lastStep()) CoachMarkAction.COACH_MARK_GOT_IT else CoachMarkAction.COACH_MARK_SKIPPED
                callback?.invoke(currentIndex, action)
                dismiss()
            }
        }

        overlayLayout?.addView(image, params)
    }

    /**
     * Set theme and display it to dialog.
     *
     * @param popup instance of [CoachMarkPopup]
     * @param theme to be applied(1 - Default/2 - Sepia/ 3 - Dark)
     */
    private fun applyTheme(popup: CoachMarkPopup, theme: Int) {
        // Any value other than 2 or 3 falls back to the default theme.
        when (theme) {
            2 -> {
                popup.titleColor = R.color.coach_mark_title_color_sepia_theme
                popup.descriptionColor = R.color.coach_mark_description_color_sepia_theme
                popup.actionTextColor = R.color.coach_mark_next_action_color_sepia_theme
                popup.backgroundViewColor = R.color.coach_mark_background_color_sepia_theme
                popup.actionClose = R.drawable.ic_coach_mark_close_sepia_theme
                popup.actionNext = R.drawable.next_background_sepia_theme
            }
            3 -> {
                popup.titleColor = R.color.coach_mark_title_color_dark_theme
                popup.descriptionColor = R.color.coach_mark_description_color_dark_theme
                popup.actionTextColor = R.color.coach_mark_next_action_color_dark_theme
                popup.backgroundViewColor = R.color.coach_mark_background_color_dark_theme
                popup.actionClose = R.drawable.ic_coach_mark_close_dark_theme
                popup.actionNext = R.drawable.next_background_dark_theme
            }
            else -> {
                popup.titleColor = R.color.coach_mark_title_color_default_theme
                popup.descriptionColor = R.color.coach_mark_description_color_default_theme
                popup.actionTextColor = R.color.coach_mark_next_action_color_default_theme
                popup.backgroundViewColor = R.color.coach_mark_background_color_default_theme
                popup.actionClose = R.drawable.ic_coach_mark_close_default_theme
                popup.actionNext = R.drawable.next_background_default_theme
            }
        }
    }

    /**
     * Make bitmap circular for circle shape
     *
     * @param bitmap input bitmap
     * @return circular bitmap
     */
    private fun makeCircular(bitmap: Bitmap): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        // The circle diameter is the smaller side, so a non-square fallback crop is trimmed to the
        // largest centred circle.
        val size = min(width, height)

        val circularBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(circularBitmap)
        val paint = Paint()
        paint.flags = Paint.ANTI_ALIAS_FLAG
        paint.color = Color.WHITE
        paint.style = Paint.Style.FILL
        canvas.drawCircle((width / 2).toFloat(), (height / 2).toFloat(), size / 2.toFloat(), paint)
        val bitmapPaint = Paint()
        // SRC_ATOP draws the capture only where the white circle already is, leaving the corners
        // transparent.
        bitmapPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
        canvas.drawBitmap(bitmap, 0f, 0f, bitmapPaint)
        // The input bitmap is recycled here, so callers must not use it after this call.
        bitmap.recycle()

        return circularBitmap
    }

    /**
     * Builds the Coach Mark Tooltip popup with all data, and sets OnClickListeners for
     * the close and next
     *
     * @return the popup
     */
    private fun buildTooltip(): CoachMarkPopup {
        val targetView = this.targetView!!

        // Prepare the coach mark popup data
        val popup = CoachMarkPopup(context)
        popup.title = this.title
        popup.subtitle = this.subtitle
        popup.actionText = this.actionText
        popup.targetView = targetView
        // display Theme
        applyTheme(popup, theme)

        popup.arrowDirection = arrowPosition

        popup.setOnCloseClick {
            // cancel button
            val action = if(lastStep()) CoachMarkAction.COACH_MARK_GOT_IT else CoachMarkAction.COACH_MARK_SKIPPED
            callback?.invoke(currentIndex, action)
            dismiss()
        }

        popup.setOnNextClick {
            val action = if (lastStep()) CoachMarkAction.COACH_MARK_GOT_IT else CoachMarkAction.COACH_MARK_NEXT
            callback?.invoke(currentIndex, action)
            // The callback receives the index of the step being left, before the increment.
            currentIndex++
            // if there is another step, then show the next coach mark, otherwise dismiss
            if (currentIndex < sequence!!.coachMarkInfoList.size) {
                loadStep(currentIndex)
                // All views of the old step are removed before setupOverlay adds the new highlight
                // and tooltip; the overlay stays attached because currentIndex now differs from
                // startIndex.
                overlayLayout?.removeAllViews()
                // Resets the arrow, since showTooltip overwrote DEFAULT with the computed side for
                // the previous target.
                arrowPosition = sequence!!.arrowOrientation
                setupOverlay()
            } else {
                dismiss()
            }
        }

        return popup
    }

    /**
     * Clamps the given width to at most 420dp, in pixels.
     * @param width of popup
     */
    private fun clampToDpWidth(width: Int): Int {
        var calculatedWidth = width
        val DP_WIDTH = 420.0f
        // 420 dp converted to pixels with the system density; at 480 dpi that is 420 * 3 = 1260
        // px.
        if (width > (DP_WIDTH * (Resources.getSystem().displayMetrics.densityDpi / 160.0f)).roundToInt())
            calculatedWidth =
                (DP_WIDTH * (Resources.getSystem().displayMetrics.densityDpi / 160.0f)).roundToInt()

        return calculatedWidth
    }

    /**
     * Returns zoom animation with offset
     */
    private fun createZoomAnimation(startOffset: Int = 0, duration: Int = 100): Animation {
        val animation = ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        animation.fillAfter = true
        animation.startOffset = startOffset.toLong()
        animation.duration = duration.toLong()
        return animation
    }

    /**
     * Returns the top level content parent
     */
    private fun findContentParent(context: Context): ViewGroup {
        val mainView = (context as Activity).findViewById<ViewGroup>(android.R.id.content)
        // Goes two levels above android.R.id.content so the overlay covers the whole window
        // content area; this cast requires an Activity context and throws for any other Context.
        return mainView.parent.parent as ViewGroup
    }

    /**
     * Returns the size of the default display
     */
    private fun displaySize(): Point {
        val wm = context.getSystemService(Activity.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay

        val point = Point()
        display.getSize(point)
        return point
    }

    /**
     * Returns the display height plus a third of the soft navigation bar height;
     * on emulators the display height minus 10
     */
    private fun adjustedHeight(): Int {
        val displaySize = displaySize()
        // Devices whose name contains "generic" use the display height minus 10 px instead of the
        // navigation bar correction.
        if (Build.DEVICE.contains("generic")) {
            return displaySize.y - 10
        }
        val windowManager =
            context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val displayMetrics = DisplayMetrics()

        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val usableHeight = displayMetrics.heightPixels
        windowManager.defaultDisplay.getRealMetrics(displayMetrics)
        val heightWithSoftBar: Int = displayMetrics.heightPixels
        // The difference between real and usable display height is the soft navigation bar; a
        // third of it is added. Example: 2340 real and 2220 usable give 120, so 40 px is added.
        val bottomOffset = if (heightWithSoftBar > usableHeight) heightWithSoftBar - usableHeight else 0
        return displaySize.y + (bottomOffset) / 3
    }

    /**
     * Returns true when the screen diagonal is at least 7 inches
     */
    private fun isLargeScreen(): Boolean {
        val metrics = Resources.getSystem().displayMetrics
        // Dividing pixels by dots per inch gives inches per side; 7 inches or more of diagonal
        // counts as a large screen.
        val width: Float = metrics.widthPixels / metrics.xdpi
        val height: Float = metrics.heightPixels / metrics.ydpi
        val diagonalInInches = sqrt(width.toDouble().pow(2.0) + height.toDouble().pow(2.0))
        return diagonalInInches >= 7
    }

    /**
     * Returns the on screen [View] x location
     */
    private fun screenLocX(v: View): Int {
        val location = IntArray(2)
        v.getLocationOnScreen(location)
        return location[0]
    }

    /**
     * Returns the on screen [View] y location
     */
    private fun screenLocY(v: View): Int {
        val location = IntArray(2)
        v.getLocationOnScreen(location)
        return location[1]
    }

    /**
     * Returns if the target [View] is on top the container [View]
     */
    private fun isVisibleOn(target: View, container: View): Boolean {
        val xDiff = screenLocX(target) - screenLocX(container)
        val yDiff = screenLocY(target) - screenLocY(container)
        val leftBoundary = 0
        val belowTopBoundary = 0
        // Requires the target to be at or below-right of the container's origin but not exactly at
        // it, so a target sharing the container's top-left corner counts as not visible.
        return xDiff >= leftBoundary && yDiff >= belowTopBoundary && (xDiff != 0 || yDiff != 0)
    }

    /**
     * Returns the x offset of the target view vs the overlay
     */
    private fun getOffsetX(): Int {
        val l = overlayLayout ?: return 0
        val v = targetView ?: return 0
        return screenLocX(v) - screenLocX(l)
    }

    /**
     * Returns the y offset of the target view vs the overlay
     */
    private fun getOffsetY(): Int {
        val l = overlayLayout ?: return 0
        val v = targetView ?: return 0
        return screenLocY(v) - screenLocY(l)
    }

    /**
     * Starts the given [Animation] on the given [View]
     *
     * @param v         view to start the animation
     * @param animation the animations to start
     * @return the same view on which the animation has started.
     */
    private fun startAnimation(v: View, animation: Animation): View {
        v.startAnimation(animation)
        return v
    }

    /**
     * Builder class for creating the dialog
     *
     * @constructor takes the context
     */
    class Builder(val context: Context) {

        var sequence: CoachMark? = null
        var callback: ((step: Int, action: CoachMarkAction) -> Unit)? = null
        var startIndex: Int = 0

        /**
         * Builds the dialog
         */
        fun build(): CoachMarkDialog {
            return CoachMarkDialog(this)
        }
    }

    companion object {

        /**
         * Helper method for creating and showing the dialog. build is always called and
         * returned.
         */
        fun showInActivity(activity: Activity, block: Builder.() -> Unit): CoachMarkDialog {
            val builder = CoachMarkDialog.Builder(activity)
            block.invoke(builder)
            return builder.build()
        }

        /**
         * Helper method for creating and showing the dialog. build is always called and
         * returned.
         */
        fun showInContext(context: Context, block: Builder.() -> Unit): CoachMarkDialog {
            val builder = CoachMarkDialog.Builder(context)
            block.invoke(builder)
            return builder.build()
        }

    }

    /**
     * Dismisses the dialog
     */
    fun dismiss() {
        // Setting the overlay to null makes later offset calls return 0 and lets a new
        // setupOverlay build a fresh layout.
        findContentParent(context).removeView(overlayLayout)
        overlayLayout = null

        val manager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        // With accessibility on, focus returns to the target after the overlay is gone so the
        // screen reader resumes there.
        if(manager.isEnabled) {
            targetView?.postDelayed({
                targetView?.isFocusable = true
                targetView?.isFocusableInTouchMode = true
                targetView?.requestFocus()
            }, 300)
        }
    }
}
