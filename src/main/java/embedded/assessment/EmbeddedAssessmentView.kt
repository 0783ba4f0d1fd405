/*
 * Shows one embedded assessment as a list of cards in a RecyclerView driven by
 * AssessmentItemsAdapter, and writes what the learner does back into the cards' data models.
 * bindDisplayItems loads the data; taps on inline spans arrive as EventBus events and open a
 * choice list, a math editor or a text dialog. Each editor's result comes back through a callback
 * that finds the card again using the saved cardPosition and viewPosition. Graph and table editors
 * run as separate activities, and the host activity passes their results to onUserInputResult and
 * onDataMapperResult. Submission goes through the presenter, and detaching the view reports the
 * final data to the listener.
 */
package embedded.assessment

import assessment.adapter2.AssessmentItemsAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import assessment.ui.AssessmentBaseActivity
import app.callbacks.WrapperViewListener
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.media.gallery.ImageLightboxActivity
import com.dratetia.aquila.media.gallery.data.ImageItem
import com.dratetia.aquila.media.gallery.data.Transcript
import com.dratetia.aries.common.widget.MathEditorKeyboard
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.model.CiteAssessment
import com.dratetia.assessment.citeassessment.model.EmbeddedAssessmentData
import com.dratetia.assessment.citeassessment.model.accountingtable.AccountTable
import com.dratetia.assessment.citeassessment.model.questionresponse.VideoTranscript
import com.dratetia.assessment.citeassessment.view.PreviousAttemptsActivity
import com.dratetia.assessment.common.presenter.TextEntryListener
import com.dratetia.assessment.common.view.AssessmentEventListener
import com.dratetia.assessment.common.view.CiteAssessmentBrowserActivity
import com.dratetia.assessment.common.view.FullScreenModalActivity
import com.dratetia.assessment.common.view.ImageViewerActivity
import com.dratetia.assessment.common.view.MediaCardPopup
import com.dratetia.assessment.common.view.SpaceItemDecoration
import com.dratetia.assessment.common.view.TableEditorActivity
import com.dratetia.assessment.common.widget.AssessmentCardLayout
import com.dratetia.assessment.models.AnswerData
import com.dratetia.assessment.models.ChoiceItem
import com.dratetia.assessment.models.Data
import com.dratetia.assessment.models.DisplayItems
import com.dratetia.assessment.models.FeedBack
import com.dratetia.assessment.models.MatchingData
import com.dratetia.assessment.models.McqAnswerData
import com.dratetia.assessment.models.MediaItem
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.assessment.AssessmentData
import com.dratetia.assessment.models.assessment.FibFrData
import com.dratetia.assessment.models.assessment.GraphData
import com.dratetia.assessment.models.assessment.McqData
import com.dratetia.assessment.models.assessment.TableData
import com.dratetia.assessment.models.interactivegraph.InteractiveGraphEntity
import com.dratetia.assessment.revelassessment.model.AssignmentAsset
import com.dratetia.assessment.tdxassessment.response.InteractionData
import com.dratetia.assessment.tdxassessment.response.LearningAid
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData
import com.dratetia.assessment.tdxassessment.response.TdxChoice
import com.dratetia.assessment.tdxassessment.view.TdxAssessmentFragment as CardScroller
import com.dratetia.assessment.tdxassessment.view.FullScreenMediaActivity
import com.dratetia.assessment.tdxassessment.view.GraphInteractionActivity
import com.dratetia.assessment.tdxassessment.view.NovyVideoPlayerActivityImpl
import com.dratetia.assessment.tdxassessment.view.TimeLineActivity
import com.dratetia.assessment.vocab.models.VocabData
import ui.binding.EmbeddedFibViewBinding
import app.choice2.MathKeyboardDialog
import app.choice2.SimpleTextEntryDialog
import app.assessment.display.QuestionContentHelper
import app.assessment.display.SessionHolder
import de.greenrobot.event.EventBus
import app.equation.EquationSpanData
import app.equation.FibResponseEventDetails
import app.equation.InteractionGraphEvent
import data.listener.AssessmentDataListener
import assessment.model.Side
import assessment.question.AssessmentView
import assessment.question.QuestionPresenter
import app.di2.AssessmentSdk
import assessment.ui2.AddLogger
import assessment.ui2.AssessmentSettings
import assessment.ui2.ChoiceDialogManager
import assessment.ui2.DialogManager
import assessment.ui2.DisplayUtils
import assessment.ui2.EquationImages
import assessment.ui2.ProgramKind
import assessment.ui2.ThemeState
import assessment.ui2.ViewUtils2

/**
 * Implements the adapter, editor and presenter callback interfaces itself, so cards and dialogs
 * report straight back to this view. The constructor's position is put on graph and table editor
 * intents under "embedded_assessment_position", which lets the host match a returned result to
 * this instance.
 */
