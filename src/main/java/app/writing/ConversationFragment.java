/*
 * Shows a shared writing question and its conversation posts in a RecyclerView with pull to
 * refresh. A DiscussionPresenter loads the posts and calls back showPosts or showLoadError.
 * showPosts builds the rows and caches the raw items in the arguments bundle, which is read back
 * after recreation and after a reply. A ConversationHandler that holds the fragment weakly runs
 * the follow-up steps: message 2 stops the refresh spinner, 3 reloads posts and 4 scrolls back to
 * the remembered row. Replies are written in WriterActivity, opened for result with request code
 * 1.
 */
package app.writing;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dratetia.assessment.R;
import com.dratetia.assessment.citesharedwritingassessment.model.CiteWritingDisplayItem;
import com.dratetia.assessment.models.QuestionModel;
import com.dratetia.assessment.revelassessment.model.quiz.Activity;
import com.dratetia.assessment.writing.ConversationItem;
import com.dratetia.assessment.writing.ConversationItemImpl;
import com.dratetia.assessment.writing.view.ConversationActivity;
import com.dratetia.assessment.writing.view.WriterActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import app.assessment.display.QuestionContentHelper;
import app.assessment.view.AssessmentFragment;
import app.di2.AssessmentSdk;
import com.dratetia.aquila.media.audio.LocalPlayback;
import assessment.ui.JournalSubmissionActivity;
import assessment.ui2.AddLogger;
import assessment.ui2.ThemeState;
import assessment.ui2.ViewUtils2;
import conversationview.ConversationAdapter;
import writing.presenter.DiscussionPresenter;
import writing.presenter.DiscussionPresenterImpl;
import writing.presenter.WritingMode;

/**
 * Displays conversation for SharedWriting assessment.
 */
