/*
 * Runs a multiple-choice quiz on top of McqQuizActivity and reports its analytics with book and
 * page context. createIntent places the data set, question id, label and page details in the
 * launch extras. onPostCreate reads them back, stores the book and page fields and passes the data
 * set to showDataSet. sendEvent forwards quiz events to the analytics presenter, tagged as MCQ.
 */
package com.dratetia.altair.sdk.interactive.view.mcq;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import analytics2.AnalyticsEvent;

import app.content.ActionType;
import app.content.view.ContentType2;
import app.content.view.OrientationLock;
import app.di.AppSession;
import app.model2.InteractiveBookPage;
import app.reader.callbacks.BookNavigator;
import app.screens.McqQuizActivity;

import com.dratetia.aquila.quiz.mcq.data.McqDataSet;

public class McqActivityImpl extends McqQuizActivity {
    private BookNavigator presenter;
    private String bookId;
    private String bookTitle;
    private String pageUrn;
    private String pageTitle;

    public static Intent createIntent(@NonNull Context context, @NonNull String mcqDataSetId, String mcqQuestionLabel, String bookId, String bookTitle, String pageUrn, String pageTitle, McqDataSet data) {
        Intent intent = new Intent(context, McqActivityImpl.class);
        Bundle bundle = new Bundle();

        bundle.putString("MCQ_ID", mcqDataSetId);
        bundle.putString("MCQ_LABEL", mcqQuestionLabel);

        bundle.putString("bookId",bookId);
        // This is put on the intent directly. putExtras below merges the bundle into the same
        // extras, so getStringExtra finds every one of these keys.
        intent.putExtra("bookTitle",bookTitle);
        bundle.putString("pageUrn",pageUrn);
        intent.putExtra("pageTitle",pageTitle);


        bundle.putParcelable("MCQ_DATA", data);
        intent.putExtras(bundle);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        OrientationLock.applyOrientation(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        OrientationLock.applyOrientation(this);

        // The presenter is set before the early returns, so events are still sent, with null book
        // fields, when the intent carries no extras.
        presenter = AppSession.getInstance().getAnalytics();

        final Intent intent = getIntent();

        if (intent == null) {
            return;
        }

        Bundle bundle = intent.getExtras();

        if (bundle == null) {
            return;
        }

        bookId = intent.getStringExtra("bookId");
        bookTitle = intent.getStringExtra("bookTitle");
        pageUrn = intent.getStringExtra("pageUrn");
        pageTitle = intent.getStringExtra("pageTitle");

        McqDataSet dataSet = bundle.getParcelable("MCQ_DATA");

        // dataSet is null when MCQ_DATA is missing, and it is passed on unchanged.
        showDataSet(dataSet);
    }

    @Override
    protected McqDataSet getDataSet() {
        return null;
    }

    @Override
    public void sendEvent(@NonNull ActionType actionType, Bundle subfields, @NonNull AnalyticsEvent event) {
        if (presenter != null) {
            presenter.openReaderAt(ContentType2.MCQ, actionType, event, subfields, new InteractiveBookPage(bookId,bookTitle,pageUrn,pageTitle, null));
        }
    }
}
