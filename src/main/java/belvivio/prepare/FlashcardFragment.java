/*
 * Shows the session bucket's terms in a FlashcardView and turns the view's callbacks into
 * analytics events. When the view state is restored with a non-empty bucket, the terms are copied
 * off the main thread. Then, on the main thread, the set is bound to the view, open and
 * interactive events are sent, and the listener's onTermRemoved is called once to set the title
 * and record the starting position. Later page changes also go through onTermRemoved, which
 * compares them with currentPosition to pick a move direction. Flips, star toggles and flip-all
 * arrive through the other listener callbacks, and closing the view sends a close event and
 * disposes the pending load.
 */
package belvivio.prepare;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import app.content.ActionType;
import app.flashcard.EmptyFlashcardListener;
import app.flashcard.Flashcard2;
import app.flashcard.FlashcardListener;
import app.belvivio.LegacyBaseFragment;
import app.study.CardType;

import com.dratetia.aquila.basics.flashcard.widget.FlashCardPagerAdapter;
import com.dratetia.aquila.basics.flashcard.widget.FlashcardView;
import com.dratetia.aquila.common.data.TermDef;
import com.dratetia.aquila.common.data.TermDefSet;
import com.dratetia.aquila.quiz.R;
import com.dratetia.aquila.quiz.common.ErrorIgnoringObserver;
import com.dratetia.aquila.quiz.common.Feedback;
import com.dratetia.aquila.belvivio.composite.ui.SessionState;

import io.reactivex.Completable;
import schedulers.IoScheduler;
import mainthread.MainThreadScheduler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Map;

/**
 * Deprecated fragment that shows the bucket's terms as flashcards and reports open, move, flip,
 * star and close events under "LannoZa_Flashcards".
 */
@Deprecated
public class FlashcardFragment extends LegacyBaseFragment<SessionState> {
    private FlashcardView flashcardView;
    private CompositeDisposable disposable;
    private TermDefSet termDefSet;
    /**
     * Index of the last page reported to onTermRemoved. It is -1 until the first report, which
     * keeps that first call from sending a move event.
     */
    private int currentPosition = -1;
    private Map<String, Feedback> feedbackMap;

