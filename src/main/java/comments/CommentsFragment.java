/*
 * Shows the comments on one media-share submission in a list and lets the user post, edit or
 * delete comments. onCreate reads the submission from the fragment arguments and builds the
 * presenter. initViews wires the list, the swipe buttons, the post button and the text box, then
 * asks the presenter to fetch comments. The fetched list comes back through showComments, which
 * puts a submission header item at the top before handing the list to the adapter. Swipe actions
 * either load a comment into the text box for editing or ask before deleting it, and the post
 * button then sends an update or a new comment. A player handed in through setPlayer is paused
 * before posting, before deleting and when the fragment pauses.
 */
package comments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.media.gallery.ImageLightboxActivity;
import com.dratetia.aquila.media.gallery.data.ImageItem;
import com.dratetia.assessment.R;
import com.dratetia.assessment.common.view.ImageViewerActivity;
import com.dratetia.assessment.models.CommentsDisplayItem;
import com.dratetia.assessment.models.DisplayItems;
import com.dratetia.assessment.models.MediaItem;
import com.dratetia.assessment.models.MediaShareAssessment;
import com.dratetia.assessment.models.PostComment;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.UserDetail;
import com.dratetia.assessment.models.assessment.AssessmentData;
import com.dratetia.assessment.models.assessment.MediaShareData;
import com.dratetia.assessment.tdxassessment.view.NovyVideoPlayerActivityImpl;

import app.assessment.display.QuestionContentHelper;
import app.assessment.view.AssessmentFragment;
import app.callbacks.ActionType2;
import app.callbacks.ContentType2;
import app.callbacks.ScreenName;
import com.dratetia.aquila.media.audio.LocalPlayback;
import app.di2.AssessmentSdk;
import assessment.adapter.DisplayItemAdapter;
import assessment.media.view.CommentItemView;
import assessment.ui2.ActivityUtils;
import assessment.ui2.DialogManager;
import assessment.ui2.DividerItemDecoration;
import assessment.ui2.DisplayUtils;
import assessment.ui2.ViewUtils2;
import swipe.SwipeHelper;
import mediashare.comments.CommentsContract;
import mediashare.comments.CommentsPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Fragment to display comments of a object comments view
 */

@SuppressWarnings("WeakerAccess")
public class CommentsFragment extends AssessmentFragment implements CommentsContract.CommentsView, CommentsListener, TextWatcher {

    /**
     * Created in onCreate only when the arguments hold SUBMISSION_DATA. initViews and the click
     * handlers call it directly, so the fragment must be created with that argument.
     */
    private CommentsContract mPresenter;
    private RecyclerView mRecyclerView;
    private ProgressBar mProgressBar;
    private TextView mPostButton;
    private EditText mCommentEditText;
    /**
     * Submission read from the SUBMISSION_DATA argument; its course id is used as the id of posted
     * comments and as the content id for analytics and images.
     */
    private MediaShareAssessment mAssessment;
    /**
     * Created in initViews, but attached to the RecyclerView only when a comment list arrives in
     * showComments.
     */
    private DisplayItemAdapter mDisplayItemAdapter;
    /**
     * Submission item supplied by the host through setDisplayItem. It provides the user name for
     * the title, the media copied into the header item and the commentable id of new comments.
     */
    private SingleDisplayItem displayItem;
    /**
     * Read from the IS_ADD_COMMENTS argument; when true, the text box is readied and the keyboard
     * opens as soon as the view is built.
     */
    private boolean isAddCommentsMode;
    /**
     * Player handed over through setPlayer; pausePlayer only acts on it while it is playing.
     */
    private LocalPlayback mPlayer;
    /**
     * Edit state: set together with mCommentId in startEditing and cleared together in
     * onUpdateSucceeded. While it is true, the post button updates mCommentId instead of adding a
     * comment.
     */
    private boolean isEditing;
    private String mCommentId;

    /**
     * The bundle should carry SUBMISSION_DATA as a MediaShareAssessment and may carry the
     * IS_ADD_COMMENTS flag; both are read in onCreate.
     */
    public static CommentsFragment newInstance(Bundle arguments) {
        CommentsFragment commentsFragment = new CommentsFragment();
        commentsFragment.setArguments(arguments);
        return commentsFragment;
    }

