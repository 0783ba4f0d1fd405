/*
 * Runs a video quiz screen. onCreate reads the launch extras, then bindViews creates the presenter
 * and asks it for quiz details. The presenter answers through showQuizResult, which picks a video
 * fragment and binds the quiz to it. Selection callbacks (putSelection, removeSelection,
 * restoreSelections) are forwarded to the presenter with the stored course and assessment ids.
 * onFlagChanged, onQuestionChecked and onQuestionAnswered fade the top bar, overlay and
 * question-number layer in or out, following separate rules for portrait and landscape. Values
 * captured by trackEvent are returned as the activity result when showQuizEnded runs.
 */
package com.dratetia.assessment.mediashare.solbevo.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.solbevo.SolbeVoPresenter;
import app.solbevo.SolbeVoView;

import app.config.AppConfig;
import app.config.MediaHelper;

import app.di2.AssessmentSdk;

import app.video.SolbeVoFragment;
import app.video.SolbeVoFragment2;

import assessment.quiz.QuizCallbacks;

import assessment.ui.AssessmentScreen;
import assessment.ui.FinishingAssessmentActivity;

import assessment.ui2.ActivityUtils;
import assessment.ui2.DialogManager;
import assessment.ui2.ViewUtils2;

import media.playback.AssessmentView;

import com.dratetia.assessment.R;
import com.dratetia.assessment.mediashare.service.models.solbevo.SaveQuiz;
import com.dratetia.assessment.mediashare.service.response.solbevo.SolbeVoDetails;
import com.dratetia.assessment.mediashare.solbevo.data.SolbeVo;
import com.dratetia.assessment.mediashare.solbevo.widget.AbstractSolbeVoFragment;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Serves as the presenter's view and as the quiz and assessment callback target at once, so
 * quizWidget, presenter and eventValues are shared by both directions of calls.
 */
public class MCQSolbeVoActivity extends FinishingAssessmentActivity implements QuizCallbacks, SolbeVoView, AssessmentView {
    private ProgressBar progressBar;
    private View toolbarShadow;
    private ScrollView errorView;
    private ImageView navigationBackButton;

    protected TextView toolbarTitle;
    private LinearLayout topBarVq;
    private LinearLayout overlayLayer;

    private LinearLayout questionNumberShowLayer;
    private TextView questionNumberText;
    /**
     * Read from the launch extras and passed to the presenter's fetch; it is 0 when the extra is
     * missing.
     */
    private int questionNumber;

    /**
     * Created in bindViews, so it stays null when onCreate finds no extras and shows the error
     * dialog instead.
     */
    private SolbeVoPresenter presenter;
    /**
     * Set by showQuizResult and null until then, which is why onAnswerSubmitted and
     * showSavedAnswer check it first.
     */
    private AbstractSolbeVoFragment quizWidget;

    private String courseId3;
    private String assessmentId;
    private String assignmentId;
    private String assignmentTitle;
    private String quizStatus;
    private String itemId;

    /**
     * Holds the last non-null map passed to trackEvent; showQuizEnded returns it as the result
     * only when it is set.
     */
    private HashMap<String, String> eventValues;
    /**
     * Refers to the same view as topBarVq, since both look up R.id.top_bar_vq; onCreate resizes it
     * through this reference before bindViews runs.
     */
    LinearLayout topBar;
    /**
     * Set to true after onFlagChanged handles landscape and to false after it handles portrait.
     */
    boolean overlayShown = false;