    /**
     * Receives the view's callbacks; its handlers read termDefSet and update the currentPosition
     * shared with the rest of the fragment.
     */
    private FlashcardListener flashcardListener = new EmptyFlashcardListener() {
        // Gates the FLIP event in onTermAnswered; onLoadingChanged resets it to false.
        private boolean flipSuppressed = false;

        @Override
        public void onTermUpdated(Flashcard2 view, String term, String def, boolean updateStar) {
            super.onTermUpdated(view, term, def, updateStar);
        }

        @Override
        public void onTermFlipped(Flashcard2 view, TermDef termDef, boolean star) {
            // Finds the flipped term in the fragment's own set by a case-insensitive id match,
            // taking the first hit and skipping entries with a null or empty id. It then stores
            // the star flag on that entry and reports the favourite change; if no id matches,
            // nothing is changed or sent.
            ArrayList<TermDef> termDefList = termDefSet != null ? termDefSet.getItems() : null;
            int idx = -1;
            for (int i = 0; i < termDefList.size(); i++) {
                TermDef termDef1 = termDefList.get(i);
                if (termDef1 != null && !TextUtils.isEmpty(termDef1.getId())
                        && termDef1.getId().equalsIgnoreCase(termDef.getId())) {
                    idx = i;
                    break;
                }
            }

            if (idx >= 0) {
                TermDef termDef1 = termDefList.get(idx);
                termDef1.setStarred(star);
                onFavoriteToggled("LannoZa_Flashcards", termDef1, star);
            }
        }

        @SuppressLint("StringFormatInvalid")
        @Override
        public void onTermRemoved(int position, TermDef termDef) {
            if (FlashcardFragment.this.isAdded() && getActivity() != null) {
                FlashCardPagerAdapter adapter = flashcardView.getAdapter();
                FragmentActivity activity = FlashcardFragment.this.getActivity();
                if (FlashcardFragment.this.isAdded() && activity != null && host != null && adapter != null) {
                    // The title uses a one-based position, e.g. position 0 in a set of 10 terms
                    // gives 1 and 10 as format arguments.
                    showToolbarTitle(getString(R.string.tinyquiz_title_flashcard, position + 1, termDefSet.size()));
                }

                // Sends a move event only once a previous position is known. With currentPosition
                // 2, position 3 gives MOVE_NEXT, while 2 or 1 gives MOVE_PREVIOUS, so staying on
                // the same page is logged as a move back.
                if(currentPosition >= 0 && position >= 0 && flashcardView != null && termDef != null) {
                    ActionType actionType;
                    if (position > currentPosition) {
                        actionType = ActionType.MOVE_NEXT;
                    } else {
                        actionType = ActionType.MOVE_PREVIOUS;
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("Current Term", termDef.getTerm().toString());
                    sendEvent(CardType.FLASHCARDS.tag, "LannoZa_Flashcards", actionType, bundle, null);
                }

                // Recorded even when no event was sent, so the call from onComplete sets the
                // baseline for the next move.
                currentPosition = position;
            }
        }

        @Override
        public void onTermAnswered(Flashcard2 view, TermDef termDef, Map<String, Boolean> answerData, int elapsedSeconds) {
            // A FLIP event is sent only when the card reports itself flipped and flipSuppressed is
            // false; answers on an unflipped card send nothing.
            if ((flashcardView != null) && !flipSuppressed && (termDef != null) && (view != null) && view.isFlipped()) {
                Bundle bundle = new Bundle();
                bundle.putString("Current Term", termDef.getTerm().toString());
                sendEvent(CardType.FLASHCARDS.tag, "LannoZa_Flashcards", ActionType.FLIP, bundle, null);
            }
        }

        @Override
        public void onLoadingChanged(boolean loading) {
            // Clears the flag, asks the activity to rebuild the options menu and logs a FLIP_ALL
            // state event.
            flipSuppressed = false;
            invalidateMenu();
            sendStateEvent(CardType.FLASHCARDS.tag, "LannoZa_Flashcards", ActionType.FLIP_ALL);
        }
    };

    // Positions wrap around the term list once it holds more than two terms
    private int wrapIndex(int position) {
        // For example, with 5 terms position 7 maps to 2, but with 2 terms position 3 is returned
        // unchanged, as is any position when no set is loaded yet.
        if (termDefSet == null || termDefSet.size() <= 2) {
            return position;
        }

        return position % termDefSet.size();
    }

    private void loadItems() {
        // Runs on the IO scheduler from onViewStateRestored and replaces termDefSet with a new set
        // whose list holds the bucket's items.
        termDefSet = new TermDefSet();
        termDefSet.getItems().addAll(bucket.getItems());
        flashcardView.setValue(termDefSet);
    }

    private void onNoItems() {
    }

    private void invalidateMenu() {
        Activity activity = getActivity();

        if(activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.menu_belvivio_flashcard, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_belvivio_flashcard, container, false);
    }

    @Override
    public void onDestroyView() {
        // The close event is sent before disposal, with the view's current page passed through
        // wrapIndex.
        sendCloseEvent(CardType.FLASHCARDS.tag, "LannoZa_Flashcards", wrapIndex(flashcardView.getCurrentPosition()));

        // Disposing the bag stops a load still in flight, so its onComplete cannot touch the
        // destroyed view.
        if(disposable != null) {
            disposable.dispose();
        }

        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Flip-all is handled here, but the result still comes from the superclass for every item,
        // including action_flip.
        if (item.getItemId() == R.id.action_flip) {
            if (flashcardView != null) {
                flashcardView.flipAllCards();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves feedbackMap under the FLASHCARDS tag; onViewCreated reads feedback back whenever a
        // saved state is given.
        Feedback.writeToBundle(feedbackMap, outState, CardType.FLASHCARDS.tag);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        flashcardView = view.findViewById(R.id.flashcard);
        flashcardView.setEventListener(flashcardListener);
        flashcardView.setStandAlone(true);
        flashcardView.setFavouriteEnabled(true);

        if (savedInstanceState != null) {
            feedbackMap = Feedback.from(savedInstanceState, "FlashcardFragment");
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Loading only starts when the bucket holds at least one item; a null or empty bucket goes
        // to onNoItems, which does nothing.
        if (bucket != null && bucket.getCount() != 0) {
            Completable.fromRunnable(new Runnable() {
                @Override
                public void run() {
                    loadItems();
                }
            })
                    .subscribeOn(IoScheduler.io())
                    .observeOn(MainThreadScheduler.mainThread())
                    .subscribe(new ErrorIgnoringObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // The bag is created when missing or already disposed, and disposed in
                            // onDestroyView, which cancels a pending load.
                            if (disposable == null || disposable.isDisposed()) {
                                disposable = new CompositeDisposable();
                            }

                            disposable.add(d);
                        }

                        @Override
                        public void onComplete() {
                            // A load that produced no set leaves the view untouched and sends no
                            // events.
                            if (termDefSet == null) {
                                return;
                            }

                            flashcardView.setTermDefSet(termDefSet);

                            int pos = wrapIndex(flashcardView.getCurrentPosition());
                            sendOpenEvent(CardType.FLASHCARDS.tag, "LannoZa_Flashcards", pos);
                            sendInteractiveEvent(CardType.FLASHCARDS.tag, "LannoZa_Flashcards");

                            FlashCardPagerAdapter adapter = flashcardView.getAdapter();
                            // Calls onTermRemoved directly with the starting position and its
                            // term, or with null when the adapter is missing. Since
                            // currentPosition is still -1 on a first load, this only sets the
                            // title and records the position.
                            if (flashcardListener != null) {
                                flashcardListener.onTermRemoved(pos, adapter != null ? adapter.getTermDef(pos) : null);
                            }
                        }
                    });
        }
        else {
            onNoItems();
        }
    }
}
