/*
 * Turns reader interactions into key-value events for the shared tracker. Each public track or log
 * method picks an EventCategory and a set of named values and passes them through send. send
 * merges those values with the page context held in this object's private fields. That context is
 * process-wide state, read by every event, so it must be set before the events it should describe.
 * Enum labels supply the readable action and label text, and DataManager supplies book ids, title,
 * user role and the current search query at the moment of each call.
 */
package com.melvivik.vegareader.analytics

import android.os.Bundle
import app.firebase.events.AnalyticsTracker
import com.dratetia.ada.notebook.model.Color
import com.dratetia.ada.notebook.model.Note
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations

/**
 * The reader's analytics events. EventCategory picks the branch of
 * AnalyticsTracker.sendTelemetryEvent that builds and logs an event.
 *
 * Each track function puts its values into the params that its category's branch reads and hands
 * them to AnalyticsTracker with the book open in the reader. The page the reader shows
 * (recordPageView) is added to every event as page_id, content_id, chapter_id and section_id.
 * With no book open, nothing is sent.
 */
object AnalyticsEvents {

    /**
     * send forwards the category unchanged and never checks it against the keys given, so nothing
     * here stops an event from carrying keys its category does not use.
     */
    enum class EventCategory {
        AUDIOBOOK_ERROR, AUDIOBOOK_SETTINGS, AUDIO_BOOK, CLEARALLSEARCHHISTORY, CLEARSEARCHTERM,
        CLEARTERMFROMSEARCHHISTORY, CONTENT_SEARCH, CONTENT_SELECTOR, DISPLAY_PREFERENCES, DRAWER,
        EXECUTESEARCHFROMFILTER, EXECUTESEARCHFROMHISTORY, E_READER_CATEGORY, E_READER_CHANNELS, GPT,
        LOAD_CONTENT, NAVIGATION, NOTEBOOK, SCREEN_VIEW, SEARCHFAILURE, SELECTSEARCHRESULT, STUDY,
        TOC_BOOKMARK, TOC_CONTENT, TOC_HISTORY, UN_LOAD_CONTENT, VIDEO_PLAYER
    }

    /**
     * The label, not the constant name, is what goes out as event_action, so renaming a constant
     * leaves the data alone while editing a label changes it.
     */
    enum class AnnotationAction(val label: String) {
        CREATE("Create Annotation"), UPDATE("Update Annotation"), DELETE("Delete Annotation"),
        COLOR("Change Highlight Color"), CREATE_HIGHLIGHT("Create Highlight"), EDIT_HIGHLIGHT("Edit Highlight"),
        DELETE_HIGHLIGHT("Delete Highlight"), DELETE_HIGHLIGHT_AND_NOTE("Delete Highlight And Note"),
        INITIATE_CREATE_CONTENT_FLASHCARD("Initiate Create Content Flashcard")
    }

    /**
     * Shared by trackAudioAction, trackAudiobookLaunch and trackAudioEvent. LAUNCH_AUDIOBOOK is an
     * ordinary action value under AUDIO_BOOK, not a category of its own.
     */
    enum class AudioAction(val label: String) {
        PLAY("Play"), PAUSE("Pause"), FORWARD("Forward"), REWIND("Rewind"), LAUNCH_AUDIOBOOK("Launch Audiobook")
    }

    enum class AudioSettingsAction(val label: String) {
        OPEN_AUDIOBOOK_SETTINGS("Open Audiobook Settings"), SET_AUDIOBOOK_RW_FF_UNIT("Set Audiobook RW FF Unit")
    }

    enum class BookmarkAction(val label: String) {
        CLICK_BOOKMARK("Click Bookmark"), REMOVE_INDIVIDUAL_BOOKMARK("Remove Individual Bookmark"),
        REMOVE_ALL_BOOKMARK("Remove All Bookmark"), UNDO_BOOKMARK("Undo Bookmark")
    }

