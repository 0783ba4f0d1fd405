package com.dratetia.ada.notebook.model

import androidx.lifecycle.MutableLiveData as g0_2

object NotesExportLiveFactory : () -> g0_2<NotesExport?> {
    /**
     * Each call builds a fresh holder, so two callers never share one.
     */
    override fun invoke(): g0_2<NotesExport?> = g0_2()
}
