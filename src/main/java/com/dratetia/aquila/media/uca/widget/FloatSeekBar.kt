/*
 * Maps the SeekBar's integer progress, from 0 to the integer max, linearly onto a float range. The
 * range comes from the floatMin and floatMax attributes or is set in code, and getValue and
 * setValue convert in each direction.
 */
package com.dratetia.aquila.media.uca.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar
import com.dratetia.aquila.media.R

@SuppressLint("AppCompatCustomView")
class FloatSeekBar(context: Context, attrs: AttributeSet) : SeekBar(context, attrs) {

    private var min = 0.toFloat()
    private var max = 1.toFloat()

    init {
        initAttributes(attrs)
    }

    private fun initAttributes(attrs: AttributeSet) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.FloatSeekBar)
        val indexCount = typedArray.indexCount

        // Walks only the attributes present in the XML, so unset ones keep their defaults of 0 and
        // 1.
        for (i in 0 until indexCount) {
            val attr = typedArray.getIndex(i)
            when {
                attr == R.styleable.FloatSeekBar_floatMax ->
                    max = typedArray.getFloat(R.styleable.FloatSeekBar_floatMax, 1.toFloat())

                attr == R.styleable.FloatSeekBar_floatMin ->
                    min = typedArray.getFloat(attr, 0.toFloat())
            }
        }

        typedArray.recycle()
    }

    fun getFloatMax(): Float = max
    fun getFloatMin(): Float = min

    /**
     * @return the scaled float value of the [SeekBar]
     */
    fun getValue(): Float = (max - min) * (progress.toFloat() / getMax()) + min

    /**
     * Changes only the float upper bound; the integer SeekBar max used for scaling is separate.
     */
    fun setMax(value: Float) {
        max = value
    }

    fun setMin(value: Float) {
        min = value
    }

    /**
     * scale and set the progress according to the [value]
     */
    fun setValue(value: Float) {
        // Inverse of getValue, truncated toward zero. With min 0, max 1 and an integer max of 100,
        // the value 0.257 gives 25.7, stored as progress 25.
        progress = ((value - min) / (max - min) * getMax()).toInt()
    }
}