    enum class ContentSelectorAction(val label: String) {
        CLICK_TRANSLATE_FROM_CONTENT_SELECTOR("Click Translate From Content Selector"),
        TRANSLATION_LANGUAGE_CLICK("Translation Language Click")
    }

    enum class ContentSelectorClickAction(val label: String) { CLICK_TEXT("Click Text") }

    enum class DisplayPreferenceAction(val label: String) { OPEN("Open Display Preferences") }

    enum class DisplaySettingAction(val label: String) {
        CHANGE_CHAR_CASE("Change Character Case"), CHANGE_COLOR_MODE("Change Color Mode"),
        CHANGE_FONT_SIZE("Change Font Size"), CHANGE_FONT_STYLE("Change Font Style"),
        CHANGE_LINE_SPACING("Change Line Spacing"), CLOSE("Close"), SET_PAGE_PROGRESSION("Set Page Progression"),
        SET_PAGE_VIEW("Set Page View"), TOGGLE_HIGHLIGHTS_DISPLAY("Toggle Highlights Display")
    }

    enum class LaunchLocation(val label: String) { NOTEBOOK("Notebook") }

    enum class NavigationAction(val label: String) {
        PAGE_NAVIGATION_NEXT("Page Navigation Next"), PAGE_NAVIGATION_PREVIOUS("Page Navigation Previous")
    }

    /**
     * Unlike the other enums, its label is private and read through getLabel. noteType uses it for
     * notes flagged as not GPT.
     */
    enum class NoteType(private val label: String) {
        CUSTOM_NOTE("Custom Note");

        fun getLabel(): String = label
    }

    enum class NotebookAction(val label: String) {
        APPLY_CHAPTER_FILTER_IN_NOTEBOOK("Apply Chapter Filter In Notebook"),
        APPLY_COLOR_FILTER_IN_NOTEBOOK("Apply Color Filter In Notebook"), CLOSE_NOTEBOOK("Close Notebook"),
        CREATE_NOTE("Create Note"), DELETE_NOTE("Delete Note"), EDIT_NOTE("Edit Note"), EXPORT_NOTE("Export Note"),
        LAUNCH_NOTEBOOK("Launch Notebook"), TAP_ON_NOTE_IN_NOTEBOOK_LIST("Tap On Note In Notebook List"),
        VIEW_ANNOTATION_IN_CONTENT("View Annotation In Content")
    }

    /**
     * Used as event_name in trackContentSelectorNoteEvent and as event_label in
     * trackContentSelectorEvent.
     */
    enum class NotebookEventName(val label: String) {
        CONTENT_SELECTOR("Content Selector"), DELETE_NOTE_FROM_POPUP("Delete Note From Popup")
    }

    enum class NotebookNoteAction(val label: String) {
        INITIATE_CREATE_CONTENT_NOTE("Initiate Create Content Note"), INITIATE_EDIT_CONTENT_NOTE("Initiate Edit Content Note")
    }

    enum class SearchSource(val label: String) {
        INPUT("Input"), SUGGESTIONS("Suggestions"), HISTORY("History"), CONTENT_SELECTOR("Content Selector")
    }

    enum class TocContentAction(val label: String) { TOC_CONTENT("TOC Content") }

    enum class TocHistoryAction(val label: String) {
        CLEAR_ALL_RECENT_LOCATIONS("Clear All Recent Locations"), NAVIGATE_RECENT_TOC("Navigate Recent TOC")
    }

    /**
     * TOC content and history events both take this as event_action. TocContentAction and
     * TocHistoryAction only supply a fallback label or an event name.
     */
    enum class TocNavigationAction(val label: String) {
        CLEAR_ALL_RECENT_LOCATIONS("Clear All Recent Locations"), NAVIGATE_FROM_RECENT_PAGE("Navigate From Recent Page"),
        NAVIGATE_TO_PAGE("Navigate To Page")
    }

