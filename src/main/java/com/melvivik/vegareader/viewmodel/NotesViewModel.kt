/*
 * Adapts the local annotation store to the notebook screens. provider() returns a NotesRepository
 * whose methods page, filter, add, update, delete and export stored annotations. Each method does
 * its repository work synchronously on the calling thread and wraps the result in Observable.just,
 * or in Observable.empty when there is nothing to return. convertAnnotations turns stored
 * Annotations rows into Note objects and gives each a chapter sort order from getChapterPosition.
 * The paging calls set the isAllNotesFetched and isAllLegacyNotesFetched flags, and fetchNotes
 * clears both at its start. exportNotes leaves exportNotesCount and hasLegacyBook set for the
 * caller to read afterwards.
 */
package com.melvivik.vegareader.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import android.text.TextUtils
import app.audiobook.AudioBookManager
import app.notebook.repository.NotesRepository
import app.annotation.sync.AnnotationManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melvivik.vegareader.analytics.AnalyticsEvents
import com.melvivik.vegareader.analytics.AnalyticsHelper
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.model.prepareFilterItems
import com.melvivik.vegareader.sync.SyncConfig
import com.melvivik.vegareader.sync.model.ServerAnnotation
import com.melvivik.vegareader.utils.AppConfig
import com.melvivik.vegareader.utils.AppUtil
import com.melvivik.vegareader.utils.ChapterHelper
import com.melvivik.vegareader.utils.DownloadHelper
import com.dratetia.ada.notebook.model.AllChapters
import com.dratetia.ada.notebook.model.Chapters
import com.dratetia.ada.notebook.model.Color
import com.dratetia.ada.notebook.model.Content
import com.dratetia.ada.notebook.model.FilterItem
import com.dratetia.ada.notebook.model.FilterType
import com.dratetia.ada.notebook.model.NewOldNotes
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.model.NotebookViewModel
import com.dratetia.ada.notebook.model.NotesExport
import com.dratetia.ada.notebook.model.Tag
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

/**
 * ViewModel backing the notebook screens; serves notes from the local annotation store.
 */
class NotesViewModel(app: Application, repository: AnnotationManager) : NotebookViewModel(app) {
    private val repository: AnnotationManager = repository
    private val application: Application = app
    /**
     * Set by exportNotes to the number of notes it is exporting. The unfiltered path clamps it at
     * zero.
     */
    var exportNotesCount = 0
    /**
     * Built once when the view model is created. The first part gives getChapterPosition its
     * titles, and the second part is what fetchAllChapters returns.
     */
    private val allChaptersAndChapters: Pair<Chapters, AllChapters> = ChapterHelper.buildChapters()
    /**
     * Set by exportNotes: true only when an unfiltered export includes a legacy book that has
     * active notes. The filtered path resets it to false.
     */
    var hasLegacyBook = false

    /** Sort position of a note's main chapter; 900000 when the chapter is unknown. */
    private fun getChapterPosition(mainChapterName: String?): Int {
        // Notes with no chapter name or no chapter list get the fixed value 900000.
        if (mainChapterName.isNullOrEmpty()) return 900000
        val chapters = allChaptersAndChapters.first.items ?: return 900000
        // Titles are matched by exact equality, and the first matching chapter wins when titles
        // repeat.
        val pos = chapters.indexOfFirst { it -> it.title == mainChapterName }
        // The chapter index is scaled by 1000, so the third chapter (index 2) sorts at 2000. An
        // unmatched title gets 900000, the same value as index 900.
        return if (pos == -1) 900000 else pos * 1000
    }

    /**
     * Reports a single created note. The note's id is first mapped to its highlight id by
     * resolveNote, and the event carries the count of active notes at the time of the call.
     */
    private fun trackNoteCreated(note: Note) {
        val notebookEvent = AnalyticsHelper.buildNotebookEvent(
            AnalyticsHelper.NotebookActionType.CREATE,
            resolveNote(note),
            null,
            note.color,
            1,
            getActiveNoteCount()
        )
        AudioBookManager.trackEvent(AudioBookManager.EventName2.NOTEBOOK_EVENT, notebookEvent)
    }

    /**
     * Mirrors trackNoteCreated but sends the EDIT action type.
     */
    private fun trackNoteEdited(note: Note) {
        val notebookEvent = AnalyticsHelper.buildNotebookEvent(
            AnalyticsHelper.NotebookActionType.EDIT,
            resolveNote(note),
            null,
            note.color,
            1,
            getActiveNoteCount()
        )
        AudioBookManager.trackEvent(AudioBookManager.EventName2.NOTEBOOK_EVENT, notebookEvent)
    }

