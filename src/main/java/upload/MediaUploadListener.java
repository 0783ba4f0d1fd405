package upload;

import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData;

/**
 * The host of a media upload screen (YoutubeUploadFragment): told the metadata of the media that
 * was submitted. MediaActivity is one through MediaPickerListener.
 */
public interface MediaUploadListener {

    void onMediaUploaded(MediaMetaData mediaMetaData);
}