    enum class VideoAction(val label: String) {
        CHANGE_VOLUME("Change Volume"), CLOSE_VIDEO_PLAYER("Close Video Player"), OPEN_FULL_SCREEN("Open Full Screen"),
        OPEN_VIDEO_PLAYER("Open Video Player"), PAUSE("Pause"), PLAY("Play"), PLAYBACK_RATE("Playback Rate"),
        SCRUB_BACKWARD("Scrub Backward"), SCRUB_FORWARD("Scrub Forward"), TOGGLE_CC("Toggle CC")
    }

    /** The book open in the reader (set where the reader is launched); null sends nothing. */
    @JvmStatic
    var book: BookShelfEntity? = null

    /**
     * Page context for the current view, kept until a setter replaces it. A null value leaves its
     * key out of every later event instead of sending an empty one.
     */
    private var pageId: String? = null
    private var contentId: String? = null
    private var sectionId: String? = null
    private var chapterId: String? = null
    private var bookId: String? = null

    /**
     * The setters do no checking, and passing null clears the value.
     */
    fun setPageId(pageId: String?) { this.pageId = pageId }
    fun setContentId(contentId: String?) { this.contentId = contentId }
    fun setSectionId(sectionId: String?) { this.sectionId = sectionId }
    fun setChapterId(chapterId: String?) { this.chapterId = chapterId }
    fun setBookId(bookId: String?) { this.bookId = bookId }

    /**
     * Hands one event to the tracker. Null values are left out; the page values are added under
     * keys the event does not set itself.
     */
    private fun send(category: EventCategory, vararg values: Pair<String, String?>) {
        // Returning before any map is built means events fired while no book is set are dropped,
        // not queued.
        val openBook = book ?: return
        val params = HashMap<String, String>()
        // Context keys go in first so that an event's own non-null value under the same key
        // replaces them. trackCopyText passing page_id "12" sends "12" even if setPageId stored
        // "10". trackAudioAction with a null chapterId keeps the stored chapter_id.
        pageId?.let { params["page_id"] = it }
        contentId?.let { params["content_id"] = it }
        chapterId?.let { params["chapter_id"] = it }
        sectionId?.let { params["section_id"] = it }
        // A later pair overwrites an earlier one with the same key, so argument order in each
        // track call decides which value wins. A null value never erases an earlier one.
        for ((key, value) in values) {
            if (value != null) params[key] = value
        }
        // openBook is the value read when send began, so a change to book during the call does not
        // affect this event.
        AnalyticsTracker.trackChannelEvent(category, params, openBook)
    }

    /** A GPT note is a student's blue note (the colour the AI tutor's highlights take). */
    fun isGptNote(note: Note): Boolean =
        DataManager.userRoleType == "student" && note.noteColor == Color.Blue.color

    /**
     * PageName is the only event value; the context keys are still added.
     */
    fun trackScreenView(pageName: String) =
        send(EventCategory.SCREEN_VIEW, "PageName" to pageName)

    /** Opening a page starts a load-content event; leaving it ends one. */
    fun trackLoadContent(isStartEvent: Boolean) =
        send(
            if (isStartEvent) EventCategory.LOAD_CONTENT else EventCategory.UN_LOAD_CONTENT,
            "content_title" to DataManager.bookTitle
        )

    /**
     * A null eventLabel sends only event_action plus the context.
     */
    fun logEvent(action: NavigationAction, eventLabel: String?) =
        send(EventCategory.NAVIGATION, "event_action" to action.label, "event_label" to eventLabel)

    /**
     * The channel id goes out as event_label. book_id is read from DataManager at call time, not
     * from the stored bookId.
     */
    fun trackChannelsOpened(locationInApp: String?, channelType: String?, channelId: String?) =
        send(
            EventCategory.E_READER_CHANNELS, "event_action" to "Open Channels", "event_label" to channelId,
            "location_in_app" to locationInApp, "book_id" to DataManager.actualBookId, "channel_type" to channelType
        )

