/*
 * Gives typed access to the views of the tablet contextual audio player layout: the title, the
 * playback and window buttons, and the transcript views. inflate builds the layout and passes its
 * root to bind. bind finds thirteen descendant views by id in a fixed order and throws on the
 * first one it cannot find. Every field is final and is set once in the private constructor. root
 * and getRoot() return the same LinearLayout.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.aquila.media.R;

public final class ContextualAudioPlayerTabletBinding implements ViewBinding {
  /**
   * Top of the bound hierarchy; it is the same object as root and is reached through getRoot().
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView audioTitleText;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final LinearLayout controlsContainer;

  @NonNull
  public final ImageView forwardButton;

  @NonNull
  public final ImageView maximizeButton;

  @NonNull
  public final ImageView menuButton;

  @NonNull
  public final ImageView playPauseButton;

  @NonNull
  public final ImageView rewindButton;

  /**
   * Same LinearLayout as rootView; bind gets it by casting the view it was given, not by an id
   * lookup.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final ImageView speakerButton;

  @NonNull
  public final TextView transcript;

  @NonNull
  public final LinearLayout transcriptContainer;

  @NonNull
  public final CardView transcriptHeader;

  @NonNull
  public final RecyclerView transcriptList;

  private ContextualAudioPlayerTabletBinding(@NonNull LinearLayout rootView,
      @NonNull TextView audioTitleText, @NonNull ImageView closeButton,
      @NonNull LinearLayout controlsContainer, @NonNull ImageView forwardButton,
      @NonNull ImageView maximizeButton, @NonNull ImageView menuButton,
      @NonNull ImageView playPauseButton, @NonNull ImageView rewindButton,
      @NonNull LinearLayout root, @NonNull ImageView speakerButton,
      @NonNull TextView transcript, @NonNull LinearLayout transcriptContainer,
      @NonNull CardView transcriptHeader, @NonNull RecyclerView transcriptList) {
    this.rootView = rootView;
    this.audioTitleText = audioTitleText;
    this.closeButton = closeButton;
    this.controlsContainer = controlsContainer;
    this.forwardButton = forwardButton;
    this.maximizeButton = maximizeButton;
    this.menuButton = menuButton;
    this.playPauseButton = playPauseButton;
    this.rewindButton = rewindButton;
    this.root = root;
    this.speakerButton = speakerButton;
    this.transcript = transcript;
    this.transcriptContainer = transcriptContainer;
    this.transcriptHeader = transcriptHeader;
    this.transcriptList = transcriptList;
  }

  /**
   * Passes false to the inflater so the call returns the layout's own root, not parent, while
   * still taking layout params from parent when one is given. Attaching afterwards with addView
   * keeps that root available for bind. parent must be non-null when attachToParent is true, or
   * addView throws.
   */
  @NonNull
  public static ContextualAudioPlayerTabletBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_new_contextual_audio_player_tablet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup sits inside the labeled block, and a null result breaks out with id still holding
   * the id that failed. The exception therefore names exactly that view. For example, if
   * audioTitleText is found but closeButton is not, the message ends with closeButton's resource
   * name in package:id/closeButton form.
   */
  @NonNull
  public static ContextualAudioPlayerTabletBinding bind(@NonNull View rootView) {
    // Reassigned before every lookup so the code after the block knows which id was missing.
    int id;
    missingId: {
      id = R.id.audioTitleText;
      TextView audioTitleText = ViewBindings.findChildViewById(rootView, id);
      if (audioTitleText == null) {
        break missingId;
      }

      id = R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.controlsContainer;
      LinearLayout controlsContainer = ViewBindings.findChildViewById(rootView, id);
      if (controlsContainer == null) {
        break missingId;
      }

      id = R.id.forwardButton;
      ImageView forwardButton = ViewBindings.findChildViewById(rootView, id);
      if (forwardButton == null) {
        break missingId;
      }

      id = R.id.maximizeButton;
      ImageView maximizeButton = ViewBindings.findChildViewById(rootView, id);
      if (maximizeButton == null) {
        break missingId;
      }

      id = R.id.menuButton;
      ImageView menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.playPauseButton;
      ImageView playPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (playPauseButton == null) {
        break missingId;
      }

      id = R.id.rewindButton;
      ImageView rewindButton = ViewBindings.findChildViewById(rootView, id);
      if (rewindButton == null) {
        break missingId;
      }

      // The cast comes after the first eight lookups, so a root that is not a LinearLayout fails
      // with ClassCastException only once those views have been found.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.speakerButton;
      ImageView speakerButton = ViewBindings.findChildViewById(rootView, id);
      if (speakerButton == null) {
        break missingId;
      }

      id = R.id.transcript;
      TextView transcript = ViewBindings.findChildViewById(rootView, id);
      if (transcript == null) {
        break missingId;
      }

      id = R.id.transcriptContainer;
      LinearLayout transcriptContainer = ViewBindings.findChildViewById(rootView, id);
      if (transcriptContainer == null) {
        break missingId;
      }

      id = R.id.transcriptHeader;
      CardView transcriptHeader = ViewBindings.findChildViewById(rootView, id);
      if (transcriptHeader == null) {
        break missingId;
      }

      id = R.id.transcriptList;
      RecyclerView transcriptList = ViewBindings.findChildViewById(rootView, id);
      if (transcriptList == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView slot, so rootView and root refer to the
      // same passed view.
      return new ContextualAudioPlayerTabletBinding((LinearLayout) rootView, audioTitleText,
          closeButton, controlsContainer, forwardButton, maximizeButton, menuButton,
          playPauseButton, rewindButton, root, speakerButton, transcript, transcriptContainer,
          transcriptHeader, transcriptList);
    }
    // Reached only through break; the numeric id becomes its resource name to make the message
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Returns the view bind received, typed as LinearLayout through the narrowed return type.
   */
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