    /**
     * Page label for a stored annotation. It depends on DataManager.bookType and falls back to "0"
     * when the annotation or its field is missing.
     */
    fun getPageNumber(rowId: Long): String {
        val annotation = repository.getAnnotationById(rowId)
        return try {
            when (DataManager.bookType) {
                // Type 10 shifts the stored page number down by one, so a stored "5" is shown as
                // "4".
                10 -> {
                    val page = annotation?.pageNumber
                    page?.let {
                        (it.toInt() - 1).toString()
                    } ?: "0"
                }
                11 -> {
                    val pageId = annotation?.pageId
                    // Type 11 shifts legacy digit-only page ids up by one, so "4" becomes "5".
                    // Other page ids are returned as stored.
                    if (DataManager.isLegacyAnnotation && pageId != null && TextUtils.isDigitsOnly(pageId)) {
                        "${pageId.toInt() + 1}"
                    } else {
                        pageId ?: "0"
                    }
                }
                else -> annotation?.pageId ?: "0"
            }
        } catch (e: NumberFormatException) {
            // A non-numeric page number, or a digit string too large for Int, ends up here and
            // yields "0".
            e.printStackTrace()
            "0"
        }
    }

    fun getPageId(rowId: Long): String {
        val annotation = repository.getAnnotationById(rowId)
        // The inner return exits the function directly. The result is the page id, or "" when the
        // annotation or its page id is missing.
        return annotation?.let { any ->
            return any.pageId ?: ""
        } ?: ""
    }

    fun getAnnotation(rowId: Long): Annotations? {
        return repository.getAnnotationById(rowId)
    }

    fun getActiveNoteCount(): Int {
        // Counts use DataManager.actualProductId, whereas the paging and bulk-delete calls below
        // use DataManager.productId.
        return repository.countAnnotations(DataManager.actualProductId, "Active")
    }

    fun downloadWithHeaders(downloadUrl: String) {
        // Keeps only the text after the last slash of downloadUrl, so "a/b/notes.pdf" adds
        // "notes.pdf". With no slash, lastIndexOf gives -1 and the whole string is kept.
        val url = "${AppConfig.sessionId}${AppConfig.exportPathPrefix}${downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1, downloadUrl.length)}"
        val headers = HashMap<String, String>()
        // Starts from the shared sync headers and skips null values. The keys set below overwrite
        // any copied header with the same name.
        SyncConfig.getHeaders()?.let { it ->
            for (key in it.keys) {
                it[key]?.let { value ->
                    headers.put(key, value)
                }
            }
        }
        headers["userId"] = SyncConfig.getEntitlement(DataManager.entitlementSource)
        if (!TextUtils.isEmpty(DataManager.xRole)) headers["X-Role"] = DataManager.xRole
        // With the OTHERS endpoint this requires AppConfig.userId to be set, because the !! throws
        // on null.
        if (DataManager.serverEndPoint == SyncConfig.ServerEndpoint.OTHERS) headers["apikey"] = AppConfig.userId!!
        headers["X-TenantKey"] = DataManager.tenantKey
        // Case-insensitive comparison, so "rumba" also adds the header.
        if (DataManager.entitlementSource.equals("RUMBA", true) || DataManager.entitlementSource.equals("SMS-Canada", true)) {
            headers["X-EntitlementSource"] = DataManager.entitlementSource
        }
        DownloadHelper.enqueueDownload(application.applicationContext, url, headers)
    }

    /**
     * Set at the start of fetchNotes and used there to report how long the first page took to
     * load.
     */
    private var fetchStartTime: Long = 0