    /**
     * The explicit pageId overrides the stored page_id for this event only; the stored value is
     * unchanged.
     */
    fun trackCopyText(selectedText: String?, pageId: String) =
        send(
            EventCategory.E_READER_CATEGORY, "event_action" to "Copy Text", "event_label" to selectedText,
            "page_id" to pageId, "book_id" to DataManager.actualBookId
        )

    /**
     * Shared by the annotation and notebook events. With a null annotation every pair is null, so
     * none of these keys are sent. The id is turned into a string because the map holds strings
     * only.
     */
    private fun annotationValues(annotation: Annotations?): Array<Pair<String, String?>> = arrayOf(
        "annotation_id" to annotation?.id?.toString(), "chapter_id" to annotation?.chapterid,
        "page_id" to annotation?.pageId, "highlight_text" to annotation?.highlightText,
        "color_name" to annotation?.colorName, "tag_name" to annotation?.tag
    )

    /**
     * The annotation values come last, so a non-null chapterid or pageId on the annotation
     * replaces the stored chapter_id or page_id.
     */
    fun trackAnnotationAction(action: AnnotationAction, annotation: Annotations?) =
        send(
            EventCategory.NOTEBOOK, "event_name" to "Annotation", "event_action" to action.label,
            "legacy_book_id" to DataManager.legacyBookId, *annotationValues(annotation)
        )

    /**
     * Only the annotation's colour is used, as the label. A null annotation leaves just
     * event_action and legacy_book_id.
     */
    fun trackAnnotationEvent(action: AnnotationAction, annotation: Annotations?) =
        send(
            EventCategory.CONTENT_SELECTOR, "event_action" to action.label, "event_label" to annotation?.colorName,
            "legacy_book_id" to DataManager.legacyBookId
        )

    /**
     * legacy_book_id is sent only for course-sourced content. The label is the screen the user
     * came from, and annotation_id is set only when an annotation is given.
     */
    fun trackContentSelectorEvent(
        action: AnnotationAction,
        isCourseSourced: Boolean,
        annotation: Annotations?,
        lastScreen: NotebookEventName
    ) = send(
        EventCategory.CONTENT_SELECTOR, "event_action" to action.label, "event_label" to lastScreen.label,
        "legacy_book_id" to if (isCourseSourced) DataManager.legacyBookId else null,
        "annotation_id" to annotation?.id?.toString()
    )

    /**
     * The event name comes from the NotebookEventName label and the action from
     * NotebookNoteAction. The annotation defaults to null, which drops all annotation keys.
     */
    fun trackContentSelectorNoteEvent(
        eventName: NotebookEventName,
        action: NotebookNoteAction,
        annotations: Annotations? = null
    ) = send(
        EventCategory.NOTEBOOK, "event_name" to eventName.label, "event_action" to action.label,
        "legacy_book_id" to DataManager.legacyBookId, *annotationValues(annotations)
    )

    /**
     * textLength arrives already as a string and goes out as event_value; the book title is the
     * label.
     */
    fun trackContentSelectorAction(action: ContentSelectorAction, textLength: String?, bookTitle: String?) =
        send(
            EventCategory.CONTENT_SELECTOR, "event_action" to action.label, "event_label" to bookTitle,
            "event_value" to textLength, "legacy_book_id" to DataManager.legacyBookId
        )

    /**
     * Filed under GPT rather than CONTENT_SELECTOR, though its action enum is the content
     * selector's. The chosen language is the label and the AI outcome is passed through as given.
     */
    fun trackTranslationEvent(
        action: ContentSelectorAction,
        deviceLanguage: String?,
        selectedLanguage: String?,
        textLength: String?,
        aiSuccess: String?,
        bookTitle: String?
    ) = send(
        EventCategory.GPT, "event_action" to action.label, "event_label" to selectedLanguage,
        "device_language" to deviceLanguage, "event_value" to textLength, "ai_success" to aiSuccess,
        "content_title" to bookTitle
    )

