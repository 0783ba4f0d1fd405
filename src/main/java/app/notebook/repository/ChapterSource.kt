package app.notebook.repository

import com.dratetia.ada.notebook.model.Chapters

import io.reactivex.Observable as n_2

interface ChapterSource {
    /**
     * Each call supplies the chapters as a fresh n_2.
     */
    fun fetchChapters(): n_2<Chapters>
}
