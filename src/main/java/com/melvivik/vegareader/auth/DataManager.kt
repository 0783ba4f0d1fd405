/*
 * A single process-wide Kotlin object holds these values as plain mutable properties and has no
 * methods, so any caller reads and writes them directly and sees the last value written. Nothing
 * here validates, links or locks them. A property keeps its default until some code assigns it,
 * and code on different threads must order its own reads and writes. Related values, such as the
 * search query and its filters, change only when each one is set.
 */
package com.melvivik.vegareader.auth

import app.dratetia.com.readingpreferenceview.model.PreferenceConfig
import com.dratetia.ada.search2.model.SearchFilterItem
import com.melvivik.vegareader.model.AudioBookMenu
import com.melvivik.android.vegareader.model.BookToc
import com.melvivik.vegareader.model.AudioPlayerType
import com.melvivik.vegareader.model.PrintPageChildren
import com.melvivik.vegareader.sync.SyncConfig
import com.melvivik.vegareader.utils.ChapterHelper

/**
 * The reader's session state: the open book, the user and tenant of the sync session
 * (SyncConfig.startSync copies its HeaderData here), the reader's settings and feature flags, and
 * the search state the search screen keeps across openings. Values live for the process.
 */
object DataManager {
    // The sync session (SyncConfig.HeaderData).
    var userId: String = ""
    /**
     * Like the other session strings, this starts as an empty string, so a read before the session
     * is set gets "" rather than null.
     */
    var tenantId: String = ""
    var tenantKey: String = ""
    var studyTenantId: String = ""
    var studyTenantKey: String = ""
    var xRole: String = ""
    var appId: String = ""
    var appVersion: String = ""
    var appBrand: String = ""
    var clientApp: String = ""
    var hasEntitlementSource: Boolean = false
    /**
     * Starts at the PI endpoint, so code that reads it before a session is set gets that server
     * rather than none.
     */
    var serverEndPoint: SyncConfig.ServerEndpoint = SyncConfig.ServerEndpoint.PI
    var userRoleType: String = ""
    /**
     * Unlike the other session values, the name parts are nullable and start as null, so readers
     * must allow for a missing name.
     */
    var loggedInUserFirstName: String? = null
    var loggedInUserLastName: String? = null

    // The open book.
    var productId: String = ""
    /**
     * These identifiers sit beside productId, but nothing here derives one from another, so each
     * must be set on its own.
     */
    var actualProductId: String = ""
    var actualBookId: String = ""
    var legacyBookId: String = ""
    var legacyProductId: String = ""
    var courseId: String = ""
    /**
     * Null until set, unlike the empty-string defaults of the ids around it.
     */
    var indexId: String? = null
    /**
     * Starts at -1 rather than 0 until a book's type is assigned.
     */
    var bookType: Int = -1
    var bookTitle: String = ""
    var bookAuthor: String = ""
    var bookthumbnailURL: String = ""
    var bookDirPath: String = ""
    var citeDataDirectory: String = ""
    var printPageInfo: List<PrintPageChildren>? = null
    var bookToc: BookToc? = null
    /**
     * A LinkedHashMap, so iterating it yields chapters in the order they were put in; the default
     * is an empty map, not null.
     */
    var chapterPageIDsMap: LinkedHashMap<String, List<String>> = LinkedHashMap()
    /**
     * Nullable, unlike chapterPageIDsMap, so readers must allow for a missing sort order.
     */
    var tocSortOrderMap: HashMap<String, Int>? = null
    /**
     * A plain HashMap, so iterating it follows no insertion order.
     */
    var pageWithPP: HashMap<String, List<PrintPageChildren>> = HashMap()
    var isCollectionType: Boolean = false
    var entitlementSource: String = ""
    var businessModelCode: String? = null
    var isLegacyAnnotation: Boolean = false
    var notesVersion: String? = null
    var useColorCode: Boolean = false
    var langCodePdf: String = ""
    var currentMediaId: String? = null
    var searchPageUrn: String? = null
    var serverPath: String? = null
    var searchAppId: String = ""
    var translationTenantId: String = ""
    var recentTranslationLanguage: String = ""
    var deckId: String? = null
    var lastActivity: String? = null
    var copilotImageBasePath: String = ""
    var assessmentApiKey: String = ""
    /** The book's main chapters and the page ids (EPUB) or page numbers (PDF) under each. */
    var mainChapterMapper: Map<ChapterHelper.MainChapterKey, ArrayList<String>?>? = null

