/*
 * Holds the study screens' shared state in a ViewModel. Setting termDefSet copies its items and
 * splits them into all, starred, text-only and text-only starred lists, each published through its
 * own LiveData. dashboardInput follows dashboardViewMode and emits either the favourites or the
 * full list as they stood when the mode last changed. A separate card-list LiveData is edited by
 * the add, remove and update methods, and each edit publishes its result. clear resets the term
 * lists and the mode LiveData to null.
 */
package com.dratetia.study.model.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.ViewModel
import app.study.model.ViewAllCard
import com.dratetia.study.match.data.StudyFeedback
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.study.model.OpenInFlashcardsInfo
import com.dratetia.study.model.StudyCardHeaderInfo
import com.dratetia.study.model.StudyChapterItem
import com.dratetia.study.model.StudyChapters
import com.dratetia.study.model.StudyLastLocation
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.model.enums.StudyExpandMode
import com.dratetia.study.model.enums.StudyInteractive

class StudyViewModelInternal : ViewModel() {

    // region live data
    private val allLiveData: MutableLiveData<ArrayList<TermDef>?> by lazy {
        MutableLiveData()
    }

    private val textOnlyAllLiveData: MutableLiveData<ArrayList<TermDef>?> by lazy {
        MutableLiveData()
    }

    private val textOnlyFavouriteLiveData: MutableLiveData<ArrayList<TermDef>?> by lazy {
        MutableLiveData()
    }

    private val favoritesLiveData: MutableLiveData<ArrayList<TermDef>?> by lazy {
        MutableLiveData()
    }

    /**
     * Written only by the dashboardViewMode setter and by clear, which sets it to null.
     */
    private val dashboardViewModeLiveData: MutableLiveData<Int?> by lazy {
        MutableLiveData()
    }

    // Dashboard mode 1 shows the favourites, any other mode shows all terms
    private val dashboardInputLiveData: LiveData<ArrayList<TermDef>?> =
        dashboardViewModeLiveData.switchMap { viewMode ->
            MutableLiveData<ArrayList<TermDef>?>().also {
                // Mode 1 yields the current favourites list. Any other value, including 0 or the
                // null that clear sends, yields the full list.
                if (viewMode == 1) {
                    it.value = favoritesLiveData.value
                } else {
                    it.value = allLiveData.value
                }
            }
        }

    /**
     * Starts as an empty list rather than null. After clearCardList, getCardList and addCard fall
     * back to a fresh empty list.
     */
    private val _cardListLiveData = MutableLiveData<MutableList<ViewAllCard>?>().apply {
        value = mutableListOf()
    }
    // endregion

    // region studyprep, studyprep 2.0, study props
    var launchViewIsMatchingSelected: Boolean = false

    var studyPrepThemeStyle: Int = 0

    var studyThemeStyle: Int = 0

    var mastery: Float = 0f

    var isFirstLaunch: Boolean = false

    var studyCardHeaderInfo: StudyCardHeaderInfo? = null

    var selectedFilters: MutableSet<String>? = null

    var lastLocationInfo: StudyLastLocation? = null
    // endregion

    // region Content props
    var publishedLanguage: String? = null

    var enableClose: Boolean = false

    var enableDropDown: Boolean = false

    var bookId: String = ""

    var chapterId: String = ""

    var chapterTitle: String = ""

    var termDefSet: TermDefSet? = null
        set(value) {
            // A null set gives empty lists rather than null ones, because the map falls back to
            // listOf().
            field = value

            // Grab all terms
            val allSolmeTia: ArrayList<TermDef> = ArrayList(
                value?.items?.map { termDef ->
                    termDef.copy()
                } ?: listOf()
            )

            // Grab all favorites
            val favoriteSolmeTia = allSolmeTia.filter { termDef ->
                termDef.isStarred
            }

            // Grab all text-only terms
            val textOnlySolmeTia: ArrayList<TermDef> = ArrayList(
                allSolmeTia.filter { termDef ->
                    val type1 = termDef.term.type ?: ""
                    // Null types become "", so a term counts as text-only unless either side's
                    // type is HTML or MEDIA, ignoring case. For example, "html" on the definition
                    // excludes it, while null on both sides keeps it.
                    val type2 = termDef.definition.type ?: ""

                    val isTextOnly: Boolean = !type1.equals("HTML", true)
                            && !type1.equals("MEDIA", true)
                            && !type2.equals("HTML", true)
                            && !type2.equals("MEDIA", true)

                    isTextOnly
                }
            )

            // Grab all text-only favorites
            val textOnlyFavourite = textOnlySolmeTia.filter { termDef ->
                termDef.isStarred
            }

            // Set data in live data
            allLiveData.value = allSolmeTia
            // The lists are published before the modes are reassigned below, so the dashboardInput
            // switchMap reads the new lists.
            textOnlyAllLiveData.value = textOnlySolmeTia
            textOnlyFavouriteLiveData.value = ArrayList(textOnlyFavourite)
            favoritesLiveData.value = ArrayList(favoriteSolmeTia)

            // Check if text only cards are present and update card header info
            val studyCardHeaderInfo: StudyCardHeaderInfo? = studyCardHeaderInfo
            // The header is only changed when one already exists. The text-only list was just set
            // to a non-null value, so hasTextOnlyTerms is simply whether that list is non-empty.
            this.studyCardHeaderInfo = studyCardHeaderInfo?.copy(
                hasTextOnlyTerms = !(textOnlyAll().value?.isEmpty() ?: false)
            )

            // The unset value -1 becomes 0 on the first set, and any other mode is kept.
            viewMode = when (viewMode) {
                -1 -> 0
                else -> viewMode
            }

            // Even an unchanged value goes through the setter, which re-emits the mode and makes
            // dashboardInput pick up the freshly built lists.
            dashboardViewMode = when (dashboardViewMode) {
                -1 -> 0
                else -> dashboardViewMode
            }
        }

