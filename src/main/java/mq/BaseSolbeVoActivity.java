/*
 * Base screen that hosts a video quiz fragment and reports the quiz session as analytics events.
 * onCreate binds the views and toolbar, then onPostCreate asks the subclass for the quiz and
 * either starts it or shows the progress bar. startQuiz picks a fragment by whether the video
 * source yields a YouTube id, loads the quiz into it and opens an analytics session. The fragment
 * then calls back through QuizEventListener, and each reported callback builds a bundle with quiz
 * id, title and component version and passes it to the subclass's dispatchEvent with the session.
 */
package mq;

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
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import app.base.BaseActivity;

import app.content.ActionType;
import app.content.ComponentVersion;

import analytics2.AnalyticsEvent;

import app.log.MediaHelper;

import com.dratetia.aquila.common.data.SimpleMediaItem;
import com.dratetia.aquila.quiz.R;
import com.dratetia.aquila.quiz.video.data.Interaction;
import com.dratetia.aquila.quiz.video.data.TimedInteraction;
import com.dratetia.aquila.quiz.video.data.SolbeVo;

import java.util.Map;
import java.util.Set;

import nq.PlainQuizFragment;
import nq.TranscriptQuizFragment;

@Deprecated
@SuppressWarnings("DeprecatedIsStillUsed")
public abstract class BaseSolbeVoActivity extends BaseActivity implements QuizEventListener {
    protected FrameLayout container;
    protected ProgressBar progressBar;
    protected Toolbar toolbar;
    private int toolbarHeight;
    protected TextView toolbarTitle;
    private SolbeVo quiz;
    /**
     * -1 means no question has been reported since start or the last retry; onQuestionChanged uses
     * it to skip NEXT for the first question.
     */
    private int lastItemIndex = -1;
    protected BaseSolbeVoFragment fragment;
    /**
     * Null until startQuiz succeeds, so events sent earlier, such as CLOSE when no quiz was
     * loaded, reach dispatchEvent with a null session.
     */
    private AnalyticsEvent sessionInfo;
    protected abstract SolbeVo getQuizFromIntent();

    @NonNull
    private Bundle buildAnalyticsBundle(@Nullable Bundle extras) {
        Bundle bundle = new Bundle();
        // A missing quiz, id or title falls back to an empty string, so these keys never hold
        // null.
        bundle.putString("content_id", (quiz == null || quiz.id == null) ? "" : quiz.id);
        bundle.putString("content_title", (quiz == null || quiz.title == null) ? "" : quiz.title);
        // Extras are added after the defaults and may overwrite content_id or content_title; the
        // component version is written last so no extra can replace it.
        if (extras != null) bundle.putAll(extras);
        bundle.putString(ComponentVersion.COMPONENT_VERSION.getTag(), ComponentVersion.COMPONENT_VERSION.getValue());
        return bundle;
    }

