/*
 * Opens the fill-in-the-blank screen with its data parcelled into the intent. loadFillInBlank
 * hands that data to the base screen. dispatchState forwards each state the base reports to the
 * session analytics, tagged with the book and page context. onCreate reads that context from the
 * same extras.
 */
package com.dratetia.altair.sdk.interactive.view.fillintheblank;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.dratetia.aquila.quiz.fillinblank.data.FillInBlank;

import analytics2.AnalyticsEvent;
import app.content.ActionType;
import app.content.view.ContentType2;
import app.content.view.OrientationLock;
import app.di.AppSession;
import app.model2.InteractiveBookPage;
import app.reader.callbacks.BookNavigator;
import app.screens.FillInBlankActivity;

/**
 * The reader's fill-in-the-blank screen: shows the activity handed in the intent and reports its
 * states for the book page it was opened from.
 */
public class FillInTheBlankActivity extends FillInBlankActivity {
    /**
     * Book and page context that onCreate copies from the intent and dispatchState attaches to
     * every state; it stays null when the intent had no extras.
     */
    private String bookId;
    private String bookTitle;
    private String pageUrn;
    private String pageTitle;
    private BookNavigator tracker;

    /**
     * Every value goes into one Bundle under fixed string keys, and onCreate and loadFillInBlank
     * read the same keys back, so a renamed key must change in all three places.
     */
    public static Intent createIntent(@NonNull Context context, String fillInBlankId, String bookId,
                                      String bookTitle, String pageUrn, String pageTitle, FillInBlank fillInBlank) {
        Intent intent = new Intent(context, FillInTheBlankActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("KEY_FIB_ID", fillInBlankId);
        bundle.putString("bookId", bookId);
        bundle.putString("bookTitle", bookTitle);
        bundle.putString("pageUrn", pageUrn);
        bundle.putString("pageTitle", pageTitle);
        bundle.putParcelable("KEY_FIB_DATA", fillInBlank);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OrientationLock.applyOrientation(this);
        // Taken once per creation; if the session gives no analytics object, the field stays null
        // and dispatchState drops every state.
        tracker = AppSession.getInstance().getAnalytics();
        Bundle bundle = getIntent().getExtras();
        // Without extras the four context fields keep their null defaults rather than failing.
        if (bundle != null) {
            bookId = bundle.getString("bookId");
            bookTitle = bundle.getString("bookTitle");
            pageUrn = bundle.getString("pageUrn");
            pageTitle = bundle.getString("pageTitle");
        }
    }

    @Override
    protected FillInBlank loadFillInBlank() {
        Bundle bundle = getIntent().getExtras();
        // Read from the intent on each call rather than cached, and null when the activity was
        // started without extras.
        return bundle != null ? bundle.getParcelable("KEY_FIB_DATA") : null;
    }

    @Override
    public void dispatchState(@NonNull ActionType actionType, Bundle bundle, AnalyticsEvent analyticsEvent) {
        if (tracker != null) {
            // A new InteractiveBookPage is built for each state from the stored book and page
            // fields, with null for its last argument.
            tracker.openReaderAt(ContentType2.FILL_IN_THE_BLANK, actionType, analyticsEvent, bundle,
                    new InteractiveBookPage(bookId, bookTitle, pageUrn, pageTitle, null));
        }
    }
}
