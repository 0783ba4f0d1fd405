package com.dratetia.aquila.basics.flashcard.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import app.flashcard.Flashcard2;
import app.flashcard.FlashcardTheme;

import com.dratetia.aquila.common.data.TermDef;
import com.dratetia.aquila.common.data.TermDefSet;

import java.util.HashMap;
import java.util.Map;

/**
 * Public generic flashcard adapter for view pager widgets.
 */
public abstract class FlashCardPagerAdapter extends PagerAdapter implements Flashcard2.FlashcardCallback {

    /**
     * Keyed by pager position; each entry holds the last card instantiated at that position.
     */
    private Map<Integer, Flashcard2> cardsByPosition = new HashMap<>();

    /**
     * Maps card id to flipped state. It stays null until putFlipped or setFlippedStates supplies a
     * map.
     */
    private Map<String, Boolean> flippedStates;
    private Flashcard2.FlashcardCallback callback;

    protected int applicationType;
    protected boolean favouriteEnabled;
    protected boolean correctnessEnabled;

    protected boolean globalAppEnabled;

    protected boolean standAlone;

    public FlashCardPagerAdapter() {

        this.globalAppEnabled = false;
    }

    public static FlashCardPagerAdapter create(final TermDefSet terms, final FlashcardTheme theme) {
        return new FlashCardPagerAdapter() {
            @Override
            public TermDef getTermDef(int position) {
                return terms.get(position);
            }

            @NonNull
            @Override
            protected Flashcard2 createCardView(@NonNull Context context, final int position) {
                // All setters run before setValue, because setValue pushes these settings to both
                // faces when it binds the term.
                FlashCardView view = new FlashCardView(context, this.applicationType);
                view.setLayoutParams(new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                view.setTheme(theme);
                view.setGlobalAppEnabled(globalAppEnabled);
                view.setCorrectnessEnabled(correctnessEnabled);
                view.setStandAlone(standAlone);
                view.setApplicationType(this.applicationType);
                view.setFavouriteEnabled(favouriteEnabled);
                view.setAdapterPosition(position);
                view.setTotalCardsSize(terms.size());
                view.setValue(getTermDef(position));
                // The tag includes the card id, so the page view can be found by id.
                view.setTag("FlashCard" + getCardId(position));
                return view;
            }

            @Override
            public int getCount() {
                return terms.size();
            }

            @NonNull
            @Override
            protected String getCardId(int position) {
                TermDef def = getTermDef(position);
                return def != null ? def.getId() : "";
            }
        };
    }

    @Override
    public void onTermUpdated(Flashcard2 card, String termField, String defField, boolean photoChanged) {
        if (null != card) {
            if (callback != null) {
                callback.onTermUpdated(card, termField, defField, photoChanged);
            }
        }
    }

    @Override
    public void onFlipStateChanged(Flashcard2 card, boolean correctState) {
        if (callback != null) {
            callback.onFlipStateChanged(card, correctState);
        }
    }

    @Override
    public void onTermDeleted(Flashcard2 card) {
        if (null == card) {
            return;
        }
        if (callback != null) {
            callback.onTermDeleted(card);
        }
    }

    @Override
    public void onTermTapped(Flashcard2 card) {
        if (null == card) {
            return;
        }
        // Flip state is saved by card id when the flip animation ends, so a recreated page
        // restores the same side in instantiateItem.
        putFlipped(getCardId(card.getAdapterPosition()), card.isFlipped());
        if (callback != null) {
            callback.onTermTapped(card);
        }
    }

    Map<String, Boolean> getFlippedStates() {
        return flippedStates;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof Flashcard2) {
            Flashcard2 cardView = (Flashcard2) object;
            // Clearing the callback stops delayed notifications from a destroyed card from
            // reaching this adapter. -1 marks the card as unbound.
            cardView.setCallback(null);
            cardView.setAdapterPosition(-1);
        }
        if (cardsByPosition.get(position) == object) {
            cardsByPosition.remove(position);
        }
        container.removeView((View) object);
    }

