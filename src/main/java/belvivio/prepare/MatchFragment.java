/*
 * Runs a matching quiz over items picked from the session bucket and reports its events.
 * onViewStateRestored picks the items and builds a TermDefSet for MatchView off the main thread.
 * On completion it shows the current page and logs open and interactive events. MatchView calls
 * back through the AssessmentListener methods: page changes and final feedback go to the host, and
 * each recorded answer sends a MATCH event and adds to pointsGained, which survives recreation
 * through the saved instance state.
 */
package belvivio.prepare;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.content.ActionType;
import app.study.CardType;
import app.belvivio.LegacyBaseFragment;
import quiz.listener.AssessmentListener;

import com.dratetia.aquila.common.data.TermDef;
import com.dratetia.aquila.common.data.TermDefSet;
import com.dratetia.aquila.quiz.R;
import com.dratetia.aquila.quiz.common.ErrorIgnoringObserver;
import com.dratetia.aquila.quiz.common.Feedback;
import com.dratetia.aquila.belvivio.Bucket;
import com.dratetia.aquila.belvivio.composite.ui.impl.MatchingSessionState;
import com.dratetia.aquila.belvivio.match.widget.MatchView;

import io.reactivex.Completable;
import schedulers.IoScheduler;
import mainthread.MainThreadScheduler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Map;

@Deprecated
public class MatchFragment extends LegacyBaseFragment<MatchingSessionState> implements AssessmentListener {
    private MatchView matchView;
    private CompositeDisposable disposable;
    /**
     * Running total, restored in onCreateView from the saved state and defaulting to 0.
     */
    private int pointsGained = 0;
    private TermDefSet items = new TermDefSet();

    private void applyItems(ArrayList<TermDef> items) {
        configureMatchView(items);
    }

    private void configureMatchView(ArrayList<TermDef> feedbackSourceList) {
        TermDefSet termDefSet = new TermDefSet();
        termDefSet.getItems().addAll(feedbackSourceList);

        // Without a session state the view starts fresh with index -1 and no cards or feedback;
        // otherwise it resumes from the state's current index, cards and feedback map.
        if (sessionState == null) {
            matchView.setSessionData(termDefSet, -1, null, null, MatchView.Mode.TINY_QUIZ);
        } else {
            matchView.setSessionData(termDefSet, sessionState.currentIndex, sessionState.cards, sessionState.feedbackMap, MatchView.Mode.TINY_QUIZ);
        }
    }

    private void onNoItems() {
    }

    @Override
    public void onOptionSelected(int feedbackEventOptionValue) {
        // Do nothing.
    }

    @Override
    public void onFeedbackReceived(Map<String, Feedback> feedbackMap, int totalSeconds, int numberOfWrongs) {
        // Sends all of the bucket's items, not only the picked ones, together with the feedback
        // map; totalSeconds and numberOfWrongs are not used here.
        if (host != null) {
            host.showFeedback(bucket.getItems(), feedbackMap);
        }
    }

    @Override
    public void onReset() {
        // Do nothing.
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pointsGained = savedInstanceState != null ? savedInstanceState.getInt("MatchFragment.POINTS_GAINED", 0) : 0;
        return inflater.inflate(R.layout.fragment_tinyquiz_match, container, false);
    }

    @Override
    public void onDestroyView() {
        sendEvent(CardType.MATCHING.tag, "LannoZa_Matching", ActionType.CLOSE, null, null);
        // The bag is nulled after disposal so that the next load's onSubscribe creates a new one.
        if(disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onPageChanged(int current, int total) {
        // Forwarded only while attached, so callbacks that arrive after detachment are dropped.
        if (host != null && getActivity() != null && isAdded()) {
            host.onPageChanged(current, total);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("MatchFragment.ITEMS", items);
        outState.putInt("MatchFragment.POINTS_GAINED", pointsGained);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        matchView = view.findViewById(R.id.tinyquiz_match);
        matchView.setEventListener(this);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        int max = bucket != null ? bucket.getCount() : 0;

        // Caps the count at three once initialized: with 8 bucket items the pick gets 3, otherwise
        // 8. A null bucket gives 0 and no list.
        if (initialized) {
            max = Math.min(3, max);
        }

        ArrayList<TermDef> feedbackSourceList = bucket != null ? Bucket.pick(bucket.getItems(), max) : null;

        // A null or empty pick goes to onNoItems, which does nothing; super is called afterwards
        // in both cases.
        if (feedbackSourceList != null && !feedbackSourceList.isEmpty()) {
            Completable.fromRunnable(() -> applyItems(feedbackSourceList))
                .subscribeOn(IoScheduler.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new ErrorIgnoringObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (disposable == null) {
                            disposable = new CompositeDisposable();
                        }

                        disposable.add(d);
                    }

                    @Override
                    public void onComplete() {
                        // Runs on the main thread after configureMatchView, so the view already
                        // has its session data when the page is shown.
                        matchView.showCurrentPage();
                        sendEvent(CardType.MATCHING.tag, "LannoZa_Matching", ActionType.OPEN, null, null);
                        sendInteractiveEvent(CardType.MATCHING.tag, "LannoZa_Matching");
                    }
                });
        }
        else {
            onNoItems();
        }

        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onAnswerRecorded(@NonNull String s, int correctness, int totalSeconds, int numberOfWrongs) {
        Bundle bundle = new Bundle();
        bundle.putString("current_item_title", s);
        // Only a correctness of exactly 1 is logged as 1; any other value, e.g. 0 or 2, is logged
        // as 0.
        bundle.putInt("attempt_correctness", correctness == 1 ? 1 : 0);
        sendEvent(CardType.MATCHING.tag, "LannoZa_Matching", ActionType.MATCH, null, bundle);

        // Each answer adds its seconds and wrong count, e.g. 12 seconds with 2 wrongs adds 14.
        pointsGained += totalSeconds + numberOfWrongs;
    }
}
