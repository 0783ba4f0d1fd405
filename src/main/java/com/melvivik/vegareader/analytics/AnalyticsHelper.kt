/*
 * Turns reader actions (bookmarks, interactive content, annotations, notebook actions, searches,
 * chapter progress, notes and highlights, screen views) into flat String-to-String parameter maps
 * and passes them to AudioBookManager.logEvent under an EventName2 constant. Each method builds a
 * fresh HashMap, fills it only through MapUtils.putIfNotBlank, and tags it with screen and section
 * labels from the AnalyticsScreen enum. The build methods return an AudioBookManager.EventInfo
 * without logging it; sendAnnotationEvent is the one shown caller, and it logs what
 * buildAnnotationEvent returns. Several events also carry an "event_label" entry, a Gson JSON
 * string of NotebookEventParams or SearchEventLabel whose @SerializedName values become the JSON
 * keys. The object holds no fields, so no state carries over between calls and the methods need no
 * call order.
 */
package com.melvivik.vegareader.analytics

import android.os.Bundle
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.melvivik.android.vegareader.model.Highlight
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.utils.MapUtils
import com.dratetia.ada.notebook.model.Content
import com.dratetia.ada.notebook.model.Note
import app.audiobook.AudioBookManager

/**
 * Stateless singleton: every method works only on its arguments and a HashMap it creates locally.
 */
object AnalyticsHelper {
    /**
     * Screen and section names written into the screen_id, screen_name, section_id, section_title
     * and view_title parameters. The label, not the constant name, is what gets sent, and some
     * labels repeat: Content and ContentView both send "Content", and Notebook and
     * NotesAndHighlights both send "Notebook", so the receiving side cannot tell those pairs
     * apart.
     */
    enum class AnalyticsScreen(val label: String) {

        Notebook("Notebook"),
        NotebookView("Notebook View"),
        Content("Content"),
        ContentScreenView("Content view"),
        Bookmarks("Bookmarks"),
        BookmarksScreenView("Bookmarks view"),
        SearchScreenView("Search view"),
        Search("Search"),
        ContentView("Content"),
        CurrentReading("Current"),
        BelviVio("BelviVio View"),
        NotesAndHighlights("Notebook"),
        NotesAndHighlightsScreenView("Notebook view")
    }

    /**
     * Bookmark actions; their constant name, such as "CREATED", is sent as both the action_type
     * parameter and the EventInfo action type.
     */
    enum class BookmarkActionType {
        CREATED, DELETED
    }

    /**
     * Annotation actions; the label ("Create", "Edit", "Remove") is sent, not the constant name.
     */
    enum class AnnotationActionType(val label: String) { CREATE("Create"), EDIT("Edit"), REMOVE("Remove") }


    data class NotebookEventParams(
        @SerializedName("Note Text") var noteText: String? = null,
        @SerializedName("Highlight Text") var highlightText: String? = null,
        @SerializedName("Chapter Name") var chapterName: String? = null,
        @SerializedName("Tag Name") var tagName: String? = null,
        @SerializedName("Color") var color: String? = null,
        @SerializedName("Title") var title: String? = null,
        @SerializedName("Export App Name") var exportAppName: String? = null,
    )


    /**
     * Notes-and-highlights actions; the constant name, such as "NOTE_HIGHLIGHT_CREATED", is sent
     * as is.
     */
    enum class NoteHighlightActionType {
        NOTE_HIGHLIGHT_MODIFIED, NOTE_HIGHLIGHT_CREATED, NOTE_HIGHLIGHT_DELETED
    }

    /**
     * Search actions. buildSearchEvent sends the constant name as the action_type parameter and
     * the label as the EventInfo action type, so SHOW_ALL gives "SHOW_ALL" in one place and "Show
     * All" in the other.
     */
    enum class SearchActionType(val label: String) { QUERY("Query"), SELECT("Select"), SCROLL("Scroll"), SHOW_ALL("Show All"), DELETE_ITEM("Delete Item"), HISTORY_SELECTED("History Item selected"), DELETE_ALL("Delete All") }

    /**
     * Serialized with Gson into the "event_label" of a search event. buildSearchEvent sets only
     * the fields that match the action type, so the other fields stay null and drop out of the
     * JSON.
     */
    data class SearchEventLabel(
        @SerializedName("Search Term")
        var searchTerm: String? = null,
        @SerializedName("Query")
        var query: String? = null,
        @SerializedName("Number of Results")
        var noOfResults: String? = null,
        @SerializedName("Result Type Selected")
        var resultTypeSelected: String? = null,
        @SerializedName("Opened In")
        var openedIn: String? = null,
        @SerializedName("Category")
        var selectedCategoryName: String? = null,
        @SerializedName("Percent of Scroll")
        var percentOfScroll: String? = null,
    )

    /**
     * Input bundle for buildSearchEvent; it is never serialized itself, and each action type reads
     * only its own subset of fields. timeToResultClick is the one non-null field; its default 0.0
     * is sent as "0.0".
     */
    data class SearchEventParams(
        val searchResultsCount: String? = null,
        val searchTerm: String? = null,
        val categoryOrder: String? = null,
        val categoryCount: String? = null,
        val selectedCategoryName: String? = null,
        val openedIn: String? = null,
        val categoryIndex: String? = null,
        val itemIndexInCategory: String? = null,
        val timeToResultClick: Double = 0.0,
        val resultViewType: String? = null,
        val componentVersion: String? = null,
        val percentOfScroll: String? = null,
    )


