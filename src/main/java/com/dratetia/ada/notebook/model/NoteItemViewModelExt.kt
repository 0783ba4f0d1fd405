/*
 * Maintains a flat list of NoteItemViewModel rows where chapter header rows (non-null
 * chapterTitle, created with type 0) are followed by their note rows (non-null note, type 1). It
 * builds display lists from that list by adding root header rows (type 2, rootTitle "New Notes" or
 * "Old Notes") and an optional leading type-3 card. Add, update and delete functions edit the
 * receiver in place, then return a projection that keeps every header and only the expanded notes.
 * The V2, expand, collapse and root-header functions work on two such lists, the receiver and
 * legacyPagedNotes, and actionFromLegacyNotes picks which one is edited and shown expanded.
 * Expansion state is written back onto the rows through copy, so later projections reuse it.
 */
package com.dratetia.ada.notebook.model

/**
 * Prepends one type-3 item only when showOldNoteCard is true and the list is non-empty. The
 * first-element check stops repeated calls from stacking cards, and an empty list stays empty.
 * Returns the same list so calls can be chained in return statements.
 */
fun MutableList<NoteItemViewModel>.addOldNoteCard(showOldNoteCard: Boolean): MutableList<NoteItemViewModel> {
    if (showOldNoteCard) {
        if (size > 0) {
            if (this[0].type != 3) {
                add(0, NoteItemViewModel(type = 3))
            }
        }
    }
    return this
}

/**
 * Removes the card only from index 0, where addOldNoteCard puts it; a type-3 item elsewhere is
 * left in place, and an empty list is returned unchanged.
 */
fun MutableList<NoteItemViewModel>.removeOldNoteCard(): MutableList<NoteItemViewModel> {
    if (size > 0) {
        if (this[0].type == 3) {
            removeAt(0)
        }
    }
    return this
}

/**
 * Matches by id only, so the returned Note is the stored one, which may differ from the argument
 * in other fields; first throws NoSuchElementException when no row holds that id.
 */
fun MutableList<NoteItemViewModel>.getNote(note: Note): Note {
    return first { it.note != null && it.note!!.id == note.id }.note!!
}

/**
 * Handles only a single-note list: for exactly one note it returns the position one before that
 * note's row, e.g. rows [header, noteA, noteB] with notes [noteB] give 2 - 1 = 1. An empty list,
 * two or more notes, or an id not present yield -1.
 */
fun MutableList<NoteItemViewModel>.getIndex(notes: List<Note>): Int {
    if (notes.size <= 1 && notes.isNotEmpty()) {
        val index = indexOfFirst { it.note != null && it.note!!.id == notes[0].id }
        if (index != -1) {
            return index - 1
        }
        return index
    }
    return -1
}

/**
 * Applies edited versions of notes that already have a row; incoming notes whose id is not in the
 * list are skipped, so new notes must go through addNotes. isLast and showOldNoteCard are only
 * forwarded to addNotes when a note is moved. Each match takes one of three paths: re-add under a
 * new chapter, replace in place, or remove and reinsert within its chapter; notes the filters now
 * reject are deleted. The result is the projection of headers plus expanded notes, while the
 * receiver keeps collapsed rows.
 */
