/*
 * Publishes a finished export to the LiveData; setValue must run on the main thread.
 */
package com.dratetia.ada.notebook.model

import androidx.lifecycle.MutableLiveData

class ExportNotesSuccessHandler(
    private val notesExportLive: MutableLiveData<NotesExport?>
) : (NotesExport) -> Unit {
    override fun invoke(export: NotesExport) {
        notesExportLive.setValue(export)
    }
}
