package app.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.common.collect.Multimap;
import com.google.common.collect.ArrayListMultimap;
import com.dratetia.assessment.R;
import com.dratetia.assessment.mediashare.service.models.solbevo.SaveQuiz;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.QuizPollOption;
import com.dratetia.assessment.mediashare.solbevo.data.TimedInteraction;
import com.dratetia.assessment.mediashare.solbevo.data.SolbeVo;
import com.dratetia.assessment.mediashare.solbevo.widget.AbstractSolbeVoFragment;
import com.dratetia.assessment.mediashare.solbevo.widget.NoOpBooleanListener;
import com.dratetia.assessment.mediashare.solbevo.widget.VideoMcqQuestionCard;
import com.dratetia.assessment.mediashare.solbevo.widget.SolbeVoSummaryView;
import com.dratetia.assessment.mediashare.solbevo.widget.YouTubeVideoFragment;

import app.config.AppConfig;
import app.config.MediaHelper;

import java.util.HashMap;
import java.util.Set;

import assessment.quiz.QuizCallbacks;

import org.jetbrains.annotations.NotNull;

import media.playback.PlaybackVolumeListener;
import media.playback.PlayerCallback;

import assessment.ui2.ActivityUtils;
import assessment.ui2.DisplayUtils;

/**
 * Receives answers from the question cards (saveAnswer, onNextPressed) and the video length
 * (onDurationReceived). quiz, answers, callback, questionCount, cuepointIndex and selectedIndex
 * are assigned here but not declared here, so they come from AbstractSolbeVoFragment.
 */
public class SolbeVoFragment2 extends AbstractSolbeVoFragment implements VideoMcqQuestionCard.SubmissionListener, DurationListener {

    /**
     * The hosting activity, cast in onViewCreated. It is told when fullscreen is entered or left
     * and when a question is checked or answered.
     */
    QuizCallbacks navigator;
    protected TextView elapsedTimeView;

    protected TextView totalTimeView;

    protected SeekBar progressBar;

    protected ViewSwitcher questionSwitcher;

    protected VideoMcqQuestionCard questionView;

    protected ConstraintLayout rootLayout;

    protected FrameLayout videoContainer;

    protected LinearLayout bottomBar;

    protected YouTubeVideoFragment player;

    protected FrameLayout overlayContainer;

    protected ImageView actionButton;

    protected LinearLayout ticksLayout;

    protected ImageView zoomButton;

    /**
     * Interaction whose card is showing. updateProgressTask pauses the video when playback reaches
     * its time, so while it is null playback runs on without stopping.
     */
    protected TimedInteraction currentInteraction;

    /**
     * Set only when the activity implements PlaybackVolumeListener, otherwise null. The
     * CHECK_BUTTONS_CHANGE label uses it to report loading.
     */
    protected PlaybackVolumeListener volumeListener;

    protected long stopPosition = 0L;
    /**
     * Raised before a formative question's card is built, passed to bindQuestion and cleared at
     * the end of createQuestionView, so it reaches exactly one card.
     */
    boolean  formativeShown = false;
    /**
     * Number of interactions without any selected option, recomputed each time a card is built:
     * five interactions with three answered give 2.
     */
    protected int unansweredCount = 0;
    /**
     * Set by a replay tap; the next playing tick shows the first question again and clears it.
     */
    boolean replaying = false;
    /**
     * Only updated when every interaction appears in the formative map; otherwise the value from
     * an earlier card is kept.
     */
    boolean  allCorrect =false;
    /**
     * True from pauseForInteraction until the next seek bar change or playing tick clears it.
     */
    boolean interactionShown=false;
    /**
     * Last seek bar progress, in thousandths of the video, since the bar's max is 1000.
     */
    long progressValue = 0;
    /**
     * Completion figure from updateCuepoint; loadQuiz restarts a Completed quiz from zero when it
     * is 100.
     */
    private int percentComplete = 0;
    /**
     * Start position in milliseconds handed to a new player. It is filled from updateCuepoint,
     * onPause, stopPlayback or the position saved before a rotation.
     */
    private int resumePosition;
    /**
     * Question index from updateSelection, never below 0. loadQuiz starts from it unless a
     * rotation is being restored.
     */
    private int startPosition;
    /**
     * Passed to bindQuestion. It is set from updateSelection or, for formative questions, from
     * findQuestionIndex with the last answered id.
     */
    private int attemptsUsed = 0;
    /**
     * Player position saved by updateProgressTask and read back from AppConfig when a rotation is
     * detected.
     */
    long savedTime = 0;
    /**
     * Most recent label given to setSubmitLabel; pauseForInteraction reapplies it when stopping at
     * a formative question.
     */
    String buttonLabel = null;

     /**
      * Question id from the latest saveAnswer, looked up with details to get attemptsUsed.
      */
     private String lastAnswerKey = null;


