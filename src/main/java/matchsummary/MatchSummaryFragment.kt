package matchsummary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.fragment.app.activityViewModels
import app.flashcard.analytics.FlashcardAnalytics
import app.network.NetworkUtils
import com.dratetia.study.R
import com.dratetia.study.match.R as MatchR
import com.dratetia.study.model.StudyChapterItem
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.model.enums.StudyExpandMode
import com.dratetia.study.model.enums.getApiCardType
import com.dratetia.study.model.enums.getDeckTypeByAPICardType
import com.dratetia.study.model.enums.getGAEventCardTypeByCardType
import com.dratetia.study.model.prep.StudyChapterCardCountDetail
import com.dratetia.study.model.prep.StudyChapterCardCountDetailResponse
import com.dratetia.study.model.prep.StudyChapterCardCountSummary
import com.dratetia.study.model.viewmodels.StudyPrepViewModel
import com.dratetia.study.ui.new_ui.widget.StudyMatchSummaryView
import com.dratetia.study.ui.new_ui.widget.StudyMatchSummaryView.StudyMatchSummaryListener
import study.StudyBaseFragment

/**
 * Shows the result of a match round and offers practice again, practice the next chapter, or
 * close. Before the next-chapter state is shown, it loads that chapter's card counts.
 */
class MatchSummaryFragment : StudyBaseFragment(), StudyMatchSummaryListener  {

    private var chapter: StudyChapterItem? = null
    private lateinit var filterList: ArrayList<String>
    private var customDeckPresent = false

    // how many cards were correctly answered in match?
    private var correctCardCount: Int = 0

    // how many total cards given to user to match
    private var totalCardCount = 0

    private lateinit var progressViewContainer: LinearLayoutCompat
    private lateinit var matchSummaryView: StudyMatchSummaryView
    private lateinit var practiceAgainBtn: AppCompatTextView
    private lateinit var practiceNextChapterBtn: AppCompatTextView
    private lateinit var closeBtn: AppCompatImageView

    // retrieving viewmodel from the Activity
    private val prepViewModel: StudyPrepViewModel by activityViewModels()
    private var expandMode: StudyExpandMode = StudyExpandMode.COLLAPSE


    companion object {
        /**
         *  Creates the fragment with the chapter, the selected filters and the match result counts.
         */
        fun newInstance(
            chapter: StudyChapterItem?,
            filterList: ArrayList<String>,
            correctCardCount: Int,
            totalCardCount: Int
        ) =
            MatchSummaryFragment().apply {
                // These keys must match the ones read back in onCreate.
                arguments = Bundle().apply {
                    putParcelable("param1", chapter)
                    putStringArrayList("param2", filterList)
                    putInt("param3", correctCardCount)
                    putInt("param4", totalCardCount)
                }
            }
    }



