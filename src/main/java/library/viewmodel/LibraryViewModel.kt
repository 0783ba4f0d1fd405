package library.viewmodel

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.flashcard.adapter.SortStatePrefs
import com.dratetia.libraryview.R
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import download.CardActionListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import model.ButtonColor
import model.CardItem
import model.CardListItem
import model.CardState

/**
 * Shared viewmodel for the library UI.
 */
class LibraryViewModel(context: Application) : AndroidViewModel(context) {
    // Application context.
    val context = context

    // A reference to the controller.
    var downloadController: CardActionListener? = null

    // Download progress of a single book.
    data class Progress(
        val bookId: String?,
        val progress: Long,
        val error: Boolean,
        val update: Boolean,
        val progressMsg: String
    )

    // Keeps track of the current user search query.
    val searchQuery = MutableLiveData<String>("")

    // Latest progress update, posted through postProgress.
    val progress = MutableLiveData<Progress?>(null)

    // A list of all of the cards.
    val cards = MutableLiveData<List<CardItem>>(emptyList())

    // A boolean indicating whether or not loading is in progress.
    val loading = MutableLiveData<Boolean>(false)

    // A boolean indicating whether or not an error occurred.
    val hasError = MutableLiveData<Boolean>(false)

    // A value indicating how the active cards are sorted:
    // 1 = by start time, 2 = title ascending, 3 = title descending, other = default order.
    val sortOrder = MutableLiveData<Int>(
        SortStatePrefs.getSortState(
            context = context,
            isActive = true,
            defValue = 0
        )
    )

    // A value indicating how the update cards are sorted (3 = title descending, other = title ascending).
    val updateSortOrder = MutableLiveData<Int>(
        SortStatePrefs.getSortState(
            context = context,
            isActive = false,
            defValue = 0
        )
    )

    // A value indicating how the archived cards are sorted (3 = title descending, other = title ascending).
    val archiveSortOrder = MutableLiveData<Int>(
        SortStatePrefs.getSortState(
            context = context,
            isActive = false,
            defValue = 0
        )
    )

    // A value indicating which set of cards the library is currently showing:
    // 4 = all, 5 = update, 6 = active, 7 = archived.
    val libraryFilter = MutableLiveData<Int>(4)

    // ID of the selected card.
    var selectedCardId = MutableLiveData<Int>(0)

    // Page size of card list.
    var pageSize: Int = 20

    // Default sort type.
    var defaultSortType: Int = 3

    // Filter label, search query and number of cards matching the query.
    val searchResult = MutableLiveData<Triple<String, String, Int>>()

    // A card together with a flag.
    val cardAction = MutableLiveData<Pair<CardItem?, Boolean>>(Pair(null, false))

    val isProcessing = MutableLiveData<Boolean>(false)

    val isRefreshing = MutableLiveData<Boolean>(false)

    // Set by the host screen: archive selection mode, a select-all request, and the home tab's
    // "see all" and carousel swipe events.
    val selectionMode = MutableLiveData<Boolean>(false)
    val selectAll = MutableLiveData<Boolean>(false)
    // the archive selection mode and the select-all request under the names the library screens read
    val canDownload: MutableLiveData<Boolean> get() = selectionMode
    val searching: MutableLiveData<Boolean> get() = selectAll
    val onSeeAllTapped = MutableLiveData<Boolean>(false)
    val onCarouselSwiped = MutableLiveData<Boolean>(false)

    // The remote config the host screen fetched at start.
    var remoteConfig: FirebaseRemoteConfig? = null

    // This live data merges other live data (card list, search query and
    // library filter) in order to filter the card list whenever its
    // contents shift, the search query is edited, or the library filter changes.
    val filteredCards = MediatorLiveData<List<CardListItem>>().apply {
        // When cards change.
        addSource(cards) {
            // A null query falls back to an empty string, and a null filter falls back to 4 (all).
            value = filterCards(it, searchQuery.value ?: "", libraryFilter.value ?: 4)
        }

        // When search text changes.
        addSource(searchQuery) {
            value = filterCards(cards.value ?: arrayListOf(), it, libraryFilter.value ?: 4)
        }

        // When the library section setting changes.
        addSource(libraryFilter) {
            value = filterCards(cards.value ?: arrayListOf(), searchQuery.value ?: "", it ?: 4)
        }
    }

