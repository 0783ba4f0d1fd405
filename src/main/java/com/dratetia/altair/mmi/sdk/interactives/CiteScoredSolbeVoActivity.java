/*
 * Hosts a scored video quiz. Subclasses pass a SolbeVo to loadQuiz, which picks a transcript
 * fragment when the video URL has a YouTube id and a plain fragment otherwise, shows it, and jumps
 * to the question after the last one seen. The fragment reports back through the QuizEventListener
 * callbacks. onQuestionChanged records the current interaction id for each quiz in a static map
 * shared by every instance, and onResultsRequested removes that entry so the next load starts from
 * the first question. The toolbar is shown, with a top margin for the container, in portrait and
 * hidden without one in landscape; this is worked out again on creation and on configuration
 * changes.
 */
package com.dratetia.altair.mmi.sdk.interactives;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.content.ActionType;
import app.log.MediaHelper;

import analytics2.AnalyticsEvent;

import app.base.BaseActivity;

import com.dratetia.altair.mmi.sdk.R;
import com.dratetia.aquila.common.data.SimpleMediaItem;
import com.dratetia.aquila.quiz.video.data.SolbeVo;

import mq.BaseSolbeVoFragment;
import mq.QuizEventListener;
import nq.PlainQuizFragment;
import nq.TranscriptQuizFragment;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Base for scored video quizzes. Subclasses obtain a SolbeVo and hand it to loadQuiz.
 */
public abstract class CiteScoredSolbeVoActivity extends BaseActivity implements QuizEventListener {
    /**
     * Static, so the resume point outlives this activity and is shared by every instance in the
     * process; it is created lazily on the first question change and keyed by quizId.
     */
    private static Map<String, String> lastInteractionIds;

    protected String quizId;
    protected FrameLayout container;
    protected ProgressBar progressBar;
    protected Toolbar toolbar;
    protected TextView titleView;
    private int toolbarHeight;

    protected BaseSolbeVoFragment quizFragment;

    private SolbeVo quiz;

    private int interactionIndex = -1;

    private AnalyticsEvent quizEventInfo;

