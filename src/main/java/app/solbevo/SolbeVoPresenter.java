/*
 * Runs a video quiz screen in two loading steps: quiz details are fetched and stored first, and
 * only then is assignment status requested, because that response is merged with the stored
 * details into timed interactions, a video item and a start index for the view. The assignment
 * response also creates eventData, which the final submission reads for its completion event, so
 * submitQuiz2 relies on loading having succeeded. Requests run on the io scheduler and deliver on
 * the main thread. Failures reach the view as server-error resource ids.
 */
package app.solbevo;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;

import com.dratetia.assessment.R;
import com.dratetia.assessment.common.presenter.BasePresenter;
import com.dratetia.assessment.common.widget.model.AutobahnEventData;
import com.dratetia.assessment.mediashare.service.models.solbevo.PlayBackDetail;
import com.dratetia.assessment.mediashare.service.models.solbevo.SaveQuiz;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaEntry;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaShareAssignmentStatus;
import com.dratetia.assessment.mediashare.service.response.authDetails.AuthResponse;
import com.dratetia.assessment.mediashare.service.response.solbevo.SolbeVoChoice;
import com.dratetia.assessment.mediashare.service.response.solbevo.SolbeVoDetails;
import com.dratetia.assessment.mediashare.service.response.solbevo.SolbeVoGrade;
import com.dratetia.assessment.mediashare.service.response.solbevo.SolbeVoQuestion;
import com.dratetia.assessment.mediashare.solbevo.data.Content;
import com.dratetia.assessment.mediashare.solbevo.data.Interaction;
import com.dratetia.assessment.mediashare.solbevo.data.SimpleMediaItem;
import com.dratetia.assessment.mediashare.solbevo.data.TimedInteraction;
import com.dratetia.assessment.mediashare.solbevo.data.VideoItem;
import com.dratetia.assessment.mediashare.solbevo.data.SolbeVo;

import java.util.ArrayList;
import java.util.HashMap;

import app.callbacks.ActionType;
import app.callbacks.AssessmentType;
import app.callbacks.ContentType2;
import app.callbacks.ScreenName;
import data.auth.AuthManager;
import assessment.ui2.AddLogger;
import assessment.ui2.AppHelper;
import observer.ApiObserver;
import app.di2.AssessmentSdk;

import retrofit2.Response;

/**
 * Loads quiz details and then assignment status, turns them into a SolbeVo for the view, and
 * sends answers, views and the final submission. Every subscription is collected in disposables.
 */
public class SolbeVoPresenter extends BasePresenter implements LifecycleObserver
{
    /**
     * Log tag for every AddLogger call here; assigned in the static block at the end of the class.
     */
    private static final String TAG;
    private SolbeVoView view;
    /**
     * Owner lifecycle of the screen; it is only queried for its current state, in sendQuizResult.
     */
    private Lifecycle lifecycle;
    /**
     * Collects the subscription of every request made by the public fetch and submit methods;
     * onDestroy passes it to the base class dispose.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    /**
     * Fallback quiz type used when the assignment status has no sub type; set in the static block.
     */
    private static String DEFAULT_SUB_TYPE;
    /**
     * Created when assignment status arrives and holds its start date and submitted id; it stays
     * null until fetchAssignmentDetails gets a non-null body.
     */
    private AutobahnEventData eventData;
    /**
     * Latest quiz details; sendQuizResult does nothing while this is null, and the cuepoint lookup
     * returns 0.
     */
    private SolbeVoDetails quizDetails;

    public SolbeVoPresenter(@NonNull SolbeVoView view, @NonNull Lifecycle lifecycle) {
        this.disposables = new io.reactivex.disposables.CompositeDisposable();
        this.view = view;
        this.lifecycle = lifecycle;
    }
    
