/*
 * Holds typed references to the eighteen views of the contextual audio player layout: the player
 * area, a transcript header and list, title and caption text, a seek bar and a row of control
 * buttons. inflate creates the tree from the layout resource and passes its root to bind. bind
 * resolves each id in turn and stops at the first one it cannot find, reporting that id's resource
 * name in the exception. The fields are final, so a binding stays tied to the one tree it was made
 * from.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dratetia.aquila.media.R;

/**
 * Binds view_audio_player_new_contextual: the views NewContextualAudioPlayerView looks up.
 */
public final class AudioPlayerNewContextualBinding implements ViewBinding {
  /**
   * The inflated root; bind casts it to LinearLayout, so the layout's top element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout playerContainer;

  @NonNull
  public final LinearLayout transcriptHeader;

  @NonNull
  public final ImageView transcriptCloseButton;

  /**
   * Typed as RecyclerView, so the view under transcriptList must be a RecyclerView or subclass;
   * otherwise the assignment in bind throws ClassCastException rather than yielding null.
   */
  @NonNull
  public final RecyclerView transcriptList;

  @NonNull
  public final LinearLayout infoContainer;

  @NonNull
  public final TextView audioTitle;

  @NonNull
  public final TextView ccText;

  /**
   * Same type rule as the list: a view under seekBar that is not a SeekBar fails at bind time with
   * ClassCastException, not through the missing-id path.
   */
  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final LinearLayout controlsBar;

  @NonNull
  public final LinearLayout controlsContainer;

  @NonNull
  public final ImageView previousButton;

  @NonNull
  public final ImageView playPauseButton;

  @NonNull
  public final ImageView nextButton;

  @NonNull
  public final ImageView ccButton;

  @NonNull
  public final ImageView speakerButton;

  @NonNull
  public final ImageView menuButton;

  @NonNull
  public final ImageView expandButton;

  @NonNull
  public final ImageView maximizeButton;

  /**
   * Only bind calls this, and only after every lookup succeeded, so no argument is null.
   */
  private AudioPlayerNewContextualBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout playerContainer, @NonNull LinearLayout transcriptHeader, @NonNull ImageView transcriptCloseButton, @NonNull RecyclerView transcriptList, @NonNull LinearLayout infoContainer, @NonNull TextView audioTitle, @NonNull TextView ccText, @NonNull SeekBar seekBar, @NonNull LinearLayout controlsBar, @NonNull LinearLayout controlsContainer, @NonNull ImageView previousButton, @NonNull ImageView playPauseButton, @NonNull ImageView nextButton, @NonNull ImageView ccButton, @NonNull ImageView speakerButton, @NonNull ImageView menuButton, @NonNull ImageView expandButton, @NonNull ImageView maximizeButton) {
    this.rootView = rootView;
    this.playerContainer = playerContainer;
    this.transcriptHeader = transcriptHeader;
    this.transcriptCloseButton = transcriptCloseButton;
    this.transcriptList = transcriptList;
    this.infoContainer = infoContainer;
    this.audioTitle = audioTitle;
    this.ccText = ccText;
    this.seekBar = seekBar;
    this.controlsBar = controlsBar;
    this.controlsContainer = controlsContainer;
    this.previousButton = previousButton;
    this.playPauseButton = playPauseButton;
    this.nextButton = nextButton;
    this.ccButton = ccButton;
    this.speakerButton = speakerButton;
    this.menuButton = menuButton;
    this.expandButton = expandButton;
    this.maximizeButton = maximizeButton;
  }

  @NonNull
  public static AudioPlayerNewContextualBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent: the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioPlayerNewContextualBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Passing false for attachToRoot makes inflate return the layout root instead of parent, which
    // bind needs; parent, if non-null, still shapes the root's layout params. With attachToParent
    // true, parent must not be null, since addView is called on it.
    View root = inflater.inflate(R.layout.view_audio_player_new_contextual, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioPlayerNewContextualBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it names exactly the view that was missing.
    int id;
    // Labelled block: any break jumps past the return to the throw below, giving one exit for all
    // eighteen failures without nested ifs.
    missingId: {
      // Lookups run in field order; if both playerContainer and seekBar are absent, the exception
      // names playerContainer because the first miss ends the search.
      id = R.id.playerContainer;
      LinearLayout playerContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerContainer == null) {
        break missingId;
      }
      id = R.id.transcriptHeader;
      LinearLayout transcriptHeader = ViewBindings.findChildViewById(rootView, id);
      if (transcriptHeader == null) {
        break missingId;
      }
      id = R.id.transcriptCloseButton;
      ImageView transcriptCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (transcriptCloseButton == null) {
        break missingId;
      }
      id = R.id.transcriptList;
      RecyclerView transcriptList = ViewBindings.findChildViewById(rootView, id);
      if (transcriptList == null) {
        break missingId;
      }
      id = R.id.infoContainer;
      LinearLayout infoContainer = ViewBindings.findChildViewById(rootView, id);
      if (infoContainer == null) {
        break missingId;
      }
      id = R.id.audioTitle;
      TextView audioTitle = ViewBindings.findChildViewById(rootView, id);
      if (audioTitle == null) {
        break missingId;
      }
      id = R.id.ccText;
      TextView ccText = ViewBindings.findChildViewById(rootView, id);
      if (ccText == null) {
        break missingId;
      }
      id = R.id.seekBar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }
      id = R.id.controlsBar;
      LinearLayout controlsBar = ViewBindings.findChildViewById(rootView, id);
      if (controlsBar == null) {
        break missingId;
      }
      id = R.id.controlsContainer;
      LinearLayout controlsContainer = ViewBindings.findChildViewById(rootView, id);
      if (controlsContainer == null) {
        break missingId;
      }
      id = R.id.previousButton;
      ImageView previousButton = ViewBindings.findChildViewById(rootView, id);
      if (previousButton == null) {
        break missingId;
      }
      id = R.id.playPauseButton;
      ImageView playPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (playPauseButton == null) {
        break missingId;
      }
      id = R.id.nextButton;
      ImageView nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }
      id = R.id.ccButton;
      ImageView ccButton = ViewBindings.findChildViewById(rootView, id);
      if (ccButton == null) {
        break missingId;
      }
      id = R.id.speakerButton;
      ImageView speakerButton = ViewBindings.findChildViewById(rootView, id);
      if (speakerButton == null) {
        break missingId;
      }
      id = R.id.menuButton;
      ImageView menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }
      id = R.id.expandButton;
      ImageView expandButton = ViewBindings.findChildViewById(rootView, id);
      if (expandButton == null) {
        break missingId;
      }
      id = R.id.maximizeButton;
      ImageView maximizeButton = ViewBindings.findChildViewById(rootView, id);
      if (maximizeButton == null) {
        break missingId;
      }
      // Reached only when all eighteen lookups returned non-null views.
      return new AudioPlayerNewContextualBinding((LinearLayout) rootView, playerContainer, transcriptHeader, transcriptCloseButton, transcriptList, infoContainer, audioTitle, ccText, seekBar, controlsBar, controlsContainer, previousButton, playPauseButton, nextButton, ccButton, speakerButton, menuButton, expandButton, maximizeButton);
    }
    // getResourceName turns the numeric id into its package:type/entry name; for example, a
    // missing seek bar gives a message ending in id/seekBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root bind received; after the parentless inflate it has no parent, so the caller
    // must place it in a container.
    return rootView;
  }
}