    /**
     * Wraps one image in the single-item list the lightbox takes. The caption becomes a
     * one-element Content list only when it is non-empty; a null or empty caption leaves the field
     * unset.
     */
    public static List<ImageItem> buildImageItems(String src, String type, String id, String caption) {
        ImageItem imageItem = new ImageItem();
        imageItem.src = src;
        imageItem.type = type;
        imageItem.id = id;
        if (!TextUtils.isEmpty(caption)) {
            List<Content> captionList = new ArrayList<>();
            captionList.add(Content.from(caption));
            imageItem.caption = captionList;
        }
        return Collections.singletonList(imageItem);
    }

    /**
     * addSubmissionItem and getUserTitle skip their work when this is null, but posting a comment
     * reads its assessment data.
     */
    public void setDisplayItem(SingleDisplayItem displayItem) {
        this.displayItem = displayItem;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        if (extras != null) {
            // Without a submission in the arguments, mAssessment and mPresenter both stay null.
            MediaShareAssessment mediaShareAssessment = extras.getParcelable("SUBMISSION_DATA");
            if (mediaShareAssessment != null) {
                mAssessment = mediaShareAssessment;
                isAddCommentsMode = extras.getBoolean("IS_ADD_COMMENTS");
                mPresenter = new CommentsPresenter(this);
                mPresenter.setAssessment(mAssessment);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_comments, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        mRecyclerView = view.findViewById(R.id.comments_recycler_view);
        // Item changes do not change the list's own size, so RecyclerView can skip re-measuring
        // itself.
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext());
        mRecyclerView.addItemDecoration(dividerItemDecoration);

        // Swiping a row reveals two underlay buttons, delete then edit. They are added only while
        // the fragment still has a context.
        new SwipeHelper(getContext()) {
            @Override
            public void addButtons(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons) {
                Context context = CommentsFragment.this.getContext();
                if (context != null) {
                    // These labels are matched again in createSwipeAction and handleCommentAction
                    // to pick the icon and the action.
                    underlayButtons.add(createSwipeAction(viewHolder, "delete", context));
                    underlayButtons.add(createSwipeAction(viewHolder, "edit", context));
                }
            }
        }.attachToRecyclerView(mRecyclerView);

        mProgressBar = view.findViewById(R.id.progress_bar);
        mPostButton = view.findViewById(R.id.send_button);
        // The fragment itself handles the click; onClick reacts only to the send button id.
        mPostButton.setOnClickListener(this);
        mCommentEditText = view.findViewById(R.id.comments_edittext);
        // afterTextChanged enables the post button only while the trimmed text is non-empty.
        mCommentEditText.addTextChangedListener(this);
        mDisplayItemAdapter = new DisplayItemAdapter(getContext(), this);
        // The fetch starts before the adapter is attached; showComments attaches it when the data
        // arrives.
        mPresenter.fetchComments();
        if (isAddCommentsMode) {
            // Only request focus if string is not being read out already by using TalkBack
            // or a screen reader
            if (!ActivityUtils.isAccessibilityEnabled(getContext())) {
                mCommentEditText.requestFocus();
            } else {
                // With a screen reader on, focus is not forced; the box is only made focusable,
                // and the progress bar announces the panel start instead.
                mCommentEditText.setFocusable(true);

                mProgressBar.announceForAccessibility(getString(R.string.accessibility_review_panel_start));
            }
            //Show the keypad with edit text in the focus
            ViewUtils2.showKeyboard(getActivity());
        }
    }

    /**
     * Any label other than "edit", compared case-insensitively, gets the delete icon and the
     * delete colour. The button has an empty title and a bitmap decoded from the drawable
     * resource. Its click forwards the tapped position to onSwipeAction with the same label.
     */
    private SwipeHelper.UnderlayButton createSwipeAction(RecyclerView.ViewHolder viewHolder, String strText, Context context) {
        int res;
        int background;
        if ("edit".equalsIgnoreCase(strText)) {
            res = android.R.drawable.ic_menu_edit;
            background = R.color.accent;
        } else {
            res = R.drawable.ico_delete_white_36_dp;
            background = R.color.delete_background_color;
        }

        return new SwipeHelper.UnderlayButton(
                "",
                BitmapFactory.decodeResource(getResources(), res),
                ContextCompat.getColor(context, background),
                pos -> onSwipeAction(viewHolder, strText, pos));
    }


    /**
     * Looks up the adapter item at pos. A null or empty list, or a negative pos, leaves the item
     * null, so handleCommentAction falls back to the item bound to the row view.
     */
    private void onSwipeAction(RecyclerView.ViewHolder viewHolder, String action, int pos) {
        View view = viewHolder.itemView;
        SingleDisplayItem displayItem = null;
        if (mDisplayItemAdapter != null) {
            List<SingleDisplayItem> displayItems = mDisplayItemAdapter.getItems();
            if (displayItems != null && displayItems.size() > 0 && pos >= 0) {
                displayItem = displayItems.get(pos);
            }
        }
        handleCommentAction(action, view, displayItem);
    }


    /**
     * Perform comment actions
     */
    private void handleCommentAction(String action, View view, SingleDisplayItem displayItem) {
        // Rows whose view is not a CommentItemView are ignored. An item found by position is cast
        // to CommentsDisplayItem, so the adapter item at that position must be one. Any action
        // other than "edit" leads to the delete confirmation.
        CommentsDisplayItem commentsDisplayItem = null;
        if (view instanceof CommentItemView) {
            CommentItemView commentItemView = (CommentItemView) view;
            if (displayItem != null) {
                commentsDisplayItem = (CommentsDisplayItem) displayItem;
            } else {
                commentsDisplayItem = commentItemView.getCommentsDisplayItem();
            }
            if (commentsDisplayItem != null) {
                String comment = commentsDisplayItem.getCommentMessage();
                String commentId = commentsDisplayItem.getCommentID();
                if ("edit".equalsIgnoreCase(action)) {
                    startEditing(commentId, comment);
                } else {
                    confirmDeleteComment(commentId);
                }
            }
        }
    }

    /**
     * Show a confirm dialog before deleting a comment.
     */
    private void confirmDeleteComment(String id) {
        // The listener carries the id, so the dialog's positive button deletes exactly this
        // comment.
        DialogManager.getInstance().showDialog(getContext(), getString(R.string.delete_comment), getString(R.string.delete_comment_message), new ConfirmDeleteListener(id), DialogManager.DialogType.DOWNLOAD, false);
    }

    /**
     * Builds a header item from displayItem and inserts it at index 0 of the fetched list, so the
     * submission shows above its comments. Audio media keep their title and download URL, and
     * other media keep their thumbnail; both keep id, source and type. Nothing is added when the
     * list, its items or displayItem is null.
     */
    private void addSubmissionItem(DisplayItems displayItems) {

        if (displayItems != null && displayItems.getDisplayItems() != null && this.displayItem != null) {
            SingleDisplayItem displayItem = new SingleDisplayItem();
            MediaShareData mediaShareData = new MediaShareData();
            displayItem.setId(this.displayItem.getId());
            displayItem.setType(this.displayItem.getType());
            mediaShareData.setId(this.displayItem.getId());
            mediaShareData.setType(this.displayItem.getType());
            displayItem.setTitle(this.displayItem.getTitle());
            displayItem.setStatement(this.displayItem.getStatement());
            mediaShareData.setMediaStatus(mAssessment.getQuizStatus());
            // The header item always ends up with type "submission", whatever the source item's
            // type was.
            displayItem.setType("submission");
            mediaShareData.setAssessmentType(10);
            ArrayList<MediaItem> mediaItemsList = new ArrayList<>();
            List<AssessmentData> assessmentDataList = this.displayItem.assessmentDataList;

            // Only the media of the first assessment data entry are copied.
            if (!assessmentDataList.isEmpty()) {
                AssessmentData assessmentData = assessmentDataList.get(0);
                if (assessmentData != null) {
                    List<MediaItem> mediaItems = assessmentData.getMediaItems();
                    if (mediaItems != null) {
                        for (MediaItem mediaItem : mediaItems) {
                            MediaItem media = null;
                            if ("Audio".equalsIgnoreCase(mediaItem.getType())) {
                                media = new MediaItem();
                                media.setId(mediaItem.getId());
                                media.setSource(mediaItem.getSource());
                                media.setTitle(mediaItem.getTitle());
                                media.setDownloadUrl(mediaItem.getDownloadUrl());
                                media.setType(mediaItem.getType());
                            } else {
                                media = new MediaItem();
                                media.setId(mediaItem.getId());
                                media.setSource(mediaItem.getSource());
                                media.setThumbnail(mediaItem.getThumbnail());
                                media.setType(mediaItem.getType());
                            }
                            mediaItemsList.add(media);
                        }
                    }
                }
            }
            // Computed before the header is inserted: for a fetch of three comments it is true,
            // for an empty fetch false.
            mediaShareData.setHasComments(!displayItems.getDisplayItems().isEmpty());
            displayItem.assessmentDataList.add(mediaShareData);
            // Sets the copied media on entry 0 of the new item's data list, which is the
            // MediaShareData added on the line before when that list starts empty.
            displayItem.assessmentDataList.get(0).setMediaItems(mediaItemsList);
            displayItems.getDisplayItems().add(0, displayItem);
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // do nothing
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The host menu must contain these three ids; they are hidden while comments are shown.
        menu.findItem(R.id.action_next).setVisible(false);
        menu.findItem(R.id.action_previous).setVisible(false);
        menu.findItem(R.id.action_help).setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button closes the keyboard first, then goes through the activity's back handling.
        if (item.getItemId() == android.R.id.home) {
            ViewUtils2.hideKeyboard(getActivity());
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        // do nothing
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Whitespace-only text counts as empty: "  " disables the button and uses the
        // post_button_color, while "a " enables it.
        boolean isEmpty = editable.toString().trim().isEmpty();
        mPostButton.setEnabled(!isEmpty);
        mPostButton.setTextColor(ContextCompat.getColor(getContext(), isEmpty ? R.color.post_button_color : R.color.comments_view_text_color));
    }


    @Override
    public void onResume() {
        super.onResume();
        // The title and the up icon are reapplied on every resume and on every configuration
        // change.
        updateActionBar();
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayer();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateActionBar();
    }

    @Override
    public void logEvent(final Bundle bundle) {
        // Forwards the bundle to the SDK tagged "media_share", with the course id when it is known
        // and null otherwise.
        String courseId = null;
        if (mAssessment != null && mAssessment.getCourseId() != null) {
            courseId = mAssessment.getCourseId();
        }
        AssessmentSdk.getInstance().onPushMessage(bundle
                , courseId, "media_share");
    }

    /**
     * Update the action bar title with user name
     */
    private void updateActionBar() {
        // Only an AppCompatActivity with a support action bar is changed; the back arrow is tinted
        // black and described as close.
        FragmentActivity activity = getActivity();
        if (activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                Drawable closeIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_back_24dp, null);
                if (closeIcon != null) {
                    // Wrapping the drawable lets DrawableCompat tint it on every API level.
                    closeIcon = DrawableCompat.wrap(closeIcon);
                    DrawableCompat.setTint(closeIcon, Color.BLACK);
                    actionBar.setHomeAsUpIndicator(closeIcon);
                }
                actionBar.setHomeActionContentDescription(R.string.a11y_close);
                setTitle(getUserTitle());
            }
        }
    }

    /**
     * Formats user_title with the first and last name. With no display item or no user detail, the
     * title is the empty string.
     */
    private String getUserTitle() {

        if (this.displayItem != null) {
            UserDetail userDetail = displayItem.getUserDetail();
            if (userDetail != null) {
                return getString(R.string.user_title, userDetail.getFirstName(), userDetail.getLastName());
            }
        }
        return "";
    }

    @Override
    public void setLoading(@NonNull Boolean isLoading) {
        // GONE rather than INVISIBLE, so the hidden bar takes no space.
        mProgressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showComments(@NonNull DisplayItems displayItems) {

        // Clears the text box, prepends the submission header to the given list and rebinds the
        // adapter. Setting the adapter on every call is what attaches it the first time.
        if (displayItems != null) {
            mCommentEditText.setText("");
            addSubmissionItem(displayItems);
            mDisplayItemAdapter.setItems(displayItems);
            mRecyclerView.setAdapter(mDisplayItemAdapter);
            mDisplayItemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean isViewAttached() {
        // Lets the caller check that the fragment is still added to its activity before touching
        // views.
        return isAdded();
    }

    @Override
    public void showError(int errorTitle, int errorDesc) {

        // The error dialog has no click listener, so it only informs.
        DialogManager.getInstance().showDialog(getActivity(), getString(errorTitle), getString(errorDesc), null, DialogManager.DialogType.ASSESSMENT, false);

    }

    @Override
    public void openMedia(String mediaType, String mediaUrl) {
        // Videos open the player with the trimmed URL and log an opened event. Images open the
        // lightbox on a one-item list whose id is the course id. Other media types do nothing, and
        // nothing happens once the fragment has no context.
        Context mActivity = getContext();
        if (mActivity == null) {
            return;
        }

        // play video from the url.
        if ("Video".equalsIgnoreCase(mediaType)) {
            trackVideoOpened(mediaUrl, ActionType2.OPENED.getValue());
            startActivity(NovyVideoPlayerActivityImpl.newIntent(requireContext(), mediaUrl.trim()));
        } else if ("Image".equalsIgnoreCase(mediaType)) {
            String contentId = null;
            if (mAssessment != null && mAssessment.getCourseId() != null) {
                contentId = mAssessment.getCourseId();
            }

            // The 0 starts the lightbox on the only item in the list.
            startActivity(ImageLightboxActivity.createBrisaBexIntent(mActivity, buildImageItems(mediaUrl, mediaType, contentId, null), 0,
                    ImageViewerActivity.class, null, null,
                    QuestionContentHelper.getUserPreferenceTheme(), false, R.drawable.ic_bot, false, null));
        }
    }

    @Override
    public void setPlayer(LocalPlayback mPlayer) {
        this.mPlayer = mPlayer;
    }

    /**
     * Only the positive button deletes; any other button just closes the dialog.
     */
    private class ConfirmDeleteListener implements DialogInterface.OnClickListener {

        private String commentId;

        ConfirmDeleteListener(String id) {
            commentId = id;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // Playback is paused before the delete request is sent.
                pausePlayer();
                mPresenter.deleteComment2(commentId);
            }
        }
    }

    @Override
    public void onUpdateSucceeded() {
        // Leaving edit mode here makes the next post create a new comment.
        isEditing = false;
        mCommentId = null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.send_button) {
            ViewUtils2.hideKeyboard(getActivity());
            // Without a network the user only gets a message, and the typed text stays in the box.
            if (!DisplayUtils.isNetworkConnected(getActivity())) {
                DialogManager.getInstance().showMessageDialog(getContext(), getString(R.string.error_connectivity_post_comment), DialogManager.DialogType.OTHERS, false);
            } else {
                pausePlayer();
                String commentText = mCommentEditText.getText().toString().trim();
                // Newlines become spaces after trimming, so "a\nb" is posted as "a b".
                if (commentText.contains("\n")) {
                    commentText = commentText.replaceAll("\n", " ");
                }

                String userId = AssessmentSdk.getInstance().getLoggedInUserId();
                PostComment postComment = new PostComment();
                // The post carries the course id as its id, plus the logged-in user id.
                postComment.setId(mAssessment.getCourseId());
                postComment.setUserId(userId);
                postComment.setMessage(commentText);
                // The commentable id and type come from the first media item of the first
                // assessment data entry, and only when that entry is MediaShareData. Video and
                // Youtube map to "video", Audio to "audio", Document to "document" and anything
                // else to "image".
                List<AssessmentData> assessmentDataList = displayItem.assessmentDataList;
                if (!assessmentDataList.isEmpty()) {
                    AssessmentData assessmentData = assessmentDataList.get(0);
                    List<MediaItem> mediaItems = assessmentData.getMediaItems();
                    if (mediaItems != null && assessmentData instanceof MediaShareData) {
                        if (!mediaItems.isEmpty()) {
                            postComment.setCommentableId(mediaItems.get(0).getId());
                            String type = mediaItems.get(0).getType();
                            if ("Video".equalsIgnoreCase(type) || "Youtube".equalsIgnoreCase(type)) {
                                postComment.setType("video");
                            } else if ("Audio".equalsIgnoreCase(type)) {
                                postComment.setType("Audio".toLowerCase());
                            } else if ("Document".equalsIgnoreCase(type)) {
                                postComment.setType("Document".toLowerCase());
                            } else {
                                postComment.setType("Image".toLowerCase(Locale.ROOT));
                            }
                        }
                    }
                }

                // While editing, the same payload updates the stored comment id; otherwise it is
                // sent as a new comment.
                if (isEditing) {
                    mPresenter.updateComment2(mCommentId, postComment);
                } else {
                    mPresenter.onDataSubmitted(postComment);
                }
            }
        }
    }

    /**
     * Builds an "action_on_content" analytics bundle for the video viewer screen. The resource id
     * and chapter title default to "Value Not Available". A non-null URL replaces them with the
     * URL and the assessment title, each cut to 36 characters by truncateId.
     */
    private void trackVideoOpened(String videoUrl, String objectState) {
        Bundle bundle = new Bundle();
        bundle.putString("content_type", ContentType2.VIDEO.getValue());
        bundle.putString("screen_id", ScreenName.VideoViewerScreen.getValue());
        bundle.putString("view_title", ScreenName.VideoViewerScreen.getValue());
        bundle.putString("screen_name", ScreenName.VideoViewerScreen.getValue());
        bundle.putString("section_title", ScreenName.VideoViewerScreen.getValue() + " view");
        bundle.putString("action_type", objectState);
        bundle.putString("learning_resource_id", "Value Not Available");
        bundle.putString("chapter_title", "Value Not Available");

        if (videoUrl != null) {
            bundle.putString("learning_resource_id", truncateId(videoUrl));
            bundle.putString("chapter_title", mAssessment.getAssessmentTitle() != null ? truncateId(mAssessment.getAssessmentTitle()) : "Value Not Available");
        }

        String courseId = null;
        if (mAssessment != null && mAssessment.getCourseId() != null) {
            courseId = mAssessment.getCourseId();
        }

        AssessmentSdk.getInstance().onPushMessage(bundle
                , courseId, "action_on_content");
    }

    /**
     * Pauses only when a player is set and currently playing, so it can be called at any time.
     */
    private void pausePlayer() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    /**
     * Input filter that lets through letters, digits and space characters. A surrogate or
     * other-symbol character, such as part of an emoji, drops the whole inserted text by returning
     * "". If every character passes, null keeps the input as typed. Otherwise only the allowed
     * characters are kept, so typing "a-b" inserts "ab".
     */
    public static final InputFilter ALPHANUMERIC_FILTER = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder builder = new StringBuilder(end - start);
            boolean validOriginal = true;
            for (int i = start; i < end; i++) {
                // if this is an emoji or other UTF-16 surrogate pair - do not allow user to type it
                int type = Character.getType(source.charAt(i));
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    return "";
                }
                char upperChar = source.charAt(i);
                if (isLetterOrDigitOrSpace(upperChar)) {
                    builder.append(upperChar);
                } else {
                    validOriginal = false;
                }
            }
            // original characters are valid, accept them
            if (validOriginal) return null;

            // keep only the allowed characters
            if (source instanceof Spanned) {
                // For styled input, spans from the source are copied onto the filtered text.
                SpannableString sp = new SpannableString(builder);
                TextUtils.copySpansFrom((Spanned) source, start, builder.length(), null, sp, 0);
                return sp;
            } else {
                return builder;
            }
        }
    };

    private static boolean isLetterOrDigitOrSpace(char c) {
        // isSpaceChar only counts Unicode space, line and paragraph separators, so tab and newline
        // are not accepted.
        return Character.isLetterOrDigit(c) || Character.isSpaceChar(c);
    }

    /**
     * Enters edit mode for one comment: stores its id, loads its text, puts the cursor at the end,
     * focuses the box and opens the keyboard. An empty comment loads as an empty box.
     */
    private void startEditing(String id, String comment) {
        mCommentId = id;
        isEditing = true;
        String strComment = "";
        if (!TextUtils.isEmpty(comment)) {
            // Stored comments may contain HTML markup; it is converted to plain text so "&amp;" is
            // edited as "&".
            strComment = Html.fromHtml(comment).toString();
        }
        mCommentEditText.setText(strComment);
        mCommentEditText.setSelection(strComment.length());
        mCommentEditText.requestFocus();
        //Show the keypad with edit text in the focus
        ViewUtils2.showKeyboard(getActivity());
    }

    private String truncateId(String id) {
        // Keeps at most the first 36 characters, so a 50-character URL becomes its first 36.
        // Shorter, null or empty input comes back unchanged.
        return !TextUtils.isEmpty(id) && id.length() > 36 ? id.substring(0, 36) : id;
    }
}
