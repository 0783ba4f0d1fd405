/*
 * Creates a fresh, empty LiveData for export results, which may hold null.
 */
package com.dratetia.ada.notebook.model

import androidx.lifecycle.MutableLiveData

object NotesExportLiveFactory : () -> MutableLiveData<NotesExport?> {
    override fun invoke(): MutableLiveData<NotesExport?> = MutableLiveData()
}
