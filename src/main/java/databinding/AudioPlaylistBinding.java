/*
 * Holds typed references to the views of the dle_view_mojo_audio_playlist layout, whose root is a
 * RelativeLayout. Callers either use inflate, which builds the layout and hands its root to bind,
 * or call bind directly on a root that is already inflated. bind looks up fifteen child views by
 * resource id and constructs the object only when every lookup succeeds; otherwise it throws,
 * naming the first id it could not find. Once constructed, the fields are final and point at the
 * same view objects for the life of the binding.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.melvivik.audiobook.R;
import com.melvivik.audiobook.ui.widget.DLEMojoAudioPlayerView;
import com.melvivik.audiobook.ui.widget.DLEMojoAudioSettingsView;
import com.melvivik.audiobook.ui.widget.DLEMojoAudioVerticalSeekBar;
import com.melvivik.audiobook.ui.widget.DLEMojoMiniAudioPlayerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AudioPlaylistBinding implements ViewBinding {
  /**
   * getRoot returns this root view; bind passes the same object here and into rootContainer.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final DLEMojoAudioSettingsView audioSettingsView;

  @NonNull
  public final TextView betaLabel;

  @NonNull
  public final ImageView closeEmbeddedAudio;

  @NonNull
  public final LinearLayout closeExpandContainer;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final ImageView expandIcon;

  @NonNull
  public final ImageView headerMinimiseIcon;

  @NonNull
  public final DLEMojoMiniAudioPlayerView miniPlayer;

  /**
   * Not found by a lookup: bind fills it with the root view itself, cast to RelativeLayout, so it
   * is the same object as the private root field.
   */
  @NonNull
  public final RelativeLayout rootContainer;

  @NonNull
  public final DLEMojoAudioPlayerView mojoPlayerViewHeader;

  @NonNull
  public final RecyclerView mojoPlaylistRecyclerView;

  @NonNull
  public final TextView playlistHeader;

  @NonNull
  public final LinearLayout playlistHeaderContainer;

  @NonNull
  public final FrameLayout recycleViewContainer;

  @NonNull
  public final View titleDivider;

  @NonNull
  public final DLEMojoAudioVerticalSeekBar verticalSeekBarContainer;

  /**
   * Only bind calls this, after every required lookup has returned non-null; the constructor just
   * stores the references and checks nothing itself.
   */
  private AudioPlaylistBinding(@NonNull RelativeLayout rootView,
      @NonNull DLEMojoAudioSettingsView audioSettingsView, @NonNull TextView betaLabel,
      @NonNull ImageView closeEmbeddedAudio, @NonNull LinearLayout closeExpandContainer,
      @NonNull ImageView closeIcon, @NonNull ImageView expandIcon,
      @NonNull ImageView headerMinimiseIcon, @NonNull DLEMojoMiniAudioPlayerView miniPlayer,
      @NonNull RelativeLayout rootContainer,
      @NonNull DLEMojoAudioPlayerView mojoPlayerViewHeader,
      @NonNull RecyclerView mojoPlaylistRecyclerView, @NonNull TextView playlistHeader,
      @NonNull LinearLayout playlistHeaderContainer, @NonNull FrameLayout recycleViewContainer,
      @NonNull View titleDivider,
      @NonNull DLEMojoAudioVerticalSeekBar verticalSeekBarContainer) {
    this.rootView = rootView;
    this.audioSettingsView = audioSettingsView;
    this.betaLabel = betaLabel;
    this.closeEmbeddedAudio = closeEmbeddedAudio;
    this.closeExpandContainer = closeExpandContainer;
    this.closeIcon = closeIcon;
    this.expandIcon = expandIcon;
    this.headerMinimiseIcon = headerMinimiseIcon;
    this.miniPlayer = miniPlayer;
    this.rootContainer = rootContainer;
    this.mojoPlayerViewHeader = mojoPlayerViewHeader;
    this.mojoPlaylistRecyclerView = mojoPlaylistRecyclerView;
    this.playlistHeader = playlistHeader;
    this.playlistHeaderContainer = playlistHeaderContainer;
    this.recycleViewContainer = recycleViewContainer;
    this.titleDivider = titleDivider;
    this.verticalSeekBarContainer = verticalSeekBarContainer;
  }

  /**
   * This satisfies the ViewBinding contract and returns the same instance as rootContainer.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToRoot false even when a parent is given, so
    // LayoutInflater uses the parent only to build layout params for the root; attaching is done
    // below as its own step.
    View root = inflater.inflate(R.layout.dle_view_mojo_audio_playlist, parent, false);
    // When true, the inflated root is appended to parent with addView before any child lookup
    // happens.
    if (attachToParent) {
      parent.addView(root);
    }
    // inflate goes through bind, so it reports missing views exactly as bind does.
    return bind(root);
  }

  @NonNull
  public static AudioPlaylistBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; a failed lookup breaks out with id still set to that
    // value, which the error message turns into a name.
    int id;
    // Any failed lookup jumps past the return to the throw at the end, so reaching the return
    // means every required view was found.
    missingId: {
      id = R.id.audioSettingsView;
      DLEMojoAudioSettingsView audioSettingsView = ViewBindings.findChildViewById(rootView, id);
      if (audioSettingsView == null) {
        break missingId;
      }

      id = R.id.betaLabel;
      TextView betaLabel = ViewBindings.findChildViewById(rootView, id);
      if (betaLabel == null) {
        break missingId;
      }

      id = R.id.closeEmbeddedAudio;
      ImageView closeEmbeddedAudio = ViewBindings.findChildViewById(rootView, id);
      if (closeEmbeddedAudio == null) {
        break missingId;
      }

      id = R.id.closeExpandContainer;
      LinearLayout closeExpandContainer = ViewBindings.findChildViewById(rootView, id);
      if (closeExpandContainer == null) {
        break missingId;
      }

      id = R.id.closeIcon;
      ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.expandIcon;
      ImageView expandIcon = ViewBindings.findChildViewById(rootView, id);
      if (expandIcon == null) {
        break missingId;
      }

      id = R.id.headerMinimiseIcon;
      ImageView headerMinimiseIcon = ViewBindings.findChildViewById(rootView, id);
      if (headerMinimiseIcon == null) {
        break missingId;
      }

      id = R.id.miniPlayer;
      DLEMojoMiniAudioPlayerView miniPlayer = ViewBindings.findChildViewById(rootView, id);
      if (miniPlayer == null) {
        break missingId;
      }

      // The root is cast rather than searched for; a root that is not a RelativeLayout fails here
      // with a ClassCastException instead of the missing-view error.
      RelativeLayout rootContainer = (RelativeLayout) rootView;

      id = R.id.mojoPlayerViewHeader;
      DLEMojoAudioPlayerView mojoPlayerViewHeader = ViewBindings.findChildViewById(rootView, id);
      if (mojoPlayerViewHeader == null) {
        break missingId;
      }

      id = R.id.mojoPlaylistRecyclerView;
      RecyclerView mojoPlaylistRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mojoPlaylistRecyclerView == null) {
        break missingId;
      }

      id = R.id.playlistHeader;
      TextView playlistHeader = ViewBindings.findChildViewById(rootView, id);
      if (playlistHeader == null) {
        break missingId;
      }

      id = R.id.playlistHeaderContainer;
      LinearLayout playlistHeaderContainer = ViewBindings.findChildViewById(rootView, id);
      if (playlistHeaderContainer == null) {
        break missingId;
      }

      id = R.id.recycleViewContainer;
      FrameLayout recycleViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (recycleViewContainer == null) {
        break missingId;
      }

      id = R.id.titleDivider;
      View titleDivider = ViewBindings.findChildViewById(rootView, id);
      if (titleDivider == null) {
        break missingId;
      }

      // This is the last required lookup, and the lookup order decides which id is reported when
      // several are missing.
      id = R.id.verticalSeekBarContainer;
      DLEMojoAudioVerticalSeekBar verticalSeekBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (verticalSeekBarContainer == null) {
        break missingId;
      }

      // The root is cast again for the private field, so both root fields hold one object.
      return new AudioPlaylistBinding((RelativeLayout) rootView, audioSettingsView, betaLabel,
          closeEmbeddedAudio, closeExpandContainer, closeIcon, expandIcon, headerMinimiseIcon,
          miniPlayer, rootContainer, mojoPlayerViewHeader, mojoPlaylistRecyclerView, playlistHeader,
          playlistHeaderContainer, recycleViewContainer, titleDivider, verticalSeekBarContainer);
    }
    // Example: if betaLabel and titleDivider are both absent, the break at betaLabel leaves id set
    // to R.id.betaLabel, and getResourceName turns it into a package:type/entry name, so only
    // betaLabel is reported.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown rather than returning null, so callers never receive a
    // binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
