/*
 * Shows a chapter's study launch screen: a chapter spinner, deck-type filter chips, a flashcard or
 * matching launcher, a total question count and a view-all link. After the view is built it
 * requests counts for every chapter to fill the spinner, and each chapter choice or chip change
 * requests per-category counts from StudyPrepViewModel, which are summed into the launcher views.
 * Chip choices are saved in shared preferences under one key shared by all chapters and read back
 * when a chapter or the flashcard tab is shown. Start, close and deck-type events go to the parent
 * fragment through Callback, which onAttach requires. A configuration panel writes settings into
 * SharedConfigurationViewModel, and a network observer reloads chapter counts when a connection is
 * reported.
 */
package matchsummary

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.melvivik.flashcards.lib.view.activity.ActivityBase
import com.dratetia.study.R
import com.dratetia.study.model.OpenInFlashcardsInfo
import com.dratetia.study.model.StudyChapterItem
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.model.enums.getApiCardType
import com.dratetia.study.model.enums.getDeckTypeByAPICardType
import com.dratetia.study.model.enums.getGAEventDeckTypeByCardType
import com.dratetia.study.model.enums.sortDecTypeForGAEventing
import com.dratetia.study.model.prep.StudyChapterCardCountSummary
import com.dratetia.study.model.viewmodels.SharedConfigurationViewModel
import com.dratetia.study.model.viewmodels.StudyPrepViewModel
import com.dratetia.study.ui.new_ui.widget.StudyChapterSpinner
import com.dratetia.study.ui.new_ui.widget.StudyChipFilterView
import com.dratetia.study.ui.new_ui.widget.StudyFlashcardLaunchItemView
import com.dratetia.study.ui.new_ui.widget.StudyMatchingLaunchItemView
import com.dratetia.study.ui.new_ui.widget.StudyPracticeTypeSelectView
import app.network.NetworkConnectivityObserver
import app.network.NetworkUtils
import app.flashcard.analytics.FlashcardAnalytics
import study.StudyBaseFragment
import study.view.StudyActionAccessibilityDelegate
import kotlinx.coroutines.launch

/**
 * Acts as the listener for its own chapter spinner, chip filter, practice-type selector and both
 * launcher views, so every user action arrives through one of the overrides below.
 */