fun MutableList<NoteItemViewModel>.updateNotes(
    notes: List<Note>,
    courseOrBookId: String?,
    isLast: Boolean = false,
    filters: List<FilterItem>?,
    showOldNoteCard: Boolean = false
): List<NoteItemViewModel> {
    for (eachNote in notes) {
        val existedNote = firstOrNull {
            it.note != null &&
                    (it.note?.id == eachNote.id)
        }
        existedNote?.also {
            // Counts note rows that share the stored note's chapter title, including the stored
            // row itself, so a size of 1 means it is the chapter's only note.
            val chapterCount =
                filter { it.note != null && it.note?.chapterTitle == existedNote.note?.chapterTitle }
            val isChapterCountGotThanOne = chapterCount.size > 1
            val isChapterIdChanged = existedNote.note?.chapterId != eachNote.chapterId
            // A "Nocolor" value counts as a change even when the stored color is also "Nocolor".
            val isColorIsChanged =
                eachNote.color == "Nocolor" || existedNote.note?.color != eachNote.color
            // Marks a plain note inside a chapter: chapter id and title are set and there is no
            // highlighted text.
            val isTitleEditable = !eachNote.chapterId.isNullOrEmpty()
                    && !eachNote.chapterTitle.isNullOrEmpty()
                    && eachNote.highlightContent.isNullOrEmpty()
            val isHighlightNote = !eachNote.chapterId.isNullOrEmpty()
                    && !eachNote.chapterTitle.isNullOrEmpty()
                    && !eachNote.highlightContent.isNullOrEmpty()
            val canDisplayNote = eachNote.canAddedToNoteList(filters)
            // First path: the chapter holds only this note, or both its chapter id and its color
            // changed.
            if (!isChapterCountGotThanOne || (isChapterIdChanged && isColorIsChanged)) {
                // Chapter id and color both changed: deleteInternal removes the row and any header
                // left empty, and addNotes places the note again as if it were new, under its new
                // chapter.
                if (isChapterIdChanged && isColorIsChanged) {
                    deleteInternal(listOf(eachNote.id))
                    addNotes(
                        courseOrBookId,
                        eachNote,
                        isLast,
                        filters,
                        showOldNoteCard = showOldNoteCard
                    )
                } else {
                    if (canDisplayNote) {
                        // With a single note in the chapter, the first row with that chapter title
                        // is the stored note's own row, so the replacement lands where it was and
                        // keeps its expanded flag.
                        val existedIndex =
                            indexOfFirst { it.note != null && it.note?.chapterTitle == existedNote.note?.chapterTitle }
                        if (existedIndex >= 0 && existedIndex < size) {
                            val isExisted = this[existedIndex].isExpanded
                            this[existedIndex] = NoteItemViewModel(
                                type = 1,
                                note = eachNote,
                                courseOrBookId = courseOrBookId,
                                isExpanded = isExisted
                            )
                        }
                    } else {
                        // The edited note fails the filters, so its row and, if now empty, its
                        // chapter header are removed.
                        deleteInternal(listOf(eachNote.id))
                    }

                }
            } else {
                // Second path: the chapter holds several notes and the note has not both moved
                // chapter and changed color; the row is pulled out and reinserted at a position
                // picked from its neighbours.
                if (canDisplayNote) {
                    val existedNoteIndex = indexOf(existedNote)
                    if (existedNoteIndex >= 0 && existedNoteIndex < size) {
                        // Removing first means every index searched below is computed on the list
                        // without the old row.
                        this.remove(existedNote)
                        // falls back to the removed note's former position
                        var highLightNoteIndex = existedNoteIndex
                        var isHighLightNoteExisted = false
                        // A highlight note goes to the first highlight note of the same chapter
                        // that matches its stored title: an untitled one when the stored title is
                        // empty, else one with the same title; with no match it returns to its
                        // former position.
                        if (!eachNote.highlightContent.isNullOrEmpty()) {
                            if (existedNote.note?.title.isNullOrEmpty()) {
                                val titleLessNoteIndex = indexOfFirst {
                                    (it.note != null
                                            && it.note?.chapterTitle == existedNote.note?.chapterTitle
                                            && it.note?.title.isNullOrEmpty()
                                            && !it.note?.highlightContent.isNullOrEmpty())
                                }
                                if (titleLessNoteIndex != -1)
                                    highLightNoteIndex = titleLessNoteIndex
                            } else {
                                val isSameTitleNoteExisted = any {
                                    (it.note != null
                                            && it.note?.chapterTitle == existedNote.note?.chapterTitle
                                            && it.note?.title == existedNote.note?.title
                                            && !it.note?.highlightContent.isNullOrEmpty())
                                }
                                if (isSameTitleNoteExisted) {
                                    highLightNoteIndex = indexOfFirst {
                                        (it.note != null
                                                && it.note?.chapterTitle == existedNote.note?.chapterTitle
                                                && it.note?.title == existedNote.note?.title
                                                && !it.note?.highlightContent.isNullOrEmpty())
                                    }
                                }
                            }
                        } else {
                            // A plain note with chapter id and title is placed after the chapter's
                            // last highlight note when one exists (the +1 is added further down),
                            // otherwise at the chapter's first note; any other note goes to the
                            // chapter's first note.
                            highLightNoteIndex = if (isTitleEditable) {
                                isHighLightNoteExisted = any {
                                    (it.note != null
                                            && it.note?.chapterTitle == existedNote.note?.chapterTitle
                                            && !it.note?.highlightContent.isNullOrEmpty())
                                }
                                if (isHighLightNoteExisted)
                                    indexOfLast {
                                        (it.note != null
                                                && it.note?.chapterTitle == existedNote.note?.chapterTitle
                                                && !it.note?.highlightContent.isNullOrEmpty())
                                    }
                                else
                                    indexOfFirst { (it.note != null && it.note?.chapterTitle == existedNote.note?.chapterTitle) }
                            } else {
                                indexOfFirst { (it.note != null && it.note?.chapterTitle == existedNote.note?.chapterTitle) }
                            }
                            // When no row of that chapter is found, indexOfLast is also -1, so the
                            // note is inserted at index 0 (-1 + 1).
                            if (highLightNoteIndex == -1) {
                                highLightNoteIndex =
                                    indexOfLast { (it.note != null && it.note?.chapterTitle == existedNote.note?.chapterTitle) }
                                        .plus(1)
                            }
                        }
                        // The expanded flag is copied from the chapter header: for a note without
                        // chapter title, from the row just before the first untitled "Nocolor"
                        // note; otherwise from the header whose chapterTitle equals the stored
                        // note's chapter title; false when neither is found.
                        val isExpanded =
                            if (eachNote.chapterTitle.isNullOrEmpty()) {
                                var index =
                                    indexOfFirst {
                                        it.note != null && it.note?.chapterTitle.isNullOrEmpty()
                                                && it.note?.color == "Nocolor"
                                    } - 1
                                if (index >= 0 && index < size)
                                    this[index].isExpanded
                                else {
                                    false
                                }
                            } else this.firstOrNull { it.chapterTitle == existedNote.note?.chapterTitle }?.isExpanded
                                ?: false
                        // Only the plain-note branch sets isHighLightNoteExisted, so this +1 moves
                        // just that case after the last highlight note, e.g. last highlight at 6
                        // gives insertion at 7.
                        if (isTitleEditable && isHighLightNoteExisted) {
                            highLightNoteIndex += 1
                        }
                        this.add(
                            highLightNoteIndex,
                            NoteItemViewModel(
                                type = 1,
                                note = eachNote,
                                courseOrBookId = courseOrBookId,
                                isExpanded = isExpanded
                            )
                        )
                    }
                } else {
                    deleteInternal(listOf(eachNote.id))
                }
            }
        }
    }
    // Projection returned to callers: every header row plus note rows whose isExpanded is true;
    // collapsed notes remain only in the receiver.
    return filter { it.chapterTitle != null || (it.note != null && it.isExpanded) }
}

/**
 * Builds the full display list after notes are edited. When actionFromLegacyNotes is true the
 * edits go to legacyPagedNotes, and the result shows a collapsed "New Notes" header (only if the
 * receiver has rows), an expanded "Old Notes" header, the legacy projection and the card.
 * Otherwise the receiver is updated and shown under an expanded "New Notes" header, and a
 * collapsed "Old Notes" header follows only when legacy support is on, all legacy notes are
 * fetched and no filters are set. A new list is returned, not the receiver.
 */