    /**
     * Runs from the error dialog's button: it tears down the presenter, if one was created, then
     * closes the screen.
     */
    private DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            if (presenter != null) {
                presenter.onDestroy();
            }
            finish();
        }
    };

    /**
     * Stores each argument as an extra under the key onCreate reads back, so the key names in both
     * places must match, e.g. question_number for questionNumber.
     */
    public static Intent createIntent(@NonNull final Context context, final String courseId, final String assessmentId, final String assignmentId, final String assignmentTitle, final String quizStatus, final String itemId, final int questionNumber) {
        final Intent intent = new Intent(context, MCQSolbeVoActivity.class);
        final Bundle bundle = new Bundle();
        intent.putExtra("courseId", courseId);
        intent.putExtra("assessmentId", assessmentId);
        intent.putExtra("assignmentId", assignmentId);
        intent.putExtra("assignmentTitle", assignmentTitle);
        intent.putExtra("quizStatus", quizStatus);
        intent.putExtra("itemId", itemId);
        intent.putExtra("question_number", questionNumber);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Must run after onCreate has copied the extras, because it passes courseId3, assessmentId and
     * the other ids straight to presenter.fetchQuizDetails.
     */
    private void bindViews() {
        progressBar = findViewById(R.id.progress_bar);
        toolbarShadow = findViewById(R.id.toolbar_shadow);
        errorView = findViewById(R.id.boclip_error);
        navigationBackButton = findViewById(R.id.navigation_back_vq);
        // The back button gets its spoken label only when accessibility is on.
        if (getBaseContext() != null
                && ActivityUtils.isAccessibilityEnabled(getBaseContext())) {
            navigationBackButton.setContentDescription(getBaseContext().getString(R.string.video_quiz_navigating_back_button));
        }
        toolbarTitle = findViewById(R.id.text_assessment_toolbar_title);
        overlayLayer = findViewById(R.id.overlay_layer);
        topBarVq = findViewById(R.id.top_bar_vq);
        questionNumberText = findViewById(R.id.question_number_text);
        questionNumberShowLayer = findViewById(R.id.question_number_show_layer);
        presenter = new SolbeVoPresenter(this, getLifecycle());
        presenter.fetchQuizDetails(courseId3, assessmentId, assignmentId, assignmentTitle, questionNumber);

        navigationBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the same path as the system back key, so an AssessmentScreen fragment can
                // consume the action first.
                onReset();
                if (getBaseContext() != null
                        && ActivityUtils.isAccessibilityEnabled(getBaseContext())) {
                    v.announceForAccessibility(getBaseContext().getString(R.string.video_quiz_navigating_back_button));
                }
            }
        });
    }

    /**
     * Maps 1 to 10 to upper-case words, so 3 gives THREE; 0, negative numbers and anything above
     * 10 give an empty string.
     */
    private String numberToWord(int questionNumber) {
        if (questionNumber == 1) {
            return "ONE";
        } else if (questionNumber == 2) {
            return "TWO";
        } else if (questionNumber == 3) {
            return "THREE";
        } else if (questionNumber == 4) {
            return "FOUR";
        } else if (questionNumber == 5) {
            return "FIVE";
        } else if (questionNumber == 6) {
            return "SIX";
        } else if (questionNumber == 7) {
            return "SEVEN";
        } else if (questionNumber == 8) {
            return "EIGHT";
        } else if (questionNumber == 9) {
            return "NINE";
        } else if (questionNumber == 10) {
            return "TEN";
        } else {
            return "";
        }
    }

    /**
     * Puts the tracked values under eventValue with type media_share and marks the result
     * RESULT_OK; showQuizEnded finishes right after.
     */
    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("eventValue", eventValues);
        intent.putExtra("eventType", "media_share");
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Sets or clears only the given bits in the window's layout flags and writes the params back.
     * For example, on=false with FLAG_TRANSLUCENT_STATUS removes that bit and keeps all others.
     */
    public static void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Animates alpha to 0 over 1000 ms and sets GONE only when the animation ends, so the view
     * keeps its space during the fade.
     */
    private void fadeOut(final View view) {
        view.animate()
                .alpha(0f)
                .setDuration(1000)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setVisibility(View.GONE);
                    }
                });

    }

    /**
     * Animates alpha to 1 over 900 ms; visibility becomes VISIBLE only in the end callback.
     */
    private void fadeIn(final View view) {
        view.animate()
                .alpha(1f)
                .setDuration(900)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * After an answer, fades out the top bar, the question-number layer and the overlay, skipping
     * any that are already GONE.
     */
    @Override
    public void onQuestionAnswered(boolean lastQuestion, int index) {
        if(topBarVq.getVisibility() != View.GONE){
            fadeOut(topBarVq);
        }
        if(questionNumberShowLayer.getVisibility() != View.GONE) {
            fadeOut(questionNumberShowLayer);
        }
        if(overlayLayer.getVisibility() != View.GONE) {
            fadeOut(overlayLayer);
        }
    }

    /**
     * Lets an AssessmentScreen in the container consume the back action. If no such fragment is
     * there, or it reports false, the activity goes back and finishes.
     */
    @Override
    public void onReset() {
        Fragment assessmentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        boolean isBackHandled = false;
        if (assessmentFragment instanceof AssessmentScreen) {
            AssessmentScreen screen = (AssessmentScreen) assessmentFragment;
            isBackHandled = screen.isBackHandled();
        }

        if (!isBackHandled) {
            // Calls the superclass directly, because this class's onBackPressed calls onReset and
            // calling it here would recurse.
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public void showQuizResult(SolbeVoDetails quizDetails, SolbeVo quiz, int questionNumber) {
        // A BOCLIP video source shows the error view and creates no fragment, so quizWidget stays
        // null.
        if (quiz.videoItem != null && "BOCLIP".equalsIgnoreCase(quiz.videoItem.videoSource)) {
            errorView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            toolbarShadow.setVisibility(View.GONE);
        } else {
            // Stops when there is no video or the activity is already finishing or destroyed, so
            // no fragment is added to a closing screen.
            if (quiz.videoItem == null || isFinishing() || isDestroyed()) return;
            String youtubeVideoId = MediaHelper.getYoutubeVideoId(quiz.videoItem.videoUrl);
            // A non-empty YouTube id selects SolbeVoFragment2 and starts with the top bar and
            // overlay hidden. Any other URL uses SolbeVoFragment.
            boolean isYT = !TextUtils.isEmpty(youtubeVideoId);
            toolbarTitle.setText(quiz.title.toUpperCase());
            if (isYT) {
                fadeOut(topBarVq);
                overlayLayer.setVisibility(View.GONE);
            }
            quizWidget = isYT? new SolbeVoFragment2() : new SolbeVoFragment();
            ActivityUtils.showFragmentAnimated(this, quizWidget, false, R.id.container);
            // Passes the questionNumber received from the presenter, not the questionNumber field.
            quizWidget.bindQuiz(quizDetails, quiz, questionNumber, false);
        }
    }

    @Override
    public void onAnswerSubmitted() {
        // Has no effect until showQuizResult has created a widget.
        if (quizWidget != null) {
            quizWidget.resetState();
        }
    }

    @Override
    public void showError(Throwable error) {

    }

    @Override
    public void showError(int label, int message) {
        // Builds the dialog from string resource ids; its button runs exitListener, which ends the
        // screen.
        DialogManager.getInstance().showDialog(this,
                getString(label),
                getString(message),
                exitListener, DialogManager.DialogType.OTHERS, false);
    }

    @Override
    public void showSavedAnswer(SaveQuiz quiz, String optionOne, String optionTwo) {
        if (quizWidget != null) {
            quizWidget.saveQuiz(quiz, optionOne, optionTwo);
        }
    }

    @Override
    public void trackEvent(HashMap<String, String> values) {
        // A null map leaves the previously stored values in place.
        if (values != null) {
            eventValues = values;
        }
    }

    @Override
    public void trackScreen(Bundle bundle) {
        // Forwards the screen bundle to the SDK singleton, tagged with the stored course id and
        // media_share.
        AssessmentSdk.getInstance().onPushMessage(bundle, courseId3, "media_share");
    }

    @Override
    public void hideProgress() {
        ViewUtils2.hide(progressBar);
    }

    @Override
    public void showProgress() {
        ViewUtils2.show(progressBar);
    }

    @Override
    public void navigateBack() {
        // Goes through onBackPressed, and therefore through onReset's fragment check.
        onBackPressed();
    }

    @Override
    public void showQuizEnded() {
        // With no tracked values no result is set, so the caller receives Android's default
        // RESULT_CANCELED.
        if (eventValues != null) {
            returnResult();
        }
        finish();
    }

    @Override
    public void setLoading(boolean isLoading) {

    }

    @Override
    public void dismiss() {

    }

    @Override
    public void onFlagChanged(Boolean visible) {
        // In portrait, the overlay follows the flag at once, the top bar fades, and the
        // question-number layer follows 100 ms later unless it is already GONE. In landscape, this
        // method only ever shows the overlay, fades the top bar in only outside offline mode, and
        // always fades the question-number layer out.
        int orientation = getResources().getConfiguration().orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                overlayShown = false;
                overlayLayer.setVisibility(!visible ? View.GONE : View.VISIBLE);
                if (visible) {
                    fadeIn(topBarVq);
                } else {
                    fadeOut(topBarVq);
                }
                if (questionNumberShowLayer.getVisibility() != View.GONE) {
                    // The 100 ms delay runs on the main looper; the visible value is captured when
                    // the runnable is posted.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (visible) {
                                fadeIn(questionNumberShowLayer);
                            } else {
                                fadeOut(questionNumberShowLayer);
                            }
                        }
                    }, 100);
                }
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                overlayShown = true;
                if (visible)
                    if (overlayLayer.getVisibility() != View.VISIBLE)
                        overlayLayer.setVisibility(View.VISIBLE);
                if (visible) {
                    // In offline mode, landscape never brings the top bar back from here.
                    if (!AppConfig.INSTANCE.isOfflineMode()){
                        if (topBarVq.getVisibility() != View.VISIBLE) {
                            fadeIn(topBarVq);
                        }
                    }
                } else {
                    if (topBarVq.getVisibility() != View.GONE) {
                        fadeOut(topBarVq);
                    }
                }
                if(questionNumberShowLayer.getVisibility() != View.GONE){
                    fadeOut(questionNumberShowLayer);
                }
                break;

        }
    }

    @Override
    public void onQuestionChecked(boolean lastQuestion, int index) {
        // index is zero-based, so the label shows index+1 as a word: index 0 gives ONE, and index
        // 10 gives an empty label. In landscape, the top bar and question-number layer fade out
        // instead.
        int orientation = getResources().getConfiguration().orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                String questionNumWord = numberToWord(index+1);
                questionNumberText.setText(questionNumWord);
                if(questionNumberShowLayer.getVisibility()!= View.VISIBLE){
                    fadeIn(questionNumberShowLayer);
                }
                if (overlayLayer.getVisibility() != View.VISIBLE){
                    overlayLayer.setVisibility(View.VISIBLE);
                }
                if (topBarVq.getVisibility() != View.VISIBLE) {
                    fadeIn(topBarVq);
                }
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                fadeOut(topBarVq);
                fadeOut(questionNumberShowLayer);
                break;

        }
    }

    /**
     * Routes the system back key through onReset, so an AssessmentScreen fragment can handle it
     * first.
     */
    @Override
    public void onBackPressed() {
        onReset();
    }

    @Override
    @SuppressLint("ObsoleteSdkInt")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tdx_video_quiz);
        int statusBarHeight = 0;
        // Looks up the platform's status_bar_height dimension; an id of 0 means it was not found,
        // and the height stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        // Taller top bar on devices with a tall status bar
        topBar = findViewById(R.id.top_bar_vq);
        // For example, a 160 px status bar gives a 300 px top bar, 120 px gives 200 px, and 100 px
        // or less keeps the layout's own height.
        if (topBar != null) {
            if (statusBarHeight > 150) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 300);
                topBar.setLayoutParams(layoutParams);
            } else if (statusBarHeight > 100) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200);
                topBar.setLayoutParams(layoutParams);
            }
        }
        // Draw the layout behind a transparent status bar
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // Clears translucent status so the transparent status bar colour set next takes effect.
        setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        Intent igetIntent = getIntent();
        // Without extras, nothing is bound and no presenter exists; only the server-error dialog
        // is shown.
        if (igetIntent != null && igetIntent.getExtras() != null) {
            final Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                courseId3 = bundle.getString("courseId");
                assessmentId = bundle.getString("assessmentId");
                assignmentId = bundle.getString("assignmentId");
                assignmentTitle = bundle.getString("assignmentTitle");
                quizStatus = bundle.getString("quizStatus");
                itemId = bundle.getString("itemId");
                // getInt returns 0 when question_number is absent.
                questionNumber = bundle.getInt("question_number");
            }
            bindViews();
            setupToolbar();
        } else {
            showError(R.string.label_server_error, R.string.message_server_error);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The toolbar home button finishes directly, skipping the AssessmentScreen check that
        // onReset performs.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setTitle(final CharSequence title) {
        super.setTitle(title);
        // Forwards non-null titles to the toolbar only when an action bar is present.
        if (getSupportActionBar() != null && title != null) {
            setToolbarTitleDefault(String.valueOf(title));
        }
    }

    @Override
    public void setItemValue(String itemId, int itemFlag) {

    }

    @Override
    public boolean restoreSelections(Map<String, Set<String>> selections) {
        // Submits the whole quiz through submitQuiz2 with the stored ids and always reports true.
        presenter.submitQuiz2(courseId3, assessmentId, assignmentId, assignmentTitle, quizStatus, itemId);
        return true;
    }

    @Override
    public boolean putSelection(@NonNull String timedInteractionId, Set<String> selections) {
        // Sends only the first element in the set's iteration order, so {"B"} sends B, while a
        // null or empty set sends null as the answer; it always returns true.
        String selectedValue = null;
        if (selections != null && selections.size() > 0) {
            selectedValue = String.valueOf(selections.toArray()[0]);
        }
        presenter.submitAnswer(courseId3, assessmentId, timedInteractionId, selectedValue);
        return true;
    }

    @Override
    public void removeSelection(@NonNull String timedInteractionId) {
        // Tells the presenter the interaction was viewed, using the stored course and assessment
        // ids.
        presenter.submitQuestionViewed(courseId3, assessmentId, timedInteractionId);
    }
}