class EmbeddedAssessmentView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
    val position: Int
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), AssessmentView.AssessmentViewCallbacks, AssessmentEventListener, MathEditorKeyboard.CompletionListener, TextEntryListener, MathKeyboardDialog.DismissListener {

    /**
     * Items passed to bindDisplayItems. onItemsReady gives the adapter new items without changing
     * this field, so onRetry, isTdxComplete and the detach report all keep using the bound set.
     */
    private var displayItems: DisplayItems? = null
    private var adapter: AssessmentItemsAdapter? = null
    /**
     * Blocks a second submission while one is running. It is cleared by onItemsReady, onStart,
     * releasePresenter, and the maintenance and offline paths in submitAnswer.
     */
    private var isSubmitting = false
    private var assessmentId: String? = null
    private var attemptId: String? = null
    private var platformType: ProgramKind? = null
    private var questionContentType: String? = null
    /**
     * Card the learner last worked on, or -1 before any span, MCQ, card-answer or editor-result
     * callback has set it. Editors copy it into cardPosition when they open.
     */
    private var currentCardPosition = -1
    /**
     * Overwritten from several places: captureFibFrId, MCQ selection, graph selection and MCQ
     * submission. isFibUnanswered treats null as "unanswered" and does not read the entries.
     */
    private var questionId: String? = null
    private var colorCode: Int? = null
    private var isDestroyPending = false
    private val logTag = EmbeddedAssessmentView::class.java.simpleName
    private var presenter: AssessmentView? = null
    /**
     * A single dialog instance, reused for every math entry on this view.
     */
    private val mathEditorDialog: MathKeyboardDialog = MathKeyboardDialog()
    /**
     * cardPosition and viewPosition name the card and the entry inside it that the open editor
     * writes back into. They start at 0, so callbacks that arrive before any editor opens point at
     * the first card.
     */
    private var cardPosition = 0
    private var viewPosition = 0
    private var textEntryListener: TextEntryListener? = null
    /**
     * isQuizMode reads this value. init sets it to "practice" and passes it to the adapter.
     */
    private var assessmentMode: String = "practice"
    private var embeddedDataListener: AssessmentDataListener? = null
    private var wrapperViewListener: WrapperViewListener? = null
    private lateinit var binding: EmbeddedFibViewBinding
    /**
     * Kept in a field so onConfigurationChanged can dismiss the tablet table popup.
     */
    private var tableDialog: MediaCardPopup? = null

    /**
     * The view is given a fixed id so the host can find it. The layout and adapter are built on a
     * themed wrapper, so they take the assessment style for the secondary theme.
     */
    init {
        id = R.id.citeEmbeddedAssessmentView
        val contextWrapper =
            ContextThemeWrapper(context, QuestionContentHelper.getAssessmentsViewStyle(ThemeState.secondaryTheme))
        binding = EmbeddedFibViewBinding.inflate(LayoutInflater.from(contextWrapper), this, true)

        adapter = AssessmentItemsAdapter(contextWrapper, this)
        assessmentMode = "practice"
        adapter?.setQuizType(assessmentMode)
        adapter?.refreshMediaViews()

        // setHasFixedSize tells the list its size does not depend on adapter contents, so item
        // changes do not trigger a full relayout.
        binding.questionView.assessmentRecyclerView.layoutManager = LinearLayoutManager(context)
        binding.questionView.assessmentRecyclerView.setHasFixedSize(true)

        val itemDecoration = SpaceItemDecoration(context, R.dimen.card_spacing)
        binding.questionView.assessmentRecyclerView.addItemDecoration(itemDecoration)
        // registerEventBus checks isRegistered first, so this call and the later one in
        // onAttachedToWindow never register twice.
        initPresenter()
        registerEventBus()
        // Fires once, after the list's first layout pass, and then removes itself. The listener is
        // read when layout happens, not at construction, so a listener set through
        // setEmbeddedAssessmentDataListener before that pass still gets onFinished.
        binding.questionView.assessmentRecyclerView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                embeddedDataListener?.onFinished()
                binding.questionView.assessmentRecyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    /**
     * Returns true when any learning aid's type matches one of four names, ignoring case. For
     * example, types ["video", "Example"] give true. A null or empty list gives false.
     */
    private fun hasExampleHelp(questionHelpItems: List<LearningAid>?): Boolean {
        var isHelpAvailable = false
        if (!questionHelpItems.isNullOrEmpty()) {
            for (item in questionHelpItems) {
                if (item.type.equals(
                        "guidedsolution",
                        true
                    ) || item.type.equals("example", true) || item.type.equals(
                        "sampleproblem",
                        true
                    ) || item.type.equals("financialcalculator", true)
                ) {
                    isHelpAvailable = true
                }
            }
        }
        return isHelpAvailable
    }


    /**
     * Returns true for a null questionId or null items. Otherwise it scans items in order, and the
     * first FibFrData it finds settles the result. With interactiveIds ["a","b"], "a" mapped to
     * incorrect feedback, "b" mapped to correct and isAnswered false, it returns false at "b".
     * With no mapper or no ids, it returns true. A return inside run leaves this whole function,
     * not just the lambda.
     */
    private fun isFibUnanswered(displayItems: DisplayItems?): Boolean {
        if (questionId != null && displayItems != null) {
            for (items in displayItems.displayItems) {
                run {
                    items?.assessmentDataList?.let { list ->
                        // Only the first fill-in-the-blank entry of an item decides the result
                        for (assessmentData in list) {
                            if (assessmentData is FibFrData) {
                                if (assessmentData.quizFeedBackMapper != null &&
                                    null != assessmentData.interactiveIds && assessmentData.interactiveIds!!.isNotEmpty()
                                ) {
                                    for (id in assessmentData.interactiveIds) {
                                        if (!id.isNullOrEmpty()) {
                                            val feedBack = assessmentData.quizFeedBackMapper!![id]
                                            if (feedBack != null && (feedBack.isCorrect || assessmentData.isAnswered)) {
                                                return false
                                            }
                                        }
                                    }
                                } else {
                                    return true
                                }
                                return true
                            }
                        }
                    }
                }
            }
        }
        return true
    }

    /**
     * False for any mode other than "quiz" in any letter case.
     */
    private val isQuizMode: Boolean
        get() = !assessmentMode.isEmpty() && "quiz".equals(assessmentMode, true)

    /**
     * Reads the adapter's items rather than the bound field. It casts the entry at viewIndex to
     * FibFrData, so it relies on span events coming only from fill-in cards.
     */
    private fun showChoiceSelector(clickableSpanEventDetails: EquationSpanData) {
        val displayItems = adapter?.getDisplayItems()
        val questionId = clickableSpanEventDetails.questionId

        // A negative card index, missing items or an empty question id mean there is no blank to
        // choose for, so no dialog opens.
        if (clickableSpanEventDetails.cardIndex < 0 || displayItems == null || displayItems.displayItems == null || questionId.isNullOrEmpty()) {
            return
        }
        val assessmentData = displayItems.displayItems[clickableSpanEventDetails.cardIndex].assessmentDataList[clickableSpanEventDetails.viewIndex] as FibFrData
        val choicesDataHashMap = assessmentData.choicesDataHashMap
        if (choicesDataHashMap != null) {
            // Choices are keyed by the blank's question id. A missing key passes null choices to
            // the dialog manager.
            val choices = choicesDataHashMap[questionId] as Array<TdxChoice>?
            ChoiceDialogManager.getInstance().show(clickableSpanEventDetails, choices, context, false)
        }
    }

    /**
     * Saves the positions first, so onFinished and onSideRequested know which card and entry to
     * update. Nothing opens while currentCardPosition is still -1.
     */
    private fun showMathEditor(viewIndex: Int, selectedRawLatex: String?, hint: Boolean) {
        cardPosition = currentCardPosition
        this.viewPosition = viewIndex
        if (cardPosition >= 0) {
            scrollToCard(CardScroller.CardScroll.CARD_UPDATE, cardPosition)
            try {
                // Casting the context fails if the view is not hosted in a FragmentActivity. The
                // catch below logs that instead of crashing.
                mathEditorDialog.show((context as FragmentActivity).supportFragmentManager, "")
                mathEditorDialog.setCompletionListener(this)
                mathEditorDialog.setDismissListener(this)
                // A null latex is sent as an empty string. The hint flag tells the editor whether
                // the text is a placeholder rather than an earlier answer.
                mathEditorDialog.showLatex(
                    if (selectedRawLatex.isNullOrEmpty()) "" else selectedRawLatex,
                    hint
                )
            } catch (e: Exception) {
                AddLogger.logError(logTag, e.toString())
            }
        }
    }

    /**
     * Unlike the math editor, this dialog opens even when no card position is known. Only the
     * scroll is skipped in that case.
     */
    private fun showSimpleTextEntry(viewIndex: Int, selectedRawText: String?) {
        textEntryListener = this
        cardPosition = currentCardPosition
        viewPosition = viewIndex

        if (cardPosition >= 0) {
            scrollToCard(CardScroller.CardScroll.CARD_UPDATE, cardPosition)
        }
        try {
            val supportFragmentManager = (context as FragmentActivity).supportFragmentManager
            val ft: FragmentTransaction = supportFragmentManager.beginTransaction()
            // Removes any earlier dialog with the same tag in the same transaction, so only one
            // text entry dialog is ever on screen.
            val prev: Fragment? = supportFragmentManager.findFragmentByTag("simpletextentrydialog")
            if (prev != null) {
                ft.remove(prev)
            }
            // Putting the transaction on the back stack lets Back close the dialog.
            ft.addToBackStack(null)
            val simpleTextEntryDialog = SimpleTextEntryDialog.newInstance(selectedRawText)
            simpleTextEntryDialog.setOnCompletionListener(this)
            simpleTextEntryDialog.show(ft, "simpletextentrydialog")
        } catch (e: Exception) {
            AddLogger.logError(logTag, e.toString())
        }
    }

    /**
     * The checks run in a fixed order. An entry already answered shows feedback; inline choice
     * types open the choice list; "textentryinteraction" opens the math editor;
     * "simpletextentryinput" opens the text dialog. Each editor opens only if that blank's
     * feedback is not marked answered, and a span with no question type is ignored.
     */
    private fun onClickableSpanTapped(clickableSpanEventDetails: EquationSpanData) {
        val questionType = clickableSpanEventDetails.questionType ?: return

        if (isClickAnswered(clickableSpanEventDetails)) {
            QuestionContentHelper.sendFibFrFeedback(
                context,
                clickableSpanEventDetails.questionId,
                findFibFrData(clickableSpanEventDetails)
            )
        } else if (
            ("inlinechoiceinteraction".equals(questionType, true)
                    || "inlinechoiceinput".equals(questionType, true))
            && !isFeedbackAnswered(clickableSpanEventDetails)
        ) {
            showChoiceSelector(clickableSpanEventDetails)
        } else {
            val selectedRawLatex: String?
            val selectedRawText: String?
            if ("textentryinteraction".equals(questionType, true)
                && !isFeedbackAnswered(clickableSpanEventDetails)
            ) {
                selectedRawLatex = clickableSpanEventDetails.latexFormat
                val activity = context as FragmentActivity
                // A non-graded question tapped in landscape, on a device that isArcDevice reports
                // false for, only asks for portrait and returns. That tap does not open the
                // editor.
                if ("nongraded".equals(displayItems?.grading, ignoreCase = true)
                    && activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                    && !DisplayUtils.isArcDevice(context)
                ) {
                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    return
                }
                // Locks the screen to portrait while the editor is open. onDismissed sets the
                // orientation back to unspecified.
                if (!DisplayUtils.isArcDevice(context)) {
                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
                // With no earlier latex, the span's annotation is shown as a hint. For example, an
                // empty latexFormat and the annotation "Answer" open the editor with "Answer" and
                // hint set to true.
                showMathEditor(
                    clickableSpanEventDetails.viewIndex,
                    if (!selectedRawLatex.isNullOrEmpty()) selectedRawLatex else clickableSpanEventDetails.annotation,
                    selectedRawLatex.isNullOrEmpty()
                )
            } else if ("simpletextentryinput".equals(questionType, true)
                && !isFeedbackAnswered(clickableSpanEventDetails)
            ) {
                selectedRawText = clickableSpanEventDetails.latexFormat
                showSimpleTextEntry(clickableSpanEventDetails.viewIndex, selectedRawText)
            }
        }
    }

    /**
     * Takes the view as a parameter because it runs from a posted lambda. It looks up the card at
     * the saved cardPosition. If that card is not bound to a holder when the lambda runs, nothing
     * is drawn.
     */
    private fun updateEquationView(
        embeddedAssessmentView: EmbeddedAssessmentView,
        bitmap: Bitmap?,
        eqLabel: String?,
        equation: String?
    ) {
        val viewHolder = embeddedAssessmentView.binding.questionView.assessmentRecyclerView.findViewHolderForAdapterPosition(embeddedAssessmentView.cardPosition)

        val clickableSpanEventDetails: EquationSpanData? =
            if (embeddedAssessmentView.cardPosition < embeddedAssessmentView.adapter?.itemCount!!) {
                val item = embeddedAssessmentView.adapter?.getItemAt(embeddedAssessmentView.cardPosition)
                val assessmentData: AssessmentData = item!!.assessmentDataList[embeddedAssessmentView.viewPosition]

                if (assessmentData is McqData) assessmentData.clickableSpanEvent else if (assessmentData is FibFrData) assessmentData.clickableSpanEvent else null
            } else null
        // Media holders accept null span details. Item card holders are updated only when a label
        // is present.
        if (viewHolder is AssessmentItemsAdapter.MediaViewHolder) {
            viewHolder.setImage(bitmap, eqLabel, equation, clickableSpanEventDetails)
        } else if (viewHolder is AssessmentItemsAdapter.ItemCardViewHolder && eqLabel != null) {
            viewHolder.setImage(bitmap, eqLabel, equation!!, clickableSpanEventDetails!!)
        }
    }

    /**
     * Same lookup as updateEquationView, but only fill-in entries supply span details, and only
     * item card holders take the text.
     */
    private fun updateTextEntryView(embeddedAssessmentView: EmbeddedAssessmentView, textEntry: String) {
        val viewHolder = embeddedAssessmentView.binding.questionView.assessmentRecyclerView.findViewHolderForAdapterPosition(embeddedAssessmentView.cardPosition)
        val clickableSpanEventDetails: EquationSpanData?

        if (embeddedAssessmentView.cardPosition < embeddedAssessmentView.adapter?.itemCount!!) {
            val item = embeddedAssessmentView.adapter?.getItemAt(embeddedAssessmentView.cardPosition)
            val assessmentData: AssessmentData = item!!.assessmentDataList[embeddedAssessmentView.viewPosition]
            clickableSpanEventDetails = if (assessmentData is FibFrData) {
                assessmentData.clickableSpanEvent
            } else {
                null
            }
        } else {
            clickableSpanEventDetails = null
        }
        if (viewHolder is AssessmentItemsAdapter.ItemCardViewHolder) {
            viewHolder.bindTextEntry(textEntry, clickableSpanEventDetails!!)
        }
    }

    private fun registerEventBus() {
        EventBus.getDefault().also {
            if (!it.isRegistered(this)) {
                it.register(this)
            }
        }
    }

    private fun unregisterEventBus() {
        EventBus.getDefault().also {
            if (it.isRegistered(this)) {
                it.unregister(this)
            }
        }
    }

    /**
     * Marks the final question non-interactive in both branches. A type-8 last card only gets its
     * button shown. Otherwise a new type-8 card is appended in place, which requires the list to
     * be an ArrayList at runtime.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun addTrySimilarItem(questions: List<SingleDisplayItem>?) {
        if (!questions.isNullOrEmpty()) {
            val lastItem = questions[questions.size - 1]

            // Assessment type 8 is the "try similar" button card
            if (8 == lastItem.assessmentDataList[0].assessmentType) {
                lastItem.makeTrySimilarButtonVisible()
                lastItem.isInteractiveClickable = false
            } else {
                val trySimilarDisplayItem = SingleDisplayItem()
                val assessmentData = AssessmentData()
                assessmentData.assessmentType = 8
                trySimilarDisplayItem.makeTrySimilarButtonVisible()
                trySimilarDisplayItem.assessmentDataList.add(assessmentData)

                lastItem.isInteractiveClickable = false
                (questions as ArrayList<SingleDisplayItem>).add(trySimilarDisplayItem)
            }
            // The appended card changes the item count, so the adapter is told to redraw every
            // card.
            adapter?.notifyDataSetChanged()
        }

    }

    /**
     * Media views are refreshed even for null data. The keyboard is hidden before the in-flight
     * check, so repeated taps still close it.
     */
    private fun submitAnswer(data: AnswerData?) {
        adapter?.refreshMediaViews()
        if (data == null) return
        ViewUtils2.hideKeyboard(QuestionContentHelper.unwrapActivity(context))

        if (isSubmitting) {
            return
        }
        isSubmitting = true
        // During maintenance the flag is cleared right away so the learner can try again later.
        // Nothing is sent.
        if (AssessmentSdk.getInstance().hasMaintenanceDowntime()) {
            Toast.makeText(context, resources.getString(R.string.under_maintenance_message), Toast.LENGTH_LONG).show()
            isSubmitting = false
            return
        }
        if (DisplayUtils.isNetworkConnected(context)) {
            try {
                // Shows the progress container with its text hidden, and refreshes the current
                // card's controller if it is an AssessmentCardLayout.
                ViewUtils2.hide(binding.progressView.commentInput)
                ViewUtils2.hide(binding.progressView.progressBar)
                val layoutManager = binding.questionView.assessmentRecyclerView.layoutManager
                val mView = layoutManager?.findViewByPosition(currentCardPosition)
                if (mView is AssessmentCardLayout) {
                    mView.refreshController()
                }
                binding.progressView.commentInput.background =
                    ContextCompat.getDrawable(context, R.drawable.writing_view_comment_input_bg)
                binding.progressView.progressText.text = resources.getText(R.string.mcq_submission_in_progress)
                ViewUtils2.hide(binding.progressView.progressText)
                ViewUtils2.show(binding.progressView.progressContainer)
                val selectedChoices = ArrayList<String?>()
                val rawData: Data? = data.rawData
                // For MCQ answers, the answer's id replaces questionId and the selected answer is
                // split on commas. For example, "A,C" becomes ["A","C"].
                if (rawData != null && rawData is McqAnswerData) {
                    val id = rawData.id
                    if (id != null) {
                        questionId = id
                    }
                    val str = rawData.selectedAnswer
                    if (str != null) {
                        selectedChoices.addAll(str.split(','))
                    }
                }
                // attemptId goes into assignmentId, and assessmentId fills both activityId and
                // assessmentId. A missing platform falls back to ProgramKind.GLP.
                val assignmentAsset = AssignmentAsset().apply {
                    assignmentId = this@EmbeddedAssessmentView.attemptId
                    activityId = this@EmbeddedAssessmentView.assessmentId
                    assessmentId = this@EmbeddedAssessmentView.assessmentId
                    isPreviousAttemptsActivity = false
                    platformType = this@EmbeddedAssessmentView.platformType ?: ProgramKind.GLP
                    questionContentType = this@EmbeddedAssessmentView.questionContentType
                }

                // The presenter answers through onItemsReady or onStart, and both clear
                // isSubmitting.
                presenter?.showAssignment(assignmentAsset, data, displayItems)
            } catch (e: Exception) {
                AddLogger.logError(logTag, e.toString())
            }
        } else {
            // Offline, the flag is cleared before the dialog so a later tap can submit again.
            isSubmitting = false
            DialogManager.getInstance().showMessageDialog(
                context,
                resources.getString(R.string.error_connectivity_mcq),
                DialogManager.DialogType.OTHERS,
                false
            )
        }
    }

    /**
     * Wraps one URL into the single-item list the lightbox expects. A caption is added only when
     * non-empty, and a caption that Content.from turns into null leaves an empty caption list.
     */
    private fun buildImageList(url: String?, type: String?, caption: String?): List<ImageItem> {
        val imageItem = ImageItem()
        imageItem.src = url
        imageItem.type = type
        if (!caption.isNullOrEmpty()) {
            val captions = ArrayList<Content>()
            val content = Content.from(caption)
            if (content != null) {
                captions.add(content)
            }
            imageItem.caption = captions
        }
        return listOf(imageItem)
    }

    /**
     * Copies each transcript field by field into the gallery's own type. A null input gives an
     * empty list.
     */
    private fun toTranscripts(videoTranscript: ArrayList<VideoTranscript>?): ArrayList<Transcript> {
        val transcripts = arrayListOf<com.dratetia.aquila.media.gallery.data.Transcript>()
        if (videoTranscript != null) {
            for (transcript in videoTranscript) {
                val eOTranscript = com.dratetia.aquila.media.gallery.data.Transcript()
                eOTranscript.id = transcript.id
                eOTranscript.lang = transcript.lang
                eOTranscript.type = transcript.type
                eOTranscript.src = transcript.src
                eOTranscript.title = transcript.title
                transcripts.add(eOTranscript)
            }
        }
        return transcripts
    }

    /**
     * Clears both flags before destroying the presenter. The presenter reference is kept, so
     * initPresenter would return this same instance.
     */
    private fun releasePresenter() {
        isDestroyPending = false
        isSubmitting = false
        if (presenter != null) {
            presenter!!.onDestroy()
        }
    }

    // Maps the assessment type codes to the interaction name reported to the listener
    private fun getInteractionType(displayItems: DisplayItems?): String? {
        // Each matching entry overwrites the result, so the last match across all items wins. For
        // example, items with types [1, 7] give "table". Types with no mapping leave the earlier
        // value, and no match at all gives null.
        var interaction: String? = null
        if (displayItems != null && displayItems.displayItems != null) {
            displayItems.displayItems?.let { it ->
                for (item in it) {
                    if (item.assessmentDataList != null) {
                        for (assessmentData: AssessmentData in item.assessmentDataList) {
                            val type = assessmentData.assessmentType
                            if (1 == type) {
                                interaction = "multipleChoiceInteraction"
                            } else if (3 == type || 2 == type || 14 == type || 21 == type) {
                                interaction = "inlineChoiceInteraction"
                            } else if (5 == type) {
                                interaction = "sdGrapherInteraction"
                            } else if (7 == type) {
                                interaction = "table"
                            } else if (26 == type || 25 == type) {
                                interaction = "codeInput"
                            } else if (20 == type) {
                                interaction = "xycursor"
                            }
                        }
                    }
                }
            }
        }
        return interaction
    }

    /**
     * Applies the same guards as showChoiceSelector, but returns null instead of casting when the
     * entry is not fill-in data.
     */
    private fun findFibFrData(clickableSpanEventDetails: EquationSpanData): FibFrData? {
        val displayItems = adapter?.getDisplayItems()
        val questionId = clickableSpanEventDetails.questionId
        val assessmentData =
            if ((clickableSpanEventDetails.cardIndex >= 0 && displayItems != null && displayItems.displayItems != null) && !questionId.isNullOrEmpty())
                displayItems.displayItems[clickableSpanEventDetails.cardIndex].assessmentDataList[clickableSpanEventDetails.viewIndex] else
                null
        return if (assessmentData is FibFrData) {
            assessmentData
        } else {
            null
        }
    }

    /**
     * Checks whether the whole fill-in entry is marked answered. When the entry is not found, the
     * answer is false.
     */
    private fun isClickAnswered(clickableSpanEventDetails: EquationSpanData): Boolean {
        val fibFrData = findFibFrData(clickableSpanEventDetails)
        return fibFrData?.isAnswered ?: false
    }

    /**
     * Checks the answered flag of a single blank, looked up by the span's question id. If the
     * entry, the map or the key is missing, the result is false.
     */
    private fun isFeedbackAnswered(clickableSpanEventDetails: EquationSpanData): Boolean {
        var feedBack: FeedBack? = null
        val fibFrData = findFibFrData(clickableSpanEventDetails)
        if (fibFrData != null && fibFrData.quizFeedBackHashMap != null) {
            feedBack = fibFrData.quizFeedBackHashMap!![clickableSpanEventDetails.questionId] as FeedBack?
        }
        return feedBack?.isAnswered ?: false
    }

    /**
     * Only a non-empty JSON array or object counts. For example, [] and {} give false, {"x":1}
     * gives true, and primitives or JsonNull give false.
     */
    private fun hasGraphData(graphData: JsonElement?): Boolean {
        if (graphData == null) {
            return false
        }
        if (graphData is JsonArray) {
            return graphData.size() > 0
        } else if (graphData is JsonObject) {
            return graphData.size() > 0
        }
        return false
    }

    /**
     * Reads the bound items and accepts "complete" or "completed" in any letter case.
     */
    fun isTdxComplete(): Boolean {
        if (displayItems != null) {
            return "complete".equals(
                displayItems!!.tdxState,
                true
            ) || "completed".equals(displayItems!!.tdxState, true)
        }
        return false
    }

    override fun onMatchingItemSelected(matchingData: MatchingData?, questionCardPosition: Int) {
    }

    /**
     * The free response is passed twice, as the response and as the raw latex, so a card state
     * change is stored the same way as an answered card.
     */
    override fun onCardStateChanged(
        fibSelectIndex: Int,
        freeResponse: String?,
        fibFrId: String?,
        answeredQuestionsMap: HashMap<String, Boolean>?,
        cardPositionData: CardPositionData?,
    ) {
        onCardAnswered(fibSelectIndex, freeResponse, fibFrId, answeredQuestionsMap, cardPositionData, freeResponse)
    }

    override fun onTabChanged(keyboardPosition: Int) {
    }

    override fun onPageChanged(cardPosition: Int) {
    }

    fun scrollToCard(cardScroll: CardScroller.CardScroll?, cardPosition: Int) {
    }

    override fun onReset() {
    }

    override fun onProgressUpdated(cardPosition: Int, viewPosition: Int) {
    }

    override fun onScoreUpdated(cardIndex: Int, type: Int) {
    }

    override fun onRangeChanged(cardIndex: Int, type: Int) {
    }

    override fun onMatchingAnswerChanged(matchingData: MatchingData?, questionCardPosition: Int) {
    }

    /**
     * Picks a screen from the source's runtime type. A String source opens by media type, a
     * MediaItem opens a timeline or graph, and a TableData source opens a table. Any other source,
     * or a string source with an unknown media type, opens nothing.
     */
    override fun onTranscriptRequested(
        mediaType: String?,
        source: Any?,
        format: String?,
        caption: String?,
        transcripts: ArrayList<VideoTranscript>?,
    ) {
        val context = context ?: return

        if (source is String) {
            if ("Video".equals(mediaType, true)) {
                // The URL is trimmed before use. Transcripts are converted to the gallery player's
                // type.
                context.startActivity(
                    NovyVideoPlayerActivityImpl.newIntentWithTranscripts(
                        context,
                        source.trim(),
                        toTranscripts(transcripts)
                    )
                )
            } else if ("Image".equals(mediaType, true)) {
                // Opens the lightbox on a single image at index 0, with the user's theme.
                context.startActivity(
                    ImageLightboxActivity.createBrisaBexIntent(
                        context,
                        buildImageList(source.toString(), mediaType, caption),
                        0,
                        ImageViewerActivity::class.java,
                        null,
                        null,
                        QuestionContentHelper.getUserPreferenceTheme(),
                        false,
                        R.drawable.ic_bot,
                        false,
                        null
                    )
                )
            } else if ("interactive".equals(mediaType, true)) {
                context.startActivity(
                    CiteAssessmentBrowserActivity.newIntent(
                        context,
                        source.toString(),
                        null,
                        format
                    )
                )
            }
        } else if (source is MediaItem) {
            val mediaProperties = source

            if ("timeline".equals(mediaType, true)) { // Coming from Timeline
                val timelineIntent = Intent(context, TimeLineActivity::class.java)
                timelineIntent.putExtra("timeline.values", mediaProperties.timelineData)
                context.startActivity(timelineIntent)
            } else {
                // A MediaItem with a null type opens nothing.
                mediaProperties.type?.let { mediaPropertiesType ->
                    val graphIntent = when {
                        "interactivexygraph".equals(mediaPropertiesType, true) -> {
                            // Makes sure this view is registered on the EventBus before the
                            // full-screen graph opens.
                            this.registerEventBus()
                            Intent(context, FullScreenMediaActivity::class.java).apply {
                                putExtra("keyMediaData", mediaProperties)
                            }
                        }
                        else -> {
                            Intent(context, FullScreenModalActivity::class.java).apply {
                                putExtra("type", "graph")
                                putExtra("popup_data", mediaProperties.source)
                                putExtra("mcq_choice", false)
                            }
                        }
                    }
                    context.startActivity(graphIntent)

                }
            }
        } else if (source is TableData) {
            // Tablets show the table in a popup held in tableDialog, and phones open a full-screen
            // modal.
            if (resources.getBoolean(R.bool.isTabletType)) {
                tableDialog = MediaCardPopup.newInstance()
                tableDialog?.let {
                    it.createView(context, source, "table")
                    it.show()
                }
            } else {
                val popupIntent = Intent(context, FullScreenModalActivity::class.java)
                popupIntent.putExtra("type", "table")
                popupIntent.putExtra("popup_data", source)
                context.startActivity(popupIntent)
            }
        }
    }

    /**
     * Called when the math editor finishes. A null latex shows an error toast and changes nothing.
     */
    override fun onFinished(eqLabel: String?, latex: String?, bitmap: Bitmap?) {
        if (latex != null) {
            // An empty answer is rendered as a single space, so clearing a blank still produces an
            // image to replace the old one.
            val rawLatex = if (latex.isEmpty()) " " else latex
            val bitmap: Bitmap = EquationImages.renderEquationBitmap(
                context,
                rawLatex,
                color = QuestionContentHelper.getPrimaryTextColorRes()
            )!!
            if (cardPosition >= 0) {
                scrollToCard(CardScroller.CardScroll.CARD_UPDATE, cardPosition)
                // If the target card is not bound yet, the update waits 500 ms so the list can lay
                // it out. A bound card is updated at once, still through the main looper.
                val delay = if (binding.questionView.assessmentRecyclerView.findViewHolderForAdapterPosition(
                        cardPosition
                    ) == null
                ) 500 else 0
                val mainHandler = Handler(context.mainLooper)
                mainHandler.postDelayed({ updateEquationView(this, bitmap, eqLabel, latex) }, delay.toLong())
            }
        } else {
            Toast.makeText(context, R.string.math_editor_input_error, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onVocabSelected(vocabData: VocabData?, cardPositionData: CardPositionData?, choiceItem: ChoiceItem) {
    }

    /**
     * Returns the first card only when its first entry has assessment type 0. Otherwise it returns
     * null, and null is what gets sent to the graph event and the table editor.
     */
    private fun getFirstSingleItem(): SingleDisplayItem? {
        val items = adapter?.getItems()
        var result: SingleDisplayItem? = null
        if (!items.isNullOrEmpty() && items[0].assessmentDataList[0].assessmentType == 0) {
            result = items[0]
        }
        return result
    }

    /**
     * Swaps the two graph fields in place on every GraphData entry before posting. Selecting the
     * same card a second time swaps them back.
     */
    override fun onDisplayItemSelected(displayItem: SingleDisplayItem?, cardPosition: Int, viewPosition: Int) {
        val interactionGraphEvent = InteractionGraphEvent()
        // Swap the drawn graph data with the interaction graph data
        if (displayItem?.assessmentDataList != null) {
            for (assessmentData: AssessmentData? in displayItem.assessmentDataList) {
                if (assessmentData is GraphData) {
                    val temp = assessmentData.sdGraphJson
                    assessmentData.sdGraphJson = assessmentData.interactionGraphData
                    assessmentData.interactionGraphData = temp
                }
            }
        }

        interactionGraphEvent.setDisplayItem(displayItem)
        questionId = displayItem?.id
        interactionGraphEvent.setCardItem(getFirstSingleItem())
        interactionGraphEvent.setCardPosition(cardPosition)
        interactionGraphEvent.setViewPosition(viewPosition)
        // Posted as sticky, so GraphInteractionActivity can still read the event after it starts.
        EventBus.getDefault().postSticky(interactionGraphEvent)
        val intent = Intent(context, GraphInteractionActivity::class.java)
        intent.putExtra("embedded_assessment_position", position)
        intent.putExtra("type", "sdGrapherInteraction")
        (context as AppCompatActivity).startActivityForResult(intent, 132)
    }

    /**
     * Called by the presenter on a failed request. It clears the submitting flag, hides every
     * progress part and shows the server error dialog.
     */
    override fun onStart() {
        isSubmitting = false
        ViewUtils2.hide(binding.progressView.commentInput)
        ViewUtils2.hide(binding.progressView.progressContainer)
        ViewUtils2.hide(binding.progressView.progressBar)
        DialogManager.getInstance().showDialog(
            context,
            resources.getString(R.string.label_server_error),
            resources.getString(R.string.message_server_error),
            null,
            DialogManager.DialogType.OTHERS,
            false
        )
    }

    override fun onFailure() {
    }

    /**
     * The displayItems parameter hides the field of the same name. The adapter gets the new items,
     * but the field keeps the bound ones.
     */
    override fun onItemsReady(displayItems: DisplayItems?, assignmentAsset: AssignmentAsset?) {
        isSubmitting = false
        ViewUtils2.hide(binding.progressView.commentInput)
        ViewUtils2.hide(binding.progressView.progressContainer)
        ViewUtils2.hide(binding.progressView.progressBar)
        try {
            adapter?.setEmbedded(true)
            adapter?.setCiteAssessmentEnabled(true)
            displayItems?.let { adapter?.setDisplayItems(it) }
            // The adapter is reassigned so the list rebinds every card from the new items.
            binding.questionView.assessmentRecyclerView.adapter = adapter
            // Refreshes the current card only when a card has been touched and isFibUnanswered
            // reports the fill-in as answered.
            if (!isFibUnanswered(displayItems) && currentCardPosition != -1) {
                val layoutManager = binding.questionView.assessmentRecyclerView.layoutManager
                val mView = layoutManager?.findViewByPosition(currentCardPosition)
                if (mView is AssessmentCardLayout) {
                    mView.updateAllViews()
                }
            }

            displayItems?.isTrySimilar?.let {
                // isTdxComplete reads the bound field, while the try-similar card is appended to
                // the newly received items.
                if (isTdxComplete() && it) {
                    addTrySimilarItem(displayItems.displayItems)
                }
            }
        } catch (e: Exception) {
            AddLogger.logError(logTag, e.toString())
        }
    }

    override fun onMcqAnswered(mcqData: McqData?, selectedChoice: String?, questionCardPosition: Int) {
        currentCardPosition = questionCardPosition
    }

    override fun onAccountTableReady(accountTable: AccountTable?) {
    }

    /**
     * Uses the positions saved when the editor opened. Only a media card holder receives the new
     * side.
     */
    override fun onSideRequested(eqLabel: String?, equation: String?, direction: Side?) {
        var mediaViewHolder: AssessmentItemsAdapter.MediaViewHolder
        if (cardPosition >= 0) {
            val viewHolder = binding.questionView.assessmentRecyclerView.findViewHolderForAdapterPosition(cardPosition)
            val singleDisplayItem = adapter?.getItemAt(cardPosition)
            val clickableSpanEventDetails: EquationSpanData? =
                singleDisplayItem!!.assessmentDataList[viewPosition].clickableSpanEvent

            if (viewHolder is AssessmentItemsAdapter.MediaViewHolder) {
                mediaViewHolder = viewHolder
                mediaViewHolder.setMediaSource(eqLabel, equation, clickableSpanEventDetails, direction)
            }
        }
    }

    /**
     * Undoes the portrait lock applied in onClickableSpanTapped.
     */
    override fun onDismissed() {
        val activity = context as FragmentActivity
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
    }

    override fun onSubmit() {
        wrapperViewListener?.onRetry()
    }

    override fun getCurrentStateAndSettings(): InteractiveGraphEntity? {
        return null
    }

    /**
     * Only null counts as an error. An empty string is still written to the card.
     */
    override fun onTextEntered(textEntry: String?) {
        if (textEntry != null) {
            if (cardPosition >= 0) {
                // Same 500 ms wait as onFinished when the saved card is not laid out yet.
                val delay =
                    if (binding.questionView.assessmentRecyclerView.findViewHolderForAdapterPosition(cardPosition) == null) 500 else 0
                val mainHandler = Handler(context.mainLooper)
                mainHandler.postDelayed({ updateTextEntryView(this, textEntry) }, delay.toLong())
            }
        } else {
            Toast.makeText(context, R.string.simple_text_entry_error, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Reads the adapter's items and range-checks the card index but not viewPosition. The entry
     * there is expected to be GraphData.
     */
    override fun onInputChanged(graphData: JsonElement?, cardPositionData: CardPositionData) {
        var displayItems: List<SingleDisplayItem>? = null
        val items = adapter?.getDisplayItems()

        if (items?.displayItems != null) {
            displayItems = items.displayItems
        }

        if (displayItems != null) {
            val cardPos = cardPositionData.cardPosition
            if (displayItems.isNotEmpty() && cardPos >= 0 && cardPos < displayItems.size) {
                val displayItem = displayItems[cardPositionData.cardPosition]
                val assessmentData: AssessmentData = displayItem.assessmentDataList[cardPositionData.viewPosition]
                (assessmentData as GraphData).sdGraphDrawnObjects = graphData.toString()
                // In quiz mode the card counts as attempted only while the drawing is non-empty.
                // For example, [] sets isAttempted to false.
                if (isQuizMode) {
                    displayItem.isAttempted = hasGraphData(graphData)
                }
            }
        }

    }

    override fun setLoading(isClosed: Boolean) {
    }

    /**
     * Uses the saved positions. The toggle is raised only when that entry carries span details,
     * with the span's annotation as the equation.
     */
    override fun onContentReady() {
        if (cardPosition >= 0) {
            val singleDisplayItem = adapter?.getItemAt(cardPosition)
            val clickableSpanEventDetails: EquationSpanData? =
                singleDisplayItem!!.assessmentDataList[viewPosition].clickableSpanEvent
            if (clickableSpanEventDetails != null) {
                onToggleChanged(
                    clickableSpanEventDetails.annotation,
                    true,
                    CardPositionData(cardPosition, viewPosition)
                )
            }
        }
    }

    /**
     * Main way to load data into the view. setColorCode must be called first for card background
     * colors to apply. With a null item the list is only made visible, and earlier state is kept.
     */
    fun bindDisplayItems(
        item: DisplayItems?,
        attemptId: String?,
        assessmentId: String?,
        platformType: ProgramKind?,
        questionContentType: String?
    ) {
        ViewUtils2.hide(binding.progressView.commentInput)
        ViewUtils2.hide(binding.progressView.progressBar)
        ViewUtils2.show(binding.questionView.assessmentRecyclerView)
        if (item != null) {
            setAssessmentViewBgColor(item)
            this.displayItems = item
            this.attemptId = attemptId
            this.assessmentId = assessmentId
            this.platformType = platformType
            this.questionContentType = questionContentType
            // Leaves questionId set to the id of the last fill-in entry found. isFibUnanswered
            // then needs that id to be non-null.
            captureFibFrId()
            adapter?.setPlatformType(platformType)
            adapter?.setEmbedded(true)
            adapter?.setCiteAssessmentEnabled(true)
            adapter?.setDisplayItems(item)
            // Sets a process-wide flag on AssessmentSettings, not just one for this view.
            AssessmentSettings.assessmentType = true
            if (isTdxComplete() && item.isTrySimilar) {
                addTrySimilarItem(item.displayItems)
            }
            val questionHelpItems = item.questionHelpItems
            // The learning-aid setup below runs only when an example-type aid exists.
            val isExampleAvailable = hasExampleHelp(questionHelpItems)
            if (isExampleAvailable) {
                adapter?.setEmbeddedLearningAidQuestion(isExampleAvailable)
                adapter?.setQuestionHelpItems(questionHelpItems)
                // Describes this question as the only item, numbered 0, with the assessment id as
                // both the item id and the interactive id.
                val citeAssessment = CiteAssessment()
                citeAssessment.platformType = platformType ?: ProgramKind.GLP
                citeAssessment.questionContentType = questionContentType
                citeAssessment.currentQuestionNo = 0
                citeAssessment.attemptId = attemptId
                citeAssessment.isPreviousAttemptActivity = false

                if (assessmentId != null) {
                    val itemIds = ArrayList<String>()
                    itemIds.add(assessmentId)
                    citeAssessment.itemIds =itemIds
                    citeAssessment.setInteractiveId(assessmentId)
                }
                adapter?.setCiteAssessment(citeAssessment)
            }
            binding.questionView.assessmentRecyclerView.adapter = adapter
        }
    }

    override fun onClose() {
    }

    /**
     * Registers again after the view is reattached, pairing with the unregister in
     * onDetachedFromWindow.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        registerEventBus()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Popups tied to the old layout are closed: the tablet table popup always, the choice list
        // only for non-graded items.
        if (resources.getBoolean(R.bool.isTabletType)) {
            tableDialog?.dismiss()
        }
        if ("nongraded".equals(displayItems?.grading, ignoreCase = true)) {
            ChoiceDialogManager.getInstance().dismiss()
        }
    }

    /**
     * The order matters. Media is released and the presenter destroyed first. Then the data is
     * reported to the listener for any grading other than "nongraded", including null. Event
     * delivery and the session holder are cleared last.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        adapter?.refreshMediaViews()
        releasePresenter()
        if (!"nongraded".equals(displayItems?.grading, ignoreCase = true)) {
            embeddedDataListener?.onAssessmentData(
                EmbeddedAssessmentData(
                    getInteractionType(displayItems),
                    displayItems, null, assessmentId, attemptId
                )
            )
        }
        unregisterEventBus()
        if (SessionHolder.get() != null) {
            SessionHolder.set(null)
        }
        if ("nongraded".equals(displayItems?.grading, ignoreCase = true)) {
            ChoiceDialogManager.getInstance().dismiss()
        }
    }

    /**
     * EventBus calls this method by its name, onEvent, with the event's type. The card index is
     * recorded even when negative. The method continues only if that card is bound to an item card
     * holder.
     */
    fun onEvent(clickableSpanEventDetails: EquationSpanData) {
        val cardIndex = clickableSpanEventDetails.cardIndex
        val viewIndex = clickableSpanEventDetails.viewIndex
        currentCardPosition = cardIndex
        if (cardIndex >= 0) {
            val viewHolder: RecyclerView.ViewHolder? =
                binding.questionView.assessmentRecyclerView.findViewHolderForAdapterPosition(cardIndex)
            if (viewHolder !is AssessmentItemsAdapter.ItemCardViewHolder) {
                return;
            }
            val singleDisplayItem = adapter?.getItemAt(cardIndex) ?: return
            val assessmentData: AssessmentData = singleDisplayItem.assessmentDataList[viewIndex] ?: return

            // Fill-in types 2, 3 and 21 respond only while the entry is clickable. The entry at
            // viewIndex must be FibFrData here.
            if ((2 == assessmentData.assessmentType || 3 == assessmentData.assessmentType || 21 == assessmentData.assessmentType) && (assessmentData as FibFrData).isFibFrClickable) {
                viewHolder.onClickableSpanEvent(clickableSpanEventDetails)
                if (2 == assessmentData.assessmentType) {
                    // For type 2 the annotation is replaced by a string resource, which the math
                    // editor then shows as its hint when no latex exists.
                    clickableSpanEventDetails.annotation = resources.getString(R.string.tdx_question_type_answer)
                }
                // With several embedded views listening to the same bus, the editor opens only in
                // the view whose assessmentId matches the companion tag, ignoring case, and only
                // while that view is shown.
                if (staticTag.equals(assessmentId, true) && isShown) {
                    onClickableSpanTapped(clickableSpanEventDetails)
                }
            } else if (1 == assessmentData.assessmentType && (assessmentData as McqData).choiceEnabled) {
                viewHolder.onClickableSpanEvent(clickableSpanEventDetails)
                if (clickableSpanEventDetails.eqLabel == null) {
                    onClickableSpanTapped(clickableSpanEventDetails)
                }
            }
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Hiding the view in any way, invisible or gone, releases media through the adapter.
        if (visibility != View.VISIBLE) {
            adapter?.refreshMediaViews()
        }
    }

    override fun onCardPositionChanged(cardHeight: Int, viewMarginTop: Int) {

    }

    /**
     * Gives the adapter the bound items again.
     */
    override fun onRetry() {
        displayItems?.let {
            adapter?.setDisplayItems(it)
        }
    }

    /**
     * Stores one blank's answer in the fill-in entry at the given position. Without position data
     * both indexes stay -1.
     */
    override fun onCardAnswered(
        fibSelectIndex: Int,
        freeResponse: String?,
        fibFrId: String?,
        answeredQuestionsMap: HashMap<String, Boolean>?,
        cardPositionData: CardPositionData?,
        rawLatex: String?,
    ) {
        var cardPosition = -1
        var viewPosition = -1
        if (cardPositionData != null) {
            cardPosition = cardPositionData.cardPosition
            this.currentCardPosition = cardPosition
        }
        if (cardPositionData != null) {
            viewPosition = cardPositionData.viewPosition
        }
        var singleDisplayItem = adapter?.getItemAt(cardPosition)

        if (singleDisplayItem != null) {
            val assessmentData: AssessmentData = singleDisplayItem.assessmentDataList[viewPosition]
            val tempFibData = assessmentData as FibFrData
            if (answeredQuestionsMap != null) {
                tempFibData.answeredQuestionsMap = answeredQuestionsMap
            }
            val map = tempFibData.quizFeedBackHashMap ?: HashMap()
            val feedBack = map[fibFrId] ?: FeedBack()
            // Once set, isAttemptChanged stays true. It is set the first time the index, response
            // or latex differs from what was stored. For example, a stored index of 1 and a new
            // index of 2 set it.
            if (!singleDisplayItem.isAttemptChanged) {
                if (feedBack.userIndex != fibSelectIndex || feedBack.userResponse != freeResponse || feedBack.latexFormat != rawLatex) {
                    singleDisplayItem.isAttemptChanged = true
                }
            }
            feedBack.userIndex = fibSelectIndex
            feedBack.userResponse = freeResponse
            feedBack.latexFormat = rawLatex
            // Only a brand-new map copies the attempts-left count from the card's inline feedback
            // into this blank.
            if (map!!.isEmpty()) {
                singleDisplayItem.inlineFeedback?.let {
                    feedBack.noOfAttemptLeft = it.noOfAttemptLeft
                }
            }
            if (fibFrId != null) {
                map[fibFrId] = feedBack
            }
            // When the entry had no feedback map, the new map goes into quizFeedBackMapper. The
            // loop below then has nothing to visit.
            if (tempFibData.quizFeedBackHashMap == null) {
                tempFibData.quizFeedBackMapper = map
            }
            // For blanks not yet answered, the question type is set from the interaction type.
            // Types are looked up per blank when components exist: 3 gives
            // "inlineChoiceInteraction" and 2 gives "textEntryInteraction".
            tempFibData.quizFeedBackHashMap?.entries?.forEach { entry ->
                val key = entry.key
                val response = tempFibData.quizFeedBackHashMap!![key]
                if (response != null && !response.isAnswered) {
                    var interactionType = assessmentData.assessmentType
                    if (assessmentData.fibFrComponents.isNotEmpty()) {
                        interactionType = QuestionContentHelper.findInteractionType(key, assessmentData.fibFrComponents)
                    }
                    if (3 == interactionType) {
                        response.questionType = "inlineChoiceInteraction"
                    }
                    if (2 == interactionType) {
                        response.questionType = "textEntryInteraction"
                    }
                }
            }

        }
    }

    override fun onLinkOpened(fileName: String?, filePath: String?) {
    }

    /**
     * Takes the graph editor's result. The extras default to -1, so missing positions fail the
     * range check below.
     */
    fun onUserInputResult(intent: Intent) {
        val userInputData = intent.getStringExtra("user_input_data")
        currentCardPosition = intent.getIntExtra("card_position", -1)
        val viewIndex = intent.getIntExtra("view_position", -1)
        val itemViewHolder = binding.questionView.assessmentRecyclerView.findViewHolderForAdapterPosition(currentCardPosition)
        val singleDisplayItem = adapter?.getItemAt(currentCardPosition)

        if (itemViewHolder is AssessmentItemsAdapter.ItemCardViewHolder && currentCardPosition >= 0 && viewIndex >= 0 && currentCardPosition < (adapter?.itemCount
                ?: -1) && singleDisplayItem != null && singleDisplayItem.assessmentDataList.isNotEmpty()
        ) {
            val assessmentData: AssessmentData = singleDisplayItem.assessmentDataList[viewIndex]
            // Only graph entries with non-null input are updated and rebound. showFinishCard runs
            // in every case.
            if (assessmentData is GraphData && userInputData != null) {
                assessmentData.userInputData = userInputData
                itemViewHolder.bindCardPosition(userInputData, CardPositionData(currentCardPosition, viewIndex))
            }
        }
        showFinishCard()
    }

    override fun onAnswerSubmitted(answerData: AnswerData?) {
        submitAnswer(answerData)
    }

    /**
     * Opens earlier attempts for this question with the part id. Nothing opens when assessmentId
     * is null.
     */
    override fun onAudioPlayRequested(partId: String?) {
        val intent = Intent(context, PreviousAttemptsActivity::class.java)
        val previousAttempt = CiteAssessment()
        previousAttempt.platformType = this.platformType?: ProgramKind.GLP
        previousAttempt.questionContentType = questionContentType
        previousAttempt.currentQuestionNo = 0
        previousAttempt.attemptId = attemptId
        // This flag tells the opened screen it is showing earlier attempts.
        previousAttempt.isPreviousAttemptActivity = true

        if (assessmentId != null) {
            val itemIds = ArrayList<String>()
            itemIds.add(assessmentId as String)
            previousAttempt.itemIds = itemIds
            previousAttempt.setInteractiveId(assessmentId)
        }
        if (assessmentId != null) {
            val bundle = Bundle()
            bundle.putParcelable("PreviousAttemptData", previousAttempt)
            intent.putExtra("part_id", partId)
            intent.putExtras(bundle)
            (context as AppCompatActivity).startActivityForResult(intent, 134)
        }
    }

    /**
     * Read only when bindDisplayItems runs, so it must be set before binding.
     */
    fun setColorCode(colorCode: Int) {
        this.colorCode = colorCode
    }

    fun setEmbeddedAssessmentDataListener(embeddedAssessmentDataListener: AssessmentDataListener?) {
        this.embeddedDataListener = embeddedAssessmentDataListener
    }

    fun setWrapperViewListener(wrapperViewListener: WrapperViewListener) {
        this.wrapperViewListener = wrapperViewListener
    }

    /**
     * Writes the color onto every entry of every card. A null colorCode or null list leaves the
     * items unchanged.
     */
    private fun setAssessmentViewBgColor(item: DisplayItems?) {
        item?.let {
            if (it.displayItems != null) {
                for (i in item.displayItems.indices) {
                    if (item.displayItems[i].assessmentDataList != null) {
                        for (j in item.displayItems[i]!!.assessmentDataList.indices) {
                            if (colorCode != null) {
                                item.displayItems[i]!!.assessmentDataList[j].citeAssessmentViewBgColor = colorCode!!
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps an existing presenter and creates one only when none is set.
     */
    private fun initPresenter() {
        presenter = (if (presenter == null) QuestionPresenter.create(this) else presenter)
    }

    /**
     * Takes the table editor's result. The attempt_changed flag is written to the card whenever
     * the card exists, even if the checks below fail.
     */
    fun onDataMapperResult(tableIntent: Intent?) {
        if (tableIntent != null) {
            val dataMapper =
                if (tableIntent.hasExtra("data_mapper")) tableIntent.getSerializableExtra(
                    "data_mapper"
                ) as HashMap<String, InteractionData> else null

            val cardPosition = tableIntent.getIntExtra("card_position", -1)
            val viewPosition = tableIntent.getIntExtra("view_position", -1)
            val viewHolder = binding.questionView.assessmentRecyclerView.findViewHolderForAdapterPosition(cardPosition)
            val singleDisplayItem = adapter?.getItemAt(cardPosition)
            val attemptChanged = tableIntent.getBooleanExtra("attempt_changed", false)
            singleDisplayItem?.isAttemptChanged = attemptChanged

            if (viewHolder is AssessmentItemsAdapter.ItemCardViewHolder) {

                // The table data is updated only when the card is bound, both indexes are in range
                // and a mapper was returned.
                if (cardPosition >= 0 && viewPosition >= 0 && cardPosition < (adapter?.itemCount ?: -1) && singleDisplayItem != null && singleDisplayItem.assessmentDataList.isNotEmpty() && dataMapper != null) {
                    val assessmentData: AssessmentData = singleDisplayItem.assessmentDataList[viewPosition]
                    if (assessmentData is TableData) {
                        assessmentData.dataMapper = dataMapper
                        val data = CardPositionData(cardPosition, viewPosition)
                        // Besides storing the mapper, this reports the table session change
                        // through onTableSelected and rebinds the card with the mapper.
                        onTableSelected(assessmentData, data)
                        viewHolder.bindInteractionData(dataMapper, data)
                        var courseId: String? = null
                        val activity = context as AppCompatActivity
                        if (activity is AssessmentBaseActivity) {
                            courseId = activity.courseId2
                        }
                        if (assessmentData.isAccountingTable) {
                            AssessmentSdk.getInstance().onSessionChanged("Edit Act Table", courseId)
                        } else {
                            AssessmentSdk.getInstance().onSessionChanged("Edit RV Table", courseId)
                        }
                    }
                }
            }
        }
        showFinishCard()
    }

    override fun onHighlightRequested(settings: String?, state: String?) {
    }

    override fun onTabSelected(cardPosition: Int) {
    }

    override fun onFinish() {
    }

    override fun onHintRequested() {
    }

    /**
     * Marks the card as not attempted and records the selected choice index under the MCQ's id.
     * With null mcqData, questionId becomes null and no entry is stored.
     */
    override fun onMcqOptionSelected(mcqData: McqData?, selectedChoice: Int, questionCardPosition: Int) {
        currentCardPosition = questionCardPosition
        if (displayItems != null) {
            // Indexes the bound items directly by the card position given by the callback.
            val item = displayItems!!.displayItems[questionCardPosition]
            item?.isAttempted = false
        }
        var map = mcqData?.quizFeedBackHashMap
        questionId = if (mcqData == null) null else mcqData.id
        if (map == null) {
            map = HashMap<String, FeedBack>()
        }
        var feedBack = map[questionId]
        if (feedBack == null) {
            feedBack = FeedBack()
        }
        feedBack.userIndex = selectedChoice
        questionId?.let {
            map[it] = feedBack
        }
        if (mcqData != null) {
            mcqData.quizFeedBackMapper = map
        }
    }

    /**
     * Reports an accounting or a regular table edit. The course id comes from an
     * AssessmentBaseActivity host and is null otherwise. Nothing is reported without position
     * data.
     */
    override fun onTableSelected(tableData: TableData?, cardPositionData: CardPositionData?) {
        if (tableData != null) {
            var courseId: String? = null
            if (cardPositionData != null) {
                val activity = context as AppCompatActivity
                if (activity is AssessmentBaseActivity) {
                    courseId = activity.courseId2
                }
                if (tableData.isAccountingTable) {
                    AssessmentSdk.getInstance().onSessionChanged("Edit Act Table", courseId)
                } else {
                    AssessmentSdk.getInstance().onSessionChanged("Edit RV Table", courseId)
                }
            }
        }
    }

    override fun onInteractionUpdated(
        tableQuestion: SingleDisplayItem?,
        cardPosition: Int,
        viewPosition: Int,
        dataMapper: HashMap<String, InteractionData>?
    ) {
        // Takes the card's last entry, and falls back to the entry at viewPosition when the last
        // one is not a table.
        if (tableQuestion != null) {
            var assessmentData: AssessmentData? =
                tableQuestion.assessmentDataList[tableQuestion.assessmentDataList.size - 1]
            if (assessmentData !is TableData && viewPosition < tableQuestion.assessmentDataList.size) {
                assessmentData = tableQuestion.assessmentDataList[viewPosition]
            }
            if (assessmentData is TableData) {
                val tableData = assessmentData
                // Static tables open read-only in a modal. Editable ones need a data mapper and an
                // AppCompatActivity host to open TableEditorActivity for a result.
                if (tableData.isStatic) {
                    val popupIntent = Intent(context, FullScreenModalActivity::class.java)
                    popupIntent.putExtra("type", "table")
                    popupIntent.putExtra("popup_data", tableData)
                    context.startActivity(popupIntent)
                } else if (tableData.dataMapper != null && context is AppCompatActivity) {
                    val activity = context as AppCompatActivity
                    val tableEditor = Intent(activity, TableEditorActivity::class.java)
                    tableEditor.putExtra("KEY_TABLE_DATA", assessmentData)
                    tableEditor.putExtra("card_position", cardPosition)
                    tableEditor.putExtra("view_position", viewPosition)
                    tableEditor.putExtra("data_mapper", tableData.dataMapper)
                    // Passes the type-0 first card from getFirstSingleItem, or null, under
                    // "KEY_FOLDER_OPTIONS".
                    tableEditor.putExtra("KEY_FOLDER_OPTIONS", getFirstSingleItem())
                    tableEditor.putExtra(
                        "embedded_assessment_position",
                        position
                    )
                    tableEditor.putExtra("type", "table")
                    activity.startActivityForResult(tableEditor, 125)
                }
            }
        }
    }

    override fun onTextAnswerChanged(
        freeResponse: String?,
        fibFrId: String?,
        ncsQuestionId: String?,
        answeredQuestionsMap: HashMap<String, Boolean>?,
        cardPositionData: CardPositionData?
    ) {
    }

    override fun onToggleChanged(equation: String?, visible: Boolean, cardPositionData: CardPositionData?) {
    }

    /**
     * Also called by EventBus, for choice results. The chosen response and index are passed to the
     * card only while it is bound.
     */
    fun onEvent(clickableSpanEventDetails: FibResponseEventDetails) {
        val clickableSpanEventDetails2 = clickableSpanEventDetails.clickableSpanEvent
        val cardIndex = clickableSpanEventDetails2.cardIndex
        if (cardIndex >= 0) {
            val viewHolder: RecyclerView.ViewHolder? =
                binding.questionView.assessmentRecyclerView.findViewHolderForAdapterPosition(cardIndex)
            if (viewHolder != null && viewHolder is AssessmentItemsAdapter.ItemCardViewHolder) {
                viewHolder.bindChoice(
                    clickableSpanEventDetails.response,
                    clickableSpanEventDetails.choice, clickableSpanEventDetails.choiceIndex,
                    clickableSpanEventDetails2
                )
            }
        }
    }

    /**
     * Scrolls only when the last card is the type-8 try-similar card.
     */
    private fun showFinishCard() {
        val displayItems = adapter?.getItems()
        if (!displayItems.isNullOrEmpty() && 8 == displayItems[displayItems.size - 1].assessmentDataList[0].assessmentType) {
            this.scrollToCard(CardScroller.CardScroll.FINISH, displayItems.size - 1)
        }
    }

    /**
     * Each fill-in entry overwrites questionId, so the last one in the list is kept.
     */
    private fun captureFibFrId() {
        if (displayItems != null) {
            for (item in displayItems!!.displayItems) {
                if (item != null && item.assessmentDataList != null) {
                    for (assessmentData: AssessmentData in item.assessmentDataList) {
                        if (assessmentData is FibFrData) {
                            questionId = assessmentData.id
                        }
                    }
                }
            }
        }
    }

    /**
     * staticTag is shared by all instances. setTag chooses which assessment's view opens editors
     * for fill-in span taps, and null matches no view.
     */
    companion object {
        private var staticTag: String? = null
        fun setTag(tag1: String?) {
            staticTag = tag1
        }
    }
}
