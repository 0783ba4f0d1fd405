/*
 * Hosts a set of study screens in one child container, building shared state in onCreate and
 * swapping screens in response to callbacks from those screens and from the back button. Settings
 * are read once from the Listener in onCreate and copied into two activity-scoped view models that
 * the screens and this host both use. Every screen change goes through commitHostFragment, which
 * replaces the container content without a back stack, so back navigation is handled by a
 * dispatcher callback that sends any inner screen back to the launch view. The Listener must be
 * assigned before onCreate runs, since that is when it is read.
 */
package study

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.dratetia.study.R
import com.dratetia.study.model.OpenInFlashcardsInfo
import com.dratetia.study.model.StudyChapterItem
import com.dratetia.study.model.StudyChapters
import com.dratetia.study.model.StudyDeckList
import com.dratetia.study.model.StudyLastLocation
import com.dratetia.study.model.StudyUserInfo
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.model.enums.StudyExpandMode
import com.dratetia.study.model.viewmodels.StudyPrepViewModel
import com.dratetia.study.model.viewmodels.StudyViewModelInternal
import matchsummary.MatchSummaryFragment
import matchsummary.PracticeFragment
import matchsummary.StudyLaunchViewFragment
import matchsummary.StudyMatchingGameFragment
import matchsummary.StudyViewAllFragment

/**
 * A [Fragment] that hosts the study screens in a child container and
 * switches between them.
 */
abstract class StudyHostFragment : Fragment() , StudyLaunchViewFragment.Callback, StudyMatchingGameFragment.MatchingGameCallback,StudyBaseFragment.Callback{

    /**
     * Both view models are looked up with the activity as owner and factory, so their state
     * belongs to the activity rather than this fragment and survives recreation of the host.
     */
    private val prepViewModel: StudyPrepViewModel by viewModels({ requireActivity() }, factoryProducer = { requireActivity().defaultViewModelProviderFactory })
    private val internalViewModel: StudyViewModelInternal by viewModels({ requireActivity() }, factoryProducer = { requireActivity().defaultViewModelProviderFactory })

    /**
     * Needs to be set before onCreate; when it is null there, every value read from it falls back
     * to the default after its elvis operator.
     */
    var listener: Listener? = null
    /**
     * Fallback used as the launch event location when the flashcard info carries no location of
     * its own.
     */
    private var locationInApp: String = "LeftNav"

    /**
     * Masks the screen layout down to its size bits and compares them with
     * SCREENLAYOUT_SIZE_LARGE; the elvis applies before the comparison, so a null context yields 0
     * and the result is false.
     */
    private fun isTabletLayout(context: Context?): Boolean {
        val isLargeScreenLayout =
            context?.resources?.configuration?.screenLayout?.and(Configuration.SCREENLAYOUT_SIZE_MASK) ?: 0 >= Configuration.SCREENLAYOUT_SIZE_LARGE
        return isLargeScreenLayout
    }

    /**
     * Only acts when the style differs from the stored one. The component theme maps 1 to LIGHT, 2
     * to SEPIA and 3 to DARK; for example 0 or 7 gives LIGHT.
     */
    fun applyTheme(theme: Int, componentTheme: Int) {
        if (internalViewModel.studyThemeStyle != theme) {
            internalViewModel.studyThemeStyle = theme
            internalViewModel.themeMode = when (componentTheme) {
                1 -> "LIGHT"
                2 -> "SEPIA"
                3 -> "DARK"
                else -> "LIGHT"
            }
            // Any known screen is replaced by a fresh launch view; screens other than the launch
            // view first collapse the expand mode if it is not already collapsed. When the
            // container is empty or holds another type, only the stored theme values change.
            when (childFragmentManager.findFragmentById(R.id.study_host_fragment)) {
                is StudyLaunchViewFragment -> commitHostFragment(StudyLaunchViewFragment.newInstance())
                is StudyViewAllFragment -> {
                    if (getExpandMode() != StudyExpandMode.COLLAPSE) onExpandModeChanged(StudyExpandMode.COLLAPSE)
                    commitHostFragment(StudyLaunchViewFragment.newInstance())
                }
                is PracticeFragment -> {
                    if (getExpandMode() != StudyExpandMode.COLLAPSE) onExpandModeChanged(StudyExpandMode.COLLAPSE)
                    commitHostFragment(StudyLaunchViewFragment.newInstance())
                }
                is StudyMatchingGameFragment -> {
                    if (getExpandMode() != StudyExpandMode.COLLAPSE) onExpandModeChanged(StudyExpandMode.COLLAPSE)
                    commitHostFragment(StudyLaunchViewFragment.newInstance())
                }
                is MatchSummaryFragment -> {
                    if (getExpandMode() != StudyExpandMode.COLLAPSE) onExpandModeChanged(StudyExpandMode.COLLAPSE)
                    commitHostFragment(StudyLaunchViewFragment.newInstance())
                }
            }
        }
    }

