/*
 * Loads a topic's discussion posts from the quiz API and turns them into a tree of conversation
 * items for the view. loadPosts reads ids from the Bundle and records the signed-in user id. It
 * then subscribes on the IO scheduler and delivers results on the main thread. Each post becomes a
 * top-level item and each of its comments becomes a reply under it. resolveAuthorName turns each
 * author into a display label. The posts list lives in the presenter and is refilled in place on
 * every successful load. All subscriptions go into one composite that onDestroy hands to dispose.
 */
package writing.presenter;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.dratetia.assessment.R;
import com.dratetia.assessment.common.presenter.BasePresenter;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.revelassessment.model.User;
import com.dratetia.assessment.revelassessment.model.writing.DiscussionResponse;
import com.dratetia.assessment.writing.ConversationItem;
import com.dratetia.assessment.writing.ConversationItemImpl;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import observer.ApiObserver;
import assessment.ui2.AddLogger;
import assessment.ui2.ProgramKind;
import io.reactivex.disposables.CompositeDisposable;
import mainthread.MainThreadScheduler;
import app.di2.AssessmentSdk;
import schedulers.IoScheduler;
public class DiscussionPresenterImpl extends BasePresenter implements DiscussionPresenter {

    /**
     * Log tag passed to AddLogger when the posts request fails.
     */
    private static final String TAG = "b";
    /**
     * Holds the posts subscription so that a new load and onDestroy can dispose of it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Set once in the constructor; the null checks before each callback only matter if a null view
     * was passed in.
     */
    private final DiscussionPresenter.DiscussionView view;
    /**
     * Refreshed at the start of every loadPosts call, so resolveAuthorName compares against the
     * user who is signed in at request time.
     */
    private String currentUserId;
    /**
     * Starts null and is created lazily on the first post received, then reused and cleared on
     * later loads, so the view keeps getting the same list object.
     */
    private List<ConversationItem> posts;

    public DiscussionPresenterImpl(DiscussionPresenter.DiscussionView view) {
        this.view = view;
    }


    @Override
    public void submitPost(String topicId, String activityId, String assessmentId, ProgramKind kind, WritingMode writingMode, Bundle arguments) {
    }

    @Override
    public void loadPosts(Bundle args, int filter) {
        // A missing "ASSIGNMENT" entry leaves assignmentAsset null, and the next line then throws
        // before any request is made.
        AssignmentAsset assignmentAsset = args.getParcelable("ASSIGNMENT");
        String activityId = assignmentAsset.getActivityId();
        // Keeps only the last path segment, e.g. "courses/12/activities/abc" becomes "abc"; an id
        // without "/" is kept whole, and a null id throws NullPointerException.
        activityId = Objects.requireNonNull(activityId).split("/")[activityId.split("/").length - 1];
        String assessmentId = assignmentAsset.getAssessmentId();
        assessmentId = Objects.requireNonNull(assessmentId).split("/")[assessmentId.split("/").length - 1];
        String topicId = args.getString("topicId");
        // The signed-in user's own posts are shown under the "me" label.
        currentUserId = AssessmentSdk.getInstance().getLoggedInUserId();
        String bookStatus = args.getString("BOOK_STATUS");

        // Hands the shared composite to the base class's dispose before the new request is added
        // to it.
        dispose(disposables);

        disposables.add(AssessmentSdk.getInstance()
                .getQuizApiService()
                .getPosts(assignmentAsset.getCourseId(), assessmentId, activityId,topicId, bookStatus)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainThreadScheduler.get())
                .subscribeWith(new ApiObserver<DiscussionResponse>(){

                    @Override
                    public void onNext(@NonNull DiscussionResponse response) {
                        super.onNext(response);

                        // DiscussionResponse contains list of all posts and comments to those posts

                        if (response.posts != null) {

                            // Clears in place rather than replacing the list, so a list the view
                            // already holds is emptied and refilled.
                            if(posts!= null) {
                                posts.clear();
                            }

                            for ( DiscussionResponse.Post post : response.posts) {
                                User author = post.author;
                                // Passes author.id separately so resolveAuthorName can match it
                                // against currentUserId; a post whose author is null throws here
                                // and nothing is shown.
                                String displayName = resolveAuthorName(author, author.id);
                                ConversationItem item = ConversationItemImpl.createWithParent(post.id, displayName, author.id, post.message, post.createdAt.getTime());
                                // The list is created only once a post exists. If response.posts
                                // is empty and no earlier load built the list, showPosts receives
                                // null.
                                posts = posts == null ? new LinkedList<>() : posts;
                                // Posts with a null comments list are added with no replies.
                                if (post.comments != null)
                                for(DiscussionResponse.Comment comment :post.comments){
                                    User commentAuthor = comment.author;
                                    String commentDisplayName = resolveAuthorName(commentAuthor, commentAuthor.id);
                                    // Comments are built with the same factory as posts but
                                    // attached under their post through addReply, giving a
                                    // two-level tree.
                                    item.addReply(ConversationItemImpl.createWithParent(comment.id, commentDisplayName, commentAuthor.id, comment.message,comment.createdAt.getTime()));
                                }
                                posts.add(item);
                            }

                            DiscussionPresenter.DiscussionView view = getView();
                            if (view != null) {
                                view.showPosts(posts);
                            }

                        } else {
                            DiscussionPresenter.DiscussionView view = getView();
                            if (view != null) {
                                view.showLoadError();
                            }
                        }

                    }

                    @Override
                    public void onComplete() {
                    }


                    @Override
                    public void onError(Throwable ex) {
                        // Reports the failure both to the log and to the view through
                        // showLoadError; the posts list keeps its previous contents.
                        AddLogger.logErrorWithThrowable(TAG,"Error in discussion posts API call", ex);
                        DiscussionPresenter.DiscussionView view = getView();
                        if (view != null) {
                            view.showLoadError();
                        }
                    }
                }));

    }

    @Override
    public void updateScore(String courseId, String topicId, String post, ProgramKind programKind, int id, int score) {

    }

    @NonNull
    private String resolveAuthorName(User author, String authorId) {
        Context context = AssessmentSdk.getInstance().getContext();
        String displayName = currentUserId != null && currentUserId.equalsIgnoreCase(authorId) ? context.getString(R.string.label_me) : context.getString(R.string.fullName, author.firstName, author.lastName);
        return displayName;
    }

    private DiscussionPresenter.DiscussionView getView(){
        return view;
    }

    @Override
    public void onDestroy() {
        // Disposes the same composite that loadPosts fills, so a pending posts request is released
        // when the screen goes away.
        dispose(disposables);
    }
}