    /**
     * Step one of loading: shows progress and requests quiz info. Only a non-null body is stored
     * and starts step two with the same arguments, so quizDetails is set before assignment status
     * is processed. Progress is hidden later by fetchAssignmentDetails or by the error branch
     * here.
     */
    public void fetchQuizDetails(final String courseId, final String assessmentId, final String assignmentId, final String title, final int startIndex) {
        this.view.showProgress();
        final io.reactivex.disposables.Disposable disposable = AssessmentSdk.getInstance().getSolbeVoService().getQuizInfo(courseId, assessmentId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new ApiObserver<SolbeVoDetails>() {
            public void onNext(final SolbeVoDetails solbeVoDetails) {
                super.onNext(solbeVoDetails);
                if (solbeVoDetails != null) {
                    quizDetails = solbeVoDetails;
                    fetchAssignmentDetails(courseId, assessmentId, assignmentId, title, startIndex);
                }
            }
            
            @Override
            public void onError(final Throwable t) {
                AddLogger.logError(SolbeVoPresenter.TAG, "getQuizDetails Error: " + t.toString());
                view.hideProgress();
                view.showError(R.string.label_server_error, R.string.message_server_error);
            }
        });
        this.disposables.add(disposable);
    }
    
    /**
     * Step two: fetches assignment status by course and assessment only, with assignmentId used
     * just for screen tracking. It then builds the view model and tracks the STARTED screen. It
     * shows no progress itself but hides what step one showed.
     */
    public void fetchAssignmentDetails(final String courseId, final String assessmentId, final String assignmentId, final String title, final int startIndex) {
        final io.reactivex.disposables.Disposable disposable = AssessmentSdk.getInstance().getSolbeVoService().getAssignmentInfo(courseId, assessmentId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new ApiObserver<MediaShareAssignmentStatus>() {
            public void onNext(final MediaShareAssignmentStatus assignmentStatus) {
                super.onNext(assignmentStatus);
                // Hidden on any response, including a null body.
                view.hideProgress();
                if (assignmentStatus != null) {
                    (eventData = new AutobahnEventData()).setStartDate(assignmentStatus.getStartDate());
                    // Together with the start date set just above, this id is kept for the
                    // completion event that submitQuiz2 sends.
                    eventData.setSubmittedId(assignmentStatus.getSubmittedID());
                    // Runs before screen tracking, so the view already shows results or the ended
                    // state when STARTED is tracked.
                    sendQuizResult(assignmentStatus, courseId, startIndex);
                    view.trackScreen(buildScreenParams(courseId, assignmentId, title, ActionType.STARTED.getValue()));
                }
            }
            
            @Override
            public void onError(final Throwable t) {
                AddLogger.logError(SolbeVoPresenter.TAG, "getAssignmentDetails Error: " + t.toString());
                view.hideProgress();
                view.showError(R.string.label_server_error, R.string.message_server_error);
            }
        });
        this.disposables.add(disposable);
    }
    
    /**
     * Call when the screen is destroyed; hands the shared composite of subscriptions to the base
     * class dispose.
     */
    public void onDestroy() {
        this.dispose(this.disposables);
    }
    
    /**
     * The request body is a new, empty SolbeVoGrade. The complete date in the tracked event is
     * always the placeholder.
     */
    public void submitQuiz2(final String courseId, final String assessmentId, final String assignmentId, final String title, final String submissionStatus, final String itemId) {
        // Reads eventData in the success branch, so a successful fetchAssignmentDetails must come
        // first.
        this.view.showProgress();
        final io.reactivex.disposables.Disposable disposable = AssessmentSdk.getInstance().getSolbeVoService().submitQuiz(courseId, assessmentId, new SolbeVoGrade()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new ApiObserver<SolbeVoGrade>() {
            public void onNext(final SolbeVoGrade solbeVoGrade) {
                super.onNext(solbeVoGrade);
                view.hideProgress();
                if (solbeVoGrade != null) {
                    String reformatSlashDate = null;
                    // Reformatted only when present; a null start date becomes the placeholder in
                    // buildQuizParams.
                    if (eventData.getStartDate() != null) {
                        reformatSlashDate = AppHelper.reformatSlashDate(eventData.getStartDate());
                    }
                    // Order on success: completion event, then the ended state, then COMPLETED
                    // screen tracking.
                    view.trackEvent(buildQuizParams(courseId, assignmentId, title, assessmentId, eventData.getSubmittedId(), itemId, reformatSlashDate, ActionType.COMPLETED.getValue()));
                    view.showQuizEnded();
                    view.trackScreen(buildScreenParams(courseId, assignmentId, title, ActionType.COMPLETED.getValue()));
                }
            }
            
            @Override
            public void onError(final Throwable t) {
                view.hideProgress();
                // The comparison ignores case. If the caller reports the quiz as already final, a
                // failed submit simply ends the quiz, with no log and no error dialog.
                if (!"SUBMITTED_AS_FINAL".equalsIgnoreCase(submissionStatus)) {
                    AddLogger.logError(SolbeVoPresenter.TAG, "submitQuiz Error: " + t.toString());
                    view.showError(R.string.label_server_error, R.string.message_server_error);
                }
                else {
                    view.showQuizEnded();
                }
            }
        });
        this.disposables.add(disposable);
    }
    