    /**
     * Deletes the given notes, all notes of the current product when no filter is given,
     * or the notes matching the color/chapter filters; the ids of deleted notes are
     * added to updateIds.
     */
    fun deleteNotes2(
        noteIds: List<String>?,
        chapters: List<String>?,
        color: List<String>?,
        excludeNoteIds: List<String>?,
        updateIds: ArrayList<String>
    ) {
        // Explicit ids take priority over filters. Ids that cannot be parsed become -1 and are
        // passed on with the rest.
        if (noteIds.isNullOrEmpty().not()) {
            val ids = noteIds?.map { it ->
                try {
                    it.toLong()
                } catch (e: Exception) {
                    e.printStackTrace()
                    -1L
                }
            }?.toList()
            ids?.let { notesId ->
                for (noteId in notesId) {
                    // Each row is looked up before the delete so that its id can still be recorded
                    // in updateIds.
                    repository.getAnnotationById(noteId)?.let { it -> addUpdateId(it, updateIds) }
                }
                repository.deleteAnnotations(notesId)
            }
        } else if (noteIds == null && chapters == null && color == null) {
            val activeNotes = repository.getProductAnnotations(DataManager.productId)
            if (activeNotes.isNotEmpty()) {
                // Requires every loaded annotation to have an id, because the !! throws on null.
                repository.deleteAnnotations(activeNotes.map { it.id!!.toLong() })
                activeNotes.forEach { addUpdateId(it, updateIds) }
            }
        } else {
            // A null filter is passed on as an empty list.
            val filteredNotes = repository.getFilteredAnnotations(color ?: listOf(), chapters ?: listOf())
            if (filteredNotes.isNotEmpty()) {
                repository.deleteAnnotations(filteredNotes.map { it.id!!.toLong() })
                filteredNotes.forEach { addUpdateId(it, updateIds) }
            }
        }
    }

    private fun addUpdateId(it: Annotations, updateIds: ArrayList<String>) {
        updateIds.add(it.id.toString())
    }

    /**
     * Handles the result of a note editor. Request code 2 adds a note and request code 3 updates
     * one.
     */
    fun handleNoteResult(requestCode: Int, note: Note) {
        // A custom note, marked by titleEditable, whose text is empty is deleted instead of saved,
        // and no analytics event is sent.
        if (note.titleEditable && TextUtils.isEmpty(note.note)) {
            // An id that cannot be parsed becomes -1 before the lookup.
            val id = try {
                note.id.toLong()
            } catch (e: Exception) {
                e.printStackTrace()
                -1L
            }
            val annotation = repository.getAnnotationById(id)
            annotation?.let { any ->
                any.id?.let { aId ->
                    repository.deleteAnnotation(aId.toString())
                }
            }
            return
        }
        when(requestCode) {
            2 -> {
                addNote(note)
                trackNoteCreated(note)
            }
            3 -> {
                // This path requires a numeric id, because toLong is not guarded here.
                val annotation = repository.getAnnotationById(note.id.toLong())
                annotation?.let { any ->
                    updateNotes(any.productId, listOf(note.copy(editable = !note.color.equals("blue", false))))
                    trackNoteEdited(note)
                }
            }
        }
    }

    /**
     * Returns a copy whose id is replaced by the stored highlight id when the numeric id maps to
     * one. Otherwise the original id is kept. Fields not listed here, such as tags and sortOrder,
     * take the constructor defaults.
     */
    fun resolveNote(note: Note?): Note? {
        if (note != null) {
            val newNote = Note(
                id = try {
                    repository.getHighlightIdById(note.id.toInt()) ?: note.id
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                    note.id
                },
                timestamp = note.timestamp,
                chapterId = note.chapterId,
                chapterTitle = note.chapterTitle,
                title = note.title,
                highlightContent = note.highlightContent,
                note = note.note,
                color = note.color,
                editable = note.editable,
                titleEditable = note.titleEditable
            )
            return newNote
        } else {
            return null
        }
    }

    /**
     * True only when the annotation exists, has a non-empty productId, and that productId equals
     * DataManager.legacyBookId exactly (case-sensitive).
     */
    fun isLegacyNote(rowId: Long): Boolean {
        val annotation = repository.getAnnotationById(rowId)
        val hasLegacy = if (!TextUtils.isEmpty(annotation?.productId)) {
            (annotation?.productId?.let { it ->
                it.equals(DataManager.legacyBookId, false)
            } ?: false)
        } else false
        return hasLegacy
    }

