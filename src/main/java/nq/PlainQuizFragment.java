/*
 * Runs a timed video quiz. A main-thread poll checks every POLL_MS whether playback has reached
 * the next interaction's time; if so it pauses the player, shows that question's card under the
 * video and sets questionShown. Submitting stores the chosen ids in answersByQuestion, and onNext
 * (directly or from the card's next step) advances currentQuestionIndex, resumes playback and
 * restarts the poll. After the last index the summary replaces the card. Every player method casts
 * player to VideoView, so a subclass that returns another view from createPlayer must override
 * each of them.
 */
package nq;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ScrollView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArraySet;

import com.dratetia.aquila.quiz.R;
import com.dratetia.aquila.quiz.video.data.Interaction;
import com.dratetia.aquila.quiz.video.data.SolbeVo;
import com.dratetia.aquila.quiz.video.data.TimedInteraction;

import java.util.HashMap;
import java.util.Set;

import mq.BaseSolbeVoFragment;
import quiz.video.ui.VideoMcqQuestionCard;
import quiz.video.ui.VideoMcqSummaryView;

/**
 * A video quiz: plays the quiz's video and, when the video reaches an interaction's time, pauses
 * it and shows that question on a card below the player. After the last question the summary of
 * the answers is shown. The video plays in a platform VideoView; subclasses may use another
 * player through the player methods (createPlayer, startPlayer, pausePlayer, playerPosition,
 * playerDuration).
 */