    @Override
    public void onTermSwiped(Flashcard2 card, boolean correctState) {
        if (null == card) {
            return;
        }
        if (callback != null) {
            callback.onTermSwiped(card, correctState);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager destroy and recreate every page on a data
        // change, so views are rebuilt from flippedStates.
        return POSITION_NONE;
    }

    /**
     * Returns the card view instantiated for the given position.
     *
     * @param position position of card's data value
     * @return gathered {@link Flashcard} view instance or null if instance was not found
     */
    Flashcard2 getCardAt(Integer position) {
        return cardsByPosition.get(position);
    }

    /**
     * Inspects internal cache and makes conclusion whether all cards of the adapter are flipped.
     *
     * @param position provided card cache position
     * @return <code>true</code> if <strong>all</strong> cards are flipped
     */
    boolean areAllFlipped(int position) {
        boolean all = true;
        // Every card from 0 to getCount() is checked, and an empty adapter returns true.
        for (int i = 0; i < countCardsUpTo(position); i++) {
            all &= isFlippedFor(getCardId(i));
        }
        return all;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Flashcard2 view = createCardView(container.getContext(), position);
        view.setAdapterPosition(position);
        view.setCallback(this);
        // Cards with no saved entry start on the front.
        view.setFlipped(isFlippedFor(getCardId(position)));
        container.addView((View) view);
        cardsByPosition.put(position, view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Inspects internal cache and makes conclusion whether none of the cards of the adapter are flipped.
     *
     * @param position provided card cache position
     * @return <code>true</code> if <strong>no</strong> card is flipped
     */
    boolean areNoneFlipped(int position) {
        boolean all = true;
        // Every card is checked, and an empty adapter returns true.
        for (int i = 0; i < countCardsUpTo(position); i++) {
            all &= !isFlippedFor(getCardId(i));
        }
        return all;
    }

    /**
     * This method must be called when data set changes to get all the cards views updated
     *
     * @param clearFlippedStates whether all cached flipped states should be removed first
     */
    public void refreshData(boolean clearFlippedStates) {
        if (clearFlippedStates) {
            clearFlippedStates();
        }
        // This calls the superclass directly, because the overridden notifyDataSetChanged calls
        // refreshData and would otherwise recurse.
        super.notifyDataSetChanged();
    }

    void setApplicationTypeValue(int applicationType) {
        this.applicationType = applicationType;
    }

    /**
     * Caution! This call will remove flipped state of all the cards causing their view to be reset to initial front unflipped state
     */
    @Override
    public void notifyDataSetChanged() {
        // This always drops saved flip states. Call refreshData(false) to keep them.
        refreshData(true);
    }

    /**
     * Returns the identifier of the card, which is used for flipped states persistence.
     * Caution! Identifier should be unique, otherwise data set inconsistency problems may occur.
     * Usually should return {@link TermDef#getId()}
     *
     * @param position of the card which identifier is requested
     * @return identifier of the card on provided <code>position</code>
     */
    @NonNull
    protected abstract String getCardId(int position);

    /**
     * Creates the card view for the given position.
     *
     * @param context  context for initializing of views
     * @param position position of the card
     * @return initialized view
     */
    @NonNull
    protected abstract Flashcard2 createCardView(@NonNull Context context, int position);

    final void setCallback2(Flashcard2.FlashcardCallback callback) {
        this.callback = callback;
    }

    void putFlipped(String cardId, boolean correctAnswer) {
        // The map is created lazily on the first write.
        Map<String, Boolean> map = flippedStates != null ? flippedStates : new HashMap<String, Boolean>();
        flippedStates = map;
        flippedStates.put(cardId, correctAnswer);
    }

    /**
     * Extracts corresponding term definition for the card on provided position from current {@link TermDefSet}.
     *
     * @param position of the card for which to extract the corresponding term definition
     */
    public abstract TermDef getTermDef(int position);

    private int countCardsUpTo(int position) {
        return getCount();
    }

    private boolean isFlippedFor(String cardId) {
        // A null map or a missing entry both read as not flipped.
        Boolean flipped = flippedStates != null ? flippedStates.get(cardId) : null;
        return flipped != null && flipped;
    }

    /**
     * Replaces the cached flipped states.
     */
    void setFlippedStates(Map<String, Boolean> flippedStates) {
        // The given map is kept by reference, so clearFlippedStates and putFlipped modify the
        // caller's map.
        this.flippedStates = flippedStates;
    }

    @Override
    public void onPositionChanged(Flashcard2 card, int correctness) {
        if (callback != null) {
            callback.onPositionChanged(card, correctness);
        }
    }

    void setFavouriteEnabled(boolean favouriteEnabled) {
        this.favouriteEnabled = favouriteEnabled;
    }

    public void setGlobalAppEnabled(boolean globalAppEnabled) {
        this.globalAppEnabled = globalAppEnabled;
    }

    void setStandAlone(boolean standAlone) {
        this.standAlone = standAlone;
    }

    private void clearFlippedStates() {
        if (flippedStates != null) {
            flippedStates.clear();
        }
    }
}