    // Filters cards list
    private fun filterCards(cardList: List<CardItem>, searchFilter: String, libraryFilter: Int): List<CardListItem> {
        // Output order: pinned legacy book cards, then active, then update, then archived cards.
        val screenItems = mutableListOf<CardListItem>()

        // Search cards by title, sub-title, author and ISBN-13.
        var filteredCards = if (searchFilter.isNotEmpty()) {
            // Matching is case-insensitive. Author and ISBN-13 are checked through the info map
            // entries whose titles equal those labels.
            cardList.filter { card ->
                val authorMatch: Boolean = card.cardItemInfo?.infoMap
                    ?.any({ it.title == context.getString(R.string.author) && it.value.contains(searchFilter, true)
                            // Find card if author contain search query.
                                || (it.title == "ISBN-13" && it.value
                            .contains(searchFilter, true))

                    }) //Find card by ISBN-13.
                    ?: false
                // Find card by title, sub-title or by author.
                card.title.contains(searchFilter, true) || card.subTitle.contains(searchFilter, true) || authorMatch

            }
        } else cardList

        // Split the filtered cards into archived, active and update cards.
        val archivedList = filteredCards.filter { it.isArchivedAndEnabled }
        val excludeArchived = filteredCards.filter { !it.isArchivedAndEnabled }
        val activeCardsList = excludeArchived.filter { it.state == CardState.ACTIVE || it.state == CardState.EXPIRED }
        // Any card that is not archived and not ACTIVE or EXPIRED counts as an update card, so
        // each card lands in exactly one of the three lists.
        val updateCardsList = excludeArchived.filter { it.state != CardState.ACTIVE && it.state != CardState.EXPIRED }

        // Add cards based on the chosen library filter
        if (activeCardsList.isNotEmpty() && (libraryFilter == 4 || libraryFilter == 6)) {
            // Sort Active Cards
            val sortedActiveCards = when (sortOrder.value) {
                2 -> activeCardsList.sortedWith(TitleComparatorA())
                3 -> activeCardsList.sortedWith(TitleDescComparatorA())
                // sortedWith is a stable sort, so sorting by title first and then by start time
                // gives newest start time first, with equal start times kept in ascending title
                // order.
                1 -> activeCardsList.sortedWith(TitleComparatorB()).sortedWith(StartTimeDescComparator())
                else -> {
                    // Default sorting of active list.
                    val bookCardList = mutableListOf<CardItem>()
                    val contentCardList = mutableListOf<CardItem>()
                    // Without a search query, cards with a legacy book id are handled separately.
                    if (searchFilter.isEmpty()) {
                        activeCardsList.forEach {
                            if (!TextUtils.isEmpty((it as CardItem).legacyBookId)) {
                                bookCardList.add(it)
                            } else {
                                contentCardList.add(it)
                            }
                        }
                    } else {
                        contentCardList.addAll(activeCardsList)
                    }

                    /**
                     *  Sort book cards by title and look up the active card whose id is the legacy book id.
                     *  If that card has a last download time greater than 0, or there is no such card,
                     *  the book card is sorted with the other cards; otherwise it goes first.
                     *  */
                    val sortedBookCardList = bookCardList.sortedWith(TitleComparatorC())
                    for (cardItem in sortedBookCardList) {
                        // Only the first active card whose id equals the legacy book id is
                        // checked. If no card matches, the book card joins the ordinary sorted
                        // cards.
                        activeCardsList.firstOrNull { cardItem.legacyBookId == it.id }?.let {
                            // A null or zero last download time counts as never downloaded, so the
                            // book card goes first.
                            if (it.lastDownloadTime != null && it.lastDownloadTime!! > 0) {
                                contentCardList.add(cardItem)
                            } else {
                                // These legacy book cards are placed in screenItems before the
                                // sorted active cards are added below. They appear first, in title
                                // order, and are not part of the sorted list.
                                screenItems.add(cardItem)
                            }
                        } ?: contentCardList.add(cardItem)
                    }

                    // These four stable sorts are applied in reverse order of priority. The final
                    // order is last access time (newest first), then last download time, then
                    // start time, then ascending title.
                    val bContentCardList = contentCardList.sortedWith(TitleComparatorD()).sortedWith(DefaultStartTimeComparator())
                    bContentCardList.sortedWith(LastDownloadTimeDescComparator()).sortedWith(LastAccessTimeDescComparator())
                }
            }

            screenItems.addAll(sortedActiveCards)
        }

        if (updateCardsList.isNotEmpty() && (libraryFilter == 4 || libraryFilter == 5)) {
            // Sort Update Cards
            val sortedUpdateCards = when (updateSortOrder.value) {
                3 -> updateCardsList.sortedWith(TitleDescComparatorB())
                else -> updateCardsList.sortedWith(TitleComparatorE())
            }

            screenItems.addAll(sortedUpdateCards)
        }

        if (archivedList.isNotEmpty() && (libraryFilter == 4 || libraryFilter == 7)) {
            val sortedArchiveCards = when (archiveSortOrder.value) {
                3 -> archivedList.sortedWith(TitleDescComparatorC())
                else -> archivedList.sortedWith(TitleComparatorF())
            }

            screenItems.addAll(sortedArchiveCards)
        }

        // Label of the current library filter, the search query and the number of cards matching it.
        searchResult.postValue(
            Triple(
                when (this.libraryFilter.value) {
                    6 -> "Active"
                    // Filter 5 shows the update cards, but its label is "Inactive".
                    5 -> "Inactive"
                    7 -> "Archived"
                    4 -> "All"
                    else -> ""
                }, searchFilter, filteredCards.size
            )
        )

        return screenItems
    }

