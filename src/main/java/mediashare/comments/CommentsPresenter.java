/*
 * Drives a comments screen for a media-share assessment, loading, posting, updating and deleting
 * comments through the SDK's comments service with each request run on the io scheduler and its
 * result delivered on the main thread. setAssessment must supply a MediaShareAssessment before any
 * request, since every request reads the course id from it. A successful post, update or delete
 * reloads the list through fetchComments, so the view redraws from the server's data. Callbacks
 * touch the view only while isViewAttached reports true, and fetch and post each keep their latest
 * subscription so a new call can dispose the previous one.
 */
package mediashare.comments;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dratetia.assessment.R;
import com.dratetia.assessment.common.presenter.BasePresenter;
import com.dratetia.assessment.mediashare.service.response.comments.Comment;
import com.dratetia.assessment.models.Assessment;
import com.dratetia.assessment.models.Data;
import com.dratetia.assessment.models.DisplayItems;
import com.dratetia.assessment.models.MediaShareAssessment;
import com.dratetia.assessment.models.PostComment;

import app.callbacks.ActionType;
import app.callbacks.AssessmentType;
import app.callbacks.ContentType2;
import app.callbacks.ScreenName;
import app.di2.AssessmentSdk;
import observer.ApiObserver;
import assessment.ui2.AddLogger;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Locale;
public class CommentsPresenter extends BasePresenter implements CommentsContract {

    private static final String TAG = "c";
    /**
     * Prepended to the media type to form the commentable type, giving for example "media-video".
     */
    private final String mediaPrefix = "media-";
    private final CommentsContract.CommentsView view;
    /**
     * Collects the fetch and post subscriptions.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Latest fetch subscription, passed to dispose before each new fetch starts and then replaced.
     */
    private Disposable commentsSubscription;
    /**
     * Latest post subscription, handled the same way for each new post.
     */
    private Disposable postSubscription;
    /**
     * Null until setAssessment receives a MediaShareAssessment.
     */
    private MediaShareAssessment assessment;

    public CommentsPresenter(CommentsContract.CommentsView view) {
        this.view = view;
    }

    /**
     * Builds the analytics bundle; any field missing from the assessment, or all of them when it
     * is null, becomes "Value Not Available". The title fills both chapter_title and
     * assessment_title, and every screen-related key comes from SubmissionsFragment, with " view"
     * appended for section_title.
     */
    private Bundle buildBundle(String actionType) {
        Bundle bundle = new Bundle();
        String chapterName = assessment != null && assessment.getAssessmentTitle() != null ? assessment.getAssessmentTitle() :
                "Value Not Available";
        bundle.putString("course_id",
                assessment != null && assessment.getCourseId() != null ? assessment.getCourseId():
                        "Value Not Available");
        bundle.putString("chapter_title", chapterName);
        bundle.putString("assignment_id",
                assessment != null && assessment.getAssignmentId() != null ? assessment.getAssignmentId():
                        "Value Not Available");
        bundle.putString("assessment_title", chapterName);
        bundle.putString("assessment_type", AssessmentType.MEDIA_SHARE.getValue());
        bundle.putString("action_type", actionType);
        bundle.putString("screen_name", ScreenName.SubmissionsFragment.getValue());
        bundle.putString("content_type", ContentType2.MS_COMMENTS.getValue(
        ));
        bundle.putString("resource_type",
                assessment != null && assessment.getType() != null ? assessment.getType():
                        "Value Not Available");
        bundle.putString("image_type", "Value Not Available");
        bundle.putString("video_type","Value Not Available");
        bundle.putString("view_title", ScreenName.SubmissionsFragment.getValue());
        bundle.putString("screen_id", ScreenName.SubmissionsFragment.getValue());
        bundle.putString("section_title", ScreenName.SubmissionsFragment.getValue() + " view");
        return bundle;
    }

    /**
     * Shows loading, drops the previous post subscription and sends the comment; success logs a
     * SUBMIT event and reloads the list, failure logs the error and shows the server error
     * message.
     */
    private void postComment2(Comment comment) {
        view.setLoading(true);
        dispose(disposables, postSubscription);
        postSubscription = AssessmentSdk.getInstance().getCommentsService().postComment(assessment.getCourseId(), comment)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new ApiObserver<Comment>() {
                    @Override
                    public void onNext(@NonNull Comment comment) {
                        super.onNext(comment);

                        // Results arrive on the main thread, possibly after the view has gone, so
                        // it is checked before use.
                        if (view.isViewAttached()) {
                            view.setLoading(false);
                            view.logEvent(buildBundle(ActionType.SUBMIT.getValue()));
                            fetchComments();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        AddLogger.logError(TAG, "Post comment Error: " + e.toString());
                        if (view.isViewAttached()) {
                            view.setLoading(false);
                            view.showError(R.string.label_server_error, R.string.message_server_error);
                        }
                    }
                });

        disposables.add(postSubscription);
    }

