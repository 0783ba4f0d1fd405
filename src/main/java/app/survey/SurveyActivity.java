/*
 * Drives a survey as a sequence of fragments in one container: an intro, one fragment per
 * question, then a summary. A subclass supplies the survey, question lookup and event logging.
 * Each move forward replaces the container and adds a back stack entry, so back presses and the
 * previous action walk backwards. A back stack listener calls refreshStage, which re-derives
 * stage, questionIndex, title and menu state from whichever fragment is showing. Answers live in a
 * retained DataHolder fragment, so they survive recreation while the stage is rebuilt from the
 * restored fragment.
 */
package app.survey;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.ArraySet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseActivity;
import app.ui2.ViewExtensionsKt;

import com.dratetia.aquila.basics.R;
import com.dratetia.aquila.basics.survey.data.Introduction;
import com.dratetia.aquila.basics.survey.data.Question;
import com.dratetia.aquila.basics.survey.data.Survey;
import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;

import java.util.HashMap;
import java.util.Map;

import app.log.Logger;
import analytics2.AnalyticsEvent;
import app.content.ActionType;
import app.content.ComponentVersion;

/** An activity that presents a quiz, summary and feedback. */
public abstract class SurveyActivity extends BaseActivity implements SurveyFragment.SurveyHost {
    private static final String TAG = "SurveyActivity";

    /**
     * Tag used to find the retained DataHolder again after the activity is recreated.
     */
    private static final String TAG_DATA_HOLDER = "surveyActivity.dataHolder";
    /**
     * Name given only to the intro's back stack entry; onIntroChosen pops back to it with flags 0,
     * which removes every entry above it but keeps the intro showing.
     */
    private static final String TAG_INTRO_STACK = "surveyActivity.stack.intro";

    protected FrameLayout container;
    protected ProgressBar progressBar;
    protected Toolbar toolbar;
    protected MathMlTextView titleView;

    /** The stages the survey can progress through. */
    private enum Stage {
        /** Undefined or initial state. */
        UNDEFINED,

        /** The introduction to the survey. */
        INTRODUCTION,

        /** A questions of the survey. */
        QUESTION,

        /** The feedback shown at the conclusion of the survey. */
        FEEDBACK
    }

    /** The survey to be displayed. */
    private Survey survey;

    /** Analytics data associated with this survey. */
    private AnalyticsEvent trackingInfo;

    /** The current stage and question being displayed at the stage. */
    private Stage stage;
    /**
     * Zero-based position of the displayed question; kept at 0 in every other stage.
     */
    private int questionIndex = 0;

    /** Fragment to hold all the data in the activity. */
    private DataHolder dataHolder;

    /** Load the survey. */
    protected abstract Survey loadSurvey();

