/*
 * Runs an assessment screen by exchanging question state with the assessment service through
 * RxJava requests and pushing each result to an InteractiveGraphView2. setAssessment runs first,
 * then start picks one of two flows. The player flow loads each activity by URI. The other flow
 * fetches service HTML that yields a launch script, launches it, loads the first question and then
 * fetches its sequence node, with a detour through the concept-check service. Answers are gathered
 * from the shown DisplayItems into input payloads and posted with the active state and settings,
 * and a checked reply stays in pendingResponse until the next question replaces currentResponse.
 * Each request observes on MainThreadScheduler.
 */
package quizpresenter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dratetia.assessment.R;
import com.dratetia.assessment.common.presenter.BasePresenter;
import com.dratetia.assessment.common.view.AssessmentEventListener;
import com.dratetia.assessment.common.widget.AssessmentCardLayout;
import com.dratetia.assessment.models.Assessment;
import com.dratetia.assessment.models.ContinueServiceRequest;
import com.dratetia.assessment.models.DisplayItems;
import com.dratetia.assessment.models.FeedBack;
import com.dratetia.assessment.models.LearningAidData;
import com.dratetia.assessment.models.MediaItem;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.TdxAssessment;
import com.dratetia.assessment.models.assessment.AssessmentData;
import com.dratetia.assessment.models.assessment.GraphData;
import com.dratetia.assessment.models.assessment.McqData;
import com.dratetia.assessment.models.assessment.TableData;
import com.dratetia.assessment.models.interactivegraph.InteractiveGraphEntity;
import com.dratetia.assessment.net.exception.RetrofitException;
import com.dratetia.assessment.net.exception.RetrofitException.ErrorKind;
import com.dratetia.assessment.tdxassessment.response.AccountTableCheckAnswerRequest;
import com.dratetia.assessment.tdxassessment.response.Actions;
import com.dratetia.assessment.tdxassessment.response.ActivityRequestBody;
import com.dratetia.assessment.tdxassessment.response.AssignmentLaunch;
import com.dratetia.assessment.tdxassessment.response.CheckAnswerRequest;
import com.dratetia.assessment.tdxassessment.response.CurrentQuestion;
import com.dratetia.assessment.tdxassessment.response.Extra;
import com.dratetia.assessment.tdxassessment.response.GraphCheckAnswerRequest;
import com.dratetia.assessment.tdxassessment.response.InteractionData;
import com.dratetia.assessment.tdxassessment.response.LaunchActions;
import com.dratetia.assessment.tdxassessment.response.LaunchScript;
import com.dratetia.assessment.tdxassessment.response.LoadQuestionRequest;
import com.dratetia.assessment.tdxassessment.response.LoadQuestionResponse;
import com.dratetia.assessment.tdxassessment.response.McqResponse;
import com.dratetia.assessment.tdxassessment.response.NodeResult;
import com.dratetia.assessment.tdxassessment.response.NodeResultRequest;
import com.dratetia.assessment.tdxassessment.response.NodeResultResponse;
import com.dratetia.assessment.tdxassessment.response.ParseUtil.TdxParser;
import com.dratetia.assessment.tdxassessment.response.SaveForLater;
import com.dratetia.assessment.tdxassessment.response.SequenceNode;
import com.dratetia.assessment.tdxassessment.response.SequenceNodeRequest;
import com.dratetia.assessment.tdxassessment.response.TableUtil.TableIndex;
import com.dratetia.assessment.tdxassessment.response.TextData;
import com.dratetia.assessment.tdxassessment.response.ViewAssignmentResponse;
import com.dratetia.assessment.tdxassessment.service.TdxAssessmentService;

import io.reactivex.Observable;

import observer.ApiObserver;

import html.HtmlParser2;

import app.di2.AssessmentSdk;

import mainthread.MainThreadScheduler;

import assessment.ui2.AddLogger;
import assessment.ui2.DisplayUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import retrofit2.Response;

/**
 * Holds all session data for one assessment as mutable fields that callbacks read and overwrite,
 * so the order in which replies arrive decides what later requests send. setAssessment must run
 * before start, because it fetches the parser singleton and copies the ids, counts and quiz type
 * that every flow reads.
 */
public class QuizPresenter extends BasePresenter {

    private static final String TAG = "g";
    private final InteractiveGraphView2 view;
    /**
     * Collects the request subscriptions; each request method also keeps its own field so it can
     * hand the previous subscription to the dispose helper before starting again.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * One field per request kind, and a new request of the same kind replaces the stored one.
     * checkAnswerDisposable is shared by checkAnswer2, checkAccountTableAnswer and
     * submitGraphAnswer. nodeResultRequestDisposable and nodeResultDisposable are shared by the
     * forward and backward navigation flows.
     */
    private Disposable conceptCheckDisposable;
    private Disposable serviceDataDisposable;
    private Disposable loadActivityDisposable;
    private Disposable launchDisposable;
    private Disposable loadQuestionDisposable;
    private Disposable sequenceNodeDisposable;
    private Disposable nodeResultRequestDisposable;
    private Disposable nodeResultDisposable;
    private Disposable checkAnswerDisposable;
    private Disposable similarQuestionDisposable;
    private Disposable continueDisposable;
    private Disposable learningAidDisposable;
    private Disposable learningAidCloseDisposable;
    private Disposable helpClosedDisposable;
    private Disposable userIdDisposable;

    /**
     * Response of the question currently shown. Its state and settings are what requests send when
     * no pendingResponse exists. It is replaced whenever a question, sequence node, similar
     * exercise, activity or continue reply is parsed.
     */
    private McqResponse currentResponse;
    /**
     * Reply to the latest answer check, held until the next question load sets it back to null.
     * While it is non-null it is the active response returned by getActiveResponse, and it
     * supplies the state and settings of the next request.
     */
    private McqResponse pendingResponse;
    /**
     * Set from TdxParser.getInstance() in setAssessment; every method that parses replies or
     * clears the graph map needs setAssessment to have run first.
     */
    private TdxParser parser;

    /**
     * Items last shown on screen. buildCheckAnswerInputs reads the user's entries from here, and
     * applyMediaItems merges from it before it is replaced.
     */
    private DisplayItems displayItems;

    /**
     * Only set when setAssessment receives a TdxAssessment. The learning-aid flag and the fallback
     * state and settings come from it, so those paths check it for null.
     */
    private TdxAssessment assessment;

    /**
     * Ids and values copied from the TdxAssessment in setAssessment; they are read when building
     * the service-data, launch and concept-check requests.
     */
    private String assessmentId;
    private String userId;
    private String courseId;
    private String sessionId;
    private String questionTitle;
    /**
     * Id of the displayed sequence node, stored by showQuestion; buildNodeResultRequest uses it as
     * requestedNode and to form msgId.
     */
    private String sequenceNodeId;
    /**
     * Session id taken from the sequence node of the first load-question reply in the
     * concept-check flow; it overrides the session id of the request returned by the concept-check
     * service.
     */
    private String sequenceSessionId;
    /**
     * Compared ignoring case with practice, homework, chaptertest, quiz, test and conceptcheck to
     * choose navigation and finish behaviour; showQuestionByMode needs it to be non-null.
     */
    private String quizType;
    private String activityId;
    private String assessmentUrl;
    /**
     * Activity URIs indexed by currentIndex in the player flow; buildActivityRequestBody leaves
     * the URI unset when the index is past the end.
     */
    private List<String> activityUrls;
    private String productId;
    private String sourceId;

    /**
     * State and settings returned when a learning aid is opened. openLearningAid and the
     * close-error dialogs prefer them over the assessment's own values.
     */
    private String savedState;
    private String savedSettings;

    /**
     * Zero-based index of the shown question. goToNextQuestion may push it to questionsCount,
     * which marks the final submit for chapter tests, quizzes and tests.
     */
    private int currentIndex;
    /**
     * Total number of questions from the assessment; together with currentIndex it decides between
     * next question, final submit and disabling the view.
     */
    private int questionsCount;
    /**
     * True when quizType is conceptcheck, set in start. It routes the first load-question reply
     * into the concept-check flow instead of showQuestion.
     */
    private boolean conceptCheck;
    /**
     * When true, back and home show the placeholder instead of leaving or closing a learning aid.
     */
    private boolean isHelpShown;
    /**
     * Set while a learning-aid close request is in flight, so back and home do not send a second
     * close. It is reset when the close ends without opening an aid, on a non-unexpected close
     * failure, or when a failure dialog is confirmed.
     */
    private boolean closingLearningAid;
    /**
     * Selects the player flow, where each question is loaded by activity URI, over the
     * launch-and-node-result flow.
     */
    private boolean playerNextAssessment;

    /**
     * Question index to start at, or -1 to use the index reported by the launch reply; in the
     * player flow -1 keeps currentIndex as it is.
     */
    private int startFrom;
    /**
     * The view cast to AssessmentEventListener, or null when the view does not implement it;
     * callers check it before calling setLoading.
     */
    private AssessmentEventListener fragment;

    public QuizPresenter(InteractiveGraphView2 view) {
        this.view = view;
        if (view instanceof AssessmentEventListener) {
            fragment = (AssessmentEventListener) view;
        }
    }

    /**
     * Builds one check-answer input for an interactive from its feedback values, filling only the
     * fields its interactive type uses. Types 2 and 21 send the typed response with selectedIndex
     * -1. Type 1 sends selectedIndex when single select, otherwise the selectedIndices string.
     * Type 3 sends selectedIndex. Any other type sends an InputData left at its defaults. Example:
     * type 3 with selectedIndex 2 sends selectedIndex 2 and no response text.
     */
    private CheckAnswerRequest.Inputs createInteractiveInput(String id, int selectedIndex, String response, String idx, int interactiveType, boolean singleSelect) {
        CheckAnswerRequest.Inputs inputs = new CheckAnswerRequest.Inputs();
        CheckAnswerRequest.InputData data = new CheckAnswerRequest.InputData();
        inputs.id = id;
        if (2 == interactiveType ||
                21 == interactiveType) {
            data.selectedIndex = -1;
            // userResponse is only written when a response exists.
            if (null != response) {
                data.userResponse = response;
            }
        } else if (1 == interactiveType) {
            if (singleSelect) {
                data.selectedIndex = selectedIndex;
            } else {
                if (idx != null) {
                    data.selectedIndices = idx;
                }
            }
        } else if (3 == interactiveType) {
            data.selectedIndex = selectedIndex;
        }
        inputs.inputData = data;
        return inputs;
    }


    /**
     * Wraps ready-made row data for accounting tables; unlike createInteractiveInput, the input
     * data is the raw list of rows, not an InputData.
     */
    private CheckAnswerRequest.Inputs createInputs(String id, List<List<Object>> inputData) {
        CheckAnswerRequest.Inputs inputs = new CheckAnswerRequest.Inputs();
        inputs.id = id;
        inputs.inputData = inputData;
        return inputs;
    }

    /**
     * Handles back navigation. Practice and homework step back one question when not on the first,
     * through loadActivity2 in the player flow or a node-result round trip otherwise; unlike
     * goToPreviousQuestion, it decrements without checking the network. Failing that, the help
     * placeholder, a learning-aid close or view.setEnabled(true) is chosen, in that order.
     */
    public void onBackPress() {
        if (currentIndex > 0 && !TextUtils.isEmpty(quizType)
                && ("practice".equalsIgnoreCase(quizType) || "homework".equalsIgnoreCase(quizType))) {
            currentIndex--;
            if (playerNextAssessment) {
                loadActivity2();
            } else {
                submitFinalNodeResult();
            }
        } else if (isHelpShown) {
            view.showPlaceholder();
        } else {
            if (assessment != null && assessment.isFromLearingAid()) {
                // closingLearningAid stops a second close request while one is running.
                if (!closingLearningAid) {
                    closeLearningAid();
                }
            } else {
                view.setEnabled(true);
            }
        }
    }

