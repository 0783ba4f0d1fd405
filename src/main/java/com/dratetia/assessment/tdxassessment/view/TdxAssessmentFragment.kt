/*
 * Shows a TDX assessment as a vertical list of question cards in a RecyclerView and relays user
 * input to a QuizPresenter. The presenter is created with this fragment as its view and calls back
 * into showItem, showItemDetails, setScale and the alert and loading methods. Card views report
 * answers through the AssessmentEventListener callbacks and the EventBus onEvent handlers. Those
 * answers are written into the card's data objects, and handleQuestionsUpdated then recomputes the
 * title, the previous/next state and a trailing button card of type 8. Every scroll is deferred:
 * the position and a CardScroll code are posted to uiHandle and run 250 ms later. Equation input
 * uses an inline MathEditorKeyboard on phones or a MathKeyboardDialog on tablets, and table and
 * graph edits return from other activities through onActivityResult.
 */
package com.dratetia.assessment.tdxassessment.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.SparseArray
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.media.gallery.ImageLightboxActivity
import com.dratetia.aquila.media.gallery.data.ImageItem
import com.dratetia.aquila.media.gallery.data.Transcript
import com.dratetia.aries.common.widget.MagnifierView
import com.dratetia.aries.common.widget.MathEditorKeyboard
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.model.questionresponse.VideoTranscript
import com.dratetia.assessment.common.view.ActionListener
import com.dratetia.assessment.common.view.AssessmentEventListener
import com.dratetia.assessment.common.view.EmptyStateView
import com.dratetia.assessment.common.view.FibRowAdapter
import com.dratetia.assessment.common.view.FullScreenModalActivity
import com.dratetia.assessment.common.view.ImageViewerActivity
import com.dratetia.assessment.common.view.SpaceItemDecoration
import com.dratetia.assessment.common.view.TableEditorActivity
import com.dratetia.assessment.common.widget.AssessmentCardLayout
import com.dratetia.assessment.models.AnswerData
import com.dratetia.assessment.models.Assessment
import com.dratetia.assessment.models.ChoiceItem
import com.dratetia.assessment.models.DisplayItems
import com.dratetia.assessment.models.FeedBack
import com.dratetia.assessment.models.MatchingData
import com.dratetia.assessment.models.MediaItem
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.TdxAssessment
import com.dratetia.assessment.models.assessment.AssessmentData
import com.dratetia.assessment.models.assessment.FibFrData
import com.dratetia.assessment.models.assessment.GraphData
import com.dratetia.assessment.models.assessment.McqData
import com.dratetia.assessment.models.assessment.TableData
import com.dratetia.assessment.models.interactivegraph.InteractiveGraphEntity
import com.dratetia.assessment.tdxassessment.response.AccountTableCheckAnswerRequest
import com.dratetia.assessment.tdxassessment.response.CheckAnswerRequest
import com.dratetia.assessment.tdxassessment.response.InteractionData
import com.dratetia.assessment.tdxassessment.response.LearningAid
import com.dratetia.assessment.tdxassessment.response.McqResponse
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData
import com.dratetia.assessment.tdxassessment.response.TableUtil.TableDataParser
import com.dratetia.assessment.tdxassessment.response.TdxChoice
import com.dratetia.assessment.tdxassessment.response.TextData
import com.dratetia.assessment.utils.RecyclerViewScroller
import com.dratetia.assessment.vocab.models.VocabData

import app.assessment.display.QuestionContentHelper
import app.callbacks.AssessmentType
import app.callbacks.ActionType2
import app.callbacks.ContentKind
import app.callbacks.ContentType2
import app.callbacks.ScreenName
import analytics.GraphType
import app.di2.AssessmentSdk
import app.equation.EquationSpanData
import app.equation.FibResponseEventDetails
import app.equation.InteractionGraphEvent
import app.equation.ClickableState
import app.assessment.view.AssessmentFragment
import assessment.adapter2.AssessmentItemsAdapter
import assessment.model.Side
import assessment.ui.AssessmentBaseActivity
import assessment.ui2.ActivityUtils as AccessibilityHelper
import assessment.ui2.AddLogger
import assessment.ui2.ChoiceDialogManager
import assessment.ui2.DialogManager
import assessment.ui2.EquationImages
import uiutils.QuestionProperties
import assessment.ui2.ThemeState
import assessment.ui2.ViewUtils2
import app.choice2.MathKeyboardDialog
import app.choice2.SwipeGestureListener
import quizpresenter.QuizPresenter
import quizpresenter.InteractiveGraphView2
import de.greenrobot.event.EventBus

import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

/**
 * Three roles meet here. QuizPresenter is built with this instance and drives it through
 * InteractiveGraphView2. AssessmentItemsAdapter is built with this instance and reports card input
 * through AssessmentEventListener. The math keyboard and the tablet dialog report finished
 * equations through CompletionListener. The fragment also adds itself as an item touch listener so
 * it can watch RecyclerView touches for swipes.
 */
