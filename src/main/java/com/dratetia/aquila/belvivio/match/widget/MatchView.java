/*
 * Splits a term set into pages of three and shows each page as a MatchGameView inside a
 * ViewFlipper, keeping each term's feedback in a map keyed by term. setSessionData builds the
 * pages and pageCount that showCurrentPage and showNextPage index, so it has to run first. Once a
 * page is shown, currentIndex points one past it. Game views call back through onAttempt,
 * onSelectionCleared and onComplete. After the last page, stand-alone mode adds a summary, while
 * tiny-quiz mode hands the map to the listener. The save and restore overrides carry the index,
 * terms, cards and feedback across view recreation.
 */
package com.dratetia.aquila.belvivio.match.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;

import com.dratetia.aquila.common.data.TermDef;
import com.dratetia.aquila.common.data.TermDefSet;
import com.dratetia.aquila.quiz.R;
import com.dratetia.aquila.quiz.common.Feedback;
import com.dratetia.aquila.belvivio.match.data.CardData;
import com.dratetia.aquila.belvivio.match.data.MatchFeedback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import quiz.listener.AssessmentListener;

public class MatchView extends RelativeLayout implements MatchGameView.Callback2 {
    private List<TermDef> terms;
    private List<List<TermDef>> pages = new ArrayList<>();
    /**
     * Index of the next page to build, so the visible page is currentIndex - 1.
     */
    private int currentIndex = 0;
    /**
     * Card layout from saved state; only showCurrentPage passes it to the game view, while
     * showNextPage passes null.
     */
    private ArrayList<CardData> shuffledCards;
    private ViewFlipper flipper;
    private int pageCount = 0;
    private Map<String, Feedback> feedbackMap;
    private TermDefSet termDefSet;
    private AssessmentListener eventListener;
    private Mode mode;
    private MatchGameView currentPageView;

    public enum Mode {
        TINY_QUIZ,
        STAND_ALONE
    }