    /**
     * Sends only the fixed event name and the action, plus the context.
     */
    fun trackNotebookLaunch(action: NotebookAction) =
        send(EventCategory.NOTEBOOK, "event_name" to "Notebook", "event_action" to action.label)

    /**
     * event_value takes the first non-null of eventValue, the chapter filter count and the colour
     * filter count, so null, "3", "2" sends "3". color_name is set twice, by annotationValues and
     * then by the explicit pair, so a passed colorName beats the annotation's. legacy_book_id
     * requires isLegacyNote to be exactly true; null counts as false.
     */
    fun trackNotebookAction(
        action: NotebookAction,
        eventLabel: String? = null,
        eventValue: String? = null,
        launchLocation: LaunchLocation? = null,
        annotation: Annotations? = null,
        noteText: String? = null,
        isLegacyNote: Boolean? = null,
        isGptV2Note: Boolean? = null,
        chapterFiltersNumberStr: String? = null,
        colorName: String? = null,
        colorFiltersNumberStr: String? = null
    ) = send(
        EventCategory.NOTEBOOK, "event_name" to "Notebook", "event_action" to action.label,
        "event_label" to eventLabel, "event_value" to (eventValue ?: chapterFiltersNumberStr ?: colorFiltersNumberStr),
        "launch_method" to launchLocation?.label, *annotationValues(annotation),
        "note_type" to noteType(isGptV2Note), "legacy_book_id" to if (isLegacyNote == true) DataManager.legacyBookId else null,
        "note_text" to noteText, "color_name" to (colorName ?: annotation?.colorName)
    )

    /**
     * chapter_id is placed after annotationValues, so an explicit chapterId wins over the
     * annotation's chapterid, which wins over the stored value. With neither given, the stored
     * chapter_id stays. The selected text goes out as selection_type.
     */
    fun trackNotebookNoteEvent(
        action: NotebookAction,
        eventLabel: String? = null,
        launchLocation: LaunchLocation? = null,
        chapterId: String? = null,
        annotations: Annotations? = null,
        selectedText: String? = null,
        noteText: String? = null,
        isGptNote: Boolean? = null
    ) = send(
        EventCategory.NOTEBOOK, "event_name" to "Note", "event_action" to action.label, "event_label" to eventLabel,
        "launch_method" to launchLocation?.label, *annotationValues(annotations),
        "chapter_id" to (chapterId ?: annotations?.chapterid), "selection_type" to selectedText,
        "note_text" to noteText, "note_type" to noteType(isGptNote)
    )

    /**
     * true sends "GPT Note", false sends the custom note label, and null leaves note_type out
     * entirely.
     */
    private fun noteType(isGptNote: Boolean?): String? = when (isGptNote) {
        true -> "GPT Note"
        false -> NoteType.CUSTOM_NOTE.getLabel()
        null -> null
    }

    /**
     * The action label becomes event_action; a null eventLabel is simply left out.
     */
    fun trackTocBookmarkEvent(action: BookmarkAction, eventLabel: String?) =
        send(EventCategory.TOC_BOOKMARK, "event_action" to action.label, "event_label" to eventLabel)

    /**
     * When eventLabel is null, the TocContentAction label is sent instead, so this event always
     * carries event_label.
     */
    fun trackTocContentEvent(action: TocNavigationAction, label: TocContentAction, eventLabel: String?) =
        send(EventCategory.TOC_CONTENT, "event_action" to action.label, "event_label" to (eventLabel ?: label.label))

    /**
     * Here the second enum becomes event_name, and a null eventLabel is dropped rather than
     * replaced, unlike trackTocContentEvent.
     */
    fun trackTocHistoryEvent(action: TocNavigationAction, label: TocHistoryAction, eventLabel: String?) =
        send(
            EventCategory.TOC_HISTORY, "event_action" to action.label, "event_label" to eventLabel,
            "event_name" to label.label
        )

