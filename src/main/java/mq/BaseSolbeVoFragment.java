/*
 * Base fragment that holds quiz and layout state for a video quiz and leaves rendering, layout and
 * progress storage to subclasses. loadQuiz and loadQuizAt record a start position and call
 * showQuiz; onActivityCreated later takes the activity as listener, marks the activity ready, then
 * runs updateLayout, restoreState and, if quiz is set, showQuiz. Progress is saved with
 * saveProgress(true) on both stop and destroy, and the load methods share one lock with
 * onActivityCreated.
 */
package mq;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dratetia.aquila.quiz.video.data.SolbeVo;

import java.util.Map;
import java.util.Set;

@Deprecated
@SuppressWarnings("DeprecatedIsStillUsed")
public abstract class BaseSolbeVoFragment extends Fragment {
    protected QuizEventListener listener;
    protected String quizId;
    protected String quizTitle;
    protected int videoHeight;
    protected Map<String, Set<String>> answersByQuestion;
    /**
     * Set true in onActivityCreated and false in onDestroyView.
     */
    protected boolean isActivityReady = false;
    protected boolean isPaused;
    protected SolbeVo quiz;
    protected int pendingPosition = 0;
    protected int startPosition = 0;
    protected int currentQuestionIndex = 0;

    protected abstract void updateLayout();

    /**
     * view must already have layout params; the top margin is applied only when they support
     * margins.
     */
    protected void applyLayoutParams(View view, int width, int height, int topMargin) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        if (params instanceof ViewGroup.MarginLayoutParams)
            ((ViewGroup.MarginLayoutParams) params).topMargin = topMargin;
        view.setLayoutParams(params);
    }

    public synchronized void loadQuiz(SolbeVo quiz) {
        loadQuizAt(quiz, 0, false);
    }

    protected abstract void showQuiz(SolbeVo quiz, boolean isCurrentlyPlaying);

    protected abstract long getVideoDuration();

    public synchronized void loadQuizAt(SolbeVo quiz, int pos, boolean pause) {
        startPosition = pos;
        showQuiz(quiz, pause);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        synchronized (this) {
            FragmentActivity activity = getActivity();
            // A listener set beforehand is kept; the activity is used only when none is set and it
            // implements QuizEventListener.
            if (activity instanceof QuizEventListener && listener == null)
                listener = (QuizEventListener) activity;
            isActivityReady = true;
            updateLayout();
            restoreState();
            if (quiz != null) showQuiz(quiz, isPaused);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayout();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int minSize = Math.min(metrics.heightPixels, metrics.widthPixels);
        // 0.561 of the shorter screen side; for 1080 by 2340 pixels, 1080 * 0.561 = 605.88,
        // truncated to 605.
        videoHeight = (int) (minSize * 0.561f);
    }

    @Override
    public void onDestroy() {
        // onStop also saves, so a fragment that is stopped and then destroyed calls
        // saveProgress(true) twice.
        saveProgress(true);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isActivityReady = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        saveProgress(true);
    }

    protected abstract void saveProgress(boolean atStop);

    protected abstract void restoreState();
}
