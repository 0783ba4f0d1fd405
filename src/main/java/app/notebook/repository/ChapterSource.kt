package app.notebook.repository

import com.dratetia.ada.notebook.model.Chapters

import io.reactivex.Observable

interface ChapterSource {
    /**
     * Each call supplies the chapters as a fresh Observable.
     */
    fun fetchChapters(): Observable<Chapters>
}