    /**
     * Every setting is optional, and only the ones passed become keys, so a call can report just
     * the setting that changed.
     */
    fun logDisplaySettingEvent(
        eventType: DisplaySettingAction,
        eventLabel: String? = null,
        bookSettingFontColor: String? = null,
        displaySettingsLineSpace: String? = null,
        bookSettingFontFamily: String? = null,
        displaySettingsCharCase: String? = null,
        bookSettingDisplay: String? = null,
        bookSettingPageView: String? = null,
        displaySettingsHider: String? = null,
        displaySettingsMode: String? = null,
        themeName: String? = null
    ) = send(
        EventCategory.DISPLAY_PREFERENCES, "event_action" to eventType.label, "event_label" to eventLabel,
        "book_setting_font_color" to bookSettingFontColor, "display_settings_line_space" to displaySettingsLineSpace,
        "book_setting_font_family" to bookSettingFontFamily, "display_settings_char_case" to displaySettingsCharCase,
        "book_setting_display" to bookSettingDisplay, "book_setting_page_view" to bookSettingPageView,
        "display_settings_hider" to displaySettingsHider, "display_settings_mode" to displaySettingsMode,
        "theme_name" to themeName
    )

    /**
     * Same category as the display setting events, but with only an action and an optional label.
     */
    fun trackFontSettingsOpen(action: DisplayPreferenceAction, eventLabel: String?) =
        send(EventCategory.DISPLAY_PREFERENCES, "event_action" to action.label, "event_label" to eventLabel)

    /**
     * Only the action label and an optional event label go out.
     */
    fun trackAudioSettingsEvent(action: AudioSettingsAction, eventLabel: String?) =
        send(EventCategory.AUDIOBOOK_SETTINGS, "event_action" to action.label, "event_label" to eventLabel)

    /**
     * The error message goes out as event_value and the player state as event_label; the course id
     * is sent as course_section_id.
     */
    fun trackAudioError(message: String?, url: String?, playerState: String?, courseId: String?) =
        send(
            EventCategory.AUDIOBOOK_ERROR, "event_value" to message, "event_label" to playerState,
            "audio_url" to url, "book_id" to DataManager.actualBookId, "course_section_id" to courseId
        )

    /**
     * The audio player's actions; the argument order is the players' (chapter and page ids, the
     * position, whether the user acted, embedded audio, label, location in the app, value, skip
     * unit, local audio).
     */
    fun trackAudioAction(
        action: AudioAction,
        chapterId: String? = null,
        pageId: String? = null,
        position: Long? = null,
        isUserAction: Boolean = true,
        isEmbeddedAudio: Boolean = false,
        eventLabel: String? = null,
        source: String? = null,
        eventValue: String? = null,
        skipUnit: String? = null,
        isLocalAudio: Boolean = false
    ) = send(
        EventCategory.AUDIO_BOOK, "event_action" to action.label, "chapter_id" to chapterId, "page_id" to pageId,
        "audio_position" to position?.toString(), "user_action" to isUserAction.toString(),
        "embedded_audio" to isEmbeddedAudio.toString(), "event_label" to eventLabel, "location_in_app" to source,
        "event_value" to eventValue, "skip_unit" to skipUnit, "local_audio" to isLocalAudio.toString()
    )

    /**
     * Forwards every argument positionally to trackAudioAction, so both produce the same
     * AUDIO_BOOK event, always including user_action, embedded_audio and local_audio as "true" or
     * "false". The two parameter lists have to stay in the same order, or arguments land under the
     * wrong keys.
     */
    fun trackAudiobookLaunch(
        action: AudioAction,
        chapterId: String? = null,
        pageId: String? = null,
        position: Long? = null,
        isUserAction: Boolean = true,
        isEmbeddedAudio: Boolean = false,
        eventLabel: String? = null,
        source: String? = null,
        eventValue: String? = null,
        skipUnit: String? = null,
        isLocalAudio: Boolean = false
    ) = trackAudioAction(
        action, chapterId, pageId, position, isUserAction, isEmbeddedAudio, eventLabel, source, eventValue,
        skipUnit, isLocalAudio
    )

