package app.notebook.repository

import com.dratetia.ada.notebook.model.AllChapters
import com.dratetia.ada.notebook.model.FilterItem
import com.dratetia.ada.notebook.model.NewOldNotes
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.model.NotesExport

import io.reactivex.Observable as n_2

interface NotesRepository {

    fun fetchNewOldNotes(
        filters: List<FilterItem>?,
        offset: Int,
        limit: Int
    ): n_2<NewOldNotes>

    fun fetchAllChapters(
        courseOrBookId: String?
    ): n_2<AllChapters>

    /**
     * These filters match those of exportNotes, which also takes a legacy id.
     */
    fun deleteNotes(
        courseOrBookId: String?,
        noteIds: List<String>?,
        chapters: List<String>?,
        color: List<String>?,
        excludeNoteIds: List<String>?
    ): n_2<List<String>>

    fun fetchColorFilters(
        courseOrBookId: String?
    ): n_2<List<FilterItem>>

    fun exportNotes(
        courseOrBookId: String?,
        noteIds: List<String>?,
        chapters: List<String>?,
        color: List<String>?,
        excludeNoteIds: List<String>?,
        legacyCourseOrBookId: String?
    ): n_2<NotesExport>

    /**
     * courseOrBookId defaults to null here and in the methods below, so callers may omit it.
     */
    fun addNote(courseOrBookId: String? = null, note: Note): n_2<Note>

    fun updateNotes(courseOrBookId: String? = null, notes: List<Note>): n_2<List<Note>>

    /**
     * Because the defaulted parameters come first, offset and limit must be passed by name unless
     * every argument is given in order.
     */
    fun fetchNotes(
        courseOrBookId: String? = null,
        filters: List<FilterItem>? = null,
        offset: Int,
        limit: Int
    ): n_2<List<Note>>

    fun fetchFilterItems(courseOrBookId: String? = null): n_2<List<FilterItem>>
}
