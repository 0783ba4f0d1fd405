/*
 * View binding for the layout dle_view_mojo_audio_player. inflate builds the layout detached,
 * optionally adds it to parent, and hands the root to bind. bind finds each required child by ID
 * in a fixed order inside a labeled block. The first lookup that returns null breaks to a
 * NullPointerException naming that ID; otherwise all views go to the private constructor. The root
 * must be a RelativeLayout, since bind casts it to that type.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivik.audiobook.R;
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;

/**
 * Holds the views of layout dle_view_mojo_audio_player. Every field is non-null once bind returns,
 * and rootView and mojoAudioPlayerContainer are the same RelativeLayout.
 */
public final class MojoAudioPlayerBinding implements ViewBinding {
    /**
     * The root handed to bind, which getRoot returns.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Found under R.id.btnCarMode; the field name does not follow the ID.
     */
    @NonNull
    public final ImageView carModeButton;

    /**
     * Declared as a plain View, so any view class under emptyContainer is accepted.
     */
    @NonNull
    public final View emptyContainer;

    @NonNull
    public final ImageView forwardButton;

    /**
     * The view under forwardButton_container must be a ConstraintLayout, or its assignment in bind
     * throws ClassCastException.
     */
    @NonNull
    public final ConstraintLayout forwardButtonContainer;

    @NonNull
    public final ConstraintLayout horizontalSeekBarContainer;

    /**
     * Found under R.id.horizontalplayPauseContainer, whose lowercase p differs from the field
     * name.
     */
    @NonNull
    public final ConstraintLayout horizontalPlayPauseContainer;

    /**
     * Set from the root itself rather than from a child lookup.
     */
    @NonNull
    public final RelativeLayout mojoAudioPlayerContainer;

    @NonNull
    public final LinearLayout networkContainer;

    /**
     * Must be an AppCompatTextView, a narrower type than the plain TextViews below.
     */
    @NonNull
    public final AppCompatTextView networkMessageText;

    @NonNull
    public final ImageView playPauseButton;

    /**
     * playPauseContainer is a LinearLayout while horizontalPlayPauseContainer is a
     * ConstraintLayout, so each ID needs its own view class.
     */
    @NonNull
    public final LinearLayout playPauseContainer;

    /**
     * A ProgressBar under play_pause_progress_bar, separate from progressBar, which is the
     * SeekBar.
     */
    @NonNull
    public final ProgressBar playPauseProgressBar;

    /**
     * The SeekBar under R.id.progressBar, not a plain ProgressBar.
     */
    @NonNull
    public final SeekBar progressBar;

    @NonNull
    public final ImageView rewindButton;

    /**
     * Must be a ConstraintLayout, like forwardButtonContainer.
     */
    @NonNull
    public final ConstraintLayout rewindButtonContainer;

    @NonNull
    public final ImageView settingsButton;

    @NonNull
    public final TextView timeElapsed;

    /**
     * The _headspace TextViews are separate views from timeElapsed and timeRemaining, each found
     * under its own ID, and the layout must contain all four.
     */
    @NonNull
    public final TextView timeElapsedHeadspace;

    @NonNull
    public final TextView timeRemaining;

    @NonNull
    public final TextView timeRemainingHeadspace;

    /**
     * Must be a MathMlTextView; a plain TextView under trackTitle fails the cast in bind.
     */
    @NonNull
    public final MathMlTextView trackTitle;

