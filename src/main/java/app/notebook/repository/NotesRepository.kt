/*
 * Declares the notes backend operations, each returning an RxJava Observable: paged fetches by
 * offset and limit, chapter and color-filter lookups, bulk delete and export by selection, and
 * adding and updating notes.
 */
package app.notebook.repository

import com.dratetia.ada.notebook.model.AllChapters
import com.dratetia.ada.notebook.model.FilterItem
import com.dratetia.ada.notebook.model.NewOldNotes
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.model.NotesExport

import io.reactivex.Observable

interface NotesRepository {

    fun fetchNewOldNotes(
        filters: List<FilterItem>?,
        offset: Int,
        limit: Int
    ): Observable<NewOldNotes>

    fun fetchAllChapters(
        courseOrBookId: String?
    ): Observable<AllChapters>

    fun deleteNotes(
        courseOrBookId: String?,
        noteIds: List<String>?,
        chapters: List<String>?,
        color: List<String>?,
        excludeNoteIds: List<String>?
    ): Observable<List<String>>

    fun fetchColorFilters(
        courseOrBookId: String?
    ): Observable<List<FilterItem>>

    /**
     * Uses the same selection arguments as deleteNotes, plus a legacyCourseOrBookId.
     */
    fun exportNotes(
        courseOrBookId: String?,
        noteIds: List<String>?,
        chapters: List<String>?,
        color: List<String>?,
        excludeNoteIds: List<String>?,
        legacyCourseOrBookId: String?
    ): Observable<NotesExport>

    /**
     * Kotlin overrides inherit these null defaults and cannot redeclare them, so implementations
     * must handle a missing courseOrBookId.
     */
    fun addNote(courseOrBookId: String? = null, note: Note): Observable<Note>

    fun updateNotes(courseOrBookId: String? = null, notes: List<Note>): Observable<List<Note>>

    fun fetchNotes(
        courseOrBookId: String? = null,
        filters: List<FilterItem>? = null,
        offset: Int,
        limit: Int
    ): Observable<List<Note>>

    fun fetchFilterItems(courseOrBookId: String? = null): Observable<List<FilterItem>>
}