fun MutableList<NoteItemViewModel>.updateNotesV2(
    courseOrBookId: String?,
    notes: List<Note>,
    filters: List<FilterItem>?,
    isAllNotesFetched: Boolean,
    legacyCourseOrBookId: String?,
    legacyPagedNotes: MutableList<NoteItemViewModel>,
    isAllLegacyNotesFetched: Boolean,
    actionFromLegacyNotes: Boolean,
    hasLegacyNotesSupport: Boolean,
    showOldNoteCard: Boolean = false
): MutableList<NoteItemViewModel> {
    val data = mutableListOf<NoteItemViewModel>()
    if (actionFromLegacyNotes) {
        // Legacy rows use isAllLegacyNotesFetched as their isLast flag; the card is added to the
        // combined list below rather than inside updateNotes.
        val oldNotes =
            legacyPagedNotes.updateNotes(notes, legacyCourseOrBookId, isAllLegacyNotesFetched, filters)
        if (this.isNotEmpty())
            data.add(
                NoteItemViewModel(
                    type = 2,
                    courseOrBookId = courseOrBookId,
                    rootTitle = "New Notes",
                    isExpanded = false,
                )
            )
        data.add(
            NoteItemViewModel(
                type = 2,
                rootTitle = "Old Notes",
                isExpanded = true,
                courseOrBookId = legacyCourseOrBookId
            )
        )
        data.addAll(oldNotes)
        data.addOldNoteCard(showOldNoteCard)
    } else {
        val newNotes = updateNotes(notes, courseOrBookId, isAllNotesFetched, filters)
        val newFilteredNotes = newNotes
        // The "New Notes" header appears only when the projection has rows, so an empty or fully
        // filtered section shows no header.
        if (newFilteredNotes.isNotEmpty()) {
            data.add(
                NoteItemViewModel(
                    type = 2,
                    courseOrBookId = courseOrBookId,
                    rootTitle = "New Notes",
                    isExpanded = true,
                )
            )
        }
        data.addAll(newFilteredNotes)
        if (hasLegacyNotesSupport)
            if (isAllLegacyNotesFetched) {
                if (filters.isNullOrEmpty())
                    data.add(
                        NoteItemViewModel(
                            type = 2,
                            rootTitle = "Old Notes",
                            isExpanded = false,
                            courseOrBookId = legacyCourseOrBookId
                        )
                    )
            }
        data.addOldNoteCard(showOldNoteCard)
    }
    return data
}

/**
 * Collapses one chapter and returns a new display list; an empty chapterTitle returns the receiver
 * itself unchanged. Root headers come first: "New Notes" only when both sections have rows, plus
 * an expanded "Old Notes" when acting on legacy notes. The receiver is then walked, skipping type
 * 2 and 3 rows: the matching header is set collapsed and kept, its notes are set collapsed and
 * dropped, other headers are kept and other notes only when already expanded. Writing the copies
 * back into the receiver keeps the state for later projections.
 */
fun MutableList<NoteItemViewModel>.collapseNotes(
    chapterTitle: String,
    actionFromLegacyNotes: Boolean,
    isAllNotesFetched: Boolean,
    newNoteCourseOrBookId: String?,
    oldNoteCourseOrBookId: String?,
    legacyPagedNotes: List<NoteItemViewModel>,
    newPagedNotes: List<NoteItemViewModel>,
    isApplyfilters: Boolean,
    showOldNoteCard: Boolean
): List<NoteItemViewModel> {
    if (chapterTitle.isEmpty()) return this
    val data = mutableListOf<NoteItemViewModel>()
    if (actionFromLegacyNotes) {
        if (newPagedNotes.isNotEmpty() && legacyPagedNotes.isNotEmpty())
            data.add(
                NoteItemViewModel(
                    type = 2,
                    courseOrBookId = newNoteCourseOrBookId,
                    rootTitle = "New Notes",
                    isExpanded = false,
                )
            )
        data.add(
            NoteItemViewModel(
                type = 2,
                rootTitle = "Old Notes",
                isExpanded = true,
                courseOrBookId = oldNoteCourseOrBookId
            )
        )
    } else {
        if (newPagedNotes.isNotEmpty() && legacyPagedNotes.isNotEmpty()) {
            data.add(
                NoteItemViewModel(
                    type = 2,
                    courseOrBookId = newNoteCourseOrBookId,
                    rootTitle = "New Notes",
                    isExpanded = true,
                )
            )
        }
    }
    // Notes without a chapter title sit under an "Other Notes" header, so collapsing that name
    // must also reach notes whose chapterTitle is null or empty.
    val isOtherNoteContains = chapterTitle == "Other Notes"
    forEachIndexed { index, noteItemViewModel ->
        if (noteItemViewModel.type != 2 && noteItemViewModel.type != 3) {
            // Header titles match ignoring case, while note chapter titles must match exactly.
            if (noteItemViewModel.chapterTitle?.equals(chapterTitle, true) == true) {
                this[index] = this[index].copy(isExpanded = false)
                data.add(this[index])
            } else if (noteItemViewModel.note != null
                && (noteItemViewModel.note?.chapterTitle == chapterTitle
                        || (isOtherNoteContains && noteItemViewModel.note?.chapterTitle.isNullOrEmpty()))
            ) {
                this[index] = this[index].copy(isExpanded = false)
            } else {
                if (noteItemViewModel.chapterTitle != null) {
                    data.add(noteItemViewModel)
                } else if (noteItemViewModel.isExpanded) {
                    data.add(noteItemViewModel)
                }
            }
        }
    }
    // A collapsed "Old Notes" header is appended only when all new notes are fetched, the action
    // targets new notes, legacy rows exist and filters are applied.
    if (isAllNotesFetched) {
        if (!actionFromLegacyNotes && legacyPagedNotes.isNotEmpty() && isApplyfilters) {
            data.add(
                NoteItemViewModel(
                    type = 2,
                    rootTitle = "Old Notes",
                    isExpanded = false,
                    courseOrBookId = oldNoteCourseOrBookId
                )
            )
        }
    }
    return data.addOldNoteCard(showOldNoteCard)
}