    /**
     * Copies the arguments and the Listener's settings into the view models before any view
     * exists, so onCreateView and the child screens can read them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val themeMode = arguments?.getString("theme_mode", "") ?: "LIGHT"
        val illustrationEnabled = arguments?.getBoolean("illustration_enabled", true) ?: true
        val openInFlashcardsInfo = arguments?.getParcelable<OpenInFlashcardsInfo>("open_in_flashcard_info")
        locationInApp = arguments?.getString("location_in_app") ?: "LeftNav"
        internalViewModel.openInFlashcardsInfo = openInFlashcardsInfo
        internalViewModel.themeMode = themeMode
        internalViewModel.isIllustrationEnabled = illustrationEnabled
        // Hands the listener to the prep view model only when one is set, leaving any earlier
        // value there untouched otherwise.
        listener?.let { prepViewModel.listener = it }
        prepViewModel.userInfo = listener?.getUserInfo()
        internalViewModel.publishedLanguage = prepViewModel.userInfo?.publishedLanguage
        internalViewModel.bookId = prepViewModel.userInfo?.bookId ?: ""
        internalViewModel.token = listener?.getToken() ?: HashMap()
        internalViewModel.isTablet = listener?.isTablet() ?: false
        internalViewModel.showViewInContent = listener?.isViewInContentShown() ?: true
        internalViewModel.showNewUI = listener?.isNewUiEnabled() ?: true
        internalViewModel.showAiCreatedDecks = listener?.isAiCreatedDecksShown() ?: false
        prepViewModel.showAiCreatedDecks = listener?.isAiCreatedDecksShown() ?: false
        internalViewModel.showAiExpertDecks = listener?.isAiExpertDecksShown() ?: false
        prepViewModel.showAiExpertDecks = listener?.isAiExpertDecksShown() ?: false
        internalViewModel.enableDropDown = listener?.isDropDownEnabled() ?: false
        internalViewModel.enableClose = listener?.isCloseEnabled() ?: false
        internalViewModel.expandMode = listener?.getExpandMode() ?: StudyExpandMode.COLLAPSE
        internalViewModel.lastLocationInfo = listener?.getLastLocationInfo()
        internalViewModel.studyThemeStyle = listener?.getThemeStyle() ?: R.style.studyTheme
        internalViewModel.chapterList = listener?.getChapterList()
        internalViewModel.currentChapter = listener?.getCurrentChapter()
        // Marks a fresh launch so onDeckTypesAvailable may send the launch event.
        internalViewModel.isFirstLaunch = true
        internalViewModel.isFlashOnTab = isTabletLayout(context)
        // Registered with this fragment as lifecycle owner, so the callback is active only while
        // the host is at least started and is removed when it is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Any inner screen returns to a new launch view built with newInstance(true),
                // while back on the launch view is passed to the Listener instead of the activity.
                when (childFragmentManager.findFragmentById(R.id.study_host_fragment)) {
                    is StudyLaunchViewFragment -> listener?.onBackRequested()
                    is PracticeFragment -> {
                        val fr = StudyLaunchViewFragment.newInstance(true)
                        fr.callback = this@StudyHostFragment
                        commitHostFragment(fr)
                    }
                    is StudyViewAllFragment -> {
                        val fr = StudyLaunchViewFragment.newInstance(true)
                        fr.callback = this@StudyHostFragment
                        commitHostFragment(fr)
                    }
                    is StudyMatchingGameFragment -> {
                        val fr = StudyLaunchViewFragment.newInstance(true)
                        fr.callback = this@StudyHostFragment
                        commitHostFragment(fr)
                    }
                    is MatchSummaryFragment -> {
                        val fr = StudyLaunchViewFragment.newInstance(true)
                        fr.callback = this@StudyHostFragment
                        commitHostFragment(fr)
                    }
                    else -> {
                        // Disabling first stops the dispatcher from calling this callback again
                        // for the activity's back press, so that press reaches the next handler
                        // instead of looping.
                        isEnabled = false // Remove this callback
                        activity?.onBackPressed() // trigger activity's onBackPressed
                    }
                }
            }
        })
    }

    fun onObtuseChanged() {
    }

    override fun onChapterProgressChanged(
        chapter: StudyChapterItem?,
        filterList: java.util.ArrayList<String>,
        correctCardCount: Int,
        totalCardCount: Int
    ) {
        // Called when a chapter's progress is reported; shows the summary screen with the chapter,
        // filters and card counts passed on unchanged.
        commitHostFragment(MatchSummaryFragment.newInstance(chapter, filterList, correctCardCount, totalCardCount))
    }

    /**
     * Follows the same routing as the back callback; in the last branch the activity back press
     * still goes through the enabled callback, which then reaches its own fallback branch.
     */
    override fun onCancel() {
        when (childFragmentManager.findFragmentById(R.id.study_host_fragment)) {
            is StudyLaunchViewFragment -> listener?.onBackRequested()
            is PracticeFragment -> {
                val fr = StudyLaunchViewFragment.newInstance(true)
                fr.callback = this
                commitHostFragment(fr)
            }
            is StudyViewAllFragment -> {
                val fr = StudyLaunchViewFragment.newInstance(true)
                fr.callback = this
                commitHostFragment(fr)
            }
            is StudyMatchingGameFragment -> {
                val fr = StudyLaunchViewFragment.newInstance(true)
                fr.callback = this
                commitHostFragment(fr)
            }
            is MatchSummaryFragment -> {
                val fr = StudyLaunchViewFragment.newInstance(true)
                fr.callback = this
                commitHostFragment(fr)
            }
            else -> activity?.onBackPressed()
        }
    }

