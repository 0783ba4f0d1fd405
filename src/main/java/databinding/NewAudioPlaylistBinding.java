/*
 * Binds the new design's playlist layout: a card holding the content column, queue and transcript
 * containers with their two lists, header views, caption text and an embedded NewAudioPlayerView.
 * inflate turns the layout resource into a tree and passes its root to bind. bind fetches fourteen
 * views in field order and, at the first one missing, throws with that view's resource name. Five
 * fields are typed only as View, so callers get no widget-specific methods on them without
 * casting.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dratetia.aquila.media.R;
import com.dratetia.aquila.media.audio.ui.widget.newDesign.NewAudioPlayerView;

/**
 * Binds view_new_audio_playlist: the views NewAudioPlaylistView (the new design's player and queue) binds.
 */
public final class NewAudioPlaylistBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView card;

  @NonNull
  public final LinearLayout contentLayout;

  /**
   * Typed as plain View: the lookup accepts any view class here, so changing the widget type in
   * the layout does not break bind.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final View playlistHeader;

  @NonNull
  public final View playlistHeaderDivider;

  /**
   * Like divider, closeTranscript and delete are bare Views; only View methods such as
   * setOnClickListener or setVisibility are available on them without a cast.
   */
  @NonNull
  public final View closeTranscript;

  @NonNull
  public final View delete;

  @NonNull
  public final TextView currentQueue;

  @NonNull
  public final TextView landscapeCCText;

  @NonNull
  public final LinearLayout playlistContainer;

  @NonNull
  public final LinearLayout transcriptContainer;

  /**
   * Two separate lists, rvAudioPlaylist for the queue and rvTranscript for transcript lines; the
   * binding sets up neither, so adapters come from the code that uses it.
   */
  @NonNull
  public final RecyclerView rvAudioPlaylist;

  @NonNull
  public final RecyclerView rvTranscript;

  /**
   * A custom view found by id; a view under player that is not a NewAudioPlayerView fails in bind
   * with ClassCastException rather than returning null.
   */
  @NonNull
  public final NewAudioPlayerView player;

  /**
   * Called only from bind once all fourteen lookups have succeeded.
   */
  private NewAudioPlaylistBinding(@NonNull LinearLayout rootView, @NonNull CardView card, @NonNull LinearLayout contentLayout, @NonNull View divider, @NonNull View playlistHeader, @NonNull View playlistHeaderDivider, @NonNull View closeTranscript, @NonNull View delete, @NonNull TextView currentQueue, @NonNull TextView landscapeCCText, @NonNull LinearLayout playlistContainer, @NonNull LinearLayout transcriptContainer, @NonNull RecyclerView rvAudioPlaylist, @NonNull RecyclerView rvTranscript, @NonNull NewAudioPlayerView player) {
    this.rootView = rootView;
    this.card = card;
    this.contentLayout = contentLayout;
    this.divider = divider;
    this.playlistHeader = playlistHeader;
    this.playlistHeaderDivider = playlistHeaderDivider;
    this.closeTranscript = closeTranscript;
    this.delete = delete;
    this.currentQueue = currentQueue;
    this.landscapeCCText = landscapeCCText;
    this.playlistContainer = playlistContainer;
    this.transcriptContainer = transcriptContainer;
    this.rvAudioPlaylist = rvAudioPlaylist;
    this.rvTranscript = rvTranscript;
    this.player = player;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewAudioPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewAudioPlaylistBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // false for attachToRoot keeps the return value as this layout's root; when attachToParent is
    // true, parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.view_new_audio_playlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewAudioPlaylistBinding bind(@NonNull View rootView) {
    // Holds the id under lookup so the failure path can name the absent view.
    int id;
    // A break from any check skips the return and falls to the throw; the return at the end of the
    // block is its only other exit.
    missingId: {
      // Order matters only for the error text: with card present but both delete and player
      // absent, the message names delete, the earlier of the two.
      id = R.id.card;
      CardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }
      id = R.id.contentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }
      id = R.id.playlistHeader;
      View playlistHeader = ViewBindings.findChildViewById(rootView, id);
      if (playlistHeader == null) {
        break missingId;
      }
      id = R.id.playlistHeaderDivider;
      View playlistHeaderDivider = ViewBindings.findChildViewById(rootView, id);
      if (playlistHeaderDivider == null) {
        break missingId;
      }
      id = R.id.closeTranscript;
      View closeTranscript = ViewBindings.findChildViewById(rootView, id);
      if (closeTranscript == null) {
        break missingId;
      }
      id = R.id.delete;
      View delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }
      id = R.id.currentQueue;
      TextView currentQueue = ViewBindings.findChildViewById(rootView, id);
      if (currentQueue == null) {
        break missingId;
      }
      id = R.id.landscapeCCText;
      TextView landscapeCCText = ViewBindings.findChildViewById(rootView, id);
      if (landscapeCCText == null) {
        break missingId;
      }
      id = R.id.playlistContainer;
      LinearLayout playlistContainer = ViewBindings.findChildViewById(rootView, id);
      if (playlistContainer == null) {
        break missingId;
      }
      id = R.id.transcriptContainer;
      LinearLayout transcriptContainer = ViewBindings.findChildViewById(rootView, id);
      if (transcriptContainer == null) {
        break missingId;
      }
      id = R.id.rvAudioPlaylist;
      RecyclerView rvAudioPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (rvAudioPlaylist == null) {
        break missingId;
      }
      id = R.id.rvTranscript;
      RecyclerView rvTranscript = ViewBindings.findChildViewById(rootView, id);
      if (rvTranscript == null) {
        break missingId;
      }
      id = R.id.player;
      NewAudioPlayerView player = ViewBindings.findChildViewById(rootView, id);
      if (player == null) {
        break missingId;
      }
      // The root cast needs the layout's top element to be a LinearLayout.
      return new NewAudioPlaylistBinding((LinearLayout) rootView, card, contentLayout, divider, playlistHeader, playlistHeaderDivider, closeTranscript, delete, currentQueue, landscapeCCText, playlistContainer, transcriptContainer, rvAudioPlaylist, rvTranscript, player);
    }
    // Resolves the numeric id to a package:type/entry name, such as one ending in id/rvTranscript,
    // for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
