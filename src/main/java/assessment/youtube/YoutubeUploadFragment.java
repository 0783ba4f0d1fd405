/*
 * Lets the user attach a YouTube video to a media-share assessment. validateLink runs on an editor
 * action or when the link field loses focus: it stores the link in lastLink, extracts the video id
 * and asks the presenter for details. onVideoDetailsLoaded then fills the title, description and
 * thumbnail, or calls clearFields. Submit proceeds only if the link still equals lastLink;
 * submitYoutubeVideo then builds a MediaSummary for the presenter, and onMediaSubmitted forwards
 * the result to the host activity. The presenter exists only when the arguments carry an
 * assessment, and the host activity is used only if it implements MediaUploadListener.
 */
package assessment.youtube;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import app.assessment.view.AssessmentFragment;
import app.callbacks.ActionType2;
import app.callbacks.ContentType2;
import app.callbacks.ScreenName;
import app.di2.AssessmentSdk;
import assessment.ui2.AddLogger;
import assessment.ui2.AppHelper;
import assessment.ui2.ViewUtils2;

import com.google.android.material.textfield.TextInputLayout;
import com.dratetia.assessment.R;
import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaDetails;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaSummary;
import com.dratetia.assessment.mediashare.service.response.youtube.YouTube;
import com.dratetia.assessment.models.MediaShareAssessment;
import com.dratetia.assessment.tdxassessment.view.NovyVideoPlayerActivityImpl;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import upload.MediaUploadListener;
import youtube.YoutubePresenter;
import youtube.YoutubePresenterImpl;

