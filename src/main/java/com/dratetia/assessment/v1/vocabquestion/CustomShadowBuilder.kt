/*
 * Builds the drag shadow for a vocabulary term. At construction it renders a bitmap of fixed dp
 * size from an inflated layout that holds the term's text, then wraps that bitmap in a drawable.
 * During a drag the system first calls onProvideShadowMetrics, which sets the drawable's bounds
 * and reports the shadow size and touch point. It then calls onDrawShadow, which paints that
 * drawable.
 */
package com.dratetia.assessment.v1.vocabquestion

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.dratetia.assessment.AssessmentSdk
import com.dratetia.assessment.R

class CustomShadowBuilder constructor(v: View, private val viewWidth: Int, private val viewHeight: Int, y: Int, x: Int, text: String?) : View.DragShadowBuilder(v) {
    private var shadowBitmap: Bitmap?
    private var shadowDrawable: Drawable? = null
    private val density: Float
    private val shadowWidth: Int
    private val shadowHeight: Int

    /**
     * Inflates the layout without a parent and puts the text in it, with null becoming empty. It
     * measures the layout to exactly the bitmap's size and lays it out so its drawing cache has
     * content, then copies that cache onto the new bitmap.
     */
    private fun renderShadowBitmap(context: Context, layout: Int, text: String?): Bitmap {
        val b = Bitmap.createBitmap(shadowWidth, shadowHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(b)


        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val binding = inflater.inflate(layout, null)
        val shadowText = binding.findViewById<TextView>(R.id.custom_shadow_view)
        shadowText.text = text ?: ""
        binding.isDrawingCacheEnabled = true
        binding.measure(View.MeasureSpec.makeMeasureSpec(canvas.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(canvas.height, View.MeasureSpec.EXACTLY))
        binding.layout(0, 0, binding.measuredWidth, binding.measuredHeight)

        canvas.drawBitmap(binding.drawingCache!!, 0f, 0f, Paint())

        return b
    }

    override fun onProvideShadowMetrics(size: Point, touch: Point) {
        val width: Int = getView().width
        val height: Int = getView().height

        shadowDrawable?.setBounds(0, 0, shadowWidth, shadowHeight)

        // The reported shadow size comes from the constructor's viewWidth and viewHeight, not from
        // the bitmap size. The touch point is their integer halves, so 201 by 100 gives 100, 50.
        size.set(viewWidth, viewHeight)

        // Sets the position of the shadow relative to the touch point.
        touch.set(viewWidth / 2, viewHeight / 2); // fix as center
    }

    override fun onDrawShadow(canvas: Canvas) {
        // Draws the shadow image. Any bounds previously set continues to be used
        // This is called automatically after onProvideShadowMetrics().
        shadowDrawable?.draw(canvas)
    }

    init {
        val context: Context = AssessmentSdk.getInstance().context

        density = context.getResources().getDisplayMetrics().density
        // Converts dp to whole pixels by adding 0.5 and truncating: at density 1.5, 107 * 1.5 +
        // 0.5 = 161 and 47 * 1.5 + 0.5 = 71. Both values must be set before renderShadowBitmap
        // runs, because it sizes its bitmap from them.
        shadowWidth = (107 * density + 0.5f).toInt()
        shadowHeight = (47 * density + 0.5f).toInt()
        shadowBitmap = renderShadowBitmap(AssessmentSdk.getInstance().context, R.layout.custom_shadow_bulder, text)
        shadowDrawable = BitmapDrawable(AssessmentSdk.getInstance().context.getResources(), shadowBitmap)
    }
}