    @Override
    public void setAssessment(Assessment assessment) {
        // Any other assessment type is ignored and the previous value stays.
        if (assessment instanceof  MediaShareAssessment)
            this.assessment = (MediaShareAssessment) assessment;
    }

    @Override
    public void fetchComments() {
        // Loading is shown before the previous fetch is dropped and the new one starts.
        view.setLoading(true);
        dispose(disposables, commentsSubscription);

        String type = assessment.getType();
        if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase("Youtube")) { // YouTube media shares the video comment type
            type = "Video";
        }
        // Locale.ROOT keeps the lowercasing independent of the device locale; a null or empty type
        // leaves the commentable type as just "media-".
        String mediaType = !TextUtils.isEmpty(type) ? type.toLowerCase(Locale.ROOT) : "";
        // The raw comments are mapped into DisplayItems before observeOn moves the result to the
        // main thread.
        commentsSubscription = AssessmentSdk.getInstance().getCommentsService().getComments(assessment.getCourseId(), mediaPrefix + mediaType, assessment.getMediaId())
                .map(comments -> new DisplayItems().mapComments(comments))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new ApiObserver<DisplayItems>() {
                    @Override
                    public void onNext(@NonNull DisplayItems displayItems) {
                        super.onNext(displayItems);
                        if (view.isViewAttached()) {
                            view.setLoading(false);
                            view.showComments(displayItems);
                            // The VIEW event is logged only after the comments are on screen.
                            view.logEvent(buildBundle(ActionType.VIEW.getValue()));
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        AddLogger.logError(TAG, "FetchComments Error: " + e.toString());
                        if (view.isViewAttached()) {
                            view.setLoading(false);
                            view.showError(R.string.label_server_error, R.string.message_server_error);
                        }
                    }
                });

        disposables.add(commentsSubscription);
    }

    @Override
    public void deleteComment2( String commentId) {
        view.setLoading(true);

        AssessmentSdk.getInstance().getCommentsService().deleteComment(assessment.getCourseId(), commentId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Comment>() {
                    @Override
                    public void onNext(@NonNull Comment comment) {
                        super.onNext(comment);
                        if (view.isViewAttached()) {
                            // Loading is cleared and then set again at once by fetchComments while
                            // the list reloads.
                            view.setLoading(false);
                            fetchComments();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        AddLogger.logError(TAG, "Delete comment Error: " + e.toString());
                        if (view.isViewAttached()) {
                            view.setLoading(false);
                            view.showError(R.string.label_server_error, R.string.message_server_error);
                        }
                    }
                });
    }

    @Override
    public void onDataSubmitted(Data data) {
        // A PostComment becomes a new Comment to post; any other non-null Data instead selects
        // another media item, and null does nothing.
        if (data instanceof PostComment) {
            PostComment postComment = (PostComment)data;
            Comment comment = new Comment();
            comment.setMessage(postComment.getMessage());
            comment.setCommentableId(postComment.getCommentableId());
            comment.setUserId(postComment.getUserId());
            // The commentable type reuses the "media-" prefix with the submitted type appended.
            comment.setCommentableType(mediaPrefix + postComment.getType());
            // The section id takes the PostComment's own id.
            comment.setSectionId(postComment.getId());
            postComment2(comment);
        } else if (data != null){
            final Data finalData = data;
            // fetchComments reads the media id and type from the assessment, so both are set
            // before the reload.
            assessment.setMediaId(finalData.getId());
            assessment.setType(finalData.getType());
            fetchComments();
        }
    }

    @Override
    public void updateComment2(String commentId, Data data) {
        // Data that is not a PostComment is ignored, so no loading state is shown for it.
        if (data instanceof PostComment) {
            PostComment postComment = (PostComment)data;
            Comment comment = new Comment();
            // Carries the same fields as a new post, plus the id of the comment being replaced.
            comment.setCommentId(commentId);
            comment.setMessage(postComment.getMessage());
            comment.setCommentableId(postComment.getCommentableId());
            comment.setUserId(postComment.getUserId());
            comment.setCommentableType(mediaPrefix + postComment.getType());
            comment.setSectionId(postComment.getId());
            view.setLoading(true);

            AssessmentSdk.getInstance().getCommentsService().updateComment(assessment.getCourseId(), commentId, comment)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<Comment>() {
                        @Override
                        public void onNext(@NonNull Comment comment) {
                            super.onNext(comment);
                            if (view.isViewAttached()) {
                                view.setLoading(false);
                                // The view is told the edit succeeded before the list reloads.
                                view.onUpdateSucceeded();
                                fetchComments();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            AddLogger.logError(TAG, "Update comment Error: " + e.toString());
                            if (view.isViewAttached()) {
                                view.setLoading(false);
                                view.showError(R.string.label_server_error, R.string.message_server_error);
                            }
                        }
                    });
        }
    }
}
