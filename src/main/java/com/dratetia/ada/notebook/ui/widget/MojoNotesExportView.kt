/*
 * Shows the progress of a notebook PDF export and, once it is ready, a download button. If the
 * export status is not the in-progress message, it shows an error with a retry button instead.
 * setValues starts a DownloadCountdown, which writes the remaining time, tick count and percentage
 * back into this view's public fields on each tick. Those fields are saved and restored with the
 * view state, so a countdown rebuilt after recreation resumes from the remaining time. Callers
 * supply urlAction, which receives the export URL, and progressCallback, which receives each
 * percentage.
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
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import com.google.android.material.progressindicator.LinearProgressIndicator
import app.ui.ActionButtonAccessibilityDelegate
import app.ui.hide
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.NotesExport
import kotlin.jvm.internal.Ref

class MojoNotesExportView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {

    val linearProgress: LinearProgressIndicator
    val exportStatusText: AppCompatTextView
    val exportStatusDescription: AppCompatTextView
    val download: AppCompatTextView

    internal var urlAction: ((url: String) -> Unit)? = null
    internal var progressCallback: ((progress: Int) -> Unit)? = null

    var tickCount = 0
    /**
     * Milliseconds still left at the latest tick. A value of 0 means there is no countdown to
     * resume, so setValues uses the full expected duration.
     */
    var totalMilliSecsFinished: Long = 0
    var downloadProgress = 0
    /**
     * Kept so a new setValues call or detaching from the window can cancel the running timer.
     */
    var countDownTimer: CountDownTimer? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_mojo_notebook_export, this, true)
        linearProgress = findViewById(R.id.linear_progress)
        exportStatusText = findViewById(R.id.export_status_text)
        exportStatusDescription = findViewById(R.id.export_status_description_text)
        download = findViewById(R.id.action_download)

        ViewCompat.setAccessibilityDelegate(download, ActionButtonAccessibilityDelegate(download))

        setOnClickListener { Log.v("NotesExportView", "onClick") }
    }

    fun setUrlAction(action: ((url: String) -> Unit)?) {
        urlAction = action
    }

    fun setProgressCallback(progress: ((progress: Int) -> Unit)) {
        progressCallback = progress
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops ticks from updating this view after it leaves the window.
        countDownTimer?.cancel()
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        val ss = state as SavedState
        super.onRestoreInstanceState(ss.parentState)
        totalMilliSecsFinished = ss.totalMilliSecsFinished
        downloadProgress = ss.downloadProgress
        tickCount = ss.tickCount
    }

    override fun onSaveInstanceState(): Parcelable {
        // Saves the progress bar's current value as the download progress, alongside the remaining
        // time and tick count.
        return SavedState(super.onSaveInstanceState()!!,
            totalMilliSecsFinished,
            linearProgress.progress,
            tickCount)
    }

    private class SavedState(
        val parentState: Parcelable,
        val totalMilliSecsFinished: Long,
        val downloadProgress: Int,
        val tickCount: Int) : BaseSavedState(parentState), Parcelable {

        /**
         * Fields are written in the same order createFromParcel reads them: parent state,
         * remaining time, progress, tick count.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeParcelable(parentState, flags)
            out.writeLong(totalMilliSecsFinished)
            out.writeInt(downloadProgress)
            out.writeInt(tickCount)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(parcel: Parcel): SavedState =
                    SavedState(parcel.readParcelable(SavedState::class.java.classLoader),
                        parcel.readLong(),
                        parcel.readInt(),
                        parcel.readInt())

                override fun newArray(size: Int): Array<SavedState?> = arrayOfNulls(size)
            }
        }
    }

    fun setValues(item: NotesExport) {
        // The export counts as in progress only when its status equals the localized status
        // message exactly.
        val downloadPdfInProgress =
            item.status == resources.getString(R.string.notebook_export_status_message)

        // Cancelling first keeps an earlier timer from driving the view alongside the new one.
        countDownTimer?.cancel()
        download.visibility = View.GONE
        exportStatusDescription.visibility = View.VISIBLE

        if (downloadPdfInProgress) {
            linearProgress.visibility = View.VISIBLE
            exportStatusText.text =
                resources.getString(R.string.notebook_export_pdf_initialize_title_mojo)
            exportStatusDescription.text =
                resources.getString(R.string.notebook_export_pdf_initialize_mojo)

            // The full length is the expected time minus the request time, and the tick interval
            // chosen below scales with it. For example, 4500 ms uses 100 ms ticks (45 ticks), 250
            // ms uses 10 ms ticks, and anything from 10000 ms up uses 1000 ms ticks.
            var timerTarget = item.expectedTime.toLong() - item.requestTime.toLong()

            if (totalMilliSecsFinished != 0L)
                timerTarget = totalMilliSecsFinished

            // Resume counting ticks from the restored state
            val tickCounter = Ref.IntRef()
            // The tick count is reused only when a remaining time was restored, so a fresh export
            // counts from zero.
            if (totalMilliSecsFinished > 0)
                tickCounter.element = tickCount

            // Calculate the total amount of time the countdown runs, and the amount of time in
            // between calls to the onTick() callback
            countDownTimer = DownloadCountdown(timerTarget,
                when (timerTarget) {
                    in 0..99 -> 1
                    in 100..999 -> 10
                    in 1000..9999 -> 100
                    else -> 1000
                }.toLong(), tickCounter,
                this, item).start()
        } else {
            exportStatusText.text = resources.getString(R.string.notebook_export_pdf_error_mojo)
            download.text = resources.getString(R.string.notebook_export_pdf_error_retry_mojo)
            download.visibility = View.VISIBLE
            // Retry hands the export URL to urlAction and resets the countdown fields, just as the
            // download button does after a finished countdown.
            download.setOnClickListener { onDownloadClicked(this, item, it) }
            download.isFocusable = true
            download.requestFocus()
        }
    }

    companion object {
        private fun onDownloadClicked(view: MojoNotesExportView, item: NotesExport, it: View) {
            view.urlAction?.invoke(item.url)
            view.totalMilliSecsFinished = 0
            view.downloadProgress = 0
            view.hide()
        }
    }
}