    /**
     * Stores the sequence node id for later node-result requests, then fetches the node's content
     * asynchronously. The previous-button state is set at once from the request's extra, without
     * waiting for that fetch.
     */
    private void showQuestion(LoadQuestionResponse response) {
        if (response.getdisplaysequencenode() != null
                && response.getdisplaysequencenode().getSequenceNode() != null) {
            sequenceNodeId = response.getdisplaysequencenode().getSequenceNode().getId();
        }
        SequenceNodeRequest sequenceNodeRequest = buildSequenceNodeRequest(response);
        loadSequenceNode(sequenceNodeRequest);
        Extra extra = sequenceNodeRequest.getExtra();
        if (extra != null) {
            // getNavigationInfo() must be non-null whenever an extra is present, since it is
            // dereferenced without a check.
            view.setInteractive(Boolean.valueOf(extra.getNavigationInfo().getPrevEnabled()));
        }
    }

    /**
     * Decides, after a forward node result, whether another question exists; quizType must be
     * non-null here. Example with questionsCount 5: a quiz at currentIndex 4 shows the question,
     * while at 5, after the finish command, it calls view.setEnabled(false). Practice and homework
     * always show, and any other type, such as conceptcheck, disables the view.
     */
    private void showQuestionByMode(LoadQuestionResponse response) {
        boolean isQuestion = false;
        // Show a question based on the following two criteria.
        // Should be chapter test and should have questions to show question.
        // assessment type is practice or homework and should have questions to show question.
        switch (quizType.toLowerCase(Locale.getDefault())) {
            case "chaptertest":// these types has equal flow, we are checking there is question to show or not
                if (currentIndex < questionsCount) {
                    isQuestion = true;
                }
                break;
            case "quiz":// these types has equal flow, we are checking there is question to show or not
            case "test":
                if (currentIndex < questionsCount) {
                    isQuestion = true;
                }
                break;
            case "practice":// these types has equal flow, we are checking there is question to show or not
            case "homework":
                isQuestion = true;
                break;
            default:
                isQuestion = false;
                break;
        }

        if (isQuestion) {
            showQuestion(response);
        } else {
            view.setEnabled(false);
        }

    }

    /**
     * Turns a check-answer reply into feedback. The reply is first read with plain Gson into
     * pendingResponse, and any state and settings it carries are also copied into currentResponse.
     * With a confirmation dialog, that Gson copy stays in pendingResponse and feedback is
     * extracted from it only if the user confirms. Without one, the reply is parsed again with the
     * TdxParser using questionTitle, and the feedback is shown at once. Nothing happens when the
     * view is inactive or the reply is null; currentResponse and displayItems must already be set.
     */
    private void handleCheckAnswerResult(JsonElement jsonElement) {
        if (view != null && view.isActive() && jsonElement != null) {
            Gson gson = new Gson();
            pendingResponse = gson.fromJson(jsonElement.toString(), McqResponse.class);
            if (pendingResponse.getState() != null) {
                currentResponse.setState(pendingResponse.getState());
            }
            if (pendingResponse.getSettings() != null) {
                currentResponse.setSettings(pendingResponse.getSettings());
            }
            if (pendingResponse.hasConfirmationDialog()) {
                Actions actions = pendingResponse.getConfirmationDialogAction();
                // Dialog text falls back to the action's message when it has no text.
                view.showAlertDialog(actions.getTitle(),
                        actions.getText() == null ? actions.getMessage() : actions.getText(),
                        this::onFeedbackConfirmed);
            } else {
                // The TdxParser result replaces the Gson copy, so the feedback is built from the
                // parser's reading of the reply.
                pendingResponse = parser.parse(jsonElement, questionTitle);
                view.showItem(displayItems.extractFeedback(pendingResponse));
            }
        }
    }

    /**
     * Maps a failed request to an on-screen message. Network failures show the offline title and
     * message. Other failures show the server error, except an HTTP 500 while the SDK is not
     * authenticated, which is dropped with no message. The view is only touched while it is
     * active.
     */
    private void handleRequestError(RetrofitException error) {
        Response response = error.getResponse();
        if (RetrofitException.ErrorKind.NETWORK == error.getKind()) {
            if (view != null && view.isActive()) {
                view.setDimensions(R.string.network_offline_title, R.string.network_offline_msg);
            }
        } else {
            if (!AssessmentSdk.getInstance().isAuthenticated() && response != null && response.code() == 500) {
                // server errors are not shown while unauthenticated
            } else {
                if (view != null && view.isActive()) {
                    view.setDimensions(R.string.label_server_error, R.string.message_server_error);
                }
            }
        }
    }

    /**
     * Sends the closed notice for the open learning aid and reloads from the reply. The help type
     * picks the call: "example" goes to sampleProblemClosed with action sampleproblemclosed, and
     * anything else, including null, goes to guidedSolutionClosed. The interactive id is the
     * display items' dependent id when present, else the assessment's own, and the state and
     * settings saved by loadLearningAid are sent with it. displayItems must be non-null; the
     * method returns quietly when no assessment is set.
     */
    private void openLearningAid(LearningAidData.Arguments args) {
        if (assessment == null) {
            return;
        }
        String dependentId = displayItems.getDependentInteractiveId();
        String helpType = assessment.getQuestionHelpType();
        String action = "example".equalsIgnoreCase(helpType) ?
                "sampleproblemclosed" : "guidedsolutionclosed";
        LearningAidData data = new LearningAidData(dependentId != null ? dependentId : assessment.getInteractiveId(),
                args, action, null, new Gson().fromJson(assessment.getAccountingTableInput(), JsonElement.class));
        data.setState(savedState);
        data.setSettings(savedSettings);
        view.showErrorCode(-1);
        dispose(disposables, helpClosedDisposable);
        TdxAssessmentService service = AssessmentSdk.getInstance().getTdxAssessmentService();
        Observable<JsonElement> observable = "example".equalsIgnoreCase(helpType) ?
                service.sampleProblemClosed(data) : service.guidedSolutionClosed(data);
        helpClosedDisposable = observable
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(MainThreadScheduler.get())
                .subscribeWith(new ApiObserver<JsonElement>() {

                    // Error-dialog callback. On confirm, it writes the saved learning-aid state
                    // and settings, or the assessment's when none were saved, into the active
                    // response, asks the fragment to reload and clears closingLearningAid.
                    private void onConfirmed(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            String state = savedState != null ? savedState : assessment.getState();
                            String settings = savedSettings != null ? savedSettings : assessment.getSettings();
                            updateStateAndSettings(state, settings);
                            if (fragment != null) {
                                fragment.setLoading(true);
                            }
                            closingLearningAid = false;
                        }
                    }

                    @Override
                    public void onNext(@NonNull JsonElement jsonElement) {
                        super.onNext(jsonElement);
                        view.hideLoading();
                        // A reply that parses to a response becomes currentResponse and clears
                        // pendingResponse before the fragment reloads; a null parse leaves both
                        // unchanged.
                        McqResponse response = parser.parse(jsonElement, questionTitle);
                        if (response != null && fragment != null) {
                            currentResponse = response;
                            pendingResponse = null;
                            fragment.setLoading(true);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        view.hideLoading();
                        RetrofitException error = RetrofitException.fromThrowable(throwable);
                        if (error.getKind() == ErrorKind.UNEXPECTED) {
                            showErrorDialog(R.string.label_server_error, R.string.message_server_error, this::onConfirmed);
                        } else {
                            handleRequestError(error);
                        }
                    }
                });
        disposables.add(helpClosedDisposable);
    }

