/*
 * Shows a video gallery in a full-screen activity with a close button in the toolbar. Callers
 * supply the title, the items and their read states through the protected setters, and switch
 * views with showProgress, showGallery or setProgressVisibility. Once setListener has registered
 * an instance with the gallery, a tapped item is checked and then opened in the video player
 * activity. The player intent is built from the item's source, title, thumbnail, audio
 * descriptions, transcripts and cookie flags.
 */
package com.dratetia.altair.mmi.sdk.interactives;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.dratetia.altair.mmi.sdk.R;
import com.dratetia.aquila.common.collection.ParcelableSparseBooleanArray;
import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.media.gallery.data.VideoItem;
import com.dratetia.aquila.media.gallery.widget.OnItemClickListener;
import com.dratetia.aquila.media.gallery.widget.VideoGalleryView;

import app.base.BaseActivity;
import app.ui2.ViewExtensionsKt;
import app.ui2.ViewGroupKtKt;

import java.util.ArrayList;
import java.util.List;

public class VideoGalleryActivity2 extends BaseActivity implements OnItemClickListener<VideoItem> {

    private VideoGalleryView gallery;
    private TextView statusView;
    private ProgressBar progressBar;
    private Toolbar toolbar;
    private TextView titleView;

    /**
     * Passed as the last argument of the player intent, after the item's own cookie flag.
     */
    private boolean acceptAllCookies = false;

    private void init() {
        gallery = findViewById(R.id.gallery);
        statusView = findViewById(R.id.status);
        progressBar = findViewById(R.id.progress);
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.toolbar_title);
    }

    /**
     * Hides the status view and the gallery so only the spinner shows.
     */
    protected void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        statusView.setVisibility(View.GONE);
        gallery.setVisibility(View.GONE);
    }

    /**
     * The close icon and its content description come from the media and common libraries'
     * resources. Focus then moves to the toolbar's first child and the toolbar.
     */
    protected void setupToolbar() {
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(com.dratetia.aquila.media.R.drawable.ic_close_black_24dp);
            actionBar.setHomeActionContentDescription(com.dratetia.aquila.common.R.string.a11y_close);
            View toolbarShadow = findViewById(com.dratetia.aquila.media.R.id.toolbar_shadow);
        }
        if (toolbar != null) {
            ViewGroupKtKt.focusFirstChild(toolbar);
            toolbar.requestFocus();
        }
    }

    @Override
    public void onItemClick(int index, @NonNull View view, VideoItem item) {
        // An item with no source cannot be played, so it gets a short warning instead.
        if (item == null || item.src == null ) {
        	Toast.makeText(this, R.string.warning_invalid_media, Toast.LENGTH_SHORT).show();
	    } else {
        	// The description comes from displayTitle when present, otherwise from title, with a
        	// single space used for an empty title.
        	List<Content> description = item.displayTitle();
			// Starts the player for a result with request code 0.
			startActivityForResult(CiteVideoPlayerActivity.createVideoIntent(this,
					item.src,
					description != null? Content.from(description) : Content.from(TextUtils.isEmpty(item.title())?" ":item.title()),
					item.thumbnailUrl(), null, 0, -9223372036854775807L, 0,
					-9223372036854775807L, (ArrayList) item.audioDescriptions, (ArrayList) item.transcripts(), null, item.canAcceptAllCookies, acceptAllCookies), 0);
        }
    }

    /**
     * The argument becomes the gallery's click listener, so taps reach onItemClick on that
     * instance. init must already have run.
     */
    protected void setListener(VideoGalleryActivity2 mojoVideoGalleryFragment) {
        gallery.setListener(mojoVideoGalleryFragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cite_activity_gallery_video);
        init();

        setupToolbar();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {}

    protected void setTitle(String titleValue) {
        ViewExtensionsKt.setAccessibilityHeading(titleView, true);
        titleView.setText(titleValue);
    }

    /**
     * The read states are passed to the gallery together with the items.
     */
    protected void setItems(java.util.List<VideoItem> items, ParcelableSparseBooleanArray readStates) {
        gallery.setItems(items, readStates);
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE and changes only the
     * progress bar.
     */
    protected void setProgressVisibility(int visible) {
        progressBar.setVisibility(visible);
    }

    protected void showGallery() {
        progressBar.setVisibility(View.GONE);
        statusView.setVisibility(View.GONE);
        gallery.setVisibility(View.VISIBLE);
    }

}
