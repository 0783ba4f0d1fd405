/*
 * Displays a question card whose statement is rendered as rich text with clickable blanks, and
 * keeps a per-blank answered map in the card's data. bindItem stores the data, display item and
 * refresh callback, renders the statement and seeds the answered map with false for blanks that
 * still need input. A span tap first arrives through setAssessment, which picks the next
 * unfinished blank, re-renders it as active and annotates the event with its number.
 * onClickableSpanAnswer then records the answer, reports it to the item listener with the card
 * position, re-renders and dismisses through the callback. For that reason, setCardPosition and
 * setOnItemListener must be called before a blank is answered. submitAnswer turns feedback entries
 * not yet marked answered into check-answer inputs.
 */
package app.assessment.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;

import com.dratetia.assessment.R;
import com.dratetia.assessment.common.view.AssessmentEventListener;
import com.dratetia.assessment.common.widget.AssessmentCardLayout.AssessmentViewHost;
import com.dratetia.assessment.common.widget.QuizSpanTextView;
import com.dratetia.assessment.models.AnswerData;
import com.dratetia.assessment.models.FeedBack;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.AssessmentData;
import com.dratetia.assessment.models.assessment.FibFrData;
import com.dratetia.assessment.tdxassessment.response.CheckAnswerRequest;
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData;
import com.dratetia.assessment.tdxassessment.response.TableUtil.CellData;
import com.dratetia.assessment.tdxassessment.view.TdxAssessmentFragment;

import app.assessment.display.QuestionContentHelper;
import app.callbacks.AssessmentHandler;
import app.callbacks.Refreshable;
import app.di2.AssessmentSdk;
import app.equation.EquationSpanData;

