/*
 * Shows a delete-confirmation screen with a heading toolbar, title, description, background and
 * illustration images, and delete and close buttons. init inflates the layout, gives both buttons
 * accessibility labels and delegates, and wires their clicks to callbacks supplied through
 * setOnDeleteAction and setOnCloseAction. bindItem then fills the texts and picks image drawables
 * and visibility from the item, the screen orientation and the illustration flag.
 */
package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.common.ActionButtonAccessibilityDelegate
import com.dratetia.ada.notebook.common.HeadingAccessibilityDelegate
import com.dratetia.ada.notebook.model.NotebookScreenItemInfo

class MojoNotebookDeleteView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val titleToolbar: AppCompatTextView
    private val closeIcon: AppCompatImageView
    private val deleteButton: AppCompatTextView
    private val titleText: AppCompatTextView
    private val descriptionText: AppCompatTextView
    private val backgroundImage: AppCompatImageView
    private val illustrationImage: AppCompatImageView
    init {
        // With attachToRoot true the call returns this view itself, so view.findViewById and plain
        // findViewById search the same tree.
        val view  = LayoutInflater.from(context).inflate(R.layout.view_mojo_notebook_delete_state, this, true)
        titleToolbar = view.findViewById(R.id.titleToolbar)
        closeIcon = view.findViewById(R.id.delete_closeIcon)
        deleteButton = findViewById(R.id.imgdeleteNote)
        titleText = findViewById(R.id.notedeleteTitle)
        descriptionText = findViewById(R.id.notedeleteDescription)
        backgroundImage = findViewById(R.id.delete_background_image)
        illustrationImage = findViewById(R.id.delete_image)
        val orientation = resources.configuration.orientation
        deleteButton.contentDescription =
            deleteButton.resources.getString(R.string.action_delete)
        ViewCompat.setAccessibilityDelegate(deleteButton, ActionButtonAccessibilityDelegate(deleteButton))
        // The click lambdas read onDeleteAction and onCloseAction only when clicked, so those
        // fields, declared after init, may be set at any time after construction.
        deleteButton.setOnClickListener {
            onDeleteAction?.invoke()
        }
        closeIcon.contentDescription =
            closeIcon.resources.getString(R.string.ally_notebook_navigate_close)
        ViewCompat.setAccessibilityDelegate(closeIcon, ActionButtonAccessibilityDelegate(closeIcon))
        closeIcon.setOnClickListener {
            onCloseAction?.invoke()
        }
    }
    private var onDeleteAction: (() -> Unit)? = null
    private var onCloseAction: (() -> Unit)? = null

    fun setOnCloseAction(action: () -> Unit) {
        onCloseAction = action
    }

    fun setOnDeleteAction(action: () -> Unit) {
        onDeleteAction = action
    }

    fun bindItem(pos: Int, isFirstVideoCompletion: Boolean, isIllustrationEnabled: Boolean, item: NotebookScreenItemInfo?) {
        // A null title or description keeps whatever text the view already shows.
        if (item?.title != null) {
            titleText.text = item.title
        }
        if (item?.description != null) {
            descriptionText.text = item.description
        }
        val orientation = resources.configuration.orientation
        // An illustration other than -1 is used as a drawable id: the illustration view is hidden
        // and that drawable goes into the background image. Otherwise the illustration is hidden
        // in landscape. In portrait it follows item?.isIllustrationEnabled, falling back to the
        // isIllustrationEnabled parameter only when that expression is null, as with a null item.
        if (item != null && item.illustration != -1) {
            illustrationImage.visibility = GONE
        } else {
            illustrationImage.visibility =
                if (orientation == Configuration.ORIENTATION_LANDSCAPE){ GONE} else {if(item?.isIllustrationEnabled ?: isIllustrationEnabled) { VISIBLE} else {GONE}}
        }
        if (item != null && item.illustration != -1) {
            backgroundImage.setImageResource(item.illustration)
        } else {
            // With no item drawable, portrait sets an image while landscape sets the view's
            // background resource.
            if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                backgroundImage.setImageResource(R.drawable.bg_mojo_notebook_delete_potrait)
            } else {
                backgroundImage.setBackgroundResource(R.drawable.bg_mojo_notebook_delete_state_tablet)
            }
        }
        // Background visibility uses the same flag as the illustration but ignores orientation.
        backgroundImage.visibility = if(item?.isIllustrationEnabled ?: isIllustrationEnabled) {VISIBLE} else {GONE}
        titleToolbar.text=titleToolbar.resources.getString(R.string.mojo_notebook_delete_note)
        // isAccessibilityHeading exists from API 28; older versions get the heading role from
        // HeadingAccessibilityDelegate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            titleToolbar.isAccessibilityHeading = true
        } else {
            ViewCompat.setAccessibilityDelegate(titleToolbar,HeadingAccessibilityDelegate())
        }
        titleToolbar.contentDescription = titleToolbar.text
    }
}