/**
 * Mirror of collapseNotes that sets the chapter's header and notes expanded and includes those
 * notes in the result; root headers, the "Other Notes" rule, the handling of other rows and the
 * trailing "Old Notes" header follow the same rules.
 */
fun MutableList<NoteItemViewModel>.expandNotes(
    chapterTitle: String,
    actionFromLegacyNotes: Boolean,
    isAllNotesFetched: Boolean,
    newNoteCourseOrBookId: String?,
    oldNoteCourseOrBookId: String?,
    legacyPagedNotes: List<NoteItemViewModel>,
    newPagedNotes: List<NoteItemViewModel>,
    isApplyfilters: Boolean,
    showOldNoteCard: Boolean
): List<NoteItemViewModel> {
    if (chapterTitle.isEmpty()) return this
    val data = mutableListOf<NoteItemViewModel>()
    if (actionFromLegacyNotes) {
        if (newPagedNotes.isNotEmpty() && legacyPagedNotes.isNotEmpty())
            data.add(
                NoteItemViewModel(
                    type = 2,
                    courseOrBookId = newNoteCourseOrBookId,
                    rootTitle = "New Notes",
                    isExpanded = false,
                )
            )
        data.add(
            NoteItemViewModel(
                type = 2,
                rootTitle = "Old Notes",
                isExpanded = true,
                courseOrBookId = oldNoteCourseOrBookId
            )
        )
    } else {
        if (newPagedNotes.isNotEmpty() && legacyPagedNotes.isNotEmpty()) {
            data.add(
                NoteItemViewModel(
                    type = 2,
                    courseOrBookId = newNoteCourseOrBookId,
                    rootTitle = "New Notes",
                    isExpanded = true,
                )
            )
        }
    }
    val isOtherNoteContains = chapterTitle == "Other Notes"
    forEachIndexed { index, noteItemViewModel ->
        if (noteItemViewModel.type != 2 && noteItemViewModel.type != 3) {
            if (noteItemViewModel.chapterTitle?.equals(chapterTitle, true) == true) {
                this[index] = this[index].copy(isExpanded = true)
                data.add(this[index])
            } else if (noteItemViewModel.note != null
                && ((noteItemViewModel.note?.chapterTitle == chapterTitle
                        || (isOtherNoteContains && noteItemViewModel.note?.chapterTitle.isNullOrEmpty())))
            ) {
                this[index] = this[index].copy(isExpanded = true)
                data.add(this[index])
            } else {
                if (noteItemViewModel.chapterTitle != null) {
                    data.add(noteItemViewModel)
                } else if (noteItemViewModel.isExpanded) {
                    data.add(noteItemViewModel)
                }
            }
        }
    }
    if (isAllNotesFetched) {
        if (!actionFromLegacyNotes && legacyPagedNotes.isNotEmpty() && isApplyfilters) {
            data.add(
                NoteItemViewModel(
                    type = 2,
                    rootTitle = "Old Notes",
                    isExpanded = false,
                    courseOrBookId = oldNoteCourseOrBookId
                )
            )
        }
    }
    return data.addOldNoteCard(showOldNoteCard)
}

/**
 * Builds the list shown when a root header is collapsed: only root headers and the card, with no
 * chapter or note rows, and no row is changed. "New Notes" appears whenever the receiver is
 * non-empty. Acting on legacy notes, "Old Notes" is shown when legacy rows exist and either all
 * new notes are fetched or the receiver is empty; otherwise it is shown only when filters are
 * applied and legacy rows exist.
 */
fun MutableList<NoteItemViewModel>.collapseRootHeader(
    courseOrBookId: String,
    legacyCourseOrBookId: String,
    legacyPagedNotes: List<NoteItemViewModel>,
    actionFromLegacyNotes: Boolean = false,
    isAllNotesFetched: Boolean,
    isAllLegacyNotesFetched: Boolean,
    isApplyfilters: Boolean,
    showOldNoteCard: Boolean
): List<NoteItemViewModel> {
    val items = mutableListOf<NoteItemViewModel>()
    if (actionFromLegacyNotes) {
        if (this.isNotEmpty()) {
            items.add(
                NoteItemViewModel(
                    type = 2,
                    courseOrBookId = courseOrBookId,
                    rootTitle = "New Notes",
                    isExpanded = false,
                )
            )
        }
        // if the note fetching is end and not query has existed
        if ((legacyPagedNotes.isNotEmpty()
                    && (isAllNotesFetched || this.isEmpty()))
        ) {
            items.add(
                NoteItemViewModel(
                    type = 2,
                    rootTitle = "Old Notes",
                    isExpanded = false,
                    courseOrBookId = legacyCourseOrBookId,
                )
            )
        }
    } else {
        if (this.isNotEmpty()) {
            items.add(
                NoteItemViewModel(
                    type = 2,
                    courseOrBookId = courseOrBookId,
                    rootTitle = "New Notes",
                    isExpanded = false
                )
            )
        }
        if (isApplyfilters && legacyPagedNotes.isNotEmpty()) {
            items.add(
                NoteItemViewModel(
                    type = 2,
                    rootTitle = "Old Notes",
                    isExpanded = false,
                    courseOrBookId = legacyCourseOrBookId
                )
            )
        }
    }
    return items.addOldNoteCard(showOldNoteCard)
}

/**
 * Expands every header and note of one section and returns the display list. Acting on legacy
 * notes, each legacy header and note is set expanded in legacyPagedNotes and listed under a
 * collapsed "New Notes" (if the receiver has rows) and an expanded "Old Notes" (if legacy rows
 * exist). Otherwise the same is done to the receiver under an expanded "New Notes". Rows with
 * neither chapterTitle nor note are left out. Since the flags are stored, later projections of
 * that list show all its notes.
 */