public class YoutubeUploadFragment extends AssessmentFragment implements
        YoutubePresenter.YoutubeView,
        TextView.OnEditorActionListener,
        View.OnFocusChangeListener {

    public static final String TAG = "a";

    /**
     * Read from the "ASSESSMENT_DATA" argument and used for ids, the course id and analytics.
     */
    private MediaShareAssessment assessment;
    private YoutubePresenter presenter;
    private TextInputLayout linkLayout;
    private EditText linkInput;
    private TextInputLayout titleLayout;
    private EditText titleInput;
    private EditText descriptionInput;
    private TextView submitButton;
    private FrameLayout videoLayout;
    private ImageView thumbnailView;
    private ProgressBar progressIndicator;
    /**
     * The trimmed link at the last validation. Submit compares it with the current field to detect
     * edits made since.
     */
    private String lastLink;
    private View divider;
    private MediaUploadListener listener;

    /**
     * The extras bundle becomes the fragment's arguments and is read in onCreate.
     */
    public static YoutubeUploadFragment newInstance(final Bundle extras) {
        YoutubeUploadFragment tdxDiscussionFragment = new YoutubeUploadFragment();
        tdxDiscussionFragment.setArguments(extras);
        return tdxDiscussionFragment;
    }

    @Override
    public void onMediaSubmitted(final MediaMetaData mediaMetaData){
        // Hides the progress bar before handing the uploaded metadata to the host.
        showProgress(false);
        listener.onMediaUploaded(mediaMetaData);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        Bundle bundle;
        if ((bundle = getArguments()) != null) {
            assessment = bundle.getParcelable("ASSESSMENT_DATA");
            if (assessment != null) {
                // The presenter is created only with an assessment. Without one, validateLink
                // skips fetching details.
                presenter = new YoutubePresenterImpl(this);
                presenter.setAssessment(assessment);
            }
        }
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // Only a host activity that implements MediaUploadListener receives upload results.
        if (activity instanceof MediaUploadListener) {
            listener = (MediaUploadListener)activity;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tdx_view_media_youtube, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        linkInput = view.findViewById(R.id.youtube_video_link);
        titleInput = view.findViewById(R.id.youtube_video_title);
        descriptionInput = view.findViewById(R.id.youtube_video_description);
        linkLayout = view.findViewById(R.id.layout_youtube_video_link);
        titleLayout = view.findViewById(R.id.layout_video_title);
        thumbnailView = view.findViewById(R.id.video_thumbnail);
        // Taps on the thumbnail and on the submit button both route to onClick.
        thumbnailView.setOnClickListener(this);
        submitButton = view.findViewById(R.id.title_submit_video);
        videoLayout = view.findViewById(R.id.video_layout);
        progressIndicator = view.findViewById(R.id.progressBar);
        divider = view.findViewById(R.id.divider);
        submitButton.setOnClickListener(this);
        linkInput.setOnEditorActionListener(this);
        linkInput.setOnFocusChangeListener(this);
        titleInput.setOnFocusChangeListener(this);
        descriptionInput.setOnFocusChangeListener(this);
    }

    /**
     * Hides the submit button, the video preview and the divider, empties title and description,
     * and flags the link as invalid. It runs both when fetched details are empty and when the link
     * was changed before submit.
     */
    private void clearFields() {
        titleInput.setText("");
        descriptionInput.setText("");
        ViewUtils2.hideAll(submitButton, videoLayout, divider);
        linkLayout.setError(getString(R.string.enter_valid_url));
    }

    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        validateLink();
        // Returning false leaves the editor action unconsumed, so its default handling still runs
        // after validation.
        return false;
    }

    @Override
    public void onClick(final View view) {
        int id = view.getId();
        if (id == R.id.title_submit_video) {
            ViewUtils2.hideKeyboard(getActivity());
            // Submits only if the link was not edited since it was last validated. Otherwise it
            // validates the new link and resets the form until its details arrive.
            if (lastLink.equalsIgnoreCase(linkInput.getText().toString().trim())) {
                submitYoutubeVideo();
            } else {
                validateLink();
                clearFields();
            }
        } else if (id == R.id.video_thumbnail) {
            // Opens the player only when a video id can be extracted from the current link, and
            // logs an "opened" analytics event first.
            if (!TextUtils.isEmpty(AppHelper.getYoutubeVideoId(linkInput.getText().toString().trim()))) {
                sendAnalyticsEvent(linkInput.getText().toString().trim(), ActionType2.OPENED.getValue());
                startActivity(NovyVideoPlayerActivityImpl.newIntent(requireContext(),
                        linkInput.getText().toString().trim()));
            }
        }
    }

    /**
     * Fills a fixed analytics bundle for the video viewer screen. learning_resource_id and
     * chapter_title start as "Value Not Available" and, for a non-null URL, are replaced by the
     * URL and the assessment title, each cut to 36 characters.
     */
    private void sendAnalyticsEvent(String url, String action) {
        final Bundle data = new Bundle();
        data.putString("content_type", ContentType2.VIDEO.getValue());
        data.putString("screen_id", ScreenName.VideoViewerScreen.getValue());
        data.putString("view_title", ScreenName.VideoViewerScreen.getValue());
        data.putString("section_title", ScreenName.VideoViewerScreen.getValue() + " view");
        data.putString("screen_name", ScreenName.VideoViewerScreen.getValue());
        data.putString("action_type", action);


        String value_not_available = "Value Not Available";
        data.putString("learning_resource_id", value_not_available);

        data.putString("chapter_title", "Value Not Available");

        if (url != null) {
            String _id = truncateTitle(url);
            data.putString("learning_resource_id", _id);

            String _chapter = value_not_available;
            if (assessment.getAssessmentTitle() != null) {
                _chapter = truncateTitle(assessment.getAssessmentTitle());
            }
            data.putString("chapter_title", _chapter);
        }

        // The course id is sent when an assessment is present, and null otherwise.
        AssessmentSdk.getInstance().onPushMessage(data, assessment!=null?assessment.getCourseId():null,
                "action_on_content");
    }

    /**
     * A null or short value is returned unchanged. A 50-character value comes back as its first 36
     * characters.
     */
    private String truncateTitle(final String title) {
        if (title != null && title.length() > 36) {
            return title.substring(0, 36);
        }
        return title;
    }

    @Override
    public boolean isActive() {
        // Reports whether the fragment is currently added to an activity.
        return isAdded();
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        if (activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity)activity).getSupportActionBar();
            // The back indicator, its description and the title are set only when the host has a
            // support action bar.
            if (actionBar != null) {
                actionBar.setHomeAsUpIndicator(R.drawable.all_backicon_18dp);
                actionBar.setHomeActionContentDescription(R.string.a11y_close);
                setTitle(getString(R.string.your_video));
            }
        }
    }

    @Override
    public void showProgress(boolean show) {
        progressIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onVideoDetailsLoaded(final YouTube youTube) {
        // Details count only when the object is non-null and not empty. In that case the form is
        // revealed and prefilled; otherwise it is reset.
        if (youTube != null && !youTube.isYoutubeItemEmpty()) {
            linkLayout.setError(null);
            ViewUtils2.showAll(submitButton, videoLayout, divider);
            titleInput.setText(youTube.getTitle());
            descriptionInput.setText(youTube.getDescription());

            // fit sizes the image to the thumbnail view's bounds, and centerInside keeps its
            // aspect ratio. The placeholder covers loading and failure.
            Picasso.get()
                    .load(youTube.getThumbnailUrl())
                    .centerInside().fit()
                    .placeholder(R.drawable.media_background_placeholder)
                    .error(R.drawable.media_background_placeholder)
                    .into(thumbnailView, new Callback() {
                        @Override
                        public void onSuccess() {

                        }
                        @Override
                        public void onError(Exception e) {
                            AddLogger.logError(TAG, "Error while loading video thumbnail");
                        }
                    });
        } else {
            clearFields();
        }
    }

    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
        // The link field losing focus validates the link again and, when valid, fetches the
        // details again.
        if (!hasFocus && v == linkInput) {
            validateLink();
        }
        // Each field's hint is cleared while it has focus and restored when it loses focus.
        if (v == linkInput) {
            linkInput.setHint(hasFocus ? "" : getResources().getString(R.string.youtube_url));
        }
        if (v == titleInput) {
            titleInput.setHint(hasFocus ? "" : getResources().getString(R.string.title));
        }
        if (v == descriptionInput) {
            descriptionInput.setHint(hasFocus ? "" : getResources().getString(R.string.youtube_video_description));
        }
    }

    /**
     * Returns true when the trimmed title is empty, which is the error case, and shows the error
     * only then.
     */
    private boolean validateTitle() {
        boolean error = TextUtils.isEmpty(titleInput.getText().toString().trim());
        if (error) {
            titleLayout.setError(getString(R.string.enter_title));
        }
        return  error;
    }

    private void validateLink() {
        // Records the link before validation so that submit can detect later edits.
        lastLink = linkInput.getText().toString().trim();
        String videoid = AppHelper.getYoutubeVideoId(linkInput.getText().toString().trim());
        if (!TextUtils.isEmpty(videoid)) {
            linkLayout.setError(null);
            if (presenter != null) {
                // The presenter receives the extracted id and an API key taken from the context.
                // Its result arrives in onVideoDetailsLoaded.
                presenter.fetchVideoDetails(videoid, AppHelper.getYoutubeApiKey(getContext()));
            }
        } else {
            linkLayout.setError(getString(R.string.enter_valid_url));
        }
    }

    private void submitYoutubeVideo() {
        // Builds and submits the metadata only for a non-empty title, and clears any earlier title
        // error first.
        if (!validateTitle()) {
            titleLayout.setError(null);
            MediaSummary metaData = new MediaSummary();
            metaData.setAssignmentId(assessment.getAssessmentId());
            metaData.setMediaTitle(titleInput.getText().toString().trim());
            metaData.setMediaDescription(descriptionInput.getText().toString().trim());
            metaData.setMediaType("YOUTUBE");
            // The assessment's course id is used as the section id, and the media type is fixed as
            // "YOUTUBE".
            metaData.setSectionId(assessment.getCourseId());
            metaData.setUserId(AssessmentSdk.getInstance().getLoggedInUserId());
            MediaDetails mediaDetails = new MediaDetails();
            // The trimmed link is sent as the original URL. The presenter's result comes back
            // through onMediaSubmitted.
            mediaDetails.setOrginalUrl(linkInput.getText().toString().trim());
            metaData.setMediaDetails(mediaDetails);
            presenter.submitMedia(metaData);
        }
    }
}