import assessment.ui2.ProgramKind;
import assessment.ui2.QuestionTextRenderer;
import assessment.ui2.SpanTextBuilder;
import assessment.ui2.ThemeState;
import assessment.ui2.ViewUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class FibFrCardView2 extends FrameLayout implements AssessmentViewHost, AssessmentHandler {
    public static final String TAG = TdxAssessmentFragment.class.getSimpleName();
    /**
     * Blank ids in display order; a blank's number shown to the user is its 1-based position in
     * this list.
     */
    List<String> interactiveIds;
    private final Context context;
    private FibFrData fibFrData;
    private CardPositionData cardPosition;
    private AssessmentEventListener itemListener;
    private SpanTextBuilder statement;
    private QuizSpanTextView titleView;
    private SingleDisplayItem displayItem;
    private Refreshable callback;
    /**
     * Filled from the last span event; updateAnswer writes only when the label here is non-empty,
     * so an event without a label makes an answer a no-op.
     */
    private String currentAnswerId;
    private String currentAnswerText;

    public FibFrCardView2(@NonNull Context context) {
        this(context, null);
    }

    public FibFrCardView2(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FibFrCardView2(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflateLayout();
    }

    @Override
    public void setPlatformType(ProgramKind programKind) {
    }

    @NotNull
    public CardPositionData getCardPosition() {
        // Holds null until setCardPosition is called.
        return cardPosition;
    }

    /**
     * Render fibFr statement
     */
    private void renderStatement() {
        Object statementObject = fibFrData.getStatement();

        if (displayItem == null) return;

        // An answered question is re-rendered from its components with the feedback map, so the
        // per-blank results appear; the compact layout follows the feedback switch.
        if (fibFrData.isAnswered()) {
            QuestionTextRenderer renderer = QuestionTextRenderer.getShared();
            renderer.setCompactLayout(fibFrData.isFeedbackSwitchChecked());
            SpanTextBuilder renderedStatement = renderer.renderCellItemsWithContext(
                    AssessmentSdk.getInstance().getContext(),
                    fibFrData.getFibFrComponents(),
                    QuestionContentHelper.getPrimaryTextColorRes(),
                    fibFrData.getQuizFeedBackHashMap(),
                    false,
                    null
            );
            fibFrData.setStatement(renderedStatement);
            Object sb = fibFrData.getStatement();
            // If the stored statement is not a builder after setStatement, the view keeps its
            // previous text.
            if (!(sb instanceof SpanTextBuilder)) {
                return;
            }
            statement = ((SpanTextBuilder) sb);
            titleView.setSpannableStringBuilder(statement.build());
            titleView.setMovementMethod(LinkMovementMethod.getInstance());
            titleView.setHighlightColor(Color.TRANSPARENT);
            titleView.setTag(cardPosition);
            // Blanks stay clickable only while the answer is not fully correct.
            fibFrData.setFibFrClickable(!fibFrData.isAnsweredCorrect());
            // A previous attempt is shown read-only.
            if (displayItem.isPreviousAttemptQuestion()) {
                titleView.setClickable(false);
                titleView.setLinksClickable(false);
            }
            ViewUtils2.show(titleView);
        } else if (statementObject instanceof SpanTextBuilder) {
            statement = ((SpanTextBuilder) statementObject);
            titleView.setSpannableStringBuilder(statement.build());
            titleView.setMovementMethod(LinkMovementMethod.getInstance());
            titleView.setHighlightColor(Color.TRANSPARENT);
            titleView.setTag(cardPosition);
            fibFrData.setFibFrClickable(displayItem.isInteractiveClickable());
            ViewUtils2.show(titleView);
        } else if (statementObject instanceof SpannableStringBuilder) {
            SpannableStringBuilder sb = (SpannableStringBuilder) statementObject;
            titleView.setSpannableStringBuilder(sb);
            titleView.setMovementMethod(LinkMovementMethod.getInstance());
            titleView.setHighlightColor(Color.TRANSPARENT);
            titleView.setTag(cardPosition);
            fibFrData.setFibFrClickable(displayItem.isInteractiveClickable());
            ViewUtils2.show(titleView);
        }
    }

    private void saveClickableSpanEvent(EquationSpanData equationSpanData) {
        if (equationSpanData != null) {
            currentAnswerId = equationSpanData.getQuestionId();
            currentAnswerText = equationSpanData.getEqLabel();
        }
    }

    /**
     * Returns the 1-based position of the id; for example, ids a, b, c and id b give 2. An id
     * missing from the list, a null id or an empty list gives 0.
     */
    private int getBlankNumber(String questionId) {
        if (interactiveIds != null && !interactiveIds.isEmpty()) {
            return interactiveIds.indexOf(questionId) + 1;
        }
        return 0;
    }

    /**
     * Returns an empty string when the id is empty, the map is null or the blank has no feedback,
     * so the caller never receives null.
     */
    private String getFeedbackLatex(String interactionId) {
        String result = null;
        HashMap<String, FeedBack> answeredQuestionsMap = fibFrData.getQuizFeedBackHashMap();
        if (!TextUtils.isEmpty(interactionId) && answeredQuestionsMap != null) {
            FeedBack interActionFeedback = answeredQuestionsMap.get(interactionId);
            if (interActionFeedback != null) {
                result = interActionFeedback.getLatexFormat();
            }
        }
        return result == null ? "" : result;
    }

    /**
     * Inflate the FibFr Card view and updating the view holders
     */
    private void inflateLayout() {
        // Inflates into this frame through a theme-specific assessment style, so the title view
        // picks up the current theme's attributes.
        View.inflate(new ContextThemeWrapper(context, QuestionContentHelper.getAssessmentsViewStyle(ThemeState.INSTANCE.getPrimaryTheme()))
                , R.layout.new_card_fr_in_formula, this);
        titleView = findViewById(R.id.fib_title);
    }

    /**
     * Writes false into the answered map for a blank with no feedback, with an empty id, or whose
     * feedback has no correct answer yet (unless an entry already exists). Blanks with correct
     * feedback are skipped. The scan stops at the first blank whose feedback has a correct answer
     * and is not correct. Example: for blanks x correct, y wrong and z, x is skipped, the scan
     * returns at y and z is left untouched.
     */
    private void markUnansweredInteractives(HashMap<String, FeedBack> map, List<String> interActiveIds) {
        if (interActiveIds != null && !interActiveIds.isEmpty()) {
            for (String interainteractiveId : interActiveIds) {

                if (!TextUtils.isEmpty(interainteractiveId)) {
                    FeedBack feedBack = map != null ? map.get(interainteractiveId) : null;

                    if (feedBack != null) {
                        if (TextUtils.isEmpty(feedBack.getCorrectAnswer())) {
                            // Keeps an existing entry, so a blank answered since binding stays
                            // true.
                            if (!fibFrData.getAnsweredQuestionsMap().containsKey(interainteractiveId)) {
                                fibFrData.getAnsweredQuestionsMap().put(interainteractiveId, false);
                            }
                        } else if (feedBack.isCorrect()) {
                            // Do nothing
                        } else {
                            return;
                        }
                    } else {
                        fibFrData.getAnsweredQuestionsMap().put(interainteractiveId, false);
                    }
                } else {
                    // An empty id is still written into the map as a key with false.
                    fibFrData.getAnsweredQuestionsMap().put(interainteractiveId, false);
                }
            }
        }
    }

    private void buildStatement(String activeId) {
        List<CellData> components = fibFrData.getFibFrComponents();

        if (!components.isEmpty()) {
            // Renders the given blank as active, using the feedback mapper rather than the hash
            // map that renderStatement uses.
            statement = QuestionTextRenderer.getShared().renderCellItemsWithContext(getContext(), components, QuestionContentHelper.getPrimaryTextColorRes(), fibFrData.getQuizFeedBackMapper(), false, activeId);
            fibFrData.setStatement(statement);
        }
    }

    private String getCompletedInteractiveId() {
        fibFrData.getAnsweredQuestionsMap();
        if (!fibFrData.getAnsweredQuestionsMap().isEmpty() && interactiveIds != null && !interactiveIds.isEmpty()) {
            for (String interActiveId : interactiveIds) {
                // Returns the first id, in blank order, whose entry is true, or null when none is.
                if (fibFrData.getAnsweredQuestionsMap().containsKey(interActiveId) && fibFrData.getAnsweredQuestionsMap().get(interActiveId)) {
                    return interActiveId;
                }
            }
        }
        return null;
    }

    private String getIncompleteInteractiveId() {
        if (!fibFrData.getAnsweredQuestionsMap().isEmpty() && interactiveIds != null && !interactiveIds.isEmpty()) {
            for (String interActiveId : interactiveIds) {
                // Returns the first id, in blank order, whose entry is false; setAssessment uses
                // it to choose which blank to activate.
                if (fibFrData.getAnsweredQuestionsMap().containsKey(interActiveId) && !fibFrData.getAnsweredQuestionsMap().get(interActiveId)) {
                    return interActiveId;
                }
            }
        }
        return null;
    }

    private void updateAnswer(String answer, String equation) {
        if (!TextUtils.isEmpty(currentAnswerText)) {
            // The entry is true only for a non-empty answer, so clearing a blank marks it
            // unanswered again.
            fibFrData.getAnsweredQuestionsMap().put(currentAnswerId, !TextUtils.isEmpty(answer));
            itemListener.onTextAnswerChanged(answer, equation, currentAnswerId, fibFrData.getAnsweredQuestionsMap(), cardPosition);
            List<CellData> components = fibFrData.getFibFrComponents();
            if (!components.isEmpty()) {
                // Re-rendered with no active blank, which drops the active marking set by
                // buildStatement.
                statement = QuestionTextRenderer.getShared().renderCellItemsWithContext(getContext(), components, QuestionContentHelper.getPrimaryTextColorRes(), fibFrData.getQuizFeedBackMapper(), false, null);
                fibFrData.setStatement(statement);
            }
            if (statement != null) {
                titleView.setSpannableStringBuilder(statement.build());
            }
        }
    }

    /**
     * Listen for clicks to span text tags
     * @param answer string of the answer
     * @param clickedSpanText string of the clicked span text
     * @param equationSpanData event of the clicked span
     */
    public void onClickableSpanAnswer(String answer, String clickedSpanText, EquationSpanData equationSpanData) {
        saveClickableSpanEvent(equationSpanData);
        updateAnswer(clickedSpanText, answer);
        // Needs bindItem first, since displayItem and callback are only set there.
        displayItem.setAttemptChanged(true);
        callback.onDismiss();
    }

    @NotNull
    @Override
    public AnswerData submitAnswer(@NotNull AssessmentData assessment) {
        List<CheckAnswerRequest.Inputs> mCheckAnswerRequestInputsList = new ArrayList<>();
        // Marks the item attempted even when no inputs are collected.
        displayItem.setAttempted(true);
        HashMap<String, FeedBack> answeredQuestionsMap = fibFrData.getQuizFeedBackHashMap();
        if (answeredQuestionsMap != null) {
            Set<Map.Entry<String, FeedBack>> mapSet = answeredQuestionsMap.entrySet();

            for (Map.Entry<String, FeedBack> entry : mapSet) {
                String key = entry.getKey();

                if (!TextUtils.isEmpty(key)) {
                    FeedBack fb = answeredQuestionsMap.get(key);
                    // Only entries not yet answered are sent; one with no typed response is still
                    // added with its id but without a type or response.
                    if (fb != null && !fb.isAnswered()) {
                        CheckAnswerRequest.Inputs inputs = new CheckAnswerRequest.Inputs();
                        CheckAnswerRequest.InputData inputData = new CheckAnswerRequest.InputData();
                        inputs.id = key;
                        String typedAnswer = fb.getUserResponse();
                        if (!TextUtils.isEmpty(typedAnswer)) {
                            inputData.userResponse = typedAnswer;
                            inputs.type = "textEntryInteraction";
                        }

                        inputs.inputData = inputData;
                        mCheckAnswerRequestInputsList.add(inputs);
                    }
                }
            }
        }

        AnswerData answerData = new AnswerData();
        answerData.setAnswerList(mCheckAnswerRequestInputsList);
        return answerData;
    }

    @NotNull
    @Override
    public AssessmentData getAssessment() {
        // Marks again before returning, so the answered map includes blanks whose feedback changed
        // since binding.
        markUnansweredInteractives(fibFrData.getQuizFeedBackHashMap(), displayItem.getInteractiveIds());
        return fibFrData;
    }

    @Override
    public void bindItem(@NonNull SingleDisplayItem displayItem, @NonNull AssessmentData assessment, @NonNull Refreshable callback) {
        this.fibFrData = (FibFrData) assessment;
        this.displayItem = displayItem;
        this.callback = callback;
        interactiveIds = displayItem.getInteractiveIds();
        renderStatement();
        // Seeds the answered map so the incomplete and completed lookups used by setAssessment
        // have entries to scan.
        markUnansweredInteractives(fibFrData.getQuizFeedBackHashMap(), displayItem.getInteractiveIds());

    }

    @Override
    public void setAssessment(@NotNull AssessmentData assessment) {
        EquationSpanData equationSpanData = assessment.getClickableSpanEvent();

        if (equationSpanData != null) {
            String questionId;
            fibFrData.setClickableSpanEvent(equationSpanData);
            // Prefers the first unfinished blank: the event is saved and the statement re-rendered
            // with that blank active. Otherwise it falls back to the first completed blank and
            // loads that blank's feedback latex into the event; with no match the id is null, the
            // latex empty and the blank number 0.
            questionId = getIncompleteInteractiveId();
            if (!TextUtils.isEmpty(questionId)) {
                saveClickableSpanEvent(equationSpanData);
                buildStatement(questionId);
            } else {
                questionId = getCompletedInteractiveId();
                equationSpanData.setLatexFormat(getFeedbackLatex(questionId));
            }
            equationSpanData.setQuestionId(questionId);
            equationSpanData.setAnnotation(
                    context.getResources().getString(
                            R.string.blank_hint, getBlankNumber(questionId)
                    )
            );
            // statement is unset when no render came from bindItem or an earlier event.
            if (statement != null) {
                titleView.setSpannableStringBuilder(statement.build());
            }
        }
    }

    @Override
    public void reset() {
        // Re-renders from the current data without changing the answered map.
        renderStatement();
    }

    /**
     * Set the card position of the view
     * @param cardPosition card position added to the view
     */
    @Override
    public void setCardPosition(@NonNull CardPositionData cardPosition) {
        this.cardPosition = cardPosition;
    }

    /**
     * Add listener to the item clickable span
     * @param listener {@link AssessmentEventListener}
     */
    @Override
    public void setOnItemListener(@NonNull AssessmentEventListener listener) {
        this.itemListener = listener;
    }
}