    /**
     * Goes fullscreen only while cuepointIndex holds the playing state. showUi and onDestroy
     * remove it from the root layout.
     */
    private final Runnable hideStatusBarTask =() -> hideFullscreenIfPlaying();
    private final Runnable emptyTask = SolbeVoFragment2::noop;
    /**
     * Keeps the furthest automatic progress in AppConfig's page index. The user may seek only
     * behind that mark, or anywhere once the quiz status is Completed.
     */
    SeekBar.OnSeekBarChangeListener  seekListener =
            new SeekBar.OnSeekBarChangeListener() {
                // True from the start of a drag until 100 ms after release. While it is true,
                // progress updates cannot raise the furthest-progress mark.
                boolean tracking = false;
                // Target position in milliseconds, computed on release.
                long seekPosition = 0;
                long lastProgress;

                private void resetTracking() {
                    tracking = false;
                }

                @Override
                public void onProgressChanged(
                        SeekBar seekBar, int progress, boolean fromUser) {
                    progressValue=progress;
                    interactionShown=false;
                    // Only automatic updates outside a drag raise the mark, and only when they are
                    // at or above it and the quiz is not Completed. With the mark at 300, a
                    // playback update of 320 stores 320, while a drag to 900 stores nothing.
                    if (!fromUser && (!tracking
                            && (progress >= AppConfig.INSTANCE.getPageIndex())
                            && !(quiz != null && "Completed".equalsIgnoreCase(quiz.status)))) {
                        // 1000 is the bar's max, so reaching the end is not stored here. loadQuiz
                        // stores 1000 itself for a Completed quiz, which lets every lower position
                        // be sought.
                        if(progress != 1000 ) {
                            AppConfig.INSTANCE.setPageIndex(progress);
                        }
                    } else if (fromUser) {
                        tracking = true;
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                    tracking = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Ignored unless a drag or a user change set tracking.
                    if(tracking) {
                        if (player != null) {
                            // A forward seek past the mark on an unfinished quiz is dropped and
                            // the player stays where it was. Otherwise the progress becomes
                            // milliseconds: with the mark at 400, a release at 250 on a 120000 ms
                            // video gives 250 * 120000 / 1000 = 30000.
                            if ((quiz != null && "Completed".equalsIgnoreCase(quiz.status)) || (seekBar.getProgress() < AppConfig.INSTANCE.getPageIndex())) {
                                long duration = player.getDuration();
                                int progress = seekBar.getProgress();
                                // Multiplying the int progress by the long duration widens the
                                // product to long, so it cannot overflow int.
                                seekPosition = (progress * duration / 1000);
                                player.seekTo(seekPosition);
                                // Jumping away from a formative question flags formativeShown, so
                                // the card built by seekToPosition is bound with it.
                                if (currentInteraction != null) {
                                    if (currentInteraction.interaction.prompt.children.size() > 0) {
                                        if ("FORMATIVE".equals(currentInteraction.interaction.prompt.children.get(0).quizType)) {
                                            formativeShown = true;
                                        }
                                    }
                                }
                                // Shows the first question at or after the new position, so the
                                // video stops at the next cue rather than the one left behind.
                                seekToPosition(seekPosition);
                                player.play();
                                lastProgress = seekBar.getProgress();
                            }
                            // Clearing tracking later lets the progress updates caused by this
                            // seek pass without raising the mark. When player is null the flag
                            // stays set.
                            new Handler(Looper.getMainLooper()).postDelayed(() -> resetTracking(), 100);
                        }
                    }
                }
            } ;

    /**
     * Shows the status bar and overlay and cancels any pending fullscreen task, so the controls
     * stay visible while paused.
     */
    private void showUi(){
        showStatusBar();
        overlayContainer.setVisibility(View.VISIBLE);
        rootLayout.removeCallbacks(hideStatusBarTask);
    }


    /**
     * Builds and shows the card for the given index. If quiz is null or no interaction is found,
     * currentInteraction stays null and the switcher is left as it is.
     */
    private void showQuestion(int selectedIndex) {
        // Cleared first so a failed lookup leaves no old interaction for updateProgressTask to
        // pause on.
        currentInteraction = null;
        if (quiz != null) {
            if (selectedIndex >= 0 && selectedIndex <= quiz.getInteractionCount()) {
                currentInteraction = quiz.getInteraction(selectedIndex);
            }
        }
        if (currentInteraction == null) {
            return;
        }
        Context context = getContext();

        // Forward moves above index 0 slide in from the right. For index 0 the switcher keeps
        // whatever animations were last set, such as the leftward ones from onSummaryFinished.
        if (selectedIndex > 0) {
            Animation pagerIn = AnimationUtils.loadAnimation(context, R.anim.video_slide_in_right);
            Animation pagerOut = AnimationUtils.loadAnimation(context, R.anim.video_slide_out_left);
            questionSwitcher.setInAnimation(pagerIn);
            questionSwitcher.setOutAnimation(pagerOut);
        }
        // The card is stored and given this fragment as its listener before showView adds it, so
        // answers from it reach this fragment.
        VideoMcqQuestionCard vmqc = createQuestionView(selectedIndex, currentInteraction);
        questionView = vmqc;
        questionView.setSubmissionListener(this);
        showView(questionView);
    }

    /**
     * Replaces the card with a full-size summary built from quiz and answers; without a context
     * nothing happens.
     */
    private void showSummary() {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
        if (getContext() != null) {
            SolbeVoSummaryView summary = new SolbeVoSummaryView(getContext());
            summary.setLayoutParams(layoutParams);
            summary.setQuizData(quiz, answers);
            // Closing the summary runs onSummaryFinished, which rewinds and reloads the quiz.
            summary.setCallback(() -> onSummaryFinished());
            // questionCount is reset before showView, so its showNext check against the
            // interaction count passes and the summary is flipped to when the quiz has
            // interactions and a card is already present.
            this.questionCount = 0;
            showView(summary);
            if (this.callback != null) {
                this.callback.setTitle(getString(R.string.summary));
            }
        }
    }

    /**
     * The summary appears when there is no callback, or when callback.restoreSelections reports
     * false for the current answers.
     */
    private void showSummaryIfNeeded() {
        if (this.callback == null || !this.callback.restoreSelections(this.answers)) {
            showSummary();
        }
    }
    // show statusBar
    private void showStatusBar() {
        // Tells the activity the status bar is showing, leaves fullscreen and, with accessibility
        // on, announces it.
        if (this.navigator != null) {
            this.navigator.onFlagChanged(Boolean.TRUE);
        }
        if (getActivity()!=null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (getContext() != null) {
            Context context = getContext();
            if (ActivityUtils.isAccessibilityEnabled(context) && getView() != null) {
                getView().announceForAccessibility(getActivity().getString(R.string.accessibility_vq_video_statusBar_showing));
            }
        }
    }


    /**
     * Keeps at most two children: with two present the oldest is removed before adding, so [A, B]
     * becomes [B, C]. The first view goes in at index 0. Later views are flipped to with showNext
     * unless questionCount equals the interaction count.
     */
    private void showView(View view) {
        if (view != null) {
            int count = questionSwitcher.getChildCount();
            if (count >= 2) {
                questionSwitcher.removeViewAt(0);
            }
            if (count > 0) {
                questionSwitcher.addView(view);
                if (questionCount != quiz.getInteractionCount()) {
                    questionSwitcher.showNext();
                }
            } else {
                questionSwitcher.addView(view, 0);
            }
        }
    }

    /**
     * Builds a card for one interaction. In portrait it is full width with wrapped height. In
     * landscape it is centered at three fifths of the display width and the switcher is narrowed
     * to match, so a 2400 px wide display gives 1440 px.
     */
    private VideoMcqQuestionCard createQuestionView(int questionIndex, @NonNull TimedInteraction time) {
        Context context = getContext();
        VideoMcqQuestionCard card = new VideoMcqQuestionCard(context);
        if(getActivity()!=null && context != null) {
            int orientation = getActivity().getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);
                card.setLayoutParams((FrameLayout.LayoutParams) layoutParams);
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((DisplayUtils.getDisplayMetrics2(context).widthPixels * 3) / 5, -1);
                params.gravity = Gravity.CENTER;
                // Margins are raw pixels: 30 above and below.
                params.setMargins(0, 30, 0, 30);
                card.setLayoutParams(params);
                card.setGravity(Gravity.CENTER);
                questionSwitcher.getLayoutParams().width = (DisplayUtils.getDisplayMetrics2(context).widthPixels * 3) / 5; // Set a different width
            }
        }
        // The last card reads next when the video runs on past its time or the duration is
        // unknown, and see results only when the cue sits at or beyond the video's end. With a
        // 120000 ms video, a last cue at 90000 gives next and one at 120000 gives see results;
        // earlier cards always read next.
        long duration = player.getDuration();
        int visibleQuestions = quiz.getInteractionCount();
        boolean hasLimit = false;

        boolean isLast = (questionIndex == (visibleQuestions - 1));

        if (isLast && duration > 0 && duration > time.time) {
            hasLimit = true;
        }

        int buttonLabelResId = isLast
                ? ((hasLimit || duration <= 0) ? R.string.next : R.string.video_mcq_see_results)
                : R.string.next;
        // allAnswered is static and only set true here; onViewCreated is the one place that clears
        // it.
        HashMap<Integer, Boolean> answered = getAnsweredMap();
        unansweredCount = quiz.timedInteractions.size()-answered.size();
        if (answered.size() == quiz.timedInteractions.size()) {
            allAnswered = true;
        }
        String validations=null;
        // The question type is read from currentInteraction rather than the time parameter;
        // showQuestion passes the same interaction.
        if(currentInteraction.interaction.prompt.children.size()>0) {
            if (currentInteraction.interaction.prompt.children.get(0).quizType != null){
                validations = currentInteraction.interaction.prompt.children.get(0).quizType;
            }
            if (validations != null) {
                if (validations.equals("FORMATIVE")) {
                    // allCorrect becomes true only when every interaction is in the formative map
                    // and none of its values is false.
                    HashMap<Integer, Boolean> formativeAnswered = getFormativeCorrectMap();
                    if (formativeAnswered.size() == quiz.timedInteractions.size()) {
                        allCorrect = !formativeAnswered.containsValue(false);
                    }
                }
            }
        }
        card.bindQuestion(
                time.interaction.id,
                time.interaction,
                null,
                buttonLabelResId,
                questionCount,
                quiz.getInteractionCount(),
                attemptsUsed,
                formativeShown,
                allAnswered,
                unansweredCount,
                allCorrect
        );
        // Cleared once bound, so the flag reaches only this card.
        formativeShown = false;
        return card;
    }
    /**
     * Walks back from start - 1 and returns the first cue time strictly below counter, or 0 when
     * none is found. With times [10000, 20000, 20000], start 2 and counter 20000, it skips 20000
     * and returns 10000. Times are cast to int milliseconds.
     */
    private int findPreviousTime(int start, int counter) {
        int i = start - 1;
        while (i >= 0) {
            TimedInteraction interaction = quiz.getInteraction(i);
            int time = interaction != null ? (int) interaction.time : 0;
            if (time < counter) {
                return time;
            }
            i--;
        }
        return 0;
    }

    /**
     * Picks the interaction with the smallest non-negative gap between its time and seekPosition,
     * keeping the lower index on ties because the test is strict. With cues at 5000, 15000 and
     * 30000 ms and a seek to 12000, the gaps are -7000, 3000 and 18000, so index 1 is chosen.
     */
    private void seekToPosition(long seekPosition) {
        // Starting gap of 1000000000 ms, about 11.6 days, so any real cue gap is smaller.
        long closestQuestionDuration = 1000000000;
        int selectedQuestion = -1;
        long calculatedVideoStartTime = seekPosition;

        for (int i = 0; i < quiz.timedInteractions.size(); i++) {
            long interactionTime = quiz.timedInteractions.get(i).time;
            long timeDifference = interactionTime - calculatedVideoStartTime;

            // Only consider questions that start after the user's seek position
            if (timeDifference >= 0 && timeDifference < closestQuestionDuration) {
                currentInteraction = quiz.getInteraction(i);
                closestQuestionDuration = timeDifference;
                selectedQuestion = i;
            }
        }

        // Set the selected question as the current question
        questionCount = selectedQuestion;
        // If every cue lies before the seek position, questionCount and the index are -1 and
        // showQuestion shows no card, so playback continues without pausing.
        showQuestion(selectedQuestion);
    }