    private void updateToolbarForOrientation() {
        int orientation = getResources().getConfiguration().orientation;
        boolean portrait = orientation == Configuration.ORIENTATION_PORTRAIT;
        findViewById(R.id.toolbar_shadow);
        // Landscape hides the toolbar and sets the container's top margin to 0 so content fills
        // the screen; portrait restores the margin to the toolbar height read in onCreate.
        toolbar.setVisibility(portrait ? View.VISIBLE : View.GONE);
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams)
            ((ViewGroup.MarginLayoutParams) lp).topMargin = portrait ? toolbarHeight : 0;
    }

    private void sendEvent(@NonNull ActionType ev) {
        sendEventWithExtras(ev, null);
    }

    private void sendEventWithExtras(@NonNull ActionType ev, @Nullable Bundle extras) {
        dispatchEvent(ev, buildAnalyticsBundle(extras), sessionInfo);
    }

    @Override
    public void onQuestionChanged(int position, String id) {
        // Example: positions 0, 1, 2 in turn send NEXT twice, for 1 and 2, because the first
        // change only records the index.
        if (lastItemIndex >= 0) sendEvent(ActionType.NEXT);
        lastItemIndex = position;
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void finish() {
        // Sent before delegating to super.finish, so CLOSE goes out on every finish call,
        // including when no quiz was started.
        sendEvent(ActionType.CLOSE);
        super.finish();
    }

    protected void showProgress() {
        container.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onContinueRequested(boolean acquire) {
        if (acquire) sendEvent(ActionType.CONTINUE);
    }

    protected void setupToolbar() {
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
            actionBar.setHomeActionContentDescription(R.string.a11y_close);
        }
    }

    @Override
    public void onTryAgain() {
        // Resetting the index makes the first question change after a retry count as a start
        // rather than a NEXT.
        lastItemIndex = -1;
        sendEvent(ActionType.TRY_AGAIN);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        updateToolbarForOrientation();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_quiz);
        container = findViewById(R.id.container);
        progressBar = findViewById(R.id.progressbar);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarHeight = getResources().getDimensionPixelSize(R.dimen.aquila_browser_toolbar_height);
        setupToolbar();
        // Applies the orientation layout once at creation, since onConfigurationChanged only runs
        // on later changes.
        updateToolbarForOrientation();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        quiz = getQuizFromIntent();
        if (quiz != null) {
            startQuiz(quiz);
        } else {
            // Without a quiz the progress bar stays up; startQuiz is protected so a subclass can
            // call it later.
            showProgress();
        }
    }

    protected void startQuiz(SolbeVo quiz) {
        // Stored even when nothing else happens, so onResultsRequested and the analytics bundle
        // use it either way.
        this.quiz = quiz;
        if (!isDestroyed() && !isFinishing()) {
            String src = null;
            if (quiz != null) {
                SimpleMediaItem media = quiz.video;
                if (media != null) {
                    src = quiz.video.src();
                }
            }
            // Without a video source no fragment is created, the progress state is left as it is
            // and no OPEN event is sent.
            if (!TextUtils.isEmpty(src)) {
                String videoId = MediaHelper.getYoutubeVideoId(src);
                FragmentManager fm = getSupportFragmentManager();
                fragment = !TextUtils.isEmpty(videoId) ? new TranscriptQuizFragment() : new PlainQuizFragment();
                fm.beginTransaction().replace(R.id.container, fragment).commit();
                // commit is asynchronous, so the fragment may not be attached yet;
                // BaseSolbeVoFragment calls showQuiz again in onActivityCreated when its quiz
                // field is set.
                fragment.loadQuiz(quiz);
                showContent();
                String id = quiz.id == null ? "" : quiz.id;
                String title = quiz.title == null ? "" : quiz.title;
                sessionInfo = AnalyticsEvent.create(id, title);
                Bundle b = new Bundle();
                b.putInt("total_questions_count", quiz.size());
                sendEventWithExtras(ActionType.OPEN, b);
            }
        }
    }

    @Override
    @SuppressLint("SwitchIntDef")
    public void onPlayerStateChanged(String videoId, int state) {
        ActionType ev = null;
        switch (state) {
            case 0:
            case 2:
            case 5:
                ev = ActionType.PLAY;
                break;
            case 1:
                ev = ActionType.PAUSE;
                break;
            case 4:
            case 6:
                ev = ActionType.REPLAY;
                break;
        }
        // Any state not listed, such as 3, leaves ev null and sends nothing.
        if (ev != null) sendEvent(ev);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Writes into the custom toolbar TextView instead of the activity title, turning null into
        // an empty string.
        toolbarTitle.setText(TextUtils.isEmpty(title) ? "" : title);
    }

    protected void showContent() {
        container.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean onResultsRequested(Map<String, Set<String>> interactionIdToAnswers) {
        int correctCount = 0;
        int questionsCount = 0;
        // With no answers map or no quiz both counts stay 0 and the events are still sent.
        if (interactionIdToAnswers != null && quiz != null) {
            questionsCount = quiz.size();
            for (TimedInteraction ti : quiz.interactions) {
                Interaction interaction = ti == null ? null : ti.interaction;
                String interactionId = interaction == null ? null : interaction.id;
                // An interaction counts as correct only if it has a non-empty id, the map holds
                // answers for that id and evaluate accepts them. Example: three questions, two
                // answered, one of them correct gives totals 3 and 1; the total comes from
                // quiz.size(), not from the loop.
                Set<String> answerIds = TextUtils.isEmpty(interactionId) ? null : interactionIdToAnswers.get(interactionId);
                if (answerIds != null && ti.interaction.evaluate(answerIds)) correctCount++;
            }
        }
        Bundle b = new Bundle();
        b.putInt("total_questions_count", questionsCount);
        b.putInt("total_correct_answers_count", correctCount);
        // fragment is set only in startQuiz, so this needs a quiz with a video source to have been
        // started.
        b.putString("video_duration", MediaHelper.formatDuration(this, fragment.getVideoDuration(), ""));
        sendEventWithExtras(ActionType.SUMMARY, b);
        // RESULTS follows SUMMARY with only the base bundle; the method returns false in every
        // case.
        sendEvent(ActionType.RESULTS);
        return false;
    }

    @Override
    public boolean onAnswerSubmitted(@NonNull String interactionId, Set<String> answerIds) {
        Bundle b = new Bundle();
        b.putString("question_id", interactionId);

        b.putInt("current_item_index", fragment.currentQuestionIndex);
        // Only the first element in the set's iteration order is reported, so a multi-answer
        // submission sends one id; a null or empty set sends a null answer_id.
        String answerId = (answerIds == null || answerIds.size() <= 0) ? null : String.valueOf(answerIds.toArray(new String[0])[0]);
        b.putString("answer_id", answerId);
        sendEventWithExtras(ActionType.SUBMIT, b);
        return false;
    }

    @Override
    public void onQuestionViewed(@NonNull String interactionId) {
    }

    public abstract void dispatchEvent(@NonNull ActionType ev, @Nullable Bundle b, AnalyticsEvent sessionInfo);
}
