/*
 * Hosts a flashcard deck in one of two layouts chosen by the mojo flag. The plain layout has a
 * progress toolbar, a subtitle and an options menu with shuffle and flip actions. The mojo layout
 * has a custom progress bar whose buttons call back into this activity. Callers set mojo, theme,
 * listener and the global-app flag before onCreate; loadTermDefSet then gives the deck to the
 * FlashcardView and keeps the loaded order plus a copy used for shuffling. View events come back
 * through flashcardEventListener, which forwards them to the ElementListener and updates progress
 * and the flip icon through the menu captured in onPrepareOptionsMenu.
 */
package com.dratetia.altair.mmi.sdk.interactives;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dratetia.altair.mmi.sdk.R;
import com.dratetia.aquila.basics.flashcard.widget.FlashcardView;
import com.dratetia.aquila.basics.flashcard.widget.MojoProgressbar;
import com.dratetia.aquila.common.data.TermDef;
import com.dratetia.aquila.common.data.TermDefSet;
import com.dratetia.aquila.common.ui.widget.ProgressToolbar;

import app.base.BaseActivity;
import app.flashcard.EmptyFlashcardListener;
import app.flashcard.Flashcard2;
import app.flashcard.FlashcardListener;
import app.flashcard.FlashcardTheme;
import app.listeners.ElementListener;
import app.ui2.ViewExtensionsKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class FlashcardActivity2 extends BaseActivity implements MojoProgressbar.MojoProgressbarListener {

    /**
     * Steps the deck forward one card. In mojo mode, init registers this activity as the progress
     * bar's click listener, so its buttons arrive here.
     */
    @Override
    public void onNext() {
        flashcardView.showNext();
    }

    private FlashcardView flashcardView;
    private ProgressToolbar progressToolbar;
    private MojoProgressbar mojoProgressBar;
    /**
     * Chooses the layout branch everywhere: which FlashcardView id init looks up, which progress
     * widget is shown, and whether an options menu exists. init reads it during onCreate, so
     * setMojo has to come before that to take effect.
     */
    private boolean mojo = false;
    /**
     * Used only in mojo mode, and only if it is set before init runs in onCreate.
     */
    private boolean globalAppEnabled = false;
    private TextView subtitleView;
    private TextView statusView;
    private Toolbar toolbar;
    /**
     * Captured in onPrepareOptionsMenu in plain mode only. It stays null in mojo mode, so every
     * icon update through setMenuItemIcon does nothing there.
     */
    private Menu menu;
    private ProgressBar progressBar;
    /**
     * termDefSet keeps the deck in its loaded order. shuffledTermDefSet is a copy whose item list
     * is a cloned ArrayList, so shuffling it in place leaves the loaded order available for
     * turning shuffle off.
     */
    private TermDefSet termDefSet, shuffledTermDefSet;

    // Keep a handle on the listener that was passed in to this
    private ElementListener listener;
    /**
     * Passed to the mojo progress bar in init and to the flashcard view in loadTermDefSet, so it
     * has to be set before those calls.
     */
    private FlashcardTheme theme = FlashcardTheme.LIGHT;

    protected void setMojo(boolean mojo) {
        this.mojo = mojo;
    }

    protected void setListener(ElementListener listener) {
        this.listener = listener;
    }

    /**
     * Has no effect before init has found the flashcard view during onCreate.
     */
    protected void setShuffled(boolean isShuffled) {
        if (flashcardView != null) {
            flashcardView.setShuffleState(isShuffled);
        }
    }

    protected void setTheme2(FlashcardTheme theme) {
        this.theme = theme;
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void onPrevious() {
        flashcardView.showPrevious();
    }

    /**
     * Does nothing in mojo mode or before the menu has been captured. Index 1 is the item every
     * caller in this class uses for the flip icon.
     */
    private void setMenuItemIcon(int menuIndex, int iconId) {
        if(!mojo && menu != null) {
            MenuItem item = menu.getItem(menuIndex);
            if(item != null) {
                item.setIcon(getResources().getDrawable(iconId, null));
            }
        }
    }

    /**
     * Updates only the progress widget that init made visible for the current mode.
     */
    private void updateProgress(int pageInSet, int totalPages) {
        if(mojo) {
            mojoProgressBar.setPageProgress(pageInSet, totalPages);
        } else {
            progressToolbar.updateProgress(pageInSet, totalPages);
        }
    }

    /**
     * Switches between the loaded order and a freshly shuffled copy, resetting the view's deck
     * each time. It returns the icon for the new state, or -1 when the view is not ready so the
     * caller leaves the icon alone. Example: with shuffle off, a call reshuffles
     * shuffledTermDefSet, shows it and returns the shuffle-on icon; the next call restores
     * termDefSet and returns the shuffle-off icon. It relies on loadTermDefSet having built
     * shuffledTermDefSet.
     */
    private int toggleShuffle() {
        int iconResId = -1;
        if (flashcardView != null) {
            // The view is marked as shuffled on every toggle, including when it switches back to
            // the loaded order.
            flashcardView.setIsCardShuffled(true);
            if (flashcardView.getShuffleState()) {
                iconResId = com.dratetia.aquila.basics.R.drawable.ic_flashcard_shuffle_off;
                flashcardView.setShuffleState(false);
                flashcardView.setTermDefSet(termDefSet);
            } else {
                iconResId = com.dratetia.aquila.basics.R.drawable.ic_flashcard_shuffle_on;
                flashcardView.setShuffleState(true);
                // Gives a new random order each time shuffling is turned on.
                Collections.shuffle(shuffledTermDefSet.getItems());
                flashcardView.setTermDefSet(shuffledTermDefSet);
            }
        }

        return iconResId;
    }

    @Override
    public boolean onSpeak() {
        toggleShuffle();
        return true;
    }

    /**
     * Passes FlashcardView events on to the ElementListener and keeps the progress display and the
     * flip icon in step with the deck.
     */
    private FlashcardListener flashcardEventListener = new EmptyFlashcardListener(){
        @Override
        public void onTermRemoved(int position, TermDef termDef) {
            // Progress is refreshed before the event is forwarded. The view's index is then set to
            // the position reported for the removed term.
            onPositionChanged(position);
            if(listener != null) {
                listener.onTermRemoved(position, termDef);
            }
            if(flashcardView != null)
                flashcardView.setCurrentIndex(position);
        }

        @Override
        public void onTermAnswered(Flashcard2 flashcard, TermDef termDef, Map<String, Boolean> entries, int correctCount) {
            if(listener != null) {
                listener.onTermAnswered(flashcard, termDef, entries, correctCount);
            }

            // With no loaded set, the event is only forwarded and no icon or flag changes.
            int termDefCount = 0;
            if(termDefSet != null) {
                termDefCount = termDefSet.size();
            } else {
                return;
            }

            // For decks of more than one term, a flipped deck returns to unflipped only when every
            // entry is false, and an unflipped deck becomes flipped only when every entry is true.
            // Mixed entries keep the flag and show the icon that matches it. Example: 3 terms,
            // flipped, all three entries false gives a count of 3 == 3, so the default icon is
            // shown and flipped becomes false.
            if(termDefCount > 1) {
                if (flashcardView.flipped) {
                    if(countEntriesWithValue(entries, false) == termDefCount) {
                        setMenuItemIcon(1, com.dratetia.aquila.basics.R.drawable.ic_flashcard_flip_default_24dp);
                        flashcardView.flipped = false;
                    } else {
                        setMenuItemIcon(1, com.dratetia.aquila.basics.R.drawable.ic_flashcard_flip_enabled_24dp);
                    }
                } else {
                    if(countEntriesWithValue(entries, true) == termDefCount) {
                        setMenuItemIcon(1, com.dratetia.aquila.basics.R.drawable.ic_flashcard_flip_enabled_24dp);
                        flashcardView.flipped = true;
                    } else {
                        setMenuItemIcon(1, com.dratetia.aquila.basics.R.drawable.ic_flashcard_flip_default_24dp);
                    }
                }
            } else if(termDefCount == 1){
                // A single term sets the icon from its own entry but always leaves the flipped
                // flag false.
                if(countEntriesWithValue(entries, true) == termDefCount) {
                    setMenuItemIcon(1, com.dratetia.aquila.basics.R.drawable.ic_flashcard_flip_enabled_24dp);
                } else {
                    setMenuItemIcon(1, com.dratetia.aquila.basics.R.drawable.ic_flashcard_flip_default_24dp);
                }
                flashcardView.flipped = false;
            }

        }

        @Override
        public void onPageChanged(int pageInSet, int totalPages) {
            super.onPageChanged(pageInSet, totalPages);

            updateProgress(pageInSet, totalPages);

            // Every page change resets the flip icon to default. This is skipped in mojo mode or
            // before the menu has been captured.
            if(menu != null && !mojo) {
                menu.getItem(1).setIcon(R.drawable.ic_flashcard_flip_default_24dp);
            }

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            super.onLoadingChanged(isLoading);
            if(listener != null) {
                listener.onLoadingChanged(isLoading);
            }

            // The flip icon shows as enabled while the view is loading and goes back to default
            // once loading ends.
            if (isLoading) {
                setMenuItemIcon(1, com.dratetia.aquila.basics.R.drawable.ic_flashcard_flip_enabled_24dp);
            } else {
                setMenuItemIcon(1, com.dratetia.aquila.basics.R.drawable.ic_flashcard_flip_default_24dp);
            }
        }
    };

    /**
     * Has to run after setContentView, because every field here comes from findViewById. Both
     * progress widgets are looked up, but only the one for the current mode is made visible.
     */
    private void init() {
        flashcardView = findViewById(mojo ? R.id.mojoFlashcard : R.id.defaultFlashcard);
        if (mojo && globalAppEnabled) { flashcardView.setGlobalAppEnabled(true); }
        flashcardView.setEventListener(flashcardEventListener);
        progressToolbar = findViewById(R.id.progressTopBar);

        mojoProgressBar = findViewById(R.id.mojoProgressBar);
        subtitleView = findViewById(R.id.flashcardSubTitle);
        toolbar = findViewById(R.id.toolbar);

        if(mojo) {
            mojoProgressBar.setVisibility(View.VISIBLE);
            mojoProgressBar.setTheme(theme);
            mojoProgressBar.setClickListener(this);
        } else {
            progressToolbar.setVisibility(View.VISIBLE);
            subtitleView.setVisibility(View.VISIBLE);
            progressToolbar.setProgressBarFocus(false);
        }

        statusView = findViewById(R.id.status);
        progressBar = findViewById(R.id.progress);
    }

    /**
     * Counts the entries whose value equals the given flag. Null entries and null values are
     * skipped, and a null or empty map gives 0. Example: {a=true, b=false, c=true} with value true
     * gives 2.
     */
    private int countEntriesWithValue(Map<String, Boolean> map, boolean value) {
        int count = 0;
        if(map!=null && map.size() > 0) {
            for(Map.Entry<String, Boolean> entry: map.entrySet()) {
                if(entry!=null && entry.getValue() instanceof Boolean && entry.getValue() == value) {
                    count++;
                }
            }
        }

        return count;
    }

    protected void setGlobalAppEnabled(boolean enabled) {
        globalAppEnabled = enabled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set first so init can find views, and init runs before setupToolbar
        // because it assigns the toolbar.
        setContentView(R.layout.cite_activity_flashcard);
        init();

        setupToolbar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Mojo mode inflates no menu, so it has no shuffle or flip items and menu stays null.
        if(!mojo) {
            getMenuInflater().inflate(R.menu.menu_flashcard, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.action_flip) {
            if (flashcardView != null) {
                flashcardView.flipAllCards();
            }
            return true;
        } else if (id == R.id.action_shuffle) {
            // The icon stays unchanged when toggleShuffle returns -1.
            int iconResId = toggleShuffle();
            if (iconResId != -1) {
                item.setIcon(iconResId);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if(!mojo) {
            this.menu = menu;
            // A deck of one or zero items hides the first menu item. Before a deck is loaded,
            // nothing is hidden.
            if(termDefSet != null && termDefSet.getItems().size() <= 1) {
                MenuItem item = menu.getItem(0);
                item.setVisible(false);
            }
        }

        return super.onPrepareOptionsMenu(menu);

    }

    /**
     * In mojo mode the toolbar is still installed as the action bar, but it gets no close button.
     */
    protected void setupToolbar() {
        setSupportActionBar(toolbar);

        if(!mojo) {
            androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
                actionBar.setHomeActionContentDescription(R.string.a11y_close);
            }
        }
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        flashcardView.setVisibility(View.GONE);
        statusView.setVisibility(View.GONE);
    }

    public void showFlashcard() {
        flashcardView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        statusView.setVisibility(View.GONE);
    }

    /**
     * Wraps the position into the deck's range only for decks of more than two terms. Smaller or
     * missing decks pass the position through unchanged. Example: 5 terms and position 7 gives 7 %
     * 5 = 2.
     */
    public int normalizePosition(int position) {
        if (termDefSet != null && termDefSet.size() > 2) {
            position %= termDefSet.size();
        }
        return position;
    }

    /**
     * Does nothing until the view has an adapter. The total shown is always the size of the loaded
     * deck.
     */
    public void onPositionChanged(int position) {
        if (flashcardView.getAdapter() != null) {
            updateProgress(position, termDefSet.size());
        }
    }

    /**
     * A null set skips all setup, yet the progress update and showFlashcard at the end still run.
     * Otherwise the method stores the set, builds the shuffle copy, puts the title in the mode's
     * header and loads the view.
     */
    public void loadTermDefSet(String unitTitle, TermDefSet termDefSet) {
        if (termDefSet != null) {
            this.termDefSet = termDefSet;
            // The copy keeps the id, title, caption and thumbnail but gets a cloned ArrayList of
            // the same items, so toggleShuffle can reorder it without touching termDefSet.
            this.shuffledTermDefSet = termDefSet.copy(
                    termDefSet.getId(),
                    termDefSet.getTitle(),
                    termDefSet.getCaption(),
                    termDefSet.getThumbnail(),
                    (ArrayList) termDefSet.getItems().clone());

            if(mojo) {
                // A null unit title is shown as a single space.
                mojoProgressBar.setTitle((unitTitle == null) ? " " : unitTitle);
                mojoProgressBar.setSubtitle(termDefSet.getTitle());

            } else {
                ViewExtensionsKt.setAccessibilityHeading(subtitleView, true);
                subtitleView.setText(termDefSet.getTitle());
            }

            flashcardView.setTheme(theme);
            flashcardView.setSelection(termDefSet.getTitle(), termDefSet.getId());
            flashcardView.setStandAlone(true);
            flashcardView.setValue(termDefSet);
            // Loading a deck clears the view's shuffled marker and shows the deck in its loaded
            // order.
            flashcardView.setIsCardShuffled(false);
            flashcardView.setTermDefSet(termDefSet);
        }
        // Progress is computed from the view's current position after normalizePosition wraps it.
        onPositionChanged(normalizePosition(flashcardView.getCurrentPosition()));
        showFlashcard();
    }

    public int getCurrentPosition() {
        return flashcardView.getCurrentPosition();
    }
}
