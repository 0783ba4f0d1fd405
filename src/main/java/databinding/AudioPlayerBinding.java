/*
 * View binding for the layout dle_view_audio_player. inflate builds the layout without attaching
 * it, adds it to parent when asked, then hands the root to bind. bind looks up each required child
 * by ID in a fixed order. It either returns a binding holding all of them or throws a
 * NullPointerException naming the first ID it could not find. The root itself doubles as
 * rootLayout, so it must be a RelativeLayout.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivik.audiobook.R;
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;

/**
 * Each public field is non-null once bind returns, and the field references are final.
 */
public final class AudioPlayerBinding implements ViewBinding {
    /**
     * Returned by getRoot; it is the same object as rootLayout.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout audioControlLayout;

    @NonNull
    public final SeekBar audioProgressBar;

    @NonNull
    public final View dividerView;

    @NonNull
    public final ImageView forwardButton;

    @NonNull
    public final ImageView minimizePlayer;

    @NonNull
    public final ImageView playPauseButton;

    @NonNull
    public final LinearLayout playbackControlLayout;

    @NonNull
    public final TextView playbackSpeed;

    @NonNull
    public final FrameLayout progressBarLayout;

    @NonNull
    public final ImageView rewindButton;

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final TextView timeElapsedText;

    @NonNull
    public final TextView timeRemainingText;

    @NonNull
    public final MathMlTextView trackTitle;

    @NonNull
    public final LinearLayout trackTitleLayout;

    @NonNull
    public final ImageView transcript;

    /**
     * Private, so every binding comes from bind after all lookups have succeeded.
     */
    private AudioPlayerBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout audioControlLayout,
            @NonNull SeekBar audioProgressBar,
            @NonNull View dividerView,
            @NonNull ImageView forwardButton,
            @NonNull ImageView minimizePlayer,
            @NonNull ImageView playPauseButton,
            @NonNull LinearLayout playbackControlLayout,
            @NonNull TextView playbackSpeed,
            @NonNull FrameLayout progressBarLayout,
            @NonNull ImageView rewindButton,
            @NonNull RelativeLayout rootLayout,
            @NonNull TextView timeElapsedText,
            @NonNull TextView timeRemainingText,
            @NonNull MathMlTextView trackTitle,
            @NonNull LinearLayout trackTitleLayout,
            @NonNull ImageView transcript) {
        this.rootView = rootView;
        this.audioControlLayout = audioControlLayout;
        this.audioProgressBar = audioProgressBar;
        this.dividerView = dividerView;
        this.forwardButton = forwardButton;
        this.minimizePlayer = minimizePlayer;
        this.playPauseButton = playPauseButton;
        this.playbackControlLayout = playbackControlLayout;
        this.playbackSpeed = playbackSpeed;
        this.progressBarLayout = progressBarLayout;
        this.rewindButton = rewindButton;
        this.rootLayout = rootLayout;
        this.timeElapsedText = timeElapsedText;
        this.timeRemainingText = timeRemainingText;
        this.trackTitle = trackTitle;
        this.trackTitleLayout = trackTitleLayout;
        this.transcript = transcript;
    }

    @NonNull
    public static AudioPlayerBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attachToParent is passed as false so that inflate returns the new root rather than
        // parent; parent, when given, still supplies its layout parameters.
        View root = inflater.inflate(R.layout.dle_view_audio_player, parent, false);
        // Attaching with a null parent throws NullPointerException from addView.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after addView, so a missing child is reported only after the root has already
        // been attached.
        return bind(root);
    }

    @NonNull
    public static AudioPlayerBinding bind(@NonNull View rootView) {
        // Holds the ID being looked up, so after a break it names the view that was missing.
        int id;
        // Labeled block: any null lookup breaks out past the return to the throw below, so only
        // the first missing ID in this order is reported.
        missingId: {
            id = R.id.audio_control_layout;
            // findChildViewById searches below the root, and its result is cast to the variable's
            // type. A view of another class under this ID therefore throws ClassCastException
            // instead of breaking out.
            RelativeLayout audioControlLayout = ViewBindings.findChildViewById(rootView, id);
            if (audioControlLayout == null) {
                break missingId;
            }

            id = R.id.audio_progress_bar;
            SeekBar audioProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (audioProgressBar == null) {
                break missingId;
            }

            id = R.id.divider_view;
            View dividerView = ViewBindings.findChildViewById(rootView, id);
            if (dividerView == null) {
                break missingId;
            }

            id = R.id.forward_button;
            ImageView forwardButton = ViewBindings.findChildViewById(rootView, id);
            if (forwardButton == null) {
                break missingId;
            }

            id = R.id.minimize_player;
            ImageView minimizePlayer = ViewBindings.findChildViewById(rootView, id);
            if (minimizePlayer == null) {
                break missingId;
            }

            id = R.id.play_pause_button;
            ImageView playPauseButton = ViewBindings.findChildViewById(rootView, id);
            if (playPauseButton == null) {
                break missingId;
            }

            id = R.id.playback_control_layout;
            LinearLayout playbackControlLayout = ViewBindings.findChildViewById(rootView, id);
            if (playbackControlLayout == null) {
                break missingId;
            }

            id = R.id.playback_speed;
            TextView playbackSpeed = ViewBindings.findChildViewById(rootView, id);
            if (playbackSpeed == null) {
                break missingId;
            }

            id = R.id.progress_bar_layout;
            FrameLayout progressBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (progressBarLayout == null) {
                break missingId;
            }

            id = R.id.rewind_button;
            ImageView rewindButton = ViewBindings.findChildViewById(rootView, id);
            if (rewindButton == null) {
                break missingId;
            }

            // The root serves as rootLayout; a root that is not a RelativeLayout throws
            // ClassCastException here, before the remaining lookups run.
            RelativeLayout rootLayout = (RelativeLayout) rootView;

            id = R.id.time_elapsed_text;
            TextView timeElapsedText = ViewBindings.findChildViewById(rootView, id);
            if (timeElapsedText == null) {
                break missingId;
            }

            id = R.id.time_remaining_text;
            TextView timeRemainingText = ViewBindings.findChildViewById(rootView, id);
            if (timeRemainingText == null) {
                break missingId;
            }

            id = R.id.track_title;
            // The view under track_title must be a MathMlTextView or a subclass of it for this
            // assignment to succeed.
            MathMlTextView trackTitle = ViewBindings.findChildViewById(rootView, id);
            if (trackTitle == null) {
                break missingId;
            }

            id = R.id.track_title_layout;
            LinearLayout trackTitleLayout = ViewBindings.findChildViewById(rootView, id);
            if (trackTitleLayout == null) {
                break missingId;
            }

            id = R.id.transcript;
            ImageView transcript = ViewBindings.findChildViewById(rootView, id);
            if (transcript == null) {
                break missingId;
            }

            // rootView is cast again for the first argument, so rootView and rootLayout end up as
            // the same object. Argument order must match the constructor's, and because many
            // arguments share a type, a swap would still compile but bind the wrong view.
            return new AudioPlayerBinding((RelativeLayout) rootView, audioControlLayout,
                    audioProgressBar, dividerView, forwardButton, minimizePlayer, playPauseButton,
                    playbackControlLayout, playbackSpeed, progressBarLayout, rewindButton,
                    rootLayout, timeElapsedText, timeRemainingText, trackTitle, trackTitleLayout,
                    transcript);
        }
        // Reached only through a break; getResourceName turns the numeric ID into its
        // package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Callers get an exception rather than a partial binding when the layout lacks any
        // required view.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

  @Override
  public RelativeLayout getRoot() {
    // Returns the root that bind received.
    return rootView;
  }
}