@Deprecated
@SuppressWarnings("DeprecatedIsStillUsed")
public class PlainQuizFragment extends BaseSolbeVoFragment implements
        VideoMcqQuestionCard.SubmissionListener, VideoMcqSummaryView.SummaryCallback {
    /**
     * Half a second between position checks, so a question can appear up to about this long after
     * its time has passed.
     */
    private static final long POLL_MS = 500L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Re-posts itself only while isPaused is false; once paused it runs one check and stops until
     * showQuiz or onNext posts it again.
     */
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            checkForQuestion();
            if (!isPaused) handler.postDelayed(this, POLL_MS);
        }
    };
    protected View player;
    private FrameLayout cardHolder;
    protected VideoMcqQuestionCard card;
    /**
     * True while a question card or the summary fills cardHolder. It blocks further checks, stops
     * saveProgress from storing the position, and keeps the player at videoHeight in landscape.
     */
    private boolean questionShown;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The player sits on top at videoHeight; below it a scroll view with weight 1 takes the
        // remaining height and holds cardHolder, where cards and the summary are swapped in.
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        player = createPlayer();
        root.addView(player, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, videoHeight));
        ScrollView scroll = new ScrollView(inflater.getContext());
        cardHolder = new FrameLayout(inflater.getContext());
        scroll.addView(cardHolder);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    /** The player view; the VideoView reports the end of the video as the end of the quiz. */
    protected View createPlayer() {
        VideoView videoView = new VideoView(requireContext());
        videoView.setMediaController(new MediaController(requireContext()));
        videoView.setOnCompletionListener(mp -> {
            // Questions timed past the video's end are still asked.
            if (quiz != null && currentQuestionIndex < quiz.size()) showQuestion(currentQuestionIndex);
            else showSummary();
        });
        return videoView;
    }

    /**
     * Loads the source and seeks to positionMs before starting, so a saved or start position
     * resumes there; positionMs is narrowed to int milliseconds.
     */
    protected void startPlayer(String src, long positionMs) {
        VideoView videoView = (VideoView) player;
        videoView.setVideoURI(Uri.parse(src));
        videoView.seekTo((int) positionMs);
        videoView.start();
    }

    protected void pausePlayer() {
        ((VideoView) player).pause();
    }

    protected void resumePlayer() {
        ((VideoView) player).start();
    }

    protected long playerPosition() {
        return ((VideoView) player).getCurrentPosition();
    }

    protected long playerDuration() {
        return ((VideoView) player).getDuration();
    }

    @Override
    protected void updateLayout() {
        // Before onCreateView has made the player, nothing is laid out.
        if (player == null) return;
        boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // In landscape the video fills the screen until a question is shown.
        applyLayoutParams(player, ViewGroup.LayoutParams.MATCH_PARENT,
                portrait || questionShown ? videoHeight : ViewGroup.LayoutParams.MATCH_PARENT, 0);
    }

    @Override
    protected void showQuiz(SolbeVo quiz, boolean isCurrentlyPlaying) {
        this.quiz = quiz;
        this.isPaused = isCurrentlyPlaying;
        // The answers map is created once and kept across later showQuiz calls, so answers given
        // earlier stay in place.
        if (answersByQuestion == null) answersByQuestion = new HashMap<>();
        if (quiz == null) return;
        quizId = quiz.id;
        quizTitle = quiz.title;
        if (listener != null) listener.setTitle(quiz.title);
        // Shown again from onActivityCreated once the views exist.
        if (!isActivityReady) return;
        // A start index jumps the quiz. For example, startPosition 2 with 5 questions sets the
        // index to 2 and, when interaction 2 exists, seeks to its time; a value past the end is
        // capped at quiz.size(). Resetting it to 0 makes it apply once.
        if (startPosition > 0) {
            currentQuestionIndex = Math.min(startPosition, quiz.size());
            TimedInteraction from = quiz.getInteractionAt(currentQuestionIndex);
            if (from != null) pendingPosition = (int) from.time;
            startPosition = 0;
        }
        String src = quiz.video != null ? quiz.video.src() : null;
        if (!TextUtils.isEmpty(src)) startPlayer(src, pendingPosition);
        if (isPaused) pausePlayer();
        // Removing before posting keeps a single poll running however often showQuiz is called.
        handler.removeCallbacks(poll);
        handler.post(poll);
    }

    /** Pauses the video and asks the question whose time the video has reached. */
    private void checkForQuestion() {
        if (quiz == null || questionShown || currentQuestionIndex >= quiz.size()) return;
        TimedInteraction next = quiz.getInteractionAt(currentQuestionIndex);
        // For example, with next.time 30000 a position of 30200 shows the question at
        // currentQuestionIndex, while at 29800 it waits for the next poll.
        if (next != null && playerPosition() >= next.time) showQuestion(currentQuestionIndex);
    }

    private void showQuestion(int index) {
        TimedInteraction timed = quiz.getInteractionAt(index);
        Interaction interaction = timed == null ? null : timed.interaction;
        // An index with no interaction is skipped without pausing; the next poll checks the
        // following index.
        if (interaction == null) {
            currentQuestionIndex++;
            return;
        }
        pausePlayer();
        questionShown = true;
        if (listener != null) {
            listener.onQuestionChanged(index, interaction.id);
            listener.onQuestionViewed(interaction.id);
        }
        card = new VideoMcqQuestionCard(requireContext());
        card.setSubmissionListener(this);
        Set<String> given = answersByQuestion.get(interaction.id);
        // Earlier answers are handed in as a copy. The button reads Next while questions remain
        // (index 1 of 3) and See results on the last (index 2 of 3).
        card.bind(interaction.id, interaction, given == null ? null : new ArraySet<>(given),
                index + 1 < quiz.size() ? R.string.next : R.string.video_mcq_see_results);
        card.setReveal(true);
        cardHolder.removeAllViews();
        cardHolder.addView(card);
        // With questionShown set, updateLayout shrinks the landscape player to videoHeight to make
        // room for the card.
        updateLayout();
    }

    private void showSummary() {
        // Stopping the poll and setting questionShown means no question is asked over the summary
        // and saveProgress leaves the stored position alone.
        handler.removeCallbacks(poll);
        pausePlayer();
        questionShown = true;
        if (listener != null) listener.onResultsRequested(answersByQuestion);
        VideoMcqSummaryView summary = new VideoMcqSummaryView(requireContext());
        summary.bind(quiz, answersByQuestion);
        summary.setCallback(this);
        cardHolder.removeAllViews();
        cardHolder.addView(summary);
    }

    /**
     * Individual checks change nothing here; only onSubmit records the selection.
     */
    @Override
    public void onOptionChecked(@NonNull CompoundButton button, @NonNull String questionId,
                                @NonNull String choiceId, boolean isChecked) {
    }

    @Override
    public void onSubmit(@NonNull String questionId, Set<String> checkedChoiceIds, boolean showFeedback) {
        // A null selection is stored as an empty set; the set is copied so later changes by the
        // card don't reach the stored answer.
        answersByQuestion.put(questionId, checkedChoiceIds == null ? new ArraySet<>() : new ArraySet<>(checkedChoiceIds));
        if (listener != null) listener.onAnswerSubmitted(questionId, checkedChoiceIds);
        // Without feedback to read the quiz goes straight on.
        if (!showFeedback) onNext(questionId);
    }

    @Override
    public void onNext(@NonNull String questionId) {
        // Past the last index the summary follows. Otherwise the card is cleared, the landscape
        // player returns to full size, playback resumes and the poll restarts.
        cardHolder.removeAllViews();
        questionShown = false;
        currentQuestionIndex++;
        if (currentQuestionIndex >= quiz.size()) {
            showSummary();
            return;
        }
        if (listener != null) listener.onContinueRequested(true);
        updateLayout();
        resumePlayer();
        handler.removeCallbacks(poll);
        handler.post(poll);
    }

    @Override
    public void onDone() {
        // Finishing the host activity ends the quiz from the summary; with no activity attached
        // nothing happens.
        if (getActivity() != null) getActivity().finish();
    }

    @Override
    protected long getVideoDuration() {
        // A negative duration, which VideoView reports before its media is prepared, is returned
        // as 0.
        return player == null ? 0L : Math.max(0L, playerDuration());
    }

    @Override
    protected void saveProgress(boolean atStop) {
        handler.removeCallbacks(poll);
        // While a question or the summary is shown, the stored position is left as it is.
        // Otherwise the current position goes to pendingPosition, which showQuiz seeks to when
        // playback starts again.
        if (player == null || questionShown) return;
        pendingPosition = (int) playerPosition();
        pausePlayer();
    }

    @Override
    protected void restoreState() {
        // Clearing the flag lets the poll ask the current question again after the state is
        // restored.
        questionShown = false;
    }
}
