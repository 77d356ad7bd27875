package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.widget.PopupWindow
import com.dratetia.ada.notebook.model.Tag

/**
 * A popup container view that displays a list of tag suggestions to the user.
 */
class TagSuggestionPopup(context: Context) : PopupWindow() {
    /**
     * Selecting a suggestion first reports the name, then dismisses the popup; popupWindow is
     * assigned in init before any tap can happen.
     */
    private val suggestionsView = TagSuggestionsView(context).apply {
        setOnSuggestionSelectedListener { tagName ->
            this@TagSuggestionPopup.onSuggestionSelected?.invoke(tagName)
            popupWindow.dismiss()
        }
    }
    /**
     * Content is shown through this inner window; the extended PopupWindow itself is never shown.
     */
    private lateinit var popupWindow : PopupWindow
    private var onSuggestionSelected : ((String) -> Unit)? = null


    /**
     * Initializes the popup window.
     */
    init {
        // The popup window is not focusable, so the underlying EditText keeps the focus.
        popupWindow = PopupWindow(
            suggestionsView,
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT,
            false).apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            isTouchable = true
            isOutsideTouchable = true

            // Dismiss the popup window when a touch happens outside of it.
            setTouchInterceptor { _, motionEvent ->
                if (motionEvent.action == MotionEvent.ACTION_OUTSIDE) {
                    // Reads the outer property, assigned after this apply finishes, before any
                    // touch can be intercepted.
                    popupWindow.dismiss()
                }
                // Returning false passes the event on so the popup still handles it normally.
                false
            }
        }
    }

    /**
     * Sets the handler that is triggered when the user selects one of the suggestions.
     */
    fun setOnSuggestionSelectedListener(listener: ((String) -> Unit)?) {
        onSuggestionSelected = listener
    }

    /**
     * Shows the tag suggestions tooltip with a list of suggestions next to the anchor location.
     *
     * @param view Source view in which the current tag is being typed into.
     * @param suggestions List of suggestions to display.
     * @param anchorX The X location of the anchor to show the popup at.
     * @param anchorY The Y location of the anchor to show the popup at.
     * @param rootViewHeight Height of the root window.
     * @param screenWidth Width of the screen.
     * @param rootWindowTop The location of the top of the root window.
     */
    fun showSuggestions(view: View, suggestions: List<Tag>, anchorX: Int, anchorY: Int, rootViewHeight: Int, screenWidth: Int, rootWindowTop: Int) {
        val delay = 100L
        // Handler() uses the calling thread's looper, so this must be called on a thread with one,
        // normally the main thread.
        val handler = Handler()

        // Set the adapter here so we can load the new tags.
        suggestionsView.setAdapter(suggestions)

        // Delay the showing of the popup a little bit, then position it relative to the anchor.
        handler.postDelayed({
            // Measure the view to get its size.
            suggestionsView.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

            // Estimated bottom of the popup when shown below the view.
            val popupY = suggestionsView.measuredHeight + view.bottom - rootWindowTop

            // Does the popup run past the bottom of the root view, or past the right edge of the screen?
            val isOnBottom = rootViewHeight < popupY
            // For example anchorX 800 plus width 400 against a 1080 screen runs past the edge, so
            // the popup is flipped to the anchor's left.
            val isOnRight = screenWidth < suggestionsView.measuredWidth + anchorX

            // If the popup doesn't fit below, show it above the anchor position; otherwise,
            // show it as a drop down of the source view.
            if (isOnBottom) {
                if (isOnRight) {
                    popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, anchorX - suggestionsView.measuredWidth, anchorY - 48)
                } else {
                    popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, anchorX + 48, anchorY - 48)
                }
            } else {
                if (isOnRight) {
                    // The negative y offset moves the drop-down from the view's bottom up to the
                    // anchor row in root-window terms.
                    popupWindow.showAsDropDown(view, anchorX - 24 - suggestionsView.measuredWidth, -(view.bottom - anchorY - rootWindowTop))
                } else {
                    popupWindow.showAsDropDown(view, anchorX + 24, -(view.bottom - anchorY - rootWindowTop))
                }
            }
        }, delay)

    }
}