    public MatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateViews(context);
    }

    @Deprecated
    private void showSummary() {
        View view = View.inflate(this.getContext(), R.layout.view_belvivio_match_summary, null);
        TextView termCount = view.findViewById(R.id.term_count);
        Button done = view.findViewById(R.id.done_button);
        termCount.setText(String.valueOf(terms.size()));
        done.setOnClickListener((m) -> onDoneClicked(m));
        eventListener.onOptionSelected(-1);
        flipper.addView(view);
        flipper.showNext();
    }

    private void inflateViews(Context context) {
        View view = View.inflate(context, R.layout.view_belvivio_match, this);
        flipper = view.findViewById(R.id.question_container);
    }

    private void onDoneClicked(View v) {
        eventListener.onReset();
    }

    private Map<String, Feedback> wrapFeedbackMap(Map<String, Feedback> feedbackMap) {
        // Replacing values for keys that already exist does not change the map's structure, so
        // updating during the keySet loop is allowed; a null map is returned as null.
        Set<String> keys = feedbackMap != null ? feedbackMap.keySet() : null;
        if (keys != null && !keys.isEmpty()) {
            for (String key : keys) {
                feedbackMap.put(key, MatchFeedback.wrap(feedbackMap.get(key)));
            }
        }
        return feedbackMap;
    }

    // The game view's callbacks: a cleared selection reports the page again, a finished game
    // moves on to the next page, and each graded pair is recorded with its attempt number.
    @Override
    public void onSelectionCleared() {
        notifyPageChanged();
    }

    @Override
    public void onComplete() {
        showNextPage();
    }

    @Override
    public void onAttempt(@NonNull String term, int status, int pointsGained, int bonusGained, boolean cascadeEvent) {
        Feedback previous = findFeedback(term);
        // The attempt number given to the listener is the stored count plus one; for example, a
        // previous count of 2 reports 3, matching the count recordAnswer stores.
        recordAnswer(term, status, pointsGained, (previous != null ? previous.attempts : 0) + 1, cascadeEvent);
    }

    public void notifyPageChanged() {
        if (eventListener != null) {
            // Subtracts one because showNextPage has already advanced the index past the page on
            // screen.
            eventListener.onPageChanged(currentIndex - 1, pageCount);
        }
    }

    public void showNextPage() {
        // Example: 7 terms give pageCount 3, so after the third page currentIndex is 3 and the
        // next call takes the else branch.
        if (currentIndex < pageCount) {
            if (eventListener != null) {
                eventListener.onPageChanged(currentIndex, pageCount);
                eventListener.onOptionSelected(currentIndex);
            }
            currentPageView = new MatchGameView(getContext());
            currentPageView.bindTerms(pages.get(currentIndex), null);
            currentPageView.setCallback(this);
            currentIndex++;
            flipper.addView(currentPageView);
            flipper.showNext();
        } else {
            if (Mode.STAND_ALONE == mode) {
                showSummary();
                // Moving the index past pageCount makes onSaveInstanceState save no card list.
                currentIndex++;
            } else {
                eventListener.onFeedbackReceived(feedbackMap, currentIndex, pageCount);
            }
        }
    }

    /**
     * Once a term's feedback has status 1 it is frozen, so later attempts change neither its
     * attempts nor its points, yet the listener is still told when notifyParent is true. The
     * stored attempt count is kept separately from the attempts argument, which only goes to the
     * listener.
     */
    public void recordAnswer(@NonNull String id, int status, int points, int attempts, final boolean notifyParent) {
        feedbackMap = feedbackMap == null ? new HashMap<>() : feedbackMap;
        final Feedback feedback = findFeedback(id);
        // Status 1 marks an answer that was already matched correctly
        boolean isAlreadyCorrect = feedback != null && feedback.status == 1;
        if (!isAlreadyCorrect) {
            MatchFeedback mf = null;
            if (feedback == null) {
                // Starts at 0 attempts so the increment below makes the first answer count as 1.
                mf = MatchFeedback.create(id, status, 0);
            } else {
                // wrap returns the stored object when it already is a MatchFeedback, so the
                // updates below apply in place before put stores it again.
                mf = MatchFeedback.wrap(feedback);
            }
            if (mf != null) {
                mf.status = status;
                mf.attempts += 1;
                mf.points = points;
                feedbackMap.put(id, mf);
            }
        }
        if (notifyParent) {
            eventListener.onAnswerRecorded(id, status, points, attempts);
        }
    }

    /**
     * Find the Feedback with matching id.
     *
     * @param id Feedback id
     * @return Feedback or null
     */
    public Feedback findFeedback(@NonNull String id) {
        return feedbackMap != null ? feedbackMap.get(id) : null;
    }

    public List<CardData> getCardDisplayData() {
        // Null until a page has been built.
        return currentPageView != null ? currentPageView.getDisplayData() : null;
    }

    public int getCurrentPosition() {
        return currentIndex - 1;
    }

    public Map<String, Feedback> getFeedback() {
        return feedbackMap;
    }

    public Map<String, Feedback> getFeedbackMap() {
        return feedbackMap;
    }

    public int getPageCount() {
        return pageCount;
    }

    public TermDefSet getTermDefSet() {
        return termDefSet;
    }

    /**
     * A currentIndex of -1, null feedback or null cards each keep the current value. terms is
     * copied from the set only when it is still null, so a list restored by onRestoreInstanceState
     * wins over the set's items.
     */
    public void setSessionData(TermDefSet termDefSet, int currentIndex, List<CardData> shuffledCards, Map<String, Feedback> feedback, Mode mode) {
        this.termDefSet = termDefSet;
        final int length = 3;
        if (currentIndex != -1) {
            this.currentIndex = currentIndex;
        }
        if (feedback != null) {
            this.feedbackMap = wrapFeedbackMap(feedback);
        }
        if (shuffledCards != null) {
            this.shuffledCards = new ArrayList(shuffledCards);
        }
        if (termDefSet != null) {
            if (terms == null) {
                this.terms = new ArrayList(termDefSet.getItems());
            }
            this.mode = mode;

            // Cleared so that a repeated call rebuilds the pages instead of adding to them.
            pages.clear();
            for (int i = 0; i < terms.size(); i += length) {
                pages.add(new ArrayList(terms.subList(i, Math.min(terms.size(), i + length))));
            }
            pageCount = pages.size();
        }
    }

    public void showCurrentPage() {
        // A session restored past its last page goes straight to the summary.
        if (currentIndex >= pageCount) {
            showSummary();
            currentIndex++;
        } else {
            currentPageView = new MatchGameView(getContext());
            currentPageView.bindTerms(pages.get(currentIndex), shuffledCards);
            currentPageView.setCallback(this);
            // When the game view's attempt count equals half the restored cards, the page is
            // skipped: the index moves past it and showNextPage builds the following page.
            if (shuffledCards != null && currentPageView.getAttemptCount() == (shuffledCards.size() / 2)) {
                currentIndex++;
                showNextPage();
            } else {
                if (eventListener != null) {
                    eventListener.onPageChanged(currentIndex, pageCount);
                }
                flipper.addView(currentPageView);
                currentIndex++;
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // Saved as the page that was on screen, so showCurrentPage rebuilds that page and not
            // the next one.
            currentIndex = bundle.getInt("MatchView.viewIndex");
            terms = bundle.getParcelableArrayList("MatchView.termDef");
            shuffledCards = bundle.getParcelableArrayList("MatchView.shuffleCard");
            feedbackMap = Feedback.from(bundle, "MatchingGame");
            feedbackMap = wrapFeedbackMap(feedbackMap);
            Parcelable superState = bundle.getParcelable("MatchView.parentState");
            // Falls back to EMPTY_STATE so that the parent never receives a null state.
            super.onRestoreInstanceState(superState == null ? BaseSavedState.EMPTY_STATE : superState);
        } else {
            super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable("MatchView.parentState", super.onSaveInstanceState());
        // Stores the visible page; Math.max keeps it at 0 when no page has been shown yet.
        state.putInt("MatchView.viewIndex", Math.max(0, currentIndex - 1));
        state.putParcelableArrayList("MatchView.termDef", (ArrayList<? extends Parcelable>) terms);
        // No card list is saved past the summary or before the first page, so a restore builds
        // those pages from scratch.
        ArrayList<CardData> list = currentIndex > pageCount || currentPageView == null ? null : currentPageView.getDisplayData();
        state.putParcelableArrayList("MatchView.shuffleCard", list);
        Feedback.writeToBundle(feedbackMap, state, "MatchingGame");
        return state;
    }

    public void setEventListener(AssessmentListener eventListener) {
        this.eventListener = eventListener;
    }
}
