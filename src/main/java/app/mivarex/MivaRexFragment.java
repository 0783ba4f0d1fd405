/*
 * Shows a media-share assessment's submissions list and lets the user open, record, import,
 * comment on, delete and submit media. After onAssessmentReady stores the assessment and creates
 * the presenter, onResume starts the presenter. The presenter then drives the screen through the
 * view callbacks (setLoading, showDisplayItems, onDataLoaded, setPlayer), which fill the
 * RecyclerView and choose whether the submit button or the status label shows. Media screens are
 * started for a result, and upload metadata that comes back through onActivityResult is handed to
 * the presenter again. The back, menu and error-dialog close paths stop adapter media, push a
 * CLOSE analytics event and call the host's onDone, and the back and direct menu paths also return
 * eventData to the host first.
 */
package app.mivarex;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.media.gallery.ImageLightboxActivity;
import com.dratetia.aquila.media.gallery.data.ImageItem;
import com.dratetia.assessment.R;
import com.dratetia.assessment.audio.AudioRecorderActivity;
import com.dratetia.assessment.common.view.ActionListener;
import com.dratetia.assessment.common.view.ImageViewerActivity;
import com.dratetia.assessment.common.view.SpaceItemDecoration;
import com.dratetia.assessment.gallery.view.GalleryActivity;
import com.dratetia.assessment.mediashare.filepicker.baseController.view.activity.ActivityFileImporter;
import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData;
import com.dratetia.assessment.models.Assessment;
import com.dratetia.assessment.models.DisplayItems;
import com.dratetia.assessment.models.MediaItem;
import com.dratetia.assessment.models.MediaShareAssessment;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.UserDetail;
import com.dratetia.assessment.tdxassessment.view.NovyVideoPlayerActivityImpl;

