package mediapicker;

import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData;

/**
 * The host of a media pick and upload: a media was picked (its url), its upload finished (the
 * uploaded media's metadata), or the pick was cancelled.
 */
public interface MediaPickerListener {

    void onSelected(String mediaUrl);

    void onUploadResult(MediaMetaData metaData);

    void onCancel();
}