    /**
     * Turns each answer choice into a Content with id, correct and selected flags and one lettered
     * text child. An empty id or title becomes a single space. A null or empty answer list yields
     * an empty list, not null.
     */
    @NonNull
    private ArrayList<Content> buildContentChoices(final SolbeVoQuestion solbeVoQuestion) {
        final ArrayList<Content> list = new ArrayList<>();
        if (solbeVoQuestion.answers != null && !solbeVoQuestion.answers.isEmpty()) {
            int index = 0;
            for (final SolbeVoChoice solbeVoChoice : solbeVoQuestion.answers) {
                final ArrayList<Content> childList = new ArrayList<>();
                final Content choiceQuestion = new Content();
                choiceQuestion.id = TextUtils.isEmpty(solbeVoChoice.answerId) ? " " : solbeVoChoice.answerId;
                final String choiceTitle = TextUtils.isEmpty(solbeVoChoice.title) ? " " : solbeVoChoice.title;
                choiceQuestion.correct = solbeVoChoice.isCorrectAnswer;
                choiceQuestion.selected = solbeVoChoice.isStudentAnswered;
                // Label each choice with a letter: its own order if it matches the position, else the position
                try {
                    // Example: the third choice has index 2, so whether its order is 2 or anything
                    // else, its text becomes "C.  " followed by the title.
                    if (index == solbeVoChoice.order) {
                        childList.add(Content.fromText("ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(solbeVoChoice.order) + ".  " + choiceTitle));
                    }
                    else {
                        childList.add(Content.fromText("ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(index) + ".  " + choiceTitle));
                    }
                }
                catch (Exception ex) {
                    AddLogger.logDebug(SolbeVoPresenter.TAG, ex.getMessage());
                }
                choiceQuestion.children = childList;
                list.add(choiceQuestion);
                // Advances for every choice, including one whose label failed, so later letters
                // stay tied to position.
                ++index;
            }
        }
        return list;
    }
    
    /**
     * Builds analytics event fields. Any null argument becomes the literal "Value Not Available",
     * actionType is stored as given, and the assessment type is always the video quiz value.
     */
    private HashMap<String, String> buildQuizParams(final String courseId, final String assignmentId, final String title, final String assessmentId, final String attemptId, final String itemId, final String startDate, final String actionType) {
        final HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("assignment_id", (assignmentId == null) ? "Value Not Available" : assignmentId);
        hashMap.put("assessment_id", (assessmentId == null) ? "Value Not Available" : assessmentId);
        hashMap.put("assessment_attempt_id", (attemptId == null) ? "Value Not Available" : attemptId);
        hashMap.put("item_id", (itemId == null) ? "Value Not Available" : itemId);
        hashMap.put("assessment_start_date", (startDate == null) ? "Value Not Available" : startDate);
        hashMap.put("assessment_complete_date", "Value Not Available");
        hashMap.put("course_id", (courseId == null) ? "Value Not Available" : courseId);
        hashMap.put("action_type", actionType);
        hashMap.put("assessment_title", (title == null) ? "Value Not Available" : title);
        hashMap.put("assessment_type", AssessmentType.VIDEO_QUIZ.getValue());
        return hashMap;
    }
    
    /**
     * Builds screen-tracking parameters. A null course id or title, or a null or empty assignment
     * id, becomes "Value Not Available", and the assignment id also fills content_title.
     */
    private Bundle buildScreenParams(final String courseId, final String assignmentId, final String title, final String actionType) {
        final Bundle bundle = new Bundle();

        bundle.putString("course_id", (courseId == null) ? "Value Not Available" : courseId);
        bundle.putString("chapter_title", (title == null) ? "Value Not Available" : title);
        if (!TextUtils.isEmpty(assignmentId)) {
            bundle.putString("assignment_id", assignmentId);
            bundle.putString("content_title", assignmentId);
        }
        else {
            bundle.putString("assignment_id", "Value Not Available");
            bundle.putString("content_title", "Value Not Available");
        }

        bundle.putString("assessment_title", (title == null) ? "Value Not Available" : title);
        bundle.putString("assessment_type", AssessmentType.VIDEO_QUIZ.getValue());
        bundle.putString("action_type", actionType);
        // This one screen name fills screen_name, view_title and screen_id, and with " view"
        // appended, section_title.
        ScreenName screenName = ScreenName.VideoMCQ;
        bundle.putString("screen_name", screenName.getValue());
        bundle.putString("content_type", ContentType2.MS_VIDEO_QUIZ.getValue());
        bundle.putString("resource_type", "Value Not Available");
        bundle.putString("image_type", "Value Not Available");
        bundle.putString("video_type", "Value Not Available");
        // Media fields are fixed: placeholders for the three types and 0 for file_size.
        bundle.putInt("file_size", 0);
        bundle.putString("view_title", screenName.getValue());
        bundle.putString("screen_id", screenName.getValue());
        bundle.putString("section_title", screenName.getValue()+" view");
        return bundle;
    }
    
    /**
     * Returns the cuepoint of the first question whose id matches, ignoring case. It returns 0
     * when details are missing or nothing matches, so an unknown id reads as cuepoint 0. Once
     * details are loaded, questionId must be non-null.
     */
    private int getQuestionCuepoint(final String questionId) {
        if (this.quizDetails != null && this.quizDetails.questions != null) {
            for (final SolbeVoQuestion solbeVoQuestion : this.quizDetails.questions) {
                if (solbeVoQuestion != null && questionId.equalsIgnoreCase(solbeVoQuestion.questionId)) {
                    return solbeVoQuestion.cuepoint;
                }
            }
        }
        return 0;
    }
    
    /**
     * Returns the list position of the first case-insensitive id match and skips null questions. A
     * null argument, missing details or no match also give 0, the same result as a match on the
     * first question.
     */
    private int findQuestionIndex(final String questionId, final SolbeVoDetails solbeVoDetails) {
        if (solbeVoDetails != null && solbeVoDetails.questions != null && questionId != null) {
            for (int i = 0; i < solbeVoDetails.questions.size(); ++i) {
                if (solbeVoDetails.questions.get(i) != null && questionId.equalsIgnoreCase(solbeVoDetails.questions.get(i).questionId)) {
                    return i;
                }
            }
        }
        return 0;
    }
    
    /**
     * Fills one VideoItem from the media entries, and the thumbnail always gets type "Image". A
     * Video entry returns the item after the wait below, so no later entry is read. For other
     * entries the loop continues, and each later entry overwrites the same fields. No entries
     * gives an empty item.
     */
    @NonNull
    private VideoItem buildVideoItem(final MediaShareAssignmentStatus mediaShareAssignmentStatus, final String courseId) {
        final VideoItem videoItem = new VideoItem();
        if (mediaShareAssignmentStatus.getMediaEntries() != null && !mediaShareAssignmentStatus.getMediaEntries().isEmpty()) {
            for (final MediaEntry mediaEntry : mediaShareAssignmentStatus.getMediaEntries()) {
                videoItem.id = TextUtils.isEmpty(mediaEntry.getMediaId()) ? " " : mediaEntry.getMediaId();
                videoItem.title = TextUtils.isEmpty(mediaEntry.getTitle()) ? " " : mediaEntry.getTitle();
                videoItem.description = mediaEntry.getDescription();
                videoItem.type = mediaEntry.getMediaType();
                final SimpleMediaItem simpleMediaItem = new SimpleMediaItem();
                simpleMediaItem.type = "Image";
                videoItem.thumbnail = simpleMediaItem;
                if ("Video".equalsIgnoreCase(mediaEntry.getMediaType())) {
                    // Without a transcode reference no token is requested, and the video and
                    // thumbnail URLs stay unset.
                    if (mediaEntry.getTranscodeRefId() != null) {
                        // The URLs are assigned inside this callback rather than in this method's
                        // own flow, so their values depend on when the token response is
                        // delivered.
                        AuthManager.getInstance().requestAuthToken(mediaEntry.getTranscodeRefId(), courseId, new ApiObserver<AuthResponse>() {
                            @Override
                            public void onNext(final AuthResponse authResponse) {
                                super.onNext(authResponse);
                                // AWS-hosted media needs the access token appended to its URLs
                                if(mediaEntry.getMediaOrigin().equalsIgnoreCase("AWS")) {
                                    videoItem.videoUrl = mediaEntry.getMobileStreamingUrl().concat("?" + authResponse.getAclToken().getTokenName() + "=").concat(authResponse.getAclToken().getToken());
                                    simpleMediaItem.url = mediaEntry.getThumbnailUrl().concat("?" + authResponse.getAclToken().getTokenName() + "=").concat(authResponse.getAclToken().getToken());
                                }else {
                                    // Any other origin uses the streaming and thumbnail URLs
                                    // unchanged.
                                    videoItem.videoUrl = mediaEntry.getMobileStreamingUrl();
                                    simpleMediaItem.url = mediaEntry.getThumbnailUrl();
                                }
                            }
                            
                            @Override
                            public void onError(final Throwable t) {
                                super.onError(t);
                            }
                        });
                    }
                    // Waits for the token request before handing back the item
                    try {
                        // Blocks the calling thread for 4000 ms. An interrupt ends the wait early,
                        // and the item is returned as it stands.
                        Thread.sleep(4000);
                        return videoItem;
                    }
                    catch (InterruptedException e) {
                        AddLogger.logError(SolbeVoPresenter.TAG, e.toString());
                        return videoItem;
                    }
                }
                else if ("Youtube".equalsIgnoreCase(mediaEntry.getMediaType())) {
                    // This type needs no token, so its streaming URL is used directly.
                    videoItem.videoUrl = mediaEntry.getMobileStreamingUrl();
                }
                videoItem.thumbnail = simpleMediaItem;
            }
        }
        return videoItem;
    }
    
    /**
     * Builds the SolbeVo from the stored quiz details and this assignment status, then picks the
     * question index to start from. Nothing happens if either input is null.
     */
    private void sendQuizResult(final MediaShareAssignmentStatus mediaShareAssignmentStatus, final String courseId, int startIndex) {
        if (this.quizDetails != null && mediaShareAssignmentStatus != null) {
            final SolbeVo solbeVo = new SolbeVo();
            solbeVo.id = mediaShareAssignmentStatus.getAssignmentId();
            final ArrayList<TimedInteraction> interactions = new ArrayList<>();
            // The 1-based position of the last answered question, or 0 if none was answered.
            // Example: with questions 1 and 3 of 4 answered, it ends as 3.
            int lastAnsweredNumber = 0;
            int questionNumber = 0;
            if (this.quizDetails.questions != null && !this.quizDetails.questions.isEmpty()) {
                for (SolbeVoQuestion nextQuestion : this.quizDetails.questions) {
                    questionNumber++;
                    TimedInteraction timedInteraction = new TimedInteraction();
                    // Cuepoint scaled by 1000: a cuepoint of 12 gives a time of 12000.
                    timedInteraction.time = nextQuestion.cuepoint * 1000;
                    Interaction interaction = new Interaction();
                    interaction.id = nextQuestion.questionId;
                    interaction.type = nextQuestion.type;
                    // Every interaction carries the assignment-level status, not a per-question
                    // one.
                    interaction.status = mediaShareAssignmentStatus.getAssignmentStatus();
                    // The prompt is a Content whose single child holds the question text, type,
                    // attempts, answered flag, poll option, quiz type and answer state.
                    Content childContent = new Content();
                    ArrayList<Content> newChildContentList = new ArrayList<Content>();
                    Content childChildContent = new Content();
                    childChildContent.text = nextQuestion.title;
                    childChildContent.type = nextQuestion.type;
                    childChildContent.attempts = nextQuestion.attempts;
                    childChildContent.answered = nextQuestion.answered;
                    childChildContent.pollOption = mediaShareAssignmentStatus.getQuizPollOption();
                    String assignmentSubType;
                    if (mediaShareAssignmentStatus.getAssignmentSubType() == null) {
                        assignmentSubType = SolbeVoPresenter.DEFAULT_SUB_TYPE;
                    }
                    else {
                        assignmentSubType = mediaShareAssignmentStatus.getAssignmentSubType();
                    }
                    childChildContent.quizType = assignmentSubType;
                    // Each non-null choice the student answered marks the prompt selected and
                    // copies its correctness. It also copies the message of its first feedback
                    // entry when present. If several choices are answered, the last one wins.
                    for (SolbeVoChoice choice : nextQuestion.answers) {
                        if (choice != null) {
                            if (choice.isStudentAnswered) {
                                childChildContent.correct = choice.isCorrectAnswer;
                                childChildContent.selected = true;
                                if (choice.feedback != null && choice.feedback.size() != 0 && choice.feedback.get(0).message != null) {
                                    childChildContent.feedback = choice.feedback.get(0).message;
                                }
                            }
                        }
                    }
                    newChildContentList.add(childChildContent);
                    childContent.children = newChildContentList;
                    interaction.prompt = childContent;
                    // Only SINGLE_CHOICE sets subInteractionId to 1; other types leave it unset
                    // here. The question type must be non-null.
                    if (nextQuestion.type.equalsIgnoreCase("SINGLE_CHOICE")) {
                        interaction.subInteractionId = 1;
                    }
                    interaction.options = this.buildContentChoices(nextQuestion);
                    timedInteraction.interaction = interaction;
                    interactions.add(timedInteraction);
                    if (nextQuestion.answered) {
                        lastAnsweredNumber = questionNumber;
                    }
                }
            }
            solbeVo.timedInteractions = interactions;
            solbeVo.title = mediaShareAssignmentStatus.getTitle();
            // When the first entry this call reaches is a Video, it returns only after the wait
            // inside buildVideoItem.
            solbeVo.videoItem = this.buildVideoItem(mediaShareAssignmentStatus, courseId);
            solbeVo.status = mediaShareAssignmentStatus.getAssignmentStatus();
            // When the owner is at least STARTED, startIndex is adjusted by status and the result
            // is shown. NOT_STARTED restarts at 0, COMPLETED only raises negatives to 0, and
            // PAST_DUE moves at least to the last answered position. Any other status passes it
            // through unchanged. Below STARTED, the ended state is shown instead.
            if (this.lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                if ("NOT_STARTED".equalsIgnoreCase(solbeVo.status)) {
                    startIndex = 0;
                }
                else if ("IN_PROGRESS".equalsIgnoreCase(solbeVo.status)) {
                    // In progress, 100 passes through untouched. Otherwise a negative start
                    // becomes 0 and then moves back to the last hit question if that comes
                    // earlier. Example: start 3 with last hit at index 1 gives 1, and with last
                    // hit at index 5 it stays 3. An unmatched id counts as index 0, and no last
                    // hit id gives 100.
                    if (startIndex != 100) {
                        startIndex = Math.max(startIndex, 0);
                        if (this.quizDetails.lastHitQuestionId != null) {
                            if (this.findQuestionIndex(this.quizDetails.lastHitQuestionId, this.quizDetails) < startIndex) {
                                startIndex = this.findQuestionIndex(this.quizDetails.lastHitQuestionId, this.quizDetails);
                            }
                        }
                        else {
                            startIndex = 100;
                        }
                    }
                    else {
                        startIndex = 100;
                    }
                }
                else if ("COMPLETED".equalsIgnoreCase(solbeVo.status)) {
                    startIndex = Math.max(startIndex, 0);
                }
                else if ("PAST_DUE".equalsIgnoreCase(solbeVo.status)) {
                    // Example: start 1 with lastAnsweredNumber 3 gives 3.
                    startIndex = Math.max(startIndex, lastAnsweredNumber);
                }
                this.view.showQuizResult(this.quizDetails, solbeVo, startIndex);
            }
            else {
                this.view.showQuizEnded();
            }
        }
    }
    
    /**
     * Saves the question as last viewed, with its cuepoint taken from the stored details, or 0 if
     * the id is unknown or details are not loaded. A successful response only hides progress.
     */
    public void submitQuestionViewed(final String courseId, final String assignmentId, final String questionId) {
        final PlayBackDetail detail = new PlayBackDetail();
        detail.questionId = questionId;
        detail.cuepoint = this.getQuestionCuepoint(questionId);
        this.view.showProgress();
        final io.reactivex.disposables.Disposable disposable = AssessmentSdk.getInstance().getSolbeVoService().saveLastViewedQuestion(courseId, assignmentId, detail).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new ApiObserver<Response<Void>>() {
            public void onNext(final Response<Void> response) {
                super.onNext(response);
                view.hideProgress();
            }
            
            @Override
            public void onError(final Throwable t) {
                AddLogger.logError(SolbeVoPresenter.TAG, "submitQuestionViewed Error: " + t.toString());
                view.hideProgress();
                view.showError(R.string.label_server_error, R.string.message_server_error);
            }
        });
        this.disposables.add(disposable);
    }
    
    /**
     * Sends one answer for the logged-in user. On a non-null response the view first shows the
     * saved answer and is then told the answer was submitted. A null body only hides progress.
     */
    public void submitAnswer(final String courseId, final String assignmentId, final String questionId, final String answer) {
        final SaveQuiz saveQuiz = new SaveQuiz();
        saveQuiz.userId = AssessmentSdk.getInstance().getLoggedInUserId();
        saveQuiz.assignmentId = assignmentId;
        final ArrayList<SaveQuiz.SolbeVoAnswer> answers = new ArrayList<>();
        final SaveQuiz.SolbeVoAnswer solbeVoAnswer = new SaveQuiz.SolbeVoAnswer();
        solbeVoAnswer.answer = answer;
        solbeVoAnswer.questionId = questionId;
        answers.add(solbeVoAnswer);
        saveQuiz.answers = answers;
        this.view.showProgress();
        final io.reactivex.disposables.Disposable disposable = AssessmentSdk.getInstance().getSolbeVoService().saveQuizAnswer(courseId, assignmentId, saveQuiz).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new ApiObserver<SaveQuiz>() {
            public void onNext(final SaveQuiz savedQuiz) {
                super.onNext(savedQuiz);
                view.hideProgress();
                if (savedQuiz != null) {
                    view.showSavedAnswer(savedQuiz, answer, questionId);
                    view.onAnswerSubmitted();
                }
            }
            
            @Override
            public void onError(final Throwable t) {
                AddLogger.logError(SolbeVoPresenter.TAG, "submitAnswer Error: " + t.toString());
                view.hideProgress();
                view.showError(R.string.label_server_error, R.string.message_server_error);
            }
        });
        this.disposables.add(disposable);
    }
    
    static {
        // Assigned once at class load; TAG is used only as a log tag.
        TAG = "b";
        SolbeVoPresenter.DEFAULT_SUB_TYPE = "SUMMATIVE";
    }
}
