/*
 * Presenter for a single assessment item. It fetches the item and maps it to a display item, then
 * sends comments, drafts, saved responses, part submissions and final answers, and reports each
 * outcome to the AssessmentView given to create. Every request picks its service from a platform
 * kind: GLP goes to getAcsApiService, and any other kind, null included, goes to
 * getCiteAssessmentService. Each request method first passes its own previous subscription to
 * dispose, subscribes on the IoScheduler scheduler, observes on the MainThreadScheduler scheduler,
 * and adds the new subscription to the shared CompositeDisposable that onDestroy hands to dispose.
 * Only a successful loadDetails sets the play mode and delivery mode that buildEventData copies,
 * so calls made before that carry nulls.
 */
package assessment.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.dratetia.assessment.citeassessment.model.feedback.AnswerResponse;
import com.dratetia.assessment.citeassessment.model.feedback.Comment;
import com.dratetia.assessment.citeassessment.model.feedback.PostBodyRequest;
import com.dratetia.assessment.citeassessment.model.feedback.State;
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAnswerResponse;
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionsResponse;
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsResponse;
import com.dratetia.assessment.citesharedwritingassessment.model.CiteWritingDisplayItem;
import com.dratetia.assessment.common.presenter.BasePresenter;
import com.dratetia.assessment.common.widget.model.CiteGAEventData;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.writing.ConversationItem;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.List;

import app.callbacks.ActionType;
import app.callbacks.AssessmentType;
import app.callbacks.FeedbackSource;
import app.callbacks.ScreenName;
import app.assessment.display.QuestionContentHelper;
import app.di2.AssessmentSdk;
import cite.writing.mapper.QuestionItemMapper;

import assessment.ui2.AddLogger;
import assessment.ui2.ProgramKind;

import schedulers.IoScheduler;

import observer.ApiObserver;
import mainthread.MainThreadScheduler;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import functions.ThrowingMapper;

import writing.presenter.WritingMode;

public class AssessmentItemPresenter extends BasePresenter implements AssessmentPresenter {

    /**
     * Collects every subscription this presenter starts, so onDestroy can pass all of them to
     * dispose in one call.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Each of these handles keeps the latest subscription of one method, so the next call of that
     * same method can pass it to dispose before starting a new request.
     */
    private Disposable commentDisposable;
    private Disposable draftDisposable;
    private Disposable submitDataDisposable;
    private Disposable responseDisposable;
    private Disposable submitPartDisposable;
    /**
     * Read from the "ASSIGNMENT" Bundle entry in loadDetails and passed to trackEvent when a load
     * succeeds. It keeps its old value when the Bundle is null.
     */
    AssignmentAsset assignment;

    /**
     * Handle for the latest loadDetails request, used the same way as the handles above.
     */
    private Disposable detailsDisposable;
    /**
     * Set from the loaded item's prompt on each successful loadDetails and copied into every
     * CiteGAEventData by buildEventData. It is null until the first load succeeds, and the same
     * holds for deliveryMode, which is set from the item's token.
     */
    private String playMode;
    private String deliveryMode;
    private AssessmentPresenter.AssessmentView view;
    /**
     * Log tag for both error paths in this class: mapping failures in toDisplayItem and exceptions
     * caught in loadDetails.
     */
    private final String tag = AssessmentItemPresenter.class.getSimpleName();

    // Builds the display item and tags it with the response format ("puf" or "pre_puf").
    private ObservableSource<CiteWritingDisplayItem> toDisplayItem(JsonElement response) throws Exception {
        final QuestionItemMapper mapper = QuestionItemMapper.getInstance();
        // Any failure is logged under tag and passed on as an error of the returned source.
        try {
            // The second argument is null here. A result that is not a PUF response is cast to
            // AssessmentQuestionsResponse below, so an object of any other type throws
            // ClassCastException inside the try and reaches the catch.
            final Object questionResponse = QuestionContentHelper.parseQuestionsResponse(response, null);
            final CiteWritingDisplayItem displayItem;
            if (questionResponse instanceof PufAssessmentQuestionsResponse) {
                displayItem = mapper.buildPufDisplayItem((PufAssessmentQuestionsResponse) questionResponse);
                displayItem.setNote("puf");
            } else {
                displayItem = mapper.buildDisplayItem((AssessmentQuestionsResponse) questionResponse);
                displayItem.setNote("pre_puf");
            }
            // Wrapped in a one-item Observable so the method can act as the flatMap step in
            // loadDetails.
            return Observable.just(displayItem);
        } catch (Exception e) {
            AddLogger.logError(tag, e.toString());
            return Observable.error(e);
        }
    }

