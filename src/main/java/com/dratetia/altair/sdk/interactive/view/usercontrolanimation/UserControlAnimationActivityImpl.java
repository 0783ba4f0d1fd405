/*
 * Shows a user-controlled animation inside a book reader and sends analytics for it. The animation
 * data either arrives in the launch intent or is fetched by content id through a loader held by a
 * retained fragment, which delivers it to a disposable observer. The base class asks for the data
 * through loadAnimationData; this class binds it itself through bindAnimationData and returns
 * null. Only the data is saved across recreation, while the id, title and book page are read from
 * the intent each time. Analytics requests from the base class are routed to the local trackEvent,
 * which attaches title, id, component version and the book page.
 */
package com.dratetia.altair.sdk.interactive.view.usercontrolanimation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dratetia.altair.sdk.R;
import com.dratetia.aquila.media.uca.data.UserControlAnimationData;

import io.reactivex.observers.DisposableObserver;

import org.jetbrains.annotations.NotNull;

import analytics2.AnalyticsEvent;
import app.base.BaseFragment;
import app.content.ActionType;
import app.content.ComponentVersion;
import app.di.AppSession;
import app.model2.InteractiveBookPage;
import app.reader.callbacks.BookNavigator;
import app.uca.UserControlAnimationLoader;
import usercontrol.BaseUserControlActivity;
import app.content.view.CiteLogger;
import app.content.view.ContentType2;
import app.content.view.OrientationLock;

public class UserControlAnimationActivityImpl extends BaseUserControlActivity {

    // components
    private UcaDataFetcherFragment fetcher;
    /**
     * Observer of the current load, held so onDestroy can dispose it.
     */
    private DisposableObserver<UserControlAnimationData> loadObserver;

    // data
    private String contentId = null;
    private UserControlAnimationData data;

    // analytics
    private String ucaTitle;
    /**
     * Created from the data's title and id once data is known, and passed with every event.
     */
    private AnalyticsEvent pageState;
    private BookNavigator tracker;

    private String bookId;
    private String bookTitle;
    private String pageUrn;
    private String pageTitle;