    /**
     * Kind of interactive content; the label goes into content_type and becomes the EventInfo
     * action type of ACTION_ON_CONTENT events.
     */
    enum class InteractiveActionType(val label: String) {
        ActionOnContentImage("Image"),
        ActionOnContentAudio("Audio"),
        ActionOnContentVideo("Video"),
        ActionOnContentLink("Link"),
        ActionOnContentMCQ("MCQ"),
        ActionOnContentImageIdentifier("Image Identifier"),
        ActionOnContentUCA("UCA"),
        ActionOnContentGraph("Graph"),
        ActionOnContentVideoSlideShow("VideoSlideShow"),
        ActionOnContentImageSlideShow("ImageSlideShow "),
        ActionOnContentSurvey("Survey"),
        ActionOnContentTimeline("Timeline"),
        ActionOnContentExternalLinks("ExternalLink"),
        ActionOnContentFillInTheBlanks("FillInTheBlank"),
        ActionOnContentFlashcards("Flashcards");
    }

    /**
     * Notebook actions that choose a branch in buildNotebookEvent; the label is sent as
     * action_type.
     */
    enum class NotebookActionType(val label: String) {
        CREATE("Create"),
        EDIT("Edit"),
        DELETE("Delete"),
        DELETEALL("Delete All"),
        UPLOADIMAGE("Upload Image"),
        FILTERBYCHAPTER("Filter by chapter"),
        FILTERBYTAG("Filter by tag"),
        FILTERBYCOLOR("Filter by color"),
        OPENCONTENT("Open content"),
        SELECT("Select"),
        SELECTALL("Select All"),
        DESELECT("Deselect"),
        DESELECTALL("Deselect All"),
        EXPORTNOTES("Export notes")
    }

    /**
     * Logs a BOOKMARK event. from is a view name, and its "Fragment" part is rewritten to " View"
     * for section_title.
     */
    fun sendBookmarkEvent(
        chapterTitle: String?,
        from: String,
        bookmarkActionType: BookmarkActionType
    ) {
        // A new map per call, so nothing leaks from one event into the next.
        val parameters = HashMap<String, String>()
        // chapter_title is added only when chapterTitle is neither null nor empty; otherwise the
        // key is left out.
        if (!TextUtils.isEmpty(chapterTitle)) MapUtils.putIfNotBlank(
            parameters,
            "chapter_title",
            chapterTitle
        )
        // replace changes every "Fragment" in the name, for example "BookmarksFragment" becomes
        // "Bookmarks View".
        MapUtils.putIfNotBlank(parameters, "section_title", from.replace("Fragment", " View"))
        // This variant always reports a fixed "Not Available" origin; sendBookmarkWithAnnotation
        // derives it from from instead.
        MapUtils.putIfNotBlank(parameters, "deleted_from", "Not Available")
        MapUtils.putIfNotBlank(parameters, "action_type", bookmarkActionType.name)
        // screen_id and screen_name both take the Bookmarks label, whatever the value of from.
        val bookMarksScreenView = AnalyticsScreen.Bookmarks
        MapUtils.putIfNotBlank(parameters, "screen_id", bookMarksScreenView.label)
        MapUtils.putIfNotBlank(parameters, "screen_name", bookMarksScreenView.label)
        // The bookmark action name is both a parameter and the EventInfo action type.
        AudioBookManager.logEvent(
            AudioBookManager.EventName2.BOOKMARK,
            AudioBookManager.EventInfo(parameters, bookmarkActionType.name)
        )
    }


    /**
     * Same BOOKMARK event as sendBookmarkEvent, except deleted_from is built from from the same
     * way as section_title. The annotation argument is not read.
     */
    fun sendBookmarkWithAnnotation(
        chapterTitle: String,
        annotation: Annotations,
        from: String,
        bookmarkActionType: BookmarkActionType
    ) {
        val parameters = HashMap<String, String>()
        if (!TextUtils.isEmpty(chapterTitle)) MapUtils.putIfNotBlank(
            parameters,
            "chapter_title",
            chapterTitle
        )
        MapUtils.putIfNotBlank(parameters, "section_title", from.replace("Fragment", " View"))
        // With from = "ContentFragment", both section_title and deleted_from become "Content
        // View".
        MapUtils.putIfNotBlank(parameters, "deleted_from", from.replace("Fragment", " View"))
        MapUtils.putIfNotBlank(parameters, "action_type", bookmarkActionType.name)
        val bookMarksScreenView = AnalyticsScreen.Bookmarks
        MapUtils.putIfNotBlank(parameters, "screen_id", bookMarksScreenView.label)
        MapUtils.putIfNotBlank(parameters, "screen_name", bookMarksScreenView.label)
        AudioBookManager.logEvent(
            AudioBookManager.EventName2.BOOKMARK,
            AudioBookManager.EventInfo(parameters, bookmarkActionType.name)
        )
    }

