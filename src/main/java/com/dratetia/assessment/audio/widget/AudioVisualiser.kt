/*
 * Draws a dashed gradient baseline and, while recordStarted is true, mirrored amplitude bars plus
 * time-label ticks taken from the parallel points and timeLines lists. Callers append samples
 * through addPoint, which triggers a redraw and a new measure pass; reset and stopRecording empty
 * both lists. onSizeChanged turns maxProgress and the view height into amplitudeScale, so
 * maxProgress needs to be set before the view is sized. Each draw walks the lists newest first,
 * moving left from fixed x positions.
 */
package com.dratetia.assessment.audio.widget

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.HorizontalScrollView

import androidx.core.content.ContextCompat

import com.dratetia.assessment.R
import com.dratetia.assessment.utils.DeviceUtils

/**
 * Draws a recording baseline and, while recording, amplitude waves with time labels.
 */
class AudioVisualiser @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle) {
    private var wavePaint = Paint()
    private val blurPaint = Paint()
    /**
     * Dashes of 10 px drawn and 5 px gap; its shader is rebuilt on every baseline draw to span the
     * current width.
     */
    private val dashPaint = Paint()
    private val linePaint = Paint()
    private val timeLineTextPaint = Paint()

    /**
     * Raw amplitude units per pixel of bar length, set in onSizeChanged.
     */
    private var amplitudeScale: Float = 0.0f
    private var waveHeight: Float = 0.0f
    private var contentWidth =  0.0F
    private var textBaseline: Float = 0.0f

    /**
     * Filled in step with timeLines by addPoint; holds raw amplitudes before scaling.
     */
    val points = ArrayList<Float>()
    val timeLines = ArrayList<String>()
    /**
     * Kept between onDraw calls and not cleared by reset, so a frame's first label is compared
     * with the last one drawn before.
     */
    private var lastTimeLine: String = ""

    private val noOfWaveForms: Int
        get() = (DeviceUtils.getMinScreenDimension(context) / (waveSpacing + 10)).toInt()

    /**
     * Amplitude value that maps to the full view height; read only in onSizeChanged.
     */
    var maxProgress = 0
    var recordStarted = false
    private var waveSpacing = 5.0F

    companion object {
        /**
         * Negative left cutoffs let items partly past the left edge still draw; as companion vars
         * they are shared by every instance.
         */
        private var waveMinX = -10
        private var timeLineMinX = -100
    }

    init {
        wavePaint.isAntiAlias = true
        wavePaint.style = Paint.Style.FILL
        wavePaint.style = Paint.Style.STROKE
        wavePaint.strokeCap = Paint.Cap.ROUND
        wavePaint.strokeWidth = 10f

        blurPaint.isAntiAlias = true
        blurPaint.style = Paint.Style.FILL
        blurPaint.color = ContextCompat.getColor(context, android.R.color.background_dark)
        blurPaint.style = Paint.Style.STROKE
        blurPaint.strokeCap = Paint.Cap.ROUND
        blurPaint.strokeWidth = 1f
        blurPaint.maskFilter = BlurMaskFilter(3f, BlurMaskFilter.Blur.OUTER)

        dashPaint.isAntiAlias = true
        dashPaint.isDither = true
        dashPaint.setARGB(0xff, 0x00, 0x00, 0x00)
        dashPaint.style = Paint.Style.STROKE
        dashPaint.pathEffect = DashPathEffect(floatArrayOf(10f, 5f), 10f)
        dashPaint.strokeWidth = 8f

        linePaint.isAntiAlias = true
        linePaint.color = ContextCompat.getColor(context, R.color.vertical_line)
        linePaint.strokeWidth = 5f

        timeLineTextPaint.isAntiAlias = true
        timeLineTextPaint.color = ContextCompat.getColor(context, R.color.timeline_text)
        // 14 sp converted to pixels and truncated to a whole number, e.g. 36.75 becomes 36.
        timeLineTextPaint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, resources.displayMetrics).toInt().toFloat()
        timeLineTextPaint.textScaleX = 1.0f