    /**
     * The only place shown that sets view. The constructor is implicit, so a presenter built with
     * new has a null view, and every callback then skips the view.
     */
    public static AssessmentPresenter create(AssessmentPresenter.AssessmentView view) {
        AssessmentItemPresenter presenter = new AssessmentItemPresenter();
        presenter.view = view;
        return presenter;
    }

    @Override
    public void submitComment2(AssignmentAsset asset, String questionId, ConversationItem message, Bundle data) {
        // The comment id comes from the "question_id" Bundle entry, while the questionId argument
        // is sent to the service as a separate value. data must be non-null here.
        final String commentId = data.getString("question_id");
        // TextUtils.isEmpty is true for both null and "". A missing id or a null asset therefore
        // does nothing: no request, no view callback, and the previous comment subscription is not
        // passed to dispose.
        if (!TextUtils.isEmpty(commentId) && asset != null) {
            Comment comment = new Comment();
            comment.setId(commentId);
            comment.setMessage(message.getContent());
            // Unlike saveDraft, submitAnswer, submitPart and saveResponse, this method reaches
            // dispose only after its inputs pass the check.
            dispose(disposables, commentDisposable);
            final Observable<List<Comment>> submitCommentObservable;
            // The null check runs before equals. A null platform type falls to the CITE service,
            // just like any non-GLP kind. Both services receive assignment id, activity id,
            // question id and the comment.
            if (asset.getPlatformType() != null && ProgramKind.GLP.equals(asset.getPlatformType())) {
                submitCommentObservable = AssessmentSdk.getInstance().getAcsApiService().submitComment(
                        asset.getAssignmentId(),
                        asset.getActivityId(),
                        questionId,
                        comment
                );
            } else {
                submitCommentObservable = AssessmentSdk.getInstance().getCiteAssessmentService().submitComment(
                        asset.getAssignmentId(),
                        asset.getActivityId(),
                        questionId,
                        comment
                );
            }
            // onNext and onError run on the main-thread scheduler. Each handler re-reads the view
            // and skips it when it is null.
            commentDisposable = submitCommentObservable.subscribeOn(IoScheduler.getScheduler())
                    .observeOn(MainThreadScheduler.getScheduler())
                    .subscribeWith(new ApiObserver<List<Comment>>() {
                        @Override
                        public void onNext(@NonNull List<Comment> comments) {
                            super.onNext(comments);
                            AssessmentView assessmentView = getView();
                            if (assessmentView != null) {
                                // The service replies with the comment list, which is passed
                                // straight to the view.
                                assessmentView.showComments(comments);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            AssessmentView assessmentView = getView();
                            if (assessmentView != null) {
                                assessmentView.showCommentError();
                            }
                        }
                    });
            // Tracked in the composite so that onDestroy covers it as well.
            disposables.add(commentDisposable);
        }
    }

    @Override
    public void saveDraft(AssignmentAsset asset, PostBodyRequest postBodyRequest) {
        // Runs before the asset check. A null asset still has the previous draft subscription
        // passed to dispose, but no new request starts and the view gets no callback.
        dispose(disposables, draftDisposable);
        if (asset != null) {
            final Observable<JsonElement> submitDataObservable;
            if (asset.getPlatformType() != null && ProgramKind.GLP.equals(asset.getPlatformType())) {
                // Drafts are keyed by assignment id and assessment id, the same pair submitAnswer
                // uses. Comments, parts and saved responses use the activity id instead.
                submitDataObservable = AssessmentSdk.getInstance()
                        .getAcsApiService()
                        .saveDraftJournal(
                                asset.getAssignmentId(),
                                asset.getAssessmentId(),
                                postBodyRequest
                        );
            } else {
                submitDataObservable = AssessmentSdk.getInstance()
                        .getCiteAssessmentService()
                        .saveDraftJournal(
                                asset.getAssignmentId(),
                                asset.getAssessmentId(),
                                postBodyRequest
                        );
            }
            draftDisposable = submitDataObservable.subscribeOn(IoScheduler.getScheduler())
                    .observeOn(MainThreadScheduler.getScheduler())
                    .subscribeWith(new ApiObserver<JsonElement>() {
                        @Override
                        public void onNext(@NonNull JsonElement jsonObject) {
                            super.onNext(jsonObject);
                            AssessmentView assessmentView = getView();
                            if (assessmentView != null) {
                                // The JSON body is never read: any emitted value counts as a saved
                                // draft.
                                assessmentView.showDraftSaved();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            AssessmentView assessmentView = getView();
                            if (assessmentView != null) {
                                assessmentView.showDraftError();
                            }
                        }
                    });
            disposables.add(draftDisposable);
        }
    }

    /**
     * Returns the view from create, or null if none was set. Every callback checks the result for
     * null before using it.
     */
    public AssessmentView getView() {
        return view;
    }

    /**
     * Builds analytics data for the writer screen. The play mode and delivery mode come from the
     * last successful loadDetails. Example: after an item with prompt P and token T loads,
     * buildEventData("q1") carries P, T and item id q1.
     */
    public CiteGAEventData buildEventData(final String assessmentItemId) {
        CiteGAEventData eventData = new CiteGAEventData();
        eventData.setScreenTitle(ScreenName.WriterFragment.getName());
        eventData.setPlayMode(playMode);
        eventData.setDeliveryMode(deliveryMode);
        eventData.setAssessmentItemId(assessmentItemId);
        return eventData;
    }

    @Override
    public void initFeedback(FeedbackSource source, String userId, String itemId, String assessmentId) {
    }

    @Override
    public void loadDetails(final String explanation, final String responseId,
                            final String questionId, final ProgramKind programKind, final WritingMode mode, final Bundle data) {
        // This try only catches exceptions thrown while building and subscribing the chain, such
        // as during the Bundle read. Request and mapping failures arrive in onError instead.
        try {
            if (data != null) {
                assignment = data.getParcelable("ASSIGNMENT");
            }

            dispose(disposables, detailsDisposable);
            final Observable<JsonElement> itemObservable;
            // Unlike the other requests, the service here is chosen by the programKind argument
            // rather than an asset's platform type. A null kind goes to the CITE service.
            if (ProgramKind.GLP.equals(programKind)) {
                itemObservable = AssessmentSdk
                        .getInstance()
                        .getAcsApiService()
                        .fetchCiteAssessmentDetails(responseId, questionId);
            } else {
                itemObservable = AssessmentSdk
                        .getInstance()
                        .getCiteAssessmentService()
                        .fetchCiteAssessmentDetails(responseId, questionId);
            }
            // The fetched JSON is mapped by toDisplayItem inside flatMap, so a parse or cast
            // failure ends the stream through onError and showLoadError.
            detailsDisposable = (Disposable) itemObservable
                    .flatMap((ThrowingMapper<JsonElement, ObservableSource<CiteWritingDisplayItem>>) AssessmentItemPresenter.this::toDisplayItem)
                    .subscribeOn(IoScheduler.getScheduler())
                    .observeOn(MainThreadScheduler.getScheduler())
                    .subscribeWith(new ApiObserver<CiteWritingDisplayItem>() {
                        @Override
                        public void onNext(@NonNull CiteWritingDisplayItem item) {
                            super.onNext(item);
                            final AssessmentView view = getView();
                            // In JOURNAL mode the question id is written into the caller's Bundle
                            // under "dataAssessmentItemID", even when the view is null. That same
                            // Bundle is then passed to showItem.
                            if (mode == WritingMode.JOURNAL && data != null) {
                                data.putString("dataAssessmentItemID", questionId);
                            }
                            if (view != null) {
                                // The caller's strings are copied onto the item before the view
                                // sees it: explanation becomes feedback text, responseId becomes
                                // response text, and questionId becomes the explanation.
                                item.setFeedbackText(explanation);
                                item.setResponseText(responseId);
                                item.setExplanation(questionId);
                                item.setSummary("success");
                                // Stored before trackEvent so that the event data built on the
                                // next line already carries this item's prompt and token.
                                playMode = item.getPrompt();
                                deliveryMode = item.getToken();
                                view.trackEvent(ActionType.LOAD_ITEM, AssessmentType.ASSESSMENT_ITEM, assignment, buildEventData(questionId));
                                view.showItem(item, mode, data);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            final AssessmentView view = getView();
                            if (view != null) {
                                // The mode is passed back so the view knows which kind of load
                                // failed.
                                view.showLoadError(mode);
                            }
                        }
                    });
            disposables.add(detailsDisposable);
        } catch (Exception e) {
            AddLogger.logError(tag, e.toString());
        }
    }

    @Override
    public void saveDraftComment(String questionId, ConversationItem message, Bundle data) {

    }

    @Override
    public void submitAnswer(AssignmentAsset asset, PostBodyRequest postBodyRequest, final WritingMode mode) {
        // As in saveDraft, the previous submit subscription is passed to dispose before the null
        // check.
        dispose(disposables, submitDataDisposable);
        if (asset != null) {
            final Observable<JsonElement> submitDataObservable;
            if (asset.getPlatformType() != null && ProgramKind.GLP.equals(asset.getPlatformType())) {
                // A final answer goes to submitData with the assignment id and assessment id.
                // submitPart makes the same call with the activity id.
                submitDataObservable = AssessmentSdk.getInstance()
                        .getAcsApiService()
                        .submitData(
                                asset.getAssignmentId(),
                                asset.getAssessmentId(),
                                postBodyRequest
                        );
            } else {
                submitDataObservable = AssessmentSdk.getInstance()
                        .getCiteAssessmentService()
                        .submitData(
                                asset.getAssignmentId(),
                                asset.getAssessmentId(),
                                postBodyRequest
                        );
            }
            submitDataDisposable = submitDataObservable.subscribeOn(IoScheduler.getScheduler())
                    .observeOn(MainThreadScheduler.getScheduler())
                    .subscribeWith(new ApiObserver<JsonElement>() {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            AssessmentView assessmentView = getView();
                            if (assessmentView != null) {
                                assessmentView.showSubmitError(mode);
                            }
                        }

                        @Override
                        public void onNext(@NonNull JsonElement jsonObject) {
                            super.onNext(jsonObject);
                            final AssessmentView assessmentView = getView();
                            if (assessmentView != null) {
                                // Parsed only when a view exists, with the asset's question
                                // content type passed along. A PUF result goes to
                                // showPufAnswerResult. Anything else, a null result included, is
                                // cast to AnswerResponse. Both calls receive a null asset, unlike
                                // in submitPart.
                                final Object answerResponse = QuestionContentHelper.parseAnswerResponse(jsonObject, asset.getQuestionContentType());
                                if (answerResponse instanceof PufAnswerResponse) {
                                    assessmentView.showPufAnswerResult(mode, (PufAnswerResponse) answerResponse, null);
                                } else {
                                    assessmentView.showAnswerResult(mode, (AnswerResponse) answerResponse, null);
                                }
                            }
                        }
                    });
            disposables.add(submitDataDisposable);
        }
    }

    @Override
    public void onDestroy() {
        // Passes the whole composite to dispose, which covers every request this presenter still
        // tracks.
        dispose(disposables);
    }

    @Override
    public void submitPart(AssignmentAsset asset, PostBodyRequest postBodyRequest, final WritingMode mode) {
        // Passed before the null check, as in submitAnswer.
        dispose(disposables, submitPartDisposable);
        if (asset != null) {
            final Observable<JsonElement> submitDataObservable;
            if (asset.getPlatformType() != null && ProgramKind.GLP.equals(asset.getPlatformType())) {
                submitDataObservable = AssessmentSdk.getInstance()
                        .getAcsApiService()
                        .submitData(
                                asset.getAssignmentId(),
                                asset.getActivityId(),
                                postBodyRequest
                        );
            } else {
                submitDataObservable = AssessmentSdk.getInstance()
                        .getCiteAssessmentService()
                        .submitData(
                                asset.getAssignmentId(),
                                asset.getActivityId(),
                                postBodyRequest
                        );
            }
            submitPartDisposable = submitDataObservable.subscribeOn(IoScheduler.getScheduler())
                    .observeOn(MainThreadScheduler.getScheduler())
                    .subscribeWith(new ApiObserver<JsonElement>() {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            AssessmentView assessmentView = getView();
                            if (assessmentView != null) {
                                assessmentView.showSubmitError(mode);
                            }
                        }

                        @Override
                        public void onNext(@NonNull JsonElement jsonObject) {
                            super.onNext(jsonObject);

                            AssessmentView assessmentView = getView();
                            if (assessmentView != null) {
                                // Tracked before the response is examined, with the activity id as
                                // the event's item id and the asset as the assignment.
                                assessmentView.trackEvent(ActionType.SUBMIT_PART, AssessmentType.ASSESSMENT_ITEM, asset, buildEventData(asset.getActivityId()));
                                final Object answerResponse = QuestionContentHelper.parseAnswerResponse(jsonObject, asset.getQuestionContentType());
                                if (answerResponse instanceof PufAnswerResponse) {
                                    final PufAnswerResponse pufAnswerResponse = (PufAnswerResponse) answerResponse;
                                    // instanceof already rules out null, so only the state needs a
                                    // null check.
                                    final State state = pufAnswerResponse.getState();
                                    if (state != null) {
                                        // The points are cast to int and stored on the asset
                                        // before the view is called, so the view reads the new
                                        // score from the asset it receives. If getPointsEarned
                                        // returns a fraction, such as 7.9, the stored score is 7.
                                        final int score = (int) state.getPointsEarned();
                                        asset.setEarnedPoints(score);
                                    }
                                    assessmentView.showPufAnswerResult(mode, pufAnswerResponse, asset);
                                } else {
                                    final AnswerResponse response = (AnswerResponse) answerResponse;
                                    // A null parse result also lands in this branch, because
                                    // instanceof is false for null. The score is then left
                                    // unchanged, and the view receives a null response with the
                                    // asset.
                                    if (response != null) {
                                        final State state = response.getState();
                                        if (state != null) {
                                            final int score = (int) state.getPointsEarned();
                                            asset.setEarnedPoints(score);
                                        }
                                    }
                                    assessmentView.showAnswerResult(mode, response, asset);
                                }
                            }
                        }
                    });
            disposables.add(submitPartDisposable);
        }
    }

    @Override
    public void saveResponse(AssignmentAsset asset, PostBodyRequest postBodyRequest) {
        // Saved responses are keyed by assignment id and activity id.
        dispose(disposables, responseDisposable);
        if (asset != null) {
            final Observable<JsonElement> submitResponseObservable;
            if (asset.getPlatformType() != null && ProgramKind.GLP.equals(asset.getPlatformType())) {
                submitResponseObservable = AssessmentSdk.getInstance().getAcsApiService()
                        .saveUserResponse(
                                asset.getAssignmentId(),
                                asset.getActivityId(),
                                postBodyRequest
                        );
            } else {
                submitResponseObservable = AssessmentSdk.getInstance().getCiteAssessmentService()
                        .saveUserResponse(
                                asset.getAssignmentId(),
                                asset.getActivityId(),
                                postBodyRequest
                        );
            }
            // Both handlers only call the base observer, so neither success nor failure produces a
            // view callback.
            responseDisposable = submitResponseObservable.subscribeOn(IoScheduler.getScheduler())
                    .observeOn(MainThreadScheduler.getScheduler())
                    .subscribeWith(new ApiObserver<JsonElement>() {
                        @Override
                        public void onNext(@NonNull JsonElement jsonObject) {
                            super.onNext(jsonObject);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    });
            disposables.add(responseDisposable);
        }
    }
}