    /**
     * Sends an event for an action on interactive content, adding every entry of [extras] as a parameter.
     */
    @JvmStatic
    fun sendInteractiveAction(
        actionType: String?,
        interactiveActionType: InteractiveActionType,
        url: String?,
        chapterTitle: String?,
        extras: Bundle? = null) {

        // Interactive actions are always reported against the content screen, whatever the caller.
        val pageTitle = AnalyticsScreen.ContentView.label

        // The fixed keys go in first and the extras last, so whether an extra with a clashing key
        // such as "chapter_title" replaces a fixed value depends on MapUtils.putIfNotBlank.
        val eventParameters = HashMap<String, String>()
        MapUtils.putIfNotBlank(eventParameters, "section_id", AnalyticsScreen.ContentScreenView.label)
        MapUtils.putIfNotBlank(eventParameters, "view_title", pageTitle)
        MapUtils.putIfNotBlank(eventParameters, "chapter_title", chapterTitle)
        MapUtils.putIfNotBlank(eventParameters, "section_title", AnalyticsScreen.ContentScreenView.label)
        MapUtils.putIfNotBlank(eventParameters, "content_type", interactiveActionType.label)
        MapUtils.putIfNotBlank(eventParameters, "content_action_type", actionType)
        // The same actionType value goes under two keys, content_action_type and action_type.
        MapUtils.putIfNotBlank(eventParameters, "action_type", actionType)
        MapUtils.putIfNotBlank(eventParameters, "learning_resource_id", url)
        // A null Bundle adds nothing. Each value is converted with toString, and a null value is
        // passed on as null.
        if (extras != null) {
            for (key in extras.keySet()) {
                if (key != null) {
                    val value: Any? = extras.get(key)
                    MapUtils.putIfNotBlank(eventParameters, key, value?.toString())
                }
            }
        }
        // The EventInfo action type is the content kind, such as "Video", not the caller's
        // actionType string.
        AudioBookManager.logEvent(
            AudioBookManager.EventName2.ACTION_ON_CONTENT,
            AudioBookManager.EventInfo(eventParameters,
                actionType = interactiveActionType.label)
        )
    }


    /**
     * Returns the joined text parts and the comma-separated media types of the given contents.
     */
    private fun buildAnnotationTexts(
        highlightContents: List<Content?>?
    ): Array<String?> {
        // Text parts and media types are gathered in one pass, so the order of each result follows
        // the order of the list.
        val noteText = StringBuilder()
        val multiMediaType =
            StringBuilder()
        // A null list or null items give empty strings instead of failing.
        if (highlightContents != null) {
            for (content in highlightContents) {
                if (content == null) {
                    continue
                }
                // Only items whose type is exactly "text" and whose text is non-empty count as
                // text. A "text" item with empty text falls through to the media branch and adds
                // "text" to the media list.
                val isText = "text" == content.type
                // Text parts are joined with single spaces, for example "Hello" then "world" gives
                // "Hello world".
                if (isText && !TextUtils.isEmpty(content.text)) {
                    if (noteText.length > 0) noteText.append(" ")
                    noteText.append(content.text)
                } else {
                    // Media types are joined with commas. The highlighted image type is appended
                    // straight after its item's type with no separator, so an "image" item whose
                    // highlightedImage type is "x" adds "imagex".
                    if (multiMediaType.length > 0) multiMediaType.append(",")
                    multiMediaType.append(content.type)
                    if (content.highlightedImage != null) multiMediaType.append(
                        content.highlightedImage!!.type
                    )
                }
            }
        }
        // Index 0 is the joined text and index 1 is the media list; buildNotebookEvent reads only
        // index 0.
        return arrayOf(
            noteText.toString(),
            multiMediaType.toString()
        )
    }

    /**
     * Copies every Bundle entry into a String map, converting each value with toString.
     */
    fun bundleToMap(extras: Bundle): HashMap<String, String> {
        val map = HashMap<String, String>()
        for (key in extras.keySet()) {
            map[key] = extras.get(key).toString()
        }
        return map
    }

