/*
 * Presenter for the discussion view of a writing item. It fetches item details for a post, loads
 * an assignment's posts, and fetches further posts by start and size, mapping each JSON reply to a
 * CiteWritingDisplayItem before the view sees it. Service choice follows the platform kind: GLP
 * uses getAcsApiService and any other kind uses getCiteAssessmentService. submitPost and loadPosts
 * share detailsDisposable, so a call to either passes the other's latest subscription to dispose,
 * while updateScore keeps its own. Every subscription joins one CompositeDisposable, which
 * onDestroy clears.
 */
package assessment.presenter;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionsResponse;
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsResponse;
import com.dratetia.assessment.citesharedwritingassessment.model.CiteWritingDisplayItem;
import com.dratetia.assessment.common.presenter.BasePresenter;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import schedulers.IoScheduler;

import observer.ApiObserver;
import app.assessment.display.QuestionContentHelper;
import app.di2.AssessmentSdk;
import cite.writing.mapper.QuestionItemMapper;
import assessment.ui2.AddLogger;
import assessment.ui2.ProgramKind;
import mainthread.MainThreadScheduler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import writing.presenter.DiscussionPresenter;
import writing.presenter.WritingMode;

public class WritingItemPresenter extends BasePresenter implements DiscussionPresenter {

    private final CompositeDisposable disposables = new CompositeDisposable();
    private final DiscussionPresenter.DiscussionView view;
    /**
     * Log tag for every error this class logs.
     */
    private static final String TAG = "d";

    /**
     * Shared by submitPost and loadPosts, so the most recent call of either one owns it.
     */
    private Disposable detailsDisposable;
    /**
     * Used only by updateScore, so page requests never touch the details subscription.
     */
    private Disposable moreDisposable;

    /**
     * The view is final and set only here. Callbacks still check it for null before use.
     */
    public WritingItemPresenter(DiscussionPresenter.DiscussionView view) {
        this.view = view;
    }

    // Builds the display item and tags it with the response format ("puf" or "pre_puf").
    private static ObservableSource<CiteWritingDisplayItem> toDisplayItemForAssignment(JsonElement response) throws Exception {
        final QuestionItemMapper mapper = QuestionItemMapper.getInstance();
        // Any parse or mapping failure is logged under TAG and passed on as an error of the
        // returned source.
        try {
            // A result that is not a PUF response is cast to AssessmentQuestionsResponse, so an
            // object of any other type throws here and is handled by the catch below.
            final Object questionResponse = QuestionContentHelper.parseQuestionsResponse(response, null);
            final CiteWritingDisplayItem displayItem;
            if (questionResponse instanceof PufAssessmentQuestionsResponse) {
                displayItem = mapper.buildPufDisplayItem((PufAssessmentQuestionsResponse) questionResponse);
                displayItem.setNote("puf");
            } else {
                displayItem = mapper.buildDisplayItem((AssessmentQuestionsResponse) questionResponse);
                displayItem.setNote("pre_puf");
            }
            return Observable.just(displayItem);
        } catch (Exception e) {
            AddLogger.logError(TAG, e.toString());
            return Observable.error(e);
        }
    }

    /**
     * Same parsing and tagging as toDisplayItemForAssignment. updateScore uses it for post pages.
     */
    private static ObservableSource<CiteWritingDisplayItem> toDisplayItemForPost(JsonElement response) throws Exception {
        final QuestionItemMapper mapper = QuestionItemMapper.getInstance();
        try {
            final Object questionResponse = QuestionContentHelper.parseQuestionsResponse(response, null);
            final CiteWritingDisplayItem displayItem;
            if (questionResponse instanceof PufAssessmentQuestionsResponse) {
                displayItem = mapper.buildPufDisplayItem((PufAssessmentQuestionsResponse) questionResponse);
                displayItem.setNote("puf");
            } else {
                displayItem = mapper.buildDisplayItem((AssessmentQuestionsResponse) questionResponse);
                displayItem.setNote("pre_puf");
            }
            return Observable.just(displayItem);
        } catch (Exception e) {
            AddLogger.logError(TAG, e.toString());
            return Observable.error(e);
        }
    }

    /**
     * Same parsing and tagging again, used by submitPost.
     */
    private static ObservableSource<CiteWritingDisplayItem> toDisplayItemForDetails(JsonElement response) throws Exception {
        final QuestionItemMapper mapper = QuestionItemMapper.getInstance();
        try {
            final Object questionResponse = QuestionContentHelper.parseQuestionsResponse(response, null);
            final CiteWritingDisplayItem displayItem;
            if (questionResponse instanceof PufAssessmentQuestionsResponse) {
                displayItem = mapper.buildPufDisplayItem((PufAssessmentQuestionsResponse) questionResponse);
                displayItem.setNote("puf");
            } else {
                displayItem = mapper.buildDisplayItem((AssessmentQuestionsResponse) questionResponse);
                displayItem.setNote("pre_puf");
            }
            return Observable.just(displayItem);
        } catch (Exception e) {
            AddLogger.logError(TAG, e.toString());
            return Observable.error(e);
        }
    }