class TdxAssessmentFragment : AssessmentFragment(), InteractiveGraphView2, AssessmentEventListener,
    MathEditorKeyboard.CompletionListener, RecyclerView.OnItemTouchListener {

    /**
     * Null until onAssessmentReady calls initPresenter. Every use goes through ?., so actions that
     * arrive before an assessment are skipped silently.
     */
    private var presenter: QuizPresenter? = null
    /**
     * Replaced with a new adapter on every setupAdapter call. Methods that read it must run after
     * onViewCreated, because the lateinit field is unset before then.
     */
    private lateinit var adapter: AssessmentItemsAdapter
    /**
     * True only when tdxQuizType equals "conceptcheck", ignoring case. appendNextButton uses it to
     * label the last question's button as done.
     */
    private var conceptCheck: Boolean = false
    private var magnifierView: MagnifierView? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var mathEditorKeyboard: MathEditorKeyboard
    private lateinit var progressBar: RelativeLayout
    /**
     * Copied from the assessment in onAssessmentReady. setScale and appendNextButton compare the
     * presenter's question index against it.
     */
    private var questionsCount: Int = 0
    /**
     * cardPosition is the index of a card in the adapter list, and viewPosition is the index of a
     * part in that card's assessmentDataList. Both point to the part whose equation is being
     * edited. The keyboard and progress callbacks set them, and onFinished, onSideRequested and
     * onContentReady read them later.
     */
    private var cardPosition: Int = 0
    private var viewPosition: Int = 0
    private lateinit var layoutManager: RecyclerViewScroller
    private var parentListener: ActionListener? = null
    private var assessment: TdxAssessment? = null
    /**
     * Kept so that showItemDetails can redraw the last response when the fragment comes back with
     * saved state. isComplete also reads its tdxState.
     */
    private var lastDisplayItems: DisplayItems? = null
    /**
     * The values "chaptertest", "quiz" and "test", in any case, switch on quiz handling: answer
     * callbacks set attempted flags, and handleQuestionsUpdated routes to handleQuizCompletion.
     */
    private var quizType: String? = null
    private var questionHelpItems: List<LearningAid>? = null
    /**
     * Set true by setScale and setDimensions, and false by showRetry. isBackHandled passes a back
     * press to the presenter only while it is true.
     */
    private var isLoaded: Boolean = false
    private lateinit var quizView: View
    private var emptyStateView: EmptyStateView? = null
    /**
     * A main-looper handler created in onViewCreated. Every CardScroll request travels through it
     * as a delayed Message.
     */
    private lateinit var uiHandle: Handler
    /**
     * Holds the last value from setInteractive. It reaches prevEnabled only when restoreStatus
     * copies it.
     */
    private var previousEnabled: Boolean = false
    private var gestureDetector: GestureDetectorCompat? = null
    /**
     * Set when the light/dark toggle recreates the activity. Because onCreate sets retainInstance,
     * needsAdapterRefresh is still set when onActivityCreated runs for the new activity, and it
     * then triggers the adapter and title restyle.
     */
    private var themeChanged: Boolean = false
    private var needsAdapterRefresh: Boolean = false
    /**
     * Created only on tablets in onViewCreated. On phones it stays null, and showLatexDialog does
     * nothing.
     */
    private var latexDialog: MathKeyboardDialog? = null
    /**
     * Used both as the positive button of the close confirmation in setEnabled and as the close
     * listener handed to the base class. It tears the presenter down only for the main assessment,
     * not for a learning-aid instance.
     */
    private val closeDialogListener = DialogInterface.OnClickListener { _, _ ->
        if (assessment != null && !assessment!!.isFromLearingAid) {
            presenter?.onDestroy()
        }
    }

    init {
        setCloseable(true)
    }

    private val screenHeight: Int
        get() {
            // Read fresh from the display metrics on every access. scrollToCard uses 80% of it as
            // the offset for a new card; for example, a 2000 px tall screen gives 1600 px.
            val wm = context?.getSystemService(
                Context.WINDOW_SERVICE
            ) as WindowManager
            val display = wm.defaultDisplay
            val metrics = DisplayMetrics()
            display.getMetrics(metrics)
            val height = metrics.heightPixels
            return height
        }

    /**
     * Codes travel as Message.arg2 through uiHandle, and scrollToCard maps them back with
     * fromCode. Each code selects a different scroll and card-reset behaviour there.
     */
    enum class CardScroll (private val code: Int) {
        NEW_CARD(0),
        FIRST_TIME_LOAD(1),
        CARD_INCOMPLETE(2),
        CARD_UPDATE(3),
        FINISH(4);

        fun codeValue(): Int {
            return code
        }

        companion object CardScrollCompanion {
            /**
             * Filled once, when the companion is initialised, with every constant keyed by its
             * code.
             */
            private val map = SparseArray<CardScroll>()

            init {
                CardScroll.values().forEach {
                    map.put(it.code, it)
                }
            }

            /**
             * Only codes 0 to 4 are registered. postCardScroll always sends codeValue() of a
             * constant, so the round trip gives back the same constant.
             */
            fun fromCode(value: Int): CardScroll {
                return map.get(value)
            }
        }
    }

    /**
     * Callback to right/left and up/down events.
     */
    inner class KeyboardCallbacks : SwipeGestureListener() {

        /**
         * Acts only when setScale has enabled the next button. The math keyboard is cleared and
         * hidden before the presenter moves, and the swipe counts as consumed either way.
         */
        override fun onSwipeLeft(): Boolean {
            if (nextEnabled) {
                hideKeyboard()
                presenter?.goToNextQuestion()
            }
            return true
        }

        /**
         * The mirror of onSwipeLeft, using prevEnabled and the presenter's previous-question call.
         */
        override fun onSwipeRight(): Boolean {
            if (prevEnabled) {
                hideKeyboard()
                presenter?.goToPreviousQuestion()
            }
            return true
        }

        /**
         * Vertical swipes are consumed without any action, so the detector never reports them
         * elsewhere.
         */
        override fun onSwipeUp(): Boolean {
            return true
        }

        override fun onSwipeDown(): Boolean {
            return true
        }
    }

    // The first card, when it is of type 0
    private val firstItem: SingleDisplayItem?
        get() {
            // Passed to the table editor and the full-screen graph screens as KEY_FOLDER_OPTIONS.
            val items = adapter.getItems()
            return if (items != null && !items.isEmpty() && items[0].assessmentDataList[0].assessmentType == 0) items[0] else null
        }

    /**
     * Returns null instead of throwing when the adapter holds no DisplayItems (the
     * NullPointerException from !! is caught) or the position is out of range. For example,
     * scrollToCard asks for position - 1, which is -1 for the first card.
     */
    private fun getDisplayItem(cardPosition: Int): SingleDisplayItem? {
        var displayItem: SingleDisplayItem? = null
        try {
            val displayItems = adapter.getDisplayItems()
            val items = displayItems!!.getDisplayItems()
            if (cardPosition < items.size) {
                displayItem = items[cardPosition]
            }
        } catch (e: NullPointerException) {
            AddLogger.logInfo(TAG, "Exception encountered:" + e.localizedMessage)
        } catch (e: IndexOutOfBoundsException) {
            AddLogger.logInfo(TAG, "Exception encountered:" + e.localizedMessage)
        }

        return displayItem
    }

    /**
     * Only logs: the content kind, the card bundle and the first question title go to
     * AssessmentBaseActivity.logTdxSubmit. With any other host activity nothing happens, and no
     * screen is opened here.
     */
    private fun openFullScreen(contentTypes: ContentKind, assessmentBundle: Bundle) {
        val activity = activity as AppCompatActivity
        if (activity is AssessmentBaseActivity) {
            activity.logTdxSubmit(contentTypes, assessmentBundle, getFirstQuestionTitle())
        }
    }

    // Title of the last card whose first part is of type 0
    private fun getFirstQuestionTitle(): String? {
        var title: String? = null
        val items = adapter.getDisplayItems()
        if (items != null) {
            val displayItems = items.getDisplayItems()
            for (i in 0 until displayItems.size) {
                val item = displayItems[i]
                if (item.assessmentDataList[0].assessmentType == 0) {
                    title = item.assessmentDataList[0].title
                }
            }
        }
        return title
    }

    /**
     * Builds the analytics bundle for a video, with placeholder resource and chapter values. When
     * a path is given, learning_resource_id is overwritten with the path cut to 36 characters by
     * truncateId. The bundle is sent under the "action_on_content" event name.
     */
    private fun logVideoEvent(path: String?, actionType: String) {
        val bundle = Bundle()
        bundle.putString("content_type", ContentType2.VIDEO_MCQ.getName())
        val screenNameRichView = ScreenName.VideoViewerScreen
        bundle.putString("screen_id", screenNameRichView.getName())
        bundle.putString("view_title", screenNameRichView.getName())
        bundle.putString("section_title", screenNameRichView.getName() + " view")
        bundle.putString("screen_name", screenNameRichView.getName())
        bundle.putString("action_type", actionType)
        bundle.putString("learning_resource_id", "Value Not Available")
        bundle.putString("chapter_title", "Value Not Available")
        if (path != null) {
            val videoId = truncateId(path)
            bundle.putString("learning_resource_id", videoId)
        }
        AssessmentSdk.getInstance().onPushMessage(bundle, null, "action_on_content")
    }

    /**
     * Prefixes the accessibility alert title string to the text spoken for the view and marks it
     * as an accessibility heading. A null view is ignored. setEnabled calls this only when
     * accessibility is on.
     */
    private fun setAccessibleTitle(textView: TextView?) {
        if (textView == null) {
            return
        }

        textView.setAccessibilityDelegate(object : View.AccessibilityDelegate() {
            override fun onPopulateAccessibilityEvent(host: View, event: AccessibilityEvent) {
                val title = resources.getString(R.string.a11y_alert_title)
                event.text.add(title + textView.text)
            }
        })

        ViewCompat.setAccessibilityHeading(textView, true)
    }

    /**
     * Gives one Boolean for each part that still needs input. An MCQ that is not yet correct adds
     * whether a choice is selected. A FIB part (types 2, 3, 21) with a non-empty map adds true
     * only if no entry is false. A table adds checkInputsAnswered. Types 5, 6 and 20 add nothing.
     * For example, a selected MCQ plus a FIB map {a=true, b=false} gives [true, false], so callers
     * see the card as unanswered. Any other type, including 0 and 8, throws.
     */
    private fun collectAnswerStates(singleDisplayItem: SingleDisplayItem): ArrayList<Boolean> {
        val answered = ArrayList<Boolean>()
        for (data in singleDisplayItem.assessmentDataList) {
            when (data.assessmentType) {
                1 -> {
                    if (data is McqData && !data.isAnsweredCorrect) {
                        answered.add(data.isChoiceSelected)
                    }
                }

                2, 3, 21 -> {
                    if (data is FibFrData && !data.answeredQuestionsMap.isEmpty()) {
                        val map = data.answeredQuestionsMap
                        answered.add(!map.containsValue(false))
                    }
                }

                5, 6, 20 -> {}
                7 -> {
                    if (data is TableData) {
                        val complete = AssessmentCardLayout.checkInputsAnswered(data.dataMapper, true)
                        answered.add(complete)
                    }
                }

                else -> throw IllegalStateException("Unknown assessment type encountered")
            }
        }

        return answered
    }

    /**
     * Resets a card only if it is currently laid out and is an ItemCardViewHolder. Cards that are
     * off screen are skipped.
     */
    private fun notifyCardView(position: Int) {
        val holder = recyclerView.findViewHolderForAdapterPosition(position)
        if (holder is AssessmentItemsAdapter.ItemCardViewHolder && position >= 0) {
            holder.resetCard()
        }
    }

    /**
     * Skipped while the dialog's keyboard is already visible, so repeated taps do not show it
     * twice. The fragment registers itself as completion listener so that onFinished receives the
     * result, and null or empty LaTeX is passed as "".
     */
    private fun showLatexDialog(latexString: String?, hint: Boolean) {
        if (latexDialog != null && !latexDialog!!.isKeyboardVisible) {
            latexDialog!!.show((context as FragmentActivity).supportFragmentManager, "")
            latexDialog!!.setCompletionListener(this)
            latexDialog!!.showLatex(if (TextUtils.isEmpty(latexString)) "" else latexString, hint)
            latexDialog!!.setKeyboardVisibility(true)
        }
    }

    /**
     * The positions are stored even when cardPosition is negative, but nothing opens then.
     * Otherwise a CARD_UPDATE scroll is queued for 250 ms later, and the dialog (tablet) or the
     * inline keyboard (phone) is shown with the given LaTeX and hint flag.
     */
    private fun openMathKeyboard(
        cardPosition: Int,
        viewPosition: Int,
        latexString: String?,
        hint: Boolean
    ) {
        this.cardPosition = cardPosition
        this.viewPosition = viewPosition
        if (cardPosition >= 0) {
            postCardScroll(CardScroll.CARD_UPDATE, cardPosition)
            val isTablet = resources.getBoolean(R.bool.isTabletType)
            if (isTablet) {
                showLatexDialog(latexString, hint)
            } else {
                val latex = latexString ?: ""
                if (TextUtils.isEmpty(latex)) {
                    mathEditorKeyboard.setMathInternal("", hint)
                } else {
                    mathEditorKeyboard.setMathInternal(latex, hint)
                }
                mathEditorKeyboard.setVisible(true)
            }
        }
    }

    /**
     * Only stores the value. prevEnabled changes later, when restoreStatus runs.
     */
    fun setPreviousEnabled(isPreviousEnabled: Boolean) {
        previousEnabled = isPreviousEnabled
    }

    /**
     * Runs from uiHandle once a posted scroll arrives, and does nothing if the card at that
     * position is gone. FIRST_TIME_LOAD only announces focus. NEW_CARD handles two cases: if the
     * previous card has no gradable part, it snaps to the new card with preference 1 and resets
     * the new card; otherwise it resets the previous card and places the new one at 80% of the
     * screen height. NEW_CARD expects a card at position - 1.
     */
    private fun scrollToCard(position: Int, verticalMovement: Int) {
        val item = getDisplayItem(position)
        if (item != null) {
            val scrollCode = CardScroll.fromCode(verticalMovement)
            if (CardScroll.FIRST_TIME_LOAD == scrollCode) {
                announceFocus()
            } else if (CardScroll.NEW_CARD == scrollCode) {
                val offsetRatio = 0.8f
                val offset = (screenHeight * offsetRatio).toFloat()
                val previousQuestion = getDisplayItem(position - 1)
                val isAnswered =
                    hasGradableItem(previousQuestion!!.assessmentDataList)
                if (!isAnswered) {
                    scrollCardTo(position, CardScroll.NEW_CARD.codeValue() + 1)
                    notifyCardView(position)
                } else {
                    notifyCardView(position - 1)
                    layoutManager.scrollToPositionWithOffset(position, offset.toInt())
                }
            } else {
                // CARD_INCOMPLETE snaps with preference 1 and resets the card before scrolling.
                // CARD_UPDATE and FINISH snap with -1. After the scroll, FINISH resets the card
                // before the button card, while the other codes reset the target card itself.
                var verticalSnapPreference = 1
                if (CardScroll.CARD_INCOMPLETE == scrollCode) {
                    notifyCardView(position)
                } else {
                    verticalSnapPreference = -1
                }
                scrollCardTo(position, verticalSnapPreference)
                notifyCardView(if (CardScroll.FINISH == scrollCode) position - 1 else position)
            }
        }
    }

    /**
     * True as soon as any part has type 1, 2, 3, 5, 7, 20 or 21. For example, parts of types [0,
     * 1] give true, and [0] or [6] give false.
     */
    private fun hasGradableItem(assessmentDataList: List<AssessmentData>): Boolean {
        var gradable = false
        for (data in assessmentDataList) {
            val type = data.assessmentType
            if (type == 1 || type == 2 || type == 3 || type == 5 || type == 7 || type == 20 || type == 21) {
                gradable = true
            }
            if (gradable) {
                break
            }
        }
        return gradable
    }

    /**
     * The card index goes in arg1 and the CardScroll code in arg2, delivered 250 ms later. By then
     * the current main-thread work, such as an adapter swap in setupAdapter, has finished. Several
     * posts queue up and run in order.
     */
    fun postCardScroll(cardScroll: CardScroll, cardPosition: Int) {
        val msg = Message()
        msg.arg1 = cardPosition
        msg.arg2 = cardScroll.codeValue()
        uiHandle.sendMessageDelayed(msg, 250)
    }

    private fun scrollCardTo(position: Int, verticalSnapPreference: Int) {
        layoutManager.scrollToPositionWithSnap(recyclerView, position, verticalSnapPreference)
    }

    /**
     * Strips the trailing button card and rebuilds the adapter without scrolling. It then hides
     * the keyboard, shows the progress bar and passes the button id to the presenter.
     * onHintRequested uses it with next_btn and onSubmit with try_similar_btn.
     */
    private fun refreshAfterAction(which: Int) {
        val items = adapter.getDisplayItems()
        if (items != null) {
            val questionItems = items.getDisplayItems()
            if (questionItems != null) {
                removeFinishCard(questionItems)
                setupAdapter(adapter.getDisplayItems()!!, false)
            }
        }
        hideKeyboard()
        ViewUtils2.show(progressBar)
        presenter?.onActionClicked(which)
    }

    /**
     * The extras default to -1, which fails the position checks. The drawn state is stored on the
     * GraphData part even when it is null, but the card is rebound only with a non-null state, and
     * only if that card's holder is currently laid out.
     */
    private fun handleGraphResult(data: Intent) {
        val state = data.getStringExtra("user_input_data")
        val cardPosition = data.getIntExtra("card_position", -1)
        val viewPosition = data.getIntExtra("view_position", -1)
        val holder = recyclerView.findViewHolderForAdapterPosition(cardPosition)
        val question = adapter.getItemAt(cardPosition)
        if (holder is AssessmentItemsAdapter.ItemCardViewHolder && cardPosition >= 0 && viewPosition >= 0) {
            if (cardPosition < adapter.itemCount && question != null && !question.assessmentDataList.isEmpty() && question.assessmentDataList[viewPosition] is GraphData) {
                val graphData = question.assessmentDataList[viewPosition] as GraphData
                graphData.userInputData = state
                if (state != null) {
                    holder.bindCardPosition(
                        state,
                        CardPositionData(cardPosition, viewPosition)
                    )
                }
            }
        }
    }

    /**
     * data_mapper holds the table editor's HashMap of interaction data. When it is present and the
     * part at the returned position is a TableData, the map replaces the part's dataMapper.
     * onTableSelected then recomputes the attempted flag and the card holder is rebound.
     * finishIfNeeded runs in every case, even when data is null.
     */
    private fun handleTableResult(data: Intent?) {
        if (data != null) {
            var dataMapper: HashMap<String, InteractionData>? = null
            if (data.hasExtra("data_mapper")) {
                val input = data.getSerializableExtra("data_mapper")
                dataMapper = input as HashMap<String, InteractionData>
            }
            val cardPosition = data.getIntExtra("card_position", -1)
            val viewPosition = data.getIntExtra("view_position", -1)
            val holder = recyclerView.findViewHolderForAdapterPosition(cardPosition)
            val question = adapter.getItemAt(cardPosition)
            if (holder is AssessmentItemsAdapter.ItemCardViewHolder && cardPosition >= 0 && viewPosition >= 0) {
                if (cardPosition < adapter.itemCount && question != null && !question.assessmentDataList.isEmpty() && dataMapper != null) {
                    val assessmentData = question.assessmentDataList[viewPosition]
                    if (assessmentData is TableData) {
                        assessmentData.dataMapper = dataMapper
                        val position = CardPositionData(cardPosition, viewPosition)
                        onTableSelected(assessmentData, position)
                        holder.bindInteractionData(dataMapper, position)

                        // Reports the edit as a session event, with the course id when the host is
                        // an AssessmentBaseActivity. Accounting tables and other tables use
                        // different event names.
                        val context = activity as AppCompatActivity
                        var name: String? = null
                        if (context is AssessmentBaseActivity) {
                            name = context.getCourseId2()
                        }
                        if (assessmentData.isAccountingTable) {
                            AssessmentSdk.getInstance().onSessionChanged("Edit Act Table", name)
                        } else {
                            AssessmentSdk.getInstance().onSessionChanged("Edit RV Table", name)
                        }
                    }
                }
            }
        }
        finishIfNeeded()
    }

    /**
     * Reports a "Switch palette" session event for each tab change of the keyboard.
     */
    override fun onTabChanged(keyboardPosition: Int) {
        AssessmentSdk.getInstance().onSessionChanged("Switch palette", null)
    }

    /** A card's next button (ButtonsViewHolder's next_btn): the screen waits while the presenter goes on. */
    override fun onHintRequested() {
        ViewUtils2.show(progressBar)
        ViewUtils2.setWindowFlag(activity)
        refreshAfterAction(R.id.next_btn)
    }

    /**
     * Swaps the quiz for the progress bar with the window flag set. showRetry then disables
     * navigation and help.
     */
    override fun showErrorCode(messageResId: Int) {
        ViewUtils2.hide(emptyStateView)
        ViewUtils2.show(progressBar)
        ViewUtils2.setWindowFlag(activity)
        ViewUtils2.hide(quizView)
        showRetry()
    }

    override fun onRetry() {}

    override fun onReset() {}

    /**
     * Delivered by EventBus. A clickable state only hides the math keyboard, through
     * showPlaceholder.
     */
    fun onEvent(linkClickableSpanEvent: ClickableState) {
        if (linkClickableSpanEvent.isClickable) {
            showPlaceholder()
        }
    }

    /**
     * When the keyboard is already visible, its content is replaced in place and the stored
     * positions stay as they are. Otherwise openMathKeyboard records the new part's positions and
     * opens it.
     */
    override fun onToggleChanged(latex: String?, isHint: Boolean, cardPositionData: CardPositionData) {
        if (mathEditorKeyboard.isKeyboardVisible) {
            mathEditorKeyboard.setMathInternal(latex, isHint)
            mathEditorKeyboard.setVisible(true)
        } else {
            this.openMathKeyboard(
                cardPositionData.cardPosition,
                cardPositionData.viewPosition,
                latex,
                isHint
            )
        }
    }

    override fun onHighlightRequested(settings: String, state: String) {
        presenter?.updateStateAndSettings(state, settings)
    }

    /**
     * Reopens the keyboard for the stored part, in hint mode, with that part's span annotation.
     * The adapter must still hold a card at cardPosition.
     */
    override fun onContentReady() {
        if (cardPosition >= 0) {
            val item = adapter.getItemAt(cardPosition)
            val data = item!!.assessmentDataList[viewPosition]
            val clickableSpan = data.clickableSpanEvent
            if (clickableSpan != null) {
                onToggleChanged(clickableSpan.annotation, true, CardPositionData(cardPosition, viewPosition))
            }
        }
    }

    override fun isBusy(): Boolean {
        return true
    }

    /**
     * Finds the part addressed by the event's cardIndex and viewIndex. It returns null when
     * cardIndex is negative, the questionId is empty, or the part is not FibFrData. The indexes
     * themselves are not range-checked, so they must fit the current list.
     */
    private fun getFibFrData(clickableSpanEventDetails: EquationSpanData): FibFrData? {
        var data: FibFrData? = null
        val items = adapter.getDisplayItems()
        val questionId = clickableSpanEventDetails.questionId
        if (clickableSpanEventDetails.cardIndex >= 0 && items != null) {
            val displayItems = items.getDisplayItems()
            if (displayItems != null && !TextUtils.isEmpty(questionId)) {
                val item = displayItems[clickableSpanEventDetails.cardIndex]
                val assessmentData = item.assessmentDataList
                    .get(clickableSpanEventDetails.viewIndex)
                if (assessmentData is FibFrData) {
                    data = assessmentData
                }
            }
        }
        return data
    }

    /**
     * Returns false when no FibFrData part is found.
     */
    private fun isFibAnswered(clickableSpanEventDetails: EquationSpanData): Boolean {
        val data = getFibFrData(clickableSpanEventDetails)
        return data?.isAnswered ?: false
    }

    /**
     * Looks up the FeedBack entry for the event's questionId in the part's feedback map. A missing
     * part, map or entry all count as not answered.
     */
    private fun isFeedbackAnswered(clickableSpanEventDetails: EquationSpanData): Boolean {
        val data = getFibFrData(clickableSpanEventDetails)
        var answered = false
        if (data != null) {
            val feedBackMap = data.quizFeedBackHashMap
            if (feedBackMap != null) {
                val feedBack = feedBackMap[clickableSpanEventDetails.questionId]
                if (feedBack != null) {
                    answered = feedBack.isAnswered
                }
            }
        }
        return answered
    }

    /**
     * Records the positions and logs a full-screen event. It uses SD_GRAPH when the card's first
     * part is type 5, and XY_CURSOR otherwise.
     */
    override fun onProgressUpdated(cardPosition: Int, viewPosition: Int) {
        this.cardPosition = cardPosition
        this.viewPosition = viewPosition
        val item = adapter.getItemAt(cardPosition)
        if (item != null) {
            val type = if (item.assessmentDataList[0].assessmentType == 5) ContentKind.SD_GRAPH else ContentKind.XY_CURSOR
            openFullScreen(type, getBundleForCard(cardPosition))
        }
    }

    /**
     * Next and previous strip the button card and rebuild the adapter before the presenter moves.
     * Home is swallowed while the progress bar is visible. Every other id, help included, is then
     * passed to presenter.onActionClicked, and the method always returns true.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        hideKeyboard()
        if (R.id.action_next == itemId || R.id.action_previous == itemId) {
            val items = adapter.getDisplayItems()
            if (items != null) {
                val displayItems = items.getDisplayItems()
                removeFinishCard(displayItems)
                setupAdapter(items, false)
            }
        } else if (R.id.action_help == itemId) {
            showLearningAids()
        } else if (android.R.id.home == itemId) {
            if (progressBar.visibility == View.VISIBLE) {
                return true
            }
        }
        presenter?.onActionClicked(itemId)
        return true
    }

    private fun showLearningAids() {
        // Builds one text row per learning aid. The rows keep the same order as questionHelpItems,
        // so a row's selectedPosition indexes straight back into that list. With no learning aids,
        // nothing is shown.
        if (questionHelpItems != null && !questionHelpItems!!.isEmpty()) {
            val textDataList = ArrayList<TextData>()
            for (item in questionHelpItems!!) {
                val textData = TextData()
                textData.data = getQuestionHelpLabel(item)
                textData.type = "text"
                textDataList.add(textData)
            }
            val dialog = BottomSheetDialog(context!!)
            val view = createHelpSheet(textDataList, dialog)
            dialog.setContentView(view!!)
            dialog.show()
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // A learning-aid instance hides next, previous and help, so only the main assessment
        // exposes navigation.
        if (assessment != null && assessment!!.isFromLearingAid) {
            var menuItem = menu.findItem(R.id.action_next)
            menuItem?.isVisible = false

            menuItem = menu.findItem(R.id.action_previous)
            menuItem?.isVisible = false

            menuItem = menu.findItem(R.id.action_help)
            menuItem?.isVisible = false
        }
    }

    @SuppressLint("InflateParams")
    private fun createHelpSheet(textDataList: List<TextData?>, dialog: BottomSheetDialog): View? {
        // Inflates with the theme wrapper for the current ThemeState, so the sheet and its divider
        // follow the light or dark choice. Tapping a row opens that learning aid and dismisses the
        // sheet, and the cancel view only dismisses it.
        val contextThemeWrapper = ContextThemeWrapper(activity, QuestionContentHelper.getAssessmentsViewStyle(ThemeState.primaryTheme))
        val clonedInflater = LayoutInflater.from(context).cloneInContext(contextThemeWrapper)

        val view = clonedInflater?.inflate(R.layout.table_fib_sheet_dialog, null)
        val tvTitle = view?.findViewById<View>(R.id.textView) as TextView
        tvTitle.text = getString(R.string.assessment_question_help_text)
        val rv = view!!.findViewById<View>(R.id.fib_sheet_recycler_view) as RecyclerView
        rv.setHasFixedSize(true)
        val dividerItemDecoration = DividerItemDecoration(contextThemeWrapper,
            DividerItemDecoration.VERTICAL)
        val drawable = contextThemeWrapper.getDrawable(R.drawable.divider)
        if (drawable != null) {
            dividerItemDecoration.setDrawable(drawable)
        }
        rv.addItemDecoration(dividerItemDecoration)
        rv.layoutManager = LinearLayoutManager(context)

        val adapter =
            FibRowAdapter(context, textDataList as List<TextData>?, null, null)

        adapter.setOnItemClickListener { _, _, selectedPosition ->
            val questionHelpData = questionHelpItems!![selectedPosition].data

            openLearningAid(questionHelpData)
            dialog.dismiss()
        }
        rv.adapter = adapter

        view.findViewById<View>(R.id.table_cancel_view).setOnClickListener { _ ->
            dialog.dismiss()
        }

        return view
    }

    /**
     * "guidedsolution" and "example" get their own strings. Any other value gives an empty label,
     * but its row is still shown.
     */
    private fun getQuestionHelpLabel(item: LearningAid): String {
        var label = ""
        val data = item.data
        if ("guidedsolution" == data) {
            label = getString(R.string.assessment_question_help_me_solve_this)
        } else if ("example" == data) {
            label = getString(R.string.assessment_question_help_view_example)
        }
        return label
    }

    /**
     * Before packing the arguments, the presenter's current interactive id, table values, state
     * and settings are copied onto the shared assessment object, so the learning aid starts from
     * what the user has entered. This changes this.assessment itself.
     */
    private fun openLearningAid(questionHelpData: String) {
        val intent = Intent(context, LearningAidActivity::class.java)
        assessment!!.questionHelpCommand = "learningaid"
        assessment!!.questionHelpType = questionHelpData
        assessment!!.interactiveId = presenter?.dependentInteractiveId
        assessment!!.accountingTableInput = presenter?.tableValues
        assessment!!.setState(presenter?.activeState)
        assessment!!.settings = presenter?.activeSettings
        intent.putExtras(LearningAidActivity.createArguments(assessment))
        startActivityForResult(intent, 133)
    }

    /**
     * Ignored by a learning-aid instance. Otherwise the presenter is updated and the options menu
     * is invalidated, so onPrepareOptionsMenu runs again.
     */
    fun onEvent(response: McqResponse) {
        if (assessment != null && !assessment!!.isFromLearingAid) {
            val activity = activity as AppCompatActivity
            presenter?.updateFromResponse(response)
            activity.invalidateOptionsMenu()
        }
    }

    fun onEvent(fibResponseEventDetails: FibResponseEventDetails) {
        // Acts only when the event's learning-aid flag matches this fragment's, so a fragment
        // ignores events meant for an instance with the other flag. The choice is bound to the
        // card only while its holder is laid out.
        if (assessment!!.isFromLearingAid == fibResponseEventDetails.isFromLearningAid) {
            val clickableSpanEvent = fibResponseEventDetails.clickableSpanEvent
            val cardIndex = clickableSpanEvent.cardIndex
            if (cardIndex >= 0) {
                val holder = recyclerView.findViewHolderForAdapterPosition(cardIndex)
                if (holder is AssessmentItemsAdapter.ItemCardViewHolder) {
                    holder.bindChoice(
                        fibResponseEventDetails.response,
                        fibResponseEventDetails.choice,
                        fibResponseEventDetails.choiceIndex,
                        clickableSpanEvent
                    )
                }
            }
        }
    }

    /**
     * Handled only while the fragment is resumed and the card's holder is laid out. Parts of types
     * 2, 3 and 21 are cast to FibFrData. When such a part is clickable, the span goes to the
     * holder, type 2 gets the answer question type string, handleClickableSpan runs, and the
     * method returns.
     */
    fun onEvent(clickableSpanEventDetails: EquationSpanData) {
        val position = clickableSpanEventDetails.cardIndex
        val viewPosition = clickableSpanEventDetails.viewIndex
        if (position >= 0 && isResumed) {
            val holder = recyclerView.findViewHolderForAdapterPosition(position)
            if (holder is AssessmentItemsAdapter.ItemCardViewHolder) {
                val data = adapter.getItemAt(position)
                if (data != null) {
                    val assessmentData = data.assessmentDataList.get(viewPosition)
                    if (assessmentData != null) {
                        val holderCardType = holder

                        if (2 == assessmentData.assessmentType || 3 == assessmentData.assessmentType || 21 == assessmentData.assessmentType) {
                            assessmentData as FibFrData
                            if (assessmentData.isFibFrClickable) {
                                holderCardType.onClickableSpanEvent(clickableSpanEventDetails)
                                if (2 == assessmentData.assessmentType) {
                                    val questionType: String = resources.getString(R.string.tdx_question_type_answer)
                                    clickableSpanEventDetails.questionType = questionType
                                }

                                handleClickableSpan(clickableSpanEventDetails)
                                return
                            }
                        }

                        // An MCQ with choices enabled always forwards the span to the holder, but
                        // goes on to handleClickableSpan only when the span has no annotation.
                        if (1 == assessmentData.assessmentType && assessmentData is McqData && assessmentData.choiceEnabled) {
                            holderCardType.onClickableSpanEvent(clickableSpanEventDetails)
                            if (clickableSpanEventDetails.annotation == null) {
                                handleClickableSpan(clickableSpanEventDetails)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The branches are tried in order. A FIB that is already answered sends its feedback. An
     * unanswered text entry opens the keyboard: with latexFormat "x^2" it opens with "x^2" and
     * hint false, and with an empty latexFormat and annotation "y" it opens with "y" and hint
     * true. An unanswered inline choice hides the keyboard and shows the choice dialog. Past the
     * first branch, questionType must be non-null.
     */
    private fun handleClickableSpan(clickableSpanEventDetails: EquationSpanData) {
        if (isFibAnswered(clickableSpanEventDetails)) {
            QuestionContentHelper.sendFibFrFeedback(
                requireContext(),
                clickableSpanEventDetails.questionId,
                getFibFrData(clickableSpanEventDetails)
            )
        } else if ("textentryinteraction".equals(
                clickableSpanEventDetails.questionType!!,
                true
            ) && !isFeedbackAnswered(clickableSpanEventDetails)
        ) {
            val latexFormat = clickableSpanEventDetails.latexFormat
            openMathKeyboard(
                clickableSpanEventDetails.cardIndex, clickableSpanEventDetails.viewIndex,
                if (!TextUtils.isEmpty(latexFormat)) latexFormat else clickableSpanEventDetails.annotation,
                TextUtils.isEmpty(latexFormat)
            )
        } else if ("inlinechoiceinteraction".equals(
                clickableSpanEventDetails.questionType!!,
                true
            ) && !isFeedbackAnswered(clickableSpanEventDetails)
        ) {
            hideKeyboard()
            handleInlineChoice(clickableSpanEventDetails)
        }
    }

    /**
     * Does nothing unless the keyboard is visible. When autoScroll is true, a CARD_UPDATE is
     * queued only for cardPosition above 0, so the first card is never re-scrolled here.
     * onFinished passes false because it has already queued its own scroll.
     */
    private fun hideKeyboard(autoScroll: Boolean = true) {
        if (mathEditorKeyboard.isKeyboardVisible) {
            mathEditorKeyboard.clearMath()
            mathEditorKeyboard.setVisible(false)

            if (autoScroll && cardPosition > 0) {
                postCardScroll(CardScroll.CARD_UPDATE, cardPosition)
            }
        }
    }

    /**
     * The part must be FibFrData with a non-null choice map. The choices for the event's
     * questionId may be null, and they are passed to the shared ChoiceDialogManager together with
     * this fragment's learning-aid flag.
     */
    private fun handleInlineChoice(clickableSpanEventDetails: EquationSpanData) {
        val items = adapter.getDisplayItems()
        val questionId = clickableSpanEventDetails.questionId
        if (clickableSpanEventDetails.cardIndex >= 0 && items != null) {
            val displayItems = items.getDisplayItems()
            if (displayItems != null && !TextUtils.isEmpty(questionId)) {
                val item = displayItems[clickableSpanEventDetails.cardIndex]
                val assessmentData = item.assessmentDataList
                    .get(clickableSpanEventDetails.viewIndex)

                val fibFrData = assessmentData as FibFrData
                val choiceMapper = fibFrData.choicesDataHashMap
                val choices = choiceMapper!![questionId] as Array<TdxChoice>?

                val dialogManager = ChoiceDialogManager.getInstance()
                val isFromLearingAid = assessment!!.isFromLearingAid
                dialogManager.show(clickableSpanEventDetails, choices, requireContext(), isFromLearingAid)
            }
        }
    }

    /**
     * True only for "chaptertest", "quiz" or "test", ignoring case. Null or empty gives false.
     */
    private fun isQuizType(): Boolean {
        return (!quizType.isNullOrEmpty()
                && ("chaptertest".equals(quizType, ignoreCase = true)
                || "quiz".equals(quizType, ignoreCase = true)
                || "test".equals(quizType, ignoreCase = true)))
    }

    /**
     * Dispatches on the runtime type of source; null is ignored. A String opens the video player
     * for "Video" or the image lightbox for "Image", and any other media type is ignored. A
     * MediaItem opens the timeline or a graph screen. A TableData opens the read-only table modal.
     */
    override fun onTranscriptRequested(
        mediaType: String,
        source: Any?,
        format: String?,
        caption: String?,
        transcript: ArrayList<VideoTranscript>?
    ) {
        if (source == null) {
            return
        }

        if (source is String) {
            val path = source
            if ("Video".equals(mediaType, ignoreCase = true)) {
                // Logged before the player starts. The path is trimmed of leading and trailing
                // characters up to and including the space character before it is used.
                logVideoEvent(path, ActionType2.OPENED.getName())
                val trimmedPath = path.trim { it <= ' ' }

                val intent =
                    NovyVideoPlayerActivityImpl.newIntentWithTranscripts(
                        requireContext(),
                        trimmedPath,
                        toTranscripts(transcript)
                    )
                startActivity(intent)
                return
            } else if ("Image".equals(mediaType, ignoreCase = true)) {
                // The lightbox gets a single ImageItem and starts at index 0.
                val imageItems = getImageItems(path, mediaType, caption)
                val options =
                    QuestionContentHelper.getUserPreferenceTheme()
                val intent = ImageLightboxActivity.createBrisaBexIntent(
                        context!!,
                        imageItems,
                        0,
                        ImageViewerActivity::class.java,
                        null,
                        null,
                        options,
                        false,
                        R.drawable.ic_bot,
                        false,
                        null
                    )
                startActivity(intent)
                return
            }

            return
        }

        if (source is MediaItem) {
            val mediaItem = source
            if ("timeline".equals(mediaType, ignoreCase = true)) {
                val intent = Intent(context, TimeLineActivity::class.java)
                val data: Any? = mediaItem.getTimelineData()
                intent.putExtra("timeline.values", data as Serializable?)
                startActivity(intent)
            } else {
                // A MediaItem with no type opens nothing.
                val popupType = mediaItem.getType() ?: return

                val intent: Intent
                if ("interactivexygraph".equals(
                        popupType,
                        ignoreCase = true
                    )
                ) {
                    // The full-screen graph sends its result back as an InteractiveGraphEntity
                    // event, handled by onEvent below. The isRegistered check in registerEventBus
                    // keeps this from registering twice, since onCreate has already registered.
                    registerEventBus()

                    intent = Intent(context, FullScreenMediaActivity::class.java)
                    intent.putExtra("keyMediaData", mediaItem)
                    intent.putExtra("KEY_FOLDER_OPTIONS", firstItem)
                } else {
                    intent = Intent(context, FullScreenModalActivity::class.java)
                    intent.putExtra("type", "graph")
                    intent.putExtra("popup_data", mediaItem.getSource())
                    intent.putExtra("mcq_choice", false)
                }

                startActivity(intent)
            }

            return
        }

        if (source is TableData) {
            val intent = Intent(context, FullScreenModalActivity::class.java)
            intent.putExtra("type", "table")
            intent.putExtra("popup_data", source)
            startActivity(intent)
        }
    }

    /**
     * Copies each field into a new Transcript. A null input gives an empty list.
     */
    private fun toTranscripts(videoTranscript: ArrayList<VideoTranscript>?): ArrayList<Transcript> {
        val transcripts = ArrayList<Transcript>()
        if (videoTranscript != null) {
            for (item in videoTranscript) {
                val transcript = Transcript()
                transcript.id = item.id
                transcript.lang = item.lang
                transcript.type = item.type
                transcript.src = item.src
                transcript.title = item.title
                transcripts.add(transcript)
            }
        }
        return transcripts
    }

    override fun onCardPositionChanged(xPos: Int, yPos: Int) {}

    /**
     * In quiz mode, a non-empty selection string marks the card as attempted. The FeedBack for the
     * question id is reused or created, userIndex is set to -1, and the selection is kept as a
     * string in selectedIndices. The map is always assigned back, and a null id leaves the map
     * without an entry. All cards are then recomputed.
     */
    override fun onMcqAnswered(mcqData: McqData, selectedChoice: String, questionCardPosition: Int) {
        var displayItem: SingleDisplayItem?
        displayItem = adapter.getItemAt(questionCardPosition)
        if (displayItem != null) {
            if (isQuizType()) {
                displayItem.setAttempted(!TextUtils.isEmpty(selectedChoice))
            }

            var feedBack: FeedBack
            val questionId = mcqData.id
            var hashMap = mcqData.quizFeedBackHashMap
            if (hashMap == null) {
                hashMap = HashMap()
            }
            feedBack = hashMap[questionId] ?: FeedBack()
            feedBack.userIndex = -1

            feedBack.selectedIndices = selectedChoice
            if (questionId != null) {
                hashMap[questionId] = feedBack
            }
            mcqData.quizFeedBackMapper = hashMap
        }

        handleQuestionsUpdated(adapter.getItems())
    }

    /**
     * The text is stored on the part's answeredQuestionsMap. In quiz mode the card counts as
     * attempted only when that map is non-empty and holds no false; for example {q1=true, q2=true}
     * gives true and {} gives false. The equation label and LaTeX go into the question's FeedBack.
     * The mapper is set only when the part had no map before.
     */
    override fun onTextAnswerChanged(
        latex: String,
        eqLabel: String,
        questionId: String,
        answeredQuestionsMap: HashMap<String, Boolean>,
        cardPositionData: CardPositionData
    ) {
        var displayItem: SingleDisplayItem?
        displayItem = adapter.getItemAt(cardPositionData.cardPosition)
        if (displayItem != null) {
            val data = displayItem.assessmentDataList
            val assessmentData = data.get(cardPositionData.viewPosition)

            val fibFrData = assessmentData as FibFrData
            fibFrData.answeredQuestionsMap = answeredQuestionsMap
            if (isQuizType()) {
                val answered = !answeredQuestionsMap.isEmpty() && !answeredQuestionsMap.containsValue(false)
                displayItem.setAttempted(answered)
            }

            var feedBack: FeedBack
            var feedBackHashMap = fibFrData.quizFeedBackHashMap
            if (feedBackHashMap == null) {
                feedBackHashMap = HashMap()
            }
            feedBack = feedBackHashMap[questionId] ?: FeedBack()
            feedBack.userResponse = eqLabel

            feedBack.setLatexFormat(latex)
            feedBackHashMap[questionId] = feedBack
            if (fibFrData.quizFeedBackHashMap == null) {
                fibFrData.quizFeedBackMapper = feedBackHashMap
            }
        }

        handleQuestionsUpdated(adapter.getItems())
    }

    /**
     * Unlike onTextAnswerChanged, which looks only at this part's map, the attempted flag here
     * comes from collectAnswerStates over every part of the card. The choice index, the response
     * and the LaTeX are all stored on the question's FeedBack.
     */
    override fun onCardAnswered(
        fibSelectIndex: Int,
        freeResponse: String,
        questionId: String,
        answeredQuestionsMap: HashMap<String, Boolean>,
        cardPositionData: CardPositionData,
        latex: String
    ) {
        var displayItem: SingleDisplayItem?
        displayItem = adapter.getItemAt(cardPositionData.cardPosition)
        if (displayItem != null) {
            val data = displayItem.assessmentDataList
            val assessmentData = data.get(cardPositionData.viewPosition)

            val fibFrData = assessmentData as FibFrData
            fibFrData.answeredQuestionsMap = answeredQuestionsMap
            if (isQuizType()) {
                val isAllItemsAnswered = !collectAnswerStates(displayItem).contains(false)
                displayItem.setAttempted(isAllItemsAnswered)
            }

            var feedBack: FeedBack
            var hashMap = fibFrData.quizFeedBackHashMap
            if (hashMap == null) {
                hashMap = HashMap()
            }
            feedBack = hashMap[questionId] ?: FeedBack()
            feedBack.userIndex = fibSelectIndex
            feedBack.userResponse = freeResponse
            feedBack.setLatexFormat(latex)
            hashMap[questionId] = feedBack
            if (fibFrData.quizFeedBackHashMap == null) {
                fibFrData.quizFeedBackMapper = hashMap
            }
        }

        handleQuestionsUpdated(adapter.getItems())
    }

    /**
     * In quiz mode any selection marks the card as attempted. The chosen index is stored as
     * userIndex, and the map is always assigned back.
     */
    override fun onMcqOptionSelected(mcqData: McqData, selectedChoice: Int, questionCardPosition: Int) {
        var displayItem: SingleDisplayItem?

        displayItem = adapter.getItemAt(questionCardPosition)
        if (displayItem != null) {
            if (isQuizType()) {
                displayItem.setAttempted(true)
            }
            var feedBack: FeedBack

            val questionId = mcqData.id
            var hashMap = mcqData.quizFeedBackHashMap
            if (hashMap == null) {
                hashMap = HashMap()
            }
            feedBack = hashMap[questionId] ?: FeedBack()

            feedBack.userIndex = selectedChoice
            if (questionId != null) {
                hashMap[questionId] = feedBack
            }
            mcqData.quizFeedBackMapper = hashMap
        }

        handleQuestionsUpdated(adapter.getItems())
    }

    override fun onMatchingItemSelected(matchingData: MatchingData?, questionCardPosition: Int) {}

    override fun onMatchingAnswerChanged(matchingData: MatchingData?, questionCardPosition: Int) {
        TODO("not implemented")
    }

    override fun onAudioPlayRequested(partId: String?) {}

    /**
     * Assessments that are not TdxAssessment are ignored after the base call. The presenter is
     * created before setAssessment so it exists for this call and for onActivityCreated, which
     * starts it.
     */
    override fun onAssessmentReady(assessment: Assessment) {
        super.onAssessmentReady(assessment)
        if (assessment !is TdxAssessment) {
            return
        }
        initPresenter()
        conceptCheck = "conceptcheck".equals(assessment.tdxQuizType, ignoreCase = true)
        questionsCount = assessment.questionsCount
        quizType = assessment.tdxQuizType
        presenter?.setAssessment(assessment)

        this.assessment = assessment
    }

    private fun initPresenter() {
        if (presenter == null) {
            presenter = QuizPresenter(this)
        }
    }

    /**
     * The event is posted as sticky so that GraphInteractionActivity can read it after it starts.
     * Its result comes back under request 132 and is applied by handleGraphResult.
     */
    override fun onDisplayItemSelected(singleDisplayItem: SingleDisplayItem, cardPosition: Int, viewPosition: Int) {
        val graphEvent = InteractionGraphEvent()
        graphEvent.setDisplayItem(singleDisplayItem)
        graphEvent.setCardItem(firstItem)
        graphEvent.setCardPosition(cardPosition)
        graphEvent.setViewPosition(viewPosition)
        EventBus.getDefault().postSticky(graphEvent)
        startActivityForResult(Intent(context, GraphInteractionActivity::class.java), 132)
    }

    /**
     * Stores the drawn objects as a JSON string on the GraphData part. In quiz mode the card
     * counts as attempted when the JSON array or object is non-empty; for example [] gives false.
     * The cards are recomputed even when the index is out of range.
     */
    override fun onInputChanged(graphData: JsonElement, cardPositionData: CardPositionData) {
        val items = adapter.getDisplayItems()
        var displayItems: List<SingleDisplayItem>? = null
        if (items != null) {
            displayItems = items.getDisplayItems()
        }
        if (displayItems != null) {
            val index = cardPositionData.cardPosition
            if (!displayItems.isEmpty() && index >= 0 && index < displayItems.size) {
                val item = displayItems[cardPositionData.cardPosition]
                val assessmentData = item.assessmentDataList
                    .get(cardPositionData.viewPosition)
                val data = assessmentData as GraphData
                data.sdGraphDrawnObjects = graphData.toString()
                if (isQuizType()) {
                    val hasObjects = hasGraphPoints(graphData)
                    item.setAttempted(hasObjects)
                }
            }
        }
        handleQuestionsUpdated(displayItems)
    }

    override fun onSubmit() {
        refreshAfterAction(R.id.try_similar_btn)
    }

    /** A choice picked (MultipleChoiceView): the question stays, as on the other assessment screens. */
    override fun onFinish() {
    }

    override fun onVocabSelected(vocabData: VocabData?, cardPositionData: CardPositionData?, choiceItem: ChoiceItem) {}

    /**
     * interactive must be non-null.
     */
    override fun setInteractive(interactive: Boolean?) {
        setPreviousEnabled(interactive!!)
    }

    override fun onRetry2() {}

    override fun isActive(): Boolean {
        return isAdded
    }

    /**
     * Replaces the quiz with the empty-state view and its header and message. It also marks the
     * fragment as loaded, so back presses go to the presenter.
     */
    override fun setDimensions(headerResId: Int, messageResId: Int) {
        isLoaded = true
        ViewUtils2.hide(progressBar)
        ViewUtils2.clearWindowFlag(activity)
        ViewUtils2.hide(quizView)
        emptyStateView!!.visibility = View.VISIBLE
        emptyStateView!!.setHeaderAndMessage(getString(headerResId), getString(messageResId))
    }

    /**
     * Disables next, previous and help, clears the loaded flag, and passes a null title to an
     * ActionListener host. onViewCreated calls it so that navigation stays off until setScale
     * runs.
     */
    override fun showRetry() {
        nextEnabled = false
        prevEnabled = false
        helpEnabled = false
        isLoaded = false
        if (isAdded) {
            val context = activity as AppCompatActivity
            if (context is ActionListener) {
                context.onTextChanged(null)
            }
        }
    }

    override fun onTableSelected(tableData: TableData, cardPositionData: CardPositionData) {
        tableData.dataMapper
        // Recomputes the card's attempted flag from collectAnswerStates, recomputes all cards, and
        // then reports a table edit session event.
        val index = cardPositionData.cardPosition
        val displayItems = adapter.getItems()
        if (displayItems != null && !displayItems.isEmpty() && index < displayItems.size) {
            val questionCard = displayItems[index]
            val answeredList = collectAnswerStates(questionCard)
            val isAnswered = !answeredList.contains(false)
            questionCard.setAttempted(isAnswered)
        }
        handleQuestionsUpdated(displayItems)

        val context = activity as AppCompatActivity
        var name: String? = null
        if (context is AssessmentBaseActivity) {
            name = context.getCourseId2()
        }
        if (tableData.isAccountingTable) {
            AssessmentSdk.getInstance().onSessionChanged("Edit Act Table", name)
        } else {
            AssessmentSdk.getInstance().onSessionChanged("Edit RV Table", name)
        }
    }

    override fun onInteractionUpdated(
        tableQuestion: SingleDisplayItem,
        cardPosition: Int,
        viewPosition: Int,
        dataMapper: HashMap<String, InteractionData>?
    ) {
        // The table is looked for first in the card's last part, then at viewPosition. A static
        // table opens read-only. Any other table opens the editor under request 125, with its
        // existing mapper so edits continue; handleTableResult applies the result.
        val questionData = tableQuestion.assessmentDataList

        var tableData = questionData[questionData.size - 1]
        if (tableData !is TableData) {
            if (viewPosition < tableQuestion.assessmentDataList.size) {
                tableData = tableQuestion.assessmentDataList.get(viewPosition)
            }
        }

        if (tableData is TableData) {
            if (tableData.isStatic)  {
                val intent = Intent(context, FullScreenModalActivity::class.java)
                intent.putExtra("type", "table")
                intent.putExtra("popup_data", tableData)
                startActivity(intent)
            } else {
                val intent = Intent(activity, TableEditorActivity::class.java)
                intent.putExtra("KEY_TABLE_DATA", tableData)
                intent.putExtra("KEY_FOLDER_OPTIONS", firstItem)
                intent.putExtra("card_position", cardPosition)
                intent.putExtra("view_position", viewPosition)
                if (tableData.dataMapper != null) {
                    intent.putExtra("data_mapper", tableData.dataMapper)
                }
                startActivityForResult(intent, 125)
            }
        }
    }

    override fun onPageChanged(cardPosition: Int) {
        openFullScreen(ContentKind.RICH_VIEW_TABLE, getBundleForCard(cardPosition))
    }

    /**
     * Also records the card position. Type 3 logs FIB, and every other type logs FREE_RESPONSE.
     */
    override fun onRangeChanged(cardPosition: Int, type: Int) {
        this.cardPosition = cardPosition
        val contentType = if (type == 3) ContentKind.FIB else ContentKind.FREE_RESPONSE
        openFullScreen(contentType, getBundleForCard(cardPosition))
    }

    /**
     * Type 1 logs MCQ, and every other type logs MULTI_SELECT.
     */
    override fun onScoreUpdated(cardPosition: Int, type: Int) {
        val contentType = if (type == 1) ContentKind.MCQ else ContentKind.MULTI_SELECT
        openFullScreen(contentType, getBundleForCard(cardPosition))
    }

    override fun onCardStateChanged(fibSelectIndex: Int, freeResponse: String, questionId: String, answeredQuestionsMap: HashMap<String, Boolean>, cardPositionData: CardPositionData) {
        // The free response is also passed on as the LaTeX value.
        onCardAnswered(fibSelectIndex, freeResponse, questionId, answeredQuestionsMap, cardPositionData, freeResponse)
    }

    override fun onTabSelected(cardPosition: Int) {
        openFullScreen(ContentKind.ACCOUNTING_TABLE, getBundleForCard(cardPosition))
    }

    override fun onLinkOpened(id: String, source: String) {
        // Builds the same kind of MediaItem as the "interactivexygraph" path in
        // onTranscriptRequested. When the presenter can supply it, the dependent id, state and
        // settings are copied from the presenter's graph entity.
        val params = presenter?.createInteractiveGraphEntity()

        val intent = Intent(context, FullScreenMediaActivity::class.java)
        val mediaData = MediaItem()
        mediaData.setId(id)
        mediaData.setType("interactivexygraph")
        mediaData.setSource(source)
        if (params != null) {
            mediaData.setDependentItemId(params.dependentId)
            mediaData.setStatus(params.state)
            mediaData.setSettings(params.settings)
        }
        intent.putExtra("keyMediaData", mediaData)
        intent.putExtra("KEY_FOLDER_OPTIONS", firstItem)
        startActivity(intent)
    }

    override fun showLoading() {
        // Calls onDone on the host listener, if there is one.
        if (parentListener != null) {
            parentListener!!.onDone()
        }
    }

    override fun showItem(response: DisplayItems?) {
        // Unlike showItemDetails, the buttons are computed on the response's list before the
        // adapter is rebuilt from it, and the rebuild then scrolls toward the last card.
        lastDisplayItems = response
        if (response != null) {
            val displayItems: List<SingleDisplayItem> = response.getDisplayItems()
            handleQuestionsUpdated(displayItems)
            setupAdapter(response, true)
        }
        ViewUtils2.hide(progressBar)
        ViewUtils2.clearWindowFlag(activity)
    }

    /**
     * The trailing button card is removed first, so the recomputation starts from the questions
     * alone. An empty or null quizType, or any type outside the three quiz values, updates the
     * title and the buttons. The quiz types, such as "Quiz" in any case, go to
     * handleQuizCompletion. finishIfNeeded then scrolls to a button card if the list ends in one.
     */
    private fun handleQuestionsUpdated(updatedQuestionList: List<SingleDisplayItem>?) {
        removeFinishCard(updatedQuestionList)
        if (updatedQuestionList != null && !updatedQuestionList.isEmpty()) {
            if (quizType == null || quizType!!.isEmpty()) {
                val scale = presenter?.questionIndex ?: 0
                setScale(scale, questionsCount, true)
                updateButtons(updatedQuestionList)
            } else if ("chaptertest".equals(quizType, ignoreCase = true) || "quiz".equals(
                    quizType,
                    ignoreCase = true
                ) || "test".equals(quizType, ignoreCase = true)
            ) {
                handleQuizCompletion(updatedQuestionList)
            } else {
                val scale = presenter?.questionIndex ?: 0
                setScale(scale, questionsCount, true)
                updateButtons(updatedQuestionList)
            }
        }
        finishIfNeeded()
    }

    override fun hideLoading() {
        ViewUtils2.hide(progressBar)
        ViewUtils2.clearWindowFlag(activity)
        ViewUtils2.show(quizView)
    }

    override fun showEmptyState() {
        ViewUtils2.hide(progressBar)
        ViewUtils2.clearWindowFlag(activity)
    }

    /**
     * Shows the title with navigation disabled first. If there is a response, its learning aids
     * are stored, the adapter is rebuilt, and handleQuestionsUpdated may call setScale again with
     * navigation enabled.
     */
    override fun showItemDetails(response: DisplayItems?) {
        hideLoading()
        lastDisplayItems = response
        val scale = presenter?.questionIndex ?: 0
        setScale(scale, questionsCount, false)
        if (response != null) {
            val displayItems = response.displayItems
            questionHelpItems = response.questionHelpItems

            setupAdapter(response, true)
            handleQuestionsUpdated(displayItems)
        }
    }

    override fun setLoading(isClosed: Boolean) {
        // Only with a host listener: the presenter's active response is posted as sticky before
        // onDone, so readers that come later still get it. When not closed, only the learning aid
        // is closed.
        if (isClosed) {
            if (parentListener != null) {
                val eventBus = EventBus.getDefault()
                eventBus.postSticky(presenter?.activeResponse)
                parentListener?.onDone()
            }
        } else {
            presenter?.closeLearningAid()
        }
    }

    override fun onAnswerSubmitted(answerData: AnswerData) {
        ViewUtils2.show(progressBar)
        ViewUtils2.setWindowFlag(activity)
        hideKeyboard()

        // The first non-empty list is submitted and the rest are ignored: text and MCQ inputs
        // first, then accounting table inputs, then graph answers.
        presenter?.let { presenter ->
            if (answerData.answerList != null && !answerData.answerList!!.isEmpty()) {
                presenter.checkAnswer2(answerData.answerList!! as ArrayList<CheckAnswerRequest.Inputs>)
                return
            }
            if (answerData.accountTableAnswerList != null && !answerData.accountTableAnswerList!!.isEmpty()) {
                presenter.checkAccountTableAnswer(answerData.accountTableAnswerList!!.toTypedArray<AccountTableCheckAnswerRequest.Inputs>())
                return
            }
            if (answerData.graphAnswerList != null && !answerData.graphAnswerList!!.isEmpty()) {
                presenter.submitGraphAnswer(answerData.graphAnswerList)
            }
        }
    }

    override fun onClose() {
        presenter?.continueQuestion2()
    }

    override fun getCurrentStateAndSettings(): InteractiveGraphEntity {
        val entity = InteractiveGraphEntity()
        entity.setState(presenter?.activeState)
        entity.setSettings(presenter?.activeSettings)
        return entity
    }

    /**
     * On a fresh start, a learning-aid assessment loads through loadLearningAid and any other
     * assessment starts the presenter. With saved state, the retained fields redraw
     * lastDisplayItems instead. After a theme toggle, the adapter and the title are restyled.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (savedInstanceState == null) {
            if (assessment != null && assessment!!.isFromLearingAid) {
                presenter?.loadLearningAid(assessment)
            } else {
                presenter?.start()
            }
        } else {
            showItemDetails(lastDisplayItems)
        }

        if (needsAdapterRefresh) {
            adapter.setAccessibilityThemeChange(true)
            applyTitleStyle()
        }
    }

    /**
     * Only RESULT_OK is handled. Request 125 comes from the table editor. Request 132 comes from
     * the graph screen; it logs a session event when the host is AssessmentBaseActivity and
     * requires non-null data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val context = activity as AppCompatActivity
            when (requestCode) {
                125 -> {
                    handleTableResult(data)
                }

                132 -> {
                    if (context is AssessmentBaseActivity) {
                        AssessmentSdk.getInstance().onSessionChanged("Draw graph", context.getCourseId2())
                    }
                    handleGraphResult(data!!)
                }
            }
        }
    }

    /**
     * When the list ends in a button card (type 8), a FINISH scroll to that card is queued.
     */
    private fun finishIfNeeded() {
        val items = adapter.getItems()
        if (items != null && !items.isEmpty()) {
            val item = items[items.size - 1]
            if (8 == item.assessmentDataList[0].assessmentType) {
                val card = CardScroll.FINISH
                postCardScroll(card, items.size - 1)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        QuestionProperties.updateQuestionProperty(false)

        // Keeps this instance and its fields across activity recreation, such as the one started
        // by the theme toggle. The EventBus registration made here is matched by the unregister
        // call in onDestroy.
        retainInstance = true
        val context = activity as AppCompatActivity
        if (context is ActionListener) {
            parentListener = context
        }
        setHasOptionsMenu(true)
        setCloseListenerValue(closeDialogListener)
        setTitle("")

        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflater is themed by the current ThemeState, so the view built after a theme toggle
        // uses the new style.
        val type = ThemeState.primaryTheme
        val styleId = QuestionContentHelper.getAssessmentsViewStyle(type)
        val contextThemeWrapper = ContextThemeWrapper(activity, styleId)
        val localInflater = inflater.cloneInContext(contextThemeWrapper)
        return localInflater.inflate(R.layout.fragment_multipart, container, false)
    }

    private fun bindViews(view: View) {
        // The swipe detector exists only when the fragment is not embedded. Otherwise
        // onInterceptTouchEvent has no detector to feed.
        if (!embedded) {
            val context = context
            gestureDetector = if (context != null) GestureDetectorCompat(
                context,
                KeyboardCallbacks()
            ) else null
        }

        recyclerView = view.findViewById(R.id.recycler_view)
        quizView = view.findViewById(R.id.mcq_container)
        magnifierView = view.findViewById(R.id.magnifier_view)
        progressBar = view.findViewById(R.id.full_screen_progress_bar)
        mathEditorKeyboard = view.findViewById(R.id.multipart_math_keyboard)
        mathEditorKeyboard.setOnCompletionListener(this)
        emptyStateView = view.findViewById(R.id.status)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindViews(view)
        // The order matters: the views are bound before the list is set up, the adapter starts
        // empty, and showRetry keeps navigation off until data arrives. uiHandle is created here,
        // so postCardScroll must not run before this method.
        recyclerView.setHasFixedSize(true)
        val context = context
        layoutManager = RecyclerViewScroller(context!!)
        layoutManager.isSmoothScrollbarEnabled = true
        recyclerView.layoutManager = layoutManager
        recyclerView.addOnItemTouchListener(this)
        recyclerView.addItemDecoration(
            SpaceItemDecoration(context!!, R.dimen.card_spacing)
        )
        adapter = AssessmentItemsAdapter(context, this)

        quizType?.let { adapter.setQuizType(it) }
        adapter.setAssessmentType("sumatra")
        recyclerView.adapter = adapter
        showRetry()

        val mainLooper = Looper.getMainLooper()
        uiHandle = object : Handler(mainLooper) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // A scroll that arrives when the adapter has no items is dropped.
                if (adapter.getItems() != null) {
                    scrollToCard(msg.arg1, msg.arg2)
                }
            }
        }

        val isTabletDevice = resources.getBoolean(R.bool.isTabletType)
        if (isTabletDevice) {
            latexDialog = MathKeyboardDialog()
        }
    }

    /**
     * Adds one key per recognised part type. When parts repeat a key, the later part wins; for
     * example, parts of types 5 then 20 leave graph_type as XY_CURSOR. A position out of range
     * gives an empty bundle.
     */
    private fun getBundleForCard(cardPosition: Int): Bundle {
        val bundle = Bundle()
        val items = adapter.getDisplayItems()
        if (items != null) {
            val questionList = items.getDisplayItems()
            if (questionList != null) {
                if (cardPosition < questionList.size) {
                    val dataItems = questionList[cardPosition].assessmentDataList
                    if (dataItems != null) {
                        for (data in dataItems) {
                            when (data.assessmentType) {
                                1 -> {
                                    bundle.putString("mcq_type", AssessmentType.TDX_MCQ.getName())
                                }

                                2, 3 -> {
                                    bundle.putString("free_response_type", "Text")
                                }

                                5 -> {
                                    bundle.putString(
                                        "graph_type",
                                        GraphType.SD_GRAPH_MATH.getName()
                                    )
                                }

                                20 -> {
                                    bundle.putString(
                                        "graph_type",
                                        GraphType.XY_CURSOR.getName()
                                    )
                                }

                                13 -> {
                                    bundle.putString(
                                        "graph_type",
                                        GraphType.INTERACTIVE_XY_GRAPH.getName()
                                    )
                                }

                                else -> {}
                            }
                        }
                    }
                }
            }
        }

        return bundle
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onDetach() {
        presenter?.stop()
        super.onDetach()
    }

    /**
     * Always returns true, so the host never handles back itself. A visible keyboard is cleared
     * and closed. Otherwise the back press goes to the presenter only when the fragment is loaded,
     * and it is simply swallowed when it is not.
     */
    override fun isBackHandled(): Boolean {
        if (mathEditorKeyboard.isKeyboardVisible) {
            mathEditorKeyboard.clearMath()
            hideKeyboard()
        } else if (isLoaded) {
            presenter?.onBackPress()
        }
        return true
    }

    /**
     * Carries the state and settings sent back from the full-screen interactive graph to the
     * presenter.
     */
    fun onEvent(interactiveGraphResult: InteractiveGraphEntity) {
        presenter?.updateStateAndSettings(
            interactiveGraphResult.state,
            interactiveGraphResult.settings
        )
    }

    /**
     * Returns false when any card is answered or attempted, or when any card's first part is a
     * multipart table. setupAdapter uses a true result to start at the first card.
     */
    private fun isNoQuestionAnsweredInQuiz(items: List<SingleDisplayItem>): Boolean {
        for (item in items) {
            if (item.isAnswered || item.isAttempted) {
                return false
            }
            val firstData = item.assessmentDataList[0]
            if (firstData.assessmentType == 7 && (firstData as TableData).isMultipartTable) {
                return false
            }
        }
        return true
    }

    /**
     * Only the first table part's isStatic is read. The result is true only if the list has a
     * table part and either the question help type is "example" or that first table is static.
     * assessment must be non-null.
     */
    private fun hasTableHelp(array: List<AssessmentData>): Boolean {
        var qType = false
        for (data in array) {
            if (7 == data.assessmentType) {
                val table = data as TableData
                qType = table.isStatic
                break
            }
        }
        val isType = containsType(array, 7)

        return isType && ("example".equals(assessment!!.questionHelpType, ignoreCase = true) || qType)
    }

    /**
     * Appends a type-8 card with its Got it button visible, unless the list already ends in a
     * type-8 card. The adapter is notified and a FINISH scroll is queued in both cases. The list
     * must be an ArrayList.
     */
    private fun appendFinishCard(questionList: List<SingleDisplayItem>?) {
        if (questionList != null && !questionList.isEmpty()) {
            val item = questionList[questionList.size - 1]
            val assessmentData = item.assessmentDataList
            if (8 != assessmentData[0].assessmentType) {
                val finish = SingleDisplayItem()
                val itemData = AssessmentData()
                itemData.assessmentType = 8
                finish.isGotItButtonVisible = true
                finish.assessmentDataList.add(itemData)
                (questionList as ArrayList<SingleDisplayItem>).add(finish)
            }
            adapter.notifyDataSetChanged()
            val card = CardScroll.FINISH
            postCardScroll(card, questionList.size - 1)
        }
    }

    private fun appendNextButton(questionList: List<SingleDisplayItem>?) {
        hideKeyboard()
        // Chooses the label. Any question before the last gets next_question; for example, index 1
        // of 3 is not last, and index 2 of 3 is. On the last question, concept checks and
        // player-next assessments get done. Quizzes whose status is one of the four completion
        // values get see_results when complete and submit otherwise, and other quiz statuses get
        // submit. Every other case gets see_results.
        val isLastQuestion = (presenter?.questionIndex ?: 0) + 1 == questionsCount
        val isPlayerNextAssessment =
            assessment != null && assessment!!.isPlayerNextAssessment
        val text = when {
            !isLastQuestion -> getString(R.string.next_question)
            conceptCheck || isPlayerNextAssessment -> getString(R.string.tdx_free_response_done)
            isQuizType() -> if (
                "Incomplete".equals(assessment?.assessmentStatus, true) ||
                    "Incompleted".equals(assessment?.assessmentStatus, true) ||
                    "Complete".equals(assessment?.assessmentStatus, true) ||
                    "Completed".equals(assessment?.assessmentStatus, true)
            ) {
                if (isComplete) getString(R.string.see_results) else getString(R.string.submit)
            } else {
                getString(R.string.submit)
            }
            else -> getString(R.string.see_results)
        }

        // Reuses a trailing type-8 card or appends a new one, then notifies the adapter and
        // scrolls to the button.
        if (!questionList.isNullOrEmpty()) {
            val item = questionList[questionList.size - 1]
            val itemData = item.assessmentDataList
            if (8 == itemData[0].assessmentType) {
                item.makeNextButtonVisible()
                item.nextButtonText = text
            } else {
                val finish = SingleDisplayItem()
                val data = AssessmentData()
                data.assessmentType = 8
                finish.makeNextButtonVisible()
                finish.nextButtonText = text
                finish.assessmentDataList.add(data)
                (questionList as ArrayList<SingleDisplayItem>).add(finish)
            }
            adapter.notifyDataSetChanged()
            val card = CardScroll.FINISH
            postCardScroll(card, questionList.size - 1)
        }
    }

    /**
     * When the assessment is complete, a learning aid gets the finish card and anything else gets
     * the next button. In an incomplete learning aid, the finish card appears once no parts remain
     * and the last card has a type 0 or type 4 part, is not clickable, or has table help. A
     * "similarexercise" command then adds either the finish card or try-similar. Because a
     * trailing type-8 card is reused, a single button card results.
     */
    private fun updateButtons(questionList: List<SingleDisplayItem>?) {
        if (questionList != null && !questionList.isEmpty()) {
            val item = questionList[questionList.size - 1]
            val assessmentData = item.assessmentDataList

            //Got it and next
            if (isComplete) {
                if (assessment != null) {
                    if (assessment!!.isFromLearingAid) {
                        appendFinishCard(questionList)
                    } else {
                        appendNextButton(questionList)
                    }
                } else {
                    appendNextButton(questionList)
                }
            } else if (assessment != null && assessment!!.isFromLearingAid) {
                if ((containsType(assessmentData, 0) || !item.isInteractiveClickable || containsType(
                        assessmentData,
                        4
                    ) || hasTableHelp(assessmentData)) && item.questionPartsRemaining == 0
                ) {
                    appendFinishCard(questionList)
                }
            }

            // Try Similar button
            val buttons = item.buttonCommands

            if (buttons != null && buttons.isNotEmpty()) {
                for (button in buttons) {
                    if (button.equals("similarexercise", ignoreCase = true)) {
                        if (assessment != null) {
                            if (assessment!!.isFromLearingAid) {
                                appendFinishCard(questionList)
                                return
                            }
                        }
                        appendTrySimilarCard(questionList)
                        return
                    }
                }
            }
        }
    }

    private fun containsType(array: List<AssessmentData>, type: Int): Boolean {
        for (data in array) {
            if (data.assessmentType == type) {
                return true
            }
        }
        return false
    }

    /**
     * When the list already ends in a type-8 card, that card gets the try-similar button and the
     * non-clickable flag. Otherwise the flag goes on the last question card and a new button card
     * is appended after it.
     */
    private fun appendTrySimilarCard(questionList: List<SingleDisplayItem>?) {
        hideKeyboard()
        if (!questionList.isNullOrEmpty()) {
            val item = questionList[questionList.size - 1]
            val itemData = item.assessmentDataList
            if (8 == itemData[0].assessmentType) {
                item.makeTrySimilarButtonVisible()
                item.setInteractiveClickable(false)
            } else {
                // Create and append in order the try similar button
                val finish = SingleDisplayItem()
                val data = AssessmentData()
                data.assessmentType = 8
                finish.makeTrySimilarButtonVisible()

                finish.assessmentDataList.add(data)
                item.setInteractiveClickable(false)
                (questionList as ArrayList<SingleDisplayItem>).add(finish)
            }
            adapter.notifyDataSetChanged()

            val card = CardScroll.FINISH
            postCardScroll(card, questionList.size - 1)
        }
    }

    override fun onClick(view: View?) {
        val id = view!!.id
        hideKeyboard()
        // Previous and next strip the button card and rebuild before the presenter acts. The theme
        // toggle swaps LIGHT and DARK, leaves any other value as it is, and recreates the
        // activity. Every id, including the toggle, is then passed to the presenter.
        if (R.id.prev_page == id || R.id.next_page == id || R.id.tabletPrevButton == id || R.id.tabletNextButton == id) {
            val items = adapter.getDisplayItems()
            if (items != null) {
                val displayItems = items.getDisplayItems()
                removeFinishCard(displayItems)
                setupAdapter(items, false)
            }
        } else if (R.id.help_me_solve_this == id) {
            showLearningAids()
        } else if (R.id.light_dark_mode == id) {
            needsAdapterRefresh = true

            val theme = ThemeState.primaryTheme
            val nextTheme = if ("LIGHT" == theme) {
                "DARK"
            } else if ("DARK" == theme) {
                "LIGHT"
            } else {
                theme
            }

            ThemeState.setTheme(nextTheme)
            themeChanged = true

            val activity = activity
            activity?.recreate()
        }
        presenter?.onActionClicked(id)
    }

    private fun setupAdapter(displayItems: DisplayItems, scrollToLast: Boolean) {
        // A new adapter is built on each call, so every card is bound again. Table questions are
        // merged by combineTableQuestions and copied before the original list is cleared, so the
        // copy survives even if the parser returned the same list. The ArrayList it ends in is
        // what later casts in the append and remove methods rely on.
        adapter = AssessmentItemsAdapter(context!!, this)

        quizType?.let { adapter.setQuizType(it) }
        adapter.setAssessmentType("sumatra")
        val parsedDisplayItems = TableDataParser.combineTableQuestions(displayItems.getDisplayItems())
        val questionList = ArrayList(parsedDisplayItems)
        displayItems.getDisplayItems().clear()
        displayItems.setDisplayItems(questionList)
        displayItems.isFromQuestionHelp = assessment != null && assessment!!.isFromLearingAid
        adapter.setDisplayItems(displayItems)
        recyclerView.adapter = adapter
        val updatedQuestionList = displayItems.getDisplayItems()
        // The scroll is chosen in order. A trailing button card gives FINISH. No progress anywhere
        // gives FIRST_TIME_LOAD at card 0. A last card without an attempt or feedback gives
        // NEW_CARD. An attempted but unanswered card gives CARD_INCOMPLETE. Anything else gives
        // CARD_UPDATE.
        if (updatedQuestionList != null && !updatedQuestionList.isEmpty() && scrollToLast) {
            val lastIndex = updatedQuestionList.size - 1
            if (8 == updatedQuestionList[lastIndex].assessmentDataList[0].assessmentType) {
                val card = CardScroll.FINISH
                postCardScroll(card, lastIndex)
            } else if (isNoQuestionAnsweredInQuiz(updatedQuestionList)) {
                val card = CardScroll.FIRST_TIME_LOAD
                postCardScroll(card, 0)
            } else if (!updatedQuestionList[lastIndex].isAttempted && !AssessmentCardLayout.hasQuizFeedback(
                    updatedQuestionList[lastIndex].assessmentDataList
                )
            ) {
                val card = CardScroll.NEW_CARD
                postCardScroll(card, lastIndex)
            } else if (updatedQuestionList[lastIndex].isAttempted && !updatedQuestionList[lastIndex].isAnswered) {
                val card = CardScroll.CARD_INCOMPLETE
                postCardScroll(card, lastIndex)
            } else {
                val card = CardScroll.CARD_UPDATE
                postCardScroll(card, lastIndex)
            }
        }
    }

    private fun restoreStatus() {
        // Restores only previous from the saved value. Next keeps whatever setScale decided.
        prevEnabled = previousEnabled
        if (isAdded) {
            val context = activity as AppCompatActivity
            if (context is ActionListener) {
                context.onTextChanged(null)
            }
        }
    }

    private fun clearStatus() {
        prevEnabled = false
        nextEnabled = false
        if (isAdded) {
            val context = activity as AppCompatActivity
            if (context is ActionListener) {
                context.onTextChanged(null)
            }
        }
    }

    // Removes the trailing button card (type 8), if present
    private fun removeFinishCard(questionList: List<SingleDisplayItem>?): Boolean {
        // Returns true when a card was removed. The adapter in use at that moment is the one
        // notified.
        if (questionList != null && !questionList.isEmpty()) {
            val position = questionList.size - 1
            val item = questionList[position]
            val assessmentData = item.assessmentDataList

            if (8 == assessmentData[0].assessmentType) {
                (questionList as ArrayList<SingleDisplayItem>).removeAt(position)
                adapter.notifyItemRemoved(position)

                return true
            }
        }
        return false
    }

    private fun handleQuizCompletion(questionList: List<SingleDisplayItem>) {
        // Every card that has a gradable part must be attempted or answered, and the first miss
        // stops the scan. For example, with three cards where the second holds an untouched MCQ,
        // clearStatus disables navigation and no button is added.
        var hasCompleteAllQuestions = true

        outer@ for (item in questionList) {
            val array = item.assessmentDataList
            for (data in array) {
                when (data.assessmentType) {
                    1, 3, 2, 5, 7, 20, 21 -> if (!item.isAttempted && !item.isAnswered) {
                        hasCompleteAllQuestions = false
                        break@outer
                    }
                }
            }
        }

        // When all are done, the title is set with navigation enabled. If the TDX state is not
        // complete, prevEnabled is then reset to the value saved by setInteractive. A learning aid
        // gets the finish card, anything else gets the next button, and the list is laid out
        // again.
        if (hasCompleteAllQuestions) {
            val scale = presenter?.questionIndex ?: 0
            setScale(scale, questionsCount, true)

            if (!isComplete) {
                restoreStatus()
            }

            if (assessment != null) {
                if (assessment!!.isFromLearingAid) {
                    appendFinishCard(questionList)
                } else {
                    appendNextButton(questionList)
                }
            } else {
                appendNextButton(questionList)
            }
            recyclerView.requestLayout()
        } else {
            clearStatus()
        }
    }

    private fun hasGraphPoints(graphData: JsonElement?): Boolean {
        var pointExists = false

        // Only non-empty JSON arrays or objects count. A null, a primitive or an empty container
        // gives false.
        if (graphData is JsonArray) {
            pointExists = graphData.size() > 0
        } else if (graphData is JsonObject) {
            pointExists = graphData.size() > 0
        }

        return pointExists
    }

    /**
     * True only when the last response's tdxState equals "complete", ignoring case.
     */
    private val isComplete: Boolean
        get() {
            if (lastDisplayItems != null) {
                val status = lastDisplayItems!!.tdxState
                return "complete".equals(status, ignoreCase = true)
            }
            return false
        }

    override fun setScale(position: Int, count: Int, isPreviousNextEnabled: Boolean) {
        isLoaded = true
        prevEnabled = isPreviousNextEnabled
        nextEnabled = isPreviousNextEnabled
        // Both buttons start with the passed flag and then depend on position. A single question
        // disables both. Position 0 of 5 enables only next, position 4 of 5 enables only previous,
        // and middle positions keep both. The title uses position + 1, so position 2 of 5 shows 3
        // of 5.
        if (isPreviousNextEnabled) {
            if (1 == count) {
                nextEnabled = false
                prevEnabled = false
            } else if (position == 0) {
                nextEnabled = true
                prevEnabled = false
            } else if (position == count - 1) {
                nextEnabled = false
                prevEnabled = true
            }
        }

        helpEnabled = questionHelpItems != null && !questionHelpItems!!.isEmpty()
        val title = getString(
            R.string.no_of_question,
            position + 1,
            count
        )
        if (!TextUtils.isEmpty(title)) {
            setTitle(title)

            if (isAdded) {
                val context = activity as AppCompatActivity
                if (context is ActionListener) {
                    context.onTextChanged(title)
                }
            }
        }
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

    /**
     * Every touch is fed to the swipe detector, but false is returned, so the RecyclerView keeps
     * its own scrolling and clicks.
     */
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        if (gestureDetector != null) {
            gestureDetector!!.onTouchEvent(e)
        }
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

    private fun registerEventBus() {
        val eventBus = EventBus.getDefault()
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this)
        }
    }

    /**
     * Keeps only the first 36 characters; for example, a 50-character path loses its last 14. Null
     * or shorter ids pass through unchanged.
     */
    private fun truncateId(id: String?): String? {
        var id = id
        val maxLength = 36
        if (id != null && id.length > maxLength) {
            id = id.substring(0, maxLength)
        }
        return id
    }

    override fun onFinished(eqLabel: String, latex: String?, bitmap: Bitmap?) {
        var cardPositionDelayed = 0
        // A null LaTeX value only shows an error toast. An empty value is replaced with a single
        // space before rendering.
        if (latex != null) {
            var equation = latex
            if (TextUtils.isEmpty(latex)) {
                equation = " "
            }
            val bitCp = EquationImages.renderEquationBitmap(context!!, equation, 0, QuestionContentHelper.getPrimaryTextColorRes(), true)
            // A CARD_UPDATE scroll is queued and the keyboard is hidden without a second scroll.
            // If the card is not laid out yet, the progress bar shows and the update waits 500 ms,
            // which is longer than the 250 ms scroll delay, so the holder lookup runs after the
            // scroll.
            if (cardPosition >= 0) {
                postCardScroll(CardScroll.CARD_UPDATE, cardPosition)
                hideKeyboard(false)
                val cardHolder = recyclerView.findViewHolderForAdapterPosition(cardPosition)
                if (cardHolder == null) {
                    ViewUtils2.show(progressBar)
                    cardPositionDelayed = 500
                }
                Handler(context!!.mainLooper).postDelayed({
                    val assessmentData: EquationSpanData?
                    val holder = recyclerView.findViewHolderForAdapterPosition(cardPosition)
                    // Takes the span from an MCQ or FIB part. A media holder accepts a null span,
                    // but a card holder needs a non-null span.
                    assessmentData = if (cardPosition < adapter.itemCount) {
                        val item = adapter.getItemAt(cardPosition)
                        val data = item!!.assessmentDataList.get(viewPosition)

                        if (data is McqData) {
                            data.clickableSpanEvent
                        } else if (data is FibFrData) {
                            data.clickableSpanEvent
                        } else {
                            null
                        }
                    } else {
                        null
                    }

                    if (holder is AssessmentItemsAdapter.MediaViewHolder) {
                        holder.setImage(bitCp, eqLabel, latex, assessmentData)
                    } else if (holder is AssessmentItemsAdapter.ItemCardViewHolder) {
                        holder.setImage(bitCp, eqLabel, latex, assessmentData!!)
                    }
                    ViewUtils2.hide(progressBar)
                }, cardPositionDelayed.toLong())

                AssessmentSdk.getInstance().onSessionChanged("Eq Editor", null)
            }
        } else {
            Toast.makeText(
                context,
                getString(R.string.math_editor_input_error), Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onSideRequested(eqLabel: String, latex: String, direction: Side) {
        // Only a media holder at the stored card position receives the side change. The adapter
        // must still hold a card there.
        if (cardPosition >= 0) {
            val holder = recyclerView.findViewHolderForAdapterPosition(cardPosition)
            val item = adapter.getItemAt(cardPosition)
            val span = item!!.assessmentDataList.get(viewPosition).clickableSpanEvent

            if (holder != null && holder is AssessmentItemsAdapter.MediaViewHolder) {
                holder.setMediaSource(eqLabel, latex, span, direction)
            }
        }
    }

    override fun showAlertDialog(title: String?, message: String, confirmClick: DialogInterface.OnClickListener) {
        // Hides the quiz and the progress bar, then shows a feedback dialog. The title falls back
        // to the server error label when none is given.
        ViewUtils2.hide(progressBar)
        ViewUtils2.clearWindowFlag(activity)
        ViewUtils2.hide(quizView)

        val dialogManager = DialogManager.getInstance()

        dialogManager.showDialog(this.activity, title ?: getString(R.string.label_server_error), message, confirmClick, DialogManager.DialogType.FEEDBACK, true)
    }

    override fun setEnabled(isShowAsDialog: Boolean) {
        // When asked to show a dialog, a confirmation appears only if the status is none of the
        // four completion values and the quiz is not a concept check. Its texts switch to the quiz
        // wording when this is a quiz that is not complete. In every other case the host's onDone
        // runs, and nothing happens when the fragment is not added.
        if (isAdded) {
            if (isShowAsDialog) {
                if (!"Completed".equals(assessment?.assessmentStatus, ignoreCase = true)
                    && !"Incompleted".equals(assessment?.assessmentStatus, ignoreCase = true)
                    && !"Complete".equals(assessment?.assessmentStatus, ignoreCase = true)
                    && !"Incomplete".equals(assessment?.assessmentStatus, ignoreCase = true)
                    && !"conceptcheck".equals(quizType, ignoreCase = true)
                ) {
                    val isIncompleteQuiz = isQuizType() && !isComplete
                    val builder = AlertDialog.Builder(
                        ContextThemeWrapper(context, R.style.AssessmentAppCompatAlertDialogStyle)
                    )
                    val title = getString(
                        if (isIncompleteQuiz) R.string.quiz_or_test_assessment_close_title
                        else R.string.assessment_close_title
                    )
                    val contextThemeWrapper = ContextThemeWrapper(
                        activity,
                        QuestionContentHelper.getAssessmentsViewStyle(ThemeState.primaryTheme)
                    )
                    val titleView = LayoutInflater.from(context).cloneInContext(contextThemeWrapper)
                        .inflate(R.layout.assessment_close_dialog_title, null) as TextView
                    titleView.text = title
                    builder.setCustomTitle(titleView)
                    if (AccessibilityHelper.isAccessibilityEnabled(context)) {
                        setAccessibleTitle(titleView)
                    }
                    builder.setMessage(
                        getString(
                            if (isIncompleteQuiz) R.string.quiz_or_test_assessment_close_msg
                            else R.string.assessment_close_msg
                        )
                    )
                    builder.setPositiveButton(
                        resources.getString(if (isIncompleteQuiz) R.string.label_yes else R.string.alert_label_ok),
                        closeDialogListener
                    )
                    builder.setNegativeButton(
                        resources.getString(if (isIncompleteQuiz) R.string.label_no else R.string.alert_label_cancel)
                    ) { dialog, _ -> dialog.dismiss() }
                    builder.show()
                    return
                }
                parentListener?.onDone()
            } else {
                parentListener?.onDone()
            }
        }
    }

    override fun showPlaceholder() {
        hideKeyboard()
    }

    companion object {
        private val TAG = TdxAssessmentFragment::class.java.simpleName

        @JvmStatic
        fun getImageItems(url: String, type: String, caption: String?): List<ImageItem> {
            val item = ImageItem()
            item.src = url
            item.type = type
            if (!TextUtils.isEmpty(caption)) {
                val list = ArrayList<Content>()
                val content = Content.from(caption)
                if (content != null) {
                    list.add(content)
                }
                item.caption = list
            }
            return listOf(item)
        }

        @JvmStatic
        fun newInstance(): TdxAssessmentFragment {
            return TdxAssessmentFragment()
        }
    }

}
