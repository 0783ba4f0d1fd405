package listeners;

import com.dratetia.assessment.models.SingleDisplayItem;

import com.dratetia.aquila.media.audio.LocalPlayback;

/**
 * What a media-share submission list reports to its screen: a medium to open, the comments of a
 * submission to show, and the audio player that started playing.
 */
public interface MediaActionListener {
    void openMedia(String type, String id);

    void openComments(SingleDisplayItem item, boolean addCommentFlag);

    void setPlayer(LocalPlayback player);

    /** A submission card's edit action. */
    void openSubmission(SingleDisplayItem item);

    /** A submission card's delete action. */
    void showDeleteConfirmation(SingleDisplayItem item);
}
