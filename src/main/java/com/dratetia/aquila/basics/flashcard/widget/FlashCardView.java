/*
 * Shows one flashcard as a two-faced card: the constructor inflates one of two layouts by
 * application type, wires the front face (CardCoverView), back face (CardDetailView), answer
 * buttons and flip hint to this view, and the setters then store theme and mode flags. setValue
 * pushes those flags to both faces before giving them the term, so the setters must run before it.
 * resetState animates a half-turn and swaps the visible face midway, and clicks, edits and
 * correctness changes from the faces are forwarded to a single FlashcardCallback. The flipped,
 * favourite, correctness and stand-alone flags survive instance-state save and restore through a
 * Bundle.
 */
package com.dratetia.aquila.basics.flashcard.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.viewbinding.ViewBinding;

import app.compat.resources.ThemedResources;
import app.flashcard.Flashcard2;
import app.flashcard.FlashcardTheme;
import app.flashcard.FlashcardWebViewHelper;
import app.ui2.ContextExtensionsKt;

import com.dratetia.aquila.basics.R;
import com.dratetia.aquila.common.data.TermDef;

import viewbinding.FlashcardCardContainerBinding;
import viewbinding.MojoFlashcardCardContainerBinding;

import java.util.Locale;

/**
 * Implements the faces' listener interfaces so the front and back views report back here, and this
 * view turns each report into a FlashcardCallback call.
 */