fun MutableList<NoteItemViewModel>.expandRootHeader(
    courseOrBookId: String,
    legacyCourseOrBookId: String,
    legacyPagedNotes: MutableList<NoteItemViewModel>,
    actionFromLegacyNotes: Boolean = false,
    isAllNotesFetched: Boolean,
    isAllLegacyNotesFetched: Boolean,
    isApplyfilters: Boolean,
    showOldNoteCard: Boolean
): List<NoteItemViewModel> {
    val items = mutableListOf<NoteItemViewModel>()
    if (actionFromLegacyNotes) {
        if (this.isNotEmpty()) {
            items.add(
                NoteItemViewModel(
                    type = 2,
                    courseOrBookId = courseOrBookId,
                    rootTitle = "New Notes",
                    isExpanded = false,
                )
            )
        }
        if (legacyPagedNotes.isNotEmpty()) {
            items.add(
                NoteItemViewModel(
                    type = 2,
                    rootTitle = "Old Notes",
                    isExpanded = true,
                    courseOrBookId = legacyCourseOrBookId
                )
            )
        }
        legacyPagedNotes.forEachIndexed { index, noteItemViewModel ->
            if (noteItemViewModel.chapterTitle != null) {
                legacyPagedNotes[index] = legacyPagedNotes[index].copy(isExpanded = true)
                items.add(legacyPagedNotes[index])
            } else if (noteItemViewModel.note != null) {
                legacyPagedNotes[index] = legacyPagedNotes[index].copy(isExpanded = true)
                items.add(legacyPagedNotes[index])
            }
        }
    } else {
        if (this.isNotEmpty()) {
            items.add(
                NoteItemViewModel(
                    type = 2,
                    courseOrBookId = courseOrBookId,
                    rootTitle = "New Notes",
                    isExpanded = true,
                )
            )
        }
        forEachIndexed { index, noteItemViewModel ->
            if (noteItemViewModel.chapterTitle != null) {
                this[index] = this[index].copy(isExpanded = true)
                items.add(this[index])
            } else if (noteItemViewModel.note != null) {
                this[index] = this[index].copy(isExpanded = true)
                items.add(this[index])
            }
        }
        // The trailing collapsed "Old Notes" header needs all new notes fetched, legacy rows
        // present and filters applied.
        if (isAllNotesFetched) { // if the note fetching is end and not query has existed
            if (legacyPagedNotes.isNotEmpty() && isApplyfilters) {
                items.add(
                    NoteItemViewModel(
                        type = 2,
                        rootTitle = "Old Notes",
                        isExpanded = false,
                        courseOrBookId = legacyCourseOrBookId
                    )
                )
            }
        }
    }
    return items.addOldNoteCard(showOldNoteCard)
}

/**
 * Chooses the notes to remove by precedence: a non-empty noteIds wins; else every editable note
 * whose id is not in excludeNoteIds; else every editable note. Non-editable notes are removed only
 * when named in noteIds. All paths end in deleteInternal and return its visible projection.
 */
fun MutableList<NoteItemViewModel>.deleteNotesInternal(
    noteIds: List<String>? = null,
    chapters: List<String>? = null,
    color: List<String>? = null,
    excludeNoteIds: List<String>? = null
): List<NoteItemViewModel> {
    when {
        !noteIds.isNullOrEmpty() -> {
            return deleteInternal(noteIds)
        }
        !excludeNoteIds.isNullOrEmpty() -> {
            val instance = mutableListOf<String>()
            forEach {
                if (
                    it.note != null && (excludeNoteIds.any { noteId -> noteId == it.note!!.id }
                            .not() &&
                            it.note!!.editable
                            )
                ) {
                    instance.add(it.note!!.id)
                }
            }
            return deleteInternal(instance)
        }
        else -> {
            val instance = mutableListOf<String>()
            forEach {
                if (it.note != null && it.note!!.editable) {
                    instance.add(it.note!!.id)
                }
            }
            return deleteInternal(instance)
        }
    }
}

/**
 * Removes each listed note, then repairs its chapter: the row just above the chapter's first
 * remaining note gets its header title set again, and the header is removed when the chapter has
 * no notes left. Ids not found are skipped, so a duplicate id does nothing the second time. Notes
 * with an editable title and no chapter id are treated as the "Other Notes" chapter; others are
 * grouped by chapter title.
 */
fun MutableList<NoteItemViewModel>.deleteInternal(notes: List<String>): List<NoteItemViewModel> {
    notes.forEach { noteId ->
        val currentNote = this.firstOrNull { it.note != null && it.note!!.id == noteId }
        if (currentNote != null) {
            val isOtherNoteChapter =
                currentNote.note?.titleEditable == true && currentNote.note?.chapterId.isNullOrEmpty()
            // The row is removed before the searches below, so indexes and counts reflect the
            // chapter after deletion.
            this.remove(currentNote)
            val chapterIndex = if (isOtherNoteChapter) {
                indexOfFirst {
                    it.note != null
                            && it.note!!.titleEditable == true
                            && it.note!!.chapterId.isNullOrEmpty()
                }
            } else {
                indexOfFirst {
                    it.note != null
                            && it.note!!.chapterTitle == currentNote.note?.chapterTitle
                }
            }
            val chapterNotesCount = if (isOtherNoteChapter) {
                filter {
                    it.note != null
                            && it.note!!.titleEditable == true
                            && it.note!!.chapterId.isNullOrEmpty()
                }.size
            } else {
                filter { it.note?.chapterTitle == currentNote.note?.chapterTitle }.size
            }
            val chapterTitle = if (isOtherNoteChapter) {
                "Other Notes"
            } else {
                currentNote.note?.chapterTitle ?: ""
            }
            // The header is taken to sit right before the chapter's first note, e.g. a first
            // remaining note at 3 means the row at 2 gets the title.
            if (chapterIndex != -1) {
                this[chapterIndex - 1] = this[(chapterIndex - 1)].copy(chapterTitle = chapterTitle)
            }
            val currentTitle = chapterIndex.let { index ->
                if (isOtherNoteChapter) {
                    "Other Notes"
                } else {
                    currentNote.note?.chapterTitle
                }
            }
            val result = if (isOtherNoteChapter) {
                filter {
                    it.note != null &&
                            it.note!!.titleEditable == true &&
                            it.note!!.chapterId.isNullOrEmpty()
                }
            } else {
                filter {
                    it.note != null &&
                            it.note!!.chapterTitle.equals(
                                currentTitle,
                                ignoreCase = true
                            )
                }
            }
            // No notes remain in the chapter, so its header is located by trimmed title, ignoring
            // case (by prefix for "Other Notes"), and removed; toConvert lets rows with a null
            // chapterTitle be compared as empty strings.
            if (result.isEmpty()) {
                val currentChapter = if (isOtherNoteChapter) {
                    firstOrNull {
                        it.chapterTitle.toConvert().trim().startsWith(
                            "Other Notes",
                            ignoreCase = true
                        )
                    }
                } else {
                    firstOrNull {
                        it.chapterTitle.toConvert().trim().equals(
                            currentTitle,
                            ignoreCase = true
                        )
                    }
                }
                if (currentChapter != null) {
                    this.remove(currentChapter)
                }
            }
        }
    }
    // Same projection as updateNotes: headers plus expanded notes.
    return filter { it.chapterTitle != null || (it.note != null && it.isExpanded) }
}