    private fun updateNextChapterCounts(nextChapter: StudyChapterItem?, filterList: ArrayList<String>) {
        // Without an attached context nothing is bound.
        val ctx = context ?: return
        if (nextChapter != null) {
            /**
             * first we need to query the card counts information for nextChapter
             * thru viewmodel and observe the result data
             */
            if (!NetworkUtils.isNetworkAvailable(ctx)) {
                NetworkUtils.showAlertDialog(
                    ctx, resources.getString(R.string.failed),
                    resources.getString(R.string.no_internet_connection)
                )
                matchSummaryView.bindChapter(chapter, hasCardsToPractice(null), this)
                return
            }
            // The progress view stays visible until the observer has bound the summary.
            progressViewContainer.visibility = View.VISIBLE
            // Observing with viewLifecycleOwner stops callbacks once the view is destroyed, so the
            // views used below are still valid here.
            prepViewModel.chapterCardCountDetails(nextChapter.chapterId, filterList).observe(viewLifecycleOwner) { cardCountDetailResponse ->
                //compute card deck types from cardCountDetailResponse and
                // update nextChapter.deckTypes so that view can show the deckStatus of next chapter

                cardCountDetailResponse?.let { response: StudyChapterCardCountDetailResponse ->
                    val deckTypes = mutableListOf<DeckType>()
                    // If a category is listed more than once, the later summary replaces the
                    // earlier one.
                    val categoryToSummaryMap = response.proficiency.orEmpty().associate { it.category to it.summary }
                    // summary doesn't have per card total (totalQuestions)
                    // hence no way to understand whether a card type for a summarized nextChapter
                    // has card type (with totalQuestions ==0 ) or card type not present
                    // hence we need to iterate thru the proficiency and check for details per type
                    // if there are any non-zero detail item with category type of FlashCardType
                    // then that deck type has cards in the nextChapter
                    response.proficiency.orEmpty().forEach { detail: StudyChapterCardCountDetail ->
                        if (detail.totalQuestions > 0) {
                            deckTypes.add(getDeckTypeByAPICardType(detail.category))
                        }
                    }
                    var matchedSummary = StudyChapterCardCountSummary()
                    // Filter names are mapped to API card types before lookup. A filter with no
                    // matching summary adds nothing.
                    filterList.forEach { cardTypeName ->
                        val summary: StudyChapterCardCountSummary? = categoryToSummaryMap.get(getApiCardType(cardTypeName))
                        if (summary == null) {
                            return@forEach // nothing to contribute
                        }
                        summary.let {
                            matchedSummary.noClue += it.noClue
                            matchedSummary.notReally += it.notReally
                            matchedSummary.almostThere += it.almostThere
                            matchedSummary.nailedIt += it.nailedIt
                            matchedSummary.notViewed += it.notViewed
                        }
                        response.proficiency.orEmpty().find { detail: StudyChapterCardCountDetail -> detail.category == getApiCardType(cardTypeName) }?.totalQuestions
                    } // for each filter item
                    // After this, CUSTOM is always in deckTypes, so deckTypes alone cannot tell
                    // whether custom cards exist. customDeckPresent keeps whether the response
                    // itself listed custom with questions.
                    if (!deckTypes.contains(DeckType.CUSTOM)) {
                        deckTypes.add(DeckType.CUSTOM)
                        customDeckPresent = false
                    } else {
                        // this has to be true to have correct custom filter logic
                        customDeckPresent = true
                    }

                    // set deckTypes in nextChapter so that the header shows the deck types
                    val nextChapterFromList: StudyChapterItem? = viewModel.chapterList?.items?.find { it.chapterId == nextChapter.chapterId }
                    nextChapterFromList?.let {
                        // The list is sorted ascending by sortValue.
                        it.deckTypes = deckTypes.sortedWith(compareBy { deckType -> deckType.sortValue }) // sort by sortValue
                    }

                } // cardCountDetailResponse.let

                // now that nextChapter is updated with its deckTypes info with a per cardType
                // meaning: if a status (deckType constant) is not present in deckTypes,
                // that card type in nextChapter should have zero cards.
                matchSummaryView.bindChapter(chapter, hasCardsToPractice(findNextChapter(viewModel.chapterList?.items, chapter!!)), this)
                // hide progress view container
                progressViewContainer.visibility = View.GONE
            }
        } else { // nextChapter is null, i.e. no next Chapter
            // just show the practice again stats with no next chapter
            matchSummaryView.bindChapter(chapter, hasCardsToPractice(null), this)
        }

    }

    /**
     *  find the chapter in the list that immediately follows the current chapter by its index.
     *  Sometimes is it possible the current chapter is the last chapter in the list.
     *  In such a case, there is no next chapter, we must return null
     */
    private fun findNextChapter(currentChapters: List<StudyChapterItem>?, chapter: StudyChapterItem): StudyChapterItem? {
        return if (currentChapters.isNullOrEmpty()) {
            null
        } else {
            // indexOf uses equals, and the index must be below lastIndex so that it+1 stays in
            // range. With 5 chapters (lastIndex 4), current at 2 gives item 3, current at 4 gives
            // null, and not found (-1) gives null.
            currentChapters.indexOf(chapter).takeIf { it >= 0 && it < currentChapters.lastIndex }?.let { currentChapters.get(it+1) }
        }
    }

    private fun hasCardsToPractice(chapter: StudyChapterItem?): Boolean {
        // A null chapter, or a card count of zero or less, means nothing to practice, whatever the
        // filters are.
        if ((chapter?.cardCount ?: 0) <= 0) {
            return false
        }
        // With only the custom filter selected, the answer must come from customDeckPresent,
        // because deckTypes always contains CUSTOM.
        if (filterList.size == 1) {
            if (filterList.contains(DeckType.CUSTOM.cardTypeName)) {
                if (customDeckPresent) {
                    return true
                }
                return false
            }
        }

        chapter?.deckTypes?.forEach { deckType ->
            if (filterList.contains(deckType.cardTypeName)) {
                return true
            }
        }
        return false
    }

    override fun onPracticeAgain() {
        // generate analytics event for practice again
        // then invoke callback, with original chapter and original filter selection
        val filterName = filterList.joinToString(",") { getGAEventCardTypeByCardType(it) }
        // Each selected filter becomes its analytics card type, joined by commas, e.g. two filters
        // give two names separated by one comma.
        FlashcardAnalytics.practiceAgainMatching(viewModel.bookId, filterName).run {
            deliverExtras(this, context)
        }
        callback?.onChapterSelected(chapter, filterList)
    }

