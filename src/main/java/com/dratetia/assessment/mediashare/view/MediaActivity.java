/*
 * Hosts one upload screen inside a toolbar layout, choosing between a YouTube upload fragment and
 * a general media upload fragment from the serializable "media_type" extra of its launch intent.
 * onCreate stores that type in mediaType before calling showFragment and setupToolbar, because
 * both branch on it. Results come back through the MediaPickerListener callbacks. onUploadResult
 * finishes with code 1002 and the MediaMetaData under "UPLOAD_VIDEO_DATA", while onCancel finishes
 * with code 1001 and no data.
 */
package com.dratetia.assessment.mediashare.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;

import com.dratetia.assessment.R;
import com.dratetia.assessment.gallery.model.GalleryItem;
import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData;

import assessment.ui.FinishingAssessmentActivity;
import assessment.ui2.ActivityUtils;
import assessment.youtube.YoutubeUploadFragment;
import app.mivarex.MediaUploadFragment;
import mediapicker.MediaPickerListener;

/**
 * Exposes either the MediaUploadFragment or YoutubeUploadFragment using an intent with media_type Bundle.
 */

public class MediaActivity extends FinishingAssessmentActivity implements MediaPickerListener {
    /**
     * Read once in onCreate, and stays null when the intent has no extras or no "media_type"
     * entry.
     */
    private GalleryItem.MediaType mediaType;

    /**
     * Copies every entry of the given bundle into the intent, and that same bundle later reaches
     * the fragment. If it lacks "media_type", onCreate reads null, so MediaUploadFragment is shown
     * under the your_audio title.
     */
    public static Intent newIntent(@NonNull Context context, @NonNull Bundle bundle){
        Intent intent = new Intent(context, MediaActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public void onConfigurationChanged(@NonNull final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getIntent().getExtras();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assessment_activity_container_with_toolbar_ms);
        if (getIntent() != null && getIntent().getExtras() != null) {
            final Bundle bundle = getIntent().getExtras();
            mediaType = (GalleryItem.MediaType) bundle
                    .getSerializable("media_type");

            // The full launch bundle is forwarded, so the fragment sees the same extras,
            // media_type included.
            showFragment(bundle);
            setupToolbar();
        }
    }

    private void showFragment(Bundle arg){
        // Only YOU_TUBE selects YoutubeUploadFragment. IMAGE, VIDEO, DOCUMENT, any other value and
        // null all get MediaUploadFragment, placed into R.id.container.
        ActivityUtils.showFragmentAnimated(MediaActivity.this,
                GalleryItem.MediaType.YOU_TUBE == mediaType ?
                        YoutubeUploadFragment.newInstance(arg):
                        MediaUploadFragment.newInstance(arg),
                false, R.id.container);
    }

    @Override
    public void onSelected(final String mediaUrl) {

    }

    @Override
    public void onUploadResult(final MediaMetaData metaData) {
        final Intent intent = new Intent();
        final Bundle bundle = new Bundle();

        bundle.putParcelable("UPLOAD_VIDEO_DATA", metaData);
        intent.putExtras(bundle);

        setResult(1002, intent);
        finish();
    }

    @Override
    public void onCancel() {
        setResult(1001);
        finish();
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.all_backicon_18dp);
            actionBar.setHomeActionContentDescription(R.string.a11y_close);
            // YOU_TUBE and VIDEO both map to your_video, IMAGE to your_image and DOCUMENT to
            // your_document. Every other value, null included, maps to your_audio.
            setToolbarTitle(getString(GalleryItem.MediaType.YOU_TUBE == mediaType ?
                    R.string.your_video :
                    GalleryItem.MediaType.IMAGE == mediaType ?
                            R.string.your_image :
                            GalleryItem.MediaType.VIDEO == mediaType ?
                                    R.string.your_video :
                                    GalleryItem.MediaType.DOCUMENT == mediaType ?
                                            R.string.your_document : R.string.your_audio));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is handled here, routed to onBackPressed so the close icon acts as
        // back, and true marks it consumed.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }
}