/**
 * Deletes notes and rebuilds the display list. Acting on legacy notes, the ids are removed from
 * legacyPagedNotes; if its projection becomes empty the legacy list is cleared and the receiver's
 * rows are all expanded and returned without root headers or card, otherwise root headers, the
 * legacy projection and the card are returned. Acting on new notes, the ids are removed from the
 * receiver and the result is built from whichever section still has rows.
 */
fun MutableList<NoteItemViewModel>.deleteInternalV2(
    courseOrBookId: String?,
    noteIds: List<String>,
    filters: List<FilterItem>?,
    isAllNotesFetched: Boolean,
    legacyCourseOrBookId: String?,
    legacyPagedNotes: MutableList<NoteItemViewModel>,
    isAllLegacyNotesFetched: Boolean,
    actionFromLegacyNotes: Boolean,
    showOldNoteCard: Boolean = false
): List<NoteItemViewModel> {
    val data = mutableListOf<NoteItemViewModel>()
    if (actionFromLegacyNotes) {
        if (legacyPagedNotes.deleteInternal(noteIds).isEmpty()) {
            legacyPagedNotes.clear()
            // Each header and note of the receiver is expanded in place, so the new-notes section
            // shows fully once the legacy section is empty.
            forEachIndexed { index, noteItemViewModel ->
                if (noteItemViewModel.chapterTitle != null) {
                    this[index] = this[index].copy(isExpanded = true)
                    data.add(this[index])
                } else if (noteItemViewModel.note != null) {
                    this[index] = this[index].copy(isExpanded = true)
                    data.add(this[index])
                }
            }
        } else {
            // "New Notes" is listed collapsed only when the receiver still has rows; both branches
            // otherwise produce the same legacy section.
            if (this.isNotEmpty()) {
                data.add(
                    NoteItemViewModel(
                        type = 2,
                        courseOrBookId = courseOrBookId,
                        rootTitle = "New Notes",
                        isExpanded = false,
                    )
                )
                data.add(
                    NoteItemViewModel(
                        type = 2,
                        rootTitle = "Old Notes",
                        isExpanded = true,
                        courseOrBookId = legacyCourseOrBookId
                    )
                )
                data.addAll(legacyPagedNotes.filter { it.chapterTitle != null || (it.note != null && it.isExpanded) })
                data.addOldNoteCard(showOldNoteCard)
            } else {
                data.add(
                    NoteItemViewModel(
                        type = 2,
                        rootTitle = "Old Notes",
                        isExpanded = true,
                        courseOrBookId = legacyCourseOrBookId
                    )
                )
                data.addAll(legacyPagedNotes.filter { it.chapterTitle != null || (it.note != null && it.isExpanded) })
                data.addOldNoteCard(showOldNoteCard)
            }
        }
        return data
    } else {
        // An empty projection means no header or expanded note is left among the new notes.
        if (deleteInternal(noteIds).isEmpty()) {
            // Without filters the new section is cleared and the legacy section is shown fully
            // expanded under "Old Notes"; with filters nothing is added and, since addOldNoteCard
            // skips empty lists, an empty list is returned.
            if (filters.isNullOrEmpty()) {
                clear()
                val deletedLegacyNotes = legacyPagedNotes
                if (deletedLegacyNotes.isNotEmpty()) {
                    data.add(
                        NoteItemViewModel(
                            type = 2,
                            rootTitle = "Old Notes",
                            isExpanded = true,
                            courseOrBookId = legacyCourseOrBookId
                        )
                    )
                }
                deletedLegacyNotes.forEachIndexed { index, noteItemViewModel ->
                    if (noteItemViewModel.chapterTitle != null) {
                        deletedLegacyNotes[index] =
                            deletedLegacyNotes[index].copy(isExpanded = true)
                        data.add(deletedLegacyNotes[index])
                    } else if (noteItemViewModel.note != null) {
                        deletedLegacyNotes[index] =
                            deletedLegacyNotes[index].copy(isExpanded = true)
                        data.add(deletedLegacyNotes[index])
                    }
                }
            }
            return data.addOldNoteCard(showOldNoteCard)
        } else {
            val newFilteredNotes =
                filter { it.chapterTitle != null || (it.note != null && it.isExpanded) }
            if (newFilteredNotes.isNotEmpty()) {
                data.add(
                    NoteItemViewModel(
                        type = 2,
                        rootTitle = "New Notes",
                        isExpanded = true,
                        courseOrBookId = courseOrBookId
                    )
                )
            }
            data.addAll(newFilteredNotes)
            // With filters set the empty branch adds nothing; without filters, and once all new
            // notes are fetched, a collapsed "Old Notes" header closes the list.
            if (isAllNotesFetched) {
                if (filters.isNullOrEmpty().not())
                else
                    data.add(
                        NoteItemViewModel(
                            type = 2,
                            rootTitle = "Old Notes",
                            isExpanded = false,
                            courseOrBookId = legacyCourseOrBookId
                        )
                    )
            }
        }
        return data.addOldNoteCard(showOldNoteCard)
    }

}

