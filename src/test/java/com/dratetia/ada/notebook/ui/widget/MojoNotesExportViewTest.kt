/*
 * Checks MojoNotesExportView's two states: an export in progress that turns into a downloadable
 * PDF, and a failed export that shows an error with a retry. The in-progress case advances
 * Robolectric's main-looper clock by four seconds instead of waiting in real time, which runs
 * whatever the view posted for that span. Both tests build the view from a Material-themed
 * context, and its status text and download button are read directly.
 */
package com.dratetia.ada.notebook.ui.widget

import android.app.Application
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.NotesExport
import java.io.IOException
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MojoNotesExportViewTest {

    // The export view's progress bar is a Material component, so it needs a Material theme.
    private val context = ContextThemeWrapper(
        ApplicationProvider.getApplicationContext<Application>(),
        com.google.android.material.R.style.Theme_MaterialComponents_Light
    )

    @Test
    fun anExportInProgressCountsDownThenOffersItsPdf() {
        val view = MojoNotesExportView(context)
        val opened = mutableListOf<String>()
        view.setUrlAction { opened += it }
        val inProgress = context.getString(R.string.notebook_export_status_message)

        // The status is the in-progress message string, and while it is shown the download button
        // stays hidden.
        view.setValues(NotesExport("e1", "https://notes.example/e1.pdf", "2000", "5000", inProgress))
        assertEquals(View.GONE, view.download.visibility)
        // idleFor runs every main-thread task that falls due within the next four seconds of
        // looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))

        assertEquals(context.getString(R.string.notebook_export_pdf_available), view.exportStatusText.text.toString())
        assertEquals(View.VISIBLE, view.download.visibility)
        // A click on download passes the export's url to the url action.
        view.download.performClick()
        assertEquals(listOf("https://notes.example/e1.pdf"), opened)
    }

    @Test
    fun aFailedExportShowsTheErrorWithAVisibleRetry() {
        val view = MojoNotesExportView(context)

        // The error wraps an exception, and the view shows fixed error and retry strings rather
        // than the exception's message.
        view.setValues(NotesExport.Error(IOException("offline")))

        assertEquals(context.getString(R.string.notebook_export_pdf_error_mojo), view.exportStatusText.text.toString())
        assertEquals(context.getString(R.string.notebook_export_pdf_error_retry_mojo), view.download.text.toString())
        // The download button becomes the retry: its text changes to the retry string and it is
        // shown.
        assertEquals(View.VISIBLE, view.download.visibility)
    }
}
