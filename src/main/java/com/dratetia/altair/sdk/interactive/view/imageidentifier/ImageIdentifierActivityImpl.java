/*
 * Runs the image-identification quiz from the base ImageIdQuizActivity and reports its analytics
 * with book and page context. createIntent packs the quiz data and the page details into the
 * launch extras. provideDataSet unpacks them through readExtras, which also fills the book and
 * page fields. sendEvent then forwards each quiz event to the analytics presenter, tagged as
 * IMAGEIDENTIFIER, with an InteractiveBookPage built from those fields.
 */
package com.dratetia.altair.sdk.interactive.view.imageidentifier;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import app.content.ActionType;
import app.content.view.ContentType2;
import app.content.view.OrientationLock;
import app.di.AppSession;
import app.model2.InteractiveBookPage;
import app.reader.callbacks.BookNavigator;
import app.screens.ImageIdQuizActivity;

import analytics2.AnalyticsEvent;

import com.dratetia.aquila.quiz.imageid.data.ImageIdDataSet;

public class ImageIdentifierActivityImpl extends ImageIdQuizActivity {
    private String identifierId;
    private BookNavigator presenter;
    private String bookId;
    private String bookTitle;
    private String pageUrn;
    private String pageTitle;

    /**
     * Reads every extra again on each call. When the intent has no extras it returns null and
     * leaves the fields unchanged, so until it has run, the book and page fields used by sendEvent
     * are null.
     */
    private ImageIdDataSet readExtras() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            identifierId = bundle.getString("IMAGEIDENTIFIER_ID");
            bookId = bundle.getString("bookId");
            bookTitle = bundle.getString("bookTitle");
            pageUrn = bundle.getString("pageUrn");
            pageTitle = bundle.getString("pageTitle");
            ImageIdDataSet data = bundle.getParcelable("IMAGEIDENTIFIER_DATA");
            return data;
        }

        return null;
    }

    public static Intent createIntent(@NonNull Context context,String imageId,String bookId,String bookTitle,String pageUrn,String pageTitle, ImageIdDataSet data) {
        Intent intent = new Intent(context, ImageIdentifierActivityImpl.class);
        Bundle bundle = new Bundle();

        bundle.putString("IMAGEIDENTIFIER_ID", imageId);
        bundle.putString("bookId",bookId);
        // This is put on the intent rather than the bundle. putExtras below merges both into the
        // same extras, so readExtras still finds it.
        intent.putExtra("bookTitle",bookTitle);
        bundle.putString("pageUrn",pageUrn);
        intent.putExtra("pageTitle",pageTitle);
        bundle.putParcelable("IMAGEIDENTIFIER_DATA", data);
        intent.putExtras(bundle);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OrientationLock.applyOrientation(this);
        // Events sent before this assignment are dropped by the null check in sendEvent.
        presenter = AppSession.getInstance().getAnalytics();
    }

    @Override
    protected ImageIdDataSet provideDataSet() {
        return readExtras();
    }

    @Override
    public void sendEvent(@NonNull ActionType actionType, Bundle subfields, @NonNull AnalyticsEvent event) {
        if ( presenter != null ) {
            presenter.openReaderAt(ContentType2.IMAGEIDENTIFIER, actionType, event, subfields, new InteractiveBookPage(bookId,bookTitle,pageUrn,pageTitle, null));
        }
    }
}
