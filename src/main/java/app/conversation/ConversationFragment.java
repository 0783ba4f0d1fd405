/*
 * Shows a shared-writing or journal conversation as a list with a question header first, then the
 * current user's own posts, a "class responses" label, the other posts and, when present, a
 * pagination entry. On a fresh start onViewCreated creates a WritingItemPresenter and calls
 * submitPost. When showCiteItemInMode later arrives, it builds the message handler and loads the
 * first page of posts. showPosts renders the posts and copies them into the arguments bundle,
 * which onActivityResult reads after CiteWriterActivity returns reply comments. Reloads go through
 * handler message 3, refresh-spinner stops through message 2, and showMessage and showCiteResponse
 * fetch and append further pages.
 */
package app.conversation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dratetia.assessment.R;
import com.dratetia.assessment.citeassessment.model.feedback.Author;
import com.dratetia.assessment.citeassessment.model.feedback.Comment;
import com.dratetia.assessment.citeassessment.model.questionresponse.Pagination;
import com.dratetia.assessment.citesharedwritingassessment.model.CiteWritingDisplayItem;
import com.dratetia.assessment.citesharedwritingassessment.viewcontroller.CiteConversationActivity;
import com.dratetia.assessment.citesharedwritingassessment.viewcontroller.CiteWriterActivity;
import com.dratetia.assessment.common.widget.model.CiteGAEventData;
import com.dratetia.assessment.models.QuestionModel;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.writing.ConversationItem;
import com.dratetia.assessment.writing.ConversationItemImpl;