public class FlashCardView extends FrameLayout implements Flashcard2, View.OnClickListener,
        Flashcard2.CorrectnessListener, Flashcard2.TermEditListener, Flashcard2.FlipCompleteListener {

    private ConstraintLayout rootLayout;
    private RelativeLayout focusView;
    private CardView cardRoot;
    private CardCoverView frontCard;
    private CardDetailView backCard;

    private TermDef term;
    private boolean standAlone;

    private TextView knowButton;
    private TextView needsWorkButton;
    private TextView flipHintToast;

    /**
     * Used for the 1-based card number passed to the front face in setValue; the pager adapter
     * sets it to -1 when it destroys the page.
     */
    private int adapterPosition;
    /**
     * Which face is shown: false for the front, true for the back; resetState toggles it halfway
     * through the animation.
     */
    private boolean flipped = false;
    /**
     * True while a flip animation runs, so resetState ignores further calls until it ends.
     */
    private boolean flipping = false;

    private Flashcard2.FlashcardCallback callback;

    private FlashcardTheme theme;
    private boolean globalAppEnabled;
    /**
     * Only stored and carried through instance state in this view.
     */
    private boolean correctnessState;
    private boolean favouriteState;
    /**
     * 0 selects the classic layout and style; any other value selects the Mojo layout and themed
     * colours.
     */
    private int applicationType;
    private int totalCardsSize;
    /**
     * Holds whichever binding initViews inflated; the two getters below cast it to one type or the
     * other.
     */
    private ViewBinding binding;


    /**
     * The application type must be known here because initViews inflates the layout at once; the
     * theme defaults to LIGHT until setTheme runs.
     */
    public FlashCardView(Context context, int applicationType) {
        super(context);
        this.theme = FlashcardTheme.LIGHT;
        this.globalAppEnabled = false;
        this.applicationType = applicationType;
        initViews(context);
    }

    /**
     * Updates the flip hint margins and visibility, and the button texts and content descriptions.
     */
    private void updateButtonLabels() {
        // The cast assumes the hint's parent is a ConstraintLayout; its margins are reset on every
        // call.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) this.flipHintToast.getLayoutParams();
        params.leftMargin = getResources().getDimensionPixelSize(R.dimen.mojo_flashcard_card_flip_button_margin);
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.mojo_flashcard_card_flip_button_margin);

        // In stand-alone mode the hint stays visible on the back; otherwise it is hidden there
        // because refreshViews shows the answer buttons in that case.
        if (flipped) { // back side shown
            flipHintToast.setVisibility(standAlone ? View.VISIBLE : View.INVISIBLE);
        } else { // front side shown
            flipHintToast.setVisibility(View.VISIBLE);
        }

        flipHintToast.setText(R.string.aquila_flashcard_mojo_flip);
        needsWorkButton.setText(R.string.aquila_flashcard_mojo_needs_work);
        needsWorkButton.setContentDescription(getResources().getString(R.string.aquila_flashcard_mojo_needs_work));
        knowButton.setText(R.string.aquila_flashcard_mojo_got_it);
        knowButton.setContentDescription(getResources().getString(R.string.aquila_flashcard_mojo_got_it));
    }

    private void initViews(Context context) {
        // Application type 0 uses the classic flashcard layout, any other the Mojo layout
        if (applicationType == 0) {
            // Inflated with attachToRoot true, so the findViewById lookups below search this
            // view's own children.
            binding = FlashcardCardContainerBinding.inflate(LayoutInflater.from(context), this, true);
        } else {
            binding = MojoFlashcardCardContainerBinding.inflate(LayoutInflater.from(context), this, true);
        }
        // Both layouts are expected to provide every id looked up here; a missing id leaves a null
        // field that fails at its first use.
        rootLayout = (ConstraintLayout) findViewById(R.id.root);
        focusView = (RelativeLayout) findViewById(R.id.flashcardFocusView);
        cardRoot = (CardView) findViewById(R.id.card_root);
        frontCard = (CardCoverView) findViewById(R.id.card_front);
        backCard = (CardDetailView) findViewById(R.id.card_back);
        knowButton = (TextView) findViewById(R.id.know_it);
        needsWorkButton = (TextView) findViewById(R.id.do_not_know_it);
        flipHintToast = (TextView) findViewById(R.id.tap_flip_toast);

        // Listeners
        cardRoot.setOnClickListener(this);
        focusView.setOnClickListener(this);
        knowButton.setOnClickListener(this);
        // Accessibility
        ViewCompat.setAccessibilityDelegate(knowButton, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setRoleDescription(context.getResources().getString(R.string.button));
            }
        });
        ViewCompat.setAccessibilityDelegate(needsWorkButton, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setRoleDescription(context.getResources().getString(R.string.button));
            }
        });
        needsWorkButton.setOnClickListener(this);
        flipHintToast.setOnClickListener(this);
        frontCard.setOnFavouriteClickListener(this);
        frontCard.setAudioCallback(this);
        frontCard.setWebViewCallback(this);
        backCard.setOnFavouriteClickListener(this);
        backCard.setWebViewCallback(this);
        // Back face is pre-rotated so it reads correctly once the card is flipped
        backCard.setRotationY(180);
        // A large camera distance keeps the Y-axis rotation from looking stretched; scaling by
        // density keeps it similar across screens, e.g. density 2.0 gives 20000.
        float distance = 10000 * context.getResources().getDisplayMetrics().density;
        cardRoot.setCameraDistance(distance);
    }

    /**
     * Internal: Enables/disables all children recursively.
     */
    private void setChildrenEnabled(boolean enabled, ViewGroup parent) {
        // Walks depth-first, so every descendant of parent is switched, not only its direct
        // children.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            child.setEnabled(enabled);
            if (child instanceof ViewGroup) {
                setChildrenEnabled(enabled, (ViewGroup) child);
            }
        }
    }

    /**
     * Internal: Handles callback with termCorrectness.
     */
    private void notifyCallbackDelayed(int correctness) {
        // Runs 600 ms after announceFeedback posts it, reporting the answer's correctness to the
        // callback.
        if (callback != null) {
            callback.onPositionChanged(this, correctness);
        }
    }

    private void setButtonsVisibility(int visible) {
        knowButton.setVisibility(visible);
        needsWorkButton.setVisibility(visible);
    }

    /**
     * Internal: Updates values shown on views.
     */
    private void refreshViews() {
        // The classic card gets fixed drawables, while the Mojo card takes its colours from the
        // current theme.
        if (applicationType == 0) {
            applyNewCardStyle();
        } else {
            applyThemeColors();
        }

        // Exactly one face is visible; GONE also removes the hidden face from layout.
        frontCard.setVisibility(flipped ? GONE : VISIBLE);
        backCard.setVisibility(flipped ? VISIBLE : GONE);

        // The answer buttons appear only on the back of a card that is not stand-alone; INVISIBLE
        // keeps their space so the layout does not jump.
        if (!standAlone && flipped) {
            setButtonsVisibility(View.VISIBLE);
        } else {
            setButtonsVisibility(View.INVISIBLE);
        }

        // Only the visible face gets the favourite state, which is applied again on each refresh.
        if (!flipped) {
            frontCard.updateFavouriteState(favouriteState);
        } else {
            backCard.updateFavouriteButton(favouriteState);
        }
    }

    /**
     * The classic style never calls updateButtonLabels, so the hint's visibility is decided here
     * instead: only on the front of a card that is not stand-alone.
     */
    private void applyNewCardStyle() {
        frontCard.setBackground(ThemedResources.resolveDrawable(getContext(), R.drawable.bg_cover_card));
        frontCard.setTextColor(R.color.flashcard_card_new_front_text);

        boolean showHint = !flipped && !standAlone;
        flipHintToast.setVisibility(showHint ? View.VISIBLE : View.INVISIBLE);
    }

    private void applyMojoButtonStyle() {
        // LIGHT and SEPIA get the dark blue button; every other theme gets light blue with light
        // text.
        if (theme == FlashcardTheme.LIGHT || theme == FlashcardTheme.SEPIA) {
            knowButton.setBackgroundResource(R.drawable.bg_aquila_flashcard_darkblue_button);
            flipHintToast.setBackgroundResource(R.drawable.bg_aquila_flashcard_darkblue_button);
            flipHintToast.setTextColor(getResources().getColor(R.color.aquila_white));
            knowButton.setTextColor(getResources().getColor(R.color.aquila_white));
        } else {
            knowButton.setBackgroundResource(R.drawable.bg_aquila_flashcard_lightblue_button);
            flipHintToast.setBackgroundResource(R.drawable.bg_aquila_flashcard_lightblue_button);
            flipHintToast.setTextColor(getResources().getColor(R.color.flashcard_card_text_light));
            knowButton.setTextColor(getResources().getColor(R.color.flashcard_card_text_light));
        }
    }

    private void applyThemeColors() {
        // The theme fields hold colour resource ids, resolved here against the current context.
        rootLayout.setBackgroundColor(ContextCompat.getColor(getContext(), theme.backgroundColor));

        frontCard.setBackgroundColor(ContextCompat.getColor(getContext(), theme.embossBackgroundColor));
        frontCard.setTextColor(theme.textColor);

        backCard.setBackgroundColor(ContextCompat.getColor(getContext(), theme.embossBackgroundColor));
        backCard.setTitleTextColor(theme.textColor);
        backCard.setDescriptionTextColor(theme.textColor);

        needsWorkButton.setBackgroundResource(theme.incorrectButtonDrawable);
        needsWorkButton.setTextColor(ContextCompat.getColor(getContext(), theme.subtitleTextColor));

        // The global-app flag chooses the blue button style; otherwise SEPIA gets plum and every
        // other theme gets red.
        if (globalAppEnabled) {
            applyMojoButtonStyle();
        } else {
            if (theme == FlashcardTheme.SEPIA) {
                knowButton.setBackgroundResource(R.drawable.bg_aquila_flashcard_plum_button);
                flipHintToast.setBackgroundResource(R.drawable.bg_aquila_flashcard_plum_button);
            } else {
                knowButton.setBackgroundResource(R.drawable.bg_aquila_flashcard_red_button);
                flipHintToast.setBackgroundResource(R.drawable.bg_aquila_flashcard_red_button);
            }
            knowButton.setTextColor(getResources().getColor(R.color.flashcard_card_subtitle_text_dark));
        }

        // Runs last, so the hint visibility and labels it sets win over anything set earlier in
        // this method.
        updateButtonLabels();
    }

    /* Flashcard API */

    @Override
    public void flipToFront() {
        // Stops any audio the front face is playing.
        frontCard.stopAudioIfPlaying();
    }

    @Override
    public void flipToBack() {
        // Sends the event to whichever face is visible; if neither is visible, nothing is sent.
        if (frontCard.getVisibility() == View.VISIBLE) {
            frontCard.sendFocusEvent();
        } else if (backCard.getVisibility() == View.VISIBLE) {
            backCard.sendSelectedEvent();
        }
    }

    @Override
    public void onFlipComplete() {
        // Reports completion through onTermDeleted, the same callback call that a tap on the card
        // makes in onClick.
        if (callback != null) {
            callback.onTermDeleted(this);
        }
    }

    @Override
    public void onCorrectnessChanged(boolean termCorrectness) {
        // A correctness change from a face reaches the callback as onFlipStateChanged.
        if (callback != null) {
            callback.onFlipStateChanged(this, termCorrectness);
        }
    }

    @Override
    public void onTermEdited(String term, String definition, boolean photoDeleted) {
        if (callback != null) {
            callback.onTermUpdated(this, term, definition, photoDeleted);
        }
    }

    @Override
    public void resetState() {
        // Re-entry guard: a call during a running flip is ignored, so the state cannot toggle
        // twice in one animation.
        if (flipping) {
            return;
        }
        // A hardware layer smooths the rotation; onAnimationEnd sets the layer type back to none.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Rotates from the current pose to the opposite one: when not flipped 0 to -180, when
        // flipped -180 to 0, the same angles setFlipped uses.
        ObjectAnimator cardAnim = ObjectAnimator.ofFloat(cardRoot, "rotationY", flipped ? -180f : 0f, flipped ? 0f : -180f);
        cardAnim.setDuration(400L);
        cardAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        cardAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            boolean isChanged = false;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // At the midpoint the card is edge-on (90 degrees), so swapping faces then cannot
                // be seen; isChanged keeps the swap to once, although the listener fires every
                // frame.
                if (animation.getAnimatedFraction() >= 0.5 && !isChanged) {
                    isChanged = true;
                    flipped = !flipped;
                    refreshViews();
                }
            }
        });
        cardAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // The callback hears onTermTapped only after the new state is final; the pager
                // adapter then stores isFlipped for this card's id.
                setLayerType(View.LAYER_TYPE_NONE, null);
                flipping = false;
                if (callback != null) {
                    callback.onTermTapped(FlashCardView.this);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                flipping = true;
            }
        });
        cardAnim.start();
    }

    @Override
    public boolean isFlipped() {
        return flipped;
    }

    @Override
    public int getAdapterPosition() {
        return adapterPosition;
    }

    @Override
    public int getFlipDurationInMillis() {
        // Must match the 400 ms duration set in resetState.
        return 400;
    }

    //View Binding
    public FlashcardCardContainerBinding getViewFlashcardCardContainerBinding(){
        // Valid only when the card was built with application type 0; otherwise the cast throws
        // ClassCastException.
        return (FlashcardCardContainerBinding) binding;
    }

    public MojoFlashcardCardContainerBinding getViewMojoFlashcardCardContainerBinding(){
        // Valid only when the card was built with a nonzero application type.
        return (MojoFlashcardCardContainerBinding) binding;
    }

    /* OnClickListener  API */

    @Override
    public void onClick(View v) {
        // Taps on the card, the hint or the focus overlay only notify the callback; the card turns
        // only when resetState is called.
        if (v == cardRoot || v == flipHintToast || v == focusView) {
            if (callback != null) {
                callback.onTermDeleted(this);
            }
        } else if (v == knowButton) {
            // Disables every control in the card so that no further clicks register until
            // setRootEnabled(true) is called.
            setRootEnabled(false);
            if (callback != null) {
                callback.onTermSwiped(this, true);
                // The buttons are hidden only when a callback is set; without one they stay
                // visible.
                setButtonsVisibility(View.GONE);
            }
            // 1 marks a correct answer
            announceFeedback(1, true);
        } else if (v == needsWorkButton) {
            setRootEnabled(false);
            if (callback != null) {
                callback.onTermSwiped(this, false);
                setButtonsVisibility(View.GONE);
            }
            // 2 marks an incorrect answer
            announceFeedback(2, true);
        }
    }

    /* Parcelable API */

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Reads back the keys that onSaveInstanceState writes; the views are not redrawn here, so
        // a restored flipped value shows on the next setFlipped or refreshViews.
        if (state instanceof Bundle) {
            Bundle b = (Bundle) state;
            Parcelable p = b.getParcelable("cardView.parentState");
            // The parent gets its own nested state rather than the Bundle, since View rejects a
            // state that is not an AbsSavedState; EMPTY_STATE is passed when none was stored.
            super.onRestoreInstanceState(p != null ? p : BaseSavedState.EMPTY_STATE);
            favouriteState = b.getBoolean("cardView.favouriteState");
            correctnessState = b.getBoolean("cardView.correctnessState");
            flipped = b.getBoolean("cardView.flippedState");
            standAlone = b.getBoolean("cardView.standAlone");
        } else {
            super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // The parent's state is nested under its own key so the view's flags can sit beside it in
        // one Bundle.
        Bundle b = new Bundle();
        b.putParcelable("cardView.parentState", super.onSaveInstanceState());
        b.putBoolean("cardView.favouriteState", favouriteState);
        b.putBoolean("cardView.correctnessState", correctnessState);
        b.putBoolean("cardView.flippedState", flipped);
        b.putBoolean("cardView.standAlone", standAlone);
        return b;
    }

    public void setRootEnabled(boolean enabled) {
        // Affects the descendants of rootLayout only, not rootLayout itself.
        setChildrenEnabled(enabled, rootLayout);
    }

    /**
     * Announces the evaluation result for screen readers and, if requested, shows it on the back card
     * and notifies the callback after a short delay.
     *
     * @param correctness  Evaluation result, 1 for correct, any other value for incorrect.
     * @param nextCardRead Whether to show the evaluation and notify the callback afterwards.
     */
    public void announceFeedback(int correctness, boolean nextCardRead) {
        // Only 1 counts as correct: onClick passes 1 for the know button (correct) and 2 for the
        // needs-work button (incorrect).
        boolean feedback = correctness == 1;
        String string = getResources().getString(feedback ? R.string.correct : R.string.incorrect);
        string = getResources().getString(R.string.a11y_flashcard_feedback_container, string);
        // The announcement is always made, even when nextCardRead is false.
        ContextExtensionsKt.announceForAccessibility(getContext(), string);
        if (nextCardRead) {
            backCard.showEvaluation(feedback);
            // The 600 ms delay leaves the evaluation on screen before the callback's
            // onPositionChanged fires.
            backCard.postDelayed(() -> notifyCallbackDelayed(correctness), 600L);
        }
    }

    @Override
    public void setAdapterPosition(int adapterPosition) {
        this.adapterPosition = adapterPosition;
    }

    public void setApplicationType(int applicationFlashcard) {
        this.applicationType = applicationFlashcard;
    }

    @Override
    public void setCallback(Flashcard2.FlashcardCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setCorrectnessEnabled(boolean correctness) {
        this.correctnessState = correctness;
    }

    public void setFavouriteEnabled(boolean favouriteEnabled) {
        this.favouriteState = favouriteEnabled;
    }

    @Override
    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
        // Sets the end pose directly without animating, using the same angles that resetState
        // animates between.
        cardRoot.setRotationY(flipped ? -180 : 0);
        refreshViews();
    }

    public void setGlobalAppEnabled(boolean globalAppEnabled) {
        this.globalAppEnabled = globalAppEnabled;
    }

    public void setStandAlone(boolean standAlone) {
        this.standAlone = standAlone;
    }

    public void setTheme(FlashcardTheme theme) {
        this.theme = theme;
    }

    public void setTotalCardsSize(int totalCardsSize) {
        this.totalCardsSize = totalCardsSize;
    }

    /**
     * Reads theme, flags, adapterPosition and totalCardsSize, so those setters must run first;
     * e.g. position 0 of 10 is described as card 1 of 10.
     */
    public void setValue(TermDef termValue) {
        this.term = termValue;

        frontCard.setApplicationType(applicationType);
        frontCard.setTheme(theme);
        frontCard.setGlobalAppEnabled(globalAppEnabled);
        frontCard.setFavouriteEnabled(favouriteState);

        backCard.setApplicationType(applicationType);
        backCard.setTheme(theme);
        backCard.setGlobalAppEnabled(globalAppEnabled);
        backCard.setFavouriteEnabled(favouriteState);

        frontCard.setValue(term);
        frontCard.updateCardDescription(adapterPosition + 1, totalCardsSize);
        backCard.setValue(term);

        // Reapplies the stored flip state so the rotation and visible face match the new term.
        setFlipped(flipped);
        refreshViews();
        // DARK gets the dark focus background; every other theme gets the light one.
        if (theme == FlashcardTheme.DARK) {
            FlashcardWebViewHelper.setFocusBackground(this.getContext(), focusView, R.drawable.aquila_flashcard_focus_dark);
        }
        else{
            FlashcardWebViewHelper.setFocusBackground(this.getContext(), focusView, R.drawable.aquila_flashcard_focus_light);
        }
    }

    @Override
    public String toString() {
        // A fixed Locale.US keeps the format the same whatever the device locale is.
        return String.format(Locale.US, "CardView { Term: %s }", (term != null ? term.getTerm() : null));
    }
}