    // Reader settings.
    var preferenceConfig: PreferenceConfig = PreferenceConfig()
    /**
     * Starts at 0, as do fontOptions, fontLineSpace and fontCharacterCase below; among the font
     * settings only fontScale starts elsewhere.
     */
    var currentTheme: Int = 0
    /** An index into the reader's eleven font scales (0..10); 5 is 100%. */
    var fontScale: Int = 5
    var fontOptions: Int = 0
    var fontLineSpace: Int = 0
    var fontCharacterCase: Int = 0
    var isContinueScrollPage: Boolean = false
    var hasDoublePageSupports: Boolean = false
    var isVersoStartSupports: Boolean = false
    /**
     * The only Boolean in this settings group that starts true.
     */
    var showHighlight: Boolean = true
    var sideBarCollapsed: Boolean = false
    var showAudioSettingsView: Boolean = false
    var orientationChanged: Boolean = false
    var isrotated: Boolean = false
    var dashboardLessTabItemSelectedPosition: Int = 0
    var isDataSaverActive: Boolean = false
    /**
     * Holds an AudioPlayerType rather than a Boolean, and starts at ON.
     */
    var isAudioPlayerEnable: AudioPlayerType = AudioPlayerType.ON
    var isSyleVikEnabledForElement: Boolean = false
    var isSyleVikEnabledForSentence: Boolean = false
    var isSyleVikEnabledForWord: Boolean = false

    // Feature flags.
    var isBeta: Boolean = false
    var isGlobalApp: Boolean = false
    var isRTLEnabled: Boolean = false
    var isIllustrationEnabled: Boolean = false
    var isPageDecryptionRequired: Boolean = false
    var isMathMLSelectionEnabled: Boolean = false
    var isBrisaBexEnabled: Boolean = false
    var isBelviVioEnabled: Boolean = false
    var isAIImageCopilotEnabled: Boolean = false
    var isAIExpertDecksEnable: Boolean = false
    var isFlashcardNewUIEnabled: Boolean = false
    var showAiCreatedDecks: Boolean = false
    var offlineSearchEnabled: Boolean = false
    /**
     * The only flag in this group that starts true; the rest start false.
     */
    var enableGotoPage: Boolean = true
    var enablePrintPageNavigation: Boolean = false
    var enableTOCPrintPage: Boolean = false
    var enableChapterFilter: Boolean = false
    var enableSearchFilter: Boolean = false
    var enableStudyViewInContent: Boolean = false
    var enableSyleVikSettings: Boolean = false
    var enableReaderLandscapeSupport: Boolean = false
    var enableInteractiveLandscapeSupport: Boolean = false
    var enableTOCCoachMark: Boolean = false
    var enableSearchCoachMark: Boolean = false
    var enableNotebookCoachMark: Boolean = false
    var enableFontSettingsCoachMark: Boolean = false
    var enableAudioPlayListCoachMark: Boolean = false
    var enableBelviVioCoachMark: Boolean = false
    var enablePDFSettingsCoachMark: Boolean = false
    var enableScheduledReadingCoachMark: Boolean = false
    /**
     * Starts as "A"; the object does not restrict which strings may be stored.
     */
    var glossaryPopupVariant: String = "A"
    /**
     * Both durations start at 1; no unit is fixed here.
     */
    var channelCacheDuration: Int = 1
    var translationSyncDuration: Int = 1

    // The search screen's state.
    var searchQuery: String = ""
    /**
     * Set on its own, so it can be true while selectedFilters is empty unless the caller updates
     * both together.
     */
    var searchFilteredApplied: Boolean = false
    /**
     * Both filter lists start empty and are read-only Lists, so a change means assigning a new
     * list.
     */
    var resultFilters: List<SearchFilterItem> = emptyList()
    var selectedFilters: List<SearchFilterItem> = emptyList()

    // The audiobook settings of the open book (skip unit, pause at the end).
    var audioBookMenu: AudioBookMenu? = null
}
