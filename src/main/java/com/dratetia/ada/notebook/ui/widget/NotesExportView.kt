/*
 * Shows the progress of a notes PDF export as a timed countdown, where progress comes only from
 * elapsed time. setValues starts a CountDownTimer sized from the export's expected and request
 * times, and its ticks fill a circular progress bar. When the timer finishes, the view announces
 * completion to accessibility services and reveals a download button that passes the export URL on
 * and hides the view. A status that does not match shows an error and hides the view after three
 * seconds. Remaining time and progress live in fields and are saved with the view state, so a
 * later setValues call can resume the countdown.
 */
package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.os.CountDownTimer
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isGone
import com.dratetia.ada.common.view.gone
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.NotesExport

private const val TAG = "NotesExportView"

class NotesExportView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_notebook_export, this, true)
    }

    private val progressBar: CircularProgressBar = findViewById(R.id.progress)
    private val statusImage: ImageView = findViewById(R.id.export_status_image)
    private val statusText: TextView = findViewById(R.id.export_status_text)
    private val downloadButton: TextView = findViewById(R.id.action_download)

    /**
     * Receives the export URL on a download tap and is skipped while null.
     */
    private var urlCallback: ((String) -> Unit)? = null

    /**
     * Milliseconds still left on the running countdown; zero means there is nothing to resume, and
     * a non-zero value replaces the computed duration in setValues.
     */
    var totalMilliSecsFinished: Long = 0
    /**
     * Percent from 0 to 100 shown on the bar; reset to zero when the countdown finishes or the
     * download button is tapped.
     */
    var downloadProgress: Int = 0
    var countDownTimer: CountDownTimer? = null

    init {
        // Setting a click listener makes the view clickable, so taps on it are consumed here and
        // only logged.
        setOnClickListener { Log.v(TAG, "onClick") }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the timer so its callbacks no longer update this view after it leaves the window.
        countDownTimer?.cancel()
    }

    /**
     * Captures the remaining milliseconds and the bar's current progress, and assumes the parent
     * state is non-null.
     */
    override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState()!!
        return SavedState(superState, totalMilliSecsFinished, progressBar.progress)
    }

    /**
     * Only restores the fields; the countdown resumes from them on the next setValues call, and a
     * state of any other type fails the cast.
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        val savedState = state as SavedState
        super.onRestoreInstanceState(savedState.parentState)
        totalMilliSecsFinished = savedState.totalMilliSecs
        downloadProgress = savedState.progress
    }

    fun setValues(export: NotesExport) {
        // The export counts as in progress only when its status text equals this string resource
        // exactly; anything else takes the error branch.
        val isExportStatus = export.status == resources.getString(R.string.notebook_export_status_message)
        progressBar.isGone = !isExportStatus
        statusImage.isGone = true
        downloadButton.isGone = true
        if (isExportStatus) {
            statusText.text = resources.getString(R.string.notebook_export_pdf_initialize)
            // Duration is expected time minus request time, e.g. 5000 minus 1000 gives 4000 ms; a
            // non-zero value left from an earlier countdown takes precedence.
            var timeRemaining = export.expectedTime.toLong() - export.requestTime.toLong()
            if (totalMilliSecsFinished != 0L) {
                timeRemaining = totalMilliSecsFinished
            }
            var countdownInterval: Long
            // The tick interval scales with the duration, giving 10 to 99 ticks for durations from
            // 100 ms to just under 10 s; 4000 ms picks 100 ms for 40 ticks, and negative values
            // fall to the else branch.
            when (timeRemaining) {
                in 0..99 -> countdownInterval = 1
                in 100..999 -> countdownInterval = 10
                in 1000..9999 -> countdownInterval = 100
                else -> countdownInterval = 1000
            }
            // Shows any restored progress until the first tick recomputes it.
            progressBar.progress = downloadProgress
            // Cancels a previous timer so repeated calls never leave two countdowns updating the
            // same views.
            countDownTimer?.cancel()
            countDownTimer = object : CountDownTimer(timeRemaining, countdownInterval) {

                // Ticks seen by this timer; it starts at zero for every new timer, including one
                // resumed from saved time.
                var count = 0
                // Resets the saved fields so a later setValues starts a fresh countdown, then
                // switches the view to its finished state.
                override fun onFinish() {
                    progressBar.progress = 100
                    totalMilliSecsFinished = 0
                    downloadProgress = 0
                    statusText.text = resources.getString(R.string.notebook_export_pdf_available)
                    // final status
                    val ttsText = resources.getString(R.string.a11y_pdf_download_message)
                    val accessibilityManager = context?.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                    // Sends the spoken announcement only when accessibility is enabled.
                    if (accessibilityManager.isEnabled) {
                        val event = AccessibilityEvent.obtain()
                        event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                        event.text.add(ttsText)
                        accessibilityManager.sendAccessibilityEvent(event)
                    }
                    progressBar.isGone = true
                    statusImage.isGone = false
                    downloadButton.isGone = false
                    // The tap hands the URL on, clears progress and hides the view.
                    downloadButton.setOnClickListener {
                        urlCallback?.invoke(export.url)
                        totalMilliSecsFinished = 0
                        downloadProgress = 0
                        gone()
                    }
                }

                override fun onTick(millisUntilFinished: Long) {
                    count += 1
                    totalMilliSecsFinished = millisUntilFinished
                    // Progress is ticks so far over the expected tick count: with 4000 ms and a
                    // 100 ms interval the divisor is 40, so tick 10 gives 25 percent.
                    downloadProgress = (count * 100 / (timeRemaining / countdownInterval)).toInt()
                    progressBar.progress = downloadProgress
                    // Past 80 percent the status text switches to the PDF-making message.
                    if (downloadProgress > 80) {
                        statusText.text = resources.getString(R.string.notebook_export_pdf_making)
                    }
                }

            }.start()
        } else {
            statusImage.setImageResource(R.drawable.ic_round_warning_24dp)
            statusText.text = resources.getString(R.string.notebook_export_pdf_error)
            downloadButton.isGone = true
            statusImage.isGone = false
            // Hides the error view three seconds later.
            postDelayed({
                gone()
            }, 3000)
        }
    }

    /**
     * Carries the parent state plus remaining milliseconds and progress across view recreation.
     */
    private class SavedState(
            val parentState: Parcelable,
            val totalMilliSecs: Long,
            val progress: Int
    ) : View.BaseSavedState(parentState), Parcelable {

        /**
         * Field order here must match the read order in createFromParcel.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(parentState, flags)
            parcel.writeLong(totalMilliSecs)
            parcel.writeInt(progress)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<SavedState> {
            override fun createFromParcel(parcel: Parcel): SavedState {
                return SavedState(
                        parcel.readParcelable<Parcelable>(SavedState::class.java.classLoader)!!,
                        parcel.readLong(),
                        parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<SavedState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