import app.assessment.display.QuestionContentHelper;
import app.assessment.view.AssessmentFragment;
import app.callbacks.ActionType;
import app.callbacks.ActionType2;
import app.callbacks.AssessmentType;
import app.callbacks.ContentType2;
import app.callbacks.ScreenName;
import app.di2.AssessmentSdk;
import listeners.MediaActionListener;
import app.mediashare.submissions.MediaShareSubmissionsPresenter;
import app.mediashare.submissions.MediaUploadPresenterContract;
import app.mediashare.submissions.MediaUploadView;
import com.dratetia.aquila.media.audio.LocalPlayback;
import app.source.MediaSource;
import assessment.adapter2.AssessmentItemsAdapter;
import assessment.ui.AssessmentRouterActivity;
import assessment.ui2.ActivityUtils;
import assessment.ui2.AddLogger;
import assessment.ui2.DialogManager;
import assessment.ui2.DisplayUtils;
import assessment.ui2.ViewUtils2;
import comments.CommentsFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MivaRexFragment extends AssessmentFragment implements MediaUploadView, MediaActionListener, DialogInterface.OnClickListener {
    private RecyclerView recyclerView;
    private AssessmentItemsAdapter adapter;
    private MediaUploadPresenterContract presenter;
    private ProgressBar progressBar9;
    /**
     * Item the delete confirmation was last shown for. The dialog callback reads it, because that
     * callback only receives the dialog and the button.
     */
    private SingleDisplayItem selectedItem;
    /**
     * Set only by onAssessmentReady. Until then it is null, so the analytics code falls back to
     * "Value Not Available" or null for the course id.
     */
    private MediaShareAssessment assessment;
    /**
     * Playback supplied through setPlayer. It is paused before progress, before opening a
     * submission, before a delete and when the fragment pauses.
     */
    private LocalPlayback player;
    private Button submitButton;
    private TextView statusLabel;
    private ScrollView errorScrollView;
    private RelativeLayout submissionLayer;
    /**
     * Last non-null map from onDataLoaded. When it is set, the back and direct menu-close paths
     * put it into the host activity's result before leaving.
     */
    private HashMap<String, String> eventData;
    /**
     * Host activity when it implements ActionListener, assigned in onCreate. Without it, the
     * dialog and menu close paths neither push CLOSE nor call onDone.
     */
    private ActionListener activityCallback;
    /**
     * Set after each tap on the submit button, except when the maintenance check returns early.
     */
    boolean submitClicked = false;

    public MivaRexFragment() {
        // Mandatory public constructor
    }

    public static MivaRexFragment newInstance() {
        return new MivaRexFragment();
    }

    /**
     * Wraps one image in an immutable single-element list for the lightbox. The caption is set as
     * a one-entry content list only when it is non-empty; otherwise the ImageItem keeps its
     * default caption.
     */
    public static List<ImageItem> createImageList(String src, String type, String id, String caption) {
        ImageItem imageItem = new ImageItem();
        imageItem.src = src;
        imageItem.type = type;
        imageItem.id = id;
        if (!TextUtils.isEmpty(caption)) {
            List<Content> list = new ArrayList<>();
            Content content = Content.from(caption);
            list.add(content);
            imageItem.caption = list;
        }
        return Collections.singletonList(imageItem);
    }

    /**
     * Returns eventData to the host with RESULT_OK and event type media_share. The activity must
     * still be attached, because getActivity is used without a check.
     */
    private void sendResult() {
        Intent data = new Intent();
        data.putExtra("eventValue", eventData);
        data.putExtra("eventType", "media_share");
        getActivity().setResult(Activity.RESULT_OK, data);
    }

    private void pausePlayer() {
        if (null != player && player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * Asks the adapter to refresh its media views on every leave or delete path. It does nothing
     * before onViewCreated has created the adapter.
     */
    private void stopAdapter() {
        if (adapter != null) {
            adapter.refreshMediaViews();
        }
    }

    @Override
    public void onAssessmentReady(Assessment assessment) {
        super.onAssessmentReady(assessment);
        if (assessment != null) {
            // The cast requires a MediaShareAssessment. A null assessment leaves the presenter
            // unset, so onResume, onStop, onSaveInstanceState and submit skip presenter work.
            this.assessment = (MediaShareAssessment) assessment;
            this.assessment.setQuizStatus(((MediaShareAssessment) assessment).getQuizStatus());
            // The presenter exists only once an assessment arrives. Each call replaces the
            // previous presenter with a new one bound to this view.
            presenter = new MediaShareSubmissionsPresenter(this);
            presenter.setAssessment(this.assessment);
        }
    }

    @Override
    public void openMedia(String type, final String id) {
        Context context = getContext();

        Intent intent = null;
        if (!TextUtils.isEmpty(id)) {
            if ("Video".equalsIgnoreCase(type) || "Youtube".equalsIgnoreCase(type)) {
                logVideoEvent(id, ActionType2.OPENED.getValue());
                // The id is trimmed before it reaches the player, and the player is built with
                // requireContext, which throws when the fragment is detached.
                intent = NovyVideoPlayerActivityImpl.newIntent(requireContext(), id.trim());
            } else if ("Image".equalsIgnoreCase(type)) {
                // The id serves as the image source and the course id as the image id. The single
                // image opens at position 0.
                intent = ImageLightboxActivity.createBrisaBexIntent(context,
                        createImageList(id, type, assessment != null ? assessment.getCourseId() : null, null),
                        0,
                        ImageViewerActivity.class,
                        null,
                        null,
                        QuestionContentHelper.getUserPreferenceTheme(), false, R.drawable.ic_bot, false, null);
            } else if ("Link".equalsIgnoreCase(type)) {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(id));
            }
        } else if (assessment != null) {
            if ("Video".equalsIgnoreCase(type) || "Image".equalsIgnoreCase(type)) {
                intent = GalleryActivity.createIntent(context, type, assessment);
                AssessmentSdk assessmentSdk = AssessmentSdk.getInstance();
                Bundle pushBundle = buildAnalyticsBundle(ActionType.STARTED.getValue(), type);
                assessmentSdk.onPushMessage(pushBundle, assessment != null ? assessment.getCourseId() : "Value Not Available", "media_share");
            } else if ("Audio".equalsIgnoreCase(type)) {
                intent = AudioRecorderActivity.createIntent(context, assessment, AssessmentSdk.getInstance().getLoggedInUserId());
                AssessmentSdk assessmentSdk = AssessmentSdk.getInstance();
                Bundle pushBundle = buildAnalyticsBundle(ActionType.STARTED.getValue(), type);
                assessmentSdk.onPushMessage(pushBundle, assessment != null ? assessment.getCourseId() : "Value Not Available", "media_share");
            } else if ("Document".equalsIgnoreCase(type)) {
                Bundle bundle = new Bundle();
                int requestCode = 1003;
                bundle.putParcelable("ASSESSMENT_DATA", assessment);
                bundle.putSerializable("media_type", type);
                bundle.putString("media_subtype", "Existing");
                // The importer starts here with request code 1003. The intent variable stays null,
                // so the shared start with 1002 below is skipped for documents.
                Intent importerIntent = new Intent(context, ActivityFileImporter.class);
                importerIntent.putExtra("Bundle", bundle);
                importerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                importerIntent.putExtra("selected_method", MediaSource.LocalFile);
                startActivityForResult(importerIntent, requestCode);
            }

        }
        if (intent != null) {
            // Every intent built above, apart from the document importer, shares request code
            // 1002.
            startActivityForResult(intent, 1002);
        }
    }

    @Override
    public void showError(int titleRes, int messageRes) {
        // The dialog's button runs closeListener2, so dismissing an error closes the screen.
        DialogManager.getInstance().showDialog(getActivity(), getString(titleRes), getString(messageRes), closeListener2, DialogManager.DialogType.ASSESSMENT, false);
    }

    @Override
    public void showProgress() {
        // This only pauses playback; setLoading controls the spinner.
        pausePlayer();
    }

    @Override
    public void showDisplayItems(DisplayItems displayItems) {
        boolean isReported;
        // Only the second display item's first data entry is checked for reported media. Any
        // exception from missing lists counts as not reported and is logged.
        try {
            isReported = displayItems.getDisplayItems().size() > 1 &&
                    displayItems.getDisplayItems().get(1).assessmentDataList.size() > 0 &&
                    displayItems.getDisplayItems().get(1).assessmentDataList.get(0).getMediaItems().size() > 0 &&
                    isMediaReported(displayItems.getDisplayItems().get(1).assessmentDataList.get(0).getMediaItems());
        } catch (Exception e) {
            isReported = false;
            AddLogger.logError(GalleryActivity.TAG, e.getMessage());
        }
        if (isReported) {
            // Reported media replaces the whole submission area with the error view. The adapter
            // is not filled and no OPEN event is pushed.
            errorScrollView.setVisibility(View.VISIBLE);
            progressBar9.setVisibility(View.GONE);
            submissionLayer.setVisibility(View.GONE);
        } else {
            adapter.setDisplayItems(displayItems);
            recyclerView.setAdapter(adapter);
            // With three or more items, the logged-in student's submitted item decides: not yet
            // assessed shows submit, assessed shows the status label, and no match leaves both
            // hidden. With fewer items, both branches break, so only the first item decides. For
            // example, two items whose first has assessment status false show the submit button.
            // An empty list leaves both views unchanged.
            if (displayItems.getDisplayItems().size() >= 3) {
                ViewUtils2.hideAll(submitButton, statusLabel);
                // Only the logged-in student's submitted item decides the button state
                String loggedInUserId = AssessmentSdk.getInstance().getLoggedInUserId();
                for (SingleDisplayItem displayItem : displayItems.getDisplayItems()) {
                    UserDetail userDetail = displayItem.getUserDetail();
                    if (userDetail != null) {
                        String studentId = userDetail.getStudentId();
                        if (studentId != null && TextUtils.equals(loggedInUserId, studentId) && displayItem.isSubmitted()) {
                            if (!displayItem.getAssessmentStatus()) {
                                ViewUtils2.show(submitButton);
                                ViewUtils2.hide(statusLabel);
                                break;
                            }
                            ViewUtils2.show(statusLabel);
                            ViewUtils2.hide(submitButton);
                            break;
                        }
                    }
                }
            } else {
                for (SingleDisplayItem itemList : displayItems.getDisplayItems()) {
                    if (!itemList.getAssessmentStatus()) {
                        ViewUtils2.show(submitButton);
                        ViewUtils2.hide(statusLabel);
                        break;
                    }
                    ViewUtils2.show(statusLabel);
                    ViewUtils2.hide(submitButton);
                    break;
                }
            }
            AssessmentSdk assessmentSdk = AssessmentSdk.getInstance();
            // An OPEN event with no media type, so content_type is MS_VIEW_ASSIGNMENT, is pushed
            // each time the items are shown.
            Bundle pushBundle = buildAnalyticsBundle(ActionType.OPEN.getValue(), null);
            assessmentSdk.onPushMessage(pushBundle, assessment != null ? assessment.getCourseId() : "Value Not Available", "media_share");
        }
    }

    // A BOCLIP media item shows the error view instead of the submissions
    private boolean isMediaReported(List<MediaItem> mediaItemList) {
        // Returns true at the first media item whose type equals BOCLIP ignoring case; an empty
        // list gives false.
        boolean isReported = false;
        for (int i = 0; i < mediaItemList.size(); i++) {
            if ("BOCLIP".equalsIgnoreCase(mediaItemList.get(i).getType())) {
                isReported = true;
                break;
            }
        }
        return isReported;
    }

    @Override
    public void onDataLoaded(HashMap<String, String> map) {
        // A null map keeps the previous eventData.
        if (map != null) {
            eventData = map;
        }
    }

    @Override
    public void setLoading(Boolean loading) {
        // Loading hides the list, submit button and status label. Finishing shows only the list,
        // so submit and status stay hidden until showDisplayItems picks one. The Boolean is
        // unboxed, so it must not be null.
        if (loading) {
            ViewUtils2.show(progressBar9);
            ViewUtils2.hideAll(recyclerView, submitButton, statusLabel);
        } else {
            ViewUtils2.hide(progressBar9);
            ViewUtils2.show(recyclerView);
        }
    }

    @Override
    public boolean isAttached() {
        return isAdded();
    }

    @Override
    public void trackEvent(Bundle bundle) {
        // Null bundles are dropped. Unlike the other pushes, this one passes a null course id when
        // no assessment is loaded.
        if (bundle != null) {
            AssessmentSdk assessmentSdk = AssessmentSdk.getInstance();
            assessmentSdk.onPushMessage(bundle, assessment != null ? assessment.getCourseId() : null, "media_share");
        }
    }

    @Override
    public void openComments(SingleDisplayItem assignmentItem, boolean addCommentFlag) {
        Context context = getContext();
        // A null item or no network shows the connectivity message instead. Comments open only
        // when the first data entry's first media has one of the six listed types. The media id is
        // stored on the assessment before the type check, so it changes even when no fragment
        // opens.
        if (assignmentItem != null && DisplayUtils.isNetworkConnected(context)) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("SUBMISSION_DATA", assessment);
            bundle.putBoolean("IS_ADD_COMMENTS", addCommentFlag);
            if (!assignmentItem.assessmentDataList.isEmpty()) {
                List<MediaItem> mediaItems = assignmentItem.assessmentDataList.get(0).getMediaItems();
                if (mediaItems != null && !mediaItems.isEmpty()) {
                    String type = mediaItems.get(0).getType();
                    String mediaId = mediaItems.get(0).getId();
                    assessment.setMediaId(mediaId);
                    if ("Video".equalsIgnoreCase(type) || "Youtube".equalsIgnoreCase(type)
                            || "Image".equalsIgnoreCase(type) || "Audio".equalsIgnoreCase(type)
                            || "Document".equalsIgnoreCase(type) || "Link".equalsIgnoreCase(type)) {
                        assessment.setType(type);
                        CommentsFragment fragment = CommentsFragment.newInstance(bundle);
                        fragment.setDisplayItem(assignmentItem);
                        ActivityUtils.showFragmentAnimated(getActivity(), fragment, false, R.id.container);
                    }
                }
            }
        } else {
            DialogManager.getInstance().showMessageDialog(context, getString(R.string.error_connectivity_comments), DialogManager.DialogType.OTHERS, false);
        }
    }

    @Override
    public void openSubmission(SingleDisplayItem item) {
        // Playback is paused before the upload fragment replaces the container.
        pausePlayer();
        ActivityUtils.showFragmentAnimated(getActivity(),
                MediaUploadFragment.newInstance(MediaUploadFragment.createArgsFromItem(item, assessment, true)),
                false, R.id.container);
    }

    @Override
    public void showDeleteConfirmation(SingleDisplayItem item) {
        selectedItem = item;
        // This fragment's onClick(DialogInterface, int) handles the dialog's buttons.
        DialogManager.getInstance().showDialog(getContext(), getString(R.string.delete_submission), getString(R.string.delete_submission_message), this, DialogManager.DialogType.DOWNLOAD, false);
    }

    @Override
    public void setPlayer(LocalPlayback player) {
        this.player = player;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Redraws from the items that onSaveInstanceState stored. The views already exist because
        // onViewCreated runs before this callback.
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            DisplayItems displayItems = savedInstanceState.getParcelable("DISPLAY_ITEMS");
            if (displayItems != null) {
                showDisplayItems(displayItems);
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button acts. The first media's type and id default to empty strings
        // when the item has none. Image and Document go to submitFile. Every other type goes to
        // saveEdits as Audio, Video, or else Youtube, so "Link" or an empty type becomes
        // "Youtube". A router host then gets the raw type and id.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            String mediaType = "";
            String mediaId = "";
            stopAdapter();
            pausePlayer();
            setLoading(true);
            if (!selectedItem.assessmentDataList.isEmpty()) {
                List<MediaItem> mediaItem = selectedItem.assessmentDataList.get(0).getMediaItems();
                if (mediaItem != null && !mediaItem.isEmpty()) {
                    mediaType = mediaItem.get(0).getType();
                    mediaId = mediaItem.get(0).getId();
                }
            }
            if ("Image".toLowerCase().equalsIgnoreCase(mediaType)) {
                presenter.submitFile(assessment.getCourseId(), mediaId, "Image");
            }
            else if ("Document".toLowerCase().equalsIgnoreCase(mediaType)) {
                presenter.submitFile(assessment.getCourseId(), mediaId, "Document");
            } else {
                String currentMediaType = "Video";
                if ("Audio".equalsIgnoreCase(mediaType)) currentMediaType = "Audio";
                else if (!"Video".equalsIgnoreCase(mediaType))
                    currentMediaType = "Youtube";
                presenter.saveEdits(assessment.getCourseId(), mediaId, currentMediaType);
            }
            FragmentActivity activity = getActivity();
            if (activity instanceof AssessmentRouterActivity) {
                ((AssessmentRouterActivity) activity).onKalturaUploadResult(assessment.getAssessmentId(), mediaId, mediaType);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);

        if (responseCode == 1002 || responseCode == 1988) {
            Bundle dataBundle = data.getExtras();
            if (dataBundle != null && assessment != null && assessment.getMediaMetaDatas() != null && presenter != null) {
                MediaMetaData mediaMetaData = dataBundle.getParcelable("UPLOAD_VIDEO_DATA");
                assessment.getMediaMetaDatas().add(mediaMetaData);
                presenter.setAssessment(this.assessment);
                FragmentActivity activity = getActivity();
                if (activity instanceof AssessmentRouterActivity) {
                    ((AssessmentRouterActivity) activity).onMediaUploaded(mediaMetaData);
                }
            }
        }
    }

    /**
     * Any button of the dialogs that use this listener closes the screen. Unlike the back and menu
     * paths, it does not return eventData to the host.
     */
    private final DialogInterface.OnClickListener closeListener2 = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (activityCallback != null) {
                stopAdapter();
                AssessmentSdk assessmentSdk = AssessmentSdk.getInstance();
                assessmentSdk.onPushMessage(buildAnalyticsBundle(ActionType.CLOSE.getValue(), null),
                        assessment != null ? assessment.getCourseId() : "Value Not Available",
                        "media_share");
                activityCallback.onDone();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Retaining the instance keeps assessment, presenter and eventData across configuration
        // changes. The host must be an AppCompatActivity or null, because of the cast.
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // Registers closeListener2 with the base fragment.
        setCloseListenerValue(closeListener2);
        if (activity instanceof ActionListener) {
            activityCallback = ((ActionListener) activity);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_submissions, container, false);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides next, previous and help. The menu must contain all three items, since each lookup
        // result is used without a null check.
        MenuItem nextItem = menu.findItem(R.id.action_next);
        nextItem.setVisible(false);
        MenuItem prevItem = menu.findItem(R.id.action_previous);
        prevItem.setVisible(false);
        MenuItem helpItem = menu.findItem(R.id.action_help);
        helpItem.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While the status label is GONE, meaning the work is not shown as submitted, any menu
        // item asks for confirmation, and that dialog's buttons run closeListener2. Otherwise the
        // screen closes at once, returning eventData first. Returning true marks every item as
        // handled.
        Context context = getContext();
        if (context != null && View.GONE == statusLabel.getVisibility()) {
            DialogManager.getInstance().showDialog(context, getResources().getString(R.string.assessment_close_title),
                    getResources().getString(R.string.assessment_close_msg),
                    closeListener2, DialogManager.DialogType.ASSESSMENT, false);
        } else if (activityCallback != null) {
            stopAdapter();
            if (eventData != null) {
                sendResult();
            }
            AssessmentSdk assessmentSdk = AssessmentSdk.getInstance();
            assessmentSdk.onPushMessage(buildAnalyticsBundle(ActionType.CLOSE.getValue(), null),
                    assessment != null ? assessment.getCourseId() : "Value Not Available",
                    "media_share");
            activityCallback.onDone();
        }
        return true;
    }

    @Override
    public void onPause() {
        // Leaving the screen silences both the player and the adapter's media.
        super.onPause();
        pausePlayer();
        stopAdapter();
    }

    @Override
    public void onResume() {
        // Uses a close icon as the home indicator and the due date as the title, with an empty
        // title when there is no due date. The presenter starts on each resume and is paired with
        // stop in onStop.
        super.onResume();
        FragmentActivity activity = getActivity();
        if (activity instanceof AppCompatActivity) {
            AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
            ActionBar actionBar = appCompatActivity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
                if (assessment != null) {
                    setTitle(!TextUtils.isEmpty(assessment.getDueDate()) ? assessment.getDueDate() : "");
                }
            }
        }
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the presenter's current items so onActivityCreated can redraw without waiting for
        // the presenter.
        super.onSaveInstanceState(outState);
        if (presenter != null && presenter.getDisplayItems() != null) {
            outState.putParcelable("DISPLAY_ITEMS", presenter.getDisplayItems());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.stop();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The view fields and the adapter stay null until this runs, so showDisplayItems and
        // setLoading need the view first. Taps on the submit button go to onClick(View).
        super.onViewCreated(view, savedInstanceState);
        applyToolbarStyle();
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        Context context = getContext();
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(context, R.dimen.card_spacing);
        recyclerView.addItemDecoration(itemDecoration);
        progressBar9 = view.findViewById(R.id.progress_bar);
        errorScrollView = view.findViewById(R.id.boclip_error);
        submissionLayer = view.findViewById(R.id.submission_layer);
        submitButton = view.findViewById(R.id.assignment_submit_button);
        statusLabel = view.findViewById(R.id.submission_status_label);
        submitButton.setOnClickListener(this);
        adapter = new AssessmentItemsAdapter(context, this);
    }

    // use this override to perform any cleanup prior to returning the boolean.
    @Override
    public boolean isBackHandled() {
        // Media is stopped and any eventData becomes the host's result before the base class
        // decides.
        stopAdapter();
        if (eventData != null) {
            sendResult();
        }
        return super.isBackHandled();
    }

    @Override
    public void onClick(View v) {
        // During maintenance downtime, a toast shows and submitClicked stays unchanged. Otherwise
        // the presenter submits when present, and submitClicked is set even without a presenter.
        if (v.getId() == R.id.assignment_submit_button) {
            if (presenter != null) {
                AssessmentSdk assessmentSdk = AssessmentSdk.getInstance();
                if (assessmentSdk.hasMaintenanceDowntime()) {
                    Toast.makeText(getContext(), "App is under maintenance", Toast.LENGTH_LONG).show();
                    return;
                }
                presenter.submitAssignment();
            }
            submitClicked = true;
        }
    }

    @Override
    public void close() {
        // Releases the presenter when the screen closes; nothing happens if no assessment ever
        // arrived.
        if(presenter != null) {
            presenter.release();
        }
    }

    private void applyToolbarStyle() {
        // Styles the host toolbar white with a black title and hides its light/dark toggle. The
        // toolbar must contain both child views.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            Toolbar toolbar = activity.findViewById(R.id.assessment_toolbar_layout);
            if (toolbar != null) {
                toolbar.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.white));
                toolbar.findViewById(R.id.light_dark_mode).setVisibility(View.GONE);
                final TextView titleTextView = toolbar.findViewById(R.id.text_assessment_toolbar_title);
                titleTextView.setTextColor(ContextCompat.getColor(activity, android.R.color.black));
            }
        }
    }

    private void logVideoEvent(String learningResourceId, String actionType) {
        // Placeholders are replaced when an id is given: the id and the assessment title, each cut
        // to 36 characters. This event goes out as action_on_content, not media_share.
        Bundle pushBundle = new Bundle();
        pushBundle.putString("content_type", ContentType2.VIDEO.getValue());
        pushBundle.putString("screen_id", ScreenName.VideoViewerScreen.getValue());
        pushBundle.putString("view_title", ScreenName.VideoViewerScreen.getValue());
        pushBundle.putString("section_title", ScreenName.VideoViewerScreen.getValue() + " view");
        pushBundle.putString("screen_name", ScreenName.VideoViewerScreen.getValue());
        pushBundle.putString("action_type", actionType);
        pushBundle.putString("learning_resource_id", "Value Not Available");
        pushBundle.putString("chapter_title", "Value Not Available");
        if (learningResourceId != null) {
            pushBundle.putString("learning_resource_id", truncateId(learningResourceId));
            pushBundle.putString("chapter_title", assessment.getAssessmentTitle() != null ? truncateId(assessment.getAssessmentTitle()) : "Value Not Available");
        }
        AssessmentSdk assessmentSdk = AssessmentSdk.getInstance();
        assessmentSdk.onPushMessage(pushBundle, assessment != null ? assessment.getCourseId() : null, "action_on_content");
    }

    private Bundle buildAnalyticsBundle(String actionType, String mediaType) {
        // content_type follows the media type ignoring case, and null or any other type gives
        // MS_VIEW_ASSIGNMENT. Video and Image also copy the type into video_type or image_type.
        // For example, "audio" gives MS_AUDIO_SUBMISSION with no type field. file_size is always
        // 0.
        Bundle bundle = new Bundle();
        bundle.putString("course_id", assessment != null ? assessment.getCourseId() : "Value Not Available");
        bundle.putString("chapter_title", assessment != null ? assessment.getAssessmentTitle() : "Value Not Available");
        bundle.putString("assignment_id",
                (assessment != null && assessment.getAssignmentId() != null)
                        ? assessment.getAssignmentId() : "Value Not Available");
        bundle.putString("content_title", "Value Not Available");
        bundle.putString("assessment_title",
                assessment != null ? assessment.getAssessmentTitle() : "Value Not Available");
        bundle.putString("assessment_type", AssessmentType.MEDIA_SHARE.getValue());
        if (mediaType != null && "Video".equalsIgnoreCase(mediaType)) {
            bundle.putString("video_type", mediaType);
            bundle.putString("content_type", ContentType2.MS_VIDEO_SUBMISSION.getValue());
        } else if (mediaType != null && "Audio".equalsIgnoreCase(mediaType)) {
            bundle.putString("content_type", ContentType2.MS_AUDIO_SUBMISSION.getValue());
        } else if (mediaType != null && "Image".equalsIgnoreCase(mediaType)) {
            bundle.putString("image_type", mediaType);
            bundle.putString("content_type", ContentType2.MS_IMAGE_SUBMISSION.getValue());
        }
        else if (mediaType != null && "Document".equalsIgnoreCase(mediaType)) {
            bundle.putString("content_type", ContentType2.MS_DOCUMENT_SUBMISSION.getValue());
        }
        else {
            bundle.putString("content_type", ContentType2.MS_VIEW_ASSIGNMENT.getValue());
        }
        bundle.putString("action_type", actionType);
        bundle.putString("screen_name", ScreenName.SubmissionsFragment.getValue());
        bundle.putString("resource_type", "Value Not Available");
        bundle.putString("view_title", ScreenName.SubmissionsFragment.getValue());
        bundle.putString("screen_id", ScreenName.SubmissionsFragment.getValue());
        bundle.putString("section_title", ScreenName.SubmissionsFragment.getValue() + " view");
        bundle.putInt("file_size", 0);
        return bundle;
    }

    private String truncateId(String id) {
        // Keeps the first 36 characters, so a 40-character id becomes 36 long. Null, empty and
        // shorter ids come back unchanged.
        return (!TextUtils.isEmpty(id) && id.length() > 36) ? id.substring(0, 36) : id;
    }
}