    /**
     * Builds an ANNOTATION event from the given text, color, tags, page title and media types.
     */
    fun buildAnnotationEvent(
        eventActionType: AnnotationActionType,
        annotationText: String,
        annotationColor: String?,
        tagNames: String?,
        pageTitle: String?,
        multiMediaType: String?
    ): AudioBookManager.EventInfo {
        // Pure builder: it only returns the EventInfo, and the caller decides whether and under
        // which event name to log it.
        val eventParameters = HashMap<String, String>()
        MapUtils.putIfNotBlank(eventParameters, "action_type", eventActionType.label)
        // Only highlightText is ever set here, so event_label is either a JSON object with a
        // "Highlight Text" key or an empty object.
        val eventParams = NotebookEventParams()
        if (!TextUtils.isEmpty(annotationText)) {
            eventParams.highlightText = annotationText
        }
        // Each optional input is turned into "" when empty or null; whether an empty value is
        // still stored depends on MapUtils.putIfNotBlank.
        MapUtils.putIfNotBlank(
            eventParameters,
            "annotation_text",
            if (TextUtils.isEmpty(annotationText)) "" else annotationText
        )
        MapUtils.putIfNotBlank(
            eventParameters,
            "annotation_color",
            if (!TextUtils.isEmpty(annotationColor)) annotationColor else ""
        )
        MapUtils.putIfNotBlank(
            eventParameters,
            "tag_name",
            if (!TextUtils.isEmpty(tagNames)) tagNames else ""
        )
        MapUtils.putIfNotBlank(
            eventParameters,
            "page_title",
            if (!TextUtils.isEmpty(pageTitle)) pageTitle else ""
        )
        MapUtils.putIfNotBlank(
            eventParameters,
            "multimedia_included",
            if (!TextUtils.isEmpty(multiMediaType)) multiMediaType else ""
        )
        // Serializes the label object after it is filled, so later changes to eventParams would
        // not reach the event.
        MapUtils.putIfNotBlank(eventParameters, "event_label", Gson().toJson(eventParams))
        MapUtils.putIfNotBlank(eventParameters, "screen_id", AnalyticsScreen.Content.label)
        MapUtils.putIfNotBlank(eventParameters, "section_id", AnalyticsScreen.ContentScreenView.label)
        MapUtils.putIfNotBlank(
            eventParameters,
            "section_title",
            AnalyticsScreen.ContentScreenView.label
        )
        MapUtils.putIfNotBlank(eventParameters, "content_type", "Annotations")
        // The annotation action label is both the action_type parameter and the EventInfo action
        // type.
        return AudioBookManager.EventInfo(eventParameters, actionType = eventActionType.label)
    }

