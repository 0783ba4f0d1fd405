package app.survey3;

import androidx.annotation.NonNull;

import com.dratetia.altair.sdk.interactive.api.InteractiveApi;
import com.dratetia.altair.sdk.interactive.view.survey.QuestionDetails;
import com.dratetia.aquila.basics.survey.data.Question;
import com.dratetia.aquila.basics.survey.data.Survey;
import com.dratetia.aquila.basics.survey.data.SurveyContent;
import com.dratetia.aquila.common.data.Content;

import app.base.BaseComponent;

import app.content.view.CiteLogger;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

import schedulers.IoScheduler;

import mainthread.MainThreadScheduler;

public class SurveyFetcher extends BaseComponent {

    protected List<QuestionDetails> questionDetails = new ArrayList<>();

    private String surveyId;
    private Survey survey;
    private Observable<Survey> cachedSurvey;

    public SurveyFetcher(String surveyId) {

        this.surveyId = surveyId;
    }

    private void fetchQuestionDetails(InteractiveApi interactiveApi, Survey survey) throws Exception {

        this.survey = survey;

        List<SurveyContent> content = survey != null ? survey.questions() : null;

        if (content != null) {
            List<QuestionDetails> fetchedDetails = new ArrayList<>();

            for (Content surveyContent : content) {
                Question question = null;
                try {

                    // Blocks until the first question arrives; this runs on the IO scheduler set
                    // in loadSurvey.
                    question = interactiveApi.fetchSurveyQuestion(surveyContent.urn).blockingFirst();

                } catch (Exception e) {
                    CiteLogger.logThrowable("SurveyWorker", "Exception", e);
                } finally {
                    // Each question gets an entry, with a null question when fetching it failed
                    fetchedDetails.add(new QuestionDetails(surveyContent.urn, question));
                }
            }
            synchronized (questionDetails) {
                questionDetails.clear();
                questionDetails.addAll(fetchedDetails);
            }
        }
    }

    private synchronized void clearCachedSurvey() {

        cachedSurvey = null;
    }

    /**
     * Access the currently loaded survey
     *
     * @return the loaded survey, or null if none has been loaded
     */
    public Survey getSurvey() {

        return this.survey;
    }

    /**
     * Synchronized so concurrent calls create only one cached request. cache() makes the survey
     * request run once, and later calls replay its result; a failed request is dropped so the next
     * call requests again. The doOnNext question fetch still runs
     * again on every call.
     */
    public synchronized void loadSurvey(@NonNull DisposableObserver<Survey> resultObserver) {

        InteractiveApi interactiveApi = retrofit.create(InteractiveApi.class);

        cachedSurvey = cachedSurvey != null ? cachedSurvey
                : interactiveApi.fetchSurvey(surveyId).doOnError(e -> clearCachedSurvey()).cache();

        // doOnNext comes before delivery, so questionDetails is filled before resultObserver sees
        // the survey. The work runs on the IO scheduler and results arrive on the main thread.
        cachedSurvey.doOnNext(fetched -> fetchQuestionDetails(interactiveApi, fetched))
                .subscribeOn(IoScheduler.io()).observeOn(MainThreadScheduler.mainThread())
                .subscribe(resultObserver);
    }
}
