/*
 * Drives a MojoNotesExportView through a timed export countdown. Each tick advances a shared tick
 * counter, records the remaining time and tick count on the view so they can be saved and resumed,
 * and moves the progress bar. When the timer ends, it swaps the progress UI for the download
 * button and announces completion to accessibility services. It then wires the button to hand the
 * export URL to the view's urlAction.
 */
package com.dratetia.ada.notebook.ui.widget

import android.os.CountDownTimer
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.accessibility.AccessibilityNodeInfo
import app.ui.hide
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.NotesExport
import kotlin.jvm.internal.Ref

internal class DownloadCountdown(
    private val totalMillis: Long,
    private val tickInterval: Long,
    private val tickCounter: Ref.IntRef,
    private val view: MojoNotesExportView,
    private val export: NotesExport) :
    CountDownTimer(totalMillis, tickInterval) {

    override fun onTick(millisUntilFinished: Long) {
        // The counter is a shared Ref, so setValues can seed it with a restored tick count before
        // the timer starts.
        tickCounter.element++

        view.totalMilliSecsFinished = millisUntilFinished
        view.tickCount = tickCounter.element

        // Progress is ticks done over expected ticks. With 5000 ms and a 100 ms interval, 50 ticks
        // are expected, so tick 10 gives 10 * 100 / 50 = 20.
        view.downloadProgress = (tickCounter.element * 100 / (totalMillis / tickInterval)).toInt()
        view.linearProgress.progress = view.downloadProgress

        if (view.downloadProgress > 80)
            view.exportStatusText.text = view.resources.getString(R.string.notebook_export_pdf_making)

        view.progressCallback?.invoke(view.downloadProgress)
    }

    override fun onFinish() {
        view.exportStatusText.text = view.resources.getString(R.string.notebook_export_pdf_available)

        val postDelayMs = 4000L

        val accessibilityText: String = view.resources.getString(R.string.a11y_pdf_download_message)
        view.context?.let { context ->
            val am = context.getSystemService("accessibility") as AccessibilityManager
            // Announce the finished export only when an accessibility service is enabled
            if (am.isEnabled) {
                val event = AccessibilityEvent.obtain().apply {
                    eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                    text.add(accessibilityText)
                }
                am.sendAccessibilityEvent(event)
            }
        }
        view.exportStatusDescription.visibility = View.GONE

        view.download.visibility = View.VISIBLE

        // Accessibility focus is requested on the button 4 s later, after the announcement above
        // has been sent.
        view.download.postDelayed({
            requestDownloadFocus(view)
        }, postDelayMs)

        view.download.setOnClickListener { onDownloadClicked(view, export, it) }

        view.progressCallback?.invoke(0)

        view.linearProgress.visibility = View.GONE

        view.download.requestFocus()
    }

    companion object {
        private fun requestDownloadFocus(view: MojoNotesExportView) {
            view.download.isFocusable = true
            view.download.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
        }

        private fun onDownloadClicked(view: MojoNotesExportView, item: NotesExport, it: View) {
            view.urlAction?.invoke(item.url)
            // Clearing the remaining time and progress makes the next setValues call start a full
            // countdown instead of resuming.
            view.totalMilliSecsFinished = 0
            view.downloadProgress = 0
            view.hide()
        }
    }
}