    /**
     * Private, so every binding comes from bind after each lookup has succeeded.
     */
    private MojoAudioPlayerBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView carModeButton,
            @NonNull View emptyContainer,
            @NonNull ImageView forwardButton,
            @NonNull ConstraintLayout forwardButtonContainer,
            @NonNull ConstraintLayout horizontalSeekBarContainer,
            @NonNull ConstraintLayout horizontalPlayPauseContainer,
            @NonNull RelativeLayout mojoAudioPlayerContainer,
            @NonNull LinearLayout networkContainer,
            @NonNull AppCompatTextView networkMessageText,
            @NonNull ImageView playPauseButton,
            @NonNull LinearLayout playPauseContainer,
            @NonNull ProgressBar playPauseProgressBar,
            @NonNull SeekBar progressBar,
            @NonNull ImageView rewindButton,
            @NonNull ConstraintLayout rewindButtonContainer,
            @NonNull ImageView settingsButton,
            @NonNull TextView timeElapsed,
            @NonNull TextView timeElapsedHeadspace,
            @NonNull TextView timeRemaining,
            @NonNull TextView timeRemainingHeadspace,
            @NonNull MathMlTextView trackTitle) {
        // Stores each view as passed; bind has already checked every one for null.
        this.rootView = rootView;
        this.carModeButton = carModeButton;
        this.emptyContainer = emptyContainer;
        this.forwardButton = forwardButton;
        this.forwardButtonContainer = forwardButtonContainer;
        this.horizontalSeekBarContainer = horizontalSeekBarContainer;
        this.horizontalPlayPauseContainer = horizontalPlayPauseContainer;
        this.mojoAudioPlayerContainer = mojoAudioPlayerContainer;
        this.networkContainer = networkContainer;
        this.networkMessageText = networkMessageText;
        this.playPauseButton = playPauseButton;
        this.playPauseContainer = playPauseContainer;
        this.playPauseProgressBar = playPauseProgressBar;
        this.progressBar = progressBar;
        this.rewindButton = rewindButton;
        this.rewindButtonContainer = rewindButtonContainer;
        this.settingsButton = settingsButton;
        this.timeElapsed = timeElapsed;
        this.timeElapsedHeadspace = timeElapsedHeadspace;
        this.timeRemaining = timeRemaining;
        this.timeRemainingHeadspace = timeRemainingHeadspace;
        this.trackTitle = trackTitle;
    }

    @NonNull
    public static MojoAudioPlayerBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Passing false makes inflate return the new root instead of parent, while parent, when
        // given, still supplies layout parameters.
        View root = inflater.inflate(R.layout.dle_view_mojo_audio_player, parent, false);
        // A null parent with attachToParent true throws NullPointerException from addView.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after addView, so a missing child throws only after the root is already
        // attached.
        return bind(root);
    }

    @NonNull
    public static MojoAudioPlayerBinding bind(@NonNull View rootView) {
        // The ID of the lookup in progress; after a break it names the missing view.
        int id;
        // Each null lookup breaks straight to the throw after this block. Later IDs are then never
        // checked, so only the first missing one is reported, even if several are absent.
        missingId: {
            id = R.id.btnCarMode;
            // The result is cast to the variable's type, so a view of the wrong class under this
            // ID throws ClassCastException rather than breaking out.
            ImageView carModeButton = ViewBindings.findChildViewById(rootView, id);
            if (carModeButton == null) {
                break missingId;
            }

            id = R.id.emptyContainer;
            View emptyContainer = ViewBindings.findChildViewById(rootView, id);
            if (emptyContainer == null) {
                break missingId;
            }

            id = R.id.forwardButton;
            ImageView forwardButton = ViewBindings.findChildViewById(rootView, id);
            if (forwardButton == null) {
                break missingId;
            }

            id = R.id.forwardButton_container;
            ConstraintLayout forwardButtonContainer = ViewBindings.findChildViewById(rootView, id);
            if (forwardButtonContainer == null) {
                break missingId;
            }

            id = R.id.horizontalSeekBarContainer;
            ConstraintLayout horizontalSeekBarContainer = ViewBindings.findChildViewById(rootView, id);
            if (horizontalSeekBarContainer == null) {
                break missingId;
            }

            id = R.id.horizontalplayPauseContainer;
            ConstraintLayout horizontalPlayPauseContainer = ViewBindings.findChildViewById(rootView, id);
            if (horizontalPlayPauseContainer == null) {
                break missingId;
            }

            // mojoAudioPlayerContainer is the root view itself, so it and rootView are the same object. A root
            // that is not a RelativeLayout throws ClassCastException.
            RelativeLayout mojoAudioPlayerContainer = (RelativeLayout) rootView;

            // Lookups resume after the root cast, in the same break-on-null pattern.
            id = R.id.networkContainer;
            LinearLayout networkContainer = ViewBindings.findChildViewById(rootView, id);
            if (networkContainer == null) {
                break missingId;
            }

            id = R.id.networkMessageText;
            AppCompatTextView networkMessageText = ViewBindings.findChildViewById(rootView, id);
            if (networkMessageText == null) {
                break missingId;
            }

            id = R.id.playPauseButton;
            ImageView playPauseButton = ViewBindings.findChildViewById(rootView, id);
            if (playPauseButton == null) {
                break missingId;
            }

            id = R.id.playPauseContainer;
            LinearLayout playPauseContainer = ViewBindings.findChildViewById(rootView, id);
            if (playPauseContainer == null) {
                break missingId;
            }

            id = R.id.play_pause_progress_bar;
            ProgressBar playPauseProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (playPauseProgressBar == null) {
                break missingId;
            }

            id = R.id.progressBar;
            SeekBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.rewindButton;
            ImageView rewindButton = ViewBindings.findChildViewById(rootView, id);
            if (rewindButton == null) {
                break missingId;
            }

            id = R.id.rewindButton_container;
            ConstraintLayout rewindButtonContainer = ViewBindings.findChildViewById(rootView, id);
            if (rewindButtonContainer == null) {
                break missingId;
            }

            id = R.id.settingsButton;
            ImageView settingsButton = ViewBindings.findChildViewById(rootView, id);
            if (settingsButton == null) {
                break missingId;
            }

            id = R.id.timeElapsed;
            TextView timeElapsed = ViewBindings.findChildViewById(rootView, id);
            if (timeElapsed == null) {
                break missingId;
            }

            id = R.id.timeElapsed_headspace;
            TextView timeElapsedHeadspace = ViewBindings.findChildViewById(rootView, id);
            if (timeElapsedHeadspace == null) {
                break missingId;
            }

            id = R.id.timeRemaining;
            TextView timeRemaining = ViewBindings.findChildViewById(rootView, id);
            if (timeRemaining == null) {
                break missingId;
            }

            id = R.id.timeRemaining_headspace;
            TextView timeRemainingHeadspace = ViewBindings.findChildViewById(rootView, id);
            if (timeRemainingHeadspace == null) {
                break missingId;
            }

            id = R.id.trackTitle;
            MathMlTextView trackTitle = ViewBindings.findChildViewById(rootView, id);
            if (trackTitle == null) {
                break missingId;
            }

            // Argument order must follow the constructor. Many arguments share a type, so a swap
            // would still compile but bind the wrong view.
            return new MojoAudioPlayerBinding((RelativeLayout) rootView, carModeButton,
                    emptyContainer, forwardButton, forwardButtonContainer,
                    horizontalSeekBarContainer, horizontalPlayPauseContainer, mojoAudioPlayerContainer,
                    networkContainer, networkMessageText, playPauseButton, playPauseContainer,
                    playPauseProgressBar, progressBar, rewindButton, rewindButtonContainer,
                    settingsButton, timeElapsed, timeElapsedHeadspace, timeRemaining,
                    timeRemainingHeadspace, trackTitle);
        }
        // Reached only through a break; getResourceName gives the ID in package:type/name form for
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view fails fast with this exception instead of yielding a partial binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

  @Override
  public RelativeLayout getRoot() {
    // Returns the same RelativeLayout that bind received.
    return rootView;
  }
}
