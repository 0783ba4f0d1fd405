/*
 * Shows a survey by giving the SurveyActivity base its survey data, question lookup and analytics
 * logging. The survey, its questions and the book and page context arrive in the extras built by
 * createIntent, are saved in onSaveInstanceState, and are restored in onCreate from whichever of
 * the two is present. When no survey was parceled but an id was given, a retained headless
 * SurveyDataFragment holding a SurveyFetcher is added. loadSurvey then returns the parceled or
 * already fetched survey, or starts an asynchronous fetch whose result arrives through
 * onSurveyLoaded, and onDestroy disposes any observer still pending.
 */
package com.dratetia.altair.sdk.interactive.view.survey;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.dratetia.altair.sdk.R;
import com.dratetia.aquila.basics.survey.data.Question;
import com.dratetia.aquila.basics.survey.data.Survey;

import app.content.ActionType;
import analytics2.AnalyticsEvent;
import app.base.BaseFragment;
import app.content.view.ContentType2;
import app.content.view.OrientationLock;
import app.di.AppSession;
import app.reader.callbacks.BookNavigator;
import app.screens.SurveyActivity;
import app.survey3.SurveyFetcher;
import app.model2.InteractiveBookPage;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;

/**
 * SurveyViewerActivity displays a {@link Survey}.
 */
public class SurveyViewerActivity extends SurveyActivity {

    /**
     * Retained fetcher fragment; stays null when the survey came parceled or no id was given.
     */
    private SurveyDataFragment dataFragment;
    private Survey survey = null;
    private String surveyId = null;
    String title = null;

    private BookNavigator dispatcher;

    private String bookId;
    private String bookTitle;
    private String pageUrn;
    private String pageTitle;
    private ArrayList<Question> questions;
    /**
     * Kept so that onDestroy can dispose a fetch that is still in flight.
     */
    private DisposableObserver<Survey> surveyObserver;