    // This method verifies that what is being shown to the user isn't blank,
    // and switches it to the "Archived" category if it is.
    private fun updateLibraryFilter() {
        // When there are archived cards but no other cards, force-show
        // the archived page.
        val archiveCardCount = cards.value?.filter { it.isArchivedAndEnabled }
        val activeCardCount = cards.value?.filter { !it.isArchivedAndEnabled }

        // If there are both archived and non-archived cards, the filter is left unchanged. If
        // cards is null, nothing happens.
        if (archiveCardCount != null && archiveCardCount.isNotEmpty() && activeCardCount != null && activeCardCount.isEmpty())
            libraryFilter.postValue(7)
        // Without archived cards, show all cards.
        else if (archiveCardCount != null && archiveCardCount.isEmpty())
            libraryFilter.postValue(4)
    }

    // This function updates individual cards
    // based on the progress passed in.
    fun updateCardProgress(cardItem: CardItem, progress: Progress) {

        // When the update flag is set, the error flag is ignored.
        if (!progress.update) {
            // Without the update flag, the progress is either an error or a running download.
            if (!progress.error) {
                cardItem.labelText = context.getString(R.string.downloading)
                // The progress is shown as a plain decimal string, for example 42 becomes "42".
                cardItem.downloadPercent = progress.progress.toString()
            } else {
                cardItem.labelText = ""
                cardItem.downloadPercent = null
                cardItem.showActionIcon = true
                cardItem.cardItemInfo?.navigationBtnLabel = context.getString(R.string.parent_download)
                cardItem.cardItemInfo?.navigationBtnType = ButtonColor.BG_YELLOW
                cardItem.cardItemInfo?.showBottomBtn = false
            }
        } else {
            cardItem.labelText = progress.progressMsg

            // This reads the label that was just set, so it matches against progressMsg. Any
            // message other than these three only changes the label text.
            when (cardItem.labelText) {
                context.getString(R.string.updating) -> {
                    cardItem.isUpdate = true
                    cardItem.isDownloadExtraContent = false
                    cardItem.cardItemInfo?.showMultimediaBtn = false
                    cardItem.cardItemInfo?.showBottomBtn = true
                }

                context.getString(R.string.downloading_more), context.getString(R.string.updating_more) -> {
                    cardItem.isUpdate = false
                    cardItem.isDownloadExtraContent = true
                    cardItem.cardItemInfo?.showMultimediaBtn = false
                    cardItem.cardItemInfo?.showBottomBtn = false
                    // The "more" messages are shown with their base text, for example
                    // downloading_more is shown as downloading. The extra-content flag records the
                    // difference.
                    cardItem.labelText =
                        when (progress.progressMsg) {
                            context.getString(R.string.downloading_more) -> context.getString(R.string.downloading)
                            context.getString(R.string.updating_more) -> context.getString(R.string.updating)
                            else -> progress.progressMsg
                        }
                }
            }

        }
    }

    // Posts a progress update to the progress observers.
    fun postProgress(progress: Progress) {
        // postValue may be called from any thread. If several updates are posted before the main
        // thread runs, observers receive only the last one.
        this.progress.postValue(progress)
    }

    fun selectCard(id: Int) {
        selectedCardId.postValue(id)
    }

    fun refreshCards() {
        // updateLibraryFilter uses postValue, so a filter change arrives after republishCards has
        // already filtered with the old filter. The list is then filtered a second time.
        updateLibraryFilter()
        republishCards()
    }

    // Returns list of checked card
    fun getOfflineCards(): MutableList<CardItem> {
        val selectedCards = mutableListOf<CardItem>()
        // This throws if cards was set to null. Its initial value is an empty list.
        for (card in cards.value!!)
            if (card.isSelected) selectedCards.add(card)
        return selectedCards
    }

    // Returns true if active cards match the current search query
    // while all or active cards are shown.
    fun hasSearchResults(): Boolean {
        val query: String = searchQuery.value ?: ""
        var cardsForSearch: List<CardItem> = cards.value ?: arrayListOf()

        if (query.isNotEmpty()) {
            // Unlike filterCards, this search does not check ISBN-13, and archived cards are not
            // excluded.
            cardsForSearch = cardsForSearch.filter { card ->
                // Filter through any info labels and check if an author name matches the query.
                val authorMatch: Boolean = card.cardItemInfo?.infoMap
                    ?.any({ it.title == context.getString(R.string.author) && it.value.contains(query, true) }) ?: false
                // Find card by title, sub-title or by author.
                card.title.contains(query, true) || card.subTitle.contains(query, true) || authorMatch

            }
        }

        // For the update and archived filters this always returns false, whatever the query.
        if (libraryFilter.value != 4 && libraryFilter.value != 6)
            return false
        // Filter active cards.
        val activeCardsList = cardsForSearch.filter { it ->
            it.state == CardState.ACTIVE || it.state == CardState.EXPIRED
        }
        return !(activeCardsList.firstOrNull() == null)
    }

