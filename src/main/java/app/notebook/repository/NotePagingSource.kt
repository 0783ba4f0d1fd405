/*
 * Pages a notebook's notes into a flat list of display items for a PageKeyedDataSource: chapter
 * headers, notes, section headings and an old-notes card, drawn from a newer set of notes and a
 * legacy set. loadInitial either replays pagedNotes when the action type is INVALIDATE or fetches
 * the first page through the repository and blocks until it arrives. loadAfter fetches later pages
 * asynchronously on the io scheduler. Both builders append every item they create to the
 * caller-supplied new or legacy list, and loadAfter derives its next offset from how many notes
 * those lists already hold. The mutable flags and lastChapterTitle carry state between calls, so
 * pages must be built in load order.
 */
package app.notebook.repository

import android.app.Application
import androidx.paging.PageKeyedDataSource
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.FilterItem
import com.dratetia.ada.notebook.model.NewOldNotes
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.model.NoteActionType
import com.dratetia.ada.notebook.model.NoteItemViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * This class only appends to newVersionPagedNotes and legacyVersionPagedNotes and never clears
 * them, so they grow page by page and feed loadAfter's offsets. The public flags below can be set
 * from outside before a load.
 */
class NotePagingSource(
    private val application: Application,
    private val filters: List<FilterItem>?,
    private val provider: NotesRepository,
    private val compositeDisposable: CompositeDisposable,
    private val courseOrBookId: String?,
    private val legacyCourseOrBookId: String?,
    private val newVersionPagedNotes: MutableList<NoteItemViewModel>,
    private val legacyVersionPagedNotes: MutableList<NoteItemViewModel>,
    private val showOldNoteCard: Boolean
): PageKeyedDataSource<Int, NoteItemViewModel>() {

    var newNotesLoaded: Boolean = false
    var oldNotesLoaded: Boolean = false
    /**
     * Chooses which cached list receives built items and which id loadAfter queries.
     * buildCombinedNoteItems sets it true exactly when the new-notes list comes back empty.
     */
    var usingLegacyNotes: Boolean = false
    /**
     * Starts true when the legacy list passed in already holds items. It is overwritten from the
     * old notes' emptiness each time buildCombinedNoteItems runs.
     */
    var hasLegacyNotes: Boolean = legacyVersionPagedNotes.isNotEmpty()
    /**
     * Kept across pages so that a chapter continuing onto the next page gets no second header. The
     * first note after a header is built without the showBookmarkWithNullNoteId argument, while
     * later notes of the same chapter set it true.
     */
    private var lastChapterTitle: String = ""
    /**
     * loadInitial replays this list as-is when noteActionType is INVALIDATE; nothing in this class
     * assigns it.
     */
    var pagedNotes: List<NoteItemViewModel> = listOf()
    /**
     * INVALIDATE makes loadInitial replay pagedNotes instead of fetching.
     */
    var noteActionType: NoteActionType = NoteActionType.DEFAULT

    companion object

    // Item types: 0 chapter header, 1 note, 2 section heading, 3 old notes card
    private fun buildNoteItems(notes: List<Note>, nextPageIndex: Int, isFromLoadInitial: Boolean, hasLegacyNotes: Boolean, filters: List<FilterItem>?): ArrayList<NoteItemViewModel> {
        // Holds the items returned for display, while allNotes mirrors them for the cache. For
        // notes A, A, B with lastChapterTitle not yet A, both lists get header A (count 2), note,
        // note, header B (count 1), note.
        val emptyList = ArrayList<NoteItemViewModel>()
        val allNotes = ArrayList<NoteItemViewModel>()
        val id = if (usingLegacyNotes) legacyCourseOrBookId else courseOrBookId

        for (note in notes) {
            // Counts by raw chapterTitle within this page only, so a chapter split across pages
            // shows the count of its part on the page where its header appears.
            val chapterNotesCount = notes.filter { note.chapterTitle == it.chapterTitle }.size
            // Notes with an empty chapter title are grouped under the "other notes" string
            // resource, and that resolved text is what lastChapterTitle is compared with.
            val chapterTitle = if (note.chapterTitle.isEmpty()) application.resources.getString(R.string.mojo_notebook_filter_other_notes) else note.chapterTitle
            if (lastChapterTitle != chapterTitle) {
                emptyList.add(NoteItemViewModel(0, null, null, chapterTitle, chapterNotesCount, courseId = id, isLegacyNote = usingLegacyNotes))
                lastChapterTitle = chapterTitle
                emptyList.add(NoteItemViewModel(1, note, courseId = id, isLegacyNote = usingLegacyNotes))
                allNotes.add(NoteItemViewModel(0, null, null, chapterTitle, chapterNotesCount, courseId = id, isLegacyNote = usingLegacyNotes))
            } else {
                emptyList.add(NoteItemViewModel(1, note, showBookmarkWithNullNoteId = true, courseId = id, isLegacyNote = usingLegacyNotes))
            }
            allNotes.add(NoteItemViewModel(1, note, courseId = id, isLegacyNote = usingLegacyNotes))
        }

        // The Old Notes heading is appended after the last note only when all three hold: the end
        // of the new notes is reached (nextPageIndex is -1, which loadAfter passes once a fetch
        // returns nothing), legacy notes exist, and no filters are set.
        if (!usingLegacyNotes && nextPageIndex == -1 && hasLegacyNotes) {
            if (filters == null || filters.isEmpty()) {
                val oldNotesItem = NoteItemViewModel(2, showBookmarkWithNullNoteId = false, courseId = legacyCourseOrBookId, rootHeaderTitle = "Old Notes")
                emptyList.add(oldNotesItem)
                allNotes.add(oldNotesItem)
            }
        }
        // On the first page the New Notes heading is inserted at index 0. The card, when enabled,
        // is then inserted in front of it, giving card, heading, then chapter items.
        if (isFromLoadInitial && hasLegacyNotes && notes.isNotEmpty()) {
            val newNotesHeader = NoteItemViewModel(2, courseId = courseOrBookId, rootHeaderTitle = "New Notes")
            emptyList.add(0, newNotesHeader)
            allNotes.add(0, newNotesHeader)
            if (showOldNoteCard) {
                val oldNoteCard = NoteItemViewModel(3)
                emptyList.add(0, oldNoteCard)
                allNotes.add(0, oldNoteCard)
            }
        }

        // The cache copy goes to the list of whichever version is being paged, which is the list
        // loadAfter counts to find its next offset.
        if (usingLegacyNotes)
            legacyVersionPagedNotes.addAll(allNotes)
        else
            newVersionPagedNotes.addAll(allNotes)
        return emptyList
    }


    /**
     * Builds the first page from a combined response, showing the new notes when there are any and
     * otherwise the old notes, with headings and the card added in front.
     */
    private fun buildCombinedNoteItems(newOldNotes: NewOldNotes, filters: List<FilterItem>?): ArrayList<NoteItemViewModel> {
        val emptyList = ArrayList<NoteItemViewModel>()
        val allNotes = ArrayList<NoteItemViewModel>()
        val sortedNewAndOldNotes = ArrayList<NoteItemViewModel>()

        // These two assignments switch the paging mode for every later loadAfter call; with no new
        // notes the source pages through legacy notes.
        hasLegacyNotes = newOldNotes.oldNotes.isNotEmpty()
        usingLegacyNotes = newOldNotes.notes.isEmpty()

        val allDisplayedNotes = arrayListOf<Note>()
        val hasNewNotes = newOldNotes.notes.isNotEmpty()
        // Use new notes if available, otherwise the old notes
        val notesToProcess = if (hasNewNotes) newOldNotes.notes else if (newOldNotes.oldNotes.isNotEmpty()) newOldNotes.oldNotes else emptyList()
        // Header and note items carry the legacy id whenever the new notes are empty, matching
        // isLegacyNote = !hasNewNotes below.
        val noteIdOrLegacyNoteId: String? = if (hasNewNotes) courseOrBookId else legacyCourseOrBookId

        allDisplayedNotes.addAll(notesToProcess)


        for (note in allDisplayedNotes) {
            val chapterNotesCount = notesToProcess.filter { note.chapterTitle == it.chapterTitle }.size
            val chapterTitle = if (note.chapterTitle.isEmpty()) application.resources.getString(R.string.mojo_notebook_filter_other_notes) else note.chapterTitle
            if (lastChapterTitle != chapterTitle) {
                emptyList.add(NoteItemViewModel(0, null, null, chapterTitle, chapterNotesCount, courseId = noteIdOrLegacyNoteId, isLegacyNote = !hasNewNotes))
                lastChapterTitle = chapterTitle
                emptyList.add(NoteItemViewModel(1, note, courseId = noteIdOrLegacyNoteId, isLegacyNote = !hasNewNotes))
                allNotes.add(NoteItemViewModel(0, null, null, chapterTitle, chapterNotesCount, courseId = noteIdOrLegacyNoteId, isLegacyNote = !hasNewNotes))
            } else {
                emptyList.add(NoteItemViewModel(1, note, showBookmarkWithNullNoteId = true, courseId = noteIdOrLegacyNoteId, isLegacyNote = !hasNewNotes))
            }
            allNotes.add(NoteItemViewModel(1, note, courseId = noteIdOrLegacyNoteId, isLegacyNote = !hasNewNotes))
        }

        when {
            (hasNewNotes && newOldNotes.oldNotes.isNotEmpty()) -> {
                // With both versions present, the New Notes heading leads. With only old notes and
                // no filters, an Old Notes heading leads instead. With neither, no heading is
                // added.
                val newNotesItem = NoteItemViewModel(2, courseId = noteIdOrLegacyNoteId, rootHeaderTitle = "New Notes")
                emptyList.add(0, newNotesItem)
                allNotes.add(0, newNotesItem)
            }
            hasLegacyNotes -> {
                if (filters == null || filters.isEmpty()) {
                    val oldNotesItem = NoteItemViewModel(2, courseId = legacyCourseOrBookId, rootHeaderTitle = "Old Notes")
                    emptyList.add(0, oldNotesItem)
                    allNotes.add(0, oldNotesItem)
                }
            }
        }

        // Added whenever old notes exist and the card is enabled, even with no new notes, so it
        // ends up at index 0 ahead of any heading.
        if(showOldNoteCard && hasLegacyNotes) {
            val oldNoteCard = NoteItemViewModel(3)
            emptyList.add(0, oldNoteCard)
            allNotes.add(0, oldNoteCard)
        }


        if (!hasNewNotes) {
            legacyVersionPagedNotes.addAll(allNotes)
        } else {
            newVersionPagedNotes.addAll(allNotes)
        }

        // When both lists are present, the old notes are also kept in the legacy list
        if (newOldNotes.notes.isNotEmpty() && newOldNotes.oldNotes.isNotEmpty()) {
            // Old notes are grouped under their own headers using a local title tracker that
            // starts empty, so lastChapterTitle stays tied to the displayed new notes. For old
            // notes X, X, Y this caches header X (2), two notes, header Y (1), one note, and none
            // of these are returned for display.
            val sortedLegacyNotes = arrayListOf<Note>()
            sortedLegacyNotes.addAll(newOldNotes.oldNotes)
            var chapterTitle = ""
            for (notes in sortedLegacyNotes) {
                val chapterNotesCount = sortedLegacyNotes.filter { notes.chapterTitle == it.chapterTitle }.size
                val chapterName = if (notes.chapterTitle.isEmpty()) application.resources.getString(R.string.mojo_notebook_filter_other_notes) else notes.chapterTitle
                if (chapterTitle != chapterName) {
                    sortedNewAndOldNotes.add(NoteItemViewModel(0, null, null, chapterName, chapterNotesCount, courseId = legacyCourseOrBookId, isLegacyNote = true))
                    chapterTitle = chapterName
                }
                sortedNewAndOldNotes.add(NoteItemViewModel(1, notes, courseId = legacyCourseOrBookId, isLegacyNote = true))
            }
            legacyVersionPagedNotes.addAll(sortedNewAndOldNotes)
        }
        return emptyList
    }

    /**
     * The key is only checked against -1. The actual offset is the number of type-1 note items
     * already cached for the active version, so headings, chapter headers and the card do not
     * shift it.
     */
    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, NoteItemViewModel>) {
        val pageIndex = params.key
        // For example, with 20 notes and 4 header items cached, startNext is 20.
        val startNext = if(pageIndex != -1) {
            if(usingLegacyNotes)
                legacyVersionPagedNotes.filter { it.type == 1 }.size
            else
                newVersionPagedNotes.filter { it.type == 1 }.size
        } else -1

        if(startNext == -1) {
            callback.onResult(emptyList(), -1)
        } else {
            val courseId = if (usingLegacyNotes) {
                // In legacy mode the legacy id is used only when there are no filters. With
                // filters, and in new mode, courseOrBookId is queried.
                if (filters == null || filters.isEmpty()) { legacyCourseOrBookId } else { courseOrBookId }
            } else { courseOrBookId }
            // A failed fetch becomes an empty list, which yields a -1 key and ends paging. The
            // result callback runs on an io thread, and the disposable is kept in
            // compositeDisposable so its owner can dispose pending loads.
            val disposable = provider.fetchNotes(courseId, filters, startNext, params.requestedLoadSize)
                .onErrorReturn { emptyList() }
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { notes ->
                        val nextOffset = if (notes.isNotEmpty()) startNext + params.requestedLoadSize else -1
                        // For example, startNext 20, load size 10 and a non-empty result give a
                        // next key of 30, though the following call recomputes its offset from the
                        // cache.
                        val noteItems = buildNoteItems(notes, nextOffset, isFromLoadInitial = false, hasLegacyNotes, filters)
                        callback.onResult(noteItems, nextOffset)
                    },
                    { }
                )
            compositeDisposable.add(disposable)
        }
    }

    /**
     * Pages only grow forward, since loadInitial always passes -1 as the previous key.
     */
    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, NoteItemViewModel>) {
        //Nothing to do
    }

    /**
     * INVALIDATE replays pagedNotes without fetching. Otherwise the first page is fetched on the
     * io scheduler, but blockingFirst makes the calling thread wait for it.
     */
    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, NoteItemViewModel>) {
        if (noteActionType == NoteActionType.INVALIDATE) {
            if (hasLegacyNotes) {
                var initialLoadNext = -1
                // The next key is the count of non-header items, or -1 once the active version is
                // flagged as loaded. For example, 25 items with 5 chapter headers give 20, which
                // loadAfter only checks against -1.
                val allChapters = pagedNotes.filter { it.type == 0 }
                if(usingLegacyNotes) {
                    if(!oldNotesLoaded) {
                        initialLoadNext = pagedNotes.size - allChapters.size
                    }
                } else {
                    if(!newNotesLoaded) {
                        initialLoadNext = pagedNotes.size - allChapters.size
                    }
                }
                // Seeds lastChapterTitle from the last replayed chapter header, or empty when
                // there is none, before further pages are built.
                lastChapterTitle = if (allChapters.isNotEmpty()) allChapters.last().chapterTitle ?: "" else ""
                callback.onResult(pagedNotes, -1, initialLoadNext)
            } else {
                // Without legacy notes, only newNotesLoaded decides whether paging continues after
                // the replay.
                val allChapters = pagedNotes.filter { it.type == 0 }
                var initialLoadNext = -1
                if(!newNotesLoaded) {
                    initialLoadNext = pagedNotes.size - allChapters.size
                }
                lastChapterTitle = if (allChapters.isNotEmpty()) allChapters.last().chapterTitle ?: "" else ""
                callback.onResult(pagedNotes, -1, initialLoadNext)
            }
        } else {
            // The first page requests requestedLoadSize notes from offset 0. That size is passed
            // as the next key even when the page is empty, so loadAfter makes at least one more
            // fetch.
            val nextOffset = params.requestedLoadSize
            // The single-list path is taken when there are no legacy notes or when filters are
            // set; buildNoteItems then runs with usingLegacyNotes as it currently stands.
            if (!hasLegacyNotes || (filters != null && filters.isNotEmpty())) {
                //directly fetch the single list
                val disposable = provider.fetchNotes(filters = filters, offset = 0, limit = nextOffset)
                    .onErrorReturn { emptyList() }
                    .subscribeOn(Schedulers.io())
                    .map {
                        buildNoteItems(it, nextOffset, isFromLoadInitial = true, hasLegacyNotes, filters)
                    }
                    .blockingFirst()
                callback.onResult(disposable, -1, nextOffset)
            } else {
                //mapping combination chain
                val disposable = provider.fetchNewOldNotes(filters, 0, nextOffset)
                    .subscribeOn(Schedulers.io())
                    .map {
                        buildCombinedNoteItems(it, filters)
                    }
                    .onErrorReturn { ArrayList() }
                    .blockingFirst()
                callback.onResult(disposable, -1, nextOffset)
            }
        }
    }

}