    override fun onStartPracticeRequested(
        chapter: StudyChapterItem?,
        filterList: java.util.ArrayList<String>,
        callingActivityContext: Context?
    ) {
        // A practice request opens StudyViewAllFragment with the chapter and filters; the context
        // argument is not passed on.
        commitHostFragment(StudyViewAllFragment.newInstance(chapter, filterList))
    }

    override fun onStartFlashcardsRequested(
        chapter: StudyChapterItem?,
        filterList: java.util.ArrayList<String>,
        info: OpenInFlashcardsInfo?
    ) {
        // A flashcards request opens PracticeFragment, passing the flashcard info along.
        commitHostFragment(PracticeFragment.newInstance(chapter, filterList, info))
    }

    override fun onChapterSelected(chapter: StudyChapterItem?, filterList: java.util.ArrayList<String>) {
        // Selecting a chapter opens the matching game for it.
        commitHostFragment(StudyMatchingGameFragment.newInstance(chapter, filterList))
    }

    override fun onExtrasReceived(extras: Bundle) {
        // Forwards the screen's extras to the Listener without changes.
        listener?.sendEventBundle(extras)
    }

    /**
     * Sends the flashcard launch analytics event through the listener.
     */
    private fun sendMojoStudyLaunchEvent(availableFilters: ArrayList<DeckType>? = null) {
        // Without a filter list nothing is sent. Otherwise each deck type contributes its
        // GAEventDeckType, joined by commas; two types with values a and b give "a,b".
        val deckType = availableFilters?.joinToString(",") { it.GAEventDeckType } ?: return
        val extras = Bundle()
        extras.putString("event_category", "Flashcard")
        extras.putString("event_action", "Launch Flashcard")
        extras.putString("event_name", "flashcardevent")
        extras.putString("deck_type", deckType)
        // Prefers the location from the flashcard info passed in the arguments, then the
        // location_in_app argument, then "LeftNav".
        extras.putString("location_in_app", internalViewModel.openInFlashcardsInfo?.locationInApp
            ?: locationInApp)// Location in app
        extras.putString("published_language", internalViewModel.publishedLanguage ?: "en-US")// Published_Language
        extras.putString("book_id",internalViewModel.bookId)// Book_ID
        listener?.sendEventBundle(extras)
    }

    fun postKeyTermsDeckInfo(deckInfo: StudyDeckList) {
        // Uses postValue rather than a direct set, so the deck info may be handed over from a
        // thread other than the main one.
        prepViewModel.keyTermsDeckInfo.postValue(deckInfo)
    }

    override fun onDeckTypesAvailable(availableFilters: ArrayList<DeckType>) {
        // The launch event is sent only while the first-launch flag is set.
        if (internalViewModel.isFirstLaunch) sendMojoStudyLaunchEvent(availableFilters)
    }

