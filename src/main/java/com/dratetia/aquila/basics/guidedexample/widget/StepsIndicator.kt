/*
 * Shows one CircleProgress per step in a vertical list on a rounded background. setAdapter creates
 * the StepsAdapter and must precede setOnStepClickListener, since the listener is stored on the
 * adapter. updateProgress passes the selected step and its percentage to the adapter, which
 * rebinds every circle. Clicks on a circle report its position back through OnStepClickListener.
 */
package com.dratetia.aquila.basics.guidedexample.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aquila.basics.R

class StepsIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private var backgroundColor: Int
    private var adapter: StepsAdapter? = null

    /**
     * The corner radius is half the current width, so the result depends on layout having
     * happened. With width 40, all eight x and y radii are 20, which gives a circle when the
     * height is also 40 and a pill shape otherwise.
     */
    private fun createCircleBackground(color: Int): GradientDrawable? {
        val drawable = GradientDrawable()
        drawable.setShape(GradientDrawable.RECTANGLE)
        val radius = (width / 2).toFloat()
        drawable.setCornerRadii(
            floatArrayOf(
                radius,
                radius,
                radius,
                radius,
                radius,
                radius,
                radius,
                radius
            )
        )
        drawable.setColor(color)

        return drawable
    }

    fun updateProgress(selectedStep: Int, progress: Int) {
        adapter?.setStepProgress(selectedStep, progress)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Rebuilt on every layout so the radius follows the current width.
        background = createCircleBackground(backgroundColor)
    }

    private class StepsAdapter internal constructor(
        private val context: Context,
        private val stepCount: Int
    ) : RecyclerView.Adapter<StepsAdapter.ProgressViewHolder>() {


        /**
         * selectedStep and progress are always set together, and both start at 0.
         */
        private var selectedStep = 0
        private var progress = 0
        var clickListener: OnStepClickListener? = null

        fun setStepProgress(selectedStep: Int, progress: Int) {
            this.selectedStep = selectedStep
            this.progress = progress
            // Rebinds all circles, because a new selected step changes the fill of circles on both
            // sides of it.
            notifyDataSetChanged()
        }

        class ProgressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val progressView: CircleProgress = itemView.findViewById(R.id.circleIndicator)
        }

        override fun getItemCount(): Int {
            return stepCount
        }

        override fun onBindViewHolder(holder: ProgressViewHolder, position: Int) {
            // Example: with selected step 2 and progress 40, circles 0 and 1 are full, circle 2
            // shows 40 percent, and later circles are empty.
            if (selectedStep < position) {
                holder.progressView.setProgress(0)
            } else if (selectedStep > position) {
                holder.progressView.setProgress(100)
            } else {
                holder.progressView.setProgress(progress)
            }
            // The position is stored in the tag and read back on click, so the listener receives
            // the position from the most recent bind.
            holder.progressView.tag = position
            holder.progressView.setOnClickListener { v ->
                val newStepIndex: Int = v.tag as Int
                clickListener?.onStepClick(newStepIndex)

            }
            holder.progressView.setContentDescription(
                context.getString(
                    R.string.a11y_guided_example_position, position + 1
                )
            )
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProgressViewHolder {
            val view =
                LayoutInflater.from(context).inflate(R.layout.view_circle_progress, parent, false)
            return ProgressViewHolder(view)
        }
    }

    /**
     * Replaces any earlier adapter, which drops a listener set on it.
     */
    fun setAdapter(stepCount: Int) {
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        adapter = StepsAdapter(context, stepCount)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    fun setOnStepClickListener(onStepClickListener: OnStepClickListener) {
        // If setAdapter has not run yet, adapter is null and the listener is not stored.
        adapter?.clickListener = onStepClickListener
    }

    init {
        inflate(context, R.layout.view_steps_indicator, this)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.StepsIndicator)
        // Falls back to step_indicator_background when the attribute is absent.
        backgroundColor = typedArray.getColor(
            R.styleable.StepsIndicator_background_color,
            ContextCompat.getColor(context, R.color.step_indicator_background)
        )
        typedArray.recycle()
    }
}
