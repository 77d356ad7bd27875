package com.dratetia.assessment.multipart.presenter

import android.content.DialogInterface
import com.dratetia.assessment.models.DisplayItems

/**
 * The TDX assessment screen as [MultipartPresenter] drives it: loading and error states, the cards
 * of the current question, navigation and the end of the assessment.
 */
interface MultipartView {
    /**
     * The presenter checks this before showing any result or error; state from a response is still
     * kept when it is false.
     */
    fun isActive(): Boolean

    fun isInteractive(): Boolean

    fun showLoadingState(code: Int)

    fun showEmptyState(title: Int, message: Int)

    fun showErrorDialog(title: String?, message: String, confirmClick: DialogInterface.OnClickListener)

    fun showContent()

    fun showDisplayItems(items: DisplayItems?)

    fun showCheckedResult(items: DisplayItems?)

    fun showProgress()

    fun hideProgress()

    fun resetNavigation()

    fun refreshNavigation(position: Int, count: Int, showNavigation: Boolean)

    fun updatePendingSwitch(pendingSwitch: Boolean)

    /**
     * MultipartPresenter always passes true.
     */
    fun onCloseRequested(check: Boolean)

    /**
     * True after an assignment is finished, false when the last activity is passed.
     */
    fun onAssessmentSubmitted(navigateBackToCaller: Boolean)

    fun exitAssessment()

    fun onEditRequested()

    fun onEditorOpened()

    fun onEditorClosed()

    fun onTextChanged(text: String?)

    fun onPaletteSwitched(position: Int)
}