    /**
     * Builds a notebook EventInfo whose keys depend on the action. otherEvents carries a different
     * value for each action: deletion detail for DELETE, a package name for EXPORTNOTES, and the
     * filter value for the three FILTERBY actions. count goes into notebook_action_value and
     * totalNotesCount only into the filter branches.
     */
    fun buildNotebookEvent(
        eventActionType: NotebookActionType,
        note: Note?,
        otherEvents: String?,
        color: String?,
        count: Int,
        totalNotesCount: Int
    ): AudioBookManager.EventInfo {
        val eventParameters = HashMap<String, String>()
        val eventParams = NotebookEventParams()

        // The when covers every NotebookActionType, so a new constant will not compile until it is
        // given a branch here.
        when(eventActionType){
            NotebookActionType.CREATE, NotebookActionType.EDIT -> {
                // The count is recorded even when note is null; the note keys below are then left
                // out.
                MapUtils.putIfNotBlank(eventParameters, "notebook_action_value", count.toString())
                if (note != null) {
                    MapUtils.putIfNotBlank(
                        eventParameters,
                        "annotation_text",
                        buildAnnotationTexts(note.highlightContent)[0]
                    )
                    // A null note text or title is turned into "" before it is stored.
                    MapUtils.putIfNotBlank(eventParameters, "note_text", note.note ?: "")
                    MapUtils.putIfNotBlank(
                        eventParameters,
                        "annotation_title",
                        note.title ?: ""
                    )
                    MapUtils.putIfNotBlank(eventParameters, "annotation_color", color)
                    MapUtils.putIfNotBlank(eventParameters, "annotation_id", note.id)
                    MapUtils.putIfNotBlank(eventParameters, "page_title", note.chapterTitle)

                    // An editable title marks the event as coming from the Notebook screen;
                    // otherwise it is attributed to the Content screen.
                    if (note.titleEditable) {
                        MapUtils.putIfNotBlank(
                            eventParameters,
                            "screen_id",
                            AnalyticsScreen.Notebook.label
                        )
                        MapUtils.putIfNotBlank(
                            eventParameters,
                            "section_id",
                            AnalyticsScreen.NotebookView.label
                        )
                        MapUtils.putIfNotBlank(
                            eventParameters,
                            "section_title",
                            AnalyticsScreen.NotebookView.label
                        )
                        // For notebook-screen notes the JSON label carries the user's note text.
                        eventParams.noteText = note.note
                    } else {
                        MapUtils.putIfNotBlank(
                            eventParameters,
                            "screen_id",
                            AnalyticsScreen.Content.label
                        )
                        MapUtils.putIfNotBlank(
                            eventParameters,
                            "section_id",
                            AnalyticsScreen.ContentScreenView.label
                        )
                        MapUtils.putIfNotBlank(
                            eventParameters,
                            "section_title",
                            AnalyticsScreen.ContentScreenView.label
                        )
                        // For content notes the label instead carries the highlighted content,
                        // built differently from annotation_text above.
                        val highlightContents = StringBuilder()
                        if (note.highlightContent != null) {
                            // Destructuring takes component1 of each Content and appends the
                            // non-empty values with no separator between them.
                            for ((value) in note.highlightContent!!) {
                                if (!TextUtils.isEmpty(value))
                                    highlightContents.append(value)
                            }
                        }
                        eventParams.noteText = highlightContents.toString()
                    }
                }
            }
            NotebookActionType.DELETE -> {
                MapUtils.putIfNotBlank(eventParameters, "notebook_action_value", count.toString())
                // For deletes the JSON label carries the caller's otherEvents string, not the note
                // text.
                eventParams.noteText = otherEvents
                if(note!=null) {
                    MapUtils.putIfNotBlank(
                        eventParameters,
                        "annotation_text",
                        buildAnnotationTexts(note.highlightContent)[0]
                    )
                    MapUtils.putIfNotBlank(eventParameters, "note_text", note.note ?: "")
                    MapUtils.putIfNotBlank(
                        eventParameters,
                        "annotation_title",
                        note.title ?: ""
                    )
                    MapUtils.putIfNotBlank(eventParameters, "annotation_color", color)
                    MapUtils.putIfNotBlank(eventParameters, "annotation_id", note.id)
                    MapUtils.putIfNotBlank(eventParameters, "page_title", note.chapterTitle)

                    if (note.titleEditable) {
                        MapUtils.putIfNotBlank(
                            eventParameters,
                            "screen_id",
                            AnalyticsScreen.Notebook.label
                        )
                        MapUtils.putIfNotBlank(
                            eventParameters,
                            "section_id",
                            AnalyticsScreen.NotebookView.label
                        )
                        MapUtils.putIfNotBlank(
                            eventParameters,
                            "section_title",
                            AnalyticsScreen.NotebookView.label
                        )
                    } else {
                        MapUtils.putIfNotBlank(
                            eventParameters,
                            "screen_id",
                            AnalyticsScreen.Content.label
                        )
                        MapUtils.putIfNotBlank(
                            eventParameters,
                            "section_id",
                            AnalyticsScreen.ContentScreenView.label
                        )
                        MapUtils.putIfNotBlank(
                            eventParameters,
                            "section_title",
                            AnalyticsScreen.ContentScreenView.label
                        )
                    }
                }
            }
            // DELETEALL and UPLOADIMAGE add nothing here and get only the common keys added after
            // the when.
            NotebookActionType.DELETEALL-> {}
            // Selection actions record only the count.
            NotebookActionType.SELECT, NotebookActionType.SELECTALL, NotebookActionType.DESELECT, NotebookActionType.DESELECTALL -> MapUtils.putIfNotBlank(eventParameters, "notebook_action_value", count.toString())
            NotebookActionType.UPLOADIMAGE -> {}
            NotebookActionType.OPENCONTENT -> {
                // OPENCONTENT requires a note: a null note throws NullPointerException here,
                // before any key is added.
                note!!
                // An empty or null title becomes "" in the JSON label.
                eventParams.noteText = if (TextUtils.isEmpty(note.title)) "" else note.title
                MapUtils.putIfNotBlank(eventParameters, "annotation_title", note.title ?: "")
            }
            NotebookActionType.EXPORTNOTES -> {
                // With a null otherEvents, export events carry neither the count nor an app name.
                if (otherEvents != null){
                    // otherEvents is read as the target app's package name and turned into a
                    // display name.
                    val appName = mapPackageToAppName(otherEvents)
                    eventParams.exportAppName = appName
                    MapUtils.putIfNotBlank(
                        eventParameters,
                        "notebook_action_value",
                        count.toString()
                    )
                    MapUtils.putIfNotBlank(
                        eventParameters,
                        "export_annotations_app_name",
                        appName
                    )
                }
            }
            // The three filter branches share one pattern: otherEvents is the filter value, sent
            // both as a named key and inside the JSON label, together with the result count and
            // the total number of notes.
            NotebookActionType.FILTERBYCOLOR -> {
                eventParams.color = otherEvents
                MapUtils.putIfNotBlank(eventParameters, "notebook_action_value", count.toString())
                MapUtils.putIfNotBlank(eventParameters, "filter_by_color", otherEvents)
                MapUtils.putIfNotBlank(eventParameters, "total_number_of_notes", totalNotesCount.toString())

            }
            NotebookActionType.FILTERBYCHAPTER -> {
                eventParams.chapterName = otherEvents
                MapUtils.putIfNotBlank(eventParameters, "notebook_action_value", count.toString())
                MapUtils.putIfNotBlank(eventParameters, "filter_chapter_name", otherEvents)
                MapUtils.putIfNotBlank(eventParameters, "total_number_of_notes", totalNotesCount.toString())
            }
            NotebookActionType.FILTERBYTAG -> {
                eventParams.tagName = otherEvents
                MapUtils.putIfNotBlank(eventParameters, "notebook_action_value", count.toString())
                MapUtils.putIfNotBlank(eventParameters, "tag_name", otherEvents)
                MapUtils.putIfNotBlank(eventParameters, "total_number_of_notes", totalNotesCount.toString())
            }
        }

        // Common keys come after the when, so they are present for every action type, including
        // the empty branches.
        MapUtils.putIfNotBlank(eventParameters, "action_type", eventActionType.label)
        // The label is serialized only now, after the branch above has filled its fields.
        MapUtils.putIfNotBlank(eventParameters, "event_label", Gson().toJson(eventParams))
        MapUtils.putIfNotBlank(eventParameters, "content_type", "Notebook")

        return AudioBookManager.EventInfo(eventParameters,
            actionType = eventActionType.label)
    }