    /**
     * Get the question associated with the specified questionId.
     * @param questionId the id of the question to return.
     * @return the question, or null if no question was found.
     */
    public abstract Question getQuestion(@NonNull String questionId);

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_survey, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Both arrows are hidden on the summary and whenever no fragment is shown or the survey has no
     * questions; otherwise both are visible, with previous disabled on the intro and next disabled
     * in the feedback stage, each disabled arrow drawn with its grey icon.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem nextItem = menu.findItem(R.id.action_next);
        MenuItem prevItem = menu.findItem(R.id.action_previous);
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.container);

        if (fragment != null && fragment instanceof SurveySummaryFragment) {
            nextItem.setVisible(false);
            prevItem.setVisible(false);
            return true;
        }

        int questionCount = survey != null ? survey.questionCount() : 0;

        if (nextItem != null && prevItem != null && fragment != null && questionCount > 0) {
            boolean canGoPrev = (stage != Stage.INTRODUCTION);
            boolean canGoNext = (stage != Stage.FEEDBACK);

            nextItem.setVisible(true);
            nextItem.setEnabled(canGoNext);
            nextItem.setIcon(canGoNext ? R.drawable.ic_navigate_next_black_24dp : R.drawable.ic_navigate_next_grey_24dp);

            prevItem.setVisible(true);
            prevItem.setEnabled(canGoPrev);
            prevItem.setIcon(canGoPrev ? R.drawable.ic_navigate_previous_black_24dp : R.drawable.ic_navigate_previous_grey_24dp);

            return super.onPrepareOptionsMenu(menu);
        } else {
            if (nextItem != null) {
                nextItem.setVisible(false);
            }
            if (prevItem != null) {
                prevItem.setVisible(false);
            }
            return true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_next) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            // Clears the card's checks and advances without passing through submitAnswers.
            if (fragment != null && fragment instanceof QuestionFragment) {
                ((QuestionFragment) fragment).resetCard();
            }
            goToNext();
            return true;
        }
        if (item.getItemId() == R.id.action_previous) {
            // Routed through onBackPressed so the fragment can intercept it and the intro or
            // summary finishes the activity.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called on every back stack change and when the survey loads. Example: a question fragment at
     * position 2 of 5 sets stage QUESTION, questionIndex 2 and title "3 / 5"; the intro keeps the
     * survey's display title, or its plain title when that is null. With no questions the title
     * stays null and setTitle ignores it.
     */
    private void refreshStage() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment activeFragment = fm.findFragmentById(R.id.container);
        if (activeFragment == null) {
            stage = Stage.UNDEFINED;
            questionIndex = 0;
            return;
        } else {
            int questionCount = survey != null ? survey.questionCount() : 0;
            Content toolbarTitle = null;
            if (questionCount > 0) {
                toolbarTitle = survey.getDisplayTitle() != null ? Content.from(survey.getDisplayTitle()) : Content.from(survey.getTitle());

                if (activeFragment instanceof SurveyIntroFragment) {
                    stage = Stage.INTRODUCTION;
                    questionIndex = 0;
                } else if (activeFragment instanceof QuestionFragment) {
                    stage = Stage.QUESTION;
                    questionIndex = ((QuestionFragment)activeFragment).questionPosition;
                    toolbarTitle = Content.from((questionIndex + 1) + " / " + questionCount);
                } else if (activeFragment instanceof SurveySummaryFragment) {
                    stage = Stage.FEEDBACK;
                    questionIndex = 0;
                    toolbarTitle = Content.from(getResources().getString(R.string.survey_summary));
                } else {
                    stage = Stage.UNDEFINED;
                    questionIndex = 0;
                }
            }
            setTitle(toolbarTitle);
        }
        // Makes onPrepareOptionsMenu run again so the arrows match the new stage; skipped by the
        // early return when the container is empty.
        supportInvalidateOptionsMenu();
    }

    /**
     * Returns a fresh set so callers can change it without touching the stored answers; null stays
     * null.
     */
    private <T> ArraySet<T> copyAnswers(ArraySet<T> answers) {
        if (answers == null) {
            return null;
        }

        ArraySet<T> result;
        result = new ArraySet<>(answers.size());
        for (T current : answers) {
            result.add(current);
        }
        return result;
    }

    /**
     * Tracks a changed choice of a question and adds it to or removes it from the stored answers.
     * This is done in an atomic manner.
     */
    public synchronized void recordAnswer(@NonNull String questionId, @NonNull String choice, boolean isChecked) {
        if (survey == null) {
            Logger.error(TAG, "Invalid survey! Aborting without submitting.");
            return;
        }

        boolean isValidAnswer = !TextUtils.isEmpty(questionId) && !TextUtils.isEmpty(choice);
        if (!isValidAnswer) {
            Logger.error(TAG, "Invalid question/choice! Aborting without submitting.");
            return;
        }

        // Track the question and choice
        Question question = getQuestion(questionId);
        // Logged as a checkbox when the question allows more than one choice, otherwise as a
        // radio; an unknown question is stored but not logged.
        if (question != null) {
            ActionType action = question.getMaxChoices() > 1 ? ActionType.CHECKBOX : ActionType.RADIO;
            trackAnswer(action, questionId, choice, isChecked);
        }

        // Now update our answers.
        if (dataHolder != null) {
            // Map and per-question sets are created lazily on the first check; unchecking only
            // removes the choice and leaves a possibly empty set. Without a DataHolder nothing is
            // stored.
            if (isChecked) {
                if (dataHolder.answers == null) {
                    dataHolder.answers = new HashMap<>();
                }
                ArraySet<String> question_answers = dataHolder.answers.get(questionId);
                if (question_answers == null) {
                    question_answers = new ArraySet<>();
                    dataHolder.answers.put(questionId, question_answers);
                }
                question_answers.add(choice);
            } else {
                if (dataHolder.answers != null) {
                    ArraySet<String> answers = dataHolder.answers.get(questionId);
                    if (answers != null) {
                        answers.remove(choice);
                    }
                }
            }
        }
    }

    @Override
    public ArraySet<String> getSelectedAnswers(@NonNull String questionId) {
        ArraySet<String> result = dataHolder != null && dataHolder.answers != null ? dataHolder.answers.get(questionId) : null;

        // Return a copy
        return copyAnswers(result);
    }

    @Override
    public synchronized void submitAnswers(@NonNull String questionId, ArraySet<String> answers) {
        int questionCount = survey != null ? survey.questionCount() : 0;
        // Example: with 5 questions, submitting at questionIndex 4 logs RESULTS before goToNext
        // moves to the feedback stage.
        if (questionIndex == questionCount - 1) {
            trackEvent(ActionType.RESULTS);
        }
        goToNext();
    }

    @Override
    public void onSurveyClosed() {
        // finish() logs CLOSE as well, so closing here logs END followed by CLOSE.
        trackEvent(ActionType.END);
        finish();
    }

    @Override
    public void onIntroChosen(boolean startNewQuiz) {
        // Repeating pops back to the intro entry and empties the stored answers; beginning from
        // the intro shows question 0.
        trackEvent(startNewQuiz ? ActionType.REPEAT : ActionType.BEGIN);

        if (startNewQuiz) {
            // Roll back the first entry in the back stack, which should contain the intro fragment
            getSupportFragmentManager().popBackStack(TAG_INTRO_STACK, 0);

            // Clear all answers
            if (dataHolder != null && dataHolder.answers != null) {
                dataHolder.answers.clear();
            }
        } else if (stage == Stage.INTRODUCTION) {
            stage = Stage.QUESTION;
            questionIndex = 0;
            showFragment(createFragment(stage, questionIndex), true);
        }
    }

    @Override
    public void finish() {
        trackEvent(ActionType.CLOSE);
        super.finish();
    }

    /**
     * Expects a loaded survey, since questionCount is read without a null check. Example with 5
     * questions: from the intro the index stays 0 and question 0 shows; from index 2 it becomes 3;
     * from index 4 it becomes 5, which reaches the count, so the feedback stage is shown with
     * index 0.
     */
    private void goToNext() {
        trackEvent(ActionType.MOVE_NEXT);

        // Leaving the intro shows the first question without advancing the index.
        questionIndex += stage == Stage.INTRODUCTION ? 0 : 1;
        stage = stage == Stage.INTRODUCTION ? Stage.QUESTION : stage;
        int questionCount = survey.questionCount();
        if (questionIndex >= questionCount) {
            questionIndex = 0;
            stage = Stage.FEEDBACK;
        }

        // Show the target card
        showFragment(createFragment(stage, questionIndex), true);
    }

    /**
     * A question is looked up through the subclass's getQuestion when the survey has a reference
     * for that index, otherwise taken from the survey directly. UNDEFINED yields null, which
     * showFragment logs and ignores.
     */
    private SurveyFragment createFragment(Stage stage, int index) {
        SurveyFragment result = null;
        switch (stage) {
            case INTRODUCTION:
                Introduction introduction = survey != null ? survey.introduction() : null;
                int questionCount = survey != null ? survey.questionCount() : 0;
                result = SurveyIntroFragment.newInstance(introduction, questionCount);
                break;
            case QUESTION:
                String questionId = survey != null ? survey.getQuestionRef(index) : null;
                Question question = questionId != null ? getQuestion(questionId) : survey.question(index);
                result = QuestionFragment.newInstance(survey, index, question);
                break;
            case FEEDBACK:
                result = SurveySummaryFragment.newInstance(survey);
                break;
        }
        return result;
    }

    private void showFragment(final SurveyFragment targetFragment, boolean animate) {
        if (targetFragment == null) {
            Logger.error(TAG, "Invalid fragment instance. Unable to replace.");
            return;
        }

        // Every screen is added to the back stack so back walks through earlier screens; only the
        // intro entry is named so it can be popped to.
        String backStackName = targetFragment instanceof SurveyIntroFragment ? TAG_INTRO_STACK : null;

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (animate) {
            // The first pair animates moving forward, the second pair the reverse when the entry
            // is popped.
            transaction = transaction.setCustomAnimations(R.anim.aquila_slide_in_right, R.anim.aquila_slide_out_left, R.anim.aquila_slide_in_left, R.anim.aquila_slide_out_right);
        }
        transaction.replace(R.id.container, targetFragment);
        transaction.addToBackStack(backStackName);
        transaction.commit();
    }

    /**
     * Once the content is available, this is called. Default implementation is to set up tracking.
     * @param survey the survey that has been added.
     */
    protected void onSurveyLoaded(Survey survey) {
        // After recreation, refreshStage sets the stage from the restored fragment. So
        // OPEN is logged and the intro is added only when nothing is showing yet.
        this.survey = survey;

        // Tracking info.
        trackingInfo = AnalyticsEvent.create(survey.getId(), survey.getTitle());

        // After recreation the restored fragment is already in the container, so stage comes back
        // as something other than UNDEFINED.
        refreshStage();
        // Display the content.
        showContent();
        if (stage == Stage.UNDEFINED) {
            // If this is the first time we've seen this quiz, track the open event.
            trackEvent(ActionType.OPEN);

            // Start at the intro.
            // The intro is added without animation because it is the first screen.
            stage = Stage.INTRODUCTION;
            // The commit runs asynchronously; adding the entry to the back stack fires the
            // listener, whose refreshStage then sets the intro's stage and title.
            showFragment(createFragment(stage, 0), false);
        }
    }

    /**
     * Hides the survey container behind the progress bar until showContent is called, as
     * onSurveyLoaded does.
     */
    protected void showLoading() {
        container.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    protected void showContent() {
        container.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * The home-as-up button is drawn as a close icon with a matching description, and the title
     * view is marked as an accessibility heading.
     */
    protected void setUpToolbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
            actionBar.setHomeActionContentDescription(R.string.a11y_close);

            View shadow = findViewById(R.id.toolbar_shadow);
            if (shadow != null) {
                shadow.setVisibility(View.VISIBLE);
            }
        }

        ViewExtensionsKt.setAccessibilityHeading(titleView, true);
    }

    @Override
    public void onBackPressed() {
        // Get the current fragment and allow the fragment to consume the back press.
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.container);

        // Anything other than a survey fragment gets the default back handling.
        if (fragment == null || !(fragment instanceof SurveyFragment)) {
            super.onBackPressed();
            return;
        }

        boolean consumed = ((SurveyFragment)fragment).interceptBackPress();
        // On the intro or the summary, back finishes the whole activity instead of popping to an
        // earlier screen.
        if (fragment instanceof SurveyIntroFragment || fragment instanceof SurveySummaryFragment) {
            // If this is the last fragment we are finishing the activity
            finish();
        } else if (!consumed) {
            // A question that does not consume the press logs the move and pops to the previous
            // screen.
            trackEvent(ActionType.MOVE_PREVIOUS);
            super.onBackPressed();
        }
    }

    //****************************************
    // Activity Lifecycle
    //****************************************
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_survey);

        container = findViewById(R.id.container);
        progressBar = findViewById(R.id.progressbar);
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.toolbar_title);

        FragmentManager fm = getSupportFragmentManager();
        // A fresh launch creates the retained holder; after recreation the retained instance is
        // looked up by tag, so stored answers carry over.
        if (savedInstanceState == null) {
            // Add a retained Data Holder fragment, which keeps the answers of the Quiz
            // across configuration changes.
            dataHolder = DataHolder.newInstance();
            fm.beginTransaction().add(dataHolder, TAG_DATA_HOLDER).commit();
        } else {
            // Try to get the cached data
            dataHolder = (DataHolder) fm.findFragmentByTag(TAG_DATA_HOLDER);
        }

        // Keeps stage, title and menu in step with every push and pop.
        fm.addOnBackStackChangedListener(this::refreshStage);

        setUpToolbar();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        stage = Stage.UNDEFINED;
        survey = loadSurvey();
        // A null survey leaves the loading state up; onSurveyLoaded is what shows the content once
        // a survey exists.
        if (survey == null) {
            showLoading();
        } else {
            refreshStage();
            onSurveyLoaded(survey);
        }
    }

    //****************************************
    // Analytics
    //****************************************
    public abstract void logEvent(@NonNull ActionType action, Bundle data, @NonNull AnalyticsEvent trackingInfo);

    /**
     * Every event carries the shared analytics bundle plus the trackingInfo built in
     * onSurveyLoaded.
     */
    protected void trackEvent(@NonNull ActionType action) {
        Bundle bundle = buildAnalyticsBundle();
        logEvent(action, bundle, trackingInfo);
    }

    protected void trackAnswer(@NonNull ActionType action, String questionId, String choice, boolean isChecked) {
        Bundle bundle = buildAnalyticsBundle();
        // Adds the choice and its new checked state to the shared bundle; the question is
        // identified by questionIndex, read from the current stage.
        bundle.putString("selected_item", choice);
        bundle.putString("checked", String.valueOf(isChecked));
        logEvent(action, bundle, trackingInfo);
    }

    @NonNull
    private Bundle buildAnalyticsBundle() {
        Bundle bundle = new Bundle();
        if (survey != null) {
            bundle.putString("content_title", survey.getTitle());
            if (stage == Stage.QUESTION) {
                bundle.putInt("question_id", questionIndex);
            }
            // Always track the Content Version
            bundle.putString(ComponentVersion.COMPONENT_VERSION.getTag(), ComponentVersion.COMPONENT_VERSION.getValue());
        }
        return bundle;
    }

    /**
     * Set the title content of the activity.
     */
    public void setTitle(Content title) {
        // A null title leaves the current one unchanged; otherwise the inner content is shown when
        // present, else the Content itself.
        if (title == null) {
            return;
        }
        if (title.content != null) {
            titleView.setContent(title.content);
        } else {
            titleView.setContent(title);
        }
    }

    /**
     * Headless fragment retained across configuration changes that owns the answers map, question
     * id to selected choices; the map stays null until the first choice is checked.
     */
    public static class DataHolder extends Fragment {
        Map<String, ArraySet<String>> answers;

        static DataHolder newInstance() {
            DataHolder fragment = new DataHolder();
            fragment.setRetainInstance(true);
            return fragment;
        }
    }
}
