/*
 * Hosts an interactive timeline shown inside a book reader and reports its use to analytics. The
 * timeline either arrives ready in the launching intent or is fetched by id through a retained,
 * view-less fragment whose worker is given this activity as its TimelineCallback. The intent path
 * ends in onTimelineLoaded, which keeps the timeline in a field so onSaveInstanceState can store
 * it with the id. On recreation onCreate reads them back, and onRestoreInstanceState either shows
 * the stored timeline or starts the load again. Each analytics event goes through trackEvent,
 * which adds the content id, title, component version and the book page.
 */
package com.dratetia.altair.sdk.interactive.view.timeline;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.dratetia.altair.mmi.sdk.interactives.TimelineActivity2;
import com.dratetia.aquila.basics.timeline.data.Event;
import com.dratetia.aquila.basics.timeline.data.Timeline;
import com.dratetia.aquila.common.data.SimpleMediaItem;

import analytics2.AnalyticsEvent;
import app.base.BaseFragment;
import app.content.ActionType;
import app.content.ComponentVersion;
import app.di.AppSession;
import app.listeners.SurveyListener;
import app.model2.InteractiveBookPage;
import app.reader.callbacks.BookNavigator;
import app.timeline.TimelineCallback;
import app.timeline.TimelineWorker;
import app.content.view.ContentType2;
import app.content.view.OrientationLock;

public class TimelineActivity extends TimelineActivity2 implements TimelineCallback, SurveyListener {

    // components
    private TimelineFragment fragment;

    // data
    private String interactiveId;
    private Timeline timeline;

    // analytics
    private String contentTitle;
    /**
     * Page-level analytics state, created only when the timeline comes with the intent; until then
     * trackEvent sends null event data.
     */
    private AnalyticsEvent pageState;
    /**
     * Analytics sink from AppSession; trackEvent sends nothing while this is null.
     */
    private BookNavigator tracker;

    /**
     * Book and page that launched the timeline, read from the intent on every creation and sent
     * with each event as an InteractiveBookPage.
     */
    private String bookId;
    private String bookTitle;
    private String pageUrn;
    private String pageTitle;

    /**
     * The extra keys must match those read in onCreate. The timeline may be null, in which case
     * onCreate fetches it by interactiveId instead.
     */
    public static Intent createIntent(@NonNull Context context, String interactiveId,
        String bookId, String bookTitle, String pageUrn, String pageTitle, Timeline timeline) {
        Intent intent = new Intent(context, TimelineActivity.class);
        intent.putExtra("INTERACTIVE_ID", interactiveId);
        intent.putExtra("bookId", bookId);
        intent.putExtra("bookTitle", bookTitle);
        intent.putExtra("pageUrn", pageUrn);
        intent.putExtra("pageTitle", pageTitle);

        intent.putExtra("TIMELINE_DATASET", timeline);

        return intent;
    }