/**
 * Wraps the receiver's projection in an expanded "New Notes" header when legacy support is on (the
 * default), then adds the card; the receiver itself is not changed.
 */
fun MutableList<NoteItemViewModel>.getFilteredList(
    courseOrBookId: String,
    hasLegacyNotesSupport: Boolean = true,
    showOldNoteCard: Boolean
): List<NoteItemViewModel> {
    val data = mutableListOf<NoteItemViewModel>()
    val items = filter { it.chapterTitle != null || (it.note != null && it.isExpanded) }
    if (hasLegacyNotesSupport) {
        data.add(
            NoteItemViewModel(
                type = 2,
                rootTitle = "New Notes",
                isExpanded = true,
                courseOrBookId = courseOrBookId
            )
        )
    }
    data.addAll(items)
    return data.addOldNoteCard(showOldNoteCard)
}

/**
 * Inserts one new note row into the receiver and returns the list to display. The note is placed
 * beside rows of its chapter when any exist, otherwise a new header and note are added; a note
 * rejected by the filters returns the receiver unchanged rather than a projection. With
 * hasLegacyNotesSupport the result carries root headers and the card; otherwise it is the plain
 * projection of headers plus expanded notes.
 */
fun MutableList<NoteItemViewModel>.addNotes(
    courseOrBookId: String? = null,
    note: Note,
    isLast: Boolean = false,  // flag to track all list notes are fetched or not.
    filters: List<FilterItem>?,
    legacyCourseOrBookId: String? = null,
    legacyPagedNotes: MutableList<NoteItemViewModel>? = null,
    isAllLegacyNotesFetched: Boolean = false,
    actionFromLegacyNotes: Boolean = false,
    hasLegacyNotesSupport: Boolean = false,
    showOldNoteCard: Boolean = false
): List<NoteItemViewModel> {
    // isEditableNote means an editable title inside a named chapter, isTitleEditable means a
    // chapter is set and there is no highlighted text; notes failing isEditableNote go to the
    // "Other Notes" chapter.
    val isEditableNote = note.titleEditable && !note.chapterId.isNullOrEmpty()
            && !note.chapterTitle.isNullOrEmpty()
    val isTitleEditable = !note.chapterId.isNullOrEmpty()
            && !note.chapterTitle.isNullOrEmpty()
            && note.highlightContent.isNullOrEmpty()
    val canDisplayNote = note.canAddedToNoteList(filters)
    val chapterNamePosition: Int
    val chapterName: String
    if (!canDisplayNote) {
        return this
    }
    var isHighLightNoteExisted = false
    // A plain editable note goes after the last highlight note of its chapter id (the +1 is
    // applied at insertion) or else at the chapter's first note; other chapter notes go to the
    // chapter's first note; the rest go to the first note with an editable title and no chapter
    // title.
    if (isEditableNote && isTitleEditable) {
        isHighLightNoteExisted = any {
            (it.note != null
                    && it.note?.chapterId == note.chapterId
                    && !it.note?.highlightContent.isNullOrEmpty()
                    )
        }
        // look for highlighted note original position
        chapterNamePosition = if (isHighLightNoteExisted)
            indexOfLast {
                (it.note != null
                        && it.note?.chapterId == note.chapterId
                        && !it.note?.highlightContent.isNullOrEmpty()
                        )
            }
        else {
            indexOfFirst {
                (it.note != null &&
                        it.note?.chapterId == note.chapterId)
            }
        }
    } else {
        chapterNamePosition = when {
            isEditableNote -> {
                indexOfFirst {
                    (it.note != null &&
                            it.note?.chapterId == note.chapterId)
                }
            }
            else -> {
                indexOfFirst {
                    (it.note != null &&
                            it.note?.run { titleEditable && chapterTitle.isNullOrEmpty() } == true)
                }
            }
        }
    }
    chapterName = if (isEditableNote) note.chapterTitle else "Other Notes"
    if (chapterNamePosition != -1) {
        // The row before the found position is taken as the chapter header, and its expanded flag
        // is copied so the new note matches its chapter's state.
        val isExpanded = this[(chapterNamePosition - 1)].isExpanded
        this.add(
            if (isTitleEditable && isHighLightNoteExisted)
                chapterNamePosition + 1 else chapterNamePosition,
            NoteItemViewModel(
                type = 1,
                note = note,
                isExpanded = isExpanded,
                courseOrBookId = courseOrBookId
            )
        )
    } else {
        // No row of the chapter exists yet, so a header and the note are created together; both
        // start expanded unless the action comes from legacy notes.
        when {
            isEditableNote -> {
                if (this.isEmpty()) {
                    this.add(
                        NoteItemViewModel(
                            type = 0,
                            chapterTitle = chapterName,
                            isExpanded = actionFromLegacyNotes.not(),
                            courseOrBookId = courseOrBookId
                        )
                    )
                    this.add(
                        NoteItemViewModel(
                            type = 1,
                            note = note,
                            isExpanded = actionFromLegacyNotes.not(),
                            courseOrBookId = courseOrBookId
                        )
                    )
                } else if (isLast) {
                    // New chapters are ordered by sortOrder: the first note with a larger
                    // sortOrder belongs to a later chapter, and the header goes at its index - 1,
                    // above that chapter's header. E.g. rows [H1, n1 (sortOrder 5)] and a note
                    // with sortOrder 3: index 1, header inserted at 0, note at 1, giving [Hnew,
                    // note, H1, n1].
                    val subList = this.filter {
                        (it.note != null && it.note!!.sortOrder > note.sortOrder)
                    }
                    if (subList.isNotEmpty()) {
                        val nextItemPosition = indexOf(subList[0])
                        this.add(
                            nextItemPosition - 1,
                            NoteItemViewModel(
                                type = 0,
                                chapterTitle = chapterName,
                                isExpanded = actionFromLegacyNotes.not(),
                                courseOrBookId = courseOrBookId
                            )
                        )
                        this.add(
                            nextItemPosition,
                            NoteItemViewModel(
                                type = 1,
                                note = note,
                                isExpanded = actionFromLegacyNotes.not(),
                                courseOrBookId = courseOrBookId
                            )
                        )
                    } else {
                        // With no later note and all notes fetched, the new chapter is appended at
                        // the end.
                        this.add(
                            NoteItemViewModel(
                                type = 0,
                                chapterTitle = chapterName,
                                isExpanded = actionFromLegacyNotes.not(),
                                courseOrBookId = courseOrBookId
                            )
                        )
                        this.add(
                            NoteItemViewModel(
                                type = 1,
                                note = note,
                                isExpanded = actionFromLegacyNotes.not(),
                                courseOrBookId = courseOrBookId
                            )
                        )
                    }
                } else { // if notes are not fetched
                    // The same sortOrder rule applies while pages are still loading, but when no
                    // later note exists nothing is added and the note does not appear.
                    val subList = this.filter {
                        (it.note != null && it.note!!.sortOrder > note.sortOrder)
                    }
                    if (subList.isNotEmpty()) {
                        val nextItemPosition = indexOf(subList[0])
                        this.add(
                            nextItemPosition - 1,
                            NoteItemViewModel(
                                type = 0,
                                chapterTitle = chapterName,
                                isExpanded = actionFromLegacyNotes.not(),
                                courseOrBookId = courseOrBookId
                            )
                        )
                        this.add(
                            nextItemPosition,
                            NoteItemViewModel(
                                type = 1,
                                note = note,
                                isExpanded = actionFromLegacyNotes.not(),
                                courseOrBookId = courseOrBookId
                            )
                        )
                    }
                }
            }
            else -> {
                // Notes outside a named chapter get an "Other Notes" header appended, followed by
                // the note, at the end of the list.
                if (isLast || this.size >= 0) {
                    this.add(
                        NoteItemViewModel(
                            type = 0,
                            chapterTitle = chapterName
                        )
                    )
                    this.add(
                        NoteItemViewModel(
                            type = 1,
                            note = note,
                            courseOrBookId = courseOrBookId
                        )
                    )
                }
            }
        }
    }
    // Acting on legacy notes gives a collapsed "New Notes", an expanded "Old Notes" and the legacy
    // projection; otherwise an expanded "New Notes", the receiver's projection and, when isLast is
    // set and no filters are given, a collapsed "Old Notes".
    if (hasLegacyNotesSupport) {
        val items = mutableListOf<NoteItemViewModel>()
        if (hasLegacyNotesSupport && actionFromLegacyNotes) {
            items.add(
                NoteItemViewModel(
                    type = 2,
                    courseOrBookId = courseOrBookId,
                    rootTitle = "New Notes",
                    isExpanded = false
                )
            )
            items.add(
                NoteItemViewModel(
                    type = 2,
                    rootTitle = "Old Notes",
                    isExpanded = true,
                    courseOrBookId = legacyCourseOrBookId
                )
            )
            items.addAll(legacyPagedNotes?.filter { it.chapterTitle != null || (it.note != null && it.isExpanded) }
                ?: emptyList())
        } else {
            items.add(
                NoteItemViewModel(
                    type = 2,
                    courseOrBookId = courseOrBookId,
                    rootTitle = "New Notes",
                    isExpanded = true
                )
            )
            items.addAll(this.filter { it.chapterTitle != null || (it.note != null && it.isExpanded) })
            if (isLast)
                if (filters.isNullOrEmpty())
                    items.add(
                        NoteItemViewModel(
                            type = 2,
                            rootTitle = "Old Notes",
                            isExpanded = false,
                            courseOrBookId = legacyCourseOrBookId
                        )
                    )
        }
        return items.addOldNoteCard(showOldNoteCard)
    }
    return filter { it.chapterTitle != null || (it.note != null && it.isExpanded) }
}

