/*
 * Creates a fresh, empty LiveData holding ExportNotes values, typed as non-null.
 */
package com.dratetia.ada.notebook.model

import androidx.lifecycle.MutableLiveData

object NotesInputExportLiveFactory : () -> MutableLiveData<ExportNotes> {
    override fun invoke(): MutableLiveData<ExportNotes> = MutableLiveData()
}