    /**
     * Tells the activity the status bar is hidden and sets the window's fullscreen flag.
     */
    private void hideStatusBar() {
        if (this.navigator != null) {
            this.navigator.onFlagChanged(Boolean.FALSE);
        }
        if (getActivity()!=null) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        }

    }

    // if Video playing Automatically hide statusbar
    private void hideFullscreenIfPlaying() {
        // State 1 is the playing state, set when the player reports state 4, so a paused video
        // keeps its status bar.
        if(cuepointIndex == 1) {
            hideStatusBar();
            if (getContext() != null) {
                Context context = getContext();
                if (ActivityUtils.isAccessibilityEnabled(context) && getView() != null && getActivity() != null) {
                    getView().announceForAccessibility(getActivity().getString(R.string.accessibility_vq_video_statusBar_hiding));
                }
            }
        }
    }

    private static void noop() {
    }

    /**
     * These statics are shared by every instance and survive the fragment being recreated;
     * onViewCreated resets the first two. lastSeekPosition holds the video length in milliseconds
     * from onDurationReceived and is the total used to redraw markers after answers.
     */
    static boolean allAnswered = false;
    static boolean continuePending = false;
    static long lastSeekPosition = 0;

    /**
     * Returns the time to resume from after an answer: the cue of the question just left, at index
     * questionCount - 1 capped at the last one. If the next question shares that cue, it sets
     * repeatRequired and returns an earlier distinct time instead. With cues [10000, 20000, 20000]
     * and questionCount 2 the cues match, so it returns 10000; with questionCount 0 it returns 0.
     */
    private int computeResumeTime() {
        int resumeTime = 0;
        // Reset on every call; advanceQuestion2 reads it right after.
        repeatRequired = false;

        if (questionCount > 0) {
            int index = Math.min(quiz.getInteractionCount(), questionCount) - 1;

            TimedInteraction current = quiz.getInteraction(index);
            int currentTime = (current != null) ? (int) current.time : 0;

            // A null next interaction counts as time 0.
            TimedInteraction next = quiz.getInteraction(questionCount);
            int nextTime = (next != null) ? (int) next.time : 0;

            if (currentTime == nextTime) {
                // Need to find a previous valid timestamp before this
                repeatRequired = true;
                resumeTime = findPreviousTime(index, nextTime);
            } else {
                resumeTime = currentTime;
            }
        }

        return resumeTime;
    }

    /**
     * True when the question after the one just answered shares its cue time; advanceQuestion2
     * then pauses at once instead of seeking back.
     */
    private boolean repeatRequired = false;
    /**
     * Runs 150 ms after a pause at a question. It marks continuePending so the next action-button
     * tap resumes and advances, redraws the controls for the paused state, and tells the activity
     * the current question was checked.
     */
    private void continueAfterInteraction() {


        continuePending = true;

        initViews();
        navigator.onQuestionChecked(true, questionCount);
    }
    /**
     * Runs 600 ms after a pause. In landscape the hidden switcher is shown and the screen goes
     * fullscreen, so the card covers the video only when a question is due.
     */
    private void showLandscapeQuestions() {
        if (getActivity() != null && getActivity().getResources() != null) {
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                questionSwitcher.setVisibility(View.VISIBLE);
                hideStatusBar();
            }
        }
    }

    /**
     * Brings the bottom of the current card into view when it is a ScrollView; saveAnswer posts
     * this 200 ms after each answer.
     */
    private void scrollQuestionToEnd() {
        View currentView = questionSwitcher.getCurrentView();
        if (currentView instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) currentView;
            scrollView.fullScroll(View.FOCUS_DOWN);
        }
    }
    /**
     * Redraws markers with the stored video length after an answer changes the selected options;
     * the CHECK_BUTTONS_CHANGE label posts it 200 ms later.
     */
    private void redrawTicksAfterCheck() {
        drawProgressTicks(quiz, lastSeekPosition);
    }
    /**
     * The same redraw, posted from the path for restored or empty selections.
     */
    private void redrawTicksAfterNext() {
        drawProgressTicks(quiz, lastSeekPosition);
    }

    /**
     * Toggles orientation: portrait requests landscape, and landscape hands the choice back to the
     * system. Beforehand it saves questionCount through setTimeoutSeconds and sets the session
     * flag; after recreation, onViewCreated, the action button and playback state 4 read these
     * back so the same question and position resume.
     */
    private void onZoomClick(View v) {
        AppConfig.INSTANCE.setTimeoutSeconds(questionCount);
        AppConfig.INSTANCE.setSessionActive(true);
        if(getActivity()!=null) {
            int orientation = getActivity().getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
    }

    /**
     * Restarts from the summary. It is ignored once detached; otherwise it dismisses the
     * callback's view, sets leftward slides, rewinds the player, resets currentIndex and reloads
     * the same quiz with readOnly true, then fits the layout to the orientation.
     */
    private void onSummaryFinished() {
        if (!isAdded()) {
            return;
        }
        if (this.callback != null) {
            this.callback.dismiss();
        }
        Context context = getContext();
        Animation pagerIn = AnimationUtils.loadAnimation(context, R.anim.video_slide_in_left);
        Animation pagerOut = AnimationUtils.loadAnimation(context, R.anim.video_slide_out_right);
        this.questionSwitcher.setInAnimation(pagerIn);
        this.questionSwitcher.setOutAnimation(pagerOut);
        if (this.player != null) {
            this.player.seekTo(0);
        }
        this.currentIndex = 0;
        loadQuiz(this.quiz, true);
        applyOrientationLayout();
    }

    /**
     * Portrait keeps the overlay visible. Landscape goes fullscreen and hides the switcher, which
     * showLandscapeQuestions shows again when a question pauses the video. Without a context
     * nothing changes.
     */
    private void applyOrientationLayout() {
        int orientation;
        if(getContext()!=null) {
            orientation = getContext().getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                this.overlayContainer.setVisibility(View.VISIBLE);
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                hideStatusBar();
                this.questionSwitcher.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Posted 200 ms after onNextPressed, so the activity hears of the answer after the next card
     * has been set up.
     */
    private void showNavigation() {
        this.navigator.onQuestionAnswered(true, 0);
    }

    /**
     * Maps each interaction index with at least one selected option to true. Unanswered ones are
     * left out, so the map's size is the number answered.
     */
    @NotNull
    private HashMap<Integer, Boolean> getAnsweredMap() {
        HashMap<Integer, Boolean> answered = new HashMap<>();

        for (int i = 0; i < quiz.timedInteractions.size(); i++) {
            for (int j = 0; j < quiz.timedInteractions.get(i).interaction.getChoices().size(); j++) {
                if (quiz.timedInteractions.get(i).interaction.options.get(j).selected) {
                    answered.put(i, true);
                    break;
                }
            }
        }

        return answered;
    }
       /**
        * Includes a submitted question when UNLIMITED retries are set and it is correct, or when
        * FIXED retries are set and it is correct or its attempts are used up. The retry type is
        * read from each interaction's own settings, and each interaction needs at least one
        * response.
        */
       private HashMap<Integer, Boolean> getFormativeCorrectMap() {
        HashMap<Integer, Boolean> answered = new HashMap<>();
        for (int i = 0; i < quiz.timedInteractions.size(); i++) {
            if (quiz.timedInteractions.get(i).interaction.prompt.children.get(0).answered) {
                if (currentInteraction != null) {
                    if (quiz.timedInteractions.get(i).interaction.prompt.children.size() > 0) {
                        QuizPollOption quizPollOption = quiz.timedInteractions.get(i).interaction.prompt.children.get(0).pollOption;
                        String type1 = "";
                        if (quizPollOption != null && quizPollOption.getRetrySettings() != null) {
                            if (quizPollOption.getRetrySettings().getType() != null) {
                                type1 = quizPollOption.getRetrySettings().getType();
                            }
                        }
                        // Unlimited-retry entries are only added when correct, so their value is
                        // always true.
                        if (type1.equals("UNLIMITED") && quiz.timedInteractions.get(i).interaction.prompt.children.get(0).correct) {
                            answered.put(i, true);
                        } else if (type1.equals("FIXED")) {
                            if (quiz.timedInteractions.get(i).interaction.prompt.children.get(0).correct ||
                                    (quizPollOption != null && quizPollOption.getRetrySettings() != null && quizPollOption.getRetrySettings().getAttempts() != null && quizPollOption.getRetrySettings().getAttempts() - quiz.timedInteractions.get(i).interaction.prompt.children.get(0).attempts == 0)) {
                                answered.put(i, quiz.timedInteractions.get(i).interaction.prompt.children.get(0).correct);
                            }
                        }
                    }
                }
            }
        }
        return answered;
    }
    /**
     * Stops the video at the current question. It pauses the player, reveals the card, records the
     * furthest question reached and sets state 2, the paused state. It then posts
     * continueAfterInteraction after 150 ms and showLandscapeQuestions after 600 ms.
     * currentInteraction must be non-null on entry.
     */
    private void pauseForInteraction() {
        if (currentInteraction.interaction.prompt.children.size() > 0) {
            // A formative question first disables the action button and then reapplies the stored
            // label, whose value decides whether setSubmitLabel enables the button again.
            if ("FORMATIVE".equals(currentInteraction.interaction.prompt.children.get(0).quizType)) {
                if (buttonLabel != null) {
                    actionButton.setEnabled(false);
                    setSubmitLabel(buttonLabel);
                }
            }
        }
        // AppConfig's offline flag is raised while stopped at a question; the resume cases in
        // actionClickListener lower it.
        AppConfig.INSTANCE.setOfflineMode(true);
        interactionShown=true;
        if (getActivity() != null) {
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                bottomBar.setVisibility(View.VISIBLE);
            }
        }

        if (player != null) {
            player.pause();
        }

        // Clears the rotation session flag so a later tap does not restore questionCount from
        // AppConfig.
        if (AppConfig.INSTANCE.isSessionActive()) {
            AppConfig.INSTANCE.setSessionActive(false);
        }

        if (questionView != null) {
            questionView.setRevealed(true);
        }
        boolean assessmentComplete = quiz != null && "Completed".equalsIgnoreCase(quiz.status);
        if (callback != null) {
            if (currentInteraction != null && currentInteraction.interaction != null) {
                // selectedIndex only moves forward, and not at all for a Completed quiz. At 2 with
                // questionCount 3 it becomes 3 and is saved with setScale, and the callback drops
                // the stored selection for this interaction.
                if (!assessmentComplete && questionCount >= selectedIndex) {
                    selectedIndex = questionCount;
                    AppConfig.INSTANCE.setScale(selectedIndex);
                    callback.removeSelection(currentInteraction.interaction.id);
                }
            }
        }


        // State 2 is the paused state that initViews and the action button act on.
        cuepointIndex = 2;

        // Delay post-interaction handling
        videoContainer.postDelayed(() -> continueAfterInteraction(), 150);
        // Saves questionCount so that a rotation resumes on this question.
        AppConfig.INSTANCE.setTimeoutSeconds(questionCount);
        new Handler(Looper.getMainLooper()).postDelayed(() -> showLandscapeQuestions(), 600);
    }

    /**
     * Rebuilds one marker view per interaction in ticksLayout, placed along the seek bar's
     * measured width in proportion to time / totalDuration. Interactions are grouped by cue time
     * in a multimap. A lone cue gets a single icon; a shared cue gets one multiple icon, drawn
     * only on its last member, while earlier members keep an empty view. Icons use the answered
     * style when the interaction is COMPLETED, or otherwise when its options (for a group, every
     * member's) have a selection.
     */
    private void drawProgressTicks(SolbeVo quizData, long totalDuration) {
        ImageView imageView;
        // Old markers are removed first, so each call redraws from scratch.
        ticksLayout.removeAllViews();

        // A seek bar that has not been measured yet has width 0 and puts every marker at position
        // 0.
        float width = progressBar.getMeasuredWidth();
        float duration = totalDuration;
        int count = quizData.getInteractionCount();
        // The key is the cue time as a Float and the value is the interaction index;
        // get(time).size() is how many interactions share that cue.
        Multimap map = ArrayListMultimap.create();

        for (int i = 0; i < count; i++) {
            map.put((float) quizData.timedInteractions.get(i).time, i);
        }

        // submitted, padding and marked carry over between iterations. padding sums the widths of
        // the markers drawn so far, and marked stays true after a group member that is not the
        // group's last.
        boolean submitted = false;
        float padding = 0f;
        boolean marked = false;

        for (int i = 0; i < count; i++) {
            // Pixel position before adjustment: 25000 ms on a 100000 ms video over 1000 px gives
            // ceil(250.0) = 250.
            int position = (int) Math.ceil(quizData.timedInteractions.get(i).time * width / duration);

            if (getContext() != null) {
                imageView = new ImageView(getContext());
            } else {
                continue;
            }

            // submitted ends true when any option of this interaction is selected.
            for (int j = 0; j < quizData.timedInteractions.get(i).interaction.options.size(); j++) {
                submitted = quizData.timedInteractions.get(i).interaction.options.get(j).selected;
                if (submitted) break;
            }

            if (quizData.timedInteractions.get(i).interaction.status.equals("COMPLETED")) {
                if (map.get(Float.valueOf((float) quizData.timedInteractions.get(i).time)).size() == 1) {
                    imageView.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_single_answered_quepoint));
                    padding += imageView.getDrawable().getMinimumWidth();
                }
                else if(map.get(Float.valueOf((float) quizData.timedInteractions.get(i).time)).size() > 1) {
                    // A group that ends at the final interaction is drawn there, because there is
                    // no following interaction to compare with.
                    if (i == count - 1) {
                        imageView.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_multiple_answered_quepoint));
                        padding += imageView.getDrawable().getMinimumWidth();
                    } else if ((float) quizData.timedInteractions.get(i).time == (float) quizData.timedInteractions.get(i + 1).time) {
                        marked = true;
                    } else {
                        marked = false;
                        imageView.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_multiple_answered_quepoint));
                        padding += imageView.getDrawable().getMinimumWidth();
                    }
                }
            } else {
                if (questionCount > i) {
                    if (map.get(Float.valueOf((float) quizData.timedInteractions.get(i).time)).size() == 1) {
                        if (submitted) {
                            imageView.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_single_answered_quepoint));
                        } else {
                            imageView.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_single_quepoint));
                        }
                        padding += imageView.getDrawable().getMinimumWidth();
                    }
                    else if(map.get(Float.valueOf((float) quizData.timedInteractions.get(i).time)).size() > 1) {
                        if (i == count - 1) {
                            // Counts answered members by walking back from the last one for as
                            // many steps as the group has members, stopping at index 0. With three
                            // interactions sharing a cue and two of them answered, the unanswered
                            // multiple icon is used.
                            int answeredCount = 0;
                            int index = i;
                            for (int k = 0; k < map.get(Float.valueOf((float) quizData.timedInteractions.get(index).time)).size(); k++) {
                                for (int l = 0; l < quizData.timedInteractions.get(index).interaction.options.size(); l++) {
                                    submitted = quizData.timedInteractions.get(index).interaction.options.get(l).selected;
                                    if (submitted) {
                                        answeredCount++;
                                        break;
                                    }
                                }
                                index--;
                                if (index == -1) break;
                            }
                            if (answeredCount < map.get(Float.valueOf((float) quizData.timedInteractions.get(i).time)).size()) {
                                imageView.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_multiple_quepoint));
                            } else {
                                imageView.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_multiple_answered_quepoint));
                            }
                            padding += imageView.getDrawable().getMinimumWidth();
                        } else if ((float) quizData.timedInteractions.get(i).time == (float) quizData.timedInteractions.get(i + 1).time) {
                            marked = true;
                        } else {
                            marked = false;
                            int answeredCount = 0;
                            int index = i;
                            for (int k = 0; k < map.get(Float.valueOf((float) quizData.timedInteractions.get(index).time)).size(); k++) {
                                for (int l = 0; l < quizData.timedInteractions.get(index).interaction.options.size(); l++) {
                                    submitted = quizData.timedInteractions.get(index).interaction.options.get(l).selected;
                                    if (submitted) {
                                        answeredCount++;
                                        break;
                                    }
                                }
                                index--;
                                if (index == -1) break;
                            }
                            if (answeredCount < map.get(Float.valueOf((float) quizData.timedInteractions.get(i).time)).size()) {
                                imageView.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_multiple_quepoint));
                            } else {
                                imageView.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_multiple_answered_quepoint));
                            }
                            padding += imageView.getDrawable().getMinimumWidth();
                        }
                    }
                } else {
                    if (map.get(Float.valueOf((float) quizData.timedInteractions.get(i).time)).size() == 1) {
                        if (submitted) {
                            imageView.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_single_answered_quepoint));
                        } else {
                            imageView.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_single_quepoint));
                        }
                        padding += imageView.getDrawable().getMinimumWidth();
                    }
                    else if(map.get(Float.valueOf((float) quizData.timedInteractions.get(i).time)).size() > 1) {
                        if (i == count - 1) {
                            int answeredCount = 0;
                            int index = i;
                            for (int k = 0; k < map.get(Float.valueOf((float) quizData.timedInteractions.get(index).time)).size(); k++) {
                                for (int l = 0; l < quizData.timedInteractions.get(index).interaction.options.size(); l++) {
                                    submitted = quizData.timedInteractions.get(index).interaction.options.get(l).selected;
                                    if (submitted) {
                                        answeredCount++;
                                        break;
                                    }
                                }
                                index--;
                                if (index == -1) break;
                            }
                            if (answeredCount < map.get(Float.valueOf((float) quizData.timedInteractions.get(i).time)).size()) {
                                imageView.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_multiple_quepoint));
                            } else {
                                imageView.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_multiple_answered_quepoint));
                            }
                            padding += imageView.getDrawable().getMinimumWidth();
                        } else if ((float) quizData.timedInteractions.get(i).time == (float) quizData.timedInteractions.get(i + 1).time) {
                            marked = true;
                        } else {
                            marked = false;
                            int answeredCount = 0;
                            int index = i;
                            for (int k = 0; k < map.get(Float.valueOf((float) quizData.timedInteractions.get(index).time)).size(); k++) {
                                for (int l = 0; l < quizData.timedInteractions.get(index).interaction.options.size(); l++) {
                                    submitted = quizData.timedInteractions.get(index).interaction.options.get(l).selected;
                                    if (submitted) {
                                        answeredCount++;
                                        break;
                                    }
                                }
                                index--;
                                if (index == -1) break;
                            }
                            if (answeredCount < map.get(Float.valueOf((float) quizData.timedInteractions.get(i).time)).size()) {
                                imageView.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_multiple_quepoint));
                            } else {
                                imageView.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_multiple_answered_quepoint));
                            }
                            padding += imageView.getDrawable().getMinimumWidth();
                        }
                    }
                }
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            // The marker's view id is the interaction index.
            imageView.setId(i);

            // Shifts left by the widths of the markers drawn so far, including this one, then
            // right by half its own width. With a 20 px first icon at 250, the result is 250 - 20
            // + 10 = 240.
            if (imageView.getDrawable() != null) {
                position = (int) (position - padding + imageView.getDrawable().getMinimumWidth() / 2);
            }

            // The nudge depends on the row width: 1600 px or more gives 5, 1400 to 1599 gives 10,
            // 1200 to 1399 gives 15, 1000 to 1199 gives 12, 800 to 999 gives 24, 600 to 799 gives
            // 14, 400 to 599 gives 10, and below 400 gives none.
            float offset;
            if (ticksLayout.getWidth() >= 1600) {
                offset = 5;
            } else if (ticksLayout.getWidth() < 1400) {
                if (ticksLayout.getWidth() >= 1200) {
                    offset = 15;
                } else if (ticksLayout.getWidth() >= 1000) {
                    offset = 12;
                } else if (ticksLayout.getWidth() >= 800) {
                    offset = 24;
                } else if (ticksLayout.getWidth() >= 600) {
                    offset = 14;
                } else if (ticksLayout.getWidth() >= 400) {
                    offset = 10;
                } else {
                    offset = 0;
                }
            } else {
                offset = 10;
            }

            // A marker at or before the left edge is nudged by half its width instead.
            if (position <= 0 && imageView.getDrawable() != null) {
                offset = imageView.getDrawable().getMinimumWidth() / 2.0F;
            }

            // marked is still true here only when the final interaction closes a shared cue, so a
            // group at the very end of the video moves left by half an icon.
            if (quizData.timedInteractions.get(i).time == duration && marked && imageView.getDrawable() != null) {
                offset = offset - imageView.getDrawable().getMinimumWidth() / 2.0F;
            }

            // The nudge shrinks linearly toward the right edge. On a 1000 px row (offset 12), a
            // marker at 240 moves by ceil(760 / 1000 * 12) = 10 to 250, while one near 1000 hardly
            // moves.
            imageView.setX((int) (position + Math.ceil(((float) ticksLayout.getWidth() - position) / ticksLayout.getWidth() * offset)));

            imageView.setLayoutParams(params);
            ticksLayout.addView(imageView);
        }
    }

    /**
     * Sets the action icon, its spoken label and the visible controls from cuepointIndex; nothing
     * happens without a context. State 2 (paused) shows a play icon, or the disabled one if the
     * button is disabled, plus the full UI. State 6 shows replay, resets questionCount and falls
     * into 4, which announces that a question needs an answer and shows the UI. State 5 shows a
     * play icon only. Any other state keeps the pause icon and reapplies the orientation layout.
     */
    @Override
    @SuppressLint("SwitchIntDef")
    protected void initViews() {
        int iconRes = R.drawable.ic_video_pause_filled_white_48dp;
        if (getContext() != null) {
            String accessibilityString = getContext().getResources().getString(R.string.a11y_pause);
            Context context = getContext();
        switch (cuepointIndex) {
            case 2:
                if (context != null && ActivityUtils.isAccessibilityEnabled(context) && getView() != null) {
                    getView().announceForAccessibility(context.getString(R.string.accessibility_vq_video_paused));
                    accessibilityString = getResources().getString(R.string.a11y_play);
                }
                iconRes = actionButton.isEnabled() ? R.drawable.ic_video_play_filled_white_48dp : R.drawable.ic_video_play_disable;
                showUi();
                break;
            case 6:
                if (context != null && ActivityUtils.isAccessibilityEnabled(context) && getView() != null) {
                    getView().announceForAccessibility(context.getString(R.string.accessibility_vq_video_complete));
                }
                this.questionCount = 0;
                iconRes = R.drawable.ic_video_replay_filled_white_48dp;
                // the ended video also asks for an answer, as below
            case 4:
                if (context != null && ActivityUtils.isAccessibilityEnabled(context) && getView() != null) {
                    getView().announceForAccessibility(context.getString(R.string.accessibility_vq_answer_the_question));
                }
                showUi();
                break;
            case 5:
                iconRes = actionButton.isEnabled() ? R.drawable.ic_video_play_filled_white_48dp : R.drawable.ic_video_play_disable;
                if (context != null && ActivityUtils.isAccessibilityEnabled(context) && getView() != null) {
                    accessibilityString = getResources().getString(R.string.a11y_play);
                }
                break;
            default:
                applyOrientationLayout();
                break;
        }
            this.actionButton.setImageResource(iconRes);
            if (context != null && ActivityUtils.isAccessibilityEnabled(context)) {
                this.actionButton.setContentDescription(accessibilityString);
            }
            // The seek bar is made visible on every call that has a context.
            this.progressBar.setVisibility(View.VISIBLE);
        }
    }



    @Override
    protected void refreshLayout() {
    }

    @Override
    public synchronized void resetState() {
    }

    /**
     * Only inflates the layout; onViewCreated binds its views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        return inflater.inflate(R.layout.tdx_fragment_video_mcq_youtube, container, false);
    }


    /**
     * Stops the 250 ms progress loop and any pending fullscreen task that were posted on the root
     * layout.
     */
    @Override
    public void onDestroy() {
        View view = this.rootLayout;
        if (view != null) {
            view.removeCallbacks(this.updateProgressTask);
        }

        View view2 = this.rootLayout;
        if (view2 != null) {
            view2.removeCallbacks(this.hideStatusBarTask);
        }

        View view3 = this.rootLayout;
        if (view3 != null) {
            view3.removeCallbacks(this.emptyTask);
        }
        super.onDestroy();
    }

    /**
     * Only a playing video is paused here, and its position becomes the resume point for the next
     * player.
     */
    @Override
    public void onPause() {
        super.onPause();
        YouTubeVideoFragment youTubeVideoFragment = this.player;
        if (youTubeVideoFragment != null && youTubeVideoFragment.isPlaying()) {
            this.player.onPause();
            this.resumePosition = (int) this.player.getPosition();
        }
    }

    /**
     * Binds the views and listeners, sets accessibility labels and, in portrait, sizes the video
     * area. If a rotation session is active, it reloads the saved position and selected index and
     * clears old cards. The static flags are reset for the new instance.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The inflated root must be a ConstraintLayout.
        this.rootLayout = (ConstraintLayout) view;
        this.videoContainer = (FrameLayout) view.findViewById(R.id.video_container);
        this.bottomBar = (LinearLayout) view.findViewById(R.id.bottom_bar_vq);
        this.overlayContainer = (FrameLayout) view.findViewById(R.id.overlay_container);
        this.actionButton = (ImageView) view.findViewById(R.id.action_button);
        this.elapsedTimeView = (TextView) view.findViewById(R.id.elapsed_time);
        this.totalTimeView = (TextView) view.findViewById(R.id.total_time);
        this.progressBar = (SeekBar) view.findViewById(R.id.progress_bar);
        this.questionSwitcher = (ViewSwitcher) view.findViewById(R.id.question_switcher);
        this.ticksLayout = (LinearLayout) view.findViewById(R.id.progressbar_ticks_layout);
        this.zoomButton = (ImageView) view.findViewById(R.id.zoom_in_out_expand_button);

        this.overlayContainer.setVisibility(View.VISIBLE);
        hideStatusBar();
        this.overlayContainer.setClickable(true);
        this.actionButton.setOnClickListener(this.actionClickListener);
        this.zoomButton.setOnClickListener(v -> onZoomClick(v));
        // Placeholder text until the first playing tick writes real times.
        this.elapsedTimeView.setText("_._");
        this.totalTimeView.setText("_._");
        this.elapsedTimeView.setVisibility(View.VISIBLE);
        this.totalTimeView.setVisibility(View.VISIBLE);
        if (getContext() != null) {
            Context context = getContext();
            if (ActivityUtils.isAccessibilityEnabled(context) && getView() != null) {
                this.elapsedTimeView.setContentDescription("");
                this.totalTimeView.setContentDescription("");
                this.overlayContainer.setContentDescription(context.getString(R.string.video_quiz_navigating_back_button));
                this.progressBar.setContentDescription("");
                // IMPORTANT_FOR_ACCESSIBILITY_NO hides the seek bar from accessibility
                // services.
                this.progressBar.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            }
        }
        // Progress is kept in thousandths of the video, which the seek listener, the progress tick
        // and seekToSliderPosition all assume.
        this.progressBar.setMax(1000);
        this.questionSwitcher.setMeasureAllChildren(true);
        if (getActivity() != null) {
            // The activity must implement QuizCallbacks; otherwise a ClassCastException with a
            // clearer message is thrown.
            try {
                this.navigator = (QuizCallbacks) getActivity();
            } catch (ClassCastException e) {
                throw new ClassCastException(getActivity().toString()+" must implement navigate Back Button");
            }
        }
        this.progressBar.setOnSeekBarChangeListener(this.seekListener);
        this.progressBar.isFocusableInTouchMode();
        int orientation = getActivity().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
           // A 4:3 box across the full screen width. Integer division rounds the height down, so
           // 1080 px gives 270 * 3 = 810.
           LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(Resources.getSystem().getDisplayMetrics().widthPixels,
                    (Resources.getSystem().getDisplayMetrics().widthPixels / 4) * 3);
           videoContainer.setLayoutParams(layout);
        }
        // A session left by onZoomClick means this view follows a rotation, so the saved position
        // and index are taken and any old cards are removed.
        if(AppConfig.INSTANCE.isSessionActive()) {
            orientationRestored = AppConfig.INSTANCE.isSessionActive();
            savedTime = AppConfig.INSTANCE.getLastSyncTime();
            selectedIndex = AppConfig.INSTANCE.getScale();
            questionSwitcher.removeAllViews();
        }
        allAnswered = false;
        continuePending = false;
        FragmentActivity activity = getActivity();
        if (activity != null) {
            volumeListener = (activity instanceof PlaybackVolumeListener) ? (PlaybackVolumeListener) activity : null;
        }
    }

    /**
     * Moves to the question after the one just answered and decides how the video resumes.
     * questionCount rises by one, up to the interaction count. Past the last question, the cards
     * are cleared while video remains; at the end a summary is shown, or the activity finishes for
     * a Completed quiz. Otherwise the next card is shown, and the video then seeks back to
     * computeResumeTime and plays, or pauses at once when the next question shares the cue.
     */
    protected void advanceQuestion2() {
        if (this.quiz == null || this.player == null) {
            return;
        }
        if (this.quiz.getInteractionCount() > this.questionCount) {
            this.questionCount++;
        }

        if (currentInteraction != null) {
            if (currentInteraction.interaction.prompt.children.size() > 0 && "FORMATIVE".equals(currentInteraction.interaction.prompt.children.get(0).quizType)) {
                formativeShown = true;
                // attemptsUsed for the next card comes from the last answered id.
                attemptsUsed  = findQuestionIndex(lastAnswerKey,details);
            }
        }
        long seconds;
        long duration = this.player.getDuration();
        long currentPosition = this.player.getPosition();
        if (duration > currentPosition) {
            seconds = (duration - currentPosition) / 1000;
        } else {
            seconds = 0;
        }
        // nearEnd is true when at least one whole second of video is left. For a 120000 ms video,
        // position 90000 leaves 30 s, which gives true; position 119500 leaves 0 s, which gives
        // false.
        boolean nearEnd = seconds >= 1;
        if (this.questionCount >= this.quiz.getInteractionCount()) {
            if (this.callback != null) {
                this.callback.setLoading(nearEnd);
            }
            // With video still to play, no card stays on screen and currentInteraction is cleared,
            // so playback runs to the end without pausing.
            if (nearEnd) {
                this.questionSwitcher.removeAllViews();
                this.currentInteraction = null;
                this.questionView = null;
            } else {
                // At the end, an unfinished quiz shows the summary and a Completed one closes the
                // activity.
                boolean completed = this.quiz != null && "Completed".equalsIgnoreCase(this.quiz.status);
                if (!completed) {
                    showSummaryIfNeeded();
                } else {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
        } else {
            showQuestion(this.questionCount);
        }

        int resumeTime = computeResumeTime();
        // A duration of 0 is treated like remaining time. Unless the next question shares the cue,
        // the video seeks back to the answered question's time and plays on to the next cue.
        if ((nearEnd || duration == 0) && isAdded()) {
            if (!repeatRequired || currentInteraction == null) {
                this.player.seekTo(resumeTime);
                player.play();
                if(getContext()!=null) {
                    if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        applyOrientationLayout();
                    }
                }
            } else {
                // Shared cue: pause straight away for the next question at the same spot.
                pauseForInteraction();
            }
        } else if (this.questionCount < this.quiz.getInteractionCount() && isAdded()) {
            pauseForInteraction();
        }
        // lastSeekPosition is the stored video length; it stays 0 until onDurationReceived sees a
        // positive one.
        if (lastSeekPosition > 0) {
            drawProgressTicks(quiz, lastSeekPosition);
        }
    }

    /**
     * Moves forward one question (never past the count), seeks to its cue and plays, then shows
     * its card. A cue equal to the stored video length is sought 400 ms early, so a cue at 120000
     * on a 120000 ms video seeks to 119600.
     */
    protected void goToNextQuestion() {
        if (this.quiz == null) {
            return;
        }
        int tempInteractCount = this.quiz.getInteractionCount();
        int i = this.questionCount;
        if (tempInteractCount > i) {
            this.questionCount = i + 1;
        }
        if (this.questionCount < this.quiz.getInteractionCount() && this.currentInteraction.interaction.prompt.children.size() > 0) {
            int newSeekTime = (int) this.quiz.timedInteractions.get(this.questionCount).time;
            if (((long) newSeekTime) == lastSeekPosition) {
                this.player.seekTo((long) (newSeekTime - 400));
            } else {
                this.player.seekTo((long) newSeekTime);
            }
            this.player.play();
        }
        showQuestion(this.questionCount);
        if (lastSeekPosition > 0) {
            drawProgressTicks(quiz, lastSeekPosition);
        }
    }

    /**
     * Keeps the player across configuration changes and pauses it before moving on.
     */
    public void onNextClicked() {
        this.player.setRetainInstance(true);
        this.player.pause();
        goToNextQuestion();
    }
    /**
     * Same as onNextClicked, but steps back one question.
     */
    public void onPastClicked() {
        this.player.setRetainInstance(true);
        this.player.pause();
        goToPreviousQuestion();
    }

    /**
     * Disables the action button, then replays up to the current question's cue.
     */
    public void onSubmitClicked() {
        this.player.setRetainInstance(true);
        this.player.pause();
        this.actionButton.setEnabled(false);
        onSubmitStep();
    }

    /**
     * Stores the label and sets the action button. submit disables it; next, SUBMIT_QUIZ or an
     * empty label enables it with the play icon; any other label enables it. A disabled button
     * gets the disabled play icon. The button is left alone while there is no player, no context
     * or no attachment.
     */
    @Override
    public void setSubmitLabel(String buttonText) {
        this.buttonLabel = buttonText;
        if (this.player != null && getContext() != null && isAdded()) {
            if (buttonText.equalsIgnoreCase(getString(R.string.submit))) {
                this.actionButton.setEnabled(false);
            } else if (buttonText.equalsIgnoreCase(getString(R.string.next)) || buttonText.equals(getString(R.string.SUBMIT_QUIZ)) || buttonText.isEmpty()) {
                this.actionButton.setImageResource(R.drawable.ic_video_play_filled_white_48dp);
                this.actionButton.setEnabled(true);
            } else {
                this.actionButton.setEnabled(true);
            }
            if (!this.actionButton.isEnabled()) {
                this.actionButton.setImageResource(R.drawable.ic_video_play_disable);
            }
        }
    }
    /**
     * Steps back one question (never below 0), seeks to its cue the same way as goToNextQuestion
     * and shows its card.
     */
    protected void goToPreviousQuestion() {
        if (this.quiz == null) {
            return;
        }
        int i = this.questionCount;
        if (i != 0) {
            this.questionCount = i - 1;
        }
        if (this.questionCount < this.quiz.getInteractionCount() && this.currentInteraction.interaction.prompt.children.size() > 0) {
            int newSeekTime = (int) this.quiz.timedInteractions.get(this.questionCount).time;
            if (((long) newSeekTime) == lastSeekPosition) {
                this.player.seekTo((long) (newSeekTime - 400));
            } else {
                this.player.seekTo((long) newSeekTime);
            }
            this.player.play();
        }
        showQuestion(this.questionCount);
        if (lastSeekPosition > 0) {
            drawProgressTicks(quiz, lastSeekPosition);
        }
    }

    /**
     * Keeps questionCount, seeks back to the current question's cue (400 ms earlier if it equals
     * the stored video length) and plays, so the same question pauses the video again for a new
     * attempt.
     */
    public void onSubmitStep() {
        if (this.quiz == null) {
            return;
        }
        if (this.questionCount < this.quiz.getInteractionCount() && this.currentInteraction.interaction.prompt.children.size() > 0) {
            int newSeekTime = (int) this.quiz.timedInteractions.get(this.questionCount).time;
            if (this.quiz.timedInteractions.get(this.questionCount).time == lastSeekPosition) {
                this.player.seekTo((long) (newSeekTime - 400));
            } else {
                this.player.seekTo((long) newSeekTime);
            }
            this.player.play();
        }
        showQuestion(this.questionCount);
        if (lastSeekPosition > 0) {
            drawProgressTicks(quiz, lastSeekPosition);
        }
    }
    /**
     * Polls the player every 250 ms while it plays. It updates time labels, progress and markers,
     * saves position, orientation and questionCount to AppConfig for a rotation, and pauses once
     * the current cue is reached. It stops reposting as soon as the player is not playing;
     * playback state 4 starts it again.
     */
    private final Runnable updateProgressTask = new Runnable() {
        @Override
        public void run() {
            boolean isPlaying = false;
            if (SolbeVoFragment2.this.player != null && SolbeVoFragment2.this.player.isPlaying()) {
                isPlaying = true;
            }
            if (isPlaying && SolbeVoFragment2.this.getActivity() != null) {
                int orientation = SolbeVoFragment2.this.getActivity().getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    SolbeVoFragment2.this.bottomBar.setVisibility(View.VISIBLE);
                }
                interactionShown=false;
                // Markers are drawn with the player's own duration whenever it is known.
                long duration = SolbeVoFragment2.this.player.getDuration();
                if(duration>0)
                {
                    drawProgressTicks(quiz, duration);
                }

                // After a replay, the first tick starts over at question 0.
                if(replaying)
                {
                    currentInteraction = quiz.getInteraction(0);
                    questionCount = 0;
                    showQuestion(questionCount);
                    replaying = false;
                }
                long position = SolbeVoFragment2.this.player.getPosition();
                AppConfig.INSTANCE.setLastSyncTime(position);
                // The saved orientation lets loadQuiz detect a rotation by comparing it with the
                // current one.
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    AppConfig.INSTANCE.setOrientation("PORTRAIT");
                } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    AppConfig.INSTANCE.setOrientation("LANDSCAPE");
                }
                String defaultTime = getString(R.string.video_default_time);

                SolbeVoFragment2.this.elapsedTimeView.setText(MediaHelper.formatDuration(SolbeVoFragment2.this.getContext(), position, defaultTime));
                SolbeVoFragment2.this.totalTimeView.setText(MediaHelper.formatDuration(SolbeVoFragment2.this.getContext(), duration, defaultTime));

                // Progress in thousandths: 30000 ms of 120000 ms gives 250.
                int progress = 0;
                if (duration > 0) {
                    progress = (int) ((position * 1000) / duration);
                }
                SolbeVoFragment2.this.progressBar.setProgress(progress);
                // A running tick means any rotation has been restored.
                orientationRestored = false;
                AppConfig.INSTANCE.setLastSyncTime(position);
                AppConfig.INSTANCE.setTimeoutSeconds(questionCount);
                if(currentInteraction!=null) {
                    if(currentInteraction.interaction!=null) {
                        // Both times are rounded up to whole seconds, so the pause can come up to
                        // a second early. A cue at 15200 ms rounds to 16, and position 15001 ms
                        // also rounds to 16, so it pauses there; position 15000 ms rounds to 15
                        // and does not.
                        int currentInteractionTime = (int) Math.ceil(((float) currentInteraction.time) / 1000);
                        int currentPositionTime = (int) Math.ceil(((float) position) / 1000);
                        if(currentPositionTime >= currentInteractionTime)
                        {
                            pauseForInteraction();
                        }
                    }
                }
                rootLayout.postDelayed(updateProgressTask, 250);
            }
        }
    };
    /**
     * Set when a rotation is detected, either because the saved orientation differs or because a
     * session from onZoomClick is active, so that loadQuiz takes the position and indices from
     * AppConfig. loadQuiz and each playing tick clear it, and being static it reaches the
     * recreated fragment.
     */
    private static boolean orientationRestored = false;


    /**
     * Handles the single play button according to cuepointIndex, then fits the layout to the
     * orientation. State 1 pauses; 2 plays, or continues after a question; 4 plays; 6 replays from
     * the start; 0 and 5 play.
     */
    private final View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        @SuppressLint("SwitchIntDef")
        public void onClick(View v) {
            if (SolbeVoFragment2.this.player == null) {
                return;
            }

            // After a rotation, the question index saved before it replaces questionCount, once.
            if(AppConfig.INSTANCE.isSessionActive())
            {
                SolbeVoFragment2.this.questionCount = AppConfig.INSTANCE.getTimeoutSeconds();
                AppConfig.INSTANCE.setSessionActive(false);
            }
            // Reports the current interaction id and the state the tap was made in.
            if (SolbeVoFragment2.this.callback != null && currentInteraction!=null) {
                if(currentInteraction.interaction!=null) {
                    SolbeVoFragment2.this.callback.setItemValue(SolbeVoFragment2.this.currentInteraction.interaction.id, SolbeVoFragment2.this.cuepointIndex);
                }
            }

            switch (SolbeVoFragment2.this.cuepointIndex) {
                case 1:
                    SolbeVoFragment2.this.player.pause();
                    break;
                case 2:
                    if (currentInteraction != null && currentInteraction.interaction != null && currentInteraction.interaction.prompt.children.size() > 0 && "FORMATIVE".equals(currentInteraction.interaction.prompt.children.get(0).quizType)) {
                        formativeShown = true;
                        attemptsUsed = findQuestionIndex(lastAnswerKey, details);
                    }
                    // After a question has paused the video, playback restarts 100 ms before that
                    // question's cue and the next question's card is shown. A cue at 20000 resumes
                    // at 19900, with questionCount raised by one.
                    if (continuePending) {
                        if (SolbeVoFragment2.this.quiz != null && SolbeVoFragment2.this.questionCount < SolbeVoFragment2.this.quiz.getInteractionCount()) {
                            SolbeVoFragment2.this.player.seekTo(SolbeVoFragment2.this.quiz.timedInteractions.get(SolbeVoFragment2.this.questionCount).time - 100);
                        }
                        SolbeVoFragment2.this.player.play();
                        AppConfig.INSTANCE.setOfflineMode(false);
                        if (SolbeVoFragment2.this.quiz.getInteractionCount() > SolbeVoFragment2.this.questionCount) {
                            SolbeVoFragment2.this.questionCount = SolbeVoFragment2.this.questionCount + 1;
                        }
                        SolbeVoFragment2.this.showQuestion(SolbeVoFragment2.this.questionCount);
                        if (SolbeVoFragment2.this.getResumeOffset() > 0) {
                            SolbeVoFragment2.this.drawProgressTicks(SolbeVoFragment2.this.quiz, SolbeVoFragment2.this.getResumeOffset());
                            lastSeekPosition = SolbeVoFragment2.this.getResumeOffset();
                        }
                        continuePending = false;
                        break;
                    }
                    SolbeVoFragment2.this.player.play();
                    break;
                case 4:
                    SolbeVoFragment2.this.player.play();
                    AppConfig.INSTANCE.setOfflineMode(false);
                    break;
                // Replay rewinds, restarts the questions from 0, clears the cards and, 200 ms
                // later, chooses the question for the slider's position; it then falls into the
                // play cases.
                case 6:
                    SolbeVoFragment2.this.replaying = true;
                    SolbeVoFragment2.this.player.seekTo(0);
                    SolbeVoFragment2.this.player.setPosition(0);
                    SolbeVoFragment2.this.player.play();
                    AppConfig.INSTANCE.setOfflineMode(false);
                    SolbeVoFragment2.this.questionCount = 0;
                    SolbeVoFragment2.this.questionSwitcher.removeAllViews();
                    new Handler(Looper.getMainLooper()).postDelayed(() -> seekToSliderPosition(), 200);
                    // the replay then resumes playback like the states below
                case 0:
                case 5:
                    if (currentInteraction != null && currentInteraction.interaction != null && currentInteraction.interaction.prompt.children.size() > 0 && "FORMATIVE".equals(currentInteraction.interaction.prompt.children.get(0).quizType)) {
                        formativeShown = true;
                        attemptsUsed = findQuestionIndex(lastAnswerKey,details);
                    }
                    SolbeVoFragment2.this.player.play();
                    AppConfig.INSTANCE.setOfflineMode(false);
                    break;
                default:
                    break;
            }

            SolbeVoFragment2.this.applyOrientationLayout();
        }

        // Converts the slider's thousandths to milliseconds, so 250 of a 120000 ms video is 30000,
        // then shows the first question at or after that point.
        private void seekToSliderPosition()
        {
            SolbeVoFragment2.this.seekToPosition(SolbeVoFragment2.this.progressBar.getProgress()
                    * SolbeVoFragment2.this.player.getDuration() / 1000L);
        }
    };

    /**
     * Advances, then redraws the markers with the stored length once it is known.
     */
    protected void onCheckNext() {
        if (this.quiz == null) {
            return;
        }
        advanceQuestion2();
        if (lastSeekPosition > 0) {
            drawProgressTicks(quiz, lastSeekPosition);
        }
    }

    /**
     * Stores the selection under questionId and decides what happens next. For a new selection it
     * first asks the callback through putSelection, except when a formative question is already
     * correct or, with fixed retries, has no attempts left. If that yields false the quiz
     * advances; otherwise the button label picks the action. Restored selections, or none, go
     * straight to the label; submitNow stops a new selection once it is stored.
     */
    @Override
    public void saveAnswer(@NonNull String questionId, Set<String> selectedKeys, boolean submitNow, String submitLabel,boolean restored) {
        String label = submitLabel;
        if (this.quiz == null || !isAdded()) {
            return;
        }
        lastAnswerKey = questionId;
        // A null set leaves answers unchanged; answers is created on first use.
        if (selectedKeys != null) {
            if (this.answers == null) {
                this.answers = new HashMap<>();
            }
            this.answers.put(questionId, selectedKeys);
        }
        // Brings the bottom of the card into view 200 ms later.
        this.questionSwitcher.postDelayed(() -> scrollQuestionToEnd(), 200);

            if (selectedKeys != null && !restored) {
                int attemptsLeft;
                boolean questionValidated;
                if (currentInteraction != null && currentInteraction.interaction.prompt.children.size() > 0
                        && "FORMATIVE".equals(currentInteraction.interaction.prompt.children.get(0).quizType)) {
                    QuizPollOption quizPollOption = currentInteraction.interaction.prompt.children.get(0).pollOption;
                    // Attempts left is the allowed count (0 when unset) minus the attempts used: 3
                    // allowed with 1 used gives 2.
                    attemptsLeft = (quizPollOption != null && quizPollOption.getRetrySettings() != null
                            && quizPollOption.getRetrySettings().getAttempts() != null
                            ? quizPollOption.getRetrySettings().getAttempts().intValue() : 0)
                            - currentInteraction.interaction.prompt.children.get(0).attempts.intValue();
                    String type = "";
                    if (quizPollOption != null && quizPollOption.getRetrySettings() != null) {
                        if (quizPollOption.getRetrySettings().getType() != null) {
                            type = quizPollOption.getRetrySettings().getType();
                        }
                    }
                    // With any type other than UNLIMITED, the callback is no longer asked once the
                    // answer is correct or no attempts are left; with UNLIMITED it stops only when
                    // the answer is correct. A false result here sends the flow to
                    // advanceQuestion2.
                    if (!type.equals("UNLIMITED")) {
                        if (currentInteraction.interaction.prompt.children.get(0).correct || attemptsLeft == 0) {
                            questionValidated = false;
                        } else {
                            questionValidated = this.callback != null && this.callback.putSelection(questionId, selectedKeys);
                        }
                    } else if (currentInteraction.interaction.prompt.children.get(0).correct) {
                        questionValidated = false;
                    } else {
                        questionValidated = this.callback != null && this.callback.putSelection(questionId, selectedKeys);
                    }
                } else {
                    // Non-formative questions always go through putSelection.
                    questionValidated = this.callback != null && this.callback.putSelection(questionId, selectedKeys);
                    attemptsLeft = 0;
                }

                // With submitNow set, nothing else runs apart from the final marker redraw.
                if (!submitNow) {
                    if (!questionValidated) {
                        advanceQuestion2();
                    } else {
                        // For a formative question that is still wrong and can be retried, any
                        // label other than NEXT or PAST is replaced by "SUBMIT", so the answer
                        // is resubmitted.
                        if (currentInteraction != null && currentInteraction.interaction.prompt.children.size() > 0
                                && "FORMATIVE".equals(currentInteraction.interaction.prompt.children.get(0).quizType)
                                && !submitLabel.equals("NEXT") && !submitLabel.equals("PAST")) {
                            QuizPollOption quizPollOption = currentInteraction.interaction.prompt.children.get(0).pollOption;
                            String type = "";
                            if (quizPollOption != null && quizPollOption.getRetrySettings() != null) {
                                if (quizPollOption.getRetrySettings().getType() != null) {
                                    type = quizPollOption.getRetrySettings().getType();
                                }
                            }
                            if (!type.equals("UNLIMITED")) {
                                if (!currentInteraction.interaction.prompt.children.get(0).correct && attemptsLeft != 0) {
                                    label = "SUBMIT";
                                }
                            } else if (!currentInteraction.interaction.prompt.children.get(0).correct) {
                                label = "SUBMIT";
                            }
                        }
                        // SUBMIT replays the current cue for another attempt, and NEXT and PAST
                        // step one question. CONTINUE leaves the video paused so the next play tap
                        // continues, and CHECK_BUTTONS_CHANGE reports loading and redraws the
                        // markers. Any other label locks the card and advances.
                        switch (label) {
                            case "SUBMIT":
                                onSubmitClicked();
                                break;
                            case "NEXT":
                                onNextClicked();
                                break;
                            case "PAST":
                                onPastClicked();
                                break;
                            case "CONTINUE":
                                continuePending = true;
                                cuepointIndex = 2;
                                initViews();
                                break;
                            case "CHECK_BUTTONS_CHANGE":
                                if (this.volumeListener != null) {
                                    this.volumeListener.onLoadingChanged(true);
                                }
                                if (lastSeekPosition > 0) {
                                    new Handler(Looper.getMainLooper()).postDelayed(() -> redrawTicksAfterCheck(), 200);
                                }
                                break;
                            default:
                                questionView.setInteractionEnabled(R.string.video_mcq_insert_btn_clicked, false);
                                onCheckNext();
                                break;
                        }
                    }
                }

            } else {
                // The same label rewrite for restored or empty selections, except that fixed
                // retries are not checked against attempts left, so any wrong formative answer
                // becomes SUBMIT.
                if (currentInteraction != null && currentInteraction.interaction.prompt.children.size() > 0
                        && "FORMATIVE".equals(currentInteraction.interaction.prompt.children.get(0).quizType)
                        && !submitLabel.equals("NEXT") && !submitLabel.equals("PAST")) {
                    QuizPollOption quizPollOption = currentInteraction.interaction.prompt.children.get(0).pollOption;
                    String type = "";
                    if (quizPollOption != null && quizPollOption.getRetrySettings() != null) {
                        if (quizPollOption.getRetrySettings().getType() != null) {
                            type = quizPollOption.getRetrySettings().getType();
                        }
                    }
                    if (!type.equals("UNLIMITED")) {
                        if (!currentInteraction.interaction.prompt.children.get(0).correct) {
                            label = "SUBMIT";
                        }
                    } else if (!currentInteraction.interaction.prompt.children.get(0).correct) {
                        label = "SUBMIT";
                    }
                }
                switch (label) {
                    case "SUBMIT":
                        onSubmitClicked();
                        break;
                    case "NEXT":
                        onNextClicked();
                        break;
                    case "PAST":
                        onPastClicked();
                        break;
                    case "CONTINUE":
                        continuePending = true;
                        cuepointIndex = 2;
                        initViews();
                        break;
                    case "CHECK_BUTTONS_CHANGE":
                        if (this.volumeListener != null) {
                            this.volumeListener.onLoadingChanged(true);
                        }
                        if (lastSeekPosition > 0) {
                            new Handler(Looper.getMainLooper()).postDelayed(() -> redrawTicksAfterNext(), 200);
                        }
                        break;
                    default:
                        // Any other label locks the card and advances straight away, without the
                        // extra redraw in onCheckNext.
                        questionView.setInteractionEnabled(R.string.video_mcq_insert_btn_clicked, false);
                        advanceQuestion2();
                        break;
                }
            }
        // Final redraw with the stored video length, whichever path ran.
        long totalDuration = lastSeekPosition;
        if (totalDuration > 0) {
            drawProgressTicks(quiz, totalDuration);
        }
    }

    /**
     * Records the selection figure as attemptsUsed and the starting question index, floored at 0.
     */
    @Override
    protected void updateSelection(int index, int selectionId) {
        this.attemptsUsed = selectionId;
        this.startPosition = Math.max(index, 0);
    }

    /**
     * index becomes a resume time of (index - 1) * 1000 ms, so 5 gives 4000 and 0 or less gives 0.
     */
    @Override
    protected void updateCuepoint(int index, int cuepointIndex2) {
        this.percentComplete = cuepointIndex2;
        if (index <= 0) {
            this.resumePosition = 0;
        } else {
            this.resumePosition = (index - 1) * 1000;
        }
    }

    /**
     * Shows the summary unless the callback restores the selections.
     */
    @Override
    public void advanceQuestion() {
        showSummaryIfNeeded();
    }

    /**
     * Hands a saved response to the card on screen; with no card it is dropped.
     */
    @Override
    public void saveQuiz(SaveQuiz addResponseResp, String namespace, String userId) {
        if (this.questionView != null) {
            this.questionView.applySavedAnswer(addResponseResp, namespace, userId);
        }
    }

    /**
     * Stores the quiz. When the fragment is attached and the video URL yields a YouTube id, it
     * creates and installs a new player starting at resumePosition and shows the starting card. A
     * rotation is detected first by comparing the current orientation with the one saved by
     * updateProgressTask; if there was one, the position, selected index and questionCount come
     * from AppConfig.
     */
    @Override
    protected void loadQuiz(SolbeVo videoPlayer, boolean connected) {
        this.quiz = videoPlayer;
        this.readOnly = connected;
        if (getActivity() != null&&!orientationRestored) {
            int orientation = getActivity().getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                String saveOrientation = AppConfig.INSTANCE.getOrientation();
                // Portrait now but landscape saved means the screen was rotated, so the last
                // synced position is taken.
                if (saveOrientation.equals("LANDSCAPE")) {
                    orientationRestored = true;
                    savedTime = AppConfig.INSTANCE.getLastSyncTime();
                }
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                String saveOrientation1 = AppConfig.INSTANCE.getOrientation();
                if (saveOrientation1.equals("PORTRAIT")) {
                    orientationRestored = true;
                    savedTime = AppConfig.INSTANCE.getLastSyncTime();
                }
            }
        }
        // The quiz is kept even when the fragment is not attached, but no player is created.
        if (!this.attached) {
            return;
        }
        String youtubeId = null;
        if(orientationRestored)
        {
            this.resumePosition = (int) savedTime;
            selectedIndex = AppConfig.INSTANCE.getScale();
            this.questionCount =  AppConfig.INSTANCE.getTimeoutSeconds();
        }
        if (!(videoPlayer == null || videoPlayer.videoItem == null)) {
            youtubeId = videoPlayer.videoItem.videoUrl;
        }
        if (youtubeId != null) {
            youtubeId = MediaHelper.getYoutubeVideoId(youtubeId);
            if (!TextUtils.isEmpty(youtubeId)) {
                // 0 is the initial state, which initViews shows with the pause icon and the
                // orientation layout.
                this.cuepointIndex = 0;
                if (orientationRestored) {
                    this.questionCount = AppConfig.INSTANCE.getTimeoutSeconds();
                } else {
                    this.questionCount = this.startPosition;
                }
                // A Completed quiz sets the furthest-progress mark to 1000. Unless it is resuming
                // after a rotation, it restarts at 0 when there is no resume point or completion
                // is 100.
                if ("Completed".equalsIgnoreCase(videoPlayer.status)) {
                    AppConfig.INSTANCE.setPageIndex(1000);
                    if (this.resumePosition == 0 || this.percentComplete == 100) {
                        this.resumePosition = 0;
                        this.questionCount = 0;
                    }
                    if (orientationRestored) {
                        this.resumePosition = (int) savedTime;
                        selectedIndex = AppConfig.INSTANCE.getScale();
                        this.questionCount =  AppConfig.INSTANCE.getTimeoutSeconds();
                    }
                }
                // Previous answers are dropped for the new player.
                if (this.answers != null) {
                    this.answers.clear();
                }
                FragmentManager manager = getChildFragmentManager();
                // The restore has been used, so it is cleared before the player is created.
                orientationRestored = false;
                this.player = YouTubeVideoFragment.newInstance(youtubeId, true, this.resumePosition, true);
                this.player.setPlayerCallback(this.playerListener);
                // The player is kept across configuration changes and replaces any earlier one in
                // video_container.
                this.player.setRetainInstance(true);
                manager.beginTransaction().replace(R.id.video_container, this.player).commit();
                // Set so the first card is bound with formativeShown.
                formativeShown = true;
                showQuestion(this.questionCount);
                this.player.setCommunicationHub(this);
            }
        }
    }

    /**
     * Keeps the value returned by stop as the next resume position.
     */
    @Override
    protected void stopPlayback(boolean restarting) {
        if (this.player != null) {
            this.stopPosition = 0;
            this.resumePosition = (int) this.player.stop();
        }
    }

    protected long getResumeOffset() {
        return 0L;
    }

    /**
     * Turns player events into cuepointIndex: 6 on completion, 9 on error, and a value per
     * reported playback state as below, after which the controls are redrawn.
     */
    private final PlayerCallback playerListener = new NoOpBooleanListener() {

        @Override
        public void onReady() {
        }

        @Override
        public void onError(Throwable e) {
            if (!SolbeVoFragment2.this.isAdded()) {
                return;
            }
            // State 9 falls to the default case in initViews, then the callback shows the error.
            SolbeVoFragment2.this.cuepointIndex = 9;
            SolbeVoFragment2.this.initViews();
            if (SolbeVoFragment2.this.callback != null) {
                SolbeVoFragment2.this.callback.showError(e);
            }
        }

        // Only records the ended state; the controls are redrawn by the next initViews call.
        @Override
        public void onComplete() {
            SolbeVoFragment2.this.cuepointIndex = 6;
        }

        @Override
        public void onProgress(int playbackState) {
            if (!SolbeVoFragment2.this.isAdded()) {
                return;
            }
            Context context = SolbeVoFragment2.this.getContext();
            boolean keepScreenOn = true;
            // Playback states 1 and 2 map to 7, 3 maps to 3, 4 to playing (1), 5 to paused (2) and
            // 7 to 5. State 5 leaves cuepoint state 4 alone, and state 7 leaves both 4 and 6
            // alone.
            if (playbackState == 1 || playbackState == 2) {
                SolbeVoFragment2.this.cuepointIndex = 7;
            } else if (playbackState == 3) {
                SolbeVoFragment2.this.cuepointIndex = 3;
            } else if (playbackState == 4) {
                // Playing after a rotation: restore questionCount from AppConfig and mark the
                // restore.
                if (AppConfig.INSTANCE.isSessionActive())
                {
                    orientationRestored = AppConfig.INSTANCE.isSessionActive();
                    SolbeVoFragment2.this.questionCount = AppConfig.INSTANCE.getTimeoutSeconds();
                }
                SolbeVoFragment2.this.hideStatusBar();
                if (context != null && ActivityUtils.isAccessibilityEnabled(context) && SolbeVoFragment2.this.getView() != null) {
                    SolbeVoFragment2.this.getView().announceForAccessibility(context.getString(R.string.accessibility_vq_video_playing));
                    SolbeVoFragment2.this.getView().announceForAccessibility(context.getString(R.string.accessibility_vq_video_statusBar_hiding));
                }
                SolbeVoFragment2.this.cuepointIndex = 1;
                // Starts the progress loop 200 ms after playing begins.
                SolbeVoFragment2.this.rootLayout.postDelayed(updateProgressTask, 200);
            } else if (playbackState == 5) {
                SolbeVoFragment2.this.showStatusBar();
                if (context != null && ActivityUtils.isAccessibilityEnabled(context) && SolbeVoFragment2.this.getView() != null) {
                    SolbeVoFragment2.this.getView().announceForAccessibility(context.getString(R.string.accessibility_vq_video_paused));
                }
                // The screen may turn off only when moving into state 2 or 5.
                if (SolbeVoFragment2.this.cuepointIndex != 4) {
                    SolbeVoFragment2.this.cuepointIndex = 2;
                    keepScreenOn = false;
                }
                if (AppConfig.INSTANCE.isSessionActive()) {
                    AppConfig.INSTANCE.setSessionActive(false);
                }
            } else if (playbackState == 7) {
                SolbeVoFragment2.this.showStatusBar();
                // After the end, state 6 is kept and questionCount returns to 0 for a replay.
                if (SolbeVoFragment2.this.cuepointIndex == 6) {
                    SolbeVoFragment2.this.questionCount = 0;
                } else if (SolbeVoFragment2.this.cuepointIndex != 4) {
                    SolbeVoFragment2.this.cuepointIndex = 5;
                    keepScreenOn = false;
                }
            }
            // Every state handled here ends by setting keep-screen-on and redrawing the controls.
            SolbeVoFragment2.this.rootLayout.setKeepScreenOn(keepScreenOn);
            SolbeVoFragment2.this.initViews();
        }
    };

    @Override
    public void onChoiceChecked(@NonNull CompoundButton buttonView, @NonNull String questionId, @NonNull String choiceId, boolean wasChecked) {
    }

    @Override
    public void refreshState() {

    }

    /**
     * Advances, pauses the player and, 200 ms later, tells the activity that a question was
     * answered.
     */
    @Override
    public void onNextPressed(@NonNull String questionId, boolean animate) {
        if (this.quiz == null || !isAdded()) {
            return;
        }
        advanceQuestion2();
        if (getResumeOffset() > 0) {
            drawProgressTicks(quiz, getResumeOffset());
        }
        if (this.player != null) {
            player.pause();
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> showNavigation(), 200);
    }

    /**
     * Stores a positive duration in the static lastSeekPosition, which marker redraws and the 400
     * ms early-seek check use; 0 or less is ignored.
     */
    @Override
    public void onDurationReceived(long totalDuration) {
        if (totalDuration > 0) {
            drawProgressTicks(quiz, totalDuration);
            lastSeekPosition = totalDuration;
        }
    }

    /**
     * Pauses and redraws the controls for whatever state cuepointIndex holds.
     */
    @Override
    public void onQuizFinished() {
        if (this.player != null) {
            this.player.pause();
        }
        initViews();
    }

}
