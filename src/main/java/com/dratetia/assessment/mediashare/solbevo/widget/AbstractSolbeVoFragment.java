/*
 * Base fragment for a quiz shown over video. Subclasses supply the layout, views, quiz loading,
 * saving, cuepoint and selection display, and playback stopping. This class runs the lifecycle and
 * works out which question to select. bindQuiz stores the details, loads the quiz, then maps the
 * requested question to a list index and a cuepoint and passes both to updateCuepoint and
 * updateSelection. bindQuiz and onActivityCreated lock the same fragment monitor, so a bind and
 * the first view setup never interleave.
 */
package com.dratetia.assessment.mediashare.solbevo.widget;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dratetia.assessment.mediashare.service.models.solbevo.SaveQuiz;
import com.dratetia.assessment.mediashare.service.response.solbevo.SolbeVoDetails;
import com.dratetia.assessment.mediashare.service.response.solbevo.SolbeVoQuestion;
import com.dratetia.assessment.mediashare.solbevo.data.SolbeVo;

import media.playback.AssessmentView;

import java.util.Map;
import java.util.Set;

public abstract class AbstractSolbeVoFragment extends Fragment {

    protected SolbeVo quiz;
    protected SolbeVoDetails details;
    protected String videoId;
    protected String quizName;

    protected AssessmentView callback;

    protected boolean readOnly;

    /**
     * True from onActivityCreated until onDestroyView, which is the span in which this class has
     * asked subclasses to build their views.
     */
    protected boolean attached = false;
    protected int cuepointIndex = 0;
    protected int currentIndex = 0;
    protected int cardSize;
    protected int questionCount = 0;

    protected Map<String, Set<String>> answers;

    /**
     * Returns the cuepoint of the first question whose id matches, ignoring case. Returns 0 when
     * the details, the question list or a match is missing, so a missing question gives the same 0
     * as a question whose cuepoint is 0.
     */
    private int findCuepoint(String questionId, SolbeVoDetails details) {
        int cuepoint = 0;
        if (null != details && null != details.questions) {
            for (SolbeVoQuestion question : details.questions) {
                if (null != question && questionId.equalsIgnoreCase(question.questionId)) {
                    cuepoint = question.cuepoint;
                    break;
                }
            }
        }
        return cuepoint;
    }

    protected int selectedIndex = -1;

    /**
     * Returns the list position of the first question whose id matches, ignoring case, and skips
     * null entries. Returns -1 when the id, the details or the list is null, or when nothing
     * matches. For ids [a, B, b], looking up b gives 1.
     */
    public int findQuestionIndex(String questionId, SolbeVoDetails details) {
        int index = -1;
        if (null != details && null != details.questions && questionId != null) {
            for (int i = 0; i < details.questions.size(); i++) {
                if (null != details.questions.get(i) && questionId.equalsIgnoreCase(details.questions.get(i).questionId)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * solbeVoDetails must not be null, because the last-hit lookup after the branch reads it for
     * every value of question. The locals selectedIndex and cuepointIndex shadow the fields of the
     * same names, so those fields stay unchanged and the results reach subclasses only through
     * updateCuepoint and updateSelection. With question 2, both values come from questions[2]'s
     * id, which gives index 2 unless an earlier question shares that id. With -1, both stay -1.
     */
    public synchronized void bindQuiz(SolbeVoDetails solbeVoDetails, SolbeVo solbeVo, int question, boolean disableAll) {
        int selectedIndex = -1, cuepointIndex = -1;
        details = solbeVoDetails;
        currentIndex = question;
        // loadQuiz runs before the cuepoint and selection updates, so those updates always follow
        // the quiz just passed in.
        loadQuiz(solbeVo, disableAll);
        // 100 selects the last hit question; indexes of 10 or more select nothing
        if (question != -1) {
            if (question == 100) {
                if (solbeVoDetails.lastHitQuestionId == null) {
                    selectedIndex = -1;
                } else {
                    selectedIndex = findQuestionIndex(solbeVoDetails.lastHitQuestionId, solbeVoDetails);
                    cuepointIndex = findCuepoint(solbeVoDetails.lastHitQuestionId, solbeVoDetails);
                }
            } else if (question >= 10) {
                selectedIndex = -1;
            } else {
                selectedIndex = findQuestionIndex(solbeVoDetails.questions.get(question).questionId, solbeVoDetails);
                cuepointIndex = findCuepoint(solbeVoDetails.questions.get(question).questionId, solbeVoDetails);
            }
        }
        updateCuepoint(cuepointIndex, question);
        int lastHitIndex = findQuestionIndex(solbeVoDetails.lastHitQuestionId, solbeVoDetails);
        updateSelection(selectedIndex, lastHitIndex);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        synchronized (this) {
            FragmentActivity activity = getActivity();
            // A callback set earlier is kept. The activity becomes the callback only when it
            // implements AssessmentView and none was set.
            if (activity instanceof AssessmentView && null == callback) {
                callback = (AssessmentView) activity;
            }
            attached = true;

            // Layout and views are prepared before any quiz stored earlier is loaded again with
            // its readOnly flag.
            refreshLayout();
            initViews();
            if (null != quiz) {
                loadQuiz(quiz, readOnly);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshLayout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        final int minLength = Math.min(metrics.heightPixels, metrics.widthPixels);
        // The card size is 0.561 of the shorter screen side. For 1080 x 1920 pixels this gives
        // 1080 * 0.561 = 605.88, truncated to 605.
        cardSize = (int) (minLength * 0.561f);
    }

    @Override
    public void onDestroy() {
        // Playback is stopped here before super.onDestroy and also in onStop, so a normal teardown
        // calls stopPlayback(true) twice.
        stopPlayback(true);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        attached = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        stopPlayback(true);
    }


    public abstract void resetState();

    protected abstract void refreshLayout();

    protected abstract void initViews();

    protected abstract void loadQuiz(SolbeVo quiz, boolean disableAll);

    public abstract void saveQuiz(SaveQuiz post, String request_flag, String selected_index);

    protected abstract void updateCuepoint(int cuepointIndex, int questionIndex);

    protected abstract void updateSelection(int selectedIndex, int lastHitIndex);

    protected abstract void stopPlayback(boolean stop);
}