    /**
     * Builds a search EventInfo. The search term is always present, and each action type adds its
     * own subset of SearchEventParams.
     */
    fun buildSearchEvent(
        searchActionType: SearchActionType,
        searchEventParams: SearchEventParams
    ): AudioBookManager.EventInfo {
        val eventParameters = HashMap<String, String>()
        // Constant name here, label in the EventInfo at the end; for example QUERY sends "QUERY"
        // as action_type and "Query" as the action type.
        MapUtils.putIfNotBlank(eventParameters, "action_type", searchActionType.name)
        // A null search term becomes "" both here and in the JSON label.
        MapUtils.putIfNotBlank(eventParameters, "search_term", searchEventParams.searchTerm ?: "")
        val eventLabel = SearchEventLabel()
        eventLabel.searchTerm = searchEventParams.searchTerm ?: ""
        // DELETE_ITEM, HISTORY_SELECTED and DELETE_ALL fall to the empty else branch and carry
        // only the search term and the label.
        when (searchActionType) {
            SearchActionType.QUERY -> {
                eventLabel.query = searchEventParams.searchTerm ?: ""
                eventLabel.noOfResults = searchEventParams.searchResultsCount
                MapUtils.putIfNotBlank(eventParameters, "search_results_count", searchEventParams.searchResultsCount)
                MapUtils.putIfNotBlank(eventParameters, "category_order", searchEventParams.categoryOrder)
                MapUtils.putIfNotBlank(eventParameters, "category_count", searchEventParams.categoryCount)
            }
            SearchActionType.SELECT -> {
                eventLabel.resultTypeSelected = searchEventParams.selectedCategoryName
                eventLabel.openedIn = searchEventParams.openedIn
                MapUtils.putIfNotBlank(eventParameters, "selected_category_name", searchEventParams.selectedCategoryName)
                MapUtils.putIfNotBlank(eventParameters, "opened_in", searchEventParams.openedIn)
                MapUtils.putIfNotBlank(eventParameters, "search_results_count", searchEventParams.searchResultsCount)
                MapUtils.putIfNotBlank(eventParameters, "category_index", searchEventParams.categoryIndex)
                MapUtils.putIfNotBlank(eventParameters, "item_index_in_category", searchEventParams.itemIndexInCategory)
                // The Double is always turned into text, for example the default 0.0 becomes
                // "0.0", so this key is sent even when no time was measured.
                MapUtils.putIfNotBlank(eventParameters, "time_to_result_click", searchEventParams.timeToResultClick.toString())
                MapUtils.putIfNotBlank(eventParameters, "result_view_type", searchEventParams.resultViewType)
                MapUtils.putIfNotBlank(eventParameters, "component_version", searchEventParams.componentVersion)
            }
            SearchActionType.SHOW_ALL -> {
                eventLabel.selectedCategoryName = searchEventParams.selectedCategoryName
                MapUtils.putIfNotBlank(eventParameters, "selected_category_name", searchEventParams.selectedCategoryName)
            }
            SearchActionType.SCROLL -> {
                eventLabel.percentOfScroll = searchEventParams.percentOfScroll
                MapUtils.putIfNotBlank(eventParameters, "percent_of_scroll", searchEventParams.percentOfScroll)
            }
            else -> {}
        }
        // The label JSON always has a "Search Term" key, because it is set to a non-null value
        // above.
        MapUtils.putIfNotBlank(eventParameters, "event_label", Gson().toJson(eventLabel))
        return AudioBookManager.EventInfo(eventParameters, actionType = searchActionType.label)
    }

    /**
     * Maps package names to readable app names.
     * @param packageName Package name of the input app.
     * @return Name of the application, or the package name if it is not known.
     */
    private fun mapPackageToAppName(packageName: String): String {
        // Starts with the input so that an unknown package is reported under its own name.
        var appName: String = packageName
        // The first match wins. The four package checks are prefix tests that ignore case; the PDF
        // check is a substring test that respects case.
        if (packageName.startsWith(prefix = "com.facebook.katana", ignoreCase = true)) {
            appName = "Facebook"
        } else if (packageName.startsWith(prefix = "com.google.android.gm", ignoreCase = true)) {
            appName = "Gmail"
        } else if (packageName.startsWith(prefix = "com.twitter.android", ignoreCase = true)) {
            appName = "Twitter"
        } else if (packageName.startsWith(prefix = "com.whatsapp", ignoreCase = true)) {
            appName = "WhatsApp"
        } else if (packageName.contains(other = "CreatePdfActivity")) {
            appName = "PDF"
        }
        return appName
    }

    /**
     * Logs CHAPTER_STARTED; the same chapterId goes into both learning_resource_id and content_id.
     */
    private fun sendChapterStarted(
        chapterId: String,
        chapterName: String,
        mainChapterName: String,
        subChaptersCount: Int
    ) {
        val eventParameters = HashMap<String, String>()
        MapUtils.putIfNotBlank(eventParameters, "chapter_title", chapterName)
        MapUtils.putIfNotBlank(eventParameters, "learning_resource_id", chapterId)
        MapUtils.putIfNotBlank(eventParameters, "content_id", chapterId)
        // The main chapter name is reported as the first section the reader entered.
        MapUtils.putIfNotBlank(eventParameters, "first_section_entered", mainChapterName)
        MapUtils.putIfNotBlank(
            eventParameters,
            "section_id",
            AnalyticsScreen.Content.label
        )
        MapUtils.putIfNotBlank(
            eventParameters,
            "section_title",
            AnalyticsScreen.ContentScreenView.label
        )
        MapUtils.putIfNotBlank(
            eventParameters,
            "screen_id",
            AnalyticsScreen.Content.label
        )
        MapUtils.putIfNotBlank(
            eventParameters,
            "screen_name",
            AnalyticsScreen.Content.label
        )
        MapUtils.putIfNotBlank(
            eventParameters,
            "number_of_sections",
            subChaptersCount.toString()
        )
        // No action type is passed to EventInfo for chapter events.
        AudioBookManager.logEvent(
            AudioBookManager.EventName2.CHAPTER_STARTED,
            AudioBookManager.EventInfo(eventParameters)
        )
    }