    /**
     * local_audio is always sent as "true" or "false", while asset_type appears only when isAudio
     * is true.
     */
    fun trackAudioEvent(action: AudioAction, isAudio: Boolean = true, isLocalAudio: Boolean = false) =
        send(
            EventCategory.AUDIO_BOOK, "event_action" to action.label, "asset_type" to if (isAudio) "Audio" else null,
            "local_audio" to isLocalAudio.toString()
        )

    /**
     * Fixed action and location, with no caller values.
     */
    fun trackStartAudioHere() =
        send(EventCategory.AUDIO_BOOK, "event_action" to "Start Audio Here", "location_in_app" to "content selector")

    /**
     * Sends the same event as trackVideoAction: isEnabled becomes the captions flag and title
     * becomes content_title.
     */
    fun trackVideoEvent(
        action: VideoAction,
        speed: String? = null,
        isEnabled: Boolean? = null,
        title: String? = null,
        timestamp: String? = null
    ) = trackVideoAction(action, speed, isEnabled, title, timestamp)

    /**
     * cc_status is "On" or "Off" only when ccOn is given; a null ccOn leaves the key out.
     */
    fun trackVideoAction(
        videoAction: VideoAction,
        speed: String? = null,
        ccOn: Boolean? = null,
        contentTitle: String? = null,
        timestamp: String? = null
    ) = send(
        EventCategory.VIDEO_PLAYER, "event_action" to videoAction.label, "content_title" to contentTitle,
        "cc_status" to ccOn?.let { if (it) "On" else "Off" }, "video_timestamp" to timestamp, "playback_rate" to speed
    )

    /**
     * Every extra becomes a value under its own key, so the caller chooses all key names,
     * including ones that replace context keys.
     */
    fun trackStudyPracticeLaunch(extras: Bundle) {
        // Each value is turned into text with toString whatever its type, and a null value yields
        // a null pair that send skips.
        val values = extras.keySet().map { it to extras.get(it)?.toString() }.toTypedArray()
        send(EventCategory.STUDY, *values)
    }

    /**
     * The raw query is the label; a null query leaves event_label out.
     */
    fun trackSearchInput(query: String?) =
        send(EventCategory.CONTENT_SEARCH, "event_name" to "Search", "event_action" to "Search Input", "event_label" to query)

    /**
     * The result count arrives as text and goes out as event_value, with the filter and source
     * under their own keys.
     */
    fun trackSearchQuery(query: String?, filter: String?, resultCount: String?, source: String?) =
        send(
            EventCategory.CONTENT_SEARCH, "event_name" to "Search", "event_action" to "Search Query",
            "event_label" to query, "search_filter" to filter, "event_value" to resultCount, "search_source" to source
        )

    /**
     * The suggestion's position goes out as event_value.
     */
    fun trackSearchSuggestionSelected(query: String?, index: String?) =
        send(
            EventCategory.CONTENT_SEARCH, "event_name" to "Search", "event_action" to "Select Suggestion",
            "event_label" to query, "event_value" to index
        )

    /**
     * The total result count goes out as event_value; annotation_id is sent only when given.
     */
    fun trackContentSearchExecution(totalResults: String?, query: String?, annotationId: String?) =
        send(
            EventCategory.CONTENT_SEARCH, "event_name" to "Search", "event_action" to "Execute Search",
            "event_label" to query, "event_value" to totalResults, "annotation_id" to annotationId
        )

    /**
     * Filter events carry the action as event_label and have no event_action.
     */
    fun trackSearchFilter(action: String, query: String?, filterName: String?) =
        send(EventCategory.EXECUTESEARCHFROMFILTER, "event_label" to action, "search_term" to query, "result_category" to filterName)

    /**
     * The category index is turned into text, so 2 is sent as "2".
     */
    fun trackSearchSeeAll(categoryIndex: Int, filterName: String?) =
        send(
            EventCategory.CONTENT_SEARCH, "event_name" to "Search", "event_action" to "See All",
            "event_label" to filterName, "event_value" to categoryIndex.toString()
        )

