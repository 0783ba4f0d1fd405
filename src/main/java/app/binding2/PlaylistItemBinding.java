/*
 * View binding for the view_new_audio_playlist_item layout, whose root is a FrameLayout. inflate
 * builds the tree and passes its root to bind, which looks up ten required children by id in a
 * fixed order and stops at the first one that is missing. contentContainer is not looked up at
 * all: it is the root view itself, so a binding exposes the root twice, through getRoot and
 * through that field.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dratetia.aquila.media.R;

public final class PlaylistItemBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout deleteContainer;

  /**
   * Declared as a plain View, so the layout may use any view type for this id.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView dueDate;

  @NonNull
  public final FrameLayout iconContainer;

  @NonNull
  public final ImageView navigate;

  @NonNull
  public final FrameLayout playlistItemContainer;

  @NonNull
  public final ImageView pulseAnimation;

  @NonNull
  public final TextView removeFromQueue;

  /**
   * Same object as rootView, assigned that way in bind.
   */
  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final TextView trackTitle;

  @NonNull
  public final ImageView unlistenedMarker;

  private PlaylistItemBinding(@NonNull FrameLayout rootView, @NonNull RelativeLayout deleteContainer,
      @NonNull View divider, @NonNull TextView dueDate, @NonNull FrameLayout iconContainer,
      @NonNull ImageView navigate, @NonNull FrameLayout playlistItemContainer,
      @NonNull ImageView pulseAnimation, @NonNull TextView removeFromQueue,
      @NonNull FrameLayout contentContainer, @NonNull TextView trackTitle,
      @NonNull ImageView unlistenedMarker) {
    this.rootView = rootView;
    this.deleteContainer = deleteContainer;
    this.divider = divider;
    this.dueDate = dueDate;
    this.iconContainer = iconContainer;
    this.navigate = navigate;
    this.playlistItemContainer = playlistItemContainer;
    this.pulseAnimation = pulseAnimation;
    this.removeFromQueue = removeFromQueue;
    this.contentContainer = contentContainer;
    this.trackTitle = trackTitle;
    this.unlistenedMarker = unlistenedMarker;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaylistItemBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attach is false so the call returns the item root rather than the parent; a non-null parent
    // still supplies layout params.
    View root = inflater.inflate(R.layout.view_new_audio_playlist_item, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaylistItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block and is reported.
    int id;
    missingId: {
      // The lookup order decides which id is reported: with both dueDate and navigate absent, the
      // message names dueDate.
      id = R.id.deleteContainer;
      RelativeLayout deleteContainer = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (deleteContainer == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.dueDate;
      TextView dueDate = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (dueDate == null) {
        break missingId;
      }

      id = R.id.iconContainer;
      FrameLayout iconContainer = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (iconContainer == null) {
        break missingId;
      }

      id = R.id.navigate;
      ImageView navigate = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (navigate == null) {
        break missingId;
      }

      id = R.id.playlistItemContainer;
      FrameLayout playlistItemContainer = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (playlistItemContainer == null) {
        break missingId;
      }

      id = R.id.pulseAnimation;
      ImageView pulseAnimation = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (pulseAnimation == null) {
        break missingId;
      }

      id = R.id.removeFromQueue;
      TextView removeFromQueue = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (removeFromQueue == null) {
        break missingId;
      }

      // Taken from the root by a cast, with no lookup and no change to id, so it can never be
      // reported as missing; a root that is not a FrameLayout throws ClassCastException here,
      // before trackTitle and unlistenedMarker are searched.
      FrameLayout contentContainer = (FrameLayout) rootView;

      id = R.id.trackTitle;
      TextView trackTitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (trackTitle == null) {
        break missingId;
      }

      id = R.id.unlistenedMarker;
      ImageView unlistenedMarker = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (unlistenedMarker == null) {
        break missingId;
      }

      // rootView fills both the root argument and the contentContainer argument.
      return new PlaylistItemBinding((FrameLayout) rootView, deleteContainer, divider, dueDate,
          iconContainer, navigate, playlistItemContainer, pulseAnimation, removeFromQueue,
          contentContainer, trackTitle, unlistenedMarker);
    }
    // id names the failed lookup, for example package:id/trackTitle when only trackTitle is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Failure is reported as NullPointerException, and no partial binding is returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