import app.assessment.display.QuestionContentHelper;
import app.assessment.view.AssessmentFragment;
import app.callbacks.ActionType;
import app.callbacks.AssessmentType;
import app.callbacks.ScreenName;
import app.di2.AssessmentSdk;
import com.dratetia.aquila.media.audio.LocalPlayback;
import app.writing.ConversationView;
import assessment.presenter.WritingItemPresenter;
import assessment.ui.AssessmentRouterActivity;
import assessment.ui2.AddLogger;
import assessment.ui2.ThemeState;
import assessment.ui2.ViewUtils2;
import cite.writing.mapper.QuestionItemMapper;
import conversationview.ConversationAdapter;
import writing.presenter.DiscussionPresenter;
import writing.presenter.WritingMode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ConversationFragment extends AssessmentFragment implements
        SwipeRefreshLayout.OnRefreshListener, ConversationView, DiscussionPresenter.DiscussionView {

    private static final String TAG = "b";

    SwipeRefreshLayout swipeRefreshLayout;
    ProgressBar progressBar6;
    RecyclerView conversationList;
    private ConversationAdapter adapter;
    /**
     * Stays null until showCiteItemInMode runs or state is restored, so messages sent before then
     * are dropped by the null checks; onDetach cuts it loose again.
     */
    private ConversationHandler messageHandler;
    /**
     * The list last passed to showPosts. showCiteResponse appends pages to it, and
     * onSaveInstanceState saves a copy of it.
     */
    private List<ConversationItem> conversationItems;
    private DiscussionPresenter presenter;
    private int scrollPosition;
    private LocalPlayback mediaPlayer;
    private int earnedPoints;
    private AssignmentAsset assignment;
    /**
     * The fragment's own arguments Bundle, also used as shared mutable state. showPosts writes
     * CONVERSATION_ITEMS and openReply writes CITE_HIDE_COMMENT_PROMPT into this same instance,
     * which the handler also holds for reloads.
     */
    private Bundle arguments;
    CiteWritingDisplayItem writingDisplayItem = null;
    /**
     * Index of the last post not written by the current user, as set by buildListItems, and sent
     * to updateScore as the paging offset. For example, with 5 posts of which 2 are the user's, it
     * is 2; if every post is the user's it is -1.
     */
    private int lastIndex = 0;
    /**
     * Pagination captured when the item is loaded. onRefresh puts it back on writingDisplayItem,
     * undoing the pagination that showCiteResponse copied in.
     */
    private Pagination pagination;
    private boolean isSharedWriting = false;
    private Activity activity;

    /**
     * Holds the fragment only weakly so queued messages don't keep a detached fragment reachable.
     * Message 2 stops the refresh spinner, 3 shows progress and reloads page 1, and 4 scrolls to
     * scrollPosition.
     */
    private static class ConversationHandler extends Handler {

        WeakReference<ConversationFragment> fragmentRef;
        /**
         * The Bundle captured at construction. Message 3 passes it to loadPosts, so a reload sees
         * anything written into the fragment's arguments since then.
         */
        Bundle handlerArguments;
        CiteWritingDisplayItem handlerDisplayItem;

        ConversationHandler(ConversationFragment fragment, Bundle arguments, CiteWritingDisplayItem displayItem) {
            fragmentRef = new WeakReference<>(fragment);
            this.handlerArguments = arguments;
            this.handlerDisplayItem = displayItem;
        }

        @Override
        public void handleMessage(Message msg) {
            ConversationFragment fragment = null;
            // fragmentRef is set to null by onDetach, and get() returns null once the fragment is
            // collected; either way the message is ignored.
            if (fragmentRef != null) {
                fragment = fragmentRef.get();
            }

            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case 2:
                    if (fragment.swipeRefreshLayout != null) {
                        fragment.swipeRefreshLayout.setRefreshing(false);
                    }
                    break;
                case 3:
                    fragment.resetLoading(-1);
                    fragment.presenter.loadPosts(handlerArguments, 1);
                    break;
                case 4:
                    fragment.conversationList.smoothScrollToPosition(fragment.scrollPosition);
                    break;
            }
        }
    }

    /**
     * The given args become the fragment's arguments. onCreate reads earnedPoints, ASSIGNMENT and
     * isSharedWriting from them, and ASSIGNMENT must be present because onViewCreated dereferences
     * it.
     */
    public static ConversationFragment newInstance(Bundle args) {
        ConversationFragment conversationFragment = new ConversationFragment();
        conversationFragment.setArguments(args);
        return conversationFragment;
    }

    public ConversationFragment() {
    }

    private void pauseMediaPlayer() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Splits the posts by whether their parent id matches the logged-in user id, ignoring case.
     * Example: [A(user), B, C(user), D] yields [question header, A, C, "class responses", B, D,
     * pagination] and sets lastIndex to 1. The caller's list is reordered in place to [B, D, A,
     * C]. With an empty user id nothing matches. Requires writingDisplayItem to be non-null.
     */
    private List<Object> buildListItems(List<ConversationItem> items) {
        final String currentUserId = AssessmentSdk.getInstance().getLoggedInUserId();
        final List<ConversationItem> conversationItemList = new ArrayList<>();
        for (final ConversationItem item : items) {
            if (!TextUtils.isEmpty(currentUserId) && currentUserId.equalsIgnoreCase(item.getParentId())) {
                conversationItemList.add(item);
            }
        }
        items.removeAll(conversationItemList);
        final List<Object> viewItems = new ArrayList<>(conversationItemList);
        // The label needs resources, so it is only added while the fragment is attached and there
        // are other users' posts.
        if (items.size() > 0 && isAdded()) {
            viewItems.add(getResources().getString(R.string.class_responses));
        }
        viewItems.addAll(items);
        // Computed while items holds only the other users' posts, so it indexes within that group.
        this.lastIndex = items.size() - 1;
        // Puts the user's posts back at the end, so the caller's list keeps every item but in the
        // new order.
        items.addAll(conversationItemList);
        QuestionModel questionModel = new QuestionModel();
        // Points are shown unless the source url equals "nongraded", ignoring case.
        if (!"nongraded".equalsIgnoreCase(writingDisplayItem.getSourceUrl())) {
            questionModel.setPoints(earnedPoints);
        }
        questionModel.setCiteWritingDisplayItem(writingDisplayItem);
        questionModel.setAudioData(writingDisplayItem.getPayload());
        viewItems.add(0, questionModel);
        if (writingDisplayItem.getPagination() != null) {
            viewItems.add(writingDisplayItem.getPagination());
        }
        return viewItems;
    }

    @Override
    public void showLoadError() {

        ViewUtils2.hide(progressBar6);
        if (messageHandler != null) {
            messageHandler.sendEmptyMessage(2);
        }
        if (activity instanceof AssessmentRouterActivity) {
            AssessmentRouterActivity assessmentRouterActivity = (AssessmentRouterActivity) this.activity;
            if (!assessmentRouterActivity.isDestroyed()) {
                Fragment fragment = assessmentRouterActivity.getSupportFragmentManager().findFragmentById(R.id.container);
                if (fragment instanceof ConversationHostFragment) {
                    ConversationHostFragment f = (ConversationHostFragment) fragment;
                    f.showErrorDialog(R.string.label_server_error, R.string.message_server_error);
                }
            } else
                AddLogger.logError(TAG, "Parent activity seems to be destroyed");
        } else if (activity instanceof CiteConversationActivity) {
            CiteConversationActivity citeConversationActivity = (CiteConversationActivity) this.activity;
            if (!citeConversationActivity.isDestroyed()) {
                citeConversationActivity.showErrorDialog(R.string.label_server_error, R.string.message_server_error);
            } else
                AddLogger.logError(TAG, "Parent activity seems to be destroyed");
        }
    }

    @Override
    public void setMode(WritingMode mode) {
        hideLoading();
        AppCompatActivity hostActivity = (AppCompatActivity) getActivity();
        if (hostActivity instanceof AssessmentRouterActivity) {
            Fragment fragment = hostActivity.getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof ConversationHostFragment) {
                ConversationHostFragment f = (ConversationHostFragment) fragment;
                f.showErrorDialog(R.string.label_server_error, R.string.message_server_error);
            }
        }
    }

    @Override
    public void highlightPost(int itemIndex) {

        hideLoading();
    }

    @Override
    public void showPosts(List<ConversationItem> items) {

        if (messageHandler != null) {
            messageHandler.sendEmptyMessage(2);
        }
        ViewUtils2.hide(progressBar6);
        ViewUtils2.show(swipeRefreshLayout);
        pauseMediaPlayer();
        if (items != null) {
            conversationItems = items;
            adapter.setItems(buildListItems(items));
            ArrayList<ConversationItem> conversationItemList = new ArrayList<>(items);
            arguments.putParcelableArrayList("CONVERSATION_ITEMS", conversationItemList);
        }
    }

    @Override
    public void showCiteItemInMode(CiteWritingDisplayItem cites, WritingMode mode) {

        writingDisplayItem = cites;
        pagination = writingDisplayItem.getPagination();
        messageHandler = new ConversationHandler(ConversationFragment.this, arguments, writingDisplayItem);
        if (presenter != null) {
            presenter.loadPosts(arguments, 1);
        }
    }

    @Override
    public void openReply(ConversationItem replyItem) {
        if (this.activity instanceof AssessmentRouterActivity) {
            AssessmentRouterActivity assessmentRouterActivity = (AssessmentRouterActivity) this.activity;
            assessmentRouterActivity.logAssessmentEvent(assignment, ActionType.DISCUSSION_BUTTON, AssessmentType.ASSESSMENT_ITEM, createGAEventData());
        }
        if (writingDisplayItem != null) {
            arguments.putBoolean("CITE_HIDE_COMMENT_PROMPT", writingDisplayItem.getCompleted());
        }
        Intent intent = CiteWriterActivity.createIntent(getActivity(), replyItem, arguments, assignment, createGAEventData());
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Process reply items
                ConversationItem replyTo = data.getParcelableExtra("com.dratetia.andromeda.writer.REPLY_TO");
                List<Comment> comments = data.getParcelableArrayListExtra("COMMENTS_LIST");
                // A null or empty comment list is logged as a cancelled reply, and nothing is
                // reloaded.
                if (comments != null && !comments.isEmpty()) {
                    ArrayList<ConversationItem> conversationTAItems = arguments.getParcelableArrayList("CONVERSATION_ITEMS");
                    if (conversationTAItems != null) {
                        conversationItems = new LinkedList<>(conversationTAItems);
                        for (int i = 0; i < conversationItems.size(); i++) {
                            ConversationItem conversationItem = conversationItems.get(i);
                            // Only the first matching post is updated, because of the break below.
                            if (conversationItem != null && replyTo != null && !TextUtils.isEmpty(replyTo.getId()) && replyTo.getId().equalsIgnoreCase(conversationItem.getId())) {
                                List<ConversationItem> replyConversationItems = conversationItem.getReplies();
                                if (replyConversationItems != null && !replyConversationItems.isEmpty()) {
                                    // Clearing first makes the returned comments replace the
                                    // existing replies rather than add to them.
                                    replyConversationItems.clear();
                                }
                                QuestionItemMapper questionItemMapper = QuestionItemMapper.getInstance();
                                for (Comment comment : comments) {
                                    final Author commentUser = comment.getAuthor();
                                    if (commentUser != null) {
                                        ConversationItemImpl item = (ConversationItemImpl) ConversationItemImpl.createWithParent(
                                                comment.getId(),
                                                questionItemMapper.getAuthorName(commentUser),
                                                commentUser.getId(),
                                                comment.getMessage(),
                                                questionItemMapper.parseTimestamp(comment.getCreatedAt())
                                        );
                                        conversationItem.addReply(item);
                                    }
                                }
                                break;
                            }
                        }
                        if (messageHandler != null) {
                            messageHandler.sendEmptyMessage(3);
                        }
                        conversationList.smoothScrollToPosition(0);
                    }
                } else {
                    // Cancelled reply
                    AddLogger.logDebug(TAG, "Cancelled reply");
                }
            }
        } else {
            // Cancelled reply
            AddLogger.logDebug(TAG, "Cancelled reply");
        }
    }

    public void hideLoading() {
        ViewUtils2.hide(progressBar6);
        ViewUtils2.show(swipeRefreshLayout);
    }

    @Override
    public void setPresenter(LocalPlayback presenter) {

        mediaPlayer = presenter;
    }

    /**
     * Fills the screen title, then copies prompt, token and explanation from the display item once
     * it is known.
     */
    public CiteGAEventData createGAEventData() {

        CiteGAEventData citeGAEventData = new CiteGAEventData();
        citeGAEventData.setScreenTitle(ScreenName.WriterFragment.getValue());
        if (writingDisplayItem != null) {
            citeGAEventData.setPlayMode(writingDisplayItem.getPrompt());
            citeGAEventData.setDeliveryMode(writingDisplayItem.getToken());
            citeGAEventData.setAssessmentItemId(writingDisplayItem.getExplanation());
        }
        return citeGAEventData;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        arguments = getArguments();
        if (arguments != null) {
            earnedPoints = arguments.getInt("earnedPoints");
            assignment = arguments.getParcelable("ASSIGNMENT");
            isSharedWriting = arguments.getBoolean("isSharedWriting", false);
        }
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Cloning the inflater with a themed wrapper makes the layout inflate with the assessment
        // style for the current primary theme.
        inflater = inflater.cloneInContext(new ContextThemeWrapper(getContext(), QuestionContentHelper.getAssessmentsViewStyle(ThemeState.INSTANCE.getPrimaryTheme())));
        return inflater.inflate(R.layout.writing_view_conversations, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        pauseMediaPlayer();
        if (messageHandler != null) {
            messageHandler.fragmentRef = null;
            messageHandler = null;
        }
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        isBusy();
    }

    @Override
    public void onPause() {

        super.onPause();
        pauseMediaPlayer();
    }

    @Override
    public void onRefresh() {

        if (messageHandler != null) {
            if (writingDisplayItem != null) {
                writingDisplayItem.setPagination(pagination);
            }
            messageHandler.sendEmptyMessage(3);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if (conversationItems != null) {
            final ArrayList<ConversationItem> conversationTAItems = new ArrayList<>(conversationItems);
            outState.putParcelableArrayList("CONVERSATION_ITEMS", conversationTAItems);
        }
        outState.putParcelable("CITE_WRITING_DISPLAY_ITEM", writingDisplayItem);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        presenter = new WritingItemPresenter(this);
        swipeRefreshLayout = view.findViewById(R.id.swipe_to_refresh_layout);
        progressBar6 = view.findViewById(R.id.progressbar);
        conversationList = view.findViewById(R.id.conversationListView);
        swipeRefreshLayout.setColorSchemeResources(R.color.conversation_item_scheme);
        swipeRefreshLayout.setOnRefreshListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        conversationList.setLayoutManager(linearLayoutManager);
        // For example, "Journal" stays "Journal", any other non-null type becomes
        // "sharedWritingInteraction", and null becomes "sharedwriting".
        String writingType = assignment.getQuestionType() != null ? (assignment.getQuestionType().equalsIgnoreCase("journal") ? assignment.getQuestionType() : "sharedWritingInteraction") : "sharedwriting";
        this.adapter = new ConversationAdapter(activity, this, writingType);
        conversationList.setAdapter(adapter);
        if (savedInstanceState == null) {
            resetLoading(-1);
            presenter.submitPost(assignment.getCourseId(), assignment.getAssignmentId(), assignment.getActivityId(), assignment.getPlatformType(), isSharedWriting ? WritingMode.SHARED_WRITING : WritingMode.JOURNAL, arguments);
        } else {
            // The restored item is needed to rebuild the list of posts
            writingDisplayItem = (CiteWritingDisplayItem) savedInstanceState.getParcelable("CITE_WRITING_DISPLAY_ITEM");
            if (writingDisplayItem != null) {
                pagination = writingDisplayItem.getPagination();
            }
            messageHandler = new ConversationHandler(ConversationFragment.this, arguments, writingDisplayItem);
            // Passing non-null saved posts requires the restored display item to be non-null,
            // since buildListItems dereferences it.
            showPosts(savedInstanceState.getParcelableArrayList("CONVERSATION_ITEMS"));
        }
    }


    /**
     * The index is ignored. The method shows the progress bar and hides the list.
     */
    public void resetLoading(int messageIndex) {
        ViewUtils2.show(progressBar6);
        ViewUtils2.hide(swipeRefreshLayout);
    }

    @Override
    public void showMessage(String message) {
        final int pageSize = 10;
        ViewUtils2.show(progressBar6);
        presenter.updateScore(assignment.getAssignmentId(), assignment.getActivityId(), message, assignment.getPlatformType(), lastIndex, pageSize);
    }

    @Override
    public void showCiteResponse(CiteWritingDisplayItem cites) {
        ViewUtils2.hide(progressBar6);
        if (writingDisplayItem != null) {
            writingDisplayItem.setPagination(cites.getPagination());
        }
        if (conversationItems != null && cites.getConversationItems() != null) {
            conversationItems.addAll(cites.getConversationItems());
            showPosts(conversationItems);
        }
    }

    @Override
    public boolean isBusy() {
        return false;
    }
}