    /**
     * result_content_id is the stored content id, not an argument, so it reflects the last
     * setContentId call. legacy_book_id is sent only when isLegacyAnnotation is true.
     */
    fun trackSearchResultSelected(
        query: String?,
        resultCategory: String?,
        indexInAll: String?,
        indexInFiltered: String?,
        isLegacyAnnotation: Boolean
    ) = send(
        EventCategory.SELECTSEARCHRESULT, "selected_text" to query, "result_category" to resultCategory,
        "result_index" to indexInAll, "result_category_index" to indexInFiltered,
        "legacy_book_id" to if (isLegacyAnnotation) DataManager.legacyBookId else null, "result_content_id" to contentId
    )

    /**
     * The caller's action text goes out as event_action, with the term as search_term.
     */
    fun trackExecuteSearchFromHistory(action: String, term: String?) =
        send(EventCategory.EXECUTESEARCHFROMHISTORY, "event_action" to action, "search_term" to term)

    /**
     * Fixed label; only the removed term varies.
     */
    fun trackClearSearchHistoryItem(term: String?) =
        send(EventCategory.CLEARTERMFROMSEARCHHISTORY, "search_term" to term, "event_label" to "Clear Search History Item")

    fun trackClearAllSearchHistory() =
        send(EventCategory.CLEARALLSEARCHHISTORY, "event_label" to "Clear All Search History")

    /**
     * The term is read from DataManager when this runs, so it reports whatever query DataManager
     * holds at that moment.
     */
    fun trackSearchClearSearchTerm() =
        send(EventCategory.CLEARSEARCHTERM, "event_label" to "Clear Search Term", "search_term" to DataManager.searchQuery)

    /**
     * The reason text is required; the query is sent only when non-null.
     */
    fun trackSearchNoResult(reason: String, query: String?) =
        send(EventCategory.SEARCHFAILURE, "error_reason" to reason, "search_term" to query)

    /**
     * Filter names are joined with commas and no spaces, so ["A", "B"] sends "A,B". The chapter
     * count goes out as text, and the term is read from DataManager.
     */
    fun trackSearchFilterApplied(chapterCount: Int, filterItems: List<String>) =
        send(
            EventCategory.EXECUTESEARCHFROMFILTER, "event_label" to "Filter Applied",
            "search_term" to DataManager.searchQuery, "result_category" to filterItems.joinToString(","),
            "chapter_count" to chapterCount.toString()
        )

    /**
     * The search term again comes from DataManager, not from the caller.
     */
    fun trackSearchFilterDeselected(filterName: String?) =
        send(
            EventCategory.EXECUTESEARCHFROMFILTER, "event_label" to "Filter Deselected",
            "search_term" to DataManager.searchQuery, "result_category" to filterName
        )

    /**
     * These five differ only in the action text handed to searchFilterEvent.
     */
    fun trackSearchFilterOpen() = searchFilterEvent("Open Filter")
    fun trackSearchClearFilter() = searchFilterEvent("Clear Filter")
    fun trackSearchExitFilter() = searchFilterEvent("Exit Filter")
    fun trackSearchCloseChapterFilter() = searchFilterEvent("Close Chapter Filter")
    fun trackSearchFilterInChapterClick() = searchFilterEvent("Filter In Chapter Click")

    private fun searchFilterEvent(action: String) =
        send(EventCategory.CONTENT_SEARCH, "event_name" to "Search Filter", "event_action" to action)

    /**
     * The label gives the device form: "Tablet" when isTablet is true, otherwise "Phone".
     */
    fun trackSearchScreenClose(isTablet: Boolean) =
        send(
            EventCategory.CONTENT_SEARCH, "event_name" to "Search", "event_action" to "Close Search",
            "event_label" to if (isTablet) "Tablet" else "Phone"
        )
}
