/*
 * Shows a timeline in a full-screen activity with a close button in the toolbar. setTimeline fills
 * the heading and hands the data to the TimelineView, switching the screen from the progress state
 * to the timeline. Category selections, scrolls and media taps on the view travel through
 * timelineListener to an optional SurveyListener set by setListener; with no listener set they are
 * dropped.
 */
package com.dratetia.altair.mmi.sdk.interactives;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.dratetia.altair.mmi.sdk.R;
import com.dratetia.aquila.basics.timeline.data.Event;
import com.dratetia.aquila.basics.timeline.data.Timeline;
import com.dratetia.aquila.basics.timeline.widget.TimelineView;
import com.dratetia.aquila.common.data.SimpleMediaItem;

import app.base.BaseActivity;
import app.listeners.SurveyListener;
import listeners.TimelineEventListener;
import app.ui2.ViewExtensionsKt;
import app.ui2.ViewGroupKtKt;

public class TimelineActivity2 extends BaseActivity {

    ProgressBar progressBar;
    TimelineView timelineView;
    TextView statusView;
    private Toolbar toolbar;
    private TextView titleView;

    private SurveyListener listener;

    /**
     * Forwards each timeline event to listener one to one. A category position becomes a tab
     * selection, and media taps pass the view, media item and event unchanged.
     */
    private TimelineEventListener timelineListener = new TimelineEventListener() {
        @Override
        public void onCategorySelected(int position) {
            if (listener != null) {
                listener.onTabSelected(position);
            }
        }

        @Override
        public void onScrollChanged() {
            if (listener != null) {
                listener.onScrollChanged();
            }
        }

        @Override
        public void onMediaClicked(View view, SimpleMediaItem imageSet, Event event) {
            if (listener != null) {
                listener.onItemClick(view, imageSet, event);
            }
        }
    };

    /**
     * Needs the layout set in onCreate; setupToolbar and setTimeline use the views found here.
     */
    private void init() {
        progressBar = findViewById(R.id.progress);
        timelineView = findViewById(R.id.timeline);
        statusView = findViewById(R.id.status);
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.toolbar_title);
    }

    private void showTimeline() {
        timelineView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        // Unlike showProgress, this leaves the status view visible next to the timeline.
        statusView.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        timelineView.setVisibility(View.GONE);
        statusView.setVisibility(View.GONE);
    }

    /**
     * Installs the toolbar as the action bar with a close icon and clears the title text until
     * setTimeline fills it. It then moves focus to the toolbar's first child and the toolbar
     * itself.
     */
    protected void setupToolbar() {
        setSupportActionBar(toolbar);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
            actionBar.setHomeActionContentDescription(R.string.a11y_close);

            titleView.setText("");
        }
        if (toolbar != null) {
            ViewGroupKtKt.focusFirstChild(toolbar);
            toolbar.requestFocus();
        }
    }

    public void setListener(SurveyListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cite_activity_timeline);
        init();
        setupToolbar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Attached on every start rather than in onCreate, reusing the same listener instance.
        timelineView.setEventListener(timelineListener);
    }

    /**
     * Checks for null despite the annotation; a null timeline changes nothing on screen.
     */
    public void setTimeline(@NonNull Timeline timeline) {
        if(timeline != null) {
            ViewExtensionsKt.setAccessibilityHeading(titleView, true);
            titleView.setText(timeline.title);
            timelineView.setTimeline(timeline);
            showTimeline();
        }
    }
}
