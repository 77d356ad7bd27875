/*
 * Shows the progress of a notebook PDF export and, once it is ready, a download action. setValues
 * is the entry point: a matching status starts a CountDownTimer that runs from the request time to
 * the expected time, and any other status shows an error with a retry action. Each tick stores the
 * remaining time and tick count in view fields, moves the progress bar and reports the percentage
 * to the progress listener. onSaveInstanceState and onRestoreInstanceState carry those fields
 * across recreation, so a later setValues call resumes the countdown instead of starting it over.
 * Clicking download or retry hands the export URL to the download listener and hides the view.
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
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.dratetia.ada.common.view.gone
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.common.ActionButtonAccessibilityDelegate
import com.dratetia.ada.notebook.model.NotesExport

class MojoNotesExportView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_mojo_notebook_export, this, true)
    }

    val linearprogress: LinearProgressIndicator = findViewById(R.id.linear_progress)
    val exportStatusText: AppCompatTextView = findViewById(R.id.export_status_text)
    val exportStatusDescription: AppCompatTextView = findViewById(R.id.export_status_description_text)
    val download: AppCompatTextView = findViewById(R.id.action_download)

    /**
     * Remaining milliseconds from the last tick; zero means no countdown to resume, and any other
     * value replaces the full span on the next setValues.
     */
    var totalMilliSecsFinished: Long = 0
    var downloadProgress: Int = 0
    /**
     * Ticks already counted, used as the starting count when a countdown resumes, so progress does
     * not drop back to zero.
     */
    var tickCount: Int = 0

    var countDownTimer: CountDownTimer? = null

    private var downloadListener: ((String) -> Unit)? = null

    private var progressListener: ((Int) -> Unit)? = null

    init {
        ViewCompat.setAccessibilityDelegate(download, ActionButtonAccessibilityDelegate(download))

        // The root consumes its own clicks, and ClickLogger only logs them.
        setOnClickListener(ClickLogger())
    }

    fun setDownloadListener(listener: ((String) -> Unit)?) {
        downloadListener = listener
    }

    fun setProgressListener(progress: (Int) -> Unit) {
        progressListener = progress
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops ticks and onFinish from updating views and calling listeners after the view leaves
        // the window.
        countDownTimer?.cancel()
    }

    /**
     * The restored values take effect only when setValues runs after this call.
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        val savedState = state as SavedState
        super.onRestoreInstanceState(savedState.parentState)
        totalMilliSecsFinished = savedState.totalMilliSecsFinished
        downloadProgress = savedState.downloadProgress
        tickCount = savedState.tickCount
    }

    override fun onSaveInstanceState(): Parcelable {
        val parent = super.onSaveInstanceState()!!
        // The bar's current progress is saved, not the downloadProgress field.
        return SavedState(parent, totalMilliSecsFinished, linearprogress.progress, tickCount)
    }

    fun setValues(export: NotesExport) {

        // Success means the status string equals this resource text exactly. Any other value,
        // including an empty status, takes the error branch.
        val successful = export.status == resources.getString(R.string.notebook_export_status_message)

        // Cancels an earlier timer so two countdowns never update the same bar.
        countDownTimer?.cancel()
        download.visibility = View.GONE
        exportStatusDescription.visibility = View.VISIBLE

        if (successful) {
            linearprogress.visibility = View.VISIBLE

            val exportInProgressTitle = resources.getString(R.string.notebook_export_pdf_initialize_title_mojo)
            exportStatusText.text = exportInProgressTitle
            val exportInProgressMessage = resources.getString(R.string.notebook_export_pdf_initialize_mojo)
            exportStatusDescription.text = exportInProgressMessage

            val totalMillis = export.expectedTime.toLong() - export.requestTime.toLong()
            // a countdown restored from saved state continues with the remaining time
            var totalTime = totalMillis
            if (totalMilliSecsFinished != 0L) {
                totalTime = totalMilliSecsFinished
            }
            // The tick interval grows with the span, giving roughly 10 to 100 ticks, e.g. 5000 ms
            // at 100 ms is 50 ticks. A negative span falls through to 1000 ms.
            val interval: Long = if (totalMillis in 0..99) {
                1
            } else if (totalMillis in 100..999) {
                10
            } else if (totalMillis in 1000..9999) {
                100
            } else {
                1000
            }

            // tick counter
            var tickCounter = 0
            // A count from an earlier run is reused only while there is remaining time to resume.
            if (totalMilliSecsFinished > 0) {
                tickCounter = tickCount
            }

            // A resumed timer runs only for the remaining time, but progress is still measured
            // against the full span through the restored tick count.
            countDownTimer = object : CountDownTimer(totalTime, interval) {
                override fun onFinish() {

                    exportStatusText.text = resources.getString(R.string.notebook_export_pdf_available)

                    val downloadLabel = resources.getString(R.string.a11y_pdf_download_message)

                    // The announcement tells screen-reader users that the PDF is ready, since no
                    // focus change happens here.
                    val accessibilityManager = context?.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                    if (accessibilityManager.isEnabled) {
                        val accessibilityEvent = AccessibilityEvent.obtain()
                        accessibilityEvent.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                        accessibilityEvent.text.add(downloadLabel)
                        accessibilityManager.sendAccessibilityEvent(accessibilityEvent)
                    }

                    exportStatusDescription.visibility = View.GONE

                    download.visibility = View.VISIBLE
                    download.setOnClickListener(object : OnClickListener {
                        override fun onClick(p0: View?) {
                            downloadListener?.invoke(export.url)
                            // Clearing the saved time makes the next export count down over its
                            // full span instead of resuming this one.
                            totalMilliSecsFinished = 0L
                            downloadProgress = 0
                            this@MojoNotesExportView.gone()
                        }
                    })
                    // Resets the listener's progress to zero once the export is ready.
                    progressListener?.invoke(0)
                    linearprogress.visibility = View.GONE
                }

                override fun onTick(millisUntilFinished: Long) {
                    tickCounter++
                    totalMilliSecsFinished = millisUntilFinished
                    tickCount = tickCounter
                    // Progress is ticks done over expected ticks, so 25 ticks of a 5000 ms span at
                    // 100 ms is 25 * 100 / 50 = 50. totalMillis / interval is zero when totalMillis is
                    // zero, and the division then throws.
                    downloadProgress = (tickCounter * 100 / (totalMillis / interval)).toInt()
                    linearprogress.progress = downloadProgress

                    // Past 80 percent the title changes to the making-PDF message. It never
                    // switches back within the same countdown.
                    if (downloadProgress > 80) {
                        val exportInProcessMessage = resources.getString(R.string.notebook_export_pdf_making)
                        exportStatusText.text = exportInProcessMessage
                    }

                    progressListener?.invoke(downloadProgress)
                }
            }.start()
        } else {
            // No timer runs on failure. The download view doubles as the retry action, and
            // clicking it also sends export.url to the download listener.
            exportStatusText.text = resources.getString(R.string.notebook_export_pdf_error_mojo)
            download.text = resources.getString(R.string.notebook_export_pdf_error_retry_mojo)
            download.visibility = View.VISIBLE
            download.setOnClickListener {
                downloadListener?.invoke(export.url)
                totalMilliSecsFinished = 0L
                downloadProgress =  0
                gone()
            }
        }
    }

    /**
     * Carries the countdown fields in the view's saved state. The fields are written in the same
     * order that CREATOR reads them back: parent state, long, int, int.
     */
    private class SavedState(
            val parentState: Parcelable,
            val totalMilliSecsFinished: Long,
            val downloadProgress: Int,
            val tickCount: Int
    ) : BaseSavedState(parentState) {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(parentState, flags)
            parcel.writeLong(totalMilliSecsFinished)
            parcel.writeInt(downloadProgress)
            parcel.writeInt(tickCount)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(`in`: Parcel) = SavedState(
                        `in`.readParcelable(SavedState::class.java.classLoader),
                        `in`.readLong(),
                        `in`.readInt(),
                        `in`.readInt()
                )

                override fun newArray(size: Int): Array<SavedState?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Logs each click on the export view at verbose level.
     */
    private class ClickLogger : OnClickListener {
        override fun onClick(v: View?) {
            Log.v("NotesExportView", "onClick")
        }
    }
}