    /**
     * Each call builds a new adapter object. All of them share this view model's repository and
     * state.
     */
    override fun provider(): NotesRepository {
        return object : NotesRepository {
            /**
             * Pages the current book's notes and the legacy book's notes with the same offset and
             * limit, and returns both lists together.
             */
            override fun fetchNewOldNotes(filters: List<FilterItem>?, offset: Int, limit: Int): Observable<NewOldNotes> {
                val newAnnotations = convertAnnotations(repository.getAnnotationsPaged(DataManager.productId, "Active", offset, limit, filters))
                // A page shorter than limit marks the end of the list. The total is then set to
                // the offset plus the size of that last page.
                if(newAnnotations.isEmpty() || newAnnotations.size < limit) {
                    isAllNotesFetched = true
                    // For example, an offset of 40 with a limit of 20 that returns 7 notes sets
                    // the total to 47.
                    totalNotes = offset + newAnnotations.size
                }

                // With no legacy book id, the legacy list is empty, so the legacy flag is set on
                // the first call.
                val oldAnnotations = convertAnnotations(if (!TextUtils.isEmpty(DataManager.legacyBookId)) repository.getLegacyAnnotations(DataManager.legacyBookId, DataManager.legacyProductId, "Active", offset, limit) else ArrayList())
                if (oldAnnotations.isEmpty() || oldAnnotations.size < limit) {
                    isAllLegacyNotesFetched = true
                }

                return Observable.just(NewOldNotes(newAnnotations, oldAnnotations))
            }

            /**
             * The book id is ignored, and the same prebuilt chapter list is returned each time.
             */
            override fun fetchAllChapters(courseOrBookId: String?): Observable<AllChapters> {
                return Observable.just(allChaptersAndChapters.second)
            }

            override fun deleteNotes(
                courseOrBookId: String?,
                noteIds: List<String>?,
                chapters: List<String>?,
                color: List<String>?,
                excludeNoteIds: List<String>?
            ): Observable<List<String>> {
                val updateIds = ArrayList<String>()
                // deleteNotes2 fills updateIds, and those ids are emitted as the list of deleted
                // notes.
                deleteNotes2(noteIds, chapters, color, excludeNoteIds, updateIds)
                return Observable.just(updateIds)
            }

            /**
             * The five color filters are fixed and always carry a count of 0. Counts are not read
             * from the store here.
             */
            override fun fetchColorFilters(courseOrBookId: String?): Observable<List<FilterItem>> {
                val filterItems = ArrayList<FilterItem>()
                filterItems.add(FilterItem(title = "Yellow", count = 0, type = FilterType.COLORS, color = Color.Yellow.color))
                filterItems.add(FilterItem(title = "Green", count = 0, type = FilterType.COLORS, color = Color.Green.color))
                filterItems.add(FilterItem(title = "Pink", count = 0, type = FilterType.COLORS, color = Color.Pink.color))
                filterItems.add(FilterItem(title = "Blank", count = 0, type = FilterType.COLORS, color = Color.None.color))
                filterItems.add(FilterItem(title = "Blue-Instructor note", count = 0, type = FilterType.COLORS, color = Color.Blue.color))
                return Observable.just(filterItems)
            }

            override fun exportNotes(
                courseOrBookId: String?,
                noteIds: List<String>?,
                chapters: List<String>?,
                color: List<String>?,
                excludeNoteIds: List<String>?,
                legacyCourseOrBookId: String?
            ): Observable<NotesExport> {
                // Sends the export analytics event on the IO dispatcher through GlobalScope, so
                // the event does not wait for the export itself.
                fun sendDownloadAndExportEvent(includeLegacyBookId: Boolean = false, isFilterApplied: Boolean = false) {
                    GlobalScope.launch(Dispatchers.IO) {
                        val filterStatusValue = if (isFilterApplied) "Filter_applied" else "Filter_not_applied"

                        AnalyticsEvents.trackNotebookAction(
                            AnalyticsEvents.NotebookAction.EXPORT_NOTE,
                            filterStatusValue
                        )
                    }
                }
                // With no chapter or color filter, the whole current book is exported, plus the
                // legacy book when it has active notes.
                return if (chapters.isNullOrEmpty() && color.isNullOrEmpty()) {
                    val newNotesCount = repository.countAnnotations(DataManager.actualProductId, "Active")
                    // The current book is included only when it has at least one active note.
                    val actualBookId = if (newNotesCount > 0) DataManager.actualBookId else null
                    var legacyNotesCount = 0
                    var legacyBookId: String? = null
                    if (!TextUtils.isEmpty(DataManager.legacyBookId)) {
                        legacyBookId = DataManager.legacyBookId
                        legacyNotesCount = repository.countAnnotationsByStatus(DataManager.legacyBookId, "Active")
                        // A legacy book with no active notes is dropped from the export.
                        if (legacyNotesCount <= 0) {
                            legacyBookId = null
                        }
                    }
                    val courseId = if (!TextUtils.isEmpty(DataManager.courseId)) DataManager.courseId else null
                    // This flag is either true or null, never false.
                    val isCourseExport: Boolean? = if (!TextUtils.isEmpty(courseId)) true else null
                    // For example, 3 current notes plus 2 legacy notes gives 5.
                    exportNotesCount = newNotesCount + legacyNotesCount
                    if (exportNotesCount < 0) {
                        exportNotesCount = 0
                    }
                    hasLegacyBook = !TextUtils.isEmpty(legacyBookId)
                    sendDownloadAndExportEvent(hasLegacyBook)
                    val productId = if (!TextUtils.isEmpty(DataManager.actualProductId)) DataManager.actualProductId else null
                    // When neither book has notes, nothing is exported and the stream completes
                    // empty. The analytics event has already been sent at this point.
                    if (actualBookId == null && legacyBookId == null) {
                        Observable.empty()
                    } else {
                        // A null export result also yields an empty stream.
                        AppUtil.exportNoteByBookId(actualBookId, legacyBookId, courseId, productId, isCourseExport)?.toObservable()
                            ?: Observable.empty()
                    }
                } else {
                    // Filtered export works on the highlight ids of the matching annotations
                    val highlightIds = ArrayList<String>()
                    // Only annotations with a non-empty highlight id are exported. Custom notes
                    // created by addNote store an empty highlight id, so they never appear in a
                    // filtered export.
                    highlightIds.addAll(
                        repository.getFilteredAnnotations(color ?: listOf(), chapters ?: listOf())
                            .filter { it.highlightId != null && it.highlightId!!.isNotEmpty() }
                            .map { it.highlightId!! }
                    )
                    // In a filtered export, the count is the number of highlight ids collected.
                    exportNotesCount = highlightIds.size
                    hasLegacyBook = false
                    sendDownloadAndExportEvent(isFilterApplied = true)
                    // The book id is still sent only when the current product has active notes.
                    val actualBookId = if (repository.countAnnotations(DataManager.actualProductId, "Active") > 0) DataManager.actualBookId else null
                    val productId = if (!TextUtils.isEmpty(DataManager.actualProductId)) DataManager.actualProductId else null
                    val courseId = if (!TextUtils.isEmpty(DataManager.courseId)) DataManager.courseId else null
                    AppUtil.exportNotesByIds(highlightIds, actualBookId, courseId, productId)?.toObservable()
                        ?: Observable.empty()
                }
            }

            /**
             * A custom note (titleEditable) without an id is inserted as a new row. Any other note
             * updates the existing row with the same id.
             */
            override fun addNote(courseOrBookId: String?, note: Note): Observable<Note> {
                var id = note.id
                if (note.titleEditable && TextUtils.isEmpty(id)) {
                    val annotation = Annotations()
                    annotation.courseId = if (!TextUtils.isEmpty(DataManager.courseId)) DataManager.courseId else null
                    annotation.noteText = note.note ?: ""
                    annotation.productId = DataManager.productId
                    annotation.status = "Active"
                    annotation.dateCreated = System.currentTimeMillis()
                    annotation.dateModified = annotation.dateCreated
                    annotation.synced = false
                    annotation.colorName = "No highlight"
                    // Maps the numeric book type to its label. Unknown types get an empty string.
                    annotation.bookType = when (DataManager.bookType) {
                        10 -> "EPUB"
                        11 -> "PDF"
                        12 -> "CITE"
                        13 -> "PXE"
                        14 -> "EPUB3"
                        else -> ""
                    }
                    annotation.highlightId = ""
                    annotation.chapterName = note.title ?: ""
                    // Custom notes get the fixed page number "90000".
                    annotation.pageNumber = "90000"
                    annotation.annotationType = "CustomNote"
                    // The offline id reuses the creation time in milliseconds.
                    annotation.offlineId = annotation.dateCreated.toString()
                    annotation.sharable = false
                    annotation.mainChapterName = note.chapterTitle
                    annotation.chapterid = note.chapterId
                    annotation.businessModelCode = DataManager.businessModelCode
                    annotation.entitlementSource = DataManager.entitlementSource
                    // The returned note carries the new row id as a string.
                    id = repository.insertAnnotationOrBookmark(annotation, true).toString()
                } else {
                    // An id that cannot be parsed becomes -1. When no row matches, nothing is
                    // saved, but the note is still returned.
                    val rowId = try {
                        id.toLong()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        -1L
                    }
                    val annotation = repository.getAnnotationById(rowId)
                    if (annotation != null) {
                        annotation.noteText = note.note ?: ""
                        // Color and main chapter are changed only on custom notes. Other
                        // annotations get their chapter name from the note title instead.
                        if (annotation.annotationType == "CustomNote") {
                            annotation.colorName = note.color
                        }
                        annotation.synced = false
                        annotation.dateModified = System.currentTimeMillis()
                        if (annotation.annotationType == "CustomNote") {
                            annotation.mainChapterName = note.chapterTitle
                        } else {
                            annotation.chapterName = note.title ?: ""
                        }
                        repository.updateAnnotationOrBookmark(annotation, true)
                    }
                }
                // titleEditable is false only for the exact lowercase color "blue". sortOrder is
                // computed from the note's chapter title.
                return Observable.just(
                    note.copy(
                        id = id,
                        chapterTitle = note.chapterTitle,
                        titleEditable = !note.color.equals("blue", false),
                        sortOrder = getChapterPosition(note.chapterTitle)
                    )
                )
            }

            /**
             * Notes whose ids cannot be parsed or are not found are skipped. The input list is
             * emitted unchanged, not reread from the store.
             */
            override fun updateNotes(courseOrBookId: String?, notes: List<Note>): Observable<List<Note>> {
                for (note in notes) {
                    val rowId = try {
                        note.id.toLong()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        -1L
                    }
                    val annotation = repository.getAnnotationById(rowId) ?: continue
                    // Color is copied to both color fields, but only for non-custom annotations
                    // and only when the note has a color.
                    if (!note.color.isNullOrEmpty() && annotation.annotationType != "CustomNote") {
                        annotation.colorName = note.color
                        annotation.color = note.color
                    }
                    annotation.chapterName = note.title ?: ""
                    annotation.noteText = note.note ?: ""
                    annotation.synced = false
                    annotation.dateModified = System.currentTimeMillis()
                    annotation.bookType = when (DataManager.bookType) {
                        10 -> "EPUB"
                        11 -> "PDF"
                        12 -> "CITE"
                        13 -> "PXE"
                        14 -> "EPUB3"
                        else -> ""
                    }
                    annotation.mainChapterName = note.chapterTitle
                    annotation.chapterid = note.chapterId
                    // Resolve the main chapter from the page for EPUB books and legacy PDF annotations
                    if (DataManager.mainChapterMapper != null && (annotation.bookType == "EPUB"
                                || annotation.bookType == "PDF" && DataManager.isLegacyAnnotation)) {
                        // EPUB looks up by page id and PDF by page number. The last argument tells
                        // the lookup whether the book is a PDF.
                        val pageId = if (annotation.bookType == "EPUB") annotation.pageId else annotation.pageNumber
                        if (!TextUtils.isEmpty(pageId)) {
                            // When the lookup finds nothing, the chapter id and name copied from
                            // the note above are kept.
                            ChapterHelper.findMainChapterKey(
                                DataManager.mainChapterMapper!!,
                                pageId!!,
                                annotation.bookType == "PDF"
                            )?.let { chapter ->
                                annotation.chapterid = chapter.getChapterId()
                                annotation.mainChapterName = chapter.getChapterName()
                            }
                        }
                    }
                    annotation.businessModelCode = DataManager.businessModelCode
                    annotation.entitlementSource = DataManager.entitlementSource
                    repository.updateAnnotationOrBookmark(annotation, true)
                }
                return Observable.just(notes)
            }

            @SuppressLint("DefaultLocale")
            override fun fetchNotes(
                courseOrBookId: String?,
                filters: List<FilterItem>?,
                offset: Int,
                limit: Int
            ): Observable<List<Note>> {
                // Both flags are cleared, and only the flag for the list being fetched is set
                // again. After a legacy fetch, isAllNotesFetched therefore stays false.
                isAllNotesFetched = false
                isAllLegacyNotesFetched = false
                fetchStartTime = Calendar.getInstance().timeInMillis
                val notes: List<Note>
                // A book id equal to the legacy book id selects the legacy list, which is paged by
                // legacyProductId.
                if (!TextUtils.isEmpty(courseOrBookId) && courseOrBookId.equals(DataManager.legacyBookId)) {
                    notes = convertAnnotations(if (!TextUtils.isEmpty(DataManager.legacyBookId)) repository.getLegacyAnnotations(DataManager.legacyBookId, DataManager.legacyProductId, "Active", offset, limit) else ArrayList())
                    if (notes.isEmpty() || notes.size < limit) {
                        isAllLegacyNotesFetched = true
                    }
                } else {
                    notes = convertAnnotations(repository.getAnnotationsPaged(DataManager.productId, "Active", offset, limit, filters))
                    if (notes.isEmpty() || notes.size < limit) {
                        isAllNotesFetched = true
                    }
                }
                // Screen tracking is sent only for the first page. It reports the milliseconds
                // spent on the query and conversion above.
                if (offset == 0) {
                    AnalyticsHelper.sendScreenTrackingView(
                        (Calendar.getInstance().timeInMillis - fetchStartTime).toString(),
                        "Notebook",
                        "Notebook view"
                    )
                    AnalyticsEvents.trackScreenView("Notebook")
                }
                return Observable.just(notes)
            }

            /**
             * Filter items come from the store's annotation filter data, prepared by
             * prepareFilterItems.
             */
            override fun fetchFilterItems(courseOrBookId: String?): Observable<List<FilterItem>> {
                return Observable.just(repository.getAnnotationFilter().prepareFilterItems())
            }
        }
    }

