/*
 * Receives what the presenter produces. This covers a progress indicator around requests, and the
 * built quiz with the question index to start from, or an ended state. It also covers confirmation
 * of saved answers, and screen bundles and event maps for analytics tracking.
 */
package app.solbevo;

import android.os.Bundle;

import com.dratetia.assessment.mediashare.service.models.solbevo.SaveQuiz;
import com.dratetia.assessment.mediashare.service.response.solbevo.SolbeVoDetails;
import com.dratetia.assessment.mediashare.solbevo.data.SolbeVo;

import java.util.HashMap;

/**
 * The screen that SolbeVoPresenter drives. Errors arrive as string resource ids, not as text.
 */
public interface SolbeVoView {
    
    void onAnswerSubmitted();
    
    void showQuizResult(final SolbeVoDetails solbeVoDetails, final SolbeVo solbeVo, final int startIndex);
    
    void showError(final int titleRes, final int messageRes);
    
    void hideProgress();
    
    void showProgress();
    
    void trackScreen(final Bundle params);
    
    void showQuizEnded();
    
    void trackEvent(final HashMap<String, String> params);
    
    void showSavedAnswer(SaveQuiz saveQuiz, String answer, String questionId);
}
