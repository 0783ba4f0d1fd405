/*
 * Plays a lesson video and stops it at timed cue points to show multiple-choice question cards,
 * then resumes, rewinds or ends based on each answer and the question's retry settings. A 250 ms
 * progress loop, started when the player reports state 4, updates the seek bar and question ticks
 * and pauses on the current question once playback reaches its cue time. Answers come back through
 * saveAnswer, which uses the button label and retry rules to move to the next or previous
 * question, replay the current one, or call finishQuestionFlow. finishQuestionFlow picks a resume
 * point or shows the summary. The shared state is questionCount, currentInteraction and
 * cuepointIndex; cuepointIndex is set from player events and drives the action button and
 * initViews. Position, question index and orientation are written to AppConfig so that loadQuiz
 * can restore them when the zoom button rotates the screen and the fragment is rebuilt.
 */
package app.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.transition.TransitionManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.CaptioningManager;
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
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppConfig;
import app.config.MediaHelper;

import com.google.android.exoplayer2.util.Util;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.common.collect.Multimap;
import com.google.common.collect.ArrayListMultimap;
import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.media.video.source.HlsSource;
import com.dratetia.assessment.R;
import com.dratetia.assessment.mediashare.service.models.solbevo.SaveQuiz;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.QuizPollOption;
import com.dratetia.assessment.mediashare.solbevo.data.Interaction;
import com.dratetia.assessment.mediashare.solbevo.data.TimedInteraction;
import com.dratetia.assessment.mediashare.solbevo.data.SolbeVo;
import com.dratetia.assessment.mediashare.solbevo.source.ExtractorSource;
import com.dratetia.assessment.mediashare.solbevo.widget.AbstractSolbeVoFragment;
import com.dratetia.assessment.mediashare.solbevo.widget.NoOpBooleanListener;
import com.dratetia.assessment.mediashare.solbevo.widget.VideoMcqQuestionCard;
import com.dratetia.assessment.mediashare.solbevo.widget.VideoPlayerView;
import com.dratetia.assessment.mediashare.solbevo.widget.SolbeVoSummaryView;

import app.quiz.speed.SpeedAdapter;

import assessment.quiz.QuizCallbacks;

import assessment.ui2.ActivityUtils;
import assessment.ui2.DisplayUtils;
import assessment.ui2.MimeUtils;

import media.playback.PlaybackVolumeListener;
import media.playback.PlayerCallback;

import java.lang.reflect.Field;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A Video Quiz that plays in an embedded video player
 */
public class SolbeVoFragment extends AbstractSolbeVoFragment implements VideoMcqQuestionCard.SubmissionListener, SpeedAdapter.SpeedClickListener {

    /**
     * Static, so one value is shared by all instances. createQuestionView sets it to true once
     * every interaction has a selected option, and onViewCreated resets it. finishQuestionFlow
     * reads it to choose between ending or summarising and showing the next card.
     */
    static boolean allQuestionsAnswered ;
    /**
     * Set to true by drawQuestionMarkers when it finds any interaction with a selected option;
     * nothing in this class sets it back to false.
     */
    static boolean answerSelected = false;
    /**
     * Despite the name it holds the last known video duration in milliseconds, stored after each
     * marker redraw. The CHECK_BUTTONS_CHANGE label redraws the markers against it when it is
     * positive.
     */
    static long resumePosition=0;
    /**
     * FIXED and UNLIMITED are compared with the retry settings type of a question's first prompt
     * child. FORMATIVE is compared with that child's quizType.
     */
    private static String RETRY_FIXED = "FIXED";
    private static String RETRY_UNLIMITED = "UNLIMITED";
    private static String RETRY_FORMATIVE = "FORMATIVE";
    /**
     * Static, so it is kept when the fragment is rebuilt. loadQuiz sets it when the current
     * orientation differs from the one progressUpdater last stored in AppConfig, and then restores
     * the position and question index from AppConfig. loadQuiz and the playing branch of
     * progressUpdater clear it again.
     */
    private static boolean orientationRestored = false;
    /**
     * Set from the player duration when the player reports state 4, and zeroed by stopPlayback.
     * Most marker redraws run only while it is positive.
     */
    protected long knownDuration = 0;
    /**
     * video view
     */
    protected VideoPlayerView player;
    protected LinearLayout bottomBar;
    protected LinearLayout quizLayout;
    protected LinearLayout topBar;
    protected LinearLayout questionNumberLayer;
    protected ImageView actionButton;
    protected TextView progressText;
    protected TextView questionNumberText;
    protected TextView totalTimeText;
    protected SeekBar progressBar;
    protected TextView titleView;
    protected ViewSwitcher questionSwitcher;
    protected ImageView backButton;
    protected LinearLayout progressTicksLayout;
    protected ImageView settingsIcon;
    /**
     * Labels in the same order as speedForIndex, so a list position maps straight to a playback
     * rate.
     */
    ArrayList<String> speedOptions;
    protected VideoMcqQuestionCard questionView;
    protected ImageView zoomButton;
    protected ConstraintLayout rootLayout;
    protected ConstraintLayout playerConstraintLayout;
    /**
     * The question whose cue time progressUpdater watches. It is null when showQuestion receives
     * an index out of range, or after finishQuestionFlow clears it once all questions are
     * answered.
     */
    protected TimedInteraction currentInteraction;

    /**
     * One cookie manager shared by every instance; the static block below sets its policy, and
     * onViewCreated installs it as the JVM-wide default CookieHandler.
     */
    private final static CookieManager cookieManager = new CookieManager();
    /**
     * Starting question index from updateSelection; a negative value is stored as 0. loadQuiz uses
     * it unless the orientation is being restored.
     */
    private int initialPosition = 0;
    /**
     * Millisecond offset passed to the player when the source is set. updateCuepoint derives it
     * from seconds, and a rotation restore takes it from the saved position.
     */
    private int startOffset = 0;
    /**
     * Progress value from updateCuepoint; when it equals 100 for a completed quiz, loadQuiz
     * restarts from the beginning.
     */
    private int endProgress = 0;
    /**
     * Index passed to the question card in bindQuestion. FORMATIVE paths set it from
     * findQuestionIndex, and updateSelection also sets it.
     */
    private int pendingIndex = 0;
    /**
     * Passed to the next card built by createQuestionView and cleared right after, so each request
     * reaches exactly one card.
     */
    boolean pendingSubmit = false;
    QuizCallbacks navigationListener;
    SpeedAdapter speedAdapter = null;
    BottomSheetDialog speedSheet = null;
    /**
     * Index 2 is the "Normal" label and rate 1.0f in speedForIndex.
     */
    int speedIndex = 2;
    SheetState sheetState = SheetState.MAIN;
    protected PlaybackVolumeListener quizCallback;

    /**
     * Number of interactions with no selected option, recomputed each time a card is built.
     */
    protected int unansweredCount = 0;

    /**
     * Set when a question is revealed. While the state is 2, the play button uses it to seek back
     * to the cue and move to the next question instead of only resuming.
     */
    boolean awaitingContinue = false;
    /**
     * Set when the video stops on a question and cleared when the seek bar moves or playback runs.
     * While set, the top bar and question number stay visible in portrait.
     */
    boolean userPaused = false;
    /**
     * Set by the replay action; the next playing tick of progressUpdater resets to the first
     * question and clears it.
     */
    boolean restartPending = false;
    long seekProgress = 0;
    /**
     * Position read from AppConfig after a rotation; loadQuiz uses it as the start offset.
     */
    long savedPosition = 0;

    /**
     * Set by computeResumeTime when the answered question shares its cue time with the next one.
     * finishQuestionFlow then pauses on the next question instead of seeking and playing.
     */
    private boolean snappedBack;
    /**
     * Passed to the card; createQuestionView recomputes it for FORMATIVE quizzes only when every
     * question appears in the retry-completed map.
     */
    private boolean allCorrect = false;
    /**
     * Last label given to setSubmitLabel; onQuestionCompleted reapplies it for FORMATIVE questions
     * so the action button state matches the card.
     */
    private String lastbuttonlabel = null;
    /**
     * Id from the most recent saveAnswer; findQuestionIndex turns it into pendingIndex.
     */
    private String currentquestionid = null;
    static {
        // Runs once when the class loads, before any instance installs the manager.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
    }
    /**
     * Whether or not the video is playing
     *
     * @return true if the video is playing
     */

    private boolean isPlaying() {
        // Any player state other than 0, 6 or 7 counts as playing. A missing player maps to 0, so
        // the method then returns false.
        int state = (player != null) ? player.getPlayerState() : 0;
        return state != 0 && state != 6 && state != 7;
    }

    /**
     * Maps each interaction index to true when at least one of its options is selected. Unanswered
     * indices are left out, so the map's size is the answered count. Example: selections only in
     * questions 0 and 2 of three give {0=true, 2=true}, size 2, which createQuestionView compares
     * with the interaction count.
     */
    @NotNull
    private HashMap<Integer, Boolean> getAnsweredQuestions() {
        HashMap<Integer, Boolean> answeredQuestionsList = new HashMap<Integer, Boolean>();
        boolean foundAnswer;
        for(int i = 0; i< quiz.timedInteractions.size(); i++){
            for(int j = 0; j< quiz.timedInteractions.get(i).interaction.getChoices().size(); j++){
                foundAnswer = quiz.timedInteractions.get(i).interaction.options.get(j).selected;
                if(foundAnswer){
                    answeredQuestionsList.put(i,true);
                    break;
                }
            }
        }
        return answeredQuestionsList;
    }

    /**
     * The retry type is read from each answered question's own first item. With UNLIMITED, only correct answers count. With FIXED, a question counts
     * when it is correct or its attempts are used up. Example: 3 attempts with attemptCount 3
     * counts. When there is no current interaction or the type is anything else, the map stays
     * empty.
     */
    private HashMap<Integer, Boolean> getRetryCompletedQuestions() {
        HashMap<Integer, Boolean> answeredQuestionsList = new HashMap<Integer, Boolean>();
        for(int i = 0; i< quiz.timedInteractions.size(); i++){
            // The first prompt child carries the answered, correct, attempts and pollOption values
            // for the whole question.
            if(quiz.timedInteractions.get(i).interaction.prompt.children.get(0).answered){
                // Entries are counted only while some question is current, although each entry is
                // judged on its own data.
                if (currentInteraction != null && quiz.timedInteractions.get(i).interaction.prompt.getChildCount() > 0){
                    String type = "";
                    QuizPollOption retryJson = quiz.timedInteractions.get(i).interaction.prompt.children.get(0).pollOption;
                    if(retryJson != null && retryJson.getRetrySettings() != null && retryJson.getRetrySettings().getType() != null) {
                        type = retryJson.getRetrySettings().getType();
                    }
                    if (type.equals(RETRY_UNLIMITED) && quiz.timedInteractions.get(i).interaction.prompt.children.get(0).correct) {
                        answeredQuestionsList.put(i, true);
                    }else if (type.equals(RETRY_FIXED) && (quiz.timedInteractions.get(i).interaction.prompt.children.get(0).correct || (retryJson != null && retryJson.getRetrySettings() != null && retryJson.getRetrySettings().getAttempts() != null && retryJson.getRetrySettings().getAttempts() - quiz.timedInteractions.get(i).interaction.prompt.children.get(0).attempts == 0))) {
                        // FIXED stores the correct value itself, so a question whose attempts are
                        // used up while still wrong stores false. Example: 3 allowed, 3 used,
                        // incorrect gives false, and createQuestionView then leaves allCorrect
                        // false.
                        answeredQuestionsList.put(i, quiz.timedInteractions.get(i).interaction.prompt.children.get(0).correct);
                    }
                }
            }
        }
        return answeredQuestionsList;
    }