    @Override
    public void submitPost(final String explanation, final String responseId, final String questionId, final ProgramKind programKind, final WritingMode mode, final Bundle data) {
        try {
            // Passes the latest details subscription to dispose, whether submitPost or loadPosts
            // set it.
            dispose(disposables, detailsDisposable);
            final Observable<JsonElement> itemObservable;
            // The programKind argument picks the service, and a null kind goes to the CITE
            // service.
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
            // Mapping inside flatMap means a parse failure reaches onError rather than the catch
            // below.
            detailsDisposable = itemObservable
                .flatMap(WritingItemPresenter::toDisplayItemForDetails)
                .subscribeOn(IoScheduler.getScheduler())
                .observeOn(MainThreadScheduler.getScheduler())
                .subscribeWith(new ApiObserver<CiteWritingDisplayItem>() {
                    @Override
                    public void onNext(@NonNull CiteWritingDisplayItem item) {
                        super.onNext(item);
                        final DiscussionView view = getView();
                        // In JOURNAL mode data must be non-null, because the question id is
                        // written into it before the view check.
                        if (mode == WritingMode.JOURNAL) {
                            data.putString("dataAssessmentItemID", questionId);
                        }
                        if (view != null) {
                            // Copies explanation, responseId and questionId onto the item as
                            // feedback text, response text and explanation before
                            // showCiteItemInMode.
                            item.setFeedbackText(explanation);
                            item.setResponseText(responseId);
                            item.setExplanation(questionId);
                            item.setSummary("success");
                            view.showCiteItemInMode(item, mode);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        final DiscussionView view = getView();
                        if (view != null) {
                            // On failure the view only gets the mode back through setMode.
                            view.setMode(mode);
                        }
                    }
                });
            disposables.add(detailsDisposable);
        } catch (Exception e) {
            // Catches only exceptions thrown while the chain is built and subscribed.
            AddLogger.logError(TAG, e.toString());
        }
    }

    @Override
    public void loadPosts(Bundle feedbackData, int page) {
        // feedbackData must be non-null. A missing "ASSIGNMENT" entry makes the call do nothing
        // and leaves detailsDisposable as it was.
        final AssignmentAsset assignment = (AssignmentAsset) feedbackData.getParcelable("ASSIGNMENT");
        if (assignment != null) {
            dispose(disposables, detailsDisposable);
            final Observable<JsonElement> itemObservable;
            // Uses the assignment's own platform type, with the assignment id and activity id as
            // the two fetch arguments.
            if (ProgramKind.GLP.equals(assignment.getPlatformType())) {
                itemObservable = AssessmentSdk
                    .getInstance()
                    .getAcsApiService()
                    .fetchCiteAssessmentDetails(assignment.getAssignmentId(), assignment.getActivityId());
            } else {
                itemObservable = AssessmentSdk
                    .getInstance()
                    .getCiteAssessmentService()
                    .fetchCiteAssessmentDetails(assignment.getAssignmentId(), assignment.getActivityId());
            }
            detailsDisposable = itemObservable
                .flatMap(WritingItemPresenter::toDisplayItemForAssignment)
                .subscribeOn(IoScheduler.getScheduler())
                .observeOn(MainThreadScheduler.getScheduler())
                .subscribeWith(new ApiObserver<CiteWritingDisplayItem>() {
                    @Override
                    public void onNext(@NonNull CiteWritingDisplayItem item) {
                        super.onNext(item);
                        final DiscussionView view = getView();
                        if (view != null) {
                            // Only the item's conversation items are passed on.
                            view.showPosts(item.getConversationItems());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        final DiscussionView view = getView();
                        if (view != null) {
                            // Both error paths in this class report failure by calling
                            // highlightPost with -1.
                            view.highlightPost(-1);
                        }

                    }
                });
            disposables.add(detailsDisposable);
        }
    }

    @Override
    public void updateScore(final String assignmentId,
                            final String activityId,
                            final String postId,
                            final ProgramKind programKind,
                            final int start,
                            final int size) {
        // Only the previous page request is passed to dispose, so a page fetch leaves any running
        // details load alone.
        dispose(disposables, moreDisposable);
        final Observable<JsonElement> itemObservable;
        if (ProgramKind.GLP.equals(programKind)) {
            // assignmentId, activityId, postId, start and size are passed unchanged to
            // fetchMorePost.
            itemObservable = AssessmentSdk
                .getInstance()
                .getAcsApiService()
                .fetchMorePost(assignmentId, activityId, postId, start, size);
        } else {
            itemObservable = AssessmentSdk
                .getInstance()
                .getCiteAssessmentService()
                .fetchMorePost(assignmentId, activityId, postId, start, size);
        }
        moreDisposable = itemObservable
            .flatMap(WritingItemPresenter::toDisplayItemForPost)
            .subscribeOn(IoScheduler.getScheduler())
            .observeOn(MainThreadScheduler.getScheduler())
            .subscribeWith(new ApiObserver<CiteWritingDisplayItem>() {
                @Override
                public void onNext(@NonNull CiteWritingDisplayItem item) {
                    super.onNext(item);
                    final DiscussionView view = getView();
                    if (view != null) {
                        // The whole mapped item goes to showCiteResponse, whereas loadPosts passes
                        // only its conversation items.
                        view.showCiteResponse(item);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    final DiscussionView view = getView();
                    if (view != null) {
                        view.highlightPost(-1);
                    }
                }
            });
        disposables.add(moreDisposable);
    }

    private DiscussionPresenter.DiscussionView getView() {
        return view;
    }

    @Override
    public void onDestroy() {
        // CompositeDisposable.clear disposes every tracked subscription but keeps the composite
        // usable, so requests can start again afterwards.
        disposables.clear();
    }
}