    /**
     * Logs CHAPTER_COMPLETED. trackChapterProgress passes its mainChapterName in as sectionTitle.
     */
    private fun sendChapterCompleted(
        chapterId: String,
        chapterName: String,
        sectionTitle: String,
        subChaptersCount: Int
    ) {
        val eventParameters = HashMap<String, String>()
        MapUtils.putIfNotBlank(eventParameters, "chapter_title", chapterName)
        MapUtils.putIfNotBlank(eventParameters, "learning_resource_id", chapterId)
        MapUtils.putIfNotBlank(eventParameters, "content_id", chapterId)
        // sectionTitle is reported as the last section read.
        MapUtils.putIfNotBlank(eventParameters, "last_section_read", sectionTitle)
        // completion_time is a fixed placeholder; the actual time is sent separately as
        // chapter_completion_time.
        MapUtils.putIfNotBlank(eventParameters, "completion_time", "Not Available")
        MapUtils.putIfNotBlank(
            eventParameters,
            "section_id",
            AnalyticsScreen.ContentScreenView.label
        )
        MapUtils.putIfNotBlank(
            eventParameters,
            "section_title",
            AnalyticsScreen.ContentScreenView.label
        )
        MapUtils.putIfNotBlank(
            eventParameters,
            "screen_id",
            AnalyticsScreen.Content.label
        )
        MapUtils.putIfNotBlank(
            eventParameters,
            "screen_name",
            AnalyticsScreen.Content.label
        )
        MapUtils.putIfNotBlank(
            eventParameters,
            "number_of_sections",
            subChaptersCount.toString()
        )
        // Wall-clock milliseconds since the epoch at the moment of logging, sent as a decimal
        // string.
        MapUtils.putIfNotBlank(
            eventParameters,
            "chapter_completion_time",
            System.currentTimeMillis().toString()
        )
        AudioBookManager.logEvent(
            AudioBookManager.EventName2.CHAPTER_COMPLETED,
            AudioBookManager.EventInfo(eventParameters)
        )
    }

    /**
     * Maps exact lowercase color names to note categories; any other value, including null or a
     * different case such as "Yellow", gives "".
     */
    private fun getNoteLabelForColor(color: String?): String = when (color) {
        "yellow" -> "Observations"
        "blue" -> "Instructor’s Note"
        "pink" -> "Questions"
        "green" -> "Main ideas"
        else -> ""
    }

    /**
     * Sends a chapter-started event if [isStartEvent] is set, otherwise a chapter-completed event.
     */
    fun trackChapterProgress(
        pageId: String,
        chapterName: String,
        mainChapterName: String,
        subChaptersCount: Int,
        isStartEvent: Boolean
    ) {
        // Exactly one of the two chapter events is logged per call.
        if (isStartEvent) {
            sendChapterStarted(pageId, chapterName, mainChapterName, subChaptersCount)
        } else {
            // mainChapterName fills the sectionTitle slot, so a completed event reports it as
            // last_section_read.
            sendChapterCompleted(pageId, chapterName, mainChapterName, subChaptersCount)
        }
    }

    /**
     * Logs NOTES_HIGHLIGHTS. The screen and view keys are always set, and the annotation keys only
     * when an annotation is given.
     */
    fun sendNotesHighlightsEvent(
        annotation: Annotations?,
        noteActionType: NoteHighlightActionType
    ) {
        val pageTitle = AnalyticsScreen.NotesAndHighlights.label
        val screenTitle = AnalyticsScreen.NotesAndHighlights.label
        val eventParameters = HashMap<String, String>()
        MapUtils.putIfNotBlank(eventParameters, "view_title", pageTitle)
        MapUtils.putIfNotBlank(eventParameters, "screen_id", screenTitle)
        MapUtils.putIfNotBlank(eventParameters, "screen_name", screenTitle)
        MapUtils.putIfNotBlank(eventParameters, "action_type", noteActionType.name)
        MapUtils.putIfNotBlank(eventParameters, "section_title", AnalyticsScreen.NotesAndHighlightsScreenView.label)
        if (annotation != null) {
            // The note text, not an identifier, is sent as learning_resource_id, and only when it
            // is non-empty.
            if (!TextUtils.isEmpty(annotation.noteText)) MapUtils.putIfNotBlank(
                eventParameters,
                "learning_resource_id",
                annotation.noteText
            )
            // Only the exact type "CustomNote" counts as a custom note; any other value is treated
            // as a content note.
            val isCustomNote = annotation.annotationType == "CustomNote"
            val highlightLabel: String
            val noteType: String
            if (isCustomNote) {
                highlightLabel = annotation.chapterName ?: ""
                MapUtils.putIfNotBlank(eventParameters, "chapter_title", highlightLabel)
                noteType = "Custom Note"
            } else {
                highlightLabel = annotation.highlightText ?: ""
                MapUtils.putIfNotBlank(eventParameters, "chapter_title", annotation.chapterName)
                noteType = "Content Note"
            }
            MapUtils.putIfNotBlank(eventParameters, "note_highlight_label", highlightLabel)
            // The color-based note category is added only for the "CITE" book type, and unknown
            // colors give "".
            if(annotation.bookType == "CITE")
                MapUtils.putIfNotBlank(eventParameters, "note_label_type", getNoteLabelForColor(annotation.colorName))
            MapUtils.putIfNotBlank(eventParameters, "note_type", noteType)
        }
        AudioBookManager.logEvent(
            AudioBookManager.EventName2.NOTES_HIGHLIGHTS,
            AudioBookManager.EventInfo(eventParameters, actionType = noteActionType.name)
        )
    }