/**
 *  Checks the note is added to current filtered list or not.
 *
 *  @param filters list of available filters.
 *
 */
fun Note.canAddedToNoteList(filters: List<FilterItem>?): Boolean {
    // A filter of type ALL, or no filters at all, accepts every note. Otherwise the note must
    // match the CHAPTERS filters by chapterId when any exist, and the COLORS filters by comparing
    // filterColor with the filter title when any exist. Example: filters [CHAPTERS id "c1"] and a
    // note with chapterId "c2" give isAllColors false and isChapterSelected false, so the result
    // is false; with only filters of other types, both checks default to true.
    val isAllColors = filters.isNullOrEmpty() || filters.firstOrNull { it.type == FilterType.ALL } != null
    val isChapterSelected =
        if (filters?.any { it.type == FilterType.CHAPTERS } == true) {
            filters
                .filter { it.type == FilterType.CHAPTERS }
                .map { it.id }
                .any { it == chapterId }
        } else true
    val isSelectedNoteTag =
        if (filters?.any { it.type == FilterType.COLORS } == true) {
            filters
                .filter { it.type == FilterType.COLORS }
                .map { it.title }
                .any { it == filterColor }
        } else true
    // Rejects only when no ALL filter applies and either the chapter or the color check fails.
    return when {
        !isAllColors && !(isChapterSelected && isSelectedNoteTag) -> false
        else -> true
    }
}

/**
 * Maps null to an empty string so deleteInternal can trim and compare header titles that may be
 * null.
 */
fun String?.toConvert(): String = this ?: ""