    public static Intent createIntent(@NonNull Context context, String title, String id, Survey surveyData, String bookId, String bookTitle,
                                       String pageUrn, String pageTitle, ArrayList<Question> questions) {
        // The bundle keys here must match those read in onCreate and written in
        // onSaveInstanceState.
        Intent intent = new Intent(context, SurveyViewerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("KEY_TITLE", title);
        bundle.putString("KEY_ID", id);
        bundle.putString("bookId", bookId);
        bundle.putString("bookTitle", bookTitle);
        bundle.putString("pageUrn", pageUrn);
        bundle.putString("pageTitle", pageTitle);
        bundle.putParcelable("SURVEY_DETAILS", surveyData);
        bundle.putParcelableArrayList("SURVEY_QUESTIONS", questions);

        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public Question getQuestion(@NonNull String questionKey) {
        // Returns the first question whose id equals the key ignoring case, skipping null entries;
        // returns null when nothing matches or the key is null.
        Question foundQuestion = null;
        for (Question question: questions) {
            if (question != null && questionKey != null && questionKey.equalsIgnoreCase(question.getId())) {
                foundQuestion = question;
                break;
            }
        }
        return foundQuestion;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        OrientationLock.applyOrientation(this);
        super.onCreate(savedInstanceState);

        // Analytics dispatcher used by logEvent, which does nothing when it is null.
        dispatcher = AppSession.getInstance().getAnalytics();
        Bundle extras = getIntent().getExtras();

        FragmentManager fm = getSupportFragmentManager();

        // Fragment may have been retained if activity is being recreated (e.g. rotate screen)
        if (savedInstanceState == null) {
            // On a first launch every value comes from the launching Intent; missing extras leave
            // all these fields null.
            if (extras != null) {
                title = extras.getString("KEY_TITLE");
                surveyId = extras.getString("KEY_ID");
                bookId = extras.getString("bookId");
                bookTitle = extras.getString("bookTitle");
                pageUrn = extras.getString("pageUrn");
                pageTitle = extras.getString("pageTitle");
                survey = extras.getParcelable("SURVEY_DETAILS");
                questions = extras.getParcelableArrayList("SURVEY_QUESTIONS");
            }
        } else {

            // On recreation the retained fetcher is recovered by its tag, and the rest of the
            // state comes from the saved bundle.
            dataFragment = (SurveyDataFragment) fm.findFragmentByTag("DATA_FETCHER");
            title = savedInstanceState.getString("KEY_TITLE");
            surveyId = savedInstanceState.getString("KEY_ID");
            bookId = savedInstanceState.getString("bookId");
            bookTitle = savedInstanceState.getString("bookTitle");
            pageUrn = savedInstanceState.getString("pageUrn");
            pageTitle = savedInstanceState.getString("pageTitle");
            survey = savedInstanceState.getParcelable("SURVEY_DETAILS");
            questions = savedInstanceState.getParcelableArrayList("SURVEY_QUESTIONS");
        }

        // Create the fragment, maintain a reference to it and let it begin loading the survey
        if (survey == null && dataFragment == null && !TextUtils.isEmpty(surveyId)) {
            dataFragment = SurveyDataFragment.newInstance(surveyId);
            fm.beginTransaction().add(dataFragment, "DATA_FETCHER").commit();
        }

        // Shows a loading placeholder until a real title is known.
        setTitle(TextUtils.isEmpty(title) ? getString(R.string.loading) : title);
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // These keys mirror the restore path in onCreate; the survey and questions are carried in
        // the bundle itself.
        savedInstanceState.putString("KEY_TITLE", title);
        savedInstanceState.putString("KEY_ID", surveyId);

        savedInstanceState.putString("bookId", bookId);
        savedInstanceState.putString("bookTitle", bookTitle);
        savedInstanceState.putString("pageUrn", pageUrn);
        savedInstanceState.putString("pageTitle", pageTitle);

        savedInstanceState.putParcelable("SURVEY_DETAILS", survey);
        savedInstanceState.putParcelableArrayList("SURVEY_QUESTIONS", questions);
        super.onSaveInstanceState(savedInstanceState);
    }


    @Override
    protected Survey loadSurvey() {
        // Sources are tried in order: the parceled survey, then a survey the fetcher already
        // holds, then an asynchronous fetch; a null return means any result arrives later through
        // onSurveyLoaded.
        if (survey != null) {
            return survey;
        }
        if (dataFragment != null && dataFragment.repository != null && dataFragment.repository.getSurvey() != null) {
            return dataFragment.repository.getSurvey();
        }

        if (dataFragment != null) {
            // The observer is stored for disposal. A null item is routed to onError, so
            // onSurveyLoaded(null) signals failure in both cases; the survey field itself is not
            // assigned here.
            dataFragment.loadSurvey(surveyObserver = new DisposableObserver<Survey>() {
                @Override
                public void onNext(Survey survey) {
                    if (survey == null) {
                        onError(null);
                    } else {
                        SurveyViewerActivity.this.onSurveyLoaded(survey);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    SurveyViewerActivity.this.onSurveyLoaded(null);
                }

                @Override
                public void onComplete() {

                }
            });
        }

        // Reached after starting a fetch, and also when there is neither a survey nor a fetcher.
        return null;
    }

    @Override
    protected void onDestroy() {
        if (surveyObserver != null) {
            surveyObserver.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void logEvent(@NonNull ActionType location,
                         Bundle bundle,
                         @NonNull AnalyticsEvent reason) {
        // Skipped without a dispatcher; otherwise the event carries the book and page fields
        // wrapped in an InteractiveBookPage.
        if (dispatcher != null) {
            dispatcher.openReaderAt(ContentType2.SURVEY, location, reason,
                    bundle, new InteractiveBookPage(bookId, bookTitle, pageUrn, pageTitle, null));
        }
    }

    /**
     * Headless fragment retained across configuration changes, so its SurveyFetcher and any fetch
     * in progress outlive activity recreation.
     */
    public static class SurveyDataFragment extends BaseFragment {

        protected SurveyFetcher repository;
        protected String surveyId;

        public static SurveyDataFragment newInstance(String surveyId) {
            SurveyDataFragment dataFragment = new SurveyDataFragment();

            // Retain this fragment across configuration changes.
            dataFragment.setRetainInstance(true);
            dataFragment.repository = new SurveyFetcher(surveyId);
            dataFragment.surveyId = surveyId;
            return dataFragment;
        }


        /**
         * Asks this fragment's {@link SurveyFetcher} to load the survey.
         *
         * @param subscriber subscriber
         */
        public synchronized void loadSurvey(@NonNull DisposableObserver<Survey> subscriber) {
            // Synchronized on the fragment; delegates straight to the fetcher, which delivers
            // results to the subscriber.
            repository.loadSurvey(subscriber);
        }
    }
}