class StudyLaunchViewFragment : StudyBaseFragment(),
    ActivityBase.ThemeProvider,
    StudyFlashcardLaunchItemView.PracticeListener,
    StudyChapterSpinner.ChapterSelectionListener,
    StudyChipFilterView.OnFilterChangeListener,
    StudyPracticeTypeSelectView.TypeSelectListener,
    StudyMatchingLaunchItemView.LaunchListener {

    /**
     * Contract the parent fragment must implement; onAttach throws if it does not, so
     * launchCallback is set before any view callback can fire.
     */
    interface Callback {
        fun onStartPracticeRequested(
            chapter: StudyChapterItem?,
            filterList: ArrayList<String>,
            context: Context?
        )

        fun onStartFlashcardsRequested(
            chapter: StudyChapterItem?,
            filterList: ArrayList<String>,
            openInFlashcardsInfo: OpenInFlashcardsInfo?
        )

        fun onDeckTypesAvailable(availableFilters: ArrayList<DeckType>)

        fun onCloseRequested()
    }

    /**
     * Holds the parent fragment cast to Callback in onAttach; all uses go through a safe call.
     */
    private var launchCallback: Callback? = null
    private lateinit var networkConnectivityObserver: NetworkConnectivityObserver

    /**
     * Comes from ARG_PARAM1. When true and no stored filters are found, the chips fall back to
     * viewModel.selectedFilters; the first full reload in loadFilteredCardCounts sets it back to
     * false.
     */
    private var isComingBack: Boolean = false
    private var argumentText: String? = null
    /**
     * Comes from ARG_PARAM3. When its openInFlashcards flag is set, the next count load that
     * finishes starts a flashcard launch and clears this field so it happens only once.
     */
    private var openInFlashcardsInfo: OpenInFlashcardsInfo? = null

    private lateinit var progressViewContainer: LinearLayoutCompat
    private lateinit var offlineContainer: LinearLayoutCompat
    private lateinit var closeImageView: AppCompatImageView
    private lateinit var expandImageView: AppCompatImageView
    private lateinit var chipFilterView: StudyChipFilterView
    private lateinit var chapterSpinner: StudyChapterSpinner
    private lateinit var viewAllLink: AppCompatTextView
    private lateinit var flashcardLaunchItemView: StudyFlashcardLaunchItemView
    private lateinit var matchingLaunchItemView: StudyMatchingLaunchItemView
    private lateinit var totalQuestionCount: AppCompatTextView

    private lateinit var studyPracticeTypeSelectView: StudyPracticeTypeSelectView

    private var flashOnTab = false
    /**
     * Last count written by setTotalQuestionLabel; onPracticeRequested and onPracticeClicked send
     * it with their analytics events.
     */
    private var totalQuestions = 0
    /**
     * Used as the only key of the JSON map saved by saveSelectedFilters and read by
     * loadSelectedFilters; it has to match the key in the default JSON there, or the default
     * produces no filters.
     */
    private val allChaptersKey = "filters persist across chapters"

    /**
     * Activity-scoped, so this fragment shares the instance with other fragments of the same
     * activity; it supplies the LiveData count requests.
     */
    private val studyPrepViewModel: StudyPrepViewModel by activityViewModels()

    /**
     * Activity-scoped configuration state that the configuration panel reads from and writes to.
     */
    private val sharedConfigurationViewModel: SharedConfigurationViewModel by activityViewModels()

    /**
     * Uses the same theme style that onCreateView wraps around the inflater.
     */
    override fun getThemeResId(): Int {
        return viewModel.studyThemeStyle
    }

    /**
     * Replaces the contents of viewModel.selectedFilters with the current chips, creating the set
     * on first use, so the view model always mirrors the chip view.
     */
    override fun onSelectedChipsChanged(hasFilter: Boolean, selectedChips: Set<String>) {
        if (viewModel.selectedFilters == null) {
            viewModel.selectedFilters = mutableSetOf()
        }
        viewModel.selectedFilters?.clear()
        viewModel.selectedFilters?.addAll(selectedChips)

        // load question counts for the selected filters
        chapterSpinner.selectedStudyChapter?.let {
            // The non-null assertions hold because the set was created just above. Counts are
            // reloaded and the chips saved only while the spinner has a selected chapter; with no
            // selection the view model is updated but nothing is loaded or stored.
            loadFilteredCardCounts(it, ArrayList(viewModel.selectedFilters!!))
            saveSelectedFilters(viewModel.selectedFilters!!)
        }
    }

    /**
     * Switches back to the flashcard launcher and reapplies the chips: saved preferences first,
     * and viewModel.selectedFilters only when nothing is saved and the fragment was opened with
     * isComingBack.
     */
    override fun onFlashcardSelected() {
        viewModel.launchViewIsMatchingSelected = false
        var result =  loadSelectedFilters(viewModel.currentChapter?.chapterId ?: "")
        if(result.isNullOrEmpty()) {
            if(isComingBack){
                result = viewModel.selectedFilters
            }
        }
        // resume is called before setChapter so the chip view is active again when the chapter and
        // its selection are applied.
        chipFilterView.resume()
        chipFilterView.setChapter(viewModel.currentChapter, result)

        updateLaunchItemVisibility(false)
    }

    /**
     * Logs the practice start with the chip deck types joined by commas and the last total count,
     * then asks the parent to start flashcards without OpenInFlashcardsInfo.
     */
    override fun onPracticeRequested(correctPercentage: String) {
        deliverExtras(FlashcardAnalytics.openPractice(
            correctPercentage,
            viewModel.bookId,
            toGaEventDeckTypes(chipFilterView.getSelectedChips()).joinToString(","),
            "eReaderFlashcards",
            totalQuestions.toString(),
            "1",
            viewModel.publishedLanguage
        ), context)
        launchCallback?.onStartFlashcardsRequested(
            chapterSpinner.selectedStudyChapter,
            ArrayList(chipFilterView.getSelectedChips()),
            null
        )
    }

    /**
     * Makes the picked chapter current and passes null filters, which makes loadFilteredCardCounts
     * rebuild that chapter's deck types and chips instead of only summing counts.
     */
    override fun onChapterSelected(selectedStudyChapter: StudyChapterItem, position: Int) {
        viewModel.currentChapter = selectedStudyChapter
        loadFilteredCardCounts(
            selectedStudyChapter,
            null
        )
        deliverExtras(FlashcardAnalytics.selectChapterFromToc(viewModel.bookId), context)
    }

    /**
     * Matching launcher press: logs the matching start, then passes the chapter and chips to the
     * base-class callback.
     */
    override fun onPracticeClicked() {
        deliverExtras(FlashcardAnalytics.openMatching(
            viewModel.bookId,
            toGaEventDeckTypes(chipFilterView.getSelectedChips()).joinToString(","),
            totalQuestions.toString(),
            "1",
            viewModel.publishedLanguage
        ), context)
        callback?.onChapterSelected(
            chapterSpinner.selectedStudyChapter,
            ArrayList(chipFilterView.getSelectedChips())
        )
    }

    /**
     * Only the visibility and the view-model flag change; the chips and counts stay as they are.
     */
    override fun onMatchingSelected() {
        viewModel.launchViewIsMatchingSelected = true
        updateLaunchItemVisibility(true)
    }

    /**
     * A single chip toggle only produces an analytics event; the count reload comes through
     * onSelectedChipsChanged.
     */
    override fun onChipToggled(isSelected: Boolean, deckType: DeckType) {
        deliverExtras(FlashcardAnalytics.filterDeckType(deckType.GACardType, isSelected, viewModel.bookId), context)
    }

    /**
     * Requires the parent fragment to implement Callback. The exception text is built from the
     * context, not the parent.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (parentFragment !is Callback) {
            throw RuntimeException(context.toString() + " must implement Callback")
        }
        launchCallback = parentFragment as Callback
    }

    /**
     * Reads the three factory arguments; without arguments the fields keep their defaults (false,
     * null, null).
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isComingBack = it.getBoolean(ARG_PARAM1)
            argumentText = it.getString(ARG_PARAM2)
            openInFlashcardsInfo = it.getParcelable(ARG_PARAM3)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates through a themed wrapper so the layout uses the study theme whatever theme the
        // activity has.
        val contextThemeWrapper = ContextThemeWrapper(activity, viewModel.studyThemeStyle)
        val localInflater = inflater.cloneInContext(contextThemeWrapper)
        return localInflater.inflate(R.layout.fragment_study_launch_view, container, false)
    }

    /**
     * Saves the chosen chips and spinner position; onViewStateRestored reads them back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        val selectedFilters = chipFilterView.getSelectedChips()
        outState.putStringArrayList(SELECTED_FILTERS, ArrayList(selectedFilters))
        outState.putInt(SELECTED_CHAPTER_POSITION, chapterSpinner.selectedItemPosition)
        super.onSaveInstanceState(outState)
    }

    /**
     * Binds the views, applies the saved launcher choice, and wires listeners before
     * setupChapterList starts the first count request.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        progressViewContainer = view.findViewById(R.id.progress_container)
        offlineContainer = view.findViewById(R.id.offline_container)
        closeImageView = view.findViewById(R.id.closeIcon)
        expandImageView = view.findViewById(R.id.expandImageView)
        chipFilterView = view.findViewById(R.id.filterView)
        chapterSpinner = view.findViewById(R.id.studyChapterSpinner)
        flashcardLaunchItemView = view.findViewById(R.id.studyFlashcardLaunchItemView)
        matchingLaunchItemView = view.findViewById(R.id.studyMatchingLaunchItemView)
        studyPracticeTypeSelectView = view.findViewById(R.id.studyPracticeTypeSelectView)
        studyPracticeTypeSelectView.setListener(this)
        studyPracticeTypeSelectView.setTitleSelection(viewModel.launchViewIsMatchingSelected)
        // Shows the launcher stored in the view model, so the flashcard or matching choice
        // survives the view being rebuilt.
        updateLaunchItemVisibility(viewModel.launchViewIsMatchingSelected)
        totalQuestionCount = view.findViewById(R.id.total_questions)
        viewAllLink = view.findViewById(R.id.viewAllLink)
        viewAllLink.paintFlags = viewAllLink.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        viewAllLink.visibility = View.VISIBLE

        // Load the demo configuration view
        setupDemoConfiguration(view)

        // The observer is created after offlineContainer is bound, because the collector started
        // by observeNetworkConnectivity changes its visibility.
        networkConnectivityObserver = NetworkConnectivityObserver(requireContext())
        observeNetworkConnectivity()

        // Copies the view model's tab flag into flashOnTab at creation time.
        flashOnTab = viewModel.isFlashOnTab

        chapterSpinner.setListener(this)
        chipFilterView.setListener(this)
        flashcardLaunchItemView.setListener(this)
        matchingLaunchItemView.setListener(this)

        // Sets a spoken label and a custom accessibility delegate on the close icon.
        closeImageView.contentDescription = closeImageView.resources.getString(R.string.a11y_close)
        ViewCompat.setAccessibilityDelegate(closeImageView, StudyActionAccessibilityDelegate(closeImageView))
        // Close tells both the parent fragment callback and the base-class callback.
        closeImageView.setOnClickListener {
            launchCallback?.onCloseRequested()
            callback?.onCancel()
        }

        // Runs last so every view and listener used by the count responses already exists.
        setupChapterList()
    }

    /**
     * Restores only the current chapter; the chips come back later through the saved preferences.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // Restore state from the saved instance state
        savedInstanceState?.let {
            val selectedFilters = it.getStringArrayList(SELECTED_FILTERS)
            val selectedChapterPosition = it.getInt(SELECTED_CHAPTER_POSITION)
            if (selectedFilters != null) {
                // Find the chapter based on the position
                val chapters = viewModel.chapterList?.items ?: return
                // The saved position is used only if it is within the current list; a spinner with
                // no selection saves a negative position, which is ignored here.
                if (selectedChapterPosition >= 0 && selectedChapterPosition < chapters.size) {
                    val selectedChapter = chapters[selectedChapterPosition]
                    viewModel.currentChapter = selectedChapter
                }
            }
        }
    }

    /**
     * Does nothing when the spinner has no selected chapter; otherwise it requests that chapter's
     * counts and launches from the response.
     */
    fun openFlashcardsPractice(flashcardsInfoPractice: OpenInFlashcardsInfo) {
        this.chapterSpinner.selectedStudyChapter?.let { chapter ->
            this.loadChapterCardCounts(chapter, flashcardsInfoPractice)
        }
    }

    /**
     * Also runs on every reported reconnect, so each call requests counts again and sets the
     * link's click listener again.
     */
    fun setupChapterList() {
        // Load the card counts for all chapters
        val chapterList = viewModel.chapterList?.items?.map { it.chapterId }?.toMutableList()
        // Passes a fresh list of chapter ids; loadAllChapterCardCounts adds an entry to it.
        chapterList?.let {  loadAllChapterCardCounts(it) }

        // View-all logs the current chapter's card count, which is "null" as text when there is no
        // current chapter, then asks the parent to open practice with the current chips.
        viewAllLink.setOnClickListener{
            deliverExtras(FlashcardAnalytics.openViewAll(
                viewModel.bookId, viewModel.currentChapter?.cardCount.toString(),
            "1",
            viewModel.publishedLanguage), context)
            launchCallback?.onStartPracticeRequested(chapterSpinner.selectedStudyChapter, ArrayList(chipFilterView.getSelectedChips()), context)
        }

        setChipFilterDescription()
    }

    /**
     * Builds the configuration panel, shown only when enableConfigurationView is set; its controls
     * write straight into SharedConfigurationViewModel.
     */
    private fun setupDemoConfiguration(view: View) {
        val configContainer = view.findViewById<LinearLayout>(R.id.demoConfigurationContainer)
        configContainer?.visibility = if (sharedConfigurationViewModel.enableConfigurationView) View.VISIBLE else View.GONE

        val deckIdOptions = listOf(
            "Disable Internal API",
            "667e648a933e1c6cc1a5e24f",
            "67221e634647bf28100ee153",
            "66dec07e01e33e1540ec19b4",
            "66eac5342f4bd7438236d5f9",
            "6696394dc43bd8529c88d431"
        )
        // Entry 0 means internal API off; any other entry turns it on and becomes the deck id.
        val spinner = view.findViewById<Spinner>(R.id.internalAPIDeckId)

        val deckIdAdapter = ArrayAdapter(view.context, android.R.layout.simple_spinner_item, deckIdOptions)
        deckIdAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = deckIdAdapter

        // Set the default selection
        val currentDeckId = sharedConfigurationViewModel.deckIdForInternalAPI
        // A stored deck id that is not in the list selects entry 0.
        val currentDeckIdIndex = deckIdOptions.indexOf(currentDeckId)
        spinner.setSelection(if (currentDeckIdIndex >= 0) currentDeckIdIndex else 0)

        // Handle selection changes
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Picking entry 0 leaves deckIdForInternalAPI unchanged and only clears
                // enableInternalAPI.
                sharedConfigurationViewModel.enableInternalAPI = position != 0
                if (position != 0) {
                    sharedConfigurationViewModel.deckIdForInternalAPI = deckIdOptions[position]
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
                // No action needed
            }
        }

        // Rating scale choices; a stored value outside 2, 3 or 4 selects index 0, which is 2.
        val ratingScaleOptions = listOf(2, 3, 4)

        val ratingScaleSpinner = view.findViewById<Spinner>(R.id.ratingScaleSpinner)
        val ratingScaleAdapter = ArrayAdapter(view.context, android.R.layout.simple_spinner_item, ratingScaleOptions)
        ratingScaleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        ratingScaleSpinner.adapter = ratingScaleAdapter

        // Set the default selection
        val currentRating = sharedConfigurationViewModel.ratingScale
        val currentIndex = ratingScaleOptions.indexOf(currentRating)
        ratingScaleSpinner.setSelection(if (currentIndex >= 0) currentIndex else 0)

        // Handle selection changes
        ratingScaleSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // The spinner position indexes the same list the adapter shows, so it maps
                // straight to a value.
                sharedConfigurationViewModel.ratingScale = ratingScaleOptions[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
                // No action needed
            }
        }

        // Starting value for each checkbox, keyed by its view id; the when block below maps each
        // id back to its property.
        val checkBoxMap = mapOf(
            R.id.showCardCountCheckBox to sharedConfigurationViewModel.showCardCount,
            R.id.showSummaryViewCheckBox to sharedConfigurationViewModel.showSummaryView,
            R.id.showConfidenceRatingCheckBox to sharedConfigurationViewModel.showConfidenceRating,
            R.id.skipCardEnabledCheckBox to sharedConfigurationViewModel.skipCardEnabled,
            R.id.showFeedbackCheckBox to sharedConfigurationViewModel.showFeedback,
            R.id.showButtonsCheckBox to sharedConfigurationViewModel.showButtons,
            R.id.enableTapToFlipCheckBox to sharedConfigurationViewModel.enableTapToFlip,
            R.id.enableCustomColorsCheckBox to sharedConfigurationViewModel.enableCustomColors,
            R.id.enableCustomLabelsCheckBox to sharedConfigurationViewModel.enableCustomLabel
        )

        checkBoxMap.forEach { (id, value) ->
            val checkBox = view.findViewById<CheckBox>(id)
            // The checked state is set before the listener is attached, so the initial value is
            // not written back to the view model.
            checkBox.isChecked = value
            checkBox.setOnCheckedChangeListener { _, isChecked ->
                when (id) {
                    R.id.showCardCountCheckBox -> sharedConfigurationViewModel.showCardCount = isChecked
                    R.id.showSummaryViewCheckBox -> sharedConfigurationViewModel.showSummaryView = isChecked
                    R.id.showConfidenceRatingCheckBox -> sharedConfigurationViewModel.showConfidenceRating = isChecked
                    R.id.skipCardEnabledCheckBox -> sharedConfigurationViewModel.skipCardEnabled = isChecked
                    R.id.showFeedbackCheckBox -> sharedConfigurationViewModel.showFeedback = isChecked
                    R.id.showButtonsCheckBox -> sharedConfigurationViewModel.showButtons = isChecked
                    R.id.enableTapToFlipCheckBox -> sharedConfigurationViewModel.enableTapToFlip = isChecked
                    R.id.enableCustomColorsCheckBox -> sharedConfigurationViewModel.enableCustomColors = isChecked
                    R.id.enableCustomLabelsCheckBox -> sharedConfigurationViewModel.enableCustomLabel = isChecked
                }
            }
        }
    }

    /**
     * Requests counts for the whole chapter without filters, logs a practice start with the
     * nailed-it share, then asks the parent to open flashcards with the given info. Offline, it
     * shows the offline view and an alert instead.
     */
    private fun loadChapterCardCounts(
        chapter: StudyChapterItem,
        openFlashcardsInfo: OpenInFlashcardsInfo
    ) {
        context?.let { context ->
            if (NetworkUtils.isNetworkAvailable(context)) {
                progressViewContainer.visibility = View.VISIBLE
                val resultLiveData = studyPrepViewModel.chapterCardCountDetails(chapter.chapterId, null)
                // Each call attaches a new observer bound to the view lifecycle; the progress view
                // is hidden on every emission, including null.
                resultLiveData.observe(viewLifecycleOwner) { cardCountDetailResponse ->
                    if (cardCountDetailResponse != null) {
                        var totalQuestions = 0
                        cardCountDetailResponse.proficiency?.forEach {
                            totalQuestions += it.totalQuestions
                        }
                        var totalNailed = 0
                        cardCountDetailResponse.proficiency?.forEach {
                            totalNailed += it.summary.nailedIt
                        }

                        // Nailed-it share as a percentage; for example 10 nailed of 40 questions
                        // gives 25.0, sent as "25". With no questions it is 0.0, which avoids
                        // dividing by zero.
                        val averageProficiency = if (totalQuestions > 0) (totalNailed.toDouble() / totalQuestions * 100) else 0.0// Calculate average proficiency

                        deliverExtras(FlashcardAnalytics.openPractice(
                            averageProficiency.toInt().toString(),
                            viewModel.bookId,
                            toGaEventDeckTypes(chipFilterView.getSelectedChips()).joinToString(","),
                            "eReaderFlashcards",
                            viewModel.currentChapter?.cardCount.toString(),
                            "1",
                            viewModel.publishedLanguage
                        ), context)

                        // Called only for a non-null response, so a null result just hides the
                        // progress view.
                        launchCallback?.onStartFlashcardsRequested(
                            chapterSpinner.selectedStudyChapter,
                            ArrayList(chipFilterView.getSelectedChips()),
                            openFlashcardsInfo
                        )
                    }
                    progressViewContainer.visibility = View.GONE
                }
            } else {
                // Offline: no request is made and nothing is launched.
                offlineContainer.visibility = View.VISIBLE
                val title = resources.getString(R.string.failed)
                val message = resources.getString(R.string.no_internet_connection)
                NetworkUtils.showAlert(
                    context,
                    title,
                    message
                )
            }
        }
    }

    /**
     * With null filterList this rebuilds the chapter's deck types and chips; with a list it adds
     * up the counts for those categories. Either way it updates the link, total label and launcher
     * views.
     */
    private fun loadFilteredCardCounts(chapter: StudyChapterItem, filterList: ArrayList<String>?) {
        context?.let { context ->
            if (NetworkUtils.isNetworkAvailable(context)) {
                progressViewContainer.visibility = View.VISIBLE
                val resultLiveData = studyPrepViewModel.chapterCardCountDetails(chapter.chapterId, filterList)
                resultLiveData.observe(viewLifecycleOwner) { cardCountDetailResponse ->
                    if (cardCountDetailResponse != null) {
                        // availableFilters collects each category with at least one question;
                        // summaryMap lets a chip's category find its summary.
                        val availableFilters = ArrayList<DeckType>()
                        val summaryMap = cardCountDetailResponse.proficiency?.associateBy({ it.category }, { it.summary })
                        cardCountDetailResponse.proficiency?.forEach {
                            if (it.totalQuestions > 0) {
                                availableFilters.add(
                                    getDeckTypeByAPICardType(
                                        it.category
                                    )
                                )
                            }
                        }
                        // Running totals for the chosen categories only.
                        val filteredSummary = StudyChapterCardCountSummary()
                        var totalQuestions = 0

                        // Iterate through the filterList and aggregate the summaries and totalQuestions for those categories
                        filterList?.forEach { category ->
                            val categorySummary = summaryMap?.get(getApiCardType(category))
                            // A chip whose API category is missing from the response adds nothing.
                            // For example, chips A and B with 5 and 7 questions give a total of 12
                            // and the sum of their rating counts.
                            categorySummary?.let {
                                filteredSummary.noClue += it.noClue
                                filteredSummary.notReally += it.notReally
                                filteredSummary.almostThere += it.almostThere
                                filteredSummary.nailedIt += it.nailedIt
                                filteredSummary.notViewed += it.notViewed
                                totalQuestions += cardCountDetailResponse.proficiency?.find { it.category == getApiCardType(category) }?.totalQuestions ?: 0
                            }
                        }

                        // Chapter-change path: filterList is null, so the loop above was skipped
                        // and totalQuestions is still 0 when the views below are updated.
                        if (filterList == null) {
                            // Add Custom filter if necessary
                            if (!availableFilters.contains(DeckType.CUSTOM)) {
                                // CUSTOM is always offered, even when the response has no custom
                                // cards.
                                availableFilters.add(DeckType.CUSTOM)
                            }
                            // Writes the sorted deck types both to the chapter list entry and to
                            // currentChapter, which may be separate objects.
                            viewModel.chapterList
                                ?.items
                                ?.find { it.chapterId == chapter.chapterId }
                                ?.deckTypes = availableFilters.sortedBy { it.sortValue }
                            viewModel.currentChapter?.deckTypes = availableFilters.sortedBy { it.sortValue }
                            // The parent receives the list before sorting, in response order with
                            // CUSTOM last.
                            launchCallback?.onDeckTypesAvailable(availableFilters)

                            // Same restore order as onFlashcardSelected: saved chips, then the
                            // view model's set when opened with isComingBack.
                            var result =  loadSelectedFilters(viewModel.currentChapter?.chapterId ?: "")
                            if(result.isNullOrEmpty()) {
                                if(isComingBack){
                                    result = viewModel.selectedFilters
                                }
                            }
                            chipFilterView.setChapter(viewModel.currentChapter, result)
                            // The view-model fallback is used only on the first full reload after
                            // opening.
                            isComingBack = false
                        }
                        // The link and launcher states depend on whether any chip is chosen, read
                        // back from the chip view after setChapter.
                        val hasAnyFilterApplied = chipFilterView.getSelectedChips().isNotEmpty()
                        // The second argument is always true here, so updateViewAllLinkState never
                        // reaches its else branch from this call.
                        updateViewAllLinkState(hasAnyFilterApplied, true, totalQuestions)
                        this.setTotalQuestionLabel(totalQuestions, totalQuestionCount)

                        flashcardLaunchItemView.updateCounts(
                            totalQuestions,
                            filteredSummary,
                            hasAnyFilterApplied,
                            true
                        )
                        // The matching launcher gets the same total and filter state as the
                        // flashcard launcher.
                        matchingLaunchItemView.updateButtonEnabled(
                            totalQuestions,
                            hasAnyFilterApplied,
                            true
                        )
                    } else {
                        // For a null response the launchers are reset to zero only when no filters
                        // were requested; a filtered request that returns null leaves the previous
                        // counts showing.
                        if (filterList.isNullOrEmpty()) {
                            flashcardLaunchItemView.updateCounts(
                                0,
                                StudyChapterCardCountSummary(),
                                false,
                                false
                            )
                            matchingLaunchItemView.updateButtonEnabled(
                                0,
                                false,
                                false
                            )
                        }
                    }
                    // Runs for null and non-null responses alike.
                    viewModel.isFirstLaunch = false
                    progressViewContainer.visibility = View.GONE
                    // The first count load that ends here while openInFlashcards is set starts
                    // the practice launch once, through openFlashcardsPractice and a further
                    // request.
                    openInFlashcardsInfo?.let {
                        if (it.openInFlashcards) {
                            openInFlashcardsInfo = null
                            openFlashcardsPractice(it)
                        }
                    }
                }
            } else {
                offlineContainer.visibility = View.VISIBLE
                val title = resources.getString(R.string.failed)
                val message = resources.getString(R.string.no_internet_connection)
                NetworkUtils.showAlert(
                    context,
                    title,
                    message
                )
            }
        }
    }

    /**
     * Requests every chapter's total, adds a "no_chapter" entry, chooses the current chapter, and
     * fills the spinner. An empty or null response leaves the spinner as it was.
     */
    private fun loadAllChapterCardCounts(chapterList: MutableList<String>) {
        context?.let { context ->
            if (NetworkUtils.isNetworkAvailable(context)) {
                progressViewContainer.visibility = View.VISIBLE

                // Also request the count of cards that belong to no chapter
                chapterList.add("no_chapter")

                // The list sent includes the added "no_chapter" id.
                val resultLiveData = studyPrepViewModel.chapterCardCount(chapterList)
                resultLiveData.observe(viewLifecycleOwner) { cardCountDetailResponseList ->
                    if (cardCountDetailResponseList != null && cardCountDetailResponseList.isNotEmpty()) {
                        // Add a chapter entry for cards without a chapter
                        val currentChapters = viewModel.chapterList?.items
                        // The "No Chapter" entry is added only when it is not already there, so
                        // repeated reloads do not duplicate it. Its third argument is the list
                        // size plus one.
                        if(currentChapters?.none { it.chapterId == "no_chapter" } == true) {
                            currentChapters.add(StudyChapterItem("no_chapter", "No Chapter", currentChapters.size + 1))
                        }

                        val enableAllChapters = viewModel.enableAllChapters
                        // With enableAllChapters set, the first-chapter fallback below is skipped;
                        // otherwise it is used only when every chapter returns zero questions.
                        var hasEnabledChapter = enableAllChapters
                        cardCountDetailResponseList!!.forEach { cardCountDetailResponse ->
                            if (!hasEnabledChapter && cardCountDetailResponse.totalQuestions > 0) {
                                hasEnabledChapter = true
                            }
                            viewModel.chapterList?.items
                                ?.find { it.chapterId == cardCountDetailResponse.chapterId }
                                ?.let { foundChapter ->
                                    foundChapter.cardCount = cardCountDetailResponse.totalQuestions
                                    foundChapter.let {
                                        // Precondition: viewModel.currentChapter is non-null here.
                                        // An empty chapter id is treated as no choice yet, and the
                                        // first matching chapter with a count of zero or more
                                        // replaces it.
                                        if (viewModel.currentChapter!!.chapterId.isEmpty() && it.cardCount > -1) {
                                            viewModel.currentChapter = it
                                        }
                                        // Copies the fresh count onto currentChapter when it is a
                                        // separate object with the same id.
                                        if (it.chapterId == viewModel.currentChapter!!.chapterId) {
                                            viewModel.currentChapter!!.cardCount = it.cardCount
                                        }
                                    }
                                }
                        }
                        // Falls back to the first list entry when no chapter has questions and
                        // enableAllChapters is off.
                        if(!hasEnabledChapter) {
                            // Select the first chapter when no chapter has cards
                            viewModel.currentChapter = viewModel.chapterList?.items?.get(0)
                        }
                        viewModel.chapterList?.items?.let {
                            // currentChapter is asserted non-null when the spinner is filled.
                            chapterSpinner.setChapters(it, viewModel.currentChapter!!, enableAllChapters)
                        }
                    }
                    progressViewContainer.visibility = View.GONE
                }
            } else {
                offlineContainer.visibility = View.VISIBLE
                val title = resources.getString(R.string.failed)
                val message = resources.getString(R.string.no_internet_connection)
                NetworkUtils.showAlert(
                    context,
                    title,
                    message
                )
            }
        }
    }

    /**
     * Reads the chip set saved by saveSelectedFilters. When nothing has been saved, it uses a
     * built-in default of five deck labels under the shared key.
     */
    @Suppress("UNCHECKED_CAST")
    private fun loadSelectedFilters(chapterId: String): MutableSet<String>? {
        val context = context ?: return null
        val preferences = context.getSharedPreferences("PREFERENCES_STUDY", Context.MODE_PRIVATE)
        // The default JSON key must match allChaptersKey for the default to apply.
        val json = preferences.getString("selectedFilters", "{\"filters persist across chapters\":[\"Pearson+ cards\",\"AI Study Tool cards\",\"Expert cards\",\"Key term cards\",\"My cards\"]}")

        // Gson turns the JSON object into a map of string lists; a stored empty string gives null.
        val selectedFiltersMap: Map<String, ArrayList<String>>? = if (json.isNullOrEmpty()) null else Gson().fromJson(json, Map::class.java) as Map<String, ArrayList<String>>

        // An empty map, which is what an empty chip selection is saved as, returns null; callers
        // then treat it like "nothing saved".
        return if (selectedFiltersMap != null && selectedFiltersMap.isNotEmpty()) {
            selectedFiltersMap[allChaptersKey]?.toMutableSet()
        } else null
    }

    /**
     * Puts the chips in the analytics order given by sortDecTypeForGAEventing, then maps each to
     * its analytics deck type; callers join the result with commas.
     */
    private fun toGaEventDeckTypes(selectedChips: Collection<String>): List<String> {
        val result = mutableListOf<String>()
        selectedChips.toList().sortDecTypeForGAEventing().forEach { result.add(getGAEventDeckTypeByCardType(it)) }
        return result
    }

    /**
     * Saves the chips as JSON in the same preferences file and key that loadSelectedFilters reads.
     * Without a context, nothing is saved.
     */
    private fun saveSelectedFilters(selectedChips: Set<String>) {
       val sharedPreferences = context
                ?.getSharedPreferences("PREFERENCES_STUDY", Context.MODE_PRIVATE)
                ?: return

        // The loop stores the whole set under allChaptersKey, so a non-empty set gives a one-entry
        // map and an empty set gives an empty map, saved as "{}".
        val selectedFiltersMap = HashMap<String, Set<String>>()
        selectedChips.forEach { _ ->
            // The filters are stored under one key shared by all chapters
            selectedFiltersMap[allChaptersKey] = selectedChips
        }

        // Save filters back to SharedPreferences
        val editor = sharedPreferences.edit()
        editor.putString("selectedFilters", Gson().toJson(selectedFiltersMap))
        // apply writes the change in the background, so a read right after still gets the new
        // value from memory.
        editor.apply()
    }

    /**
     * The collector is tied to the fragment's view lifecycle. Each report of a connection reruns
     * setupChapterList and so reloads every chapter's count.
     */
    private fun observeNetworkConnectivity() {
        // The launched collector is cancelled when the view lifecycle ends.
        viewLifecycleOwner.lifecycleScope.launch {
            networkConnectivityObserver
                .observe()
                .collect { isConnected ->
                    if (isConnected) {
                        offlineContainer.visibility = View.GONE
                        // Each connected report also reruns the full chapter reload.
                        setupChapterList()
                    } else {
                        offlineContainer.visibility = View.VISIBLE
                    }
                }
        }
    }

    /**
     * Gives the chip filter a spoken description for accessibility.
     */
    private fun setChipFilterDescription() {
        chipFilterView.contentDescription = resources.getString(R.string.a11y_study_filter_view_announcement)
    }

    companion object {
        /**
         * Bundle keys written by newInstance and read in onCreate; both places must use the same
         * constants.
         */
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"
        private const val ARG_PARAM3 = "param3"
        /**
         * Keys for the state saved in onSaveInstanceState.
         */
        private const val SELECTED_FILTERS = "SELECTED_FILTERS"
        private const val SELECTED_CHAPTER_POSITION = "SELECTED_CHAPTER_POSITION"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param isComingBack Whether the view model's selected filters are used when no filters are stored.
         * @param param2 Parameter 2.
         * @param openInFlashcardsInfo card info to launch the chapter
         * @return A new instance of fragment StudyLaunchViewFragment.
         */
        fun newInstance(
            isComingBack: Boolean = false,
            param2: String = "",
            openInFlashcardsInfo: OpenInFlashcardsInfo? = null
        ) =
            StudyLaunchViewFragment().apply {
                // Values that are not passed use the defaults false, "" and null.
                arguments = Bundle().apply {
                    putBoolean(ARG_PARAM1, isComingBack)
                    putString(ARG_PARAM2, param2)
                    putParcelable(ARG_PARAM3, openInFlashcardsInfo)
                }
            }
    }

    /**
     * Exactly one of the two launchers is visible at a time.
     */
    private fun updateLaunchItemVisibility(selectMatching: Boolean) {
        if (selectMatching) {
            flashcardLaunchItemView.visibility = View.GONE
            matchingLaunchItemView.visibility = View.VISIBLE
        } else {
            flashcardLaunchItemView.visibility = View.VISIBLE
            matchingLaunchItemView.visibility = View.GONE
        }
    }

    /**
     * Also stores the count in the totalQuestions field used for analytics. The text is the label,
     * a space and the count; only the label is bold, for example a 10-character label with 12
     * gives bold characters 0 to 9 followed by " 12".
     */
    private fun setTotalQuestionLabel(totalQuestions: Int, textView: AppCompatTextView) {
        this.totalQuestions = totalQuestions
        val label = getString(R.string.study_total_questions_label)
        val text = "$label $totalQuestions"
        val spannableText = SpannableString(text)
        val boldStyleSpan = StyleSpan(Typeface.BOLD)
        spannableText.setSpan(boldStyleSpan, 0, label.length, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = spannableText
    }

    /**
     * Updates the visibility and text of the viewAllLink based on the provided filters state
     * and the total questions for the selected filters.
     *
     * @param hasAnyFilterApplied True if any filter is applied, false otherwise.
     * @param hasAnyMyCardFilterApplied True if the MyCard filter is applied, false otherwise.
     * @param totalQuestions The total questions for the selected filters.
     */
    private fun updateViewAllLinkState(hasAnyFilterApplied: Boolean, hasAnyMyCardFilterApplied: Boolean, totalQuestions: Int) {
        // Branches are checked in order. With filters and more than zero questions, the link reads
        // view-all; with filters and no questions it reads add-card; with no filters and the
        // second flag true, it is hidden.
        when {
            hasAnyFilterApplied && totalQuestions > 0 -> {
                viewAllLink.text = getString(R.string.study_launch_view_view_all)
                viewAllLink.visibility = View.VISIBLE
            }
            // Reached only when the first branch fails, so if hasAnyFilterApplied is true here,
            // totalQuestions is zero or less.
            hasAnyMyCardFilterApplied -> {
                if (hasAnyFilterApplied) {
                    viewAllLink.text = resources.getString(R.string.study_launch_view_add_card)
                    viewAllLink.visibility = View.VISIBLE
                } else {
                    viewAllLink.visibility = View.GONE
                }
            }
            else -> {
                // Reached only when the second flag is false.
                viewAllLink.text = resources.getString(R.string.study_launch_view_add_card)
                viewAllLink.visibility = View.VISIBLE
            }
        }
    }
}
