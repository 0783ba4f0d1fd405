/*
 * Each test gets a fresh StubServer in setUp and an InteractiveApi that Retrofit builds against
 * its URL, with RxJava 2 call adapting and Gson parsing; tearDown closes the server. One test
 * fetches a known timeline and binds it to a TimelineView in a Material-themed context. The other
 * expects the fetch of an unknown id to throw.
 */
package com.dratetia.aquila.basics.timeline.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.view.ContextThemeWrapper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.dratetia.altair.sdk.interactive.api.InteractiveApi;
import com.dratetia.aquila.basics.timeline.data.Timeline;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import stubs.server.StubServer;

/** A timeline interactive fetched through InteractiveApi from the stand-in server and shown by TimelineView. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimelineViewTest {
    /**
     * Started anew before each test and closed after it.
     */
    private StubServer server;
    /**
     * Built in setUp against this test's server, because the server's URL is known only once it
     * has started.
     */
    private InteractiveApi api;

    /**
     * Runs before each test, so no server or client carries over from one test to the next.
     */
    @Before
    public void setUp() throws Exception {
        server = new StubServer().start();
        api = new Retrofit.Builder().baseUrl(server.url())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(InteractiveApi.class);
    }

    @After
    public void tearDown() throws Exception {
        // Closing here releases the server even when a test fails.
        server.close();
    }

    @Test
    public void showsOneTabPerCategoryAndOneRowPerEvent() {
        // blockingFirst waits on the RxJava stream for the parsed Timeline, so the test proceeds
        // synchronously.
        Timeline timeline = api.getTimelineItems("timeline-solar-system").blockingFirst();
        // Material components such as TabLayout need a Material theme, so the application context
        // is wrapped in one.
        Context context = new ContextThemeWrapper(ApplicationProvider.getApplicationContext(),
                com.google.android.material.R.style.Theme_MaterialComponents_Light);
        TimelineView view = new TimelineView(context, null);

        view.setTimeline(timeline);

        TabLayout tabs = view.findViewById(com.dratetia.aquila.basics.R.id.tabs);
        // The solar-system timeline yields 2 tabs, and tab 1 is titled Outer planets.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Outer planets", tabs.getTabAt(1).getText().toString());
        RecyclerView list = view.findViewById(com.dratetia.aquila.basics.R.id.list);
        // The list's adapter holds 4 rows.
        assertEquals(4, list.getAdapter().getItemCount());
    }

    /**
     * blockingFirst rethrows the stream's error, wrapping a checked one in a RuntimeException; the
     * test passes only if the fetch of an unknown id fails.
     */
    @Test(expected = RuntimeException.class)
    public void unknownTimelineIsAnError() {
        api.getTimelineItems("no-such-timeline").blockingFirst();
    }
}