public class ConversationFragment extends AssessmentFragment implements SwipeRefreshLayout.OnRefreshListener, ConversationView,
        DiscussionPresenter.DiscussionView {


    /**
     * Read from the "earnedPoints" argument and set on the question model row; 0 when there are no
     * arguments.
     */
    int earnedPoints;
    SwipeRefreshLayout swipeRefresh;
    ProgressBar progressBar3;
    RecyclerView recyclerView;
    /**
     * First visible row remembered in openReply and scrolled back to by message 4.
     */
    private int scrollPosition;
    /**
     * The question activity parceled under "mcq_activity", not the hosting Android activity.
     */
    private Activity activity;
    /**
     * The fragment's arguments; showPosts writes the CONVERSATION_ITEMS cache into it, and
     * onViewCreated and onActivityResult read it back.
     */
    private Bundle arguments;
    /**
     * Audio player set through setPresenter, paused before posts are shown and on pause and
     * detach.
     */
    private LocalPlayback player;
    private DiscussionPresenter presenter;
    private ConversationAdapter adapter;
    /**
     * Created in onCreate and cleared in onDetach, so every use is null-checked.
     */
    private ConversationHandler handler;
    private final static String TAG = "c";
    /**
     * LinkedList copy of the cached items, made on restore and after a reply.
     */
    private List<ConversationItem> items;

    public static ConversationFragment newInstance(Bundle args) {
        ConversationFragment fragment = new ConversationFragment();

        fragment.setArguments(args);
        return fragment;
    }

    private void pausePlayer() {
        // Pauses only when a player has been set and reports that it is playing.
        if (player != null && player.isPlaying())
            player.pause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments are read before the handler is built, so reloads through message 3 use the
        // same bundle.
        arguments = getArguments();
        handler = new ConversationHandler(this, arguments);
        presenter = new DiscussionPresenterImpl(this);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater is cloned with the assessment view style for the current primary theme, so
        // the layout picks up that theme.
        inflater = inflater.cloneInContext(new ContextThemeWrapper(getContext(),
                QuestionContentHelper.getAssessmentsViewStyle(ThemeState.INSTANCE.getPrimaryTheme())));
        return inflater.inflate(R.layout.writing_view_conversations, container, false);
    }

    @Override
    public void onViewCreated(@NotNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentActivity hostActivity = getActivity();
        // Set-up the progress indicator and the list adapter.
        swipeRefresh = view.findViewById(R.id.swipe_to_refresh_layout);
        progressBar3 = view.findViewById(R.id.progressbar);
        recyclerView = view.findViewById(R.id.conversationListView);

        // Read the question activity and the earned points.
        if (arguments != null) {
            // Without arguments, activity stays null and earnedPoints stays 0.
            activity = arguments.getParcelable("mcq_activity");
            earnedPoints = arguments.getInt("earnedPoints");
        }

        swipeRefresh.setColorSchemeResources(R.color.conversation_item_scheme);
        swipeRefresh.setOnRefreshListener(this);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);

        if (hostActivity != null) {
            // The adapter is created only when a host activity exists, tagged "sharedwriting",
            // with this fragment as its ConversationView.
            adapter = new ConversationAdapter(hostActivity, this, "sharedwriting");
            recyclerView.setAdapter(adapter);
        }

        // Load the feed if there is no saved instance state.
        if (savedInstanceState == null) {
            // On first creation the progress bar replaces the list and the presenter is asked to
            // load, passing 1; restores instead reuse the cached items without calling the
            // presenter.
            showProgress(-1);
            presenter.loadPosts(arguments, 1);
        } else if (arguments != null) {
            ArrayList<ConversationItem> items =
                    arguments.getParcelableArrayList("CONVERSATION_ITEMS");

            if (items != null) {
                // The restored list is copied into a LinkedList kept in items before it is shown.
                this.items = new LinkedList<>(items);
                showPosts(this.items);
            }
        }
    }

    /**
     * Builds the adapter rows: question model, then the user's own posts, a "class responses"
     * header if other posts exist, then the other posts. Example: [A mine, B, C mine] gives rows
     * [Q, A, C, header, B]. The passed list is changed in place to [B, A, C], so it must be
     * mutable.
     */
    private List<Object> buildItems(List<ConversationItem> items) {
        String currentUserId = AssessmentSdk.getInstance().getLoggedInUserId();

        // Move the current users posts to the top of the list.
        List<ConversationItem> currentUserItems = new ArrayList<>();

        for (ConversationItem item : items) {
            // A post counts as the user's own when its parent id matches the logged-in user id,
            // ignoring case.
            if (currentUserId.equalsIgnoreCase(item.getParentId()))
                currentUserItems.add(item);
        }

        items.removeAll(currentUserItems);
        List<Object> result = new ArrayList<Object>(currentUserItems);

        if (items.size() > 0)
            result.add(getResources().getString(R.string.class_responses));

        result.addAll(items);
        // Put user post rows back in the existing items list.
        items.addAll(currentUserItems);

        // Add the question model at the top.
        QuestionModel questionModel = new QuestionModel();
        questionModel.setPoints(earnedPoints);
        questionModel.setActivityModel(activity);
        // Inserting at index 0 puts the question model above the user's posts.
        result.add(0, questionModel);
        return result;
    }

    /**
     * Hides the progress bar and stops the spinner through message 2. In a
     * JournalSubmissionActivity the error dialog is shown by the SharedWritingFragment in the
     * container; in a ConversationActivity the activity shows it itself. A destroyed host only
     * gets a log entry, and any other host shows nothing.
     */
    @Override
    public void showLoadError() {

        ViewUtils2.hide(progressBar3);

        // Clear the loading indicator.
        if (handler != null)
            handler.sendEmptyMessage(2);

        FragmentActivity activity = getActivity();

        if (activity instanceof JournalSubmissionActivity) {

            JournalSubmissionActivity hostActivity = (JournalSubmissionActivity) activity;
            if (!hostActivity.isDestroyed()) {

                Fragment fragment = hostActivity.getSupportFragmentManager().findFragmentById(R.id.container);

                // Display the error dialog.
                if (fragment instanceof SharedWritingFragment) {
                    SharedWritingFragment q = (SharedWritingFragment) fragment;

                    q.showErrorDialog(R.string.label_server_error, R.string.message_server_error);
                }

            } else
                AddLogger.logError(TAG, "Parent activity seems to be destroyed");

        } else if (activity instanceof ConversationActivity) {

            ConversationActivity hostActivity = (ConversationActivity) activity;

            if (!hostActivity.isDestroyed()) {
                hostActivity.showDialog(R.string.label_server_error, R.string.message_server_error);
            } else
                AddLogger.logError(TAG, "Parent activity seems to be destroyed");
        }
    }

    @Override
    public void setMode(WritingMode mode) {

    }

    @Override
    public void highlightPost(int position) {
        AddLogger.logDebug(TAG, "Show error");
    }

    @Override
    public void showPosts(List<ConversationItem> items) {

        if (handler != null)
            handler.sendEmptyMessage(2);

        ViewUtils2.hide(progressBar3);
        ViewUtils2.show(swipeRefresh);

        // Pauses audio before the rows are replaced.
        pausePlayer();

        // Null items only restore the list view; the adapter and the cache are left unchanged.
        if (items != null) {
            adapter.setItems(buildItems(items));
            ArrayList<ConversationItem> cachingItems = new ArrayList<>(items);
            // buildItems has reordered items, so the cache keeps the user's own posts at the end,
            // e.g. [B, A, C].
            arguments.putParcelableArrayList("CONVERSATION_ITEMS", cachingItems);
        }
    }

    @Override
    public void showCiteItemInMode(CiteWritingDisplayItem item, WritingMode theshow) {

    }

    @Override
    public void openReply(ConversationItem item) {
        // Remember where the list was, so it can be restored after the reply.
        scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        Intent writerIntent = WriterActivity.createIntent(getActivity(), null,
                item, arguments);

        // Request code 1 is what onActivityResult matches to handle the reply.
        startActivityForResult(writerIntent, 1);
    }

    @Override
    public void setPresenter(LocalPlayback player) {
        this.player = player;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a cancelled or failed reply, is only logged.
        if (requestCode == 1 && resultCode == android.app.Activity.RESULT_OK) {

            ConversationItem forItem = null;
            String text = null;

            if (data != null) {
                forItem = data.getParcelableExtra("com.dratetia.andromeda.writer.REPLY_TO");
                text = data.getStringExtra("com.dratetia.andromeda.writer.TEXT");
            }

            // Get the caching items.
            ArrayList<ConversationItem> cachingItems = arguments.getParcelableArrayList("CONVERSATION_ITEMS");
            if (cachingItems != null) {
                items = new LinkedList<>(cachingItems);

                // Update the parent post with reply.

                for (int i = 0, count = items.size(); i < count; i++) {

                    ConversationItem item = items.get(i);

                    if (item != null && forItem != null) {
                        // Check to add the reply to the parent course item.
                        if (forItem.getId().equalsIgnoreCase(item.getId())) {

                            item.addReply(
                                    ConversationItemImpl.create(forItem.getId(), "", text, System.currentTimeMillis()));
                            break;
                        }
                    }
                }

                // Reload the posts.
                if (handler != null)
                    handler.sendEmptyMessage(3);

                // Scroll back to the stored position.
                if (handler != null)
                    handler.sendEmptyMessage(4);
            }
        } else {
            AddLogger.logDebug(TAG, "Cancelled reply");
        }
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showCiteResponse(CiteWritingDisplayItem item) {

    }

    @Override
    public boolean isBusy() {
        return false;
    }

    /**
     * Swaps the list for the progress bar; showPosts and showLoadError hide it again.
     * swipeDirection is not read.
     */
    public void showProgress(int swipeDirection) {
        AddLogger.logDebug(TAG, "Show progress");
        ViewUtils2.show(progressBar3);
        ViewUtils2.hide(swipeRefresh);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        pausePlayer();
        // Release the handler's reference to this fragment.
        if (handler != null) {
            // Clearing the handler's reference makes any message still queued return without
            // touching the fragment.
            handler.fragment = null;
            handler = null;
        }
        if (presenter != null) {
            // The presenter is told to tear down and dropped so it is not used after detach.
            presenter.onDestroy();
            presenter = null;
        }
        isBusy();
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayer();
    }

    @Override
    public void onRefresh() {
        // Pull to refresh reloads through message 3; the spinner stops when showPosts or
        // showLoadError sends message 2.
        if (handler != null) {
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * Holding the fragment through a WeakReference keeps queued messages from keeping it
     * reachable. Built in onCreate, it is bound to the main thread's looper.
     */
    private static class ConversationHandler extends Handler {
        WeakReference<ConversationFragment> fragment;
        Bundle arguments;

        ConversationHandler(ConversationFragment feedbackFragment, Bundle arguments) {
            this.fragment = new WeakReference<>(feedbackFragment);
            this.arguments = arguments;
        }

        @Override
        public void handleMessage(Message message) {
            // onDetach sets the reference itself to null, so both a null reference and a cleared
            // one end handling.
            ConversationFragment fragment = this.fragment != null ? this.fragment.get() : null;

            if (fragment == null)
                return;

            switch (message.what) {
                case 2:
                    // Clear the loading indicator.
                    // Note. The swipeRefresh is null until the view is created.
                    if (fragment.swipeRefresh != null)
                        fragment.swipeRefresh.setRefreshing(false);
                    break;
                case 3:
                    // Reload the posts.
                    fragment.presenter.loadPosts(arguments, 2);
                    break;
                case 4:
                    // Scroll to the stored position.
                    fragment.recyclerView.smoothScrollToPosition(fragment.scrollPosition);
                    break;
            }
        }
    }
}
