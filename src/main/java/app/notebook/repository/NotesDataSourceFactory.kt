/*
 * Creates paging data sources for notes, so the paging library can ask for a fresh
 * NotePagingSource each time the old one is invalidated. Every create() call builds a new source
 * from the constructor arguments, posts it to a LiveData holder and then copies in the values most
 * recently stored by the setters. The setters only record values; they take effect when the next
 * source is created, so callers set them before that source is requested.
 */
package app.notebook.repository

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.dratetia.ada.notebook.model.FilterItem
import com.dratetia.ada.notebook.model.NoteActionType
import com.dratetia.ada.notebook.model.NoteItemViewModel

import androidx.paging.DataSource

import io.reactivex.disposables.CompositeDisposable

/**
 * Factory class responsible for creating and providing the appropriate data source
 * for fetching notes.
 */
class NotesDataSourceFactory constructor(
    private val application: Application,
    private val filters: List<FilterItem>?,
    private val provider: NotesRepository,
    private val compositeDisposable: CompositeDisposable,
    private val courseOrBookId: String?,
    private val legacyCourseOrBookId: String?,
    private val newVersionPagedNotes: MutableList<NoteItemViewModel>,
    private val legacyVersionPagedNotes: MutableList<NoteItemViewModel>,
    private val showOldNoteCard: Boolean
) : DataSource.Factory<Int, NoteItemViewModel>() {
    /**
     * Holds the latest created source; postValue is used, so observers receive it on the main
     * thread later, and create() may run on a background thread.
     */
    private val store by lazy { MutableLiveData<NotePagingSource>() }

    /**
     * Defaults used until a setter runs; each new source gets the current values.
     */
    private var newVersionEnabled: Boolean = false
    private var legacyVersionEnabled: Boolean = false
    private var sortAscending: Boolean = false
    private var hasOldNotes: Boolean = false
    private var pagedNotes: List<NoteItemViewModel> = listOf()
    private var actionType = NoteActionType.DEFAULT

    override fun create(): DataSource<Int, NoteItemViewModel> {
        val source = NotePagingSource(
            application,
            filters,
            provider,
            compositeDisposable,
            courseOrBookId,
            legacyCourseOrBookId,
            newVersionPagedNotes,
            legacyVersionPagedNotes,
            showOldNoteCard
        )
        store.postValue(source)
        source.pagedNotes = pagedNotes
        source.noteActionType = actionType
        source.newNotesLoaded = newVersionEnabled
        source.oldNotesLoaded = legacyVersionEnabled
        // The source's usingLegacyNotes flag is driven by the value given to setSortAscending.
        source.usingLegacyNotes = sortAscending
        // Reports legacy notes if the flag was set or the shared legacy list already holds items;
        // for example, a false flag with 3 legacy notes still gives true.
        source.hasLegacyNotes = hasOldNotes || legacyVersionPagedNotes.isNotEmpty()
        return source
    }

    fun setLegacyVersionEnabled(enabled: Boolean) {
        legacyVersionEnabled = enabled
    }

    fun setNewVersionEnabled(enabled: Boolean) {
        newVersionEnabled = enabled
    }

    fun setSortAscending(ascend: Boolean) {
        sortAscending = ascend
    }

    fun setHasOldNotes(hasOldNotes: Boolean) {
        this.hasOldNotes = hasOldNotes
    }

    fun setActionType(actionType: NoteActionType) {
        this.actionType = actionType
    }

    fun setPagedNotes(pagedNotes: List<NoteItemViewModel>) {
        this.pagedNotes = pagedNotes
    }

    companion object
}