    //This method returns true if cards list is empty
    fun isCardListEmpty(): Boolean {
        // A null card list is reported as not empty.
        return cards.value?.isEmpty() ?: false
    }

    // Returns true if any checked card is not archived.
    fun hasPendingCards(): Boolean {
        for (card in getOfflineCards())
            if (!card.isArchivedAndEnabled)
                return true
        return false
    }

    // Stores the sort type and applies it to the active or to the update and archived cards.
    fun notifyCardList(isActiveList: Boolean, sortType: Int): Job = viewModelScope.launch {
        // The sort type is stored before the live data changes. Update and archived cards share
        // one stored state, so both of their orders are always set together.
        SortStatePrefs.setSortState(context = context, isActive = isActiveList, state = sortType)

        if (isActiveList)
            sortOrder.value = sortType
        else {
            updateSortOrder.value = sortType
            archiveSortOrder.value = sortType
        }
        republishCards()
    }

    fun republishCards() {
        // Setting the same list again makes filteredCards run filterCards again with the current
        // query, filter and sort orders. This uses setValue, so it must be called on the main
        // thread.
        cards.value = cards.value
    }

    class DefaultStartTimeComparator : Comparator<CardItem> {
        override fun compare(o1: CardItem, o2: CardItem): Int {
            // compareValues treats null as smallest, so with the arguments reversed, cards with a
            // null start time sort last.
            return compareValues(o2.startTime, o1.startTime)
        }
    }

    class LastAccessTimeDescComparator : Comparator<CardItem> {
        override fun compare(o1: CardItem, o2: CardItem): Int {
            // Cards with a null last access time sort last.
            return compareValues(o2.lastAccessTime, o1.lastAccessTime)
        }
    }

    class LastDownloadTimeDescComparator : Comparator<CardItem> {
        override fun compare(o1: CardItem, o2: CardItem): Int {
            // Cards with a null last download time sort last.
            return compareValues(o2.lastDownloadTime, o1.lastDownloadTime)
        }
    }

    class StartTimeDescComparator : Comparator<CardItem> {
        override fun compare(o1: CardItem, o2: CardItem): Int {
            return compareValues(o2.startTime, o1.startTime)
        }
    }

    class TitleDescComparatorA : Comparator<CardItem> {
        override fun compare(o1: CardItem, o2: CardItem): Int {
            // lowercase() uses the invariant locale, so the order does not depend on the device
            // language.
            return compareValues(o2.title.lowercase(), o1.title.lowercase())
        }
    }

    class TitleComparatorD : Comparator<CardItem> {
        override fun compare(o1: CardItem, o2: CardItem): Int {
            return compareValues(o1.title.lowercase(), o2.title.lowercase())
        }
    }

    class TitleComparatorB : Comparator<CardItem> {
        override fun compare(o1: CardItem, o2: CardItem): Int {
            return compareValues(o1.title.lowercase(), o2.title.lowercase())
        }
    }

    class TitleComparatorC : Comparator<CardItem> {
        override fun compare(o1: CardItem, o2: CardItem): Int {
            return compareValues(o1.title.lowercase(), o2.title.lowercase())
        }
    }

    class TitleComparatorA : Comparator<CardItem> {
        override fun compare(o1: CardItem, o2: CardItem): Int {
            return compareValues(o1.title.lowercase(), o2.title.lowercase())
        }
    }

    class TitleComparatorE : Comparator<CardItem> {
        override fun compare(o1: CardItem, o2: CardItem): Int {
            return compareValues(o1.title.lowercase(), o2.title.lowercase())
        }
    }

    class TitleComparatorF : Comparator<CardItem> {
        override fun compare(o1: CardItem, o2: CardItem): Int {
            return compareValues(o1.title.lowercase(), o2.title.lowercase())
        }
    }

    class TitleDescComparatorB : Comparator<CardItem> {
        override fun compare(o1: CardItem, o2: CardItem): Int {
            return compareValues(o2.title.lowercase(), o1.title.lowercase())
        }
    }

    class TitleDescComparatorC : Comparator<CardItem> {
        override fun compare(o1: CardItem, o2: CardItem): Int {
            return compareValues(o2.title.lowercase(), o1.title.lowercase())
        }
    }

}