    override fun onPracticeNextChapter() {
        // generate analytics event for practice next chapter --
        // filterName is the name of selected filters
        val filterName = filterList.joinToString(",") { getGAEventCardTypeByCardType(it) }
        FlashcardAnalytics.practiceNextChapter(viewModel.bookId, filterName).run {
            deliverExtras(this, context)
        }
        // find next chapter by index in list
        // from list of all chapters get the current chapter item by index
        val nextChapter = findNextChapter(viewModel.chapterList?.items, chapter!!)
        // The last chapter has no successor, so the screen is cancelled instead.
        if (nextChapter != null) { // if next chapter is available
            callback?.onChapterSelected(nextChapter, filterList)
        } else { // nextChapter is not available, happens when under study chapter is last chapter
            callback?.onCancel()   // just cancel
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            chapter = it.getParcelable("param1")
            // A missing filter list becomes empty. Missing counts read as 0.
            filterList = it.getStringArrayList("param2") ?: arrayListOf()
            correctCardCount = it.getInt("param3")
            totalCardCount = it.getInt("param4")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        // ContextThemeWrapper is used to enable style attributes to be used in layout XML for this fragment
        val ctx: ContextThemeWrapper = ContextThemeWrapper(activity, viewModel.studyThemeStyle)
        // Cloning the inflater with the themed context lets the layout resolve attributes from
        // studyThemeStyle.
        return inflater.cloneInContext(ctx).inflate(R.layout.fragment_study_matching_summary, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        progressViewContainer = view.findViewById(R.id.progress_container)
        matchSummaryView = view.findViewById(R.id.matchSummaryView)
        practiceAgainBtn = view.findViewById(R.id.practiceAgain)
        practiceNextChapterBtn = view.findViewById(R.id.practiceNextChapter)
        closeBtn = view.findViewById(R.id.closeIcon)

        // callback must be set by now, and chapter must be non-null below, or these calls throw.
        expandMode = callback!!.getExpandMode()

        // find the chapter following the current one in the chapter list and load its card counts
        val nextChapter: StudyChapterItem? = findNextChapter(viewModel.chapterList?.items, chapter!!)
        updateNextChapterCounts(nextChapter, filterList)

        // The summary is shown expanded. onClose switches back to COLLAPSE when needed.
        if (expandMode != StudyExpandMode.EXPAND) {
            callback!!.onExpandModeChanged(StudyExpandMode.EXPAND)
            expandMode = StudyExpandMode.EXPAND
        }

        practiceAgainBtn.let { tv ->
            ViewCompat.setAccessibilityDelegate(
                tv,
                object : AccessibilityDelegateCompat() {
                    override fun onInitializeAccessibilityNodeInfo(
                        host: View,
                        info: AccessibilityNodeInfoCompat
                    ) {
                        super.onInitializeAccessibilityNodeInfo(host, info)
                        info.setRoleDescription(practiceAgainBtn.context.resources.getString(MatchR.string.a11y_study_action_button))
                    }
                }
            )
        }

        practiceNextChapterBtn.let { tv ->
            ViewCompat.setAccessibilityDelegate(
                tv,
                object : AccessibilityDelegateCompat() {
                    override fun onInitializeAccessibilityNodeInfo(
                        host: View,
                        info: AccessibilityNodeInfoCompat
                    ) {
                        super.onInitializeAccessibilityNodeInfo(host, info)
                        info.setRoleDescription(practiceNextChapterBtn.context.resources.getString(MatchR.string.a11y_study_action_button))
                    }
                }
            )
        }

        // The close icon has no text, so it needs a content description for screen readers.
        closeBtn.let {
            it.contentDescription = it.resources.getString(R.string.a11y_close)
        }

        closeBtn.let { iv ->
            ViewCompat.setAccessibilityDelegate(
                iv,
                object : AccessibilityDelegateCompat() {
                    override fun onInitializeAccessibilityNodeInfo(
                        host: View,
                        info: AccessibilityNodeInfoCompat
                    ) {
                        super.onInitializeAccessibilityNodeInfo(host, info)
                        info.setRoleDescription(closeBtn.context.resources.getString(MatchR.string.a11y_study_action_button))
                    }
                }
            )
        }
    }

    override fun onClose() {
        val filterName = filterList.joinToString(",") { getGAEventCardTypeByCardType(it) }
        // The match counts are sent as strings.
        FlashcardAnalytics.closeMatching(viewModel.bookId, filterName, correctCardCount.toString(), totalCardCount.toString()).run {
            deliverExtras(this, context)
        }
        if (expandMode != StudyExpandMode.COLLAPSE) {
            callback?.onExpandModeChanged(StudyExpandMode.COLLAPSE)   // reset to collapse
        }
        callback?.onCancel()
    }
}