    fun refreshStudyContent() {
        // Only a launch view rebuilds its chapter list; other screens and an empty container are
        // left as they are.
        childFragmentManager.findFragmentById(R.id.study_host_fragment)?.let {
            if (it is StudyLaunchViewFragment) {
                it.setupChapterList()
            }
        }
    }

    /**
     * All screen changes go through here. The transaction is not added to the back stack, so back
     * navigation relies on the dispatcher callback, and commit only schedules the replacement, so
     * the new child is not yet in the container when this returns.
     */
    private fun commitHostFragment(fragment: Fragment) {
        childFragmentManager.beginTransaction().let {
            it.replace(R.id.study_host_fragment, fragment)
            it.setReorderingAllowed(true)
            it.commit()
        }
    }

    /**
     * Stores the chapter while any known screen is shown; only the launch view also sets the
     * first-launch flag again and rebuilds its list. An empty container or an unknown child stores
     * nothing.
     */
    fun setCurrentChapter2(currentChapter: StudyChapterItem) {
        val currentChildFragment = childFragmentManager.findFragmentById(R.id.study_host_fragment)
        when (currentChildFragment) {
            is StudyLaunchViewFragment -> {
                internalViewModel.isFirstLaunch = true
                internalViewModel.currentChapter = currentChapter
                currentChildFragment.setupChapterList()
            }
            is StudyViewAllFragment -> internalViewModel.currentChapter = currentChapter
            is StudyMatchingGameFragment -> internalViewModel.currentChapter = currentChapter
            is MatchSummaryFragment -> internalViewModel.currentChapter = currentChapter
            is PracticeFragment -> internalViewModel.currentChapter = currentChapter
        }
    }

    /**
     * The chapter is applied first, so the launch view opens flashcards with its list already
     * rebuilt; no flashcards are opened from any other screen.
     */
    fun setCurrentChapterAndOpenFlashcards(currentChapter: StudyChapterItem, flashcardsInfoPractice: OpenInFlashcardsInfo) {
        setCurrentChapter2(currentChapter)
        val currentChildFragment = childFragmentManager.findFragmentById(R.id.study_host_fragment)
        if (currentChildFragment is StudyLaunchViewFragment) {
            currentChildFragment.openFlashcardsPractice(flashcardsInfoPractice)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val inflater2 = inflater.cloneInContext(
            ContextThemeWrapper(activity, internalViewModel.studyThemeStyle))
        return inflater2.inflate(R.layout.fragment_study_host, container, false)
    }

    /**
     * On first creation a new launch view receives the flashcard info from the arguments; on
     * recreation the child restored by the fragment manager is reused.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val childFragment = if (savedInstanceState == null) {
            // first time creation, preload study host view
            sendMojoStudyLaunchEvent()
            StudyLaunchViewFragment.newInstance(openInFlashcardsInfo = internalViewModel.openInFlashcardsInfo)
        } else {
            // recreation, the restored child fragment is reused
            childFragmentManager.findFragmentById(R.id.study_host_fragment)
        }
        // children with inner callbacks
        when (childFragment) {
            is StudyLaunchViewFragment -> childFragment.callback = this
            is PracticeFragment -> childFragment.callback = this
            is StudyViewAllFragment -> childFragment.callback = this
            is StudyMatchingGameFragment -> childFragment.callback = this
            is MatchSummaryFragment -> childFragment.callback = this
            is StudyBaseFragment -> childFragment.callback = this
        }
        commitHostFragment(childFragment!!)
    }

    /**
     * Supplies configuration to the study host and receives its events.
     */
    interface Listener {
        /**
         * Called when back or cancel arrives while the launch view is showing, leaving the exit to
         * the embedding code.
         */
        fun onBackRequested()
        /**
         * Read once in onCreate and stored in the internal view model; a null listener stores an
         * empty map.
         */
        fun getToken(): HashMap<String, String>
        fun getUserInfo(): StudyUserInfo
        fun getThemeStyle(): Int
        fun getChapterList(): StudyChapters
        fun getCurrentChapter(): StudyChapterItem
        fun getLastLocationInfo(): StudyLastLocation
        fun isDropDownEnabled(): Boolean
        fun isCloseEnabled(): Boolean
        fun getExpandMode(): StudyExpandMode
        fun isNewUiEnabled(): Boolean
        fun isTablet(): Boolean
        fun isViewInContentShown(): Boolean
        fun isAiCreatedDecksShown(): Boolean
        fun isAiExpertDecksShown(): Boolean
        /**
         * Receives both the extras forwarded from the screens and the launch events built by this
         * host.
         */
        fun sendEventBundle(extras: Bundle)
    }

    companion object
}