    var currentChapter: StudyChapterItem? = null

    var chapterList: StudyChapters? = null

    var recommendationList: List<TermDef>? = null

    var deckType: DeckType = DeckType.KEY_TERMS

    var showViewInContent: Boolean = true

    var showNewUI: Boolean = true

    var showAiCreatedDecks: Boolean = true

    var showAiExpertDecks: Boolean = true

    val enableAllChapters: Boolean = true

    var cardCount: Int = 0

    var expandMode: StudyExpandMode = StudyExpandMode.COLLAPSE

    var openInFlashcardsInfo: OpenInFlashcardsInfo? = null

    var isFlashOnTab: Boolean = false

    var isCardAddOrDeleted: Boolean = false

    var isIllustrationEnabled: Boolean = true

    var token: HashMap<String, String> = hashMapOf()

    var termDefType: String? = "Manual"

    var themeMode: String = "LIGHT"

    var viewMode: Int = -1

    var isShuffle: Boolean = false

    var isTablet: Boolean = false

    var currentInteractive: StudyInteractive = StudyInteractive.UNKNOWN

    var feedbackMap: MutableMap<String, StudyFeedback> = mutableMapOf()

    var matchsummaryViewMode = -1

    var dashboardViewMode: Int = -1
        set(value) {
            field = value
            // The field and the LiveData are kept in step. setValue must run on the main thread.
            dashboardViewModeLiveData.value = value
        }
    // endregion

    // region methods
    fun all(): LiveData<ArrayList<TermDef>?> = allLiveData

    fun textOnlyAll(): LiveData<ArrayList<TermDef>?> = textOnlyAllLiveData

    fun textOnlyFavorite(): LiveData<ArrayList<TermDef>?> = textOnlyFavouriteLiveData

    fun favorites(): LiveData<ArrayList<TermDef>?> = favoritesLiveData

    fun dashboardInput(): LiveData<ArrayList<TermDef>?> = dashboardInputLiveData

    fun clear() {
        // This runs the termDefSet setter first, which publishes empty lists. The lines below then
        // overwrite them with null. The dashboardViewMode and viewMode fields keep their values.
        termDefSet = null
        allLiveData.value = null
        textOnlyAllLiveData.value = null
        textOnlyFavouriteLiveData.value = null
        favoritesLiveData.value = null
        dashboardViewModeLiveData.value = null
        recommendationList = null
    }

    val cardList: LiveData<MutableList<ViewAllCard>?>
        get() = _cardListLiveData

    fun addCard(card: ViewAllCard) {
        // This mutates the currently published list in place. distinct then publishes a new list
        // that keeps the first occurrence of equal cards.
        val updatedList = _cardListLiveData.value ?: mutableListOf()
        updatedList.add(card)
        _cardListLiveData.value = updatedList.distinct().toMutableList()
    }

    fun removeCard(card: ViewAllCard) {
        // The copy keeps the published list untouched until the new one is set. If the value is
        // null, it stays null.
        val updatedList = _cardListLiveData.value?.toMutableList()

        // Find the card with the same id
        val cardToRemove: ViewAllCard? = updatedList?.firstOrNull { card1 ->
            card1.cardId == card.cardId
        }

        // If the data is found then remove that from the list
        cardToRemove?.let { card2 ->
            updatedList.remove(card2)
        }

        _cardListLiveData.value = updatedList
    }

    fun clearCardList() {
        _cardListLiveData.value = null
    }

    /**
     * Replaces the cards that share an id with one of [items] and appends the others.
     */
    fun updateOrAddCards(items: List<ViewAllCard>) {
        // associateBy builds an insertion-ordered map, so a replaced card keeps its position and
        // new ids append. For example, [a, b] updated with [b', c] gives [a, b', c].
        val existingCards: List<ViewAllCard> = _cardListLiveData.value ?: mutableListOf()
        val existingCardsMap: MutableMap<String, ViewAllCard> =
            existingCards.associateBy { card -> card.cardId }
                .toMutableMap()

        items.forEach { card ->
            existingCardsMap[card.cardId] = card
        }

        _cardListLiveData.value = existingCardsMap.values.toMutableList()
    }

    fun addCard(card: ViewAllCard, pos: Int) {
        val updatedList = _cardListLiveData.value ?: mutableListOf()
        // pos must lie between 0 and the list size, or add throws. If the card was already
        // present, distinct keeps the earlier copy. For example, [x, y] with y added at 0 becomes
        // [y, x, y], then [y, x].
        updatedList.add(pos, card)
        _cardListLiveData.value = updatedList.distinct().toMutableList()
    }

    /**
     * When a list is present, it is the same instance cardList holds, not a copy.
     */
    fun getCardList(): MutableList<ViewAllCard> = _cardListLiveData.value ?: mutableListOf()

    var lastVisitedDeckPosX = 0

    var lastVisitedDeckPosY = 0
    // endregion

    companion object {
        private val TAG = StudyViewModelInternal::class.java.simpleName
    }
}
