/*
 * Drives a multiple-choice quiz screen from one data set and a current question index. onCreate
 * finds the views and sets up the close arrow. onPostCreate asks the subclass for a data set and
 * either keeps the spinner or passes it to showDataSet, which creates the tracker, logs OPEN, sets
 * the title and shows the question at the index. onQuestionSkipped advances or finishes, and
 * finish logs CLOSE. The index is saved with the instance state so a recreated screen resumes at
 * the same question.
 */
package app.quiz.mcq;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import analytics2.AnalyticsEvent;

import app.base.BaseActivity;
import app.content.ActionType;
import app.content.ComponentVersion;

import com.dratetia.aquila.quiz.R;
import com.dratetia.aquila.quiz.common.QuizFragment;
import com.dratetia.aquila.quiz.mcq.data.Content;
import com.dratetia.aquila.quiz.mcq.data.McqDataSet;

/**
 * Base of the book's multiple-choice quiz screens: shows the data set's questions one after the
 * other (one McqQuestionFragment each) and reports open and close. A subclass either provides the
 * data set at once (provideDataSet) or hands it in later (showDataSet); until then a spinner shows.
 */
public abstract class McqBaseActivity extends BaseActivity implements QuizFragment.QuizHost {
    private static final String QUESTION_POSITION = "McqBaseActivity.questionPosition";

    protected FrameLayout container;
    protected ProgressBar progressBar;
    protected Toolbar toolbar;
    protected TextView titleView;

    /**
     * Null until a data set is shown, so events asked for before that are dropped by logState.
     */
    private AnalyticsEvent tracker;
    private McqDataSet dataSet;
    /**
     * Zero-based position in the data set; shown to the user as this value plus one.
     */
    private int questionIndex = 0;

    /**
     * Called from onPostCreate; returning null means the data set will come later through
     * showDataSet.
     */
    protected abstract McqDataSet provideDataSet();

    /**
     * Receives the analytics events of the screen.
     */
    public abstract void logEvent(@NonNull ActionType actionType, Bundle bundle, @NonNull AnalyticsEvent analyticsEvent);

    /**
     * Sends an event of the screen; by default to logEvent.
     */
    public void sendEvent(@NonNull ActionType actionType, Bundle bundle, @NonNull AnalyticsEvent event) {
        logEvent(actionType, bundle, event);
    }

    protected McqDataSet getDataSet() {
        return dataSet;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mcq_quiz);

        container = findViewById(R.id.container);
        progressBar = findViewById(R.id.progressbar);
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.toolbar_title);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeActionContentDescription(R.string.a11y_close);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onRestoreInstanceState, so a restored questionIndex is already in place when
        // the first question is chosen.
        McqDataSet provided = provideDataSet();
        if (provided == null) {
            showProgress();
        } else {
            showDataSet(provided);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // No default is given, so a bundle without the key restores question zero.
        questionIndex = savedInstanceState.getInt(QUESTION_POSITION);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt(QUESTION_POSITION, questionIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void finish() {
        // Logged before the real finish; it is skipped when no data set was ever shown.
        logState(ActionType.CLOSE);
        super.finish();
    }

    /**
     * Shows the data set from the current question on; a null data set keeps the spinner.
     */
    public void showDataSet(McqDataSet dataSet) {
        if (dataSet == null) {
            showProgress();
            return;
        }
        this.dataSet = dataSet;
        // A new tracker per data set, made from its id and title; each call here with a data set
        // also logs OPEN again.
        tracker = AnalyticsEvent.create(dataSet.id, dataSet.title);
        showContent();
        logState(ActionType.OPEN);
        updateTitle();
        // After recreation the fragment manager has already restored the question fragment, so a
        // fragment is only added when the container is empty.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            showQuestion(false);
        }
    }

    @Override
    public void onAnswerSubmitted(@NonNull String questionId, @NonNull String response, boolean success) {
    }

    @Override
    public void onAnswerValidated(@NonNull String questionId, @NonNull String response, boolean success) {
    }

    /**
     * Next question, or the end of the quiz after the last one.
     */
    @Override
    public void onQuestionSkipped(@NonNull String questionId) {
        // With five questions, index 3 moves to 4 and shows the last one; at index 4, or with no
        // data set, the quiz finishes.
        if (dataSet != null && questionIndex < dataSet.noOfQuestions() - 1) {
            questionIndex++;
            showQuestion(true);
            updateTitle();
        } else {
            finish();
        }
    }

    private void showQuestion(boolean animated) {
        Content content = currentQuestionContent();
        if (content == null) {
            return;
        }
        // For example, index 4 of 5 questions gives true, which is passed to the new fragment.
        boolean last = questionIndex == dataSet.noOfQuestions() - 1;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (animated) {
            ft.setCustomAnimations(R.anim.aquila_slide_in_right, R.anim.aquila_slide_out_left,
                    R.anim.aquila_slide_in_left, R.anim.aquila_slide_out_right);
        }
        ft.replace(R.id.container, McqQuestionFragment.newInstance(content, last));
        // commit throws if the activity state has already been saved, so a later showDataSet or
        // skip must arrive while the activity is active.
        ft.commit();
    }

    private Content currentQuestionContent() {
        // Null when there is no data set, when the index runs past the question count, or when the
        // part at that index is null; showQuestion then leaves the screen unchanged.
        if (dataSet == null || questionIndex >= dataSet.noOfQuestions() || dataSet.body.parts.get(questionIndex) == null) {
            return null;
        }
        return dataSet.body.parts.get(questionIndex).getMultiChoiceContent();
    }

    protected void showProgress() {
        container.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    protected void showContent() {
        container.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    private void logState(@NonNull ActionType actionType) {
        if (tracker == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // Every open and close event carries the component version's tag and value.
        bundle.putString(ComponentVersion.COMPONENT_VERSION.getTag(), ComponentVersion.COMPONENT_VERSION.getValue());
        sendEvent(actionType, bundle, tracker);
    }

    private void updateTitle() {
        int count = dataSet != null ? dataSet.noOfQuestions() : 0;
        // Fills the title format with the one-based index and the count. For example, index 0 of 5
        // gives the arguments 1 and 5; the count is 0 when there is no data set.
        String title = getString(R.string.mcq_question_title, questionIndex + 1, count);
        titleView.setText(TextUtils.isEmpty(title) ? "" : title);
    }
}