    /**
     * The bundle carries action-specific extras such as the tab index and is folded into the event
     * data through pageState.toJson. The params always hold title, id and component version,
     * though the title is null when the timeline was loaded by id.
     */
    private void trackEvent(ActionType type, Bundle bundle) {
        Bundle params = new Bundle();
        params.putString("content_title", contentTitle);
        params.putString("content_id", interactiveId);

        params.putString(
            ComponentVersion.COMPONENT_VERSION.getTag(), ComponentVersion.COMPONENT_VERSION.getValue());

        String eventData = null;
        if (pageState != null) {
            eventData = pageState.toJson(bundle);
        }

        if (tracker != null) {
            tracker.openReader(ContentType2.TIMELINE,
                type,
                eventData,
                params,
                new InteractiveBookPage(bookId, bookTitle, pageUrn, pageTitle, null)
            );
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OrientationLock.applyOrientation(this);
        // application api
        AppSession app = AppSession.getInstance();

        tracker = app.getAnalytics();

        // Registers this activity with the base class as its listener.
        setListener(this);

        FragmentManager fm = getSupportFragmentManager();

        // initialize fragment
        if (savedInstanceState == null) {
            Intent intent = getIntent();

            fragment = TimelineFragment.newInstance();
            // Added with a tag and no container, so the fragment holds no view; being retained,
            // the same instance is found by that tag after recreation.
            fm.beginTransaction().add(fragment, "TIMELINE_FRAGMENT").commit();

            if (intent != null) {
                Timeline timeline = intent.getParcelableExtra("TIMELINE_DATASET");
                bookId = intent.getStringExtra("bookId");
                bookTitle = intent.getStringExtra("bookTitle");
                pageUrn = intent.getStringExtra("pageUrn");
                pageTitle = intent.getStringExtra("pageTitle");

                // A timeline in the intent is shown at once and OPEN is sent; pageState must be
                // created before trackEvent so the event carries data.
                if (timeline != null) {
                    interactiveId = timeline.id();
                    contentTitle = timeline.title();
                    onTimelineLoaded(timeline);

                    pageState = AnalyticsEvent.create(interactiveId, contentTitle);
                    trackEvent(ActionType.OPEN, null);
                } else {
                    // Otherwise the id extra drives a load with this activity as callback; the
                    // progress shown here is hidden again in onError3.
                    interactiveId = intent.getStringExtra("INTERACTIVE_ID");
                    fragment.load(interactiveId, this);
                    showProgress();
                }
            }
        } else {
            // The id and the timeline come back from saved state; the book and page fields are
            // read again from the intent.
            fragment = (TimelineFragment) fm.findFragmentByTag("TIMELINE_FRAGMENT");
            // retrieve state
            interactiveId = savedInstanceState.getString("INTERACTIVE_ID");
            // Null if the activity was recreated before the timeline arrived;
            // onRestoreInstanceState then loads it again.
            timeline = savedInstanceState.getParcelable("TIMELINE_ITEM");
            Intent intent = getIntent();
            if (intent != null) {
                bookId = intent.getStringExtra("bookId");
                bookTitle = intent.getStringExtra("bookTitle");
                pageUrn = intent.getStringExtra("pageUrn");
                pageTitle = intent.getStringExtra("pageTitle");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tracker != null) {
            trackEvent(ActionType.CLOSE, null);
        }
    }

    /**
     * Runs after onCreate, so interactiveId, timeline and fragment are already restored from the
     * bundle and the fragment tag.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // show the saved timeline, or load it again if none was saved
        if (timeline != null) {
            setTimeline(timeline);
        } else {
            fragment.load(interactiveId, this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // maintain state
        outState.putString("INTERACTIVE_ID", interactiveId);
        // Stored whether or not the timeline has arrived; a null value makes the recreated
        // activity reload by id.
        outState.putParcelable("TIMELINE_ITEM", timeline);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onItemClick(View v, SimpleMediaItem item, Event event) {

    }

    @Override
    public void onScrollChanged() {
        // Sends a SCROLL event, with no extras, each time a scroll is reported.
        trackEvent(ActionType.SCROLL, null);
    }

    // Listener methods

    @Override
    public void onTabSelected(int position) {
        // Example: selecting the third tab gives position 2, passed as "Tab Index" = 2 into the
        // event data.
        Bundle bundle = new Bundle();
        bundle.putInt("Tab Index", position);

        // track the position of tab
        trackEvent(ActionType.TAB_CHANGE, bundle);
    }

    // TimelineCallback methods

    @Override
    public void onTimelineLoaded(@NonNull Timeline timeline) {
        // Kept so onSaveInstanceState can store it for reuse after recreation.
        this.timeline = timeline;

        setTimeline(timeline);
    }

    @Override
    public void onError3(@NonNull Throwable throwable) {
        // Only the progress indicator is removed; no message is shown and no event is tracked.
        hideProgress();
    }

    public static class TimelineFragment extends BaseFragment {

        public static TimelineFragment newInstance() {
            TimelineFragment f = new TimelineFragment();
            // Retained so the same instance outlives activity recreation.
            f.setRetainInstance(true);
            return f;
        }

        /**
         * Each call starts a new TimelineWorker for the id; the result goes to the given callback
         * and is not kept in the fragment.
         */
        public void load(String id, TimelineCallback callback) {
            TimelineWorker worker = new TimelineWorker(callback, id);
            worker.load();
        }
    }
}