        // refresh text height pixel
        val fontMetrics = timeLineTextPaint.fontMetrics
        val textHeight = (Math.ceil((fontMetrics.descent - fontMetrics.ascent).toDouble()).toInt())
        // Ascent is negative, so this comes to about -ascent, putting the label's top near y = 0
        // when drawn at this baseline.
        textBaseline = textHeight - fontMetrics.descent
    }

    private fun getLineWidth() = linePaint.strokeWidth

    private fun drawBaseline(canvas: Canvas?) {
        // While recording, the line starts 10 px right of centre at the bars' centre y; idle, it
        // spans the full width at waveHeight/2.
        if (recordStarted) {
            dashPaint.shader = LinearGradient(10f + width/2f, 55f + waveHeight/2, width.toFloat(), 55f + waveHeight/2,
                    intArrayOf(ContextCompat.getColor(context, R.color.record_wave_start), ContextCompat.getColor(context, R.color.record_wave_end), ContextCompat.getColor(context, R.color.record_line_end)), null, Shader.TileMode.CLAMP)
            canvas?.drawLine(10f + width/2f, 55f + waveHeight/2, width.toFloat(), 55f + waveHeight/2, dashPaint)
        } else {
            dashPaint.shader = LinearGradient(0f, waveHeight/2, width.toFloat(), waveHeight/2,
                    intArrayOf(ContextCompat.getColor(context, R.color.record_wave_start), ContextCompat.getColor(context, R.color.record_wave_end), ContextCompat.getColor(context, R.color.record_line_end)), null, Shader.TileMode.CLAMP)
            canvas?.drawLine(0f, waveHeight/2, width.toFloat(), waveHeight/2, dashPaint)
        }
    }

    private fun drawWaves(canvas: Canvas?) {
        var waveX = 0.0f
        var timeLineX = width.toFloat()

        drawBaseline(canvas)
        // Labels run newest first from the right edge, 30 px apart, including skipped ones; a tick
        // from y 15 to 55 is drawn only when the label differs from the last drawn, so a run shows
        // once.
        for (index in timeLines.size - 1 downTo 0) {
            val timeLine = timeLines[index]
            if (timeLineX > timeLineMinX && lastTimeLine != timeLine) {
                canvas?.drawLine(timeLineX, 15f, timeLineX, 55f, linePaint)
                canvas?.drawText(timeLine, timeLineX + getLineWidth(), textBaseline, timeLineTextPaint)
                lastTimeLine = timeLine
            }

            timeLineX -= 30
        }

        // Bars start 15 px left of centre and step 15 px left; e.g. width 1080 gives x = 525, 510,
        // 495.
        waveX = width/2f
        waveX -= 15f
        for (index in points.size - 1 downTo 0) {
            // Depends on onSizeChanged having set a non-zero amplitudeScale; with maxProgress 0
            // the division gives an infinite or NaN length.
            val amplitude = points[index] / amplitudeScale
            if (waveX > waveMinX) {
                // Two strokes of amplitude/2, up and down from the centre y, shaded from end
                // colour to start colour; e.g. a 110 px amplitude gives 55 px each way.
                wavePaint.shader = LinearGradient(waveX, 55f + waveHeight/2, waveX, 55f + (waveHeight - amplitude)/2,
                        ContextCompat.getColor(context, R.color.record_wave_end), ContextCompat.getColor(context, R.color.record_wave_start), Shader.TileMode.CLAMP)
                canvas?.drawLine(waveX, 55f + waveHeight/2, waveX, 55f + (waveHeight - amplitude)/2, wavePaint)

                wavePaint.shader = LinearGradient(waveX, 55f + waveHeight/2, waveX, 55f + (waveHeight + amplitude)/2,
                        ContextCompat.getColor(context,  R.color.record_wave_end), ContextCompat.getColor(context, R.color.record_wave_start), Shader.TileMode.CLAMP)
                canvas?.drawLine(waveX, 55f + waveHeight/2, waveX, 55f + (waveHeight + amplitude)/2, wavePaint)
            }
            waveX -= 15f
        }
    }

    /**
     * Appends 27 labels, eleven "00:00", eleven "00:01" and five "00:02", with no matching points;
     * drawn, they collapse to at most three ticks.
     */
    fun addDummyTimeLines() {
        timeLines.add("00:00")
        timeLines.add("00:00")
        timeLines.add("00:00")
        timeLines.add("00:00")
        timeLines.add("00:00")
        timeLines.add("00:00")
        timeLines.add("00:00")
        timeLines.add("00:00")
        timeLines.add("00:00")
        timeLines.add("00:00")
        timeLines.add("00:00")
        timeLines.add("00:01")
        timeLines.add("00:01")
        timeLines.add("00:01")
        timeLines.add("00:01")
        timeLines.add("00:01")
        timeLines.add("00:01")
        timeLines.add("00:01")
        timeLines.add("00:01")
        timeLines.add("00:01")
        timeLines.add("00:01")
        timeLines.add("00:01")
        timeLines.add("00:02")
        timeLines.add("00:02")
        timeLines.add("00:02")
        timeLines.add("00:02")
        timeLines.add("00:02")
    }

    /**
     * Does not set recordStarted, so bars appear only after the caller sets it; requestLayout also
     * re-runs onMeasure.
     */
    fun addPoint(amplitude: Int, timeLine: String) {
        points.add(amplitude.toFloat())
        timeLines.add(timeLine)
        invalidate()
        requestLayout()
    }

    /**
     * Clears the flag first so the redraw queued by reset shows the idle baseline.
     */
    fun stopRecording() {
        this.recordStarted = false
        reset()
    }

    fun reset() {
        points.clear()
        timeLines.clear()
        invalidate()
        requestLayout()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // drawWaves draws the baseline itself, so both branches draw it exactly once.
        if (!recordStarted) {
            drawBaseline(canvas)
        } else {
            drawWaves(canvas)
        }
    }

    /**
     * With no contentWidth set, the width in UNSPECIFIED mode falls back to the previous measured
     * width, or to the offered width when there is none yet.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width = getMeasuredWidth()
        var height = getMeasuredHeight()

        // Local copy shadows the field and is raised to the previous measured width; e.g. field 0
        // and prior width 1080 give 1080.
        var contentWidth = this.contentWidth
        if (contentWidth < width) {
            contentWidth = width.toFloat()
        }

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthAllowed = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightAllowed = MeasureSpec.getSize(heightMeasureSpec)

        when (widthMode) {
            MeasureSpec.AT_MOST ->
                // Child can be as large as it wants up to width.
                width = if (contentWidth > 0) Math.min(contentWidth.toInt(), widthAllowed) else widthAllowed
            MeasureSpec.UNSPECIFIED ->
                // Use the width as is
                width = if (contentWidth > 0) contentWidth.toInt() else widthAllowed
            MeasureSpec.EXACTLY ->
                // Restrict child to width
                width = widthAllowed
        }

        when (heightMode) {
            MeasureSpec.EXACTLY ->
                // Restrict child to height
                height = heightAllowed
            // Keeps the previous height capped at the offer; on the first pass, with height 0,
            // takes the full offer.
            MeasureSpec.AT_MOST ->
                // Child can be as large as it wants up to height.
                height = if (height > 0) Math.min(height, heightAllowed) else heightAllowed
            MeasureSpec.UNSPECIFIED -> height = heightMeasureSpec
        }

        setMeasuredDimension(width, height)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Float division by the new height; e.g. maxProgress 32767 and height 220 give about 148.9
        // units per px and waveHeight 200.
        amplitudeScale = maxProgress.toFloat()/ this.height
        waveHeight = (this.height - 20).toFloat()
    }

    fun setHorizontalScroller(horizontalScroller: HorizontalScrollView) {

    }
}
