/*
 * Wraps one inflated audio player view tree. The object holds the root LinearLayout and fifteen of
 * its descendant views in final fields, so callers reach each control without looking it up again.
 * Both inflate overloads build the tree and pass it to bind. bind looks up each view by id in a
 * fixed order. It either returns a binding with every view set or throws an exception naming the
 * first id it could not find. The binding keeps only references into that one tree and has no
 * other state.
 */
package app.binding2;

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
 * Binds view_contextual_audio_player: the views NewContextualAudioPlayerViewTablet looks up.
 */
public final class ContextualAudioPlayerBinding implements ViewBinding {
  /**
   * The root is private and reached through getRoot, which returns it as a LinearLayout. bind
   * casts the given root to this type, so a root of any other class fails with ClassCastException
   * before an instance exists.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public view field is non-null once built, because bind never reaches the constructor
   * while any lookup has returned null.
   */
  @NonNull
  public final LinearLayout background;

  @NonNull
  public final LinearLayout transcriptHeader;

  @NonNull
  public final RecyclerView transcriptList;

  @NonNull
  public final TextView audioTitle;

  @NonNull
  public final TextView ccText;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final LinearLayout controlsContainer;

  @NonNull
  public final ImageView rewindButton;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final ImageView fastForwardButton;

  @NonNull
  public final ImageView ccButton;

  @NonNull
  public final ImageView transcriptToggle;

  @NonNull
  public final ImageView speakerButton;

  @NonNull
  public final ImageView menuButton;

  @NonNull
  public final ImageView minimiseButton;

  /**
   * Only bind calls this constructor, after finding every argument under its expected id. Several
   * parameters share a type, such as the eight ImageView ones, so swapping two of them would still
   * compile. This order must match the argument list at the end of bind.
   */
  private ContextualAudioPlayerBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout background, @NonNull LinearLayout transcriptHeader, @NonNull RecyclerView transcriptList, @NonNull TextView audioTitle, @NonNull TextView ccText, @NonNull SeekBar seekBar, @NonNull LinearLayout controlsContainer, @NonNull ImageView rewindButton, @NonNull ImageView playButton, @NonNull ImageView fastForwardButton, @NonNull ImageView ccButton, @NonNull ImageView transcriptToggle, @NonNull ImageView speakerButton, @NonNull ImageView menuButton, @NonNull ImageView minimiseButton) {
    this.rootView = rootView;
    this.background = background;
    this.transcriptHeader = transcriptHeader;
    this.transcriptList = transcriptList;
    this.audioTitle = audioTitle;
    this.ccText = ccText;
    this.seekBar = seekBar;
    this.controlsContainer = controlsContainer;
    this.rewindButton = rewindButton;
    this.playButton = playButton;
    this.fastForwardButton = fastForwardButton;
    this.ccButton = ccButton;
    this.transcriptToggle = transcriptToggle;
    this.speakerButton = speakerButton;
    this.menuButton = menuButton;
    this.minimiseButton = minimiseButton;
  }

  /**
   * Inflates with no parent, so the layout_ attributes on the root in the layout file have no
   * container to resolve against. The caller supplies layout parameters when it adds the root
   * somewhere.
   */
  @NonNull
  public static ContextualAudioPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, because addView is called on it. With
   * attachToParent false, parent may be null; a non-null parent still lets the inflater build the
   * root's layout parameters.
   */
  @NonNull
  public static ContextualAudioPlayerBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached even when attaching is requested. With attachToRoot true the
    // inflater would return parent instead of this layout's root, and bind needs the root itself.
    View root = inflater.inflate(R.layout.view_contextual_audio_player, parent, false);
    if (attachToParent) {
      // Adds the root as the last child of parent, doing the attach that the inflate call above
      // left out.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view tree that already holds this layout, whether built by inflate or by a
   * containing layout. Each lookup searches the root's descendants, not the root itself.
   */
  @NonNull
  public static ContextualAudioPlayerBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so its last value survives a break and identifies the
    // view that was not found.
    int id;
    // Any break skips the return and falls through to the exception after the block. For example,
    // if background and transcriptHeader are found but transcriptList is not, id still holds
    // R.id.transcriptList when the break runs, and no later ids are searched.
    missingId: {
      id = R.id.background;
      LinearLayout background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }
      id = R.id.transcriptHeader;
      LinearLayout transcriptHeader = ViewBindings.findChildViewById(rootView, id);
      if (transcriptHeader == null) {
        break missingId;
      }
      id = R.id.transcriptList;
      RecyclerView transcriptList = ViewBindings.findChildViewById(rootView, id);
      if (transcriptList == null) {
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
      id = R.id.controlsContainer;
      LinearLayout controlsContainer = ViewBindings.findChildViewById(rootView, id);
      if (controlsContainer == null) {
        break missingId;
      }
      id = R.id.rewindButton;
      ImageView rewindButton = ViewBindings.findChildViewById(rootView, id);
      if (rewindButton == null) {
        break missingId;
      }
      id = R.id.playButton;
      ImageView playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }
      id = R.id.fastForwardButton;
      ImageView fastForwardButton = ViewBindings.findChildViewById(rootView, id);
      if (fastForwardButton == null) {
        break missingId;
      }
      id = R.id.ccButton;
      ImageView ccButton = ViewBindings.findChildViewById(rootView, id);
      if (ccButton == null) {
        break missingId;
      }
      id = R.id.transcriptToggle;
      ImageView transcriptToggle = ViewBindings.findChildViewById(rootView, id);
      if (transcriptToggle == null) {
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
      id = R.id.minimiseButton;
      ImageView minimiseButton = ViewBindings.findChildViewById(rootView, id);
      if (minimiseButton == null) {
        break missingId;
      }
      // Reached only when all fifteen lookups succeed.
      return new ContextualAudioPlayerBinding((LinearLayout) rootView, background, transcriptHeader, transcriptList, audioTitle, ccText, seekBar, controlsContainer, rewindButton, playButton, fastForwardButton, ccButton, transcriptToggle, speakerButton, menuButton, minimiseButton);
    }
    // Turns the numeric id into its full resource name, of the form package:id/entry, so the
    // exception message names the missing view rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
