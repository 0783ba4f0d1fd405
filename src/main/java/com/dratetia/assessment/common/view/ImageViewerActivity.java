/*
 * Extends the image lightbox to send one analytics event when the viewer opens and another when it
 * closes. Both events carry a bundle built from the image at the current position and pass that
 * image's id as the content id.
 */
package com.dratetia.assessment.common.view;

import android.os.Bundle;
import android.text.TextUtils;

import com.dratetia.aquila.media.gallery.ImageLightboxActivity;
import com.dratetia.aquila.media.gallery.data.ImageItem;

import java.util.List;

import app.callbacks.ActionType2;
import app.callbacks.ContentType2;
import app.callbacks.ScreenName;
import app.di2.AssessmentSdk;

/**
 * Custom image viewer for provide full screen view of the selected image.
 */

public class ImageViewerActivity extends ImageLightboxActivity {

    /**
     * Fixed screen and content fields go in first; the image source and title then replace the
     * "Value Not Available" defaults, cut to 36 characters, and an empty title keeps the default.
     */
    private Bundle buildAnalyticsBundle(String actionType) {
        ImageItem item = null;
        if (getItems() != null) {
            item = getItems().get(getCurrentPosition());
        }
        Bundle bundle = new Bundle();
        bundle.putString("content_type", ContentType2.IMAGE.getValue());
        bundle.putString("screen_id", ScreenName.ImageViewerScreen.getValue());
        bundle.putString("view_title", ScreenName.ImageViewerScreen.getValue());
        bundle.putString("section_title", ScreenName.ImageViewerScreen.getValue() + " view");
        bundle.putString("screen_name", ScreenName.ImageViewerScreen.getValue());
        bundle.putString("action_type", actionType);
        bundle.putString("learning_resource_id", "Value Not Available");
        bundle.putString("chapter_title", "Value Not Available");
        if (item != null) {
            bundle.putString("learning_resource_id", truncate(item.src));
            String altText = item.title();
            bundle.putString("chapter_title", !TextUtils.isEmpty(altText) ? truncate(altText) : "Value Not Available");
        }

        return bundle;
    }

    /**
     * Example: a 50-character source keeps its first 36 characters, while null or shorter text
     * comes back unchanged.
     */
    private String truncate(String source) {
        return source != null && source.length() > 36 ? source.substring(0, 36) : source;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<ImageItem> mediaItems = this.getItems();
        ImageItem mediaItem = null;
        if (mediaItems != null) {
            mediaItem = getItems().get(getCurrentPosition());
        }
        String contentId = mediaItem != null ? mediaItem.id : null;
        AssessmentSdk.getInstance().onPushMessage(buildAnalyticsBundle(ActionType2.OPENED.getValue()), contentId, "action_on_content");
    }

    @Override
    protected void onDestroy() {
        // The close event is built and sent before super.onDestroy runs.
        List<ImageItem> mediaItems = this.getItems();
        ImageItem mediaItem = null;
        if (mediaItems != null) {
            mediaItem = getItems().get(getCurrentPosition());
        }
        String contentId = mediaItem != null ? mediaItem.id : null;
        AssessmentSdk.getInstance().onPushMessage(buildAnalyticsBundle(ActionType2.CLOSED.getValue()), contentId, "action_on_content");
        super.onDestroy();
    }
}
