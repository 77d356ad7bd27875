/*
 * Builds a Material Snackbar whose content is the custom notebook layout, with a title, an
 * optional description, and close and delete icons shown only in edit mode. The close and dismiss
 * callbacks live in the companion object, so every snackbar made here shares them and each setter
 * call replaces them for all. They are read when the event happens, so they may be set before or
 * after createSnackBar.
 */
package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.BaseTransientBottomBar.BaseCallback
import com.google.android.material.snackbar.Snackbar
import com.dratetia.ada.notebook.R

class MojoNotebookSnackBarView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        private var closeAction: (() -> Unit)? = null
        private var dismissAction: (() -> Unit)? = null

        /**
         * length defaults to LENGTH_INDEFINITE, so the bar stays until it is dismissed; the
         * returned Snackbar still has to be shown by the caller.
         */
        fun createSnackBar(
                parent: View,
                toastTitle: String,
                description: String? = null,
                length: Int = Snackbar.LENGTH_INDEFINITE,
                isEditMode: Boolean = false,
        ): Snackbar {

            val snackbar = Snackbar.make(parent, "", length).apply {
                addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
                    override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                        super.onDismissed(transientBottomBar, event)
                        // Swipe, timeout and manual dismissals all run dismissAction; action and
                        // consecutive dismissals run nothing.
                        when (event) {
                            BaseCallback.DISMISS_EVENT_SWIPE -> dismissAction?.invoke()
                            BaseCallback.DISMISS_EVENT_TIMEOUT -> dismissAction?.invoke()
                            BaseCallback.DISMISS_EVENT_MANUAL -> dismissAction?.invoke()
                            else -> {}
                        }
                    }
                })
            }

            val parentView = snackbar.addCustomView(R.layout.view_mojo_notebook_snackbar)
            parentView.findViewById<TextView>(R.id.messageTextView).apply {
                text = toastTitle
            }

            parentView.findViewById<TextView>(R.id.messageDescription).apply {
                // Only null hides the description; an empty string keeps the view visible.
                if (description != null) {
                    text = description
                } else {
                    this.visibility = GONE
                }
            }

            parentView.findViewById<AppCompatImageView>(R.id.imageDelete).apply {
                visibility = if (isEditMode) VISIBLE else GONE
            }

            parentView.findViewById<AppCompatImageView>(R.id.imageClose).apply {
                this.visibility = if (isEditMode) VISIBLE else GONE
                // Clicking close runs closeAction only and does not dismiss the bar; if
                // closeAction calls dismiss(), dismissAction also runs as a manual dismissal.
                setOnClickListener {
                    closeAction?.invoke()
                }
            }

            return snackbar
        }


        fun setCloseAction(action: () -> Unit) {
            closeAction = action
        }

        fun setDismissAction(action: () -> Unit) {
            dismissAction = action
        }
    }
}