    /**
     * Stops on a question. The progress loop calls it when playback reaches the cue time, and
     * finishQuestionFlow calls it when no replay is needed. It pauses, reveals the card, sets the
     * paused state that initViews and the play button read, and records progress in AppConfig and
     * with the callback.
     */
    private void onQuestionCompleted() {
        // For FORMATIVE questions the last label goes back through setSubmitLabel, which
        // re-decides the button's enabled state and icon from that label.
        if((currentInteraction.interaction.prompt.getChildCount() > 0) && (RETRY_FORMATIVE.equals(currentInteraction.interaction.prompt.children.get(0).quizType)) && lastbuttonlabel != null) {
            actionButton.setEnabled(false);
            setSubmitLabel(lastbuttonlabel);
        }
        // Offline mode keeps the landscape top bar hidden in showControlsDelayed; the play-button
        // paths turn it off again.
        AppConfig.INSTANCE.setOfflineMode(true);
        userPaused = true;
        if (player != null) {
            player.pause();
            if((currentInteraction.interaction.prompt.getChildCount() > 0) && (RETRY_FORMATIVE.equals(currentInteraction.interaction.prompt.children.get(0).quizType))) {
                actionButton.setImageResource(R.drawable.ic_video_play_disable);
            }
        }
        if(questionView != null){
            // The card is revealed 200 ms later on the main looper rather than right away.
            Handler handler=new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    questionView.setRevealed(true);
                }
            },200);
            int orientation = getActivity().getResources().getConfiguration().orientation;
            switch (orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    questionNumberLayer.setVisibility(View.VISIBLE);
                    questionNumberText.setVisibility(View.VISIBLE);
                    // The shown number is one more than the zero-based questionCount; for example
                    // 2 shows "THREE". Beyond ten numberToWord yields an empty string.
                    questionNumberText.setText(numberToWord(questionCount + 1));
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    topBar.setVisibility(View.GONE);
                    questionNumberLayer.setVisibility(View.GONE);
                    questionNumberText.setVisibility(View.GONE);
                    questionNumberText.setText(numberToWord(questionCount + 1));
                    break;
            }
        }
        awaitingContinue = true;
        // State 2 makes initViews show the play icon and sends the next play-button press down its
        // continue branch.
        cuepointIndex = 2;
        initViews();
        // Stores the question index through setTimeoutSeconds; loadQuiz, onProgress and the play
        // button read it back with getTimeoutSeconds after a rotation.
        AppConfig.INSTANCE.setTimeoutSeconds(questionCount);
        boolean isCompleted = (quiz != null) && ("COMPLETED".equalsIgnoreCase(quiz.status));
        if (callback != null && currentInteraction != null && currentInteraction.interaction!=null && !isCompleted) {
            // selectedIndex only moves forward. Example: with selectedIndex 3 and questionCount 2
            // nothing happens. With questionCount 4 it becomes 4 and the selection for the current
            // question is removed through the callback.
            if(questionCount >= selectedIndex){
                selectedIndex = questionCount;
                AppConfig.INSTANCE.setScale(questionCount);
                callback.removeSelection(currentInteraction.interaction.id);
            }
        }
    }

    /**
     * Maps 1 to 10 to upper-case words; any other value, including 0 and 11, gives an empty
     * string.
     */
    private String numberToWord(int questionCount) {
        if (questionCount == 1)
            return "ONE";
        else if (questionCount == 2)
            return "TWO";
        else if (questionCount == 3)
            return "THREE";
        else if (questionCount == 4)
            return "FOUR";
        else if (questionCount == 5)
            return "FIVE";
        else if (questionCount == 6)
            return "SIX";
        else if (questionCount == 7)
            return "SEVEN";
        else if (questionCount == 8)
            return "EIGHT";
        else if (questionCount == 9)
            return "NINE";
        else if (questionCount == 10)
            return "TEN";
        return "";
    }

    // Draws one tick per cue point above the seek bar; cue points sharing a time get a single "multiple" tick.
    private void drawQuestionMarkers(SolbeVo quiz,long knownDuration) {
        // All ticks are rebuilt from scratch on every call. Each tick's offset is its share of the
        // bar width. Example: bar 1000 px, cue 30000 ms, duration 120000 ms gives ceil(1000 *
        // 30000 / 120000) = 250.
        progressTicksLayout.removeAllViews();
        final float progressBarWidth = progressBar.getMeasuredWidth();
        final float duration =  knownDuration;
        final int size = quiz.getInteractionCount();
        // Groups interaction indices by cue time. A bucket size of 1 gets a single-question
        // drawable and a larger bucket a multiple-question drawable.
        Multimap map = ArrayListMultimap.create();
        for (int i = 0; i < size; i++) {
            map.put((float)quiz.timedInteractions.get(i).time, i);
        }
        boolean foundAnswer = false;
        float tickWidth = 0;
        for (int i = 0; i < size; i++) {
            final int offset = (int) Math.ceil((progressBarWidth * quiz.timedInteractions.get(i).time) / duration);
            int len = quiz.timedInteractions.get(i).interaction.options.size();
            // Records whether this interaction has a selected option. The first hit also sets the
            // static answerSelected.
            for(int j = 0; j < len; j++){
                foundAnswer = quiz.timedInteractions.get(i).interaction.options.get(j).selected;
                if(foundAnswer){
                    answerSelected = foundAnswer;
                    break;
                }
            }
            if (getContext() != null) {
                ImageView tick = new ImageView(getContext());
                // Interactions with status COMPLETED get answered drawables whatever their
                // selections. In a group sharing one time, only the entry whose successor has a
                // different time, or the last entry overall, gets a drawable. Earlier members stay
                // empty and are placed at their raw offset.
                if(!TextUtils.isEmpty(quiz.timedInteractions.get(i).interaction.status) && (quiz.timedInteractions.get(i).interaction.status.equals("COMPLETED"))) {
                    if (map.get((float) quiz.timedInteractions.get(i).time).size() == 1) {
                        tick.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_single_answered_quepoint));
                        // tickWidth is the running sum of the widths of all ticks drawn so far,
                        // including this one. It is subtracted when the tick's x position is
                        // computed below.
                        tickWidth = tickWidth + tick.getDrawable().getMinimumWidth();
                    } else if (map.get((float) quiz.timedInteractions.get(i).time).size() > 1) {
                        if(i == (size - 1)){
                            tick.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_multiple_answered_quepoint));
                            tickWidth = tickWidth + tick.getDrawable().getMinimumWidth();
                        } else if ((float) quiz.timedInteractions.get(i).time != ((float) quiz.timedInteractions.get(i + 1).time)) {
                            tick.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_multiple_answered_quepoint));
                            tickWidth = tickWidth + tick.getDrawable().getMinimumWidth();
                        }
                    }
                } else {
                    // Unfinished interactions: a lone tick shows answered or not from foundAnswer.
                    // A group is marked answered only when every member has a selection, counted
                    // by walking backward from its last member.
                    if (questionCount <= i) {
                        if (map.get((float) quiz.timedInteractions.get(i).time).size() == 1) {
                            if (foundAnswer) {
                                tick.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_single_answered_quepoint));
                            } else {
                                tick.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_single_quepoint));
                            }
                            tickWidth = tickWidth + tick.getDrawable().getMinimumWidth();
                        } else if (map.get((float) quiz.timedInteractions.get(i).time).size() > 1) {
                            if(i == (size - 1)){
                                int count1 = 0;
                                // Walks back from i over as many entries as the group has,
                                // counting those with a selection; group members are expected to
                                // be consecutive. Example: indices 2, 3 and 4 share a time and i
                                // is 4, so entries 4, 3 and 2 are checked. Two selections give
                                // count1 2 < 3, which gives the unanswered multiple drawable. The
                                // walk stops at index 0.
                                for(int x = i, y = 0; y < map.get((float) quiz.timedInteractions.get(x).time).size(); y++, x--){
                                    int len1 = quiz.timedInteractions.get(x).interaction.options.size();
                                    for(int p = 0; p < len1; p++){
                                        foundAnswer = quiz.timedInteractions.get(x).interaction.options.get(p).selected;
                                        if(foundAnswer){
                                            count1++;
                                            break;
                                        }
                                    }
                                    if (x == 0)
                                        break;
                                }
                                if (count1 < map.get((float) quiz.timedInteractions.get(i).time).size()) {
                                    tick.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_multiple_quepoint));
                                    tickWidth = tickWidth + tick.getDrawable().getMinimumWidth();
                                } else {
                                    tick.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_multiple_answered_quepoint));
                                    tickWidth = tickWidth + tick.getDrawable().getMinimumWidth();
                                }
                            } else if ((float) quiz.timedInteractions.get(i).time != ((float) quiz.timedInteractions.get(i + 1).time)) {
                                int count1 = 0;
                                for(int x = i, y = 0; y < map.get((float) quiz.timedInteractions.get(x).time).size(); y++, x--){
                                    int len1 = quiz.timedInteractions.get(x).interaction.options.size();
                                    for(int p = 0; p < len1; p++){
                                        foundAnswer = quiz.timedInteractions.get(x).interaction.options.get(p).selected;
                                        if(foundAnswer){
                                            count1++;
                                            break;
                                        }
                                    }
                                    if (x == 0)
                                        break;
                                }
                                if (count1 < map.get((float) quiz.timedInteractions.get(i).time).size()) {
                                    tick.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_multiple_quepoint));
                                    tickWidth = tickWidth + tick.getDrawable().getMinimumWidth();
                                } else {
                                    tick.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_multiple_answered_quepoint));
                                    tickWidth = tickWidth + tick.getDrawable().getMinimumWidth();
                                }
                            }
                        }
                    } else {
                        if (map.get((float) quiz.timedInteractions.get(i).time).size() == 1) {
                            if (foundAnswer) {
                                tick.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_single_answered_quepoint));
                            } else {
                                tick.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_single_quepoint));
                            }
                            tickWidth = tickWidth + tick.getDrawable().getMinimumWidth();
                        } else if (map.get((float) quiz.timedInteractions.get(i).time).size() > 1) {
                            if(i == (size - 1)){
                                int count1 = 0;
                                for(int x = i, y = 0; y < map.get((float) quiz.timedInteractions.get(x).time).size(); y++, x--){
                                    int len1 = quiz.timedInteractions.get(x).interaction.options.size();
                                    for(int p = 0; p < len1; p++){
                                        foundAnswer = quiz.timedInteractions.get(x).interaction.options.get(p).selected;
                                        if(foundAnswer){
                                            count1++;
                                            break;
                                        }
                                    }

                                    if (x == 0)
                                        break;
                                }
                                if (count1 < map.get((float) quiz.timedInteractions.get(i).time).size()) {
                                    tick.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_multiple_quepoint));
                                    tickWidth = tickWidth + tick.getDrawable().getMinimumWidth();
                                } else {
                                    tick.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_multiple_answered_quepoint));
                                    tickWidth = tickWidth + tick.getDrawable().getMinimumWidth();
                                }
                            } else if ((float) quiz.timedInteractions.get(i).time != ((float) quiz.timedInteractions.get(i + 1).time)) {
                                int count1 = 0;
                                for(int x = i, y = 0; y < map.get((float) quiz.timedInteractions.get(x).time).size(); y++, x--){
                                    int len1 = quiz.timedInteractions.get(x).interaction.options.size();
                                    for(int p = 0; p < len1; p++){
                                        foundAnswer = quiz.timedInteractions.get(x).interaction.options.get(p).selected;
                                        if(foundAnswer){
                                            count1++;
                                            break;
                                        }
                                    }
                                    if (x == 0)
                                        break;
                                }
                                if (count1 < map.get((float) quiz.timedInteractions.get(i).time).size()) {
                                    tick.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_multiple_quepoint));
                                    tickWidth = tickWidth + tick.getDrawable().getMinimumWidth();
                                } else {
                                    tick.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_multiple_answered_quepoint));
                                    tickWidth = tickWidth + tick.getDrawable().getMinimumWidth();
                                }
                            }                        }
                    }
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                layoutParams.gravity = Gravity.CENTER;
                tick.setId(i);
                int x;
                int wid;
                if(tick.getDrawable() != null){
                    wid = tick.getDrawable().getMinimumWidth()/2;
                    // Example: offset 250, running tickWidth 40 and a 20 px tick (half is 10) give
                    // x = 250 - 40 + 10 = 220.
                    x = (int)(offset - tickWidth + wid);
                } else {
                    x = offset;
                }

                float multiWidth;
                // Extra left shift chosen by the layout width in pixels and applied, rounded up,
                // to ticks inside the bar. Example: a width of 1500 gives 6.5, so the tick moves 7
                // px further left.
                if(progressTicksLayout.getWidth() >= 2400)
                    multiWidth = 26;
                else if(progressTicksLayout.getWidth() >= 2200)
                    multiWidth = 22;
                else if(progressTicksLayout.getWidth() >= 2000)
                    multiWidth = 18;
                else if(progressTicksLayout.getWidth() >= 1800)
                    multiWidth = (float) 14;
                else if(progressTicksLayout.getWidth() >= 1600)
                    multiWidth = (float) 10;
                else if(progressTicksLayout.getWidth() >= 1400)
                    multiWidth = (float) 6.5;
                else if(progressTicksLayout.getWidth() >= 1200)
                    multiWidth = (float) 3;
                else if(progressTicksLayout.getWidth() >= 1000)
                    multiWidth = (float) 1;
                else
                    multiWidth = (float) 0;

                // Ticks at or before 0 move right by half their width, and ticks at or past the
                // layout width move left by half. These edge ticks skip the multiWidth shift, and
                // an edge tick with no drawable keeps its default position.
                if(x <= 0){
                    if(tick.getDrawable() != null) {
                        x = x + tick.getDrawable().getMinimumWidth()/2;
                        tick.setX(x);
                    }
                } else if(x >= progressTicksLayout.getWidth()) {
                    if(tick.getDrawable() != null){
                        wid = tick.getDrawable().getMinimumWidth()/2;
                        x = x - wid;
                        tick.setX(x);
                    }
                } else {
                    tick.setX((int)(x - Math.ceil(multiWidth)));
                }
                tick.setLayoutParams(layoutParams);
                progressTicksLayout.addView(tick);
            }
        }
    }

    /**
     * Builds a new settings bottom sheet on each call. The main page holds the captions toggle and
     * a speed row; the speed page holds a list of rates. The video pauses once the sheet is shown.
     * The close button on the main page dismisses the sheet and resumes playback.
     */
    private void showSettingsSheet() {
        speedSheet = new BottomSheetDialog(getContext());
        speedSheet.setContentView(R.layout.vq_bottom_sheet_video_setting);

        LinearLayout parentLyout = speedSheet.findViewById(R.id.vq_bottom_bottomsheet_parent);
        ImageView backBtn = speedSheet.findViewById(R.id.vq_bottom_action_button);
        sheetState = SheetState.MAIN;
        if (backBtn != null)
            backBtn.setBackgroundResource(R.drawable.ic_vq_close_bottom_layer);
        TextView speedSelected = speedSheet.findViewById(R.id.vq_bottom_videospeed_selected_textView);
        TextView alertText = speedSheet.findViewById(R.id.vq_bottom_cc_alert_textView);
        if(parentLyout != null){
            // The sheet's content is forced to the full screen height in both size and minimum
            // height.
            parentLyout.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int)getScreenHeight(getContext())));
            parentLyout.setMinimumHeight((int)getScreenHeight(getContext()));
        }
        SwitchMaterial ccToggle = speedSheet.findViewById(R.id.vq_bottom_toggle_button);
        LinearLayout itemLayout = speedSheet.findViewById(R.id.vq_bottom_videospeed_button);
        LinearLayout itemsLayout = speedSheet.findViewById(R.id.vq_bottom_item_layout);
        LinearLayout recyclerLayout = speedSheet.findViewById(R.id.vq_bottomsheet_speedChange_Layout);
        if(itemsLayout != null){
            itemsLayout.setVisibility(View.VISIBLE);
        }
        if(recyclerLayout != null){
            recyclerLayout.setVisibility(View.GONE);
        }
        // Rebuilt on every opening, in the index order that speedForIndex and speedIndex use.
        speedOptions = new ArrayList<>();
        speedOptions.add("0.5 X");
        speedOptions.add("0.75 X");
        speedOptions.add("Normal");
        speedOptions.add("1.5 X");
        speedOptions.add("2 X");
        // The toggle is enabled only when at least one caption track exists; otherwise the alert
        // text explains why it is off.
        if(alertText != null && ccToggle != null){
            if (player.getCaptionTracks() != null && player.getCaptionTracks().size() >= 1) {
                alertText.setVisibility(View.GONE);
                ccToggle.setEnabled(true);
            } else {
                alertText.setVisibility(View.VISIBLE);
                ccToggle.setEnabled(false);
            }
        }

        if (ccToggle != null) {
            ccToggle.setChecked(player.hasVisibleCaptions());
        }
        // With captions showing, the dialog's private "behavior" field is read by reflection to
        // set the peek height. Portrait uses two thirds of the screen, for example (int)1920 / 3 *
        // 2 = 1280. Landscape uses the full height and skips the collapsed state.
        if (player.hasVisibleCaptions()) {
            try {
                Field behaviorField = speedSheet.getClass().getDeclaredField("behavior");
                behaviorField.setAccessible(true);
                final BottomSheetBehavior<?> behavior = (BottomSheetBehavior<?>) behaviorField.get(speedSheet);
                final int orientation1 = getContext().getResources().getConfiguration().orientation;
                switch (orientation1) {
                    case Configuration.ORIENTATION_PORTRAIT:
                        behavior.setPeekHeight((int) getScreenHeight(getContext())/3*2);
                        behavior.setSkipCollapsed(false);
                        break;
                    case Configuration.ORIENTATION_LANDSCAPE:
                        behavior.setPeekHeight((int) getScreenHeight(getContext()));
                        behavior.setSkipCollapsed(true);
                        break;
                }
                // Any drag is turned straight back into the expanded state, so the sheet cannot be
                // dragged partly closed.
                behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onStateChanged(@NonNull View bottomSheet, int newState) {
                        if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        }
                    }

                    @Override
                    public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                    }
                });
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        if(speedSelected != null)
            speedSelected.setText(speedOptions.get(speedIndex));
        speedSheet.show();
        player.pause();
        if(ccToggle != null){
            ccToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The choice is also stored through setDebugEnabled; onViewCreated reads it
                    // back to restore captions after a rotation.
                    if (isChecked) {
                        player.setEnableCaptions(true);
                        AppConfig.INSTANCE.setDebugEnabled(true);
                    } else {
                        player.setEnableCaptions(false);
                        AppConfig.INSTANCE.setDebugEnabled(false);
                    }
                }
            });
        }
        if(itemLayout != null){
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moving to the speed page changes what the back button does and swaps its
                    // icon and, with accessibility on, its description.
                    sheetState = SheetState.SPEED;
                    recyclerLayout.setVisibility(View.VISIBLE);
                    itemsLayout.setVisibility(View.GONE);
                    if (getContext() != null && ActivityUtils.isAccessibilityEnabled(getContext())) {
                        if(backBtn != null)
                            backBtn.setContentDescription(getContext().getString(R.string.video_quiz_back_button));
                    }
                    if(backBtn != null)
                        backBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_vq_bottomsheet_back));
                    // A new adapter is built on each visit, marking the current speedIndex.
                    setupSpeedList(speedAdapter, speedSheet, player.getSpeed(), speedOptions);
                }
            });
        }
        if(backBtn != null){
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On the main page the button closes the sheet and resumes playback. On the
                    // speed page it returns to the main page and refreshes the shown speed label.
                    if(sheetState.equals(SheetState.MAIN)){
                        speedSheet.dismiss();
                        player.play();
                        sheetState = SheetState.MAIN;
                    } else {
                        if(speedSelected != null)
                            speedSelected.setText(speedOptions.get(speedIndex));
                        recyclerLayout.setVisibility(View.GONE);
                        itemsLayout.setVisibility(View.VISIBLE);
                        if (getContext() != null && ActivityUtils.isAccessibilityEnabled(getContext())) {
                            backBtn.setContentDescription(getContext().getString(R.string.video_quiz_close_button));
                        }
                        sheetState = SheetState.MAIN;
                        backBtn.setBackgroundResource(R.drawable.ic_vq_close_bottom_layer);
                    }
                }
            });
        }
    }

    /**
     * Closes the current question and decides what comes next. It moves questionCount forward,
     * records a pending FORMATIVE resubmission, and checks how much video is left. It then ends,
     * shows the summary or the next card, and finally replays from a resume point or pauses on the
     * next question.
     */
    protected void finishQuestionFlow() {
        if (quiz == null) return;

        int size = quiz.getInteractionCount();
        // questionCount may reach the interaction count, meaning past the last question;
        // showQuestion then finds no interaction and returns.
        if (size > questionCount) {
            questionCount += 1;
        }
        if(currentInteraction != null && (currentInteraction.interaction.prompt.getChildCount() > 0) && (RETRY_FORMATIVE.equals(currentInteraction.interaction.prompt.children.get(0).quizType))) {
            pendingSubmit = true;
            pendingIndex = findQuestionIndex(currentquestionid, details);
        }
        long duration = Math.max(knownDuration, player.getDuration());
        long position = player.getCurrentPosition();
        // Whole seconds left. Example: duration 120000 and position 119500 give 0, so hasRemaining
        // is false.
        final int remainingSeconds = duration > position
                ? (int) (((duration - position) / 1000))
                : 0;
        boolean hasRemaining = remainingSeconds >= 1;

        // Once every question is answered: with video left, the card and current question are
        // cleared so the progress loop stops triggering questions. With no video left, a completed
        // quiz finishes the activity and any other shows the summary unless the callback restores
        // the selections.
        if(allQuestionsAnswered) {
            if (callback != null) {
                callback.setLoading(hasRemaining);
            }
            if (!hasRemaining) {
                boolean isCompleted = (quiz != null) && ("COMPLETED".equalsIgnoreCase(quiz.status));
                if (isCompleted) {
                    Activity act = getActivity();
                    if (act != null) act.finish();
                } else {
                    showSummaryIfNeeded();
                }
            } else {
                questionSwitcher.removeAllViews();
                currentInteraction = null;
                questionView = null;
            }
        }
        else
            showQuestion(questionCount);
        if (getKnownDuration() > 0) {
            drawQuestionMarkers(quiz, getKnownDuration());
        }

        int pos = computeResumeTime();
        // With the video ended or the fragment detached, it only pauses on the next question if
        // one exists and the fragment is attached. Otherwise it seeks to the resume time and
        // plays, unless computeResumeTime snapped back and a question is current, in which case it
        // stops on that question at once.
        if ((!hasRemaining && duration != 0) || !isAdded()) {
            if (questionCount < quiz.getInteractionCount() && isAdded()) {
                onQuestionCompleted();
            }
        } else if (!snappedBack || currentInteraction == null) {
            player.seekTo(pos);
            player.play();
        } else {
            onQuestionCompleted();
        }
    }

    /**
     * Moves one question forward (capped at the count) and seeks one second before that cue so the
     * progress loop stops on it again. Example: cue 45000 seeks to 44000. After the increment
     * questionCount must be a valid index.
     */
    protected void goToNextQuestion() {
        if (quiz == null) return;
        if (quiz.getInteractionCount() > questionCount) {
            questionCount += 1;
        }
        final int quesAt = (int) quiz.timedInteractions.get(questionCount).time;
        player.seekTo(quesAt - 1000);
        player.play();
        showQuestion(questionCount);
        if (getKnownDuration() > 0) {
            drawQuestionMarkers(quiz,getKnownDuration());
            resumePosition = getKnownDuration();
        }
    }

    /**
     * Moves one question back with no lower bound, so callers must have questionCount of at least
     * 1. It then seeks one second before that cue and plays.
     */
    protected void goToPreviousQuestion() {
        if (quiz == null) return;
        questionCount -= 1;
        final int quesAt = (int) quiz.timedInteractions.get(questionCount).time;
        player.seekTo(quesAt - 1000);
        player.play();
        showQuestion(questionCount);
        if (getKnownDuration() > 0) {
            drawQuestionMarkers(quiz,getKnownDuration());
            resumePosition = getKnownDuration();
        }
    }

    @Override
    protected void refreshLayout() {

    }


    /**
     * Both paths return without changing any state.
     */
    @Override
    public synchronized void resetState() {
        if (isAdded() && quiz != null){
            return;
        }
    }

    @Override
    public void saveAnswer(@NonNull String questionId, Set<String> choiceIds,boolean isCorrect, String label,boolean sendToServer) {
        String buttonLabel = label;
        if(quiz == null || !isAdded()) return;
        currentquestionid = questionId;
        if(choiceIds != null){
            // The map is created on first use; a later answer to the same question replaces the
            // earlier set.
            answers = (answers != null) ? answers : new HashMap<>();
            answers.put(questionId, choiceIds);
        }
        // Scrolls the card after 200 ms so the content below the choices, such as feedback or
        // buttons, comes into view.
        questionSwitcher.postDelayed(() -> scrollToBottom(),200);

        if (choiceIds != null && !sendToServer) {
            boolean applySucceeded;
            // Attempts left equal attempts allowed minus attempts used; for example 3 allowed and
            // 1 used leave 2. A value of 0 stops further selections in the non-UNLIMITED branch.
            int retryAttemptOptions = 0;
            if(currentInteraction != null){
                if (currentInteraction.interaction.prompt.getChildCount() <= 0) {
                    applySucceeded = false;
                } else if (RETRY_FORMATIVE.equals(currentInteraction.interaction.prompt.children.get(0).quizType)) {
                    String type = "";
                    QuizPollOption retryJson = currentInteraction.interaction.prompt.children.get(0).pollOption;
                    if(retryJson != null && retryJson.getRetrySettings() != null && retryJson.getRetrySettings().getAttempts() != null) {
                        retryAttemptOptions = retryJson.getRetrySettings().getAttempts();
                    }
                    retryAttemptOptions = retryAttemptOptions - currentInteraction.interaction.prompt.children.get(0).attempts;
                    if(retryJson != null && retryJson.getRetrySettings() != null && retryJson.getRetrySettings().getType() != null) {
                        type = retryJson.getRetrySettings().getType();
                    }
                    // UNLIMITED accepts new selections until the question is correct. Other types
                    // also need attempts left.
                    if (type.equals(RETRY_UNLIMITED)){
                        if (!currentInteraction.interaction.prompt.children.get(0).correct) {
                            applySucceeded = callback != null && callback.putSelection(questionId, choiceIds);
                        } else {
                            applySucceeded = false;
                        }
                    } else {
                        if (!currentInteraction.interaction.prompt.children.get(0).correct && (retryAttemptOptions != 0)) {
                            applySucceeded = callback != null && callback.putSelection(questionId, choiceIds);
                        } else {
                            applySucceeded = false;
                        }
                    }
                } else {
                    // Questions that are not FORMATIVE forward the selection whenever a callback
                    // exists.
                    applySucceeded = callback != null && callback.putSelection(questionId, choiceIds);
                }
            }
            else {
                applySucceeded = callback != null && callback.putSelection(questionId, choiceIds);
            }
            // A correct answer in this branch runs none of the actions below; only the shared
            // marker redraw follows.
            if(!isCorrect) {
                if (!applySucceeded) {
                    finishQuestionFlow();
                } else {
                    if(currentInteraction != null) {
                        if (currentInteraction.interaction.prompt.getChildCount() > 0) {
                            if (RETRY_FORMATIVE.equals(currentInteraction.interaction.prompt.children.get(0).quizType)) {
                                // NEXT and PAST keep their label. Otherwise a FORMATIVE question
                                // still open for retry gets the "SUBMIT" label the switch
                                // compares with.
                                if (!label.equals("NEXT") && !label.equals("PAST")) {
                                    String type = "";
                                    QuizPollOption retryJson = currentInteraction.interaction.prompt.children.get(0).pollOption;
                                    if (retryJson != null && retryJson.getRetrySettings() != null && retryJson.getRetrySettings().getType() != null) {
                                        type = retryJson.getRetrySettings().getType();
                                    }
                                    if (type.equals(RETRY_UNLIMITED)) {
                                        if (!currentInteraction.interaction.prompt.children.get(0).correct) {
                                            buttonLabel = "SUBMIT";
                                        }
                                    } else {
                                        if (!currentInteraction.interaction.prompt.children.get(0).correct && (retryAttemptOptions != 0)) {
                                            buttonLabel = "SUBMIT";
                                        }
                                    }
                                }
                            }
                        } else {
                            // A question with no prompt child gets an empty label, which takes the
                            // default branch of the switch.
                            buttonLabel = "";
                        }
                    }
                    // CONTINUE pauses and waits for the play button. NEXT and PAST move between
                    // questions. CHECK_BUTTONS_CHANGE signals loading and redraws markers after
                    // 200 ms. SUBMIT replays the current question. Any other label locks the card
                    // and completes the question.
                    switch (buttonLabel) {
                        case "CONTINUE":
                            awaitingContinue = true;
                            player.pause();
                            initViews();
                            break;
                        case "NEXT":
                            goToNextQuestion();
                            break;
                        case "PAST":
                            goToPreviousQuestion();
                            break;
                        case "CHECK_BUTTONS_CHANGE":
                            if (quizCallback != null) quizCallback.onLoadingChanged(true);
                            if(resumePosition > 0) {
                                Handler handler=new Handler(Looper.getMainLooper());
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        drawQuestionMarkers(quiz,resumePosition);
                                    }
                                },200);
                            }
                            break;
                        case "SUBMIT":
                            submitAnswer();
                            break;
                        default:
                            questionView.setInteractionEnabled(R.string.video_mcq_insert_btn_clicked, false);
                            completeAndAdvance();
                            break;
                    }
                }
            }
        }
        else {
            if(currentInteraction != null){
                if (currentInteraction.interaction.prompt.getChildCount() > 0){
                    if((RETRY_FORMATIVE.equals(currentInteraction.interaction.prompt.children.get(0).quizType))) {
                        if (!label.equals("NEXT") && !label.equals("PAST")) {
                            String type = "";
                            QuizPollOption retryJson = currentInteraction.interaction.prompt.children.get(0).pollOption;
                            if (retryJson != null && retryJson.getRetrySettings() != null && retryJson.getRetrySettings().getType() != null) {
                                type = retryJson.getRetrySettings().getType();
                            }
                            if (type.equals(RETRY_UNLIMITED)) {
                                if (!currentInteraction.interaction.prompt.children.get(0).correct) {
                                    buttonLabel = "SUBMIT";
                                }
                            } else {
                                // In this path any incorrect FORMATIVE answer is turned into
                                // SUBMIT, whatever its type, with no check on attempts left.
                                if (!currentInteraction.interaction.prompt.children.get(0).correct) {
                                    buttonLabel = "SUBMIT";
                                }
                            }
                        }
                    }
                } else {
                    buttonLabel = "";
                }
            }
            switch (buttonLabel) {
                // This CONTINUE pauses and refreshes the icon without setting awaitingContinue,
                // unlike the matching case above.
                case "CONTINUE":
                    player.pause();
                    initViews();
                    break;
                case "NEXT":
                    goToNextQuestion();
                    break;
                case "PAST":
                    goToPreviousQuestion();
                    break;
                case "CHECK_BUTTONS_CHANGE":
                    if (quizCallback != null) quizCallback.onLoadingChanged(true);
                    if(resumePosition > 0) {
                        Handler handler=new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                drawQuestionMarkers(quiz,resumePosition);
                            }
                        },200);
                    }
                    break;
                case "SUBMIT":
                    submitAnswer();
                    break;
                default:
                    questionView.setInteractionEnabled(R.string.video_mcq_insert_btn_clicked, false);
                    // This default calls finishQuestionFlow directly, while the case above goes
                    // through completeAndAdvance, which also redraws markers.
                    finishQuestionFlow();
                    break;
            }
        }
        // Final redraw so ticks show the selection just saved.
        if (getKnownDuration() > 0) {
            drawQuestionMarkers(quiz, getKnownDuration());
            resumePosition = getKnownDuration();
        }
    }

    @Override
    protected void updateSelection(int index, int questionIndex) {
        pendingIndex = questionIndex;
        if (index <= 0) {
            initialPosition = 0;
        } else {
            initialPosition = index;
        }
    }

    @Override
    protected void updateCuepoint(int seconds, int progress) {
        endProgress = progress;
        if (seconds <= 0) {
            startOffset = 0;
        } else {
            startOffset = (seconds - 2) * 1000;
        }
    }

    /**
     * Only a ScrollView child is scrolled; other views are left as they are.
     */
    private void scrollToBottom() {
        View v = questionSwitcher.getCurrentView();
        if (v instanceof ScrollView) {
            ((ScrollView) v).fullScroll(View.FOCUS_DOWN);
        }
    }

    /**
     * Builds the results view over the question area. Its action dismisses through the callback,
     * reverses the slide animations, rewinds to 0 and reloads the quiz locked.
     */
    private void showSummary() {
        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final SolbeVoSummaryView view = new SolbeVoSummaryView(getContext());
        view.setLayoutParams(params);
        view.setQuizData(quiz, answers);
        view.setCallback(new SolbeVoSummaryView.SummaryCallback() {
            @Override
            public void onAction() {
                if (!isAdded()) return;
                 if (callback != null) {
                    callback.dismiss();
                    }
                final Context context = getContext();
                questionSwitcher.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.video_slide_in_left));
                questionSwitcher.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.video_slide_out_right));
                final VideoPlayerView player = SolbeVoFragment.this.player;
                if (player != null) player.seekTo(0);
                currentIndex = 0;
                loadQuiz(quiz, true);
                hideControlsAfter(0);
            }
        });
        // Reset before showQuestionView so its portrait check, which compares questionCount with
        // the interaction count, flips to the summary.
        questionCount = 0;
        showQuestionView(view);
        if (callback != null) {
            callback.setTitle(getString(R.string.summary));
        }
    }

    /**
     * The summary appears only when there is no callback or the callback reports it did not
     * restore the selections.
     */
    private void showSummaryIfNeeded() {
        if (callback == null || !callback.restoreSelections(answers)) {
            showSummary();
        }
    }

    /**
     * Orientation is read now but applied 500 ms later. Portrait leaves fullscreen and shows the
     * top bar. Landscape goes fullscreen and shows the top bar only outside offline mode and when
     * the user has not paused on a question.
     */
    private void showControlsDelayed() {
        final int orientation = getActivity().getResources().getConfiguration().orientation;
        Handler handler=new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bottomBar.setVisibility(View.VISIBLE);
                switch (orientation) {
                    case Configuration.ORIENTATION_PORTRAIT:
                        if (getActivity() != null) {
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        }
                        topBar.setVisibility(View.VISIBLE);
                        break;
                    case Configuration.ORIENTATION_LANDSCAPE:
                        if (getActivity() != null) {
                            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        }
                        if (!AppConfig.INSTANCE.isOfflineMode())
                            topBar.setVisibility(View.VISIBLE);
                        if (!userPaused) {
                            if (!AppConfig.INSTANCE.isOfflineMode())
                                topBar.setVisibility(View.VISIBLE);
                        } else {
                            topBar.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        },500);
    }

    /**
     * The switcher keeps at most two children: the oldest is dropped before adding, then it flips
     * to the new one. The first view is added at index 0 without a flip.
     */
    private void showQuestionView(View view) {
        if (view != null) {
            int childCount = questionSwitcher.getChildCount();
            // childCount is read before the removal, so with two children the new view is added
            // and then shown.
            if (childCount >= 2) {
                questionSwitcher.removeViewAt(0);
            }
            if (childCount > 0) {
                questionSwitcher.addView(view);
                if (getActivity() != null && getActivity().getResources() != null) {
                    final int orientation = getActivity().getResources().getConfiguration().orientation;
                    switch (orientation) {
                        case Configuration.ORIENTATION_PORTRAIT:
                            // In portrait no flip happens when questionCount equals the
                            // interaction count.
                            if (questionCount != quiz.getInteractionCount()) {
                                questionSwitcher.showNext();
                            }
                            break;
                        case Configuration.ORIENTATION_LANDSCAPE:
                            questionSwitcher.showNext();
                            break;
                    }
                }
            } else {
                questionSwitcher.addView(view, 0);
            }
            if (getActivity() != null && getActivity().getResources() != null
                    && getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                topBar.setVisibility(View.GONE);
                questionNumberLayer.setVisibility(View.GONE);
                bottomBar.setVisibility(View.VISIBLE);
            }
        }
    }

    private void exitToNavigation() {
        navigationListener.navigateBack();
    }

    /**
     * Sizes the card for the orientation, chooses its button text, recomputes the answered and
     * all-correct flags, redraws markers and binds the question. pendingSubmit is consumed.
     */
    private VideoMcqQuestionCard createQuestionView(@NonNull int index, @NonNull TimedInteraction interaction) {
        final Context context = getContext();
        VideoMcqQuestionCard card = new VideoMcqQuestionCard(context);
        final int orientation = getActivity().getResources().getConfiguration().orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                card.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                questionNumberLayer.setVisibility(View.GONE);
                bottomBar.setVisibility(View.VISIBLE);
                topBar.setVisibility(View.GONE);
                // Landscape card is three fifths of the display width, centred with an 80 px top
                // margin; the switcher height is set to the same value.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DisplayUtils.getDisplayMetrics2(getContext()).widthPixels * 3 / 5, ViewGroup.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
                params.setMargins(0, 80, 0, 0);
                card.setLayoutParams(params);
                card.setGravity(Gravity.CENTER);
                card.setWeightSum(1.0f);
                questionSwitcher.getLayoutParams().height = DisplayUtils.getDisplayMetrics2(getContext()).widthPixels * 3 / 5;
                break;
        }
        long max = Math.max(knownDuration, player.getDuration());
        boolean isLast = index == quiz.getInteractionCount() - 1;
        boolean hasRemainingVideo = isLast && max > 0 && max > interaction.time;
        // "See results" appears only on the last question when the video does not run past it.
        // Example: duration 120000 with last cue 120000 gives see-results, while a last cue at
        // 100000 gives next.
        int buttonText = isLast && !hasRemainingVideo && max > 0 ? R.string.video_mcq_see_results : R.string.next;
        if (getKnownDuration() > 0) {
            drawQuestionMarkers(quiz, getKnownDuration());
        }
        HashMap<Integer, Boolean> answered = getAnsweredQuestions();
        // Example: 5 questions with 3 answered give 2 unanswered.
        unansweredCount = quiz.timedInteractions.size() - answered.size();
        if (answered.size() == quiz.timedInteractions.size()) {
            allQuestionsAnswered = true;
        }
        if (currentInteraction.interaction.prompt.getChildCount() > 0) {
            String type = currentInteraction.interaction.prompt.children.get(0).quizType;
            if (type != null && type.equals(RETRY_FORMATIVE)) {
                // The FORMATIVE check reads currentInteraction, which showQuestion sets before
                // calling this method.
                HashMap<Integer, Boolean> retryCompleted = getRetryCompletedQuestions();
                if (retryCompleted.size() == quiz.timedInteractions.size()) {
                    allCorrect = !retryCompleted.containsValue(Boolean.FALSE);
                }
            }
        }
        Interaction content = interaction.interaction;
        card.bindQuestion(content.id, content, null, buttonText, questionCount, quiz.getInteractionCount(), pendingIndex, pendingSubmit, allQuestionsAnswered, unansweredCount, allCorrect);
        // Cleared so the request affects only this card.
        pendingSubmit = false;
        return card;
    }

    // Time of the nearest earlier cue point that starts before the given time, or 0.
    private int findEarlierTime(int index, int time) {
        // Example: cue times [10000, 20000, 20000] with index 2 and time 20000 skip index 1 (not
        // earlier) and return 10000 from index 0.
        for (int i = index - 1; i >= 0; i--) {
            TimedInteraction interaction = quiz.getInteraction(i);
            int start = interaction != null ? (int) interaction.time : 0;
            if (start < time) {
                return start;
            }
        }
        return 0;
    }

    // Selects the first question at or after the given position.
    private void seekTo(long position) {
        if (quiz != null && quiz.timedInteractions != null) {
            // Starting bound for the smallest non-negative gap. Example: cues 10000 and 30000 with
            // position 15000 pick index 1. With no cue at or after the position, index stays -1
            // and showQuestion clears currentInteraction.
            long closest = 1000000000L;
            int index = -1;
            for (int i = 0; i < quiz.timedInteractions.size(); i++) {
                long diff = quiz.timedInteractions.get(i).time - position;
                if (diff >= 0 && diff < closest) {
                    currentInteraction = quiz.getInteraction(i);
                    index = i;
                    closest = diff;
                }
            }
            questionCount = index;
            showQuestion(index);
        }
    }

    /**
     * Picks where playback resumes after a question. Normally this is the cue time of the question
     * just answered, so the video runs on to the next cue; when both share a time it goes to the
     * nearest earlier distinct cue instead. Example: cues [10000, 20000], questionCount 1 gives
     * 10000. Cues [10000, 20000, 20000], questionCount 2 snap back to 10000.
     */
    private int computeResumeTime() {
        int time = 0;
        snappedBack = false;
        if (questionCount > 0) {
            int previous = Math.min(quiz.getInteractionCount(), questionCount) - 1;
            TimedInteraction previousInteraction = quiz.getInteraction(previous);
            int previousTime = previousInteraction != null ? (int) previousInteraction.time : 0;
            TimedInteraction nextInteraction = quiz.getInteraction(questionCount);
            if (nextInteraction != null) {
                time = (int) nextInteraction.time;
            }
            // When questionCount equals the count there is no next question and time stays 0, so
            // only a previous cue at 0 counts as shared.
            if (previousTime == time) {
                snappedBack = true;
                time = findEarlierTime(previous, time);
            } else {
                time = previousTime;
            }
        }
        return time;
    }

    /**
     * Height in pixels of the default display, or -1 when no WindowManager is returned.
     */
    public static float getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return -1.0f;
        }
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * List position to playback rate; positions outside 0 to 4 give 0.0f.
     */
    private float speedForIndex(int position) {
        if (position == 0)
            return 0.5f;
        else if (position == 1)
            return 0.75f;
        else if (position == 2)
            return 1.0f;
        else if (position == 3)
            return 1.5f;
        else if (position == 4)
            return 2.0f;
        return 0.0f;
    }

    /**
     * The sheet's list is rebuilt each time with a new adapter that marks speedIndex and reports
     * clicks to this fragment.
     */
    private void setupSpeedList(SpeedAdapter adapter, BottomSheetDialog sheet, float currentSpeed, ArrayList<String> items){
        RecyclerView recyclerView = sheet.findViewById(R.id.vq_bottomsheet_speedChange_recyclerVw);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        SpeedAdapter adapter1 = new SpeedAdapter(getContext(), items, speedIndex);
        adapter1.setItemClickListener(this);
        recyclerView.setAdapter(adapter1);
        recyclerView.setHasFixedSize(true);
        // The list view persists in the sheet, so the divider is added only once.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
        }
    }

    /**
     * Shows the controls after 500 ms and cancels any pending hide. A positive time posts a new
     * hide; zero only cancels.
     */
    private void scheduleControlsHide(int time) {
        showControlsDelayed();
        rootLayout.removeCallbacks(hideControlsRunnable);
        if (time > 0) rootLayout.postDelayed(hideControlsRunnable, time);
    }

    /**
     * Acts only in state 1, the state set while playback runs; showControls then hides the top
     * bars after a second.
     */
    private Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            if(cuepointIndex  == 1)
                showControls();
        }
    };

    /**
     * Shows the card for the given index. An index out of range clears currentInteraction and
     * leaves the switcher as it is. The first question keeps whatever slide animations were set
     * before.
     */
    private void showQuestion(int question) {
        currentInteraction = (quiz != null && question >= 0 && question<quiz.getInteractionCount()) ? quiz.getInteraction(question) : null;
        if (currentInteraction == null) return;
        final Context context = getContext();
        if (question > 0) {
            questionSwitcher.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.video_slide_in_right));
            questionSwitcher.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.video_slide_out_left));
        }
        questionView = createQuestionView(question,currentInteraction);
        questionView.setSubmissionListener(this);
        if(getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            topBar.setVisibility(View.GONE);
            questionNumberLayer.setVisibility(View.GONE);
            bottomBar.setVisibility(View.VISIBLE);
        }
        showQuestionView(questionView);
    }

    /**
     * A time of zero or less hides the bars at once by orientation; a positive time defers that to
     * hideControlsRunnable. Both then call showControls.
     */
    private void hideControlsAfter(int time) {
        if (time <= 0) {
            final int orientation = getContext().getResources().getConfiguration().orientation;
            switch (orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    questionNumberLayer.setVisibility(View.GONE);
                    topBar.setVisibility(View.GONE);
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    topBar.setVisibility(View.GONE);
                    quizLayout.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            rootLayout.removeCallbacks(hideControlsRunnable);
            rootLayout.postDelayed(hideControlsRunnable, time);
        }
        showControls();
    }

    /**
     * After one second: portrait hides the question number and top bar unless the user paused on a
     * question. Landscape hides them and shows the quiz layout. The bottom bar is shown and the
     * window set fullscreen in both cases.
     */
    private void showControls() {
        Handler handler=new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getContext() != null && getContext().getResources() != null) {
                    final int orientation = getContext().getResources().getConfiguration().orientation;
                    switch (orientation) {
                        case Configuration.ORIENTATION_PORTRAIT:
                            if (!userPaused) {
                                questionNumberLayer.setVisibility(View.GONE);
                                topBar.setVisibility(View.GONE);
                            }
                            break;
                        case Configuration.ORIENTATION_LANDSCAPE:
                            topBar.setVisibility(View.GONE);
                            questionNumberLayer.setVisibility(View.GONE);
                            quizLayout.setVisibility(View.VISIBLE);
                            break;
                    }
                }
                bottomBar.setVisibility(View.VISIBLE);
                if(getActivity() != null) {
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        },1000);
    }

    /**
     * Reads the system caption preference; onViewCreated uses it as the default before any value
     * restored after a rotation.
     */
    private boolean isCaptionsEnabled() {
        CaptioningManager captioningManager =
                (CaptioningManager) getContext().getSystemService(Context.CAPTIONING_SERVICE);
        return captioningManager.isEnabled();
    }

    /**
     * Shows the controls and replays the video from the current question
     */
    public void submitAnswer() {
            refreshState();
            retryQuestion();
    }

    @Override
    public void advanceQuestion() {
        // Moving past the last question shows the summary, under the same rule as
        // showSummaryIfNeeded.
        showSummaryIfNeeded();
    }

    @Override
    public void saveQuiz(SaveQuiz body, String questionId, String seq) {
        // Ignored when no card is shown.
        if (questionView != null) {
            questionView.applySavedAnswer(body, questionId, seq);
        }
    }

    @Override
    protected void loadQuiz(SolbeVo quiz, boolean isLocked) {
        this.quiz = quiz;
        this.readOnly = isLocked;
        pendingSubmit = true;
        // The orientation in AppConfig is written by the progress loop while playing; a mismatch
        // here means the view was rebuilt after a rotation, so the saved position, question index
        // and selectedIndex are used.
        if(getActivity() != null && !orientationRestored) {
            final int orientation = getActivity().getResources().getConfiguration().orientation;
            switch (orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    if (AppConfig.INSTANCE.getOrientation().equals("LANDSCAPE")) {
                        orientationRestored = true;
                        savedPosition = AppConfig.INSTANCE.getLastSyncTime();
                    }
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    if (AppConfig.INSTANCE.getOrientation().equals("PORTRAIT")) {
                        orientationRestored = true;
                        savedPosition = AppConfig.INSTANCE.getLastSyncTime();
                    }
                    break;
            }
            if (orientationRestored) {
                startOffset = (int) savedPosition;
                questionCount = AppConfig.INSTANCE.getTimeoutSeconds();
                selectedIndex = AppConfig.INSTANCE.getScale();
            }
        }
        if (!attached) return;
        // Exits before any player setup when there is no quiz or video item.
        if (quiz == null || quiz.videoItem == null) return;

        videoId = quiz.videoItem.getSource();
        titleView.setText(quiz.title.toUpperCase());
        quizName = quiz.videoItem.getUrl();
            cuepointIndex = 0;
            if(orientationRestored) {
                questionCount = AppConfig.INSTANCE.getTimeoutSeconds();
                AppConfig.INSTANCE.setSessionActive(false);
            } else {
                questionCount = initialPosition;
            }
            if(answers != null) {
                answers.clear();
            }

        if(getKnownDuration() > 0){
            drawQuestionMarkers(quiz,getKnownDuration());
        }
        String extension = MimeUtils.getFileExtension(videoId);
        // A dot is prefixed so ExoPlayer's Util.inferContentType matches by extension; with no
        // extension the whole id is inspected.
        int type = TextUtils.isEmpty(extension) ? Util.inferContentType(videoId) : Util.inferContentType("." + extension);
        boolean isCompleted = "COMPLETED".equalsIgnoreCase(quiz.status);
        // A completed quiz lets the seek bar reach its full 1000 scale, and restarts at zero when
        // no offset was given or progress reached 100. A rotation restore overrides that.
        if(isCompleted){
            AppConfig.INSTANCE.setPageIndex(1000);
            if(startOffset == 0 || endProgress == 100){
                startOffset = 0;
                questionCount = 0;
            }
            if (orientationRestored) {
                startOffset = (int) savedPosition;
                questionCount = AppConfig.INSTANCE.getTimeoutSeconds();
                AppConfig.INSTANCE.setSessionActive(false);
                orientationRestored = false;
            }
        }
        // Cleared here so later loads take the normal path unless a new rotation sets it again.
        orientationRestored = false;
        // 2: HLS stream
        if (2 == type) {
            HlsSource hlsSource = new HlsSource(quiz.videoItem.id, Content.from(quiz.videoItem.title), MediaHelper.toUri(videoId),
                    -9223372036854775807L, 0L, -9223372036854775807L, 0L, null);
            player.setHlsSource(hlsSource, MediaHelper.parseUriOrNull(quizName), true,startOffset);
            showQuestion(questionCount);
        } else {
            // If the address does not parse, no source is set and no question is shown.
            Uri uri1 = MediaHelper.parseUriOrNull(videoId);
            if(uri1 != null){
                final ExtractorSource videoSource = new ExtractorSource(quiz.videoItem.id, com.dratetia.assessment.mediashare.solbevo.data.Content.fromText(quiz.videoItem.title), uri1, null,
                        -9223372036854775807L, 0L, -9223372036854775807L);
                player.setVideoSource(videoSource, MediaHelper.parseUriOrNull(quizName), true,startOffset);
                showQuestion(questionCount);
            }
        }
    }

    @Override
    protected void stopPlayback(boolean closeCache) {
        if (player != null && isPlaying()) {
            knownDuration = 0;
            player.stop();
        }
    }

    @Override
    public void onChoiceChecked(@NonNull CompoundButton button, @NonNull String choiceId, @NonNull String checkable, boolean checked) {
    }

    @SuppressLint("SwitchIntDef")
    @Override
    protected void initViews() {
        int buttonDrawableId = R.drawable.ic_video_pause_filled_white_48dp;
        final Context context = getContext();
        String descriptionTextToAnnouncement = getResources().getString(R.string.a11y_pause);
        boolean isProgressVisible = true;
        switch (cuepointIndex) {
            // State 0 hides the progress bar, then shares state 2 and 5 handling: the play icon
            // (or the disabled play icon when the button is off), play label, and controls shown
            // without an automatic hide.
            case 0:
                isProgressVisible = false;
                // fall through
            case 2:
            case 5:
                if (context != null && ActivityUtils.isAccessibilityEnabled(context) && getView() != null) {
                    getView().announceForAccessibility(context.getString(R.string.accessibility_vq_video_paused));
                }
                buttonDrawableId = actionButton.isEnabled() ? R.drawable.ic_video_play_filled_white_48dp : R.drawable.ic_video_play_disable;
                descriptionTextToAnnouncement = getResources().getString(R.string.a11y_play);
                scheduleControlsHide(0);
                break;
            // State 6 shows the replay icon and falls into state 4's announcement and control
            // scheduling; state 4 keeps the pause icon.
            case 6:
                if (context != null && ActivityUtils.isAccessibilityEnabled(context) && getView() != null) {
                    getView().announceForAccessibility(context.getString(R.string.accessibility_vq_video_complete));
                }
                buttonDrawableId = R.drawable.ic_video_replay_filled_white_48dp;
                // fall through
            case 4:
                if (context != null && ActivityUtils.isAccessibilityEnabled(context) && getView() != null) {
                   getView().announceForAccessibility(context.getString(R.string.accessibility_vq_answer_the_question));
                }
                scheduleControlsHide(0);
                break;
            // State 7 hides the bars at once through hideControlsAfter.
            case 7:
                hideControlsAfter(0);
                break;
            default:
                break;
        }
        actionButton.setImageResource(buttonDrawableId);
        actionButton.setContentDescription(descriptionTextToAnnouncement);
        progressBar.setVisibility(isProgressVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Replays the current question: seeks one second before its cue, plays and rebuilds its card
     * so the progress loop stops on it again. Example: cue 45000 seeks to 44000. Nothing happens
     * once questionCount has passed the last question.
     */
    public void retryQuestion() {
        if (quiz == null) return;
        if (quiz.getInteractionCount() > questionCount) {
            if(quiz.timedInteractions.size() >  0){
                final int quesAt = (int) quiz.timedInteractions.get(questionCount).time;
                player.seekTo(quesAt - 1000);
                player.play();
                showQuestion(questionCount);
                if (getKnownDuration() > 0) {
                    drawQuestionMarkers(quiz,getKnownDuration());
                    resumePosition = getKnownDuration();
                }
            }
        }
    }

    protected long getKnownDuration() {
        return knownDuration;
    }

    @Override
    public void onSpeedSelected(String name, int position) {
        speedIndex = position;
        AppConfig.INSTANCE.setRetryCount(position);
        float selectedsped = speedForIndex(position);
        player.setSpeed(selectedsped);
        setupSpeedList(speedAdapter, speedSheet, selectedsped, speedOptions);
    }

    @Override
    public void setSubmitLabel(String label){
        lastbuttonlabel = label;
        if((player != null) && (getContext()!= null) && isAdded()) {
            if(label.toUpperCase().equals(getString(R.string.submit).toUpperCase())) {
                actionButton.setEnabled(false);
            }else if(label.toUpperCase().equals(getString(R.string.next).toUpperCase()) || label.equals(getString(R.string.SUBMIT_QUIZ)) || label.isEmpty()) {
                actionButton.setImageResource(R.drawable.ic_video_play_filled_white_48dp);
                 actionButton.setEnabled(true);
               }
            else {
                actionButton.setEnabled(true);
            }
            if(!actionButton.isEnabled())
                actionButton.setImageResource(R.drawable.ic_video_play_disable);
        }

    }

   @Override
   public void onNextPressed(@NonNull String questionId, boolean allCorrect) {
        if(quiz == null || !isAdded()) return;
        finishQuestionFlow();
        if (getKnownDuration() > 0) {
            drawQuestionMarkers(quiz,getKnownDuration());
            resumePosition = getKnownDuration();
        }
        questionNumberLayer.setVisibility(View.GONE);
    }

    @Override
    public void onQuizFinished() {
        final VideoPlayerView player = SolbeVoFragment.this.player;
        if (player != null) player.pause();
        initViews();
    }

    @Override
    public void refreshState() {
        showControls();
    }

    /**
     * Finishes the current question, then redraws markers and records the duration when it is
     * known.
     */
    protected void completeAndAdvance() {
        if (quiz == null) return;
        finishQuestionFlow();
        if (getKnownDuration() > 0) {
            drawQuestionMarkers(quiz,getKnownDuration());
            resumePosition = getKnownDuration();
        }
    }

    /**
     * Which page of the settings sheet is open; the back button closes the sheet from MAIN and
     * returns to MAIN from SPEED.
     */
    public enum SheetState{
        MAIN,
        SPEED;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            navigationListener = (QuizCallbacks) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement navigate Back Button");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tdx_fragment_video_mcq, container, false);
    }

    /**
     * Removes both posted runnables so neither runs on views after destruction.
     */
    @Override
    public void onDestroy() {
        if (progressUpdater != null && rootLayout != null) {
            rootLayout.removeCallbacks(progressUpdater);
        }
        if (hideControlsRunnable != null && rootLayout != null) {
            rootLayout.removeCallbacks(hideControlsRunnable);
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Drops the activity reference taken in onAttach.
        super.onDetach();
        navigationListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null && player.getPlayerState() == 4) {
            player.pause();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        rootLayout = (ConstraintLayout) view;
        playerConstraintLayout = view.findViewById(R.id.video_player_constraint);
        TransitionManager.beginDelayedTransition(playerConstraintLayout);
        player = view.findViewById(R.id.video);
        bottomBar = view.findViewById(R.id.bottom_bar_vq);
        quizLayout = view.findViewById(R.id.quiz_layout);
        topBar = view.findViewById(R.id.top_bar_vq);
        questionNumberLayer = view.findViewById(R.id.question_number_show_layer);
        questionNumberText = view.findViewById(R.id.question_number_text);
        actionButton = view.findViewById(R.id.action_button);
        progressText = view.findViewById(R.id.elapsed_time);
        totalTimeText = view.findViewById(R.id.total_time);
        progressBar = view.findViewById(R.id.progress_bar);
        titleView = view.findViewById(R.id.text_assessment_toolbar_title);
        questionSwitcher = (ViewSwitcher) view.findViewById(R.id.question_switcher);
        backButton = view.findViewById(R.id.navigation_back_vq);
        progressTicksLayout = view.findViewById(R.id.progressbar_ticks_layout);
        settingsIcon = view.findViewById(R.id.setting_icon_vq);
        zoomButton = view.findViewById(R.id.zoom_in_out_expand_button);

        player.setEnableMediaControls(false);
        player.setCallback(playerCallback);
        player.setClickable(false);
        player.setEnableMediaControls(false);
        player.setCallback(playerCallback);
        bottomBar.setVisibility(View.VISIBLE);
        showControls();
        actionButton.setOnClickListener(playButtonClick);
        progressText.setText(("_._"));
        totalTimeText.setText(("_._"));
        progressText.setVisibility(View.VISIBLE);
        totalTimeText.setVisibility(View.VISIBLE);
        questionNumberLayer.setVisibility(View.GONE);
        if (getContext() != null && ActivityUtils.isAccessibilityEnabled(getContext()) && getView() != null) {
            backButton.setContentDescription(getContext().getString(R.string.video_quiz_back_button));
            progressText.setContentDescription("");
            totalTimeText.setContentDescription("");
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitToNavigation();
                if (getContext() != null && ActivityUtils.isAccessibilityEnabled(getContext()) && getView() != null) {
                    getView().announceForAccessibility(getContext().getString(R.string.video_quiz_navigating_back_button));
                }
            }
        });

        settingsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettingsSheet();
                player.pause();
                initViews();
            }
        });

        zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the question index (unless 0) and marks the session active before
                // rotating. onProgress and the play button then reload the index from AppConfig
                // and clear the flag.
                if(questionCount != 0) {
                    AppConfig.INSTANCE.setTimeoutSeconds(questionCount);
                }
                AppConfig.INSTANCE.setSessionActive(true);
                final int orientation = getActivity().getResources().getConfiguration().orientation;
                switch (orientation) {
                    case Configuration.ORIENTATION_PORTRAIT:
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                    case Configuration.ORIENTATION_LANDSCAPE:
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;

                }
                if (getContext() != null && ActivityUtils.isAccessibilityEnabled(getContext()) && getView() != null) {
                    getView().announceForAccessibility(getContext().getString(R.string.video_quiz_navigating_back_button));
                }
            }
        });

        // Progress is in per-mille of the duration; the progress loop and the seek listener both
        // scale by 1000.
        progressBar.setMax(1000);
        questionSwitcher.setMeasureAllChildren(true);

        progressBar.setOnSeekBarChangeListener(seekBarListener);
        progressBar.isFocusableInTouchMode();

        final int orientation = getActivity().getResources().getConfiguration().orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                // Portrait player is full width with a 4:3 height; for example a width of 1080
                // gives 810.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Resources.getSystem().getDisplayMetrics().widthPixels,Resources.getSystem().getDisplayMetrics().widthPixels / 4 * 3);
                player.setLayoutParams(params);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                questionSwitcher.setForegroundGravity(Gravity.CENTER);
                quizLayout.setGravity(Gravity.CENTER);
                questionNumberLayer.setVisibility(View.GONE);
                break;
        }

        // Installs the shared manager only when it is not already the default.
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }
        player.setEnableCaptions(isCaptionsEnabled());

        // After a rotation the stored toggle state replaces the system caption setting.
        if(orientationRestored){
            player.setEnableCaptions(AppConfig.INSTANCE.isDebugEnabled());
            savedPosition = AppConfig.INSTANCE.getLastSyncTime();
            selectedIndex = AppConfig.INSTANCE.getScale();
            questionSwitcher.removeAllViews();
        }
        // Reset each time the view is built; createQuestionView sets it again when all are
        // answered.
        allQuestionsAnswered = false;
        awaitingContinue = false;
        bottomBar.setVisibility(View.VISIBLE);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Stays null unless the activity implements PlaybackVolumeListener.
            quizCallback = (activity instanceof PlaybackVolumeListener) ? (PlaybackVolumeListener) activity : null;
        }
    }

    /**
     * While the player is in state 4, each run records state in AppConfig, redraws markers and
     * updates the time texts and bar. It stops on the current question once its cue is reached,
     * then reposts itself after 250 ms. In any other state it does nothing and does not repost, so
     * onProgress restarts it.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            boolean playing = player != null && player.getPlayerState() == 4;
            if (playing){
                if(questionNumberLayer.getVisibility() == View.VISIBLE){
                    questionNumberLayer.setVisibility(View.GONE);
                    topBar.setVisibility(View.GONE);
                }
                userPaused = false;
                int orientation = getActivity().getResources().getConfiguration().orientation;
                switch (orientation) {
                    case Configuration.ORIENTATION_PORTRAIT:
                        AppConfig.INSTANCE.setOrientation("PORTRAIT");
                        break;
                    case Configuration.ORIENTATION_LANDSCAPE:
                        bottomBar.setVisibility(View.VISIBLE);
                        AppConfig.INSTANCE.setOrientation("LANDSCAPE");
                        break;
                }
                orientationRestored = false;
                final long duration = player.getDuration();
                if (duration > 0) {
                    drawQuestionMarkers(quiz,duration);
                    resumePosition = duration;
                }
                // After a replay the first question becomes current again.
                if (restartPending == true) {
                    currentInteraction = quiz.getInteraction(0);
                    questionCount = 0;
                    restartPending = false;
                }
                final long position = player.getCurrentPosition();
                // Position and question index are saved on each tick so loadQuiz can resume after
                // a rotation.
                AppConfig.INSTANCE.setLastSyncTime(position);
                AppConfig.INSTANCE.setTimeoutSeconds(questionCount);
                final String def = getString(R.string.video_default_time);
                progressText.setText(MediaHelper.formatDuration(getContext(), position, def));
                totalTimeText.setText(MediaHelper.formatDuration(getContext(), duration, def));
                int progress = 0;
                if (duration > 0) {
                    // Example: position 30000 of 120000 gives 250 on the 1000 scale.
                    progress = (int) ((position * 1000L / duration));
            }

            progressBar.setProgress(progress);

            //Handle timed questions.
            if (currentInteraction != null && currentInteraction.interaction != null) {
                // Both times are rounded up to whole seconds before comparing. Example: cue 30200
                // ms is 31 s, and position 30001 ms also rounds to 31 s, so the question opens up
                // to a second early.
                final int milliseconds = (int) currentInteraction.time;
                final int seconds = (int) Math.ceil(milliseconds / 1000.0f);
                final int position1 = (int) Math.ceil(position / 1000.0f);
                if (position1 >= seconds) {
                    onQuestionCompleted();
                }
            }
                rootLayout.postDelayed(progressUpdater, 250);
            }
        }
    };

    /**
     * Turns player events into cuepointIndex values and refreshes the controls. Errors set 9,
     * completion sets 6 (replay), and progress states map as coded in onProgress.
     */
    private PlayerCallback playerCallback = new NoOpBooleanListener() {


        @Override
        public void onError(Throwable e) {
            if (!isAdded()) return;
            cuepointIndex = 9;
            initViews();
            if (callback != null) {
                callback.showError(e);
            }
        }

        @Override
        public void onComplete() {
            cuepointIndex = 6;
            initViews();

        }

        // When ready with the top bar hidden and playback running (state 1), the controls are
        // hidden after 1200 ms. The delayed show is scheduled in every case.
        @Override
        public void onReady() {
            //Show or hide controls
            if(topBar.getVisibility() != View.VISIBLE){
                if(cuepointIndex  == 1) {
                    scheduleControlsHide(1200);
                }
            }
            showControlsDelayed();
        }


        // States 1 and 2 become 7, 3 stays 3, 4 becomes 1, 5 becomes 2 and 7 becomes 5. Any other
        // state keeps the previous value. The screen stays on except in states 5 and 7.
        @Override
        public void onProgress(int state) {
            if (!isAdded()) return;
            final Context context = getContext();
            boolean keepScreenOn = true;
            switch (state) {
                case 1:
                case 2:
                    cuepointIndex = 7;
                    break;
                case 3:
                    cuepointIndex = 3;
                    break;
                case 4:
                    knownDuration = player.getDuration();
                    cuepointIndex = 1;
                    final AppConfig config = AppConfig.INSTANCE;
                    if(config.isSessionActive()){
                        questionCount = config.getTimeoutSeconds();
                        config.setSessionActive(false);
                    }
                    if (context != null && ActivityUtils.isAccessibilityEnabled(context) && getView() != null) {
                        getView().announceForAccessibility(context.getString(R.string.accessibility_vq_video_playing));
                    }
                    // Every state-4 event posts a new progress loop run.
                    rootLayout.post(progressUpdater);
                    break;
                case 5:
                    keepScreenOn = false;
                    cuepointIndex = 2;
                    break;
                case 7:
                    cuepointIndex = 5;
                    keepScreenOn = false;
                    break;
                default:
            }
            rootLayout.setKeepScreenOn(keepScreenOn);
            initViews();

            // Any progress event clears the continue flag that onQuestionCompleted set.
            if(awaitingContinue) {
                awaitingContinue = false;
            }
        }
    };

    /**
     * Keeps the furthest progress reached in AppConfig's page index and limits user seeks to
     * before that mark, unless the quiz is completed. Example: with a mark of 400, releasing at
     * 300 seeks there, while releasing at 500 is ignored.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        boolean isManualSeek = false;
        long manualSeek = 0;
        long storeProgress;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            seekProgress = progress;
            userPaused = false;
            if (!fromUser) {
                // Updates during a drag or just after a seek do not move the mark. A completed
                // quiz and the 1000 end value never store it.
                if (!isManualSeek && progress >= AppConfig.INSTANCE.getPageIndex()) {
                    boolean isCompleted = (quiz != null) && ("COMPLETED".equalsIgnoreCase(quiz.status));
                    if (!isCompleted && progress != 1000) {
                        AppConfig.INSTANCE.setPageIndex(progress);
                    }
                    storeProgress = progress;
                }
                return;
            }
            isManualSeek = fromUser;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isManualSeek = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (isManualSeek){
                boolean isCompleted = (quiz != null) && ("COMPLETED".equalsIgnoreCase(quiz.status));
                if (isCompleted || (seekBar.getProgress() < AppConfig.INSTANCE.getPageIndex())) {
                    // Per-mille to milliseconds: 300 of a 120000 ms video gives 36000.
                    manualSeek = (seekBar.getProgress() * player.getDuration()) / 1000;
                    player.seekTo(manualSeek);
                    if((currentInteraction != null) && (currentInteraction.interaction.prompt.getChildCount() > 0) && (RETRY_FORMATIVE.equals(currentInteraction.interaction.prompt.children.get(0).quizType))) {
                        pendingSubmit = true;
                    }
                    // Selects the first question at or after the new position, so the progress
                    // loop watches the right cue.
                    seekTo(manualSeek);
                    player.showLoading();
                    player.play();
                    questionNumberLayer.setVisibility(View.GONE);
                    Handler handler=new Handler(Looper.getMainLooper());
                    // Blocks automatic mark updates for 500 ms after the seek.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isManualSeek = false;
                        }
                    },500);
                } else {
                    isManualSeek = false;
                }
            }
        }
    };


    /**
     * Plays, pauses or continues the quiz depending on the current state
     */
    private View.OnClickListener playButtonClick = new View.OnClickListener() {
        // Reloads a question index saved before rotation, reports the state to the callback and
        // acts on cuepointIndex. 1 pauses. 2 resumes, or continues past a revealed question. 4
        // resumes. 6 replays from the start. 0 and 5 use the shared resume steps after the switch.
        // Any other value does nothing.
        @SuppressLint("SwitchIntDef")
        @Override
        public void onClick(View view) {
            if (player == null) return;
            final AppConfig config = AppConfig.INSTANCE;
            if(config.isSessionActive()){
                questionCount = config.getTimeoutSeconds();
                config.setSessionActive(false);
            }
            if (callback != null && currentInteraction != null && currentInteraction.interaction!=null){
                callback.setItemValue(currentInteraction.interaction.id, cuepointIndex);
            }
            // Only 0, 5 and 6 reach the shared steps after the switch; the other branches return.
            switch (cuepointIndex) {
                case 0:
                case 5:
                    break;
                case 1:
                    scheduleControlsHide(0);
                    player.pause();
                    return;
                case 2:
                    questionNumberLayer.setVisibility(View.GONE);
                    questionNumberText.setVisibility(View.GONE);
                    if((currentInteraction != null) && (currentInteraction.interaction.prompt.getChildCount() > 0) && (RETRY_FORMATIVE.equals(currentInteraction.interaction.prompt.children.get(0).quizType))) {
                        pendingSubmit = true;
                        pendingIndex = findQuestionIndex(currentquestionid, details);
                    }
                    hideControlsAfter(1200);
                    // Continuing seeks 100 ms before the answered question's cue, plays and moves
                    // on to the next question. Example: cue 45000 seeks to 44900.
                    if(awaitingContinue){
                        if (getActivity() != null && getActivity().getResources() != null) {
                            final int orientation = getActivity().getResources().getConfiguration().orientation;
                            switch (orientation) {
                                case Configuration.ORIENTATION_PORTRAIT:
                                    if(questionCount < quiz.getInteractionCount())
                                        player.seekTo(quiz.timedInteractions.get(questionCount).time - 100);
                                    player.play();
                                    hideControlsAfter(0);

                                    if (quiz.getInteractionCount() > questionCount) {
                                        questionCount += 1;
                                    }
                                    showQuestion(questionCount);

                                    if (getKnownDuration() > 0) {
                                        drawQuestionMarkers(quiz, getKnownDuration());
                                        resumePosition = getKnownDuration();
                                    }
                                    break;
                                case Configuration.ORIENTATION_LANDSCAPE:
                                    // At the last question in landscape the switcher is cleared
                                    // first; the later showQuestion call gets an index equal to
                                    // the count and adds no card.
                                    if((questionCount + 1) == quiz.getInteractionCount()){
                                        questionSwitcher.removeAllViews();
                                        player.seekTo(quiz.timedInteractions.get(questionCount).time - 100);
                                        player.play();
                                        hideControlsAfter(0);
                                        if (quiz.getInteractionCount() > questionCount) {
                                            questionCount += 1;
                                        }

                                        showQuestion(questionCount);
                                    }
                                    else {
                                        if(questionCount < quiz.getInteractionCount())
                                            player.seekTo(quiz.timedInteractions.get(questionCount).time - 100);
                                        player.play();
                                        hideControlsAfter(0);
                                        if (quiz.getInteractionCount() > questionCount) {
                                            questionCount += 1;
                                        }
                                        showQuestion(questionCount);
                                    }
                                    if (getKnownDuration() > 0) {
                                        drawQuestionMarkers(quiz, getKnownDuration());
                                        resumePosition = getKnownDuration();
                                    }
                                    // The landscape path resets the continue flag and returns
                                    // early; the portrait path only clears offline mode.
                                    awaitingContinue = false;
                                    config.setOfflineMode(false);
                                    return;
                            }
                            config.setOfflineMode(false);
                        }
                    }
                    else {
                        player.play();
                    }
                    return;
                case 4:
                    hideControlsAfter(0);
                    player.play();
                    config.setOfflineMode(false);
                    return;
                // Replay rewinds to 0, clears the cards, resets questionCount and asks the
                // progress loop to restart at the first question.
                case 6:
                    player.seekTo(0);
                    player.showLoading();
                    player.play();
                    config.setOfflineMode(false);
                    player.seekTo(0);
                    questionSwitcher.removeAllViews();
                    questionCount = 0;
                    restartPending = true;
                    Handler handler=new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 50 ms later the question is chosen from where the bar then stands,
                            // scaled from per-mille to milliseconds.
                            long seekPos = (progressBar.getProgress() * player.getDuration()) / 1000;
                            seekTo(seekPos);
                        }
                    }, 50);
                    break;
                default:
                    return;
            }
            // Shared resume steps: hide the bars, mark a pending FORMATIVE resubmission, play and
            // leave offline mode.
            hideControlsAfter(0);
            if((currentInteraction != null) && (currentInteraction.interaction.prompt.getChildCount() > 0) && (RETRY_FORMATIVE.equals(currentInteraction.interaction.prompt.children.get(0).quizType))) {
            pendingSubmit = true;
            pendingIndex = findQuestionIndex(currentquestionid, details);
            }
            player.play();
            config.setOfflineMode(false);
        }
    };

}
