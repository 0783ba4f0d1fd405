/*
 * Abstract image gallery screen on BaseImageGalleryActivity, so it must be subclassed before use.
 * loadGallery returns null, onCreate only calls the base class, and trackEvent ignores its action,
 * bundle and analytics event.
 */
package app.screens;

import android.os.Bundle;

import analytics2.AnalyticsEvent;

import app.content.ActionType;

import app.gallery2.BaseImageGalleryActivity;

import com.dratetia.aquila.media.gallery.data.Gallery;
import com.dratetia.aquila.media.gallery.data.ImageItem;

import org.jetbrains.annotations.NotNull;

public abstract class GalleryActivity2 extends BaseImageGalleryActivity {

    @Override
    protected Gallery<ImageItem> loadGallery() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void trackEvent(@NotNull ActionType actionType, Bundle bundle, AnalyticsEvent analyticsEvent) {

    }
}
