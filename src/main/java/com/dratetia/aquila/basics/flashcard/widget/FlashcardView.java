/*
 * Hosts a ViewPager of Flashcard2 pages fed by a FlashCardPagerAdapter and acts as their callback.
 * Each card event becomes a FlashcardListener call carrying the TermDef at the card's adapter
 * position. Term sets come in through setValue or setTermDefSet, and loadTerms optionally shuffles
 * them, builds a fresh adapter, copies this view's settings onto it and moves to currentPosition.
 * flipAllCards turns every card to one side and uses the flipping flag to block taps and further
 * flips until the animation ends. Flip states, the term set, position and shuffle flag are saved
 * to and restored from a Bundle; restored flip states are applied at the next load.
 */
package com.dratetia.aquila.basics.flashcard.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.dratetia.aquila.basics.R;
import com.dratetia.aquila.common.data.TermDefSet;

import app.flashcard.FlashcardListener;
import app.flashcard.FlashcardTheme;
import app.flashcard.Flashcard2;
import app.ui2.ContextExtensionsKt;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FlashcardView extends FrameLayout implements Flashcard2.FlashcardCallback {

  private String selectionKey;
  private String selectionValue;
  private FlashCardPagerAdapter adapter;
  /**
   * Filled only by onRestoreInstanceState and handed to each new adapter in loadTerms. It maps
   * card ids to true when the card shows its definition.
   */
  private Map<String, Boolean> flipStates;
  /**
   * Position used by the next load and by saved state; getCurrentPosition reads the pager instead,
   * so the two can differ.
   */
  private int currentPosition;
  private boolean favouriteEnabled;
  private boolean standAlone;
  protected ViewPager pager;
  protected TermDefSet termDefSet;
  protected FlashcardListener eventListener;
  private int appType;
  /**
   * Last side chosen by flipAllCards; it is true once all cards were sent to the definition side.
   */
  public boolean flipped = false;
  /**
   * While true, onInterceptTouchEvent swallows every touch, and taps and flip-all requests are
   * ignored.
   */
  public boolean touchBlocked = false;
  /**
   * True during a flip-all animation. It is cleared by flipAll, or at once when no card is
   * attached.
   */
  private boolean flipping = false;
  /**
   * Items are shuffled in loadTerms only when both shuffled and cardShuffled are true.
   * cardShuffled alone still resets the position to 0 and adopts the passed set.
   */
  private boolean shuffled = false;
  private boolean cardShuffled = false;
  private boolean globalAppEnabled = false;
  private FlashcardTheme theme = FlashcardTheme.LIGHT;

  public FlashcardView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public FlashcardView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void init(Context context) {
    LayoutInflater.from(context).inflate(R.layout.view_flashcard, this, true);
    pager = findViewById(R.id.pager);
    // Keeps up to three pages on each side of the current one attached, so pager children are only
    // a window onto the set.
    pager.setOffscreenPageLimit(3);
  }

  private void flipAll() {
    // Runs after the animation delay: it re-enables taps and flips, then tells the listener the
    // new side and announces it.
    flipping = false;

    if (eventListener != null) {
      eventListener.onLoadingChanged(flipped);
      if (flipped) {
        ContextExtensionsKt.announceForAccessibility(getContext(), getResources().getString(R.string.a11y_cards_are_flipped_to_definition));
      } else {
        ContextExtensionsKt.announceForAccessibility(getContext(), getResources().getString(R.string.a11y_cards_are_flipped_to_term));
      }
    }
  }

  @Override
  public void onTermUpdated(final Flashcard2 flashCard, final String word, final String meaning, boolean eval) {
    if (eventListener != null)
      eventListener.onTermUpdated(flashCard, word, meaning, eval);
  }

  @Override
  public void onFlipStateChanged(Flashcard2 flashcard,
                                 boolean flipped) {

    if (eventListener != null && adapter != null) {
      eventListener.onTermFlipped(flashcard, adapter.getTermDef(this.mapPosition(flashcard.getAdapterPosition())), flipped);
    }


  }

  @Override
  public void onPositionChanged(Flashcard2 flashCard, int newPosition) {

  }

  @Override
  public void onTermDeleted(Flashcard2 flashCard) {
    if (flashCard == null) {
      return;
    }

    int currentPosition = pager.getCurrentItem();
    int flashCardPosition = flashCard.getAdapterPosition();

    // Only the card on the current page reacts, and its term is looked up by raw adapter position
    // rather than through mapPosition. The card is raised, reset and announced unless a listener
    // returns true from canFlipTerm.
    if (currentPosition == flashCardPosition) {
      if (adapter != null) {
        if (eventListener == null || !eventListener.canFlipTerm(flashCard, adapter.getTermDef(flashCardPosition))) {
          flashCard.bringToFront();
          flashCard.resetState();
          ContextExtensionsKt.announceForAccessibility(getContext(), getResources().getString(R.string.a11y_card_is_flipped));
        }
      }
    }
  }

  @Override
  public void onTermTapped(Flashcard2 flashCard) {

    if (flashCard == null) {
      return;
    }
    // Taps during a flip-all or while touch is blocked are dropped.
    if (flipping || touchBlocked) return;
    if (eventListener != null && adapter != null) {
      // Passes the adapter's flip-state map and the term count along with the tapped term.
      eventListener.onTermAnswered(flashCard, adapter.getTermDef(this.mapPosition(flashCard.getAdapterPosition())), adapter.getFlippedStates(), termDefSet.size());
    }
  }

  public void flipAllCards() {

    if (flipping || touchBlocked) return;
    // Does nothing when the adapter is missing or empty.
    if (adapter != null && adapter.getCount() > 0) {
      flipping = true;
      boolean flip = !flipped;
      // Trace: with flipped false, flip starts true. If the adapter says every card is already
      // flipped, allFlipped is true and flip becomes false, so a set flipped card by card is
      // turned back to the term side. With flipped true, flip is false and stays false whatever
      // areNoneFlipped returns.
      boolean allFlipped = flip && adapter.areAllFlipped(termDefSet.size()) ||
              !flip && adapter.areNoneFlipped(termDefSet.size());
      // Only flip to the definition side when not every card is flipped already.
      flip = flip && !allFlipped;
      Flashcard2 flippedCard = null;
      // Only attached pages are animated: resetState is called on each Flashcard2 child whose side
      // differs from the target. flippedCard ends as the last Flashcard2 child seen, whether
      // skipped or not.
      for (int i = 0, numProceed = pager.getChildCount(); i < numProceed; i++) {
        View childView = pager.getChildAt(i);
        if (childView instanceof Flashcard2) {
          flippedCard = (Flashcard2) childView;

          if (flip && flippedCard.isFlipped() ||
                  !flip && !flippedCard.isFlipped()) continue;
          flippedCard.resetState();
        }
      }
      // Records the target side for every card id, attached or not.
      for (int i = 0, numProceed = adapter.getCount(); i < numProceed; i++) {
        adapter.putFlipped(adapter.getCardId(i), flip);
      }

      flipped = flip;
      if (flippedCard != null) {
        // Wait until the last flip is finished before restoring the flippable state.  Add some padding.
        pager.postDelayed(this::flipAll, flippedCard.getFlipDurationInMillis() + 50);
      } else {
        // No Flashcard2 child was attached, so there is nothing to wait for and the listener is
        // not notified.
        flipping = false;
      }
    }
  }

  public int mapPosition(int position) {
    // Returns the position unchanged. Every callback lookup except onTermDeleted goes through it,
    // so a subclass that overrides it can remap pager positions to term indexes.
    return position;
  }

  @Override
  public void onTermSwiped(final Flashcard2 flashCard, final boolean isStarred) {

    if (flashCard == null) {
      return;
    }

    if (eventListener != null && adapter != null)
      eventListener.onTermStarred(flashCard, adapter.getTermDef(this.mapPosition(flashCard.getAdapterPosition())), isStarred);

  }

  public void showNext() {
    int current = pager.getCurrentItem();
    int nextPosition = current + 1;
    boolean smoothScroll = true;
    // Example with 5 terms: from item 3 the pager scrolls smoothly to 4, and from item 4 it jumps
    // without animation to 0.
    if (nextPosition < termDefSet.size()) {
      pager.setCurrentItem(nextPosition, smoothScroll);
    } else if (nextPosition == termDefSet.size()) {
      smoothScroll = false;
      pager.setCurrentItem(0, smoothScroll);
      nextPosition = 0;
    }
    currentPosition = nextPosition;
  }

  public FlashCardPagerAdapter getAdapter() {
    return adapter;
  }

  public int getAppType() {
    return appType;
  }

  public int getCurrentPosition() {
    // Reads the pager rather than currentPosition, and returns -1 when there is no pager.
    return pager != null ? pager.getCurrentItem() : -1;
  }

  public Boolean getShuffleState() {
    return shuffled;
  }

  public TermDefSet getTermDefSet() {
    return termDefSet;
  }

  protected FlashcardTheme getTheme() {
    return theme;
  }

  public void showPrevious() {
    int current = pager.getCurrentItem();
    int nextPosition = current - 1;
    boolean smoothScroll = true;
    // There is no wrap-around: at item 0 the pager and currentPosition stay unchanged.
    if (nextPosition >= 0 && nextPosition < termDefSet.size()) {
      pager.setCurrentItem(nextPosition, smoothScroll);
      currentPosition = nextPosition;
    }
  }

  /**
   * Settings are copied from this view, so setStandAlone, setFavouriteEnabled and
   * setGlobalAppEnabled must be called before the adapter is set. A null adapter only clears the
   * pager.
   */
  public synchronized void setAdapterData(FlashCardPagerAdapter adapter, Map<String, Boolean> flippedStates, int appValue) {
    this.adapter = adapter;
    pager.setAdapter(adapter);
    if (adapter != null) {
      this.adapter.setCallback2(this);
      this.adapter.setFlippedStates(flippedStates);
      this.adapter.setStandAlone(standAlone);
      this.adapter.setFavouriteEnabled(favouriteEnabled);
      this.adapter.setApplicationTypeValue(appValue);
      this.adapter.setGlobalAppEnabled(globalAppEnabled);
      // Called last, so the refresh sees every setting applied above.
      this.adapter.refreshData(false);
    }
  }

  public void setSelection(String selKey, String selVal) {
    selectionKey = selKey;
    selectionValue = selVal;
  }

  public void setCurrentIndex(int idx) {
    currentPosition = idx;
  }

  public void setEventListener(FlashcardListener eventListener) {
    this.eventListener = eventListener;
  }

  public void setFavouriteEnabled(boolean enabled) {
    this.favouriteEnabled = enabled;
  }

  public void setGlobalAppEnabled(boolean enabled) {
    this.globalAppEnabled = enabled;
  }

  public void setIsCardShuffled(boolean cardShuffled) {
    this.cardShuffled = cardShuffled;
  }

  public void setShuffleState(boolean shuffle) {
    this.shuffled = shuffle;
  }

  public void setStandAlone(boolean standAlone) {
    this.standAlone = standAlone;
  }

  public void setTermDefSet(TermDefSet termDefSet) {
    // The current set is kept when one exists and appType is non-zero. loadTerms is then called
    // with appValue 0, which resets appType to 0.
    if (this.termDefSet == null || appType == 0) {
      this.termDefSet = termDefSet;
    }
    loadTerms(this.termDefSet, 0);
  }

  public void setTheme(final FlashcardTheme theme) {
    this.theme = theme;
  }

  public void setValue(TermDefSet value) {
    // Only the first set is taken, and nothing is loaded; later calls are ignored while a set is
    // held.
    if (this.termDefSet == null) {
      this.termDefSet = value;
    }
  }

  protected void loadTerms(TermDefSet value, int appValue) {
    adapter = null;
    if (cardShuffled) {
      currentPosition = 0;
      termDefSet = value;
    }
    if (termDefSet != null && shuffled && cardShuffled) {
      // Shuffles the list getItems returns, then copies the set with the same id, title, caption
      // and thumbnail around those items.
      Collections.shuffle(termDefSet.getItems());
      termDefSet = termDefSet.copy(termDefSet.getId(), termDefSet.getTitle(),
              termDefSet.getCaption(), termDefSet.getThumbnail(),
              termDefSet.getItems());
    }
    appType = appValue;
    // The theme is passed into the adapter here, so setTheme takes effect only at the next load.
    FlashCardPagerAdapter adapter = FlashCardPagerAdapter.create(termDefSet, theme);
    // flipStates is null unless state was restored; once restored, it carries the saved card sides
    // into the new adapter.
    setAdapterData(adapter, flipStates, appValue);
    pager.setCurrentItem(currentPosition, true);

    // The Handler posts to the calling thread's looper. After 200 ms the listener is told the
    // current position and set size, the first attached pager child gets its front and back
    // content enabled, and every other child is disabled.
    Handler handler = new Handler();
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (eventListener != null) {
          eventListener.onPageChanged(currentPosition, value.size());
        }
        for (int i = 0; i < pager.getChildCount(); i++) {
          if (i == 0) {
            ((CardCoverView) pager.getChildAt(i).findViewById(R.id.card_front)).setContentEnabled(true);
            ((CardDetailView) pager.getChildAt(i).findViewById(R.id.card_back)).setDescriptionEnabled(true);
          } else {
            ((CardCoverView) pager.getChildAt(i).findViewById(R.id.card_front)).setContentEnabled(false);
            ((CardDetailView) pager.getChildAt(i).findViewById(R.id.card_back)).setDescriptionEnabled(false);
          }
        }
      }
    }, 200L);

  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // Intercepting while blocked keeps every touch from the cards; otherwise children receive
    // events as usual.
    return touchBlocked;
  }

  @Override
  protected void onRestoreInstanceState(Parcelable state) {
    if (state instanceof Bundle) // implicit null check
    {
      Bundle bundle = (Bundle) state;
      Parcelable parentState = bundle.getParcelable("PARENT_STATE");
      // A missing parent state is replaced by EMPTY_STATE.
      super.onRestoreInstanceState(parentState == null ? BaseSavedState.EMPTY_STATE : parentState);
      String[] flipStateIds = bundle.getStringArray("FLIP_STATE_ID");
      boolean[] flipStateVals = bundle.getBooleanArray("FLIP_STATE_VAL");
      int iFlipStateCount = 0;

      if (flipStateIds != null) {
        iFlipStateCount = flipStateIds.length;
      }
      // Rebuilt only when ids were saved. The ids and values arrays are paired by index, so both
      // must have the same length. With no ids, flipStates keeps its previous value.
      if (iFlipStateCount > 0) {
        flipStates = new HashMap<>();
        for (int i = 0; i < iFlipStateCount; i++) {
          flipStates.put(flipStateIds[i], flipStateVals[i]);
        }
      }

      // Restored fields are not applied to the pager here; they take effect at the next loadTerms.
      termDefSet = bundle.getParcelable("TERM_DEF_SET");
      currentPosition = bundle.getInt("KEY_CURRENT_POSITION");
      shuffled = bundle.getBoolean("KEY_IS_SHUFFLE");
      return;
    }
    // Any state that is not a Bundle, including null, restores nothing of this view.
    super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);
  }

  @Override
  protected Parcelable onSaveInstanceState() {
    Bundle bundle = new Bundle();
    bundle.putParcelable("PARENT_STATE", super.onSaveInstanceState());
    bundle.putParcelable("TERM_DEF_SET", termDefSet);
    Map<String, Boolean> flipStates = null;
    if (adapter != null) {
      flipStates = adapter.getFlippedStates();
    }
    int iFlipStateCount = 0;
    if (flipStates != null) {
      iFlipStateCount = flipStates.size();
    }
    // Flip states are written as two parallel arrays in the map's key order. An empty or missing
    // map writes neither key.
    if (iFlipStateCount > 0) {
      String[] flipStateIds = new String[iFlipStateCount];
      boolean[] flipStateVals = new boolean[iFlipStateCount];
      int i = 0;
      Iterator<String> iterator = flipStates.keySet().iterator();
      while (iterator.hasNext()) {
        flipStateIds[i] = iterator.next();
        flipStateVals[i] = flipStates.get(flipStateIds[i]);
        i++;
      }
      bundle.putStringArray("FLIP_STATE_ID", flipStateIds);
      bundle.putBooleanArray("FLIP_STATE_VAL", flipStateVals);
    }
    // Saves the stored position, not the pager's current item.
    bundle.putInt("KEY_CURRENT_POSITION", currentPosition);
    bundle.putBoolean("KEY_IS_SHUFFLE", shuffled);
    return bundle;
  }
}
