/*
 * Ignores the error itself and posts null to the export LiveData, so observers see no export.
 */
package com.dratetia.ada.notebook.model

import androidx.lifecycle.MutableLiveData

class ExportNotesErrorHandler(
    private val notesExportLive: MutableLiveData<NotesExport?>
) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        notesExportLive.setValue(null)
    }
}
