package matchsummary

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.flashcard.analytics.FlashcardAnalytics
import app.network.NetworkUtils
import app.study.model.FeedbackState
import app.study.model.ViewAllCard
import cardviews.CardListener
import com.dratetia.study.R
import study.StudyBaseFragment
import com.dratetia.study.model.StudyChapterItem
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.model.enums.StudyCardFeedbackType
import com.dratetia.study.model.enums.StudyExpandMode
import com.dratetia.study.model.enums.getDeckType
import com.dratetia.study.model.enums.getFilterCardType
import com.dratetia.study.model.prep.StudyCardFeedBackRawContent
import com.dratetia.study.model.prep.StudyCardFeedBackResponseModel
import com.dratetia.study.model.prep.StudyChapterCardModel
import com.dratetia.study.model.viewmodels.StudyPrepViewModel
import app.auth.util.hideKeyboard
import com.dratetia.study.viewall.ui.view.ViewAllView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import vx.StudyFeedbackDialog

class StudyViewAllFragment : StudyBaseFragment(), CardListener {

    private var chapter: StudyChapterItem? = null
    private var expandMode = StudyExpandMode.COLLAPSE
    private var pageIndex: Int = 0
    private lateinit var filterList: ArrayList<String>
    private lateinit var progressViewContainer: LinearLayoutCompat
    private lateinit var disclaimerDialog: Dialog

    private lateinit var feedbackDialog: Dialog

    /**
     * Scoped to the activity, so this ViewModel and its pending requests are shared with other
     * fragments of the same activity and outlive this fragment.
     */
    private val viewModel2: StudyPrepViewModel by viewModels({ requireActivity() },
        factoryProducer = { requireActivity().defaultViewModelProviderFactory })

