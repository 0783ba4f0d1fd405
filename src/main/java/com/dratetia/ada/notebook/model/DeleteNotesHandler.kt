/*
 * Turns a delete-notes event into a stream of note results. A permanent delete calls the
 * provider's deleteNotes on the IO scheduler, then passes the result through PermanentDeleteMapper
 * and DeleteResultMapper, which share one reference. A non-permanent delete removes the notes from
 * the in-memory paged list and emits them with an InterimDelete effect.
 */
package com.dratetia.ada.notebook.model

import io.reactivex.ObservableSource
import kotlin.jvm.internal.Ref
import schedulers.IoScheduler

/**
 * Handle [Event.DeleteNotes].
 */
internal class DeleteNotesHandler(private val viewModel: NotebookViewModel) :
    (Event.DeleteNotes) -> ObservableSource<out Lce<Result.Notes>> {

    override fun invoke(deleteEvent: Event.DeleteNotes): ObservableSource<out Lce<Result.Notes>> {
        // Holds a copy of the current filters, or null when the view state has none; both
        // permanent-delete mappers receive this same reference.
        val allFilter = Ref.ObjectRef<List<FilterItem>?>()
        allFilter.element = viewModel.viewState.filter?.toMutableList()

        return if (deleteEvent.isPermanent) {
            val permanent = PermanentDeleteMapper(viewModel, deleteEvent, allFilter)
            val deleteResult = DeleteResultMapper(allFilter)

            viewModel.provider().deleteNotes(
                deleteEvent.courseOrBookId,
                deleteEvent.noteIds,
                deleteEvent.chapters,
                deleteEvent.color,
                deleteEvent.excludeNoteIds
            ).flatMap(permanent)
                .map(deleteResult)
                .subscribeOn(IoScheduler.io())
                .doOnError { print(it.toString()) }
        } else {
            // On this path only the in-memory new paged notes change; the provider is not called.
            val notes = viewModel.invalidateNotes(
                viewModel.newPagedNotes.deleteNotesInternal(
                    noteIds = deleteEvent.noteIds,
                    excludeNoteIds = deleteEvent.excludeNoteIds
                ),
                isAllNotesFetched = viewModel.isAllNotesFetched
            )

            notes
                .map {
                    val filter = viewModel.viewState.filter

                    Lce.Content(Result.Notes(
                        notes = it,
                        filters = (if (it.isEmpty() && (filter != null) && filter.isNotEmpty()) {
                            // If the delete leaves no notes while filters are active, an ALL-type
                            // filter clears the filters to an empty list; otherwise the current
                            // filters are kept.
                            if (filter.any { it.type == FilterType.ALL }) emptyList() else viewModel.viewState.filter
                        } else filter) as List<FilterItem>?,
                        viewEffect = ViewEffects(
                            notebookViewEffect = NotebookViewEffect(action = Action.InterimDelete)
                        )
                    ))
                }
        }
    }
}
