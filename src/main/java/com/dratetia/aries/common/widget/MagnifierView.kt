/*
 * Draws a round magnifying lens over a bitmap. setBitmap records a point, wraps the bitmap in a
 * clamped shader and scales it 1.6x about that point. onDraw then paints a black ring, a white
 * disc and the magnified image just below the point. Paints and the matrix are built once in the
 * constructor and reused by every setBitmap call.
 */
package com.dratetia.aries.common.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat

class MagnifierView : View {
    private var centerX = 0F
    private var centerY = 0F
    private lateinit var shaderPaint : Paint
    private lateinit var shaderMatrix : Matrix
    private lateinit var shaderBgWhite: Paint
    private lateinit var shaderBgBlack: Paint

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initPaints(context)
    }

    companion object {
        private val RADIUS = 115
        private val ZOOM = 1.6F
        /**
         * Derived once from RADIUS: 115 + 175 = 290.
         */
        private var MEASURE_OFFSET = RADIUS + 175
        public fun getRadius(): Int { return RADIUS }
    }

    fun setBitmap(bitmap: Bitmap, x: Float, y: Float) {
        // A bitmap 100 px tall or less is ignored, which leaves the previous image and point on
        // screen.
        if (bitmap.height <= 100) return
        centerX = x
        centerY = y
        shaderPaint.setShader(
                BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP))
        shaderMatrix.reset()
        // Scaling about (x, y) keeps that point fixed while its surroundings grow, so a pixel 10
        // px right of x is shown 16 px right of it.
        shaderMatrix.postScale(ZOOM, ZOOM, x, y)
        shaderPaint.getShader().setLocalMatrix(shaderMatrix)
        invalidate()
    }

    fun initPaints(context: Context) {
        shaderPaint = Paint()
        shaderPaint.setAntiAlias(true)
        shaderPaint.setColor(ContextCompat.getColor(context, android.R.color.black))
        shaderBgWhite = Paint()
        shaderBgWhite.setAntiAlias(true)
        shaderBgWhite.setColor(ContextCompat.getColor(context, android.R.color.white))
        shaderBgBlack = Paint()
        shaderBgBlack.setAntiAlias(true)
        shaderBgBlack.setColor(ContextCompat.getColor(context, android.R.color.black))
        shaderMatrix = Matrix()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A zero on either axis counts as no point set yet, so nothing is drawn before the first
        // accepted setBitmap.
        if (centerX != 0F && centerY != 0F) {
            // black ring, white backing, then the magnified bitmap on top
            canvas.drawCircle(centerX, (centerY + (RADIUS / 2)), (RADIUS + 2).toFloat(), shaderBgBlack)
            canvas.drawCircle(centerX, (centerY + (RADIUS / 2)), RADIUS.toFloat(), shaderBgWhite)
            canvas.drawCircle(centerX, (centerY + (RADIUS / 2)), RADIUS.toFloat(), shaderPaint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The 290 px offset is added directly to the packed height spec before the default
        // measurement runs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec  + MEASURE_OFFSET)
    }
}
