package youtube;

import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaSummary;
import com.dratetia.assessment.mediashare.service.response.youtube.YouTube;
import com.dratetia.assessment.models.MediaShareAssessment;

/**
 * Attaching a YouTube video to a media-share assignment: look up the video's details by its id,
 * then submit the link with the title and description the learner gave.
 */
public interface YoutubePresenter {

    void setAssessment(MediaShareAssessment assessment);

    /** Loads the title, description and thumbnail of the video of videoId. */
    void fetchVideoDetails(String videoId, String apiKey);

    /** Creates the YouTube media item of the assignment from the summary. */
    void submitMedia(MediaSummary mediaSummary);

    interface YoutubeView {

        /** False once the screen is gone: results are dropped then. */
        boolean isActive();

        void showProgress(boolean show);

        /** Null when the lookup failed. */
        void onVideoDetailsLoaded(YouTube youTube);

        void onMediaSubmitted(MediaMetaData mediaMetaData);
    }
}