    /**
     * Logs one ANNOTATION event for CREATE, EDIT or REMOVE. The text and media type come from the
     * JSON media field for "CITE" books and from highlightText otherwise. tagNames is always
     * passed as "".
     */
    fun sendAnnotationEvent(
        eventActionType: AnnotationActionType,
        annotation: Annotations,
        addedTags: String?,
        removedTags: String?
    ) {
        val words = StringBuilder()
        val multiMediaType = StringBuilder()
        // For "CITE" books the annotation's media field holds a JSON list of highlight contents; a
        // null media field leaves both builders empty.
        if (annotation.bookType == "CITE") {
            val json = annotation.media
            if (json != null) {
                // Gson parses the list through a TypeToken so that element types survive erasure;
                // malformed JSON makes Gson throw, and the event is not logged.
                val highlightContents: List<Highlight.Content>? =
                    Gson().fromJson<List<Highlight.Content>>(
                        json,
                        object : TypeToken<List<Highlight.Content>>() {}.type
                    )
                if (highlightContents != null) {
                    for (highlightContent in highlightContents) {
                        // Text items are joined with spaces, for example "a" then "b" gives "a b".
                        val isText = TextUtils.equals(highlightContent.type, "text")
                        if (isText) {
                            if (words.length > 0) words.append(" ")
                            words.append(highlightContent.text)
                        } else {
                            // The comma is added before the type check, so an item with no content
                            // type still adds a separator.
                            if (multiMediaType.length > 0) multiMediaType.append(",")
                            if (highlightContent.content?.type != null) multiMediaType.append(
                                highlightContent.content?.type
                            )
                        }
                    }
                }
            }
        } else {
            // Non-"CITE" books have no media list, so the media type stays "".
            words.append(annotation.highlightText ?: "")
        }
        val colorName = annotation.colorName
        var eventInfo: AudioBookManager.EventInfo? = null
        // CREATE and EDIT are built here; REMOVE is handled separately below, so each action type
        // logs once.
        when (eventActionType) {
            AnnotationActionType.CREATE -> eventInfo = buildAnnotationEvent(
                AnnotationActionType.CREATE,
                words.toString(),
                colorName,
                "",
                annotation.chapterName,
                multiMediaType.toString()
            )
            AnnotationActionType.EDIT -> eventInfo = buildAnnotationEvent(
                AnnotationActionType.EDIT,
                words.toString(),
                colorName,
                "",
                annotation.chapterName,
                multiMediaType.toString()
            )
            else -> {}
        }
        // eventInfo stays null for REMOVE, which skips this block.
        if (eventInfo != null) {
            AudioBookManager.logEvent(
                AudioBookManager.EventName2.ANNOTATION, eventInfo
            )
        }
        // REMOVE builds its event with the same text, color and chapter inputs as the other two
        // actions.
        if (eventActionType == AnnotationActionType.REMOVE) {
            val eventInfo1 = buildAnnotationEvent(
                AnnotationActionType.REMOVE,
                words.toString(),
                colorName,
                "",
                annotation.chapterName,
                multiMediaType.toString()
            )
            AudioBookManager.logEvent(
                AudioBookManager.EventName2.ANNOTATION,
                eventInfo1
            )
        }
    }

    /**
     * Logs SCREEN_TRACKING_VIEW with the raw page load data and screen identifiers.
     */
    fun sendScreenTrackingView(pageLoadData: String, screenName: String, sectionId: String) {
        val parameters = HashMap<String, String>()
        MapUtils.putIfNotBlank(parameters, "page_load_data", pageLoadData)
        MapUtils.putIfNotBlank(parameters, "screen_name", screenName)
        MapUtils.putIfNotBlank(parameters, "section_id", sectionId)
        // screenName serves as both screen_name and view_title.
        MapUtils.putIfNotBlank(parameters, "view_title", screenName)
        // Screen views pass an empty action type to EventInfo.
        AudioBookManager.logEvent(
            AudioBookManager.EventName2.SCREEN_TRACKING_VIEW,
            AudioBookManager.EventInfo(parameters, "")
        )
    }
}
