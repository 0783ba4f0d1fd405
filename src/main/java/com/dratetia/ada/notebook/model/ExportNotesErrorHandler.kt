package com.dratetia.ada.notebook.model

import androidx.lifecycle.MutableLiveData as g0_2

class ExportNotesErrorHandler(
    private val notesExportLive: g0_2<NotesExport?>
) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        // The error e is not forwarded. Only null reaches notesExportLive.
        notesExportLive.setValue(null)
    }
}