    /**
     * The bundle keys must match those read in onCreate; a null data makes loadAnimationData fetch
     * by ucaId.
     */
    public static Intent createIntent(@NonNull Context context, String ucaId, String ucaTitle,
        String bookId, String bookTitle, String pageUrn, String pageTitle, UserControlAnimationData data) {
        Intent intent = new Intent(context, UserControlAnimationActivityImpl.class);
        Bundle bundle = new Bundle();
        bundle.putString("KEY_UCA_ID", ucaId);
        bundle.putString("KEY_UCA_TITLE", ucaTitle);
        bundle.putString("bookId", bookId);
        bundle.putString("bookTitle", bookTitle);
        bundle.putString("pageUrn", pageUrn);
        bundle.putString("pageTitle", pageTitle);
        bundle.putParcelable("KEY_UCA_DATA", data);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Sends one event only when a tracker is present; pageState is still null if no data has
     * arrived yet.
     */
    private void trackEvent(ActionType type) {

        if (tracker != null) {
            tracker.openReaderAt(ContentType2.UCA,
                type,
                pageState,
                createBundle(),
                new InteractiveBookPage(bookId, bookTitle, pageUrn, pageTitle, null)
            );
        }
    }

    /**
     * Null or empty title and id are sent as empty strings. Example: a null ucaTitle and contentId
     * "42" give content_title "" and content_id "42".
     */
    private Bundle createBundle() {
        Bundle bundle = new Bundle();
        String title = !TextUtils.isEmpty(ucaTitle) ? ucaTitle : "";
        String id = !TextUtils.isEmpty(contentId) ? contentId : "";
        bundle.putString("content_title", title);
        bundle.putString("content_id", id);
        bundle.putString(
            ComponentVersion.COMPONENT_VERSION.getTag(), ComponentVersion.COMPONENT_VERSION.getValue());
        return bundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OrientationLock.applyOrientation(this);

        // application api
        AppSession app = AppSession.getInstance();

        tracker = app.getAnalytics();

        getSupportFragmentManager();

        // On recreation the data comes back from the saved state; the id, title, book and page
        // fields are read again from the intent.
        if (savedInstanceState == null) {

            Bundle bundle = getIntent().getExtras();

            if (bundle != null) {
                String id = bundle.getString("KEY_UCA_ID");
                ucaTitle = bundle.getString("KEY_UCA_TITLE");
                data = bundle.getParcelable("KEY_UCA_DATA");

                bookId = bundle.getString("bookId");
                bookTitle = bundle.getString("bookTitle");
                pageUrn = bundle.getString("pageUrn");
                pageTitle = bundle.getString("pageTitle");

                this.contentId = id;
            }

        } else {
            // Only the data comes back from saved state; if it was null when saved,
            // loadAnimationData fetches again using the id read below.
            data = savedInstanceState.getParcelable("KEY_UCA_DATA");

            Bundle bundle = getIntent().getExtras();

            if (bundle != null) {
                ucaTitle = bundle.getString("KEY_UCA_TITLE");
                bookId = bundle.getString("bookId");
                bookTitle = bundle.getString("bookTitle");
                pageUrn = bundle.getString("pageUrn");
                pageTitle = bundle.getString("pageTitle");
                this.contentId = bundle.getString("KEY_UCA_ID");
            }
        }
    }

    @Override
    protected UserControlAnimationData loadAnimationData() {

        if (data != null) {
            // Binding is posted 100 ms later through a Handler on the current thread's looper,
            // while the title and OPEN event are handled at once.
            new Handler().postDelayed(this::openData, 100);
            getSupportActionBar().setTitle(data.title);
            pageState = AnalyticsEvent.create(data.title, data.id);

            trackEvent(ActionType.OPEN);
        }

        // With no data but a content id, a new fetcher for that id is created and its load
        // started.
        if (data == null && contentId != null) {
            // load data
            fetcher = UcaDataFetcherFragment.newInstance(contentId);

            fetcher.load(loadObserver = new DisposableObserver<UserControlAnimationData>() {
                @Override
                public void onNext(UserControlAnimationData result) {

                    // A null result is ignored; otherwise it becomes the data that
                    // onSaveInstanceState stores and is bound and tracked like intent data, but
                    // without the delay.
                    if (result != null) {
                        data = result;
                        pageState = AnalyticsEvent.create(result.title, result.id);
                        bindAnimationData(result);
                        trackEvent(ActionType.OPEN);
                    }
                }

                @Override
                public void onError(Throwable t) {
                    // Failures are logged and shown as the no-contents warning; data stays null,
                    // so a recreation tries the load again.
                    CiteLogger.logThrowable("UserControlAnimationActivityImpl",
                        "Exception", t);

                    showErrorMessage(R.string.warning_no_contents);

                }

                @Override
                public void onComplete() {

                }
            });
        }
        // Returns null on every path; the data reaches the view only through bindAnimationData.
        return null;
    }

    private void openData() {
        bindAnimationData(data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Disposing stops a load still running from delivering into the destroyed activity.
        if (loadObserver != null) {
            loadObserver.dispose();
        }

        if (tracker != null) {
            trackEvent(ActionType.CLOSE);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // hold data

        outState.putParcelable("KEY_UCA_DATA", data);
        super.onSaveInstanceState(outState);
    }

    /**
     * The base class's bundle and page state are ignored; the event is sent with this activity's
     * own state.
     */
    @Override
    protected void trackEvent(@NotNull ActionType event, Bundle bundle, AnalyticsEvent pageState) {

        trackEvent(event);
    }

    public static class UcaDataFetcherFragment extends BaseFragment {
        protected String contentId;
        protected UserControlAnimationLoader loader;

        public static UcaDataFetcherFragment newInstance(String id) {
            UcaDataFetcherFragment fragment = new UcaDataFetcherFragment();
            // Retained across configuration changes; the loader is built once for the given id.
            fragment.setRetainInstance(true);
            fragment.contentId = id;
            fragment.loader = new UserControlAnimationLoader(id);
            return fragment;
        }

        /**
         * Synchronized on the fragment, so concurrent calls reach the loader one at a time.
         */
        public synchronized void load(@NonNull DisposableObserver<UserControlAnimationData> subscription) {
            loader.load(subscription);
        }
    }
}
