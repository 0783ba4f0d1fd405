package mediapicker;

import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData;

import mediahost.MediaUploadHost;
import upload.MediaUploadListener;

/**
 * The host of a media pick and upload: a media was picked (its url), its upload finished (the
 * uploaded media's metadata), or the pick was cancelled. The upload screens hand the metadata on
 * under their own names (MediaUploadFragment's MediaUploadHost, YoutubeUploadFragment's
 * MediaUploadListener): both are the upload's result.
 */
public interface MediaPickerListener extends MediaUploadHost, MediaUploadListener {

    void onSelected(String mediaUrl);

    void onUploadResult(MediaMetaData metaData);

    void onCancel();

    @Override
    default void onMediaMetaData(MediaMetaData metaData) {
        onUploadResult(metaData);
    }

    @Override
    default void onMediaUploaded(MediaMetaData mediaMetaData) {
        onUploadResult(mediaMetaData);
    }
}
