/*
 * Wraps the view tree of R.layout.layout_audio, whose root is a CoordinatorLayout, in an object
 * with typed fields for its views. Callers either inflate the layout through inflate, which then
 * calls bind, or pass an existing tree straight to bind. bind looks up each child by ID once and
 * keeps the references, so later access needs no further lookups. The bottom sheet may be absent,
 * but the playlist view must be present or bind throws.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvivik.audiobook.ui.widget.DLEMojoAudioPlaylistView;
import com.melvivik.vegareader.R;

public final class LayoutAudioBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  /**
   * Can be null, because bind accepts a tree that has no R.id.vega_bottom_sheet child, so check it
   * before use.
   */
  public final LinearLayout bottomSheet;

  @NonNull
  public final DLEMojoAudioPlaylistView playlistView;

  private LayoutAudioBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayout, LinearLayout bottomSheet,
      @NonNull DLEMojoAudioPlaylistView playlistView) {
    this.rootView = rootView;
    this.coordinatorLayout = coordinatorLayout;
    this.bottomSheet = bottomSheet;
    this.playlistView = playlistView;
  }

  @NonNull
  public static LayoutAudioBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachment off, so the inflater returns the layout's own root
    // rather than the parent. Adding the root by hand afterwards keeps bind working on that root.
    // When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.layout_audio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAudioBinding bind(@NonNull View rootView) {
    // The root itself becomes the coordinatorLayout field, so a root of any other type fails here
    // with ClassCastException.
    CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;
    // The bottom sheet is optional and may be null
    LinearLayout bottomSheet = ViewBindings.findChildViewById(rootView, R.id.vega_bottom_sheet);

    // id holds the ID of the lookup in progress, so when the block is left early the exception
    // names exactly the view that was not found.
    int id;
    missingId: {
      id = R.id.vegaPlayer;
      DLEMojoAudioPlaylistView playlistView = ViewBindings.findChildViewById(rootView, id);
      if (playlistView != null) {
        return new LayoutAudioBinding((CoordinatorLayout) rootView, coordinatorLayout,
            bottomSheet, playlistView);
      }
      break missingId;
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }
}