    /**
     * Builds one Note per annotation and keeps the input order.
     */
    private fun convertAnnotations(annotations: List<Annotations>): List<Note> {
        val notes = mutableListOf<Note>()
        for (annotation in annotations) {
            val media =  annotation.media
            val highlightContent = mutableListOf<Content>()
            // For highlights, media JSON takes priority over highlightText. The type check ignores
            // case.
            if (annotation.annotationType.equals("highlight", true)) {
                if (!media.isNullOrEmpty()) {
                    val typeToken = object : TypeToken<List<ServerAnnotation.Content?>?>() {}.type
                    // Malformed media JSON makes Gson throw, and the exception is not caught here.
                    val contents: List<ServerAnnotation.Content>? = Gson().fromJson<List<ServerAnnotation.Content>>(media, typeToken)
                    contents?.let {
                        val convertedContents = AppUtil.convertContents(it)
                        if (!convertedContents.isNullOrEmpty()) {
                            highlightContent.addAll(convertedContents)
                        }
                    }
                } else {
                    // Without media, the highlight text becomes a single Content of kind "text".
                    if (!annotation.highlightText.isNullOrEmpty()) {
                        highlightContent.add(Content(annotation.highlightText, "text"))
                    }
                }
            } else {
                if (!annotation.highlightText.isNullOrEmpty()) {
                    highlightContent.add(Content(annotation.highlightText, "text"))
                }
            }

            val tags = mutableListOf<Tag>()
            // Tags are parsed from the stored JSON only when noteTags is non-null.
            annotation.noteTags?.let { noteTags ->
                val typeToken = object : TypeToken<List<ServerAnnotation.Tags?>?>() {}.type
                val tagsList: List<ServerAnnotation.Tags> = Gson().fromJson<List<ServerAnnotation.Tags>>(noteTags, typeToken)
                tagsList.forEach { tag ->
                    tags.add(Tag(tagId = tag.tagId, tagName = tag.tagName))
                }
            }
            // Custom notes get color "Nocolor", and other annotations get their color name
            // lowercased in the default locale. A note is editable unless sharable is true.
            // titleEditable marks custom notes, ignoring case. An empty content list becomes null,
            // and a missing creation date becomes 0.
            val note = Note(
                id = annotation.id.toString(),
                timestamp = annotation.dateCreated ?: 0L,
                chapterId = annotation.chapterid,
                chapterTitle = annotation.mainChapterName ?: "",
                title = annotation.chapterName,
                highlightContent = highlightContent.ifEmpty { null },
                note = annotation.noteText,
                tags = tags,
                color = if (annotation.annotationType != null && annotation.annotationType.equals(
                        "CustomNote",
                        true
                    )) "Nocolor"
                else annotation.colorName?.lowercase(Locale.getDefault()),
                editable = !(annotation.sharable == true),
                titleEditable = (annotation.annotationType != null && annotation.annotationType.equals(
                    "CustomNote",
                    true
                )),
                sortOrder = getChapterPosition(annotation.mainChapterName)
            )
            notes.add(note)
        }
        return notes
    }
}
