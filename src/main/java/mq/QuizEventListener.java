/*
 * Callbacks a quiz fragment sends its host about questions, answers, results, retries and player
 * state; BaseSolbeVoActivity implements it to send analytics, and BaseSolbeVoFragment takes its
 * activity as listener.
 */
package mq;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.Set;

@Deprecated
@SuppressWarnings("DeprecatedIsStillUsed")
public interface QuizEventListener {
    void onQuestionChanged(int position, String interactionId);

    void onError(Throwable throwable);

    void onContinueRequested(boolean yes);

    void onTryAgain();

    void onPlayerStateChanged(String videoId, int state);

    void setTitle(CharSequence sequence);

    boolean onResultsRequested(Map<String, Set<String>> interactionIdToAnswers);

    boolean onAnswerSubmitted(@NonNull String interactionId, Set<String> answerIds);

    void onQuestionViewed(@NonNull String interactionId);
}