    // Feedback state per card id, kept across page loads.
    private val feedbackStates = HashMap<String, FeedbackState>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            chapter = it.getParcelable("param1")
            // A missing list becomes an empty list, which never contains the custom card type.
            filterList = it.getStringArrayList("param2") ?: ArrayList()
        }
        // Instruct the client activity to resize when the keyboard opens.
        if (context is Activity) {
            val activity = (context as Activity)
            // The soft input mode is set on the host activity's window, so it applies to the whole
            // activity and not only to this fragment.
            activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates with the theme from the ViewModel so the layout picks up that style.
        val inflaterToUse = inflater.cloneInContext(ContextThemeWrapper(activity, viewModel.studyThemeStyle))

        // Re-render whenever the ViewModel's card list changes.
        viewModel!!.cardList.observe(viewLifecycleOwner) { list: List<ViewAllCard>? -> onCardListChanged(list) }
        return inflaterToUse.inflate(R.layout.fragment_study_view_all, container, false)
    }

    override fun onPause() {
        // Both dialogs are lateinit and assigned only when first shown, so isInitialized must be
        // checked before touching them.
        if (::disclaimerDialog.isInitialized && disclaimerDialog.isShowing) disclaimerDialog.dismiss()
        if (::feedbackDialog.isInitialized && feedbackDialog.isShowing) feedbackDialog.dismiss()
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        progressViewContainer = view.findViewById(R.id.progress_container)

        if (chapter != null) {
            // A missing chapter still loads, with a null chapter id.
            loadPage(chapter!!.chapterId)
        } else {
            loadPage(null)
        }

        // Opening this view always forces EXPAND. The callback is told only when the mode actually
        // changes.
        expandMode = callback!!.getExpandMode()
        if (expandMode != StudyExpandMode.EXPAND) {
            expandMode = StudyExpandMode.EXPAND
            callback!!.onExpandModeChanged(expandMode)
        }
    }

    override fun onCardEditRequested(card: ViewAllCard) {
    }

    override fun onCardEdited(card: ViewAllCard, adapterPosition: Int) {
        hideKeyboard(activity)

        // Persist the edit on the backend, then refresh card list
        editCard(card)

        // Analytics: update
        val analytics: Bundle = FlashcardAnalytics.editAndSaveCard(
            getDeckType(card.cardType).GACardType,
            viewModel.bookId,
            card.cardId,
            toCardTypeLabel(card.cardFormat)
        )
        deliverExtras(analytics, context)
    }

    override fun onCardUpdated(card: ViewAllCard, adapterPosition: Int) {
        hideKeyboard(activity)

        // A chapter is required here. The new card is created in the current chapter.
        val chapterId = chapter!!.chapterId
        val chapterTitle = chapter!!.chapterTitle
        val chapterNumber = chapter!!.chapterNumber
        addChapterCard(chapterId, chapterTitle, chapterNumber, card)

        // Analytics: created
        val analytics: Bundle = FlashcardAnalytics.createCustomCard(
            viewModel.bookId
        )
        deliverExtras(analytics, context)
    }

    override fun onCardSelected(card: ViewAllCard) {
        hideKeyboard(activity)
    }

    override fun onCardRemoved(card: ViewAllCard) {
        viewModel.removeCard(card)
    }

    override fun onCardPlayed(card: ViewAllCard) {
        deleteCard(card)

        // Analytics: delete
        val analytics: Bundle = FlashcardAnalytics.deleteCard(
            getDeckType(card.cardType).GACardType,
            viewModel.bookId,
            card.cardId,
            toCardTypeLabel(card.cardFormat)
        )
        deliverExtras(analytics, context)
    }

    override fun onCardClicked(card: ViewAllCard) {
        // Analytics: View Card Details -- card list card  click
        val analytics: Bundle = FlashcardAnalytics.cardListClick(
            getDeckType(card.cardType).GACardType,
            viewModel.bookId,
            card.cardId,
            toCardTypeLabel(card.cardFormat)
        )
        deliverExtras(analytics, context)
    }

    override fun onCardPositionChanged(card: ViewAllCard, position: Int) {
        // Puts the card back at the given position before the undo-delete event is reported.
        viewModel!!.addCard(card, position)

        // Analytics: Undo delete card
        val analytics: Bundle = FlashcardAnalytics.undoDeleteCard(
            getDeckType(card.cardType).GACardType,
            viewModel.bookId,
            card.cardId,
            toCardTypeLabel(card.cardFormat)
        )
        deliverExtras(analytics, context)
    }

    override fun onDeletingChanged(isDeleting: Boolean) {
        deleting = isDeleting
        // A reload happens only when deleting ends and a chapter is set. With no chapter, nothing
        // is reloaded here.
        if (chapter != null && !isDeleting) loadPage(chapter!!.chapterId)
    }

    override fun onCardFlagged(card: ViewAllCard) {
        // Open feedback dialog if thumbs-up is selected
        if (card.feedbackState == FeedbackState.REPORT_AS_POSITIVE) {
            // The feedback dialog opens only for thumbs-up. Analytics are sent either way, with
            // enabled showing whether thumbs-up is now set.
            showFeedbackDialog(card, StudyCardFeedbackType.REPORT_AS_POSITIVE)
        }

        // Analytics: thumbs up/down
        val enabled = card.feedbackState == FeedbackState.REPORT_AS_POSITIVE
        val deck = getDeckType(card.cardType).GACardType
        val id = card.cardId
        val thumbAnalytics: Bundle = FlashcardAnalytics.thumbsUpDown(
            true,
            enabled,
            deck,
            viewModel.bookId,
            id,
            toCardTypeLabel(card.cardFormat)
        )
        deliverExtras(thumbAnalytics, context)
    }

    override fun onDataChanged() {
        // Only show disclaimer for phones/portrait devices
        if (!viewModel.isTablet)        showDisclaimerDialog()
    }

    override fun onCardShared(card: ViewAllCard) {
        // Open feedback dialog if thumbs-down is selected
        if (card.feedbackState == FeedbackState.REPORT_AS_NEGATIVE) {
            // Mirror of onCardFlagged for thumbs-down. The dialog opens only when the new state is
            // REPORT_AS_NEGATIVE.
            showFeedbackDialog(card, StudyCardFeedbackType.REPORT_AS_NEGATIVE)
        }

        // Analytics: thumbs up/down
        val enabled = card.feedbackState == FeedbackState.REPORT_AS_NEGATIVE
        val deck = getDeckType(card.cardType).GACardType
        val id = card.cardId
        val thumbAnalytics: Bundle = FlashcardAnalytics.thumbsUpDown(
            false,
            enabled,
            deck,
            viewModel.bookId,
            id,
            toCardTypeLabel(card.cardFormat)
        )
        deliverExtras(thumbAnalytics, context)
    }

    override fun close() {
        hideKeyboard(activity)

        // The collapse is reported only when the mode was changed. After onViewCreated the mode is
        // EXPAND, so on that path the collapse is always reported.
        if (expandMode != StudyExpandMode.COLLAPSE) {
            callback?.onExpandModeChanged(StudyExpandMode.COLLAPSE)
        }

        deliverExtras(FlashcardAnalytics.closeViewAll(viewModel.bookId), context)
        // The list is cleared before onCancel, so whatever the callback shows next starts from an
        // empty card list.
        viewModel!!.clearCardList()
        callback?.onCancel()
    }

    private var deleting = false

    private fun loadPage(chapterId: String?) {
        val context = this.context ?: return
        if (NetworkUtils.isConnected(context)) {
            // The progress container doubles as an in-flight guard: while it is visible, whether
            // from another page load, an edit or a create, this call requests nothing. It is
            // hidden again only inside the response observer.
            if (progressViewContainer.visibility != View.VISIBLE) {
                progressViewContainer.visibility = View.VISIBLE

                viewModel2.viewAll(chapterId, filterList, pageIndex.toString())
                    .observe(viewLifecycleOwner) { studyContainer: StudyChapterCardModel? ->
                        val chapterCardResponses = studyContainer?.questions

                        // Each question needs at least one answer, because the definition is read
                        // from answers[0] and an empty list throws. A null id or correlationId
                        // becomes an empty string.
                        if (!chapterCardResponses.isNullOrEmpty()) {
                            val viewAllCards = chapterCardResponses.map { questionModel ->
                                ViewAllCard(
                                    cardId = questionModel.id ?: "",
                                    term = questionModel.question,
                                    definition = questionModel.answers[0].value,
                                    cardType = getFilterCardType(questionModel.category),
                                    deckId = questionModel.deckId,
                                    correlationId = questionModel.correlationId ?: "",
                                    cardFormat = questionModel.kind
                                )
                            }

                            // Keep the current feedback states before rebuilding the list.
                            if (viewModel!!.cardList.value.orEmpty().size != 0) {
                                // Snapshot the states before updateOrAddCards replaces the list,
                                // so renderCards can reapply them to cards that come back in the
                                // new page.
                                for (card in viewModel!!.cardList.value.orEmpty()) {
                                    feedbackStates[card.cardId] = card.feedbackState
                                }
                            }

                            viewModel!!.updateOrAddCards(viewAllCards)
                            // pageIndex advances only when a page returned cards, so an empty page
                            // is requested again with the same index next time.
                            pageIndex += 1
                        } else {
                            // Nothing came back on the first page: close unless custom cards are filtered.
                            if (!filterList.contains(DeckType.CUSTOM.cardTypeName) && pageIndex == 0)
                                // Reached on an empty first page. With the custom filter the view
                                // stays open, and onCardListChanged can render an empty list
                                // instead.
                                close()
                        }
                        progressViewContainer.visibility = View.GONE
                    }
            }
        } else {
            val failed = resources.getString(R.string.failed)
            val noInternet = resources.getString(R.string.no_internet_connection)
            NetworkUtils.showAlert(context, failed, noInternet)
        }
    }

    // Maps the backend cardFormat string to the human-readable label expected by analytics.
    private fun toCardTypeLabel(cardFormat: String?): String {
        // Any format containing MULTIPLE_CHOICE maps to MCQ. Null or any other value maps to
        // Traditional.
        return if (cardFormat?.contains("MULTIPLE_CHOICE") == true) "MCQ" else "Traditional"
    }

    // Clamp pageIndex after a delete so the next loadPage call doesn't request a non-existent page.
    private fun clampPageIndex() {
        // Number of 5-card pages, rounded up. For 12 cards, (12 + 4) / 5 = 3 pages, so pageIndex
        // is capped at 2. For an empty list, maxPage is 0, pageIndex drops to -1 and the next
        // check resets it to 0.
        val maxPage = (viewModel!!.cardList.value.orEmpty().size + 5 - 1) / 5
        if (pageIndex >= maxPage) {
            pageIndex = maxPage - 1
        }
        // Needed because an empty card list leaves maxPage at 0, which makes the cap above -1.
        if (pageIndex < 0) {
            pageIndex = 0
        }
    }

    // Deletes the card on the backend. On success, removes the card from the local list and
    // reloads the page if a delete was pending; on failure, re-adds the card.
    private fun deleteCard(card: ViewAllCard) {
        val context = this.context ?: return
        if (NetworkUtils.isConnected(context)) {
            viewModel2.deleteChapterCard(card.cardId).observe(viewLifecycleOwner) { deleteSuccess: Boolean? ->
                if (deleteSuccess == false) {
                    Toast.makeText(this.context, "Flashcard not deleted." + card.term, Toast.LENGTH_LONG).show()
                    viewModel!!.addCard(card)
                } else {
                    viewModel!!.removeCard(card)
                    clampPageIndex()
                    // Reload the page when a delete was pending.
                    if (deleting) {
                        loadPage(chapter?.chapterId)
                        deleting = false
                    }
                 }
            }
        } else {
            val failed = resources.getString(R.string.failed)
            val noInternet = resources.getString(R.string.no_internet_connection)
            NetworkUtils.showAlert(context, failed, noInternet)
        }
    }

    // Saves a card edit on the backend, then updates the local list.
    private fun editCard(card: ViewAllCard) {
        val context = this.context ?: return
        if (NetworkUtils.isConnected(context)) {
            progressViewContainer.visibility = View.VISIBLE

            val cardId = card.cardId
            viewModel2.editChapterCard(card.term, card.definition, cardId, card.deckId ?: "")
                .observe(viewLifecycleOwner) { studyContainer: StudyChapterCardModel? ->
                    val edited = studyContainer?.questions

                    // Cards built from this response carry no correlationId, so it stays at the
                    // ViewAllCard default.
                    if (!edited.isNullOrEmpty()) {
                        // Convert the returned question DTOs into ViewAllCard objects to update the local list.
                        val cards = edited.map { questionModel ->
                            ViewAllCard(
                                cardId = questionModel.id ?: "",
                                term = questionModel.question,
                                definition = questionModel.answers[0].value,
                                cardType = getFilterCardType(questionModel.category),
                                deckId = questionModel.deckId,
                                cardFormat = questionModel.kind
                            )
                        }

                        // Update the local card list with the newly saved card data.
                        viewModel!!.updateOrAddCards(cards)

                    } else {
                        // Close only if no page has been loaded yet.
                        if (pageIndex == 0) {
                            close()
                        }
                    }
                    progressViewContainer.visibility = View.GONE
                }
        } else {
            val failed = resources.getString(R.string.failed)
            val noInternet = resources.getString(R.string.no_internet_connection)
            NetworkUtils.showAlert(context, failed, noInternet)
        }
    }

    /**
     * Creates a card in the given chapter on the backend, then adds it to the local list.
     *
     * @param chapterId     id of the chapter in which we are adding it
     * @param chapterTitle  title of the chapter in which we are adding it
     * @param chapterNumber number of the chapter in which we are adding it
     */
    private fun addChapterCard(chapterId: String, chapterTitle: String, chapterNumber: Int, card: ViewAllCard) {
        val context = this.context ?: return
        if (NetworkUtils.isConnected(context)) {
            progressViewContainer.visibility = View.VISIBLE

            viewModel2.createChapterCard(card.term, card.definition, chapterId, chapterTitle, chapterNumber )
                .observe(viewLifecycleOwner) { chapterContainerAdd: StudyChapterCardModel? ->
                    val chp = chapterContainerAdd?.questions

                    if (!chp.isNullOrEmpty()) {
                        // Convert the returned question DTOs into ViewAllCard objects to update the local list.
                        val cards = chp.map { questionModel ->
                            ViewAllCard(
                                cardId = questionModel.id ?: "",
                                term = questionModel.question,
                                definition = questionModel.answers[0].value,
                                cardType = getFilterCardType(questionModel.category),
                                deckId = questionModel.deckId,
                                cardFormat = questionModel.kind
                            )
                        }

                        // Update the local card list with the newly added card data.
                        viewModel!!.updateOrAddCards(cards)

                    } else {
                        // Close only if no page has been loaded yet.
                        if (pageIndex == 0) {
                            close()
                        }
                    }
                    progressViewContainer.visibility = View.GONE
                }
        } else {
            val failed = resources.getString(R.string.failed)
            val noInternet = resources.getString(R.string.no_internet_connection)
            NetworkUtils.showAlert(context, failed, noInternet)
        }
    }

    // Maps a ViewAllCard + platform string to the StudyCardFeedBackRawContent needed by the feedback API.
    private fun buildFeedbackContent(
        viewAllCard: ViewAllCard,
        platform: String
    ): StudyCardFeedBackRawContent {
        return StudyCardFeedBackRawContent(
            viewAllCard.term,
            viewAllCard.cardFormat ?: "",
            viewAllCard.definition,
            platform,
            viewAllCard.cardId
        )
    }

    // Called when the ViewModel's card list emits; renders it, or an empty list when custom cards are filtered.
    private fun onCardListChanged(list: List<ViewAllCard>?) {
        if (list != null) {
            // isRefresh is true once at least one page has been added, which lets the view treat
            // later emissions as refreshes.
            renderCards(list, pageIndex > 0)
        } else {
            // A null list changes nothing unless the custom filter is active. In that case an
            // empty list is rendered.
            if (filterList.contains(DeckType.CUSTOM.cardTypeName))
                    renderCards(ArrayList(), pageIndex > 0)
        }
    }

    // Builds the ViewAllView content and populates the card list with the provided list.
    private fun renderCards(cardList: List<ViewAllCard>, isRefresh: Boolean) {
        // If this fragment has no view, then return
        view ?: return

        // Leaves without rendering if the layout has no ViewAllView.
        val viewAllView = view!!.findViewById<ViewAllView?>(R.id.viewAllView) ?: return

        val isCustomFilter = filterList.contains(DeckType.CUSTOM.cardTypeName)

        viewAllView.showChapter(
            chapter?.chapterTitle, ArrayList(cardList), filterList,
            isRefresh, isCustomFilter, feedbackStates, this
        )
    }

    // Shows the AI disclaimer dialog.
    private fun showDisclaimerDialog() {
        val root = view?.findViewById<ViewGroup>(android.R.id.content)
        val dialogView = LayoutInflater.from(view?.context)
            .inflate(R.layout.view_study_ai_disclaimer, root, false)

        // Enable the heading element so that it's recognized as a heading by TalkBack.
        val title = dialogView.findViewById<AppCompatTextView>(R.id.disclaimerTitle)
        // Marks the title as a heading so TalkBack announces it as one.
        title.isAccessibilityHeading = true

        val body = dialogView.findViewById<TextView>(R.id.disclaimerText)
        val closeButton = dialogView.findViewById<View>(R.id.closeButton)

        title.text = resources.getString(R.string.study_disclaimer_title)
        body.text = resources.getString(R.string.study_disclaimer_desc)

        val dialogBuilder = Dialog(dialogView.context)
        disclaimerDialog = dialogBuilder
        disclaimerDialog.setContentView(dialogView)
        disclaimerDialog.show()
        // The window background is made transparent so only the inflated layout's own background
        // shows.
        disclaimerDialog.window?.setBackgroundDrawable(
            ColorDrawable(
                ContextCompat.getColor(
                    dialogView.context ?: requireContext(),
                    android.R.color.transparent
                )
            )
        )

        closeButton.setOnClickListener {
            disclaimerDialog.dismiss()
        }

        disclaimerDialog.setOnDismissListener {
            // Do nothing
        }
    }

    // Shows the thumbs-up/down feedback dialog (StudyFeedbackDialog dialog view) for a card.
    private fun showFeedbackDialog(card: ViewAllCard, cardFeedbackType: StudyCardFeedbackType) {
        val feedbackView = StudyFeedbackDialog(view?.context ?: requireContext())
        val alert = AlertDialog.Builder(view?.context)
        alert.setView(feedbackView)

        val dialog = alert.create()
        dialog.window?.setBackgroundDrawable(
            ColorDrawable(
                ContextCompat.getColor(
                    view?.context ?: requireContext(), android.R.color.transparent
                )
            )
        )

        feedbackView.feedbackType = cardFeedbackType
        // Handles the dismissal of the StudyFeedbackDialog dialog view on cancel button click
        feedbackView.setOnCancel {
            dialog.dismiss()
            hideKeyboard(activity)
        }

        // Handles the dismissal of the StudyFeedbackDialog dialog view on submit button click
        feedbackView.setOnSubmit { _cardFeedbackType, comments, reasonForDislike ->
            dialog.dismiss()
            hideKeyboard(activity)
            saveFeedback(card, _cardFeedbackType, comments, reasonForDislike)
            showThanksDialog()
        }
        dialog.show()
    }

    // Shows a brief "Thanks" confirmation dialog after feedback is submitted.
    private fun showThanksDialog() {
        val root = view?.findViewById<ViewGroup>(android.R.id.content)
        val dialogView =
            LayoutInflater.from(view?.context).inflate(
                R.layout.view_study_feedback_thanks_dialog, root, false
            )

        val dialogBuilder = Dialog(view?.context ?: requireContext())
        feedbackDialog = dialogBuilder
        feedbackDialog.setContentView(dialogView)
        feedbackDialog.show()
        feedbackDialog.window?.setBackgroundDrawable(
            ColorDrawable(
                ContextCompat.getColor(
                    view?.context ?: requireContext(), android.R.color.transparent
                )
            )
        )
        val dialogWidth =
            resources.getDimensionPixelOffset(R.dimen.study_feedback_thanks_dialog_width)
        val dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT
        // The width comes from a fixed dimension and the height wraps the content. Both are
        // applied after show().
        feedbackDialog.window?.setLayout(dialogWidth, dialogHeight)

        val submit = dialogView.findViewById<AppCompatTextView>(R.id.buttonDismiss)
        submit.setOnClickListener { feedbackDialog.dismiss() }
    }

    // Submits feedback for a card on a background thread.
    private fun saveFeedback(
        card: ViewAllCard,
        cardFeedbackType: StudyCardFeedbackType,
        comments: String,
        reasonForDislike: List<String>
    ) {
        val context = this.context ?: return
        if (NetworkUtils.isConnected(context)) {
            // Step 1: Convert to StudyCardFeedBackRawContent
            val studyCardFeedBackRawContent = buildFeedbackContent(card, "ANDROID")

            // Step 2: Take the card's correlation ID
            val correlationId = card.correlationId

            val result = MutableLiveData<StudyCardFeedBackResponseModel>()

            // Step 3: Launch coroutine and call API
            viewModel2.viewModelScope.launch(Dispatchers.IO) {
                viewModel2.saveFeedBackBlock(
                    studyCardFeedBackRawContent, viewModel2,
                    cardFeedbackType, comments, reasonForDislike,
                    correlationId ?: ""
                )
            }

            result.observe(viewLifecycleOwner) { responseModel: StudyCardFeedBackResponseModel? -> }
        } else {
            val failed = resources.getString(R.string.failed)
            val noInternet = resources.getString(R.string.no_internet_connection)
            NetworkUtils.showAlert(context, failed, noInternet)
        }
    }

    companion object {
        // Constructs a new instance of StudyViewAllFragment with the chapter and the selected filters.
        fun newInstance(
            chapter: StudyChapterItem?,
            filterList: ArrayList<String>
        ): StudyViewAllFragment {
            val fragment = StudyViewAllFragment()
            val args = Bundle()
            // These keys must match the ones read in onCreate. A null chapter is stored as is and
            // loads with a null chapter id.
            args.putParcelable("param1", chapter)
            args.putStringArrayList("param2", filterList)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCardMoreRequested(card: ViewAllCard){
      // No action is needed
    }
}
