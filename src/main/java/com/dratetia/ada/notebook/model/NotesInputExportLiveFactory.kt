package com.dratetia.ada.notebook.model

import androidx.lifecycle.MutableLiveData as g0_2

object NotesInputExportLiveFactory : () -> g0_2<ExportNotes> {
    /**
     * The element type is non-null ExportNotes, unlike the nullable holder from
     * NotesExportLiveFactory.
     */
    override fun invoke(): g0_2<ExportNotes> = g0_2()
}