    /**
     * Closes the current learning aid. With display items, it posts a close command carrying the
     * active state and settings. If the reply carries actions, its state and settings are applied
     * and the first action's arguments open the next learning aid through openLearningAid. Without
     * display items nothing is sent: a fresh McqResponse is built from the assessment's state and
     * settings, and the fragment is asked to reload.
     */
    public void closeLearningAid() {
        if (displayItems != null) {
            LearningAidData data = new LearningAidData(null, null, "close", null, null);
            data.setState(getActiveState());
            data.setSettings(getActiveSettings());
            view.showErrorCode(-1);
            dispose(disposables, learningAidCloseDisposable);
            // Set before subscribing, so a repeated back or home press while this request runs
            // does not start another close.
            closingLearningAid = true;
            TdxAssessmentService service = AssessmentSdk.getInstance().getTdxAssessmentService();
            learningAidCloseDisposable = service.learningAidClose(data)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(MainThreadScheduler.get())
                    .subscribeWith(new ApiObserver<JsonElement>() {

                        // Same as the dialog in openLearningAid, but tolerates a missing
                        // assessment; updateStateAndSettings ignores the pair when either value
                        // ends up null.
                        private void onConfirmed(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                String state = savedState != null ? savedState : assessment != null ?
                                        assessment.getState() : null;
                                String settings = savedSettings != null ? savedSettings : assessment != null ?
                                        assessment.getSettings() : null;
                                updateStateAndSettings(state, settings);
                                closingLearningAid = false;
                                if (fragment != null) {
                                    fragment.setLoading(true);
                                }
                            }
                        }

                        @Override
                        public void onNext(@NonNull JsonElement jsonElement) {
                            super.onNext(jsonElement);
                            view.hideLoading();
                            JsonObject jsonObject = jsonElement.getAsJsonObject();
                            if (jsonObject != null) {
                                JsonArray jsonArray = jsonObject.getAsJsonArray("actions");
                                if (jsonArray != null && jsonArray.size() > 0) {
                                    // The state and settings read here replace the active
                                    // response's pair, and only the first action's arguments are
                                    // used.
                                    String state = jsonObject.has("state") ? jsonObject.get("state").getAsString() : null;
                                    String settings = jsonObject.has("settings") ? jsonObject.get("settings").getAsString() : null;
                                    updateStateAndSettings(state, settings);
                                    Gson gson = new Gson();
                                    LearningAidData.Arguments learningAidArgs = gson.fromJson(jsonArray.get(0), LearningAidData.Arguments.class);
                                    openLearningAid(learningAidArgs);
                                    // Returning here leaves closingLearningAid set; on this path
                                    // only a confirmed openLearningAid error dialog clears it.
                                    return;
                                }
                            }
                            closingLearningAid = false;
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            view.hideLoading();
                            RetrofitException error = RetrofitException.fromThrowable(throwable);
                            if (error.getKind() == ErrorKind.UNEXPECTED) {
                                showErrorDialog(R.string.label_server_error, R.string.message_server_error, this::onConfirmed);
                            } else {
                                // Other failures end the close here, so back and home can send a
                                // close again.
                                closingLearningAid = false;
                                handleRequestError(error);
                            }
                        }
                    });
            disposables.add(learningAidCloseDisposable);
        } else {
            // reconstruct current response for closing help dialog and launch assessment.
            pendingResponse = null;
            currentResponse = new McqResponse();
            currentResponse.setState(assessment != null ? assessment.getState() : null);
            currentResponse.setSettings(assessment != null ? assessment.getSettings() : null);
            if (fragment != null) {
                fragment.setLoading(true);
            }
            closingLearningAid = false;
        }
    }

    /**
     * Opens the assessment's learning aid. It posts the help command and type with the
     * assessment's state and settings, then picks from the reply's actions the one named for the
     * help type: guidedsolution maps to openguidedsolution and example to opensampleproblem. That
     * action is parsed into currentResponse, merged with the previous items by applyMediaItems and
     * shown, and the reply's state and settings are kept in savedState and savedSettings for
     * openLearningAid. The argument shadows the assessment field, which is not updated here.
     * Nothing is shown when no action matches, and nothing happens when the view is inactive.
     */
    public void loadLearningAid(TdxAssessment assessment) {
        if (assessment != null) {
            LearningAidData data = new LearningAidData(null, null,
                    assessment.getQuestionHelpCommand(), assessment.getQuestionHelpType(), null);
            data.setState(assessment.getState());
            data.setSettings(assessment.getSettings());
            view.showErrorCode(-1);
            dispose(disposables, learningAidDisposable);
            TdxAssessmentService service = AssessmentSdk.getInstance().getTdxAssessmentService();
            learningAidDisposable = service.learningAid(data)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(MainThreadScheduler.get())
                    .subscribeWith(new ApiObserver<JsonElement>() {
                        @Override
                        public void onNext(@NonNull JsonElement jsonElement) {
                            super.onNext(jsonElement);
                            if (view.isActive()) {
                                JsonObject jsonObject = jsonElement.getAsJsonObject();
                                if (jsonObject != null) {
                                    JsonArray jsonArray = jsonObject.getAsJsonArray("actions");
                                    if (jsonArray != null && jsonArray.size() > 0) {
                                        // getQuestionHelpType must be non-null because
                                        // mapHelpTypeToAction switches on it.
                                        String mappedAction = mapHelpTypeToAction(assessment.getQuestionHelpType());
                                        JsonElement actionObject = findActionByName(jsonArray, mappedAction);
                                        if (actionObject != null) {
                                            savedState = jsonObject.has("state") ? jsonObject.get("state").getAsString() : null;
                                            savedSettings = jsonObject.has("settings") ? jsonObject.get("settings").getAsString() : null;
                                            // Parsed with a null title, unlike question loads that
                                            // pass questionTitle.
                                            currentResponse = parser.parse(actionObject, null);
                                            DisplayItems displayItems = new DisplayItems().convert(currentResponse,
                                                    assessment.isFromLearingAid(), quizType);
                                            // applyMediaItems reads the old this.displayItems, so
                                            // it runs before the field is replaced on the next
                                            // line.
                                            applyMediaItems(displayItems);
                                            QuizPresenter.this.displayItems = displayItems;
                                            if (displayItems == null || displayItems.getDisplayItems() == null) {
                                                view.setDimensions(R.string.label_server_error, R.string.message_server_error);
                                            } else {
                                                view.showItemDetails(displayItems);
                                            }
                                        }
                                    }
                                }
                                // Loading is hidden whether or not an action matched.
                                view.hideLoading();
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            if (view.isActive()) {
                                view.hideLoading();
                                RetrofitException error = RetrofitException.fromThrowable(throwable);
                                if (error.getKind() == ErrorKind.UNEXPECTED) {
                                    view.setDimensions(R.string.label_server_error, R.string.message_server_error);
                                } else {
                                    handleRequestError(error);
                                }
                            }
                        }
                    });
            disposables.add(learningAidDisposable);
        }
    }

    /**
     * Maps a help type to the action name looked up in the learning-aid reply. The case labels
     * match exactly and are case-sensitive, other values give an empty name, and a null type
     * throws NullPointerException from the String switch.
     */
    private String mapHelpTypeToAction(String helpType) {
        String action = "";
        switch (helpType) {
            case "guidedsolution":
                action = "openguidedsolution";
                break;
            case "example":
                action = "opensampleproblem";
                break;
        }
        return action;
    }

    /**
     * Returns the first element whose action member equals name ignoring case, or null. Java null
     * entries are skipped, but any element that is not a JSON object makes getAsJsonObject throw.
     */
    private JsonElement findActionByName(JsonArray jsonArray, String name) {
        int sz = jsonArray.size();
        for (int i = 0; i < sz; i++) {
            JsonElement jsonElement = jsonArray.get(i);
            if (jsonElement == null) {
                continue;
            }
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            JsonElement jsonElem = jsonObject.get("action");
            if (jsonElem != null && name.equalsIgnoreCase(jsonElem.getAsString())) {
                return jsonElement;
            }
        }
        return null;
    }

    /**
     * Dialog callback for the check-answer confirmation. It shows the feedback from
     * pendingResponse only on the positive button; other buttons leave the view unchanged.
     */
    private void onFeedbackConfirmed(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            view.showItem(displayItems.extractFeedback(pendingResponse));
        }
    }

    /**
     * Dialog callback for the activity-flow confirmation; the positive button calls
     * view.setEnabled(false).
     */
    private void onExitConfirmed(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            view.setEnabled(false);
        }
    }

    /**
     * Shows an alert built from string resources; nothing appears when the SDK has no context.
     */
    private void showErrorDialog(int titleId, int messageId, DialogInterface.OnClickListener listener) {
        Context context = AssessmentSdk.getInstance().getContext();
        if(context != null){
            view.showAlertDialog(context.getString(titleId),
                    context.getString(messageId), listener);
        }
    }

    /**
     * Posts the launch script built from the service HTML and, on success, loads the first
     * question of the launched session.
     */
    private void launchScript(LaunchScript launchScript) {
        dispose(disposables, launchDisposable);
        launchDisposable = AssessmentSdk.getInstance().getTdxAssessmentService().launch(launchScript)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(MainThreadScheduler.get())
                .subscribeWith(new ApiObserver<AssignmentLaunch>() {
                    @Override
                    public void onNext(@NonNull AssignmentLaunch assignmentLaunch) {
                        super.onNext(assignmentLaunch);
                        loadQuestionFromLaunch(assignmentLaunch);
                    }

                    @Override
                    public void onError(Throwable e) {
                        RetrofitException error = RetrofitException.fromThrowable(e);
                        if (error.getKind() == ErrorKind.UNEXPECTED) {
                            if (view != null && view.isActive()) {
                                view.setDimensions(R.string.label_server_error, R.string.message_server_error);
                            }
                        } else {
                            handleRequestError(error);
                        }
                    }
                });
        disposables.add(launchDisposable);
    }

    /**
     * Loads the starting question of a launched session. The index is startFrom unless that is -1,
     * in which case the launch reply's updatestats question index is used. For example, startFrom
     * -1 with an updatestats index of 3 requests question 3, while startFrom 2 requests 2 whatever
     * the reply says. In the concept-check flow the reply only supplies the sequence session id
     * and the chain continues with fetchUserId; otherwise currentIndex and the scale follow the
     * reply and the question is shown.
     */
    private void loadQuestionFromLaunch(AssignmentLaunch assignmentLaunch) {
        LoadQuestionRequest request = new LoadQuestionRequest();
        request.setSession(assignmentLaunch.response.session);
        request.arguments.questionIndex = startFrom == -1 ? getLaunchQuestionIndex(assignmentLaunch) : startFrom;
        dispose(disposables, loadQuestionDisposable);

        loadQuestionDisposable = AssessmentSdk.getInstance().getTdxAssessmentService().loadQuestion(request)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(MainThreadScheduler.get())
                .subscribeWith(new ApiObserver<LoadQuestionResponse>() {
                    @Override
                    public void onNext(@NonNull LoadQuestionResponse loadQuestionResponse) {
                        super.onNext(loadQuestionResponse);
                        // Runs first so that sessionId and questionTitle are current before the
                        // sequence node is loaded.
                        updateSessionFromResponse(loadQuestionResponse);
                        if (conceptCheck) {
                            if (loadQuestionResponse.getdisplaysequencenode() != null
                                    && loadQuestionResponse.getdisplaysequencenode().getSequenceNode() != null) {
                                sequenceSessionId = loadQuestionResponse.getdisplaysequencenode().getSequenceNode().getSessionId();
                            }
                            fetchUserId();
                        } else {
                            CurrentQuestion currentQuestion = findUpdatedQuestion(loadQuestionResponse);
                            if (currentQuestion != null && view != null && view.isActive()) {
                                currentIndex = currentQuestion.getIndex();
                                view.setScale(currentIndex, questionsCount, false);
                            }
                            showQuestion(loadQuestionResponse);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        RetrofitException error = RetrofitException.fromThrowable(e);
                        if (error.getKind() == ErrorKind.UNEXPECTED) {
                            if (view != null && view.isActive()) {
                                view.setDimensions(R.string.label_server_error, R.string.message_server_error);
                            }
                        } else {
                            handleRequestError(error);
                        }
                    }
                });
        disposables.add(loadQuestionDisposable);
    }

    /**
     * Returns the index of the current question reported by the launch response, or 0.
     */
    private int getLaunchQuestionIndex(AssignmentLaunch assignmentLaunch) {
        AssignmentLaunch.Response response = assignmentLaunch.response;
        // When several updatestats actions carry a question, the last one wins; without any, the
        // index is 0.
        int questionIndex = 0;
        if (response != null) {
            LaunchActions[] launchActions = response.actions;
            if (launchActions != null && launchActions.length > 0) {
                for (LaunchActions actions : launchActions) {
                    if ("updatestats".equalsIgnoreCase(actions.getAction()) && actions.getCurrentQuestion() != null) {
                        questionIndex = actions.getCurrentQuestion().getIndex();
                    }
                }
            }
        }
        return questionIndex;
    }

    /**
     * Fetches the assignment page for the given ids and turns its HTML into a launch script.
     * contentId is sent in two argument positions, and start passes the user id here. A null
     * contentId only logs an error and a parse failure only logs, so the view gets no message in
     * either case.
     */
    private void fetchServiceData(String courseId, String assessmentId, String contentId, String sourceId) {
        if (contentId != null) {
            view.showErrorCode(-1);
            dispose(disposables, serviceDataDisposable);
            serviceDataDisposable = AssessmentSdk.getInstance().getPayloadService().getServiceData(courseId, assessmentId, contentId, contentId, sourceId)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(MainThreadScheduler.get())
                    .subscribeWith(new ApiObserver<ViewAssignmentResponse>() {
                        @Override
                        public void onNext(@NonNull ViewAssignmentResponse viewAssignmentResponse) {
                            super.onNext(viewAssignmentResponse);
                            // A reply without HTML is ignored with no message.
                            if (viewAssignmentResponse.html != null) {
                                new HtmlParser2().parse(viewAssignmentResponse.html, new HtmlParser2.ParseCallback() {
                                    @Override
                                    public void onParseSuccess(Map<String, String> map) {
                                        Gson gson = new Gson();
                                        // toJsonTree turns the string map into a JSON object,
                                        // whose member names Gson then binds to LaunchScript
                                        // fields.
                                        LaunchScript launchScript = gson.fromJson(gson.toJsonTree(map), LaunchScript.class);
                                        launchScript(launchScript);
                                    }

                                    @Override
                                    public void onParseFailure(Exception ex) {
                                        AddLogger.logDebug(TAG, "onParseFailure Exception" + ex.toString());
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            RetrofitException error = RetrofitException.fromThrowable(e);
                            if (error.getKind() == ErrorKind.UNEXPECTED) {
                                if (view.isActive()) {
                                    view.setDimensions(R.string.label_server_error, R.string.message_server_error);
                                }
                            } else {
                                handleRequestError(error);
                            }
                        }
                    });
            disposables.add(serviceDataDisposable);
        } else {
            AddLogger.logError(TAG, "FetchXmlContent Error: User Id is not available..");
        }
    }

    /**
     * Shows loading and requests the node result for moving to the next question.
     **/
    private void submitNodeResult() {
        view.showErrorCode(-1);
        requestNodeResultWithConfirm();
    }

    /**
     * Shows loading and requests the node result for moving to the previous question.
     **/
    private void submitFinalNodeResult() {
        view.showErrorCode(-1);
        requestFinalNodeResult();
    }

    /**
     * Requests the node result; if the current response has a confirmation dialog it is shown
     * first, then the next question is loaded.
     **/
    private void requestNodeResultWithConfirm() {
        // Asks for the node result of the current question. If currentResponse carries a
        // confirmation dialog, the next question is loaded only after the user confirms; otherwise
        // it loads straight away. Nothing happens while the view is inactive.
        NodeResultRequest nodeResultRequest = buildNodeResultRequest("noderesultrequest", currentResponse);
        dispose(disposables, nodeResultRequestDisposable);
        nodeResultRequestDisposable = AssessmentSdk.getInstance().getTdxAssessmentService().nodeResultRequest(nodeResultRequest)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(MainThreadScheduler.get())
                .subscribeWith(new ApiObserver<NodeResultResponse>() {

                    // Takes the node result reply captured by the dialog lambda, so the confirmed
                    // load uses it.
                    private void onConfirmed(NodeResultResponse response, DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            loadNextQuestion(response);
                        }
                    }

                    @Override
                    public void onNext(@NonNull NodeResultResponse nodeResultResponse) {
                        super.onNext(nodeResultResponse);
                        if (view != null && view.isActive()) {
                            if (currentResponse.hasConfirmationDialog()) {
                                Actions actions = currentResponse.getConfirmationDialogAction();
                                view.showAlertDialog(actions.getTitle(),
                                        actions.getText() == null ? actions.getMessage() : actions.getText(),
                                        (dialog, which) -> onConfirmed(nodeResultResponse, dialog, which));
                            } else {
                                loadNextQuestion(nodeResultResponse);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        RetrofitException error = RetrofitException.fromThrowable(e);
                        if (error.getKind() == ErrorKind.UNEXPECTED) {
                            if (view != null && view.isActive()) {
                                view.setDimensions(R.string.label_server_error, R.string.message_server_error);
                            }
                        } else {
                            handleRequestError(error);
                        }
                    }
                });
        disposables.add(nodeResultRequestDisposable);
    }

    /**
     * Submits the node result (finish on the last question of a chapter test, quiz or test,
     * otherwise next question) and shows the resulting question.
     **/
    private void loadNextQuestion(NodeResultResponse response) {
        // Example with questionsCount 5: goToNextQuestion moves a quiz from index 4 to 5, so
        // finish is sent. Practice and homework reach this path only while the index is at most 4,
        // so they always send nextquestion.
        NodeResult nodeResult;
        //final submit is for both quiz or chapter test when currentIndex is the last question
        if (currentIndex == questionsCount &&
                ("chaptertest".equalsIgnoreCase(quizType) ||
                        "quiz".equalsIgnoreCase(quizType) ||
                        "test".equalsIgnoreCase(quizType))) {
            nodeResult = buildNodeResult(response, "finish", 0);
        } else {
            nodeResult = buildNodeResult(response, "nextquestion", 0);
        }

        dispose(disposables, nodeResultDisposable);
        nodeResultDisposable = AssessmentSdk.getInstance().getTdxAssessmentService().nodeResult(nodeResult)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(MainThreadScheduler.get())
                .subscribeWith(new ApiObserver<LoadQuestionResponse>() {
                    @Override
                    public void onNext(@NonNull LoadQuestionResponse loadQuestionResponse) {
                        super.onNext(loadQuestionResponse);
                        updateSessionFromResponse(loadQuestionResponse);
                        // showQuestionByMode decides whether the reply is shown or the view is
                        // disabled.
                        showQuestionByMode(loadQuestionResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        RetrofitException error = RetrofitException.fromThrowable(e);
                        if (error.getKind() == ErrorKind.UNEXPECTED) {
                            if (view != null && view.isActive()) {
                                view.setDimensions(R.string.label_server_error, R.string.message_server_error);
                            }
                        } else {
                            handleRequestError(error);
                        }
                    }
                });
        disposables.add(nodeResultDisposable);
    }

    /**
     * Shows a response produced elsewhere. When it converts to no displayable items, only its
     * state and settings are copied into the active response. Otherwise it becomes
     * currentResponse, pending is cleared and the question help items of the current display items
     * carry over, which needs this.displayItems to be non-null.
     */
    public void updateFromResponse(McqResponse response) {
        DisplayItems displayItems = new DisplayItems();
        displayItems = displayItems.convert(response, assessment != null && assessment.isFromLearingAid(), quizType);
        if (displayItems == null || displayItems.getDisplayItems() == null) {
            updateStateAndSettings(response.getState(), response.getSettings());
        } else {
            currentResponse = response;
            pendingResponse = null;
            displayItems.setQuestionHelpItems(QuizPresenter.this.displayItems.getQuestionHelpItems());
            QuizPresenter.this.displayItems = displayItems;
            view.showItemDetails(displayItems);
        }
    }

    /**
     * Writes both values into the active response, which is pendingResponse when one exists and
     * currentResponse otherwise. The pair is applied together or not at all, so a null in either
     * value leaves both unchanged.
     */
    public void updateStateAndSettings(String state, String settings) {
        if (state != null && settings != null) {
            if (pendingResponse != null) {
                pendingResponse.setState(state);
                pendingResponse.setSettings(settings);
            } else {
                currentResponse.setState(state);
                currentResponse.setSettings(settings);
            }
        }
    }

    /**
     * Records the session id from every reply, even when it is null, and the title from the last
     * updatestats action that has a question.
     */
    private void updateSessionFromResponse(LoadQuestionResponse response) {
        if (response != null) {
            sessionId = response.getSession();
            LaunchActions[] launchActions = response.getActions();
            if (launchActions != null && launchActions.length > 0) {
                for (LaunchActions actions : launchActions) {
                    final CurrentQuestion currentQuestion = actions.getCurrentQuestion();
                    if ("updatestats".equalsIgnoreCase(actions.getAction()) && currentQuestion != null) {
                        questionTitle = currentQuestion.getTitle();
                    }
                }
            }
        }
    }

    /**
     * Returns the question of the last updatestats action, which may be null even when an earlier
     * updatestats action had one. For example, actions [updatestats with question 2, updatestats
     * without a question] give null, so the caller keeps its index.
     */
    private CurrentQuestion findUpdatedQuestion(LoadQuestionResponse response) {
        CurrentQuestion question = null;
        if (response != null) {
            if (response.getActions() != null && response.getActions().length > 0) {
                final LaunchActions[] launchActions = response.getActions();
                for (LaunchActions actions : launchActions) {
                    if ("updatestats".equalsIgnoreCase(actions.getAction())) {
                        question = actions.getCurrentQuestion();
                    }
                }
            }
        }
        return question;
    }

    /**
     * Creates the node result for the given command, taking the requested result
     * from the first action of the node result response.
     **/
    private NodeResult buildNodeResult(NodeResultResponse response, String command, int index) {
        // Every caller in this class passes 0 for index. The session is the one stored from the
        // latest load-question reply, and only the first action of the reply is consulted; when
        // that action has no requested result, the node result argument keeps its default.
        NodeResult nodeResult = new NodeResult();
        nodeResult.arguments.setCommand(command);
        nodeResult.arguments.commandArgs.setQuestionIndex(index);
        nodeResult.session = sessionId;
        if (response != null && response.actions != null && response.actions.length > 0) {
            Actions actions = response.actions[0];
            if (actions != null) {
                NodeResultResponse nrr = actions.getNodeResultResponse();
                if (nrr != null) {
                    if (nrr.getRequestedResult() != null) {
                        nodeResult.arguments.nodeResult = nrr.getRequestedResult();
                    }
                }
            }
        }
        return nodeResult;
    }

    /**
     * Requests a similar exercise and shows it.
     **/
    private void loadSimilarQuestion() {
        // Uses the active response, so the state from a pending check-answer reply is what gets
        // sent.
        NodeResultRequest nodeResultRequest = buildNodeResultRequest("similarexercise", pendingResponse == null ? currentResponse : pendingResponse);
        dispose(disposables, similarQuestionDisposable);
        similarQuestionDisposable = AssessmentSdk.getInstance().getTdxAssessmentService().similarQuestion(nodeResultRequest)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(MainThreadScheduler.get())
                .subscribeWith(new ApiObserver<JsonElement>() {
                    @Override
                    public void onNext(@NonNull JsonElement jsonElement) {
                        super.onNext(jsonElement);
                        if (view != null && view.isActive()) {
                            // Graph data kept by the parser is cleared before the new exercise is
                            // parsed, as the navigation methods also do.
                            parser.clearGraphMap();
                            currentResponse = parser.parse(jsonElement, questionTitle);
                            pendingResponse = null;
                            // Unlike continueQuestion2, the previous items are not merged in; the
                            // new items replace them outright.
                            DisplayItems displayItems = new DisplayItems().convert(currentResponse, assessment != null && assessment.isFromLearingAid(), quizType);
                            QuizPresenter.this.displayItems = displayItems;
                            if (displayItems == null || displayItems.getDisplayItems() == null) {
                                view.setDimensions(R.string.label_server_error, R.string.message_server_error);
                            } else {
                                view.showItemDetails(displayItems);
                            }
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        AddLogger.logError(TAG, "LoadSimilarQuestion Error: " + throwable.toString());
                        RetrofitException error = RetrofitException.fromThrowable(throwable);
                        if (error.getKind() == ErrorKind.UNEXPECTED) {
                            if (view != null && view.isActive()) {
                                view.setDimensions(R.string.label_server_error, R.string.message_server_error);
                            }
                        } else {
                            handleRequestError(error);
                        }
                    }
                });
        disposables.add(similarQuestionDisposable);
    }

    /**
     * Requests the node result, then loads the previous question
     * (after the confirmation dialog of the current response, if it has one).
     **/
    private void requestFinalNodeResult() {
        NodeResultRequest nodeResultRequest = buildNodeResultRequest("noderesultrequest", currentResponse);
        dispose(disposables, nodeResultRequestDisposable);
        nodeResultRequestDisposable = AssessmentSdk.getInstance().getTdxAssessmentService().nodeResultRequest(nodeResultRequest)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(MainThreadScheduler.get())
                .subscribeWith(new ApiObserver<NodeResultResponse>() {

                    private void onConfirmed(NodeResultResponse response, DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            loadPreviousQuestion(response);
                        }
                    }

                    @Override
                    public void onNext(@NonNull NodeResultResponse nodeResultResponse) {
                        super.onNext(nodeResultResponse);
                        // The else branch also runs when the view is inactive or absent, so the
                        // previous question is still requested then; only the dialog needs an
                        // active view.
                        if (view != null && view.isActive() && currentResponse.hasConfirmationDialog()) {
                            Actions actions = currentResponse.getConfirmationDialogAction();
                            view.showAlertDialog(actions.getTitle(),
                                    actions.getText() == null ? actions.getMessage() : actions.getText(),
                                    (dialog, which) -> onConfirmed(nodeResultResponse, dialog, which));
                        } else {
                            loadPreviousQuestion(nodeResultResponse);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        RetrofitException error = RetrofitException.fromThrowable(e);
                        if (error.getKind() == ErrorKind.UNEXPECTED) {
                            if (view != null && view.isActive()) {
                                view.setDimensions(R.string.label_server_error, R.string.message_server_error);
                            }
                        } else {
                            handleRequestError(error);
                        }
                    }
                });
        disposables.add(nodeResultRequestDisposable);
    }

    /**
     * Sends the previousquestion command with the requested result from the reply and shows
     * whatever question comes back, without the mode check used when going forward.
     */
    private void loadPreviousQuestion(NodeResultResponse response) {
        NodeResult nodeResult = buildNodeResult(response, "previousquestion", 0);
        dispose(disposables, nodeResultDisposable);
        nodeResultDisposable = AssessmentSdk.getInstance().getTdxAssessmentService().nodeResult(nodeResult)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(MainThreadScheduler.get())
                .subscribeWith(new ApiObserver<LoadQuestionResponse>() {
                    @Override
                    public void onNext(@NonNull LoadQuestionResponse loadQuestionResponse) {
                        super.onNext(loadQuestionResponse);
                        updateSessionFromResponse(loadQuestionResponse);
                        showQuestion(loadQuestionResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        RetrofitException error = RetrofitException.fromThrowable(e);
                        if (error.getKind() == ErrorKind.UNEXPECTED) {
                            if (view != null && view.isActive()) {
                                view.setDimensions(R.string.label_server_error, R.string.message_server_error);
                            }
                        } else {
                            handleRequestError(error);
                        }
                    }
                });
        disposables.add(nodeResultDisposable);
    }

    /**
     * Loads the sequence node and shows its display items.
     **/
    private void loadSequenceNode(SequenceNodeRequest request) {
        // The node id goes both in the path and in the request body. A reply becomes
        // currentResponse with pending cleared, and its items replace the display items; an empty
        // conversion shows the server error instead.
        dispose(disposables, sequenceNodeDisposable);
        sequenceNodeDisposable = AssessmentSdk.getInstance().getTdxAssessmentService().sequenceNode(request.getId(), request)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(MainThreadScheduler.get())
                .subscribeWith(new ApiObserver<JsonElement>() {

                    @Override
                    public void onNext(@NonNull JsonElement jsonElement) {
                        super.onNext(jsonElement);
                        if (view != null && view.isActive()) {
                            currentResponse = parser.parse(jsonElement, questionTitle);
                            pendingResponse = null;
                            DisplayItems displayItems = new DisplayItems().convert(currentResponse, assessment != null && assessment.isFromLearingAid(), quizType);
                            QuizPresenter.this.displayItems = displayItems;
                            if (displayItems == null || displayItems.getDisplayItems() == null) {
                                view.setDimensions(R.string.label_server_error, R.string.message_server_error);
                            } else {
                                view.showItemDetails(displayItems);
                            }
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        RetrofitException error = RetrofitException.fromThrowable(throwable);
                        if (error.getKind() == ErrorKind.UNEXPECTED) {
                            if (view != null && view.isActive()) {
                                view.setDimensions(R.string.label_server_error, R.string.message_server_error);
                            }
                        } else {
                            handleRequestError(error);
                        }
                    }
                });
        disposables.add(sequenceNodeDisposable);
    }

    /**
     * Submits the current node result and closes the assessment;
     * chapter tests, quizzes and tests are saved for later afterwards.
     **/
    private void finishAssessment() {
        // Observable.defer runs loadNodeResultObservable on the io scheduler only at subscription,
        // so its blocking calls stay off the main thread. This subscription is not stored in a
        // field or added to disposables.
        view.onRetry2();
        Observable.defer(this::loadNodeResultObservable)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(MainThreadScheduler.get())
                .subscribe(new ApiObserver<LoadQuestionResponse>() {
                    @Override
                    public void onNext(@NonNull LoadQuestionResponse loadQuestionResponse) {
                        super.onNext(loadQuestionResponse);
                        if ("chaptertest".equalsIgnoreCase(quizType)
                                || "quiz".equalsIgnoreCase(quizType)
                                || "test".equalsIgnoreCase(quizType)) {
                            // These three types also save the session for later before the view is
                            // cleared; the other types clear it at once.
                            saveForLater2();
                        } else {
                            view.showEmptyState();
                            QuizPresenter.this.dispose(disposables);
                            view.showLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        RetrofitException error = RetrofitException.fromThrowable(e);
                        if (error.getKind() == ErrorKind.UNEXPECTED) {
                            if (view.isActive()) {
                                view.setDimensions(R.string.label_server_error, R.string.message_server_error);
                            }
                        } else {
                            handleRequestError(error);
                        }
                        // On failure the same cleanup runs after the message.
                        QuizPresenter.this.dispose(disposables);
                        view.showLoading();
                    }
                });
    }

    /**
     * Performs the final submit as two blocking calls in sequence: a noderesultrequest with the
     * current inputs, then a command built from its reply. A failure in either call is thrown by
     * blockingFirst and reaches the observer's onError.
     */
    private Observable<LoadQuestionResponse> loadNodeResultObservable() throws Exception {

        AssessmentSdk sdk = AssessmentSdk.getInstance();
        NodeResultRequest nodeResultRequest = buildNodeResultRequest("noderesultrequest", currentResponse);
        CheckAnswerRequest.Inputs[] inputs = buildCheckAnswerInputs();
        if (inputs.length > 0) {
            nodeResultRequest.inputs = inputs;
        }
        NodeResultResponse nodeResultResponse = sdk.getTdxAssessmentService().nodeResultRequest(nodeResultRequest).blockingFirst();
        LoadQuestionResponse loadQuestionResponse = null;
        if (nodeResultResponse != null) {
            // The command here is noderesult, not finish or nextquestion.
            NodeResult nodeResult = buildNodeResult(nodeResultResponse, "noderesult", 0);
            loadQuestionResponse = sdk.getTdxAssessmentService().nodeResult(nodeResult).blockingFirst();
        }
        return Observable.just(loadQuestionResponse);
    }

    /**
     * Asks the service to save the session for later. Success and failure both clear the view and
     * hand the remaining requests to dispose, and only success shows loading afterwards.
     */
    private void saveForLater2() {
        SaveForLater saveForLater = new SaveForLater();
        saveForLater.session = sessionId;
        AssessmentSdk.getInstance().getTdxAssessmentService().saveForLater(saveForLater)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(MainThreadScheduler.get())
                .subscribe(new ApiObserver<LoadQuestionResponse>() {
                    @Override
                    public void onNext(@NonNull LoadQuestionResponse response) {
                        super.onNext(response);
                        view.showEmptyState();
                        QuizPresenter.this.dispose(disposables);
                        view.showLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        AddLogger.logError(TAG, "SaveForLater Error: " + e.toString());
                        view.showEmptyState();
                        RetrofitException error = RetrofitException.fromThrowable(e);
                        if (error.getKind() == ErrorKind.UNEXPECTED) {
                            if (view.isActive()) {
                                view.setDimensions(R.string.label_server_error, R.string.message_server_error);
                            }
                        } else {
                            handleRequestError(error);
                        }
                        QuizPresenter.this.dispose(disposables);
                    }
                });
    }

    /**
     * Creates the node result request for the given command with the current inputs.
     */
    private NodeResultRequest buildNodeResultRequest(String command, McqResponse response) {
        NodeResultRequest nodeResultRequest = new NodeResultRequest();
        nodeResultRequest.command = command;
        // Without a stored sequence node id, the requested node and msgId keep their defaults; a
        // node id of n7 gives msgId n7_0.
        if (sequenceNodeId != null) {
            nodeResultRequest.arguments.nodeResultRequest.requestedNode = sequenceNodeId;
            nodeResultRequest.arguments.nodeResultRequest.msgId = sequenceNodeId + "_0";
        }
        if (response != null) {
            nodeResultRequest.state = response.getState();
            nodeResultRequest.settings = response.getSettings();
        }
        // Inputs are attached only when at least one was built, so a screen that is fully answered
        // or empty sends none.
        CheckAnswerRequest.Inputs[] cars = buildCheckAnswerInputs();
        if (cars.length > 0) {
            nodeResultRequest.inputs = cars;
        }
        return nodeResultRequest;
    }

    /**
     * Creates the sequence node request from the sequence node of the load question response.
     */
    private SequenceNodeRequest buildSequenceNodeRequest(LoadQuestionResponse response) {
        SequenceNodeRequest sequenceNodeRequest = new SequenceNodeRequest();
        // Missing node data leaves an empty request; the client version comes from the reply
        // itself.
        if (response != null && response.getdisplaysequencenode() != null) {

            SequenceNode sequenceNode = response.getdisplaysequencenode().getSequenceNode();
            if (sequenceNode != null) {
                sequenceNodeRequest.setId(sequenceNode.getId());
                sequenceNodeRequest.setType(sequenceNode.getType());
                sequenceNodeRequest.setContext(sequenceNode.getContext());
                if (sequenceNode.getPlayer() != null) {
                    sequenceNodeRequest.setPlayer(sequenceNode.getPlayer());
                }
                if (sequenceNode.getSessionId() != null) {
                    sequenceNodeRequest.setSessionId(sequenceNode.getSessionId());
                }
                if (sequenceNode.getExtra() != null) {
                    sequenceNodeRequest.setExtra(sequenceNode.getExtra());
                }
                sequenceNodeRequest.setClientVersion(response.getVersion());
            }
        }
        return sequenceNodeRequest;
    }

    //region sequence node Flow - Concept check
    private void loadConceptCheck(String userId) {
        // Requests the concept-check sequence node request. The argument is the value from
        // fetchUserId, sent in two positions, while the presenter's userId field goes in two
        // others and activityId is also sent twice. The device time zone is sent as its long
        // display name in the default locale.
        view.showErrorCode(-1);
        dispose(disposables, conceptCheckDisposable);
        String currentTimeZone = TimeZone.getDefault().getDisplayName();
        String envId = AssessmentSdk.getInstance().getEnvironmentId();
        conceptCheckDisposable = AssessmentSdk.getInstance().getConceptCheckService().getConceptCheck(userId,
                "application/json",
                assessmentUrl,
                assessmentId,
                courseId,
                "API_KEY_PLACEHOLDER",
                userId,
                envId,
                this.userId,
                activityId,
                activityId,
                currentTimeZone,
                false,
                "published",
                productId,
                sourceId,
                this.userId,
                "normal")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(MainThreadScheduler.get())
                .subscribeWith(new ApiObserver<SequenceNodeRequest>() {
                    @Override
                    public void onNext(@NonNull SequenceNodeRequest sequenceNodeRequest) {
                        super.onNext(sequenceNodeRequest);
                        // A session id remembered from the launch flow overrides the one in the
                        // service's reply before the node is loaded like any other.
                        if (sequenceSessionId != null) {
                            sequenceNodeRequest.setSessionId(sequenceSessionId);
                        }
                        loadSequenceNode(sequenceNodeRequest);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        RetrofitException error = RetrofitException.fromThrowable(throwable);
                        if (error.getKind() == ErrorKind.UNEXPECTED) {
                            if (view.isActive()) {
                                view.setDimensions(R.string.label_server_error, R.string.message_server_error);
                            }
                        } else {
                            handleRequestError(error);
                        }
                    }
                });
        disposables.add(conceptCheckDisposable);
    }

    private void fetchUserId() {
        // Obtains a value from getBlockingAuthToken and starts the concept check with it. The try
        // block only covers building and subscribing the chain; errors after that reach onError.
        try {
            userIdDisposable = AssessmentSdk.getInstance().getBlockingAuthToken()
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(MainThreadScheduler.get())
                    .subscribeWith(new ApiObserver<String>() {
                        @Override
                        public void onNext(@NonNull String sessionId) {
                            super.onNext(sessionId);
                            loadConceptCheck(sessionId);
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);
                            RetrofitException error = RetrofitException.fromThrowable(throwable);
                            if (error.getKind() == ErrorKind.UNEXPECTED) {
                                if (view != null && view.isActive()) {
                                    view.setDimensions(R.string.label_server_error, R.string.message_server_error);
                                }
                            } else {
                                handleRequestError(error);
                            }
                        }
                    });
            disposables.add(userIdDisposable);

        } catch (Exception e) {
            if (view != null && view.isActive()) {
                view.setDimensions(R.string.label_server_error, R.string.message_server_error);
            }
        }
    }
    //endregion

    //region Load activity flow
    private void loadActivity2() {
        // Loads the activity at activityUrls[currentIndex] for the player flow. A reply with a
        // confirmation dialog shows only the dialog, whose positive button disables the view;
        // otherwise the reply's items replace the display items.
        view.showErrorCode(-1);
        ActivityRequestBody activityRequestBody = buildActivityRequestBody();
        dispose(disposables, loadActivityDisposable);
        loadActivityDisposable = AssessmentSdk.getInstance().getTdxAssessmentService().loadActivity(activityRequestBody)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(MainThreadScheduler.get())
                .subscribeWith(new ApiObserver<JsonElement>() {
                    @Override
                    public void onNext(@NonNull JsonElement jsonElement) {
                        super.onNext(jsonElement);
                        if (view.isActive()) {
                            // pendingResponse is left as it is; the next and previous handlers
                            // clear it before calling this method.
                            currentResponse = parser.parse(jsonElement, questionTitle);
                            // A confirmation dialog replaces the display step entirely, and the
                            // items of this reply are not converted.
                            if (currentResponse.hasConfirmationDialog()) {
                                showConfirmationDialog();
                            } else {
                                showDisplayItems();
                            }
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        RetrofitException error = RetrofitException.fromThrowable(e);
                        if (error.getKind() == ErrorKind.UNEXPECTED) {
                            if (view.isActive()) {
                                view.setDimensions(R.string.label_server_error, R.string.message_server_error);
                            }
                        } else {
                            handleRequestError(error);
                        }
                    }
                });
        disposables.add(loadActivityDisposable);
    }

    private void showDisplayItems() {
        //Converts McqResponse to display items
        DisplayItems displayItems = new DisplayItems().convert(currentResponse, false, quizType);
        this.displayItems = displayItems;
        if (displayItems == null || displayItems.getDisplayItems() == null) {
            view.setDimensions(R.string.label_server_error, R.string.message_server_error);
        } else {
            view.showItemDetails(displayItems);
        }
    }

    private void showConfirmationDialog() {
        // Prefers the action's text and falls back to its message when the text is empty. The
        // chosen string is rendered from HTML to plain text, so tags and entities do not appear in
        // the dialog.
        Actions actions = currentResponse.getConfirmationDialogAction();
        String message = !TextUtils.isEmpty(actions.getText()) ? actions.getText() : actions.getMessage();
        if (!TextUtils.isEmpty(message)) {
            message = (Html.fromHtml(message)).toString();
        }
        view.showAlertDialog(actions.getTitle(), message, this::onExitConfirmed);
    }

    private ActivityRequestBody buildActivityRequestBody() {
        // A null list or an index past its end leaves the activity URI unset; callers keep the
        // index at zero or above.
        ActivityRequestBody activityRequestBody = new ActivityRequestBody();
        if (activityUrls != null && currentIndex < activityUrls.size()) {
            activityRequestBody.setActivityUri(activityUrls.get(currentIndex));
        }
        return activityRequestBody;
    }
    //endregion

    //region call back handle methods

    public void start() {
        // Starts the flow chosen in setAssessment. The player flow jumps to startFrom when it is
        // not -1, sets the scale from that index and loads the activity. The other flow records
        // whether this is a concept check and fetches service data with the user id as the content
        // id, which leads in turn to launch, question load and sequence node.
        if (playerNextAssessment) {
            if (startFrom != -1) {
                currentIndex = startFrom;
            }
            view.setScale(currentIndex, questionsCount, false);
            loadActivity2();
        } else {
            conceptCheck = "conceptcheck".equalsIgnoreCase(quizType);
            if (startFrom != -1) {
                currentIndex = startFrom;
            }
            fetchServiceData(courseId, assessmentId, userId, sourceId);
        }
    }

    public void stop() {

    }

    /**
     * Routes toolbar and button clicks. Id 101 is handled like the next buttons. Home follows the
     * same order as onBackPress without the practice step back, and the try-similar button
     * requests a similar exercise.
     */
    public void onActionClicked(int id) {
        if (101 == id) {
            goToNextQuestion();
        } else if (R.id.action_previous == id
                || R.id.prev_page == id
                || R.id.tabletPrevButton == id) {
            goToPreviousQuestion();
        } else if (R.id.action_next == id
                || R.id.next_btn == id
                || R.id.next_page == id
                || R.id.tabletNextButton == id) {
            goToNextQuestion();
        } else if (android.R.id.home == id) {
            if (isHelpShown) {
                view.showPlaceholder();
            } else if (assessment != null && assessment.isFromLearingAid()) {
                if (!closingLearningAid) {
                    closeLearningAid();
                }
            } else {
                view.setEnabled(true);
            }
        } else if (R.id.try_similar_btn == id) {
            loadSimilarQuestion();
        }
    }

    public void continueQuestion2() {
        // Sends a continue command with no inputs, using the pending reply's state and settings
        // when a checked answer is outstanding. The reply, parsed with a null title, is merged
        // with the previous items through applyMediaItems and keeps their question help items.
        ContinueServiceRequest continueRequest = new ContinueServiceRequest();
        continueRequest.setCommand("continue");
        continueRequest.setInputs(new ContinueServiceRequest.Inputs[0]);
        McqResponse response = pendingResponse == null ? currentResponse : pendingResponse;
        continueRequest.setState(response.getState());
        continueRequest.setSettings(response.getSettings());

        view.showErrorCode(-1);
        dispose(disposables, continueDisposable);
        continueDisposable = AssessmentSdk.getInstance().getTdxAssessmentService()
                .continueQuestion(continueRequest)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(MainThreadScheduler.get())
                .subscribeWith(new ApiObserver<JsonElement>() {
                    @Override
                    public void onNext(@NonNull JsonElement jsonElement) {
                        super.onNext(jsonElement);
                        if (view.isActive()) {
                            currentResponse = parser.parse(jsonElement, null);

                            DisplayItems displayItems = new DisplayItems().convert(currentResponse, assessment != null && assessment.isFromLearingAid(), quizType);
                            pendingResponse = null;
                            // Must run before the field is replaced below, since it reads the old
                            // items.
                            applyMediaItems(displayItems);
                            if (displayItems == null || displayItems.getDisplayItems() == null) {
                                view.setDimensions(R.string.label_server_error, R.string.message_server_error);
                            } else {
                                // Help items carry over from the previous items when there are
                                // any.
                                displayItems.setQuestionHelpItems(QuizPresenter.this.displayItems != null ?
                                        QuizPresenter.this.displayItems.getQuestionHelpItems() : null);
                                QuizPresenter.this.displayItems = displayItems;
                                view.showItemDetails(displayItems);
                            }
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        AddLogger.logError(TAG, "Continue Quiz Error: " + e.toString());

                        RetrofitException error = RetrofitException.fromThrowable(e);
                        if (error.getKind() == ErrorKind.UNEXPECTED) {
                            if (view.isActive()) {
                                view.setDimensions(R.string.label_server_error, R.string.message_server_error);
                            }
                        } else {
                            handleRequestError(error);
                        }
                    }
                });
        disposables.add(continueDisposable);
    }

    public void checkAnswer2(ArrayList<CheckAnswerRequest.Inputs> inputs) {
        // Posts the given inputs with the active state and settings, and a null or empty list
        // sends nothing. The reply goes to handleCheckAnswerResult.
        if (inputs == null || inputs.isEmpty()) {
            return;
        }

        CheckAnswerRequest checkAnswerRequest = new CheckAnswerRequest();
        CheckAnswerRequest.Inputs[] inputsArray = new CheckAnswerRequest.Inputs[inputs.size()];
        inputs.toArray(inputsArray);

        checkAnswerRequest.setInputs(inputsArray);
        McqResponse response = pendingResponse == null ? currentResponse : pendingResponse;
        checkAnswerRequest.setState(response.getState());
        checkAnswerRequest.setSettings(response.getSettings());

        dispose(disposables, checkAnswerDisposable);
        checkAnswerDisposable = AssessmentSdk.getInstance().getTdxAssessmentService()
                .checkAnswer(checkAnswerRequest)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(MainThreadScheduler.get())
                .subscribeWith(new ApiObserver<JsonElement>() {
                    @Override
                    public void onNext(@NonNull JsonElement jsonElement) {
                        super.onNext(jsonElement);
                        handleCheckAnswerResult(jsonElement);
                    }

                    @Override
                    public void onError(Throwable e) {
                        AddLogger.logError(TAG, "FeedbackService Error: " + e.toString());

                        RetrofitException error = RetrofitException.fromThrowable(e);
                        if (error.getKind() == ErrorKind.UNEXPECTED) {
                            if (view != null && view.isActive()) {
                                view.setDimensions(R.string.label_server_error, R.string.message_server_error);
                            }
                        } else {
                            handleRequestError(error);
                        }
                    }
                });
        disposables.add(checkAnswerDisposable);
    }

    public void setAssessment(Assessment assessment) {
        // Copies the ids, count, quiz type, start index, activity URIs and flow flag from a
        // TdxAssessment. The parser singleton is fetched for any argument, but no other field
        // changes for other Assessment types.
        parser = TdxParser.getInstance();
        if (assessment instanceof TdxAssessment) {
            this.assessment = (TdxAssessment) assessment;
            courseId = this.assessment.getCourseId();
            assessmentId = this.assessment.getAssessmentId();
            userId = this.assessment.getUserId();
            questionsCount = this.assessment.getQuestionsCount();
            quizType = this.assessment.getTdxQuizType();
            activityId = this.assessment.getActivityId();
            assessmentUrl = this.assessment.getAssessmentUrl();
            productId = this.assessment.getProductId();
            startFrom = this.assessment.getStartFrom();
            sourceId = this.assessment.getSourceId();
            activityUrls = this.assessment.getActivityUrls();
            playerNextAssessment = this.assessment.isPlayerNextAssessment();
        }
    }

    public void checkAccountTableAnswer(AccountTableCheckAnswerRequest.Inputs[] inputsArray) {
        // Same path as checkAnswer2 for accounting tables, sending the inputs as a list; a null or
        // empty array sends nothing.
        if (inputsArray == null || inputsArray.length == 0) {
            return;
        }

        AccountTableCheckAnswerRequest checkAnswerRequest = new AccountTableCheckAnswerRequest();
        checkAnswerRequest.setInputs(Arrays.asList(inputsArray));
        McqResponse response = pendingResponse == null ? currentResponse : pendingResponse;
        checkAnswerRequest.setState(response.getState());
        checkAnswerRequest.setSettings(response.getSettings());

        dispose(disposables, checkAnswerDisposable);
        checkAnswerDisposable = AssessmentSdk.getInstance().getTdxAssessmentService()
                .checkAnswer(checkAnswerRequest)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(MainThreadScheduler.get())
                .subscribeWith(new ApiObserver<JsonElement>() {
                    @Override
                    public void onNext(@NonNull JsonElement jsonElement) {
                        super.onNext(jsonElement);
                        handleCheckAnswerResult(jsonElement);
                    }

                    @Override
                    public void onError(Throwable e) {
                        AddLogger.logError(TAG, "FeedbackService Error: " + e.toString());

                        RetrofitException error = RetrofitException.fromThrowable(e);
                        if (error.getKind() == ErrorKind.UNEXPECTED) {
                            if (view != null && view.isActive()) {
                                view.setDimensions(R.string.label_server_error, R.string.message_server_error);
                            }
                        } else {
                            handleRequestError(error);
                        }
                    }
                });
        disposables.add(checkAnswerDisposable);
    }

    public void goToNextQuestion() {
        // Moves forward. When the network is up the index goes up by one; offline it stays, and
        // the same position's node result is still requested. With questionsCount 5, index 3
        // becomes 4 and the next question is requested. Index 4 becomes 5, which submits the final
        // node result for a chapter test, quiz or test and disables the view for other types. A
        // count of 1 never takes the first branch, so a single-question quiz goes straight to the
        // final submit.
        parser.clearGraphMap();
        if (DisplayUtils.isNetworkConnected(AssessmentSdk.getInstance().getContext())) {
            ++currentIndex;
        }
        if ((questionsCount - 1) > 0 && currentIndex <= (questionsCount - 1)) {
            if (view.isActive()) {
                view.showRetry();
            }
            pendingResponse = null;

            if (playerNextAssessment) {
                loadActivity2();
            } else {
                submitNodeResult();
            }

        } // final submit for quiz and chapter test on the last question
        else if (currentIndex == questionsCount && ("chaptertest".equalsIgnoreCase(quizType) || "quiz".equalsIgnoreCase(quizType) || "test".equalsIgnoreCase(quizType))) {
            view.showRetry();
            pendingResponse = null;
            submitNodeResult();
        } else {
            view.setEnabled(false);
        }
    }

    public void onDestroy() {
        // Leaving the screen submits and closes the assessment in the launch flow; the player flow
        // only shows loading.
        if (!playerNextAssessment) {
            finishAssessment();
        } else {
            view.showLoading();
        }
    }

    public void goToPreviousQuestion() {
        // Moves back. Online, the index goes down by one, so at index 0 it becomes -1, nothing is
        // requested and the index stays -1. Offline, the index stays and the same position is
        // requested again.
        parser.clearGraphMap();
        if (DisplayUtils.isNetworkConnected(AssessmentSdk.getInstance().getContext())) {
            --currentIndex;
        }
        if (currentIndex >= 0) {
            view.showRetry();
            pendingResponse = null;

            if (playerNextAssessment) {
                loadActivity2();
            } else {
                submitFinalNodeResult();
            }
        }
    }

    public InteractiveGraphEntity createInteractiveGraphEntity() {
        // Builds the entity a graph editor needs: the dependent interactive id plus the active
        // state and settings. displayItems and the active response must be non-null.
        InteractiveGraphEntity interactiveGraphEntity = new InteractiveGraphEntity();
        interactiveGraphEntity.setDependentId(displayItems.getDependentInteractiveId());
        // add state and settings
        McqResponse response = pendingResponse == null ? currentResponse : pendingResponse;
        interactiveGraphEntity.setState(response.getState());
        interactiveGraphEntity.setSettings(response.getSettings());
        return interactiveGraphEntity;
    }

    public void submitGraphAnswer(List<GraphCheckAnswerRequest.Inputs> inputsList) {
        // Posts drawn graph inputs through submitGraph with the active state and settings; the
        // reply is handled like a checked answer.
        if (inputsList == null || inputsList.isEmpty()) {
            return;
        }
        GraphCheckAnswerRequest inputAnswer = new GraphCheckAnswerRequest();
        GraphCheckAnswerRequest.Inputs[] inputs = new GraphCheckAnswerRequest.Inputs[inputsList.size()];
        inputsList.toArray(inputs);
        inputAnswer.setInputs(inputs);
        McqResponse response = pendingResponse == null ? currentResponse : pendingResponse;
        inputAnswer.setState(response.getState());
        inputAnswer.setSettings(response.getSettings());

        dispose(disposables, checkAnswerDisposable);
        checkAnswerDisposable = AssessmentSdk.getInstance().getTdxAssessmentService()
                .submitGraph(inputAnswer)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(MainThreadScheduler.get())
                .subscribeWith(new ApiObserver<JsonElement>() {
                    @Override
                    public void onNext(@NonNull JsonElement jsonElement) {
                        super.onNext(jsonElement);
                        handleCheckAnswerResult(jsonElement);
                    }

                    @Override
                    public void onError(Throwable e) {
                        AddLogger.logError(TAG, "FeedbackService Error: " + e.toString());

                        RetrofitException error = RetrofitException.fromThrowable(e);
                        if (error.getKind() == ErrorKind.UNEXPECTED) {
                            if (view != null && view.isActive()) {
                                view.setDimensions(R.string.label_server_error, R.string.message_server_error);
                            }
                        } else {
                            handleRequestError(error);
                        }
                    }
                });
        disposables.add(checkAnswerDisposable);
    }

    /**
     * Creates the check answer inputs from the current display items.
     */

    private CheckAnswerRequest.Inputs[] buildCheckAnswerInputs() {
        // Items that areTablesCorrect accepts are skipped. For types 1, 2 and 3, the interactive
        // inputs of the whole item are built once, at the first such entry. Type 7 tables go
        // through the accounting or the simple table builder, types 5 and 20 add at most one graph
        // input each, and other types add nothing. Example: an item with data of types [1, 1, 7]
        // yields its interactive inputs once plus its table inputs.
        ArrayList<CheckAnswerRequest.Inputs> inputsArrayList = new ArrayList();
        if (displayItems != null) {
            List<SingleDisplayItem> singleDisplayItems = displayItems.getDisplayItems();
            if (singleDisplayItems != null && !singleDisplayItems.isEmpty()) {
                for (SingleDisplayItem item : singleDisplayItems) {
                    List<AssessmentData> assessmentDataList = item.assessmentDataList;
                    boolean isCorrect = AssessmentCardLayout.areTablesCorrect(assessmentDataList);
                    if (isCorrect) {
                        continue;
                    }
                    List<String> interactiveIds = item.getInteractiveIds();
                    boolean interactivesBuilt = false;
                    for (AssessmentData data : assessmentDataList) {
                        CheckAnswerRequest.Inputs inputs = null;
                        switch (data.getAssessmentType()) {
                            case 1:
                            case 2:
                            case 3:
                                //build interactive payload
                                if (interactivesBuilt) {
                                    // This break only leaves the switch; the loop moves on to the
                                    // item's next entry.
                                    break;
                                }
                                interactivesBuilt = true;
                                ArrayList<CheckAnswerRequest.Inputs> interactiveInputs = buildInteractiveInputs(interactiveIds, item);
                                if (!interactiveInputs.isEmpty()) {
                                    inputsArrayList.addAll(interactiveInputs);
                                }
                                break;
                            case 7:
                                TableData tableData = (TableData) data;
                                if (tableData.isAccountingTable()) {
                                    //handle accounting table
                                    ArrayList<CheckAnswerRequest.Inputs> inputsList = buildAccountTableInputs(data);
                                    if (!inputsList.isEmpty()) {
                                        inputsArrayList.addAll(inputsList);
                                    }
                                } else {
                                    // handle simple layout table
                                    ArrayList<CheckAnswerRequest.Inputs> inputsList = buildTableInputs(data);
                                    if (!inputsList.isEmpty()) {
                                        inputsArrayList.addAll(inputsList);
                                    }
                                }
                                break;

                            case 5:
                            case 20:
                                // graph types
                                inputs = buildGraphInputs(item, data);
                                break;
                        }
                        if (inputs != null) {
                            inputsArrayList.add(inputs);
                        }
                    }
                }
            }
        }
        CheckAnswerRequest.Inputs[] inputsArray = new CheckAnswerRequest.Inputs[inputsArrayList.size()];
        inputsArrayList.toArray(inputsArray);

        return inputsArray;
    }

    /**
     * Builds inputs for the item's interactives from each entry's feedback map. Every pair of
     * entry and interactive id that has feedback, an entry type of 1, 2, 3 or 21 and an unanswered
     * state adds one input. The interactive type comes from the item's id-to-type map and must be
     * present there, since it is unboxed to an int.
     */
    private ArrayList<CheckAnswerRequest.Inputs> buildInteractiveInputs(List<String> interactiveIds, SingleDisplayItem item) {

        ArrayList<CheckAnswerRequest.Inputs> mcqInputs = new ArrayList<>();
        CheckAnswerRequest.Inputs inputs = null;
        if (interactiveIds == null || interactiveIds.isEmpty()) {
            return mcqInputs;
        }
        List<AssessmentData> assessmentDataList = item.assessmentDataList;
        if (assessmentDataList.isEmpty()) {
            return mcqInputs;
        }
        for (AssessmentData data : assessmentDataList) {
            HashMap<String, FeedBack> quizMap = data.getQuizFeedBackHashMap();
            for (String interactiveId : interactiveIds) {
                inputs = null;
                if (quizMap != null) {
                    FeedBack feedBack = quizMap.get(interactiveId);
                    if (feedBack != null) {
                        int userIndex = feedBack.getUserIndex();
                        String idx = feedBack.getSelectedIndices();
                        String response = feedBack.getUserResponse();
                        int type = data.getAssessmentType();
                        if (type == 1
                                || type == 2
                                || type == 3
                                || type == 21) {

                            int interactiveType = item.getInteractiveIdsType().get(interactiveId);
                            //check if it is single select
                            boolean singleSelect = 1 == data.getAssessmentType() ? ((McqData) data).isSingleSelect() : false;
                            if (!feedBack.isAnswered()) {
                                inputs = createInteractiveInput(interactiveId, userIndex, response, idx, interactiveType, singleSelect);
                            }
                        }

                        //no need to hit network.
                        if (inputs != null && !feedBack.isAnswered()) {
                            mcqInputs.add(inputs);
                        }
                    }
                }
            }
        }

        return mcqInputs;
    }

    /**
     * Builds one input per mapped cell of a simple table. Text entry cells send their typed label
     * when it is not empty. Inline choice cells send the chosen position, or -1 when there is no
     * choice. Cells of other types still add an input with empty data, and the order follows
     * HashMap iteration, so it is not fixed.
     */
    private ArrayList<CheckAnswerRequest.Inputs> buildTableInputs(AssessmentData data) {
        TableData tableData = (TableData) data;
        ArrayList<CheckAnswerRequest.Inputs> tableInputs = new ArrayList<>();
        if (tableData == null) {
            return tableInputs;
        }
        HashMap<String, InteractionData> map = tableData.getDataMapper();
        if (map == null || map.isEmpty()) {
            return tableInputs;
        }
        for (String id : map.keySet()) {
            InteractionData interactionData = map.get(id);
            if (interactionData == null) {
                continue;
            }
            CheckAnswerRequest.Inputs inputs = new CheckAnswerRequest.Inputs();
            CheckAnswerRequest.InputData inputData = new CheckAnswerRequest.InputData();
            inputs.id = id;
            String type = interactionData.getType();

            if ("textentryinteraction".equalsIgnoreCase(type)) {
                if (!TextUtils.isEmpty(interactionData.getUserEnteredEqLabel())) {
                    inputData.userResponse = interactionData.getUserEnteredEqLabel();
                }
            }
            TextData choice = interactionData.getChoice();
            if ("inlinechoiceinteraction".equalsIgnoreCase(type)) {

                if (choice != null) {
                    inputData.selectedIndex = interactionData.getSelectedChoicePosition();
                } else {
                    inputData.selectedIndex = -1;
                }
            }
            inputs.inputData = inputData;
            tableInputs.add(inputs);
        }
        return tableInputs;
    }

    private ArrayList<CheckAnswerRequest.Inputs> buildAccountTableInputs(AssessmentData data) {
        // Flattens the per-table answers into generic inputs, one per table, carrying the row data
        // unchanged.
        ArrayList<CheckAnswerRequest.Inputs> accountTableInputs = new ArrayList<>();
        ArrayList<AccountTableCheckAnswerRequest.Inputs> answerInputs = buildAccountTableAnswers(data);
        for (int i = 0; i < answerInputs.size(); i++) {

            AccountTableCheckAnswerRequest.Inputs inputs = answerInputs.get(i);
            if (inputs != null) {
                accountTableInputs.add(createInputs(inputs.getId(), inputs.getInputData()));
            }
        }
        return accountTableInputs;
    }

    private ArrayList<AccountTableCheckAnswerRequest.Inputs> buildAccountTableAnswers(AssessmentData data) {
        // Groups the mapped cells by table and lays them out as rows. Each map key is parsed as an
        // integer index into getTableIndexList, which gives the cell's table id, size and
        // position, and a non-numeric key throws. Each table gets rowCount rows of columnCount
        // nulls. An inputlist cell gives responseItem as its position minus one, inputfield and
        // textinput give userResponse, and other types leave null. Example: a 2 by 3 table whose
        // cell at row 1, column 2 is an inputlist at position 1 yields [[null, null, null], [null,
        // null, {responseItem=0}]].
        ArrayList<AccountTableCheckAnswerRequest.Inputs> answerInputs = new ArrayList<>();
        HashMap<String, AccountTableCheckAnswerRequest.AnswerInput> answerInputHashMap = new HashMap<>();

        TableData tableData = (TableData) data;
        if (tableData == null) {
            return answerInputs;
        }
        HashMap<String, InteractionData> map = tableData.getDataMapper();
        if (map == null || map.isEmpty()) {
            return answerInputs;
        }
        Set<String> intKeys = map.keySet();
        for (String id : intKeys) {
            int key = Integer.parseInt(id);
            InteractionData interactionData = map.get(id);
            TableIndex tableIndex = (TableIndex) tableData.getTableIndexList().get(key);
            String tableId = tableIndex.getTableId();
            // Cells of the same table share one AnswerInput, keeping answerList and tableIndexList
            // in the same order so they can be read back in pairs.
            AccountTableCheckAnswerRequest.AnswerInput answerInput = answerInputHashMap.get(tableId);
            if (answerInput == null) {
                answerInput = new AccountTableCheckAnswerRequest.AnswerInput();
                answerInput.id = tableId;
                answerInput.rowCount = tableIndex.getRowCount();
                answerInput.columnCount = tableIndex.getColumnCount();
                answerInput.answerList = new ArrayList<>();
                answerInput.tableIndexList = new ArrayList<>();
                answerInput.answerList.add(interactionData);
                answerInput.tableIndexList.add(tableIndex);
                answerInputHashMap.put(tableId, answerInput);
            } else {
                answerInput.tableIndexList.add(tableIndex);
                answerInput.answerList.add(interactionData);
            }
        }

        Set<String> answerInputList = answerInputHashMap.keySet();
        for (String id : answerInputList) {
            AccountTableCheckAnswerRequest.AnswerInput answerInput = answerInputHashMap.get(id);
            if (answerInput != null) {

                List<List<Object>> inputData = createTableRows(answerInput.rowCount);
                for (int i = 0; i < answerInput.rowCount; i++) {
                    List<Object> columnObjects = createEmptyRow(answerInput.columnCount);
                    inputData.set(i, columnObjects);
                }
                AccountTableCheckAnswerRequest.Inputs inputs = new AccountTableCheckAnswerRequest.Inputs();
                for (int i = 0; i < answerInput.answerList.size(); i++) {
                    InteractionData interactionData = answerInput.answerList.get(i);
                    TableIndex tableIndex = answerInput.tableIndexList.get(i);
                    String type = interactionData.getType();
                    HashMap<String, Object> hashMap = new HashMap<>();
                    if ("inputlist".equals(type)) {
                        hashMap.put("responseItem", interactionData.getSelectedChoicePosition() - 1);
                    } else if ("inputfield".equals(type) || "textinput".equals(type)) {
                        hashMap.put("userResponse", interactionData.getUserEnteredEqLabel());
                    } else {
                        hashMap = null;
                    }
                    // Row and column indexes must fall inside the size taken from the first cell
                    // seen for that table.
                    inputData.get(tableIndex.getRowIndex()).set(tableIndex.getColumnIndex(), hashMap);
                }

                inputs.setId(id);
                inputs.setInputData(inputData);
                answerInputs.add(inputs);
            }
        }
        return answerInputs;
    }

    private CheckAnswerRequest.Inputs buildGraphInputs(SingleDisplayItem item, AssessmentData data) {
        // Reads the drawn objects of a graph entry as JSON. A non-empty array is sent wrapped, and
        // an object is sent as it is only for type 20. An empty string, an empty array or other
        // JSON gives no input. The input id is the display item's id, not the graph id.
        GraphData graphData = (GraphData) data;
        String sdGraphDrawnObjects = graphData.getSdGraphDrawnObjects();

        CheckAnswerRequest.Inputs inputs = null;
        if (!TextUtils.isEmpty(sdGraphDrawnObjects)) {
            JsonParser parser = new JsonParser();
            JsonElement jsonElement = parser.parse(sdGraphDrawnObjects);
            if (jsonElement != null && jsonElement.isJsonArray()) {
                JsonArray jsonArray = jsonElement.getAsJsonArray();
                if (jsonArray != null && jsonArray.size() > 0) {
                    inputs = createInputsWithData(item.getId(), jsonArray);
                }
            } else if (jsonElement != null && jsonElement.isJsonObject() && data.getAssessmentType() == 20) {
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                inputs = createInputsWithData(item.getId(), jsonObject);
            }
        }
        return inputs;
    }

    private CheckAnswerRequest.Inputs createInputsWithData(String id, Object data) {
        // Any data value other than a JSON array or object leaves inputData null.
        CheckAnswerRequest.Inputs inputs = new CheckAnswerRequest.Inputs();
        inputs.id = id;
        // arrays are wrapped as drawn objects, objects are sent as they are
        if (data instanceof JsonArray) {
            CheckAnswerRequest.InputData inputData = new CheckAnswerRequest.InputData();
            inputData.objects = (JsonArray) data;
            data = inputData;
        } else if (!(data instanceof JsonObject)) {
            data = null;
        }
        inputs.inputData = data;
        return inputs;
    }

    /**
     * Merges the previous display items into the new ones and moves graph sources out of media
     * items. It reads this.displayItems as the old items, so callers must call it before they
     * replace that field. Nothing is merged when displayItems or its item list is null.
     */
    private void applyMediaItems(DisplayItems displayItems) {
        // Old items keep their order and go in front of the new ones: old [A type 3, B type 19, C
        // type 7] and new [X] give [A, C, X]. Old items with no data are dropped, and nothing at
        // all is merged when the old list is empty. Every new item must have at least one data
        // entry, since the media pass reads entry 0 without checking.
        List<MediaItem> mediaItemList = new ArrayList<>();
        DisplayItems oldItems = this.displayItems;
        if (oldItems != null && displayItems != null && displayItems.getDisplayItems() != null) {
            List<SingleDisplayItem> oldDisplayItems = oldItems.getDisplayItems();
            if (oldDisplayItems != null && !oldDisplayItems.isEmpty()) {
                // Carry over previous display items except types 19 and 8
                List<SingleDisplayItem> newDisplayItems = displayItems.getDisplayItems();
                for (int i = 0, size = oldDisplayItems.size(), insertAt = 0; i < size; i++) {
                    SingleDisplayItem displayItem = oldDisplayItems.get(i);
                    if (!displayItem.assessmentDataList.isEmpty()) {
                        int displayType = displayItem.assessmentDataList.get(0).getAssessmentType();
                        if (19 != displayType
                                && 8 != displayType) {
                            newDisplayItems.add(insertAt++, displayItem);
                        }
                    }
                }

                // Extract Media Items
                for (int i = newDisplayItems.size() - 1; i >= 0; i--) {
                    // Walking backwards, each type 4 item adds its media items to a shared list
                    // and hands its remaining question parts and button commands to the item just
                    // before it.
                    SingleDisplayItem displayItem = newDisplayItems.get(i);
                    if (displayItem != null && 4 == displayItem.assessmentDataList.get(0).getAssessmentType()) {
                        List<MediaItem> mediaItems = displayItem.assessmentDataList.get(0).getMediaItems();
                        int size = mediaItems != null ? mediaItems.size() : 0;
                        for (int j = 0; j < size; j++) {
                            mediaItemList.add(mediaItems.get(j));
                        }
                        if (i - 1 >= 0) {
                            SingleDisplayItem textDisplayItem = newDisplayItems.get(i - 1);
                            if (textDisplayItem != null) {
                                textDisplayItem.setQuestionPartsRemaining(displayItem.getQuestionPartsRemaining());
                                textDisplayItem.setButtonCommands(displayItem.getButtonCommands());
                            }
                        }
                    }
                }
                // Graph entries then take their source from the matching media items.
                attachGraphMedia(mediaItemList, newDisplayItems);
            }
        }
    }

    // Puts the source of a matching media item into the "graph" entry of the graph's config
    private void attachGraphMedia(List<MediaItem> mediaItems, List<SingleDisplayItem> displayItems) {
        // For each type 5 or 20 entry with a graph id, every media item whose id matches it
        // ignoring case has its source parsed as a JSON object. That object is stored under
        // config.graph in the graph JSON, which is written back, so the graph JSON must contain a
        // config object. Matched ids are then removed from the type 4 media lists.
        if (!mediaItems.isEmpty()) {
            List<String> removedIds = new ArrayList<>();
            for (int i = 0; i < displayItems.size(); i++) {
                for (AssessmentData assessmentData : displayItems.get(i).assessmentDataList) {
                    int type = assessmentData.getAssessmentType();
                    if (5 == type || 20 == type) {
                        GraphData graphData = (GraphData) assessmentData;
                        String graphId = graphData.getGraphId();
                        if (!TextUtils.isEmpty(graphId)) {
                            for (int j = 0; j < mediaItems.size(); j++) {
                                MediaItem mediaItem = mediaItems.get(j);
                                if (graphId.equalsIgnoreCase(mediaItem.getId())) {
                                    String json = graphData.getSdGraphJson();
                                    if (json != null) {
                                        JsonParser parser = new JsonParser();
                                        JsonElement jsonElement = parser.parse(json);
                                        JsonObject graphNode = jsonElement.getAsJsonObject();

                                        JsonElement source = parser.parse(mediaItem.getSource());
                                        JsonObject jsonObject = source.getAsJsonObject();
                                        graphNode.getAsJsonObject("config").add("graph", jsonObject);
                                        graphData.setSdGraphJson(graphNode.toString());
                                        removedIds.add(mediaItem.getId());
                                    }
                                }
                            }
                        }
                    }
                }
            }
            removeMediaItems(removedIds, displayItems);
        }
    }

    private void removeMediaItems(List<String> mediaIds, List<SingleDisplayItem> displayItems) {
        // Removes media items whose id is in the list from every type 4 entry. The contains check
        // is exact, using each media item's own id as recorded by attachGraphMedia; it walks
        // backwards so removals do not skip items.
        if (!mediaIds.isEmpty()) {
            for (int i = 0; i < displayItems.size(); i++) {
                for (AssessmentData assessmentData : displayItems.get(i).assessmentDataList) {
                    int type = assessmentData.getAssessmentType();
                    if (4 == type) {
                        List<MediaItem> mediaItems = assessmentData.getMediaItems();
                        if (mediaItems != null && !mediaItems.isEmpty()) {
                            // iterate backwards so removals do not skip the following item
                            for (int j = mediaItems.size() - 1; j >= 0; j--) {
                                String id = mediaItems.get(j).getId();
                                if (!TextUtils.isEmpty(id) && mediaIds.contains(id)) {
                                    mediaItems.remove(j);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public String getTableValues() {
        // Returns the row layout of the last type 7 table entry as a string. Only an accounting
        // table yields rows, and every cell is null, so a 2 by 2 table gives [[null, null], [null,
        // null]]. A non-accounting table last in the list makes the result null.
        List<List<Object>> result = null;
        if (displayItems != null) {
            List<SingleDisplayItem> displayItemList = displayItems.getDisplayItems();
            if (displayItemList != null) {
                for (SingleDisplayItem displayItem : displayItemList) {
                    if (displayItem == null) {
                        continue;
                    }
                    for (AssessmentData data : displayItem.assessmentDataList) {
                        if (7 == data.getAssessmentType()) {
                            result = buildTableValues(displayItem, (TableData) data);
                        }
                    }
                }
            }
        }
        return result != null ? result.toString() : null;
    }

    private List<List<Object>> buildTableValues(SingleDisplayItem item, TableData data) {
        // Builds rowCount rows of colCount nulls for an accounting table; any other table, or a
        // null argument, gives null.
        List<List<Object>> inputData = null;
        if (item != null && data != null && data.isAccountingTable()) {

            int rowCount = data.getRowCount();
            int colCount = data.getColumnCount();

            inputData = createEmptyTable(rowCount); // Need to create list of null objects of length table.getRowCount

            for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
                List<Object> columnObjects = createEmptyRow(colCount);
                inputData.set(rowIndex, columnObjects);
            }
        }
        return inputData;
    }

    private List<List<Object>> createTableRows(int rowCount) {
        // Creates rowCount null slots that are later replaced by rows; adding at index i on a list
        // of size i appends.
        List<List<Object>> rows = new ArrayList<>(rowCount);
        for (int i = 0; i < rowCount; i++) {
            rows.add(i, null);
        }
        return rows;
    }

    private List<Object> createEmptyRow(int colCount) {
        List<Object> row = new ArrayList<>(colCount);
        for (int i = 0; i < colCount; i++) {
            row.add(null);
        }
        return row;
    }

    private List<List<Object>> createEmptyTable(int rowCount) {
        // Same null slots as createTableRows; used by buildTableValues.
        List<List<Object>> rows = new ArrayList<>(rowCount);
        for (int i = 0; i < rowCount; i++) {
            rows.add(null);
        }
        return rows;
    }

    public int getQuestionIndex() {
        return currentIndex;
    }

    public McqResponse getActiveResponse() {
        // The pending check-answer reply takes precedence over the shown question while it exists.
        return pendingResponse == null ? currentResponse : pendingResponse;
    }

    public String getActiveSettings() {
        // currentResponse must be set when nothing is pending, since its settings are read without
        // a null check.
        McqResponse response = pendingResponse == null ? currentResponse : pendingResponse;
        return response.getSettings();
    }

    public String getActiveState() {
        McqResponse response = pendingResponse == null ? currentResponse : pendingResponse;
        return response.getState();
    }

    public String getDependentInteractiveId() {
        // Returns an empty string rather than null when no items are shown.
        return displayItems != null ? displayItems.getDependentInteractiveId() : "";
    }


}
