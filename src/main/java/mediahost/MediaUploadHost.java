package mediahost;

import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData;

/**
 * The host of MediaUploadFragment: handed the metadata of the recorded or picked media once its
 * media item is created. MediaActivity is one through MediaPickerListener.
 */
public interface MediaUploadHost {

    void onMediaMetaData(MediaMetaData metaData);
}
