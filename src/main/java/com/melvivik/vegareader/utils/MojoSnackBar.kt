/*
 * Shows a snackbar whose stock content is swapped for a custom notebook layout with a title, an
 * optional description, and delete and close icons. createSnackBar builds the bar through the
 * private setCustomView extension and returns it without showing it, so the caller still has to
 * call show. The close icon runs a single callback stored in the companion; setCloseAction
 * replaces it, and every snackbar built here shares it.
 */
package com.melvivik.vegareader.utils

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.melvivik.vegareader.R

class MojoSnackBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {

        /**
         * This is one global slot. Setting it for one snackbar changes what the close icon does on
         * every other bar built here, and it keeps the lambda reachable until it is replaced.
         */
        var onDismissAction: (() -> Unit)? = null

        fun createSnackBar(
            parent: View,
            toastTitle: String,
            description: String? = null,
            duration: Int = BaseTransientBottomBar.LENGTH_INDEFINITE,
            showDelete: Boolean = false
        ): Snackbar {
            // The default duration is indefinite, so the bar stays until it is dismissed in code.
            // The empty message text is dropped when setCustomView removes the default content.
            val snackBar = Snackbar.make(parent, "", duration)
            val customView = snackBar.setCustomView(R.layout.vega_view_mojo_notebook_snackbar)

            customView.background = ContextCompat.getDrawable(parent.context, R.drawable.bg_mojo_notebook_snack_bar)
            val toastTitleTextView = customView.findViewById<TextView>(R.id.messageTextView)
            toastTitleTextView.text = toastTitle

            // Set the description if provided, otherwise hide it
            val toastDiscriptionTextView = customView.findViewById<TextView>(R.id.messageDescription)
            // Only null hides the description; an empty string keeps the view visible with no
            // text.
            description?.let {
                toastDiscriptionTextView.text = it
            } ?: run {
                toastDiscriptionTextView.visibility = View.GONE
            }
            val deleteIcon = customView.findViewById<AppCompatImageView>(R.id.imageDelete)
            deleteIcon.visibility = if (showDelete) View.VISIBLE else View.GONE

            val closeIcon = customView.findViewById<AppCompatImageView>(R.id.imageClose)
            // The close icon shares the showDelete flag with the delete icon. Its click only
            // invokes onDismissAction and does not dismiss the bar itself.
            closeIcon.visibility = if (showDelete) View.VISIBLE else View.GONE
            closeIcon.setOnClickListener {
                onDismissAction?.invoke()
            }

            return snackBar
        }

        fun setCloseAction(action: () -> Unit) {
            onDismissAction = action
        }
    }

}

/**
 * Replaces the snackbar's own content with the given layout and returns the inflated view.
 */
private fun Snackbar.setCustomView(layoutRes: Int): View {
    // Inflating against the snackbar layout with attachToRoot false gives the custom view that
    // parent's layout params. Removing all children and the padding leaves it as the only content.
    val snackbarLayout = view as android.view.ViewGroup
    val customView = android.view.LayoutInflater.from(snackbarLayout.context).inflate(layoutRes, snackbarLayout, false)
    snackbarLayout.removeAllViews()
    snackbarLayout.setPadding(0, 0, 0, 0)
    snackbarLayout.addView(customView)
    return customView
}