    private void setupActionBar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
            findViewById(R.id.toolbar_shadow);
        }
    }

    /**
     * In portrait the container is pushed down by toolbarHeight so it starts below the visible
     * toolbar; in landscape the toolbar is gone and the margin is 0. Only margin layout params are
     * adjusted; other kinds are left as they are.
     */
    private void updateToolbarMargin() {
        int orientation = getResources().getConfiguration().orientation;
        boolean isPortrait = (orientation == Configuration.ORIENTATION_PORTRAIT);
        findViewById(R.id.toolbar_shadow);
        if (isPortrait) {
            toolbar.setVisibility(View.VISIBLE);
        } else {
            toolbar.setVisibility(View.GONE);
        }
        ViewGroup.LayoutParams layoutParameters = container.getLayoutParams();
        if (layoutParameters instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParameters).topMargin = isPortrait ? toolbarHeight : 0;
        }
    }

    /**
     * Replaces whatever is in the container. The four animations are enter, exit, pop enter and
     * pop exit, and they are set only when animate is true.
     */
    private void showFragment(Fragment fragment, boolean animate) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (animate) {
            transaction.setCustomAnimations(R.anim.aquila_slide_in_right, R.anim.aquila_slide_out_left,
                    R.anim.aquila_slide_in_left, R.anim.aquila_slide_out_right);
        }
        transaction.replace(R.id.container, fragment).commit();
    }

    @Override
    public void onError(Throwable err) {

    }

    @Override
    public void onQuestionChanged(int index, String id) {
        this.interactionIndex = index;
        if (lastInteractionIds == null) {
            lastInteractionIds = new HashMap<>();
        }
        lastInteractionIds.put(quizId, id);
    }

    @Override
    public void onContinueRequested(boolean isRetry) {

    }

    @Override
    public void onTryAgain() {

    }

    protected void loadQuiz(SolbeVo quiz) {
        this.quiz = quiz;
        // The quiz is stored before this check, so it is kept even when the activity is closing
        // and nothing is shown.
        if (isDestroyed() || isFinishing()) return;

        String videoUrl = null;
        SimpleMediaItem video = quiz != null ? quiz.video : null;
        if (video != null) {
            videoUrl = video.src();
        }
        // With a null quiz, no video or an empty URL, nothing is shown and the progress bar stays
        // visible.
        if (!TextUtils.isEmpty(videoUrl)) {

            String videoId = MediaHelper.getYoutubeVideoId(videoUrl);
            if (!TextUtils.isEmpty(videoId)) {
                quizFragment = new TranscriptQuizFragment();
            } else {
                quizFragment = new PlainQuizFragment();
            }
            showFragment(quizFragment, true);

            quizFragment.loadQuiz(quiz);
            showContent();

            String interactionId = null;
            Map<String, String> ids = lastInteractionIds;
            if (ids != null) {
                // This lookup uses the quizId field as it stands at this point; the field is set
                // from quiz.id only further down.
                interactionId = ids.get(quizId);
            }
            // Resume at the interaction after the last one seen for this quiz
            int index = 0;
            if (!TextUtils.isEmpty(interactionId) && quiz.size() > 0) {
                for (int i = 0; i < quiz.interactions.size(); ++i) {
                    if (TextUtils.equals(interactionId, quiz.getInteractionAt(i).interaction.id)) {
                        // Example: with 5 questions and the saved id at position 2, index becomes
                        // 3; if the saved id was the last one, at position 4, min(5, 4) keeps it
                        // at 4. An id that is not found leaves index at 0.
                        index = Math.min(i + 1, quiz.size() - 1);
                        break;
                    }
                }
            }


            quizFragment.loadQuizAt(quiz, index, false);


            String id = "";
            String title = "";
            if (quiz.id != null) id = quiz.id;
            // A null quiz id becomes the empty string, and that is also the key later used by
            // onQuestionChanged and onResultsRequested.
            quizId = id;
            if (quiz.title != null) title = quiz.title;
            quizEventInfo = AnalyticsEvent.create(id, title);

            Bundle extras = new Bundle();
            extras.putInt("total_questions_count", quiz.size());

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        updateToolbarMargin();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_quiz);
        container = findViewById(R.id.container);
        progressBar = findViewById(R.id.progressbar);
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.toolbar_title);
        toolbarHeight = getResources().getDimensionPixelSize(R.dimen.aquila_browser_toolbar_height);
        setupActionBar();
        updateToolbarMargin();
        // Only a restored PlainQuizFragment is picked up; any other fragment found in the
        // container, including a TranscriptQuizFragment, leaves quizFragment null until loadQuiz
        // runs.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
        quizFragment = (f != null && f instanceof PlainQuizFragment) ? (PlainQuizFragment) f :
                null;
    }

    protected void showContent() {
        container.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    // Only resolves the action type; no event is dispatched here
    @SuppressLint("SwitchIntDef")
    @Override
    public void onPlayerStateChanged(String source, int playbackState) {
        ActionType updateType;
        switch (playbackState) {
            case 0:
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
                updateType = ActionType.OPEN;
                break;
            default:
                break;
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Null or empty titles are shown as empty text.
        if (TextUtils.isEmpty(title)) title = "";
        titleView.setText(title);
    }

    @Override
    public boolean onResultsRequested(Map<String, Set<String>> userAnswers) {
        // Clear the last interactionId for the quiz
        if (lastInteractionIds != null) {
            lastInteractionIds.remove(quizId);
        }

        // Activity.setTitle(int) resolves the string and passes it to the override above, so the
        // summary appears in titleView.
        setTitle(R.string.summary);
        return true;
    }

    @Override
    public void onQuestionViewed(@NonNull String interactionId) {

    }

    @Override
    public boolean onAnswerSubmitted(@NonNull String quizId, Set<String> answerIds) {
        return true;
    }
}
