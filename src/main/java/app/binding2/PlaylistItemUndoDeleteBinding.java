/*
 * Gives typed access to the row shown after a playlist item is removed: a container holding
 * remove-from-queue and undo text views inside a FrameLayout. inflate builds the row and passes
 * its root to bind. bind looks up the three children in order and throws naming the first one
 * missing. rootView and the public root field refer to the same FrameLayout.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.aquila.media.R;

public final class PlaylistItemUndoDeleteBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout removeAndUndoContainer;

  @NonNull
  public final TextView removeFromQueue;

  /**
   * Same FrameLayout as rootView, obtained by casting the passed view.
   */
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final TextView undoDelete;

  private PlaylistItemUndoDeleteBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout removeAndUndoContainer, @NonNull TextView removeFromQueue,
      @NonNull FrameLayout root, @NonNull TextView undoDelete) {
    this.rootView = rootView;
    this.removeAndUndoContainer = removeAndUndoContainer;
    this.removeFromQueue = removeFromQueue;
    this.root = root;
    this.undoDelete = undoDelete;
  }

  @NonNull
  public static PlaylistItemUndoDeleteBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false returns the row root, not parent, with parent's layout params applied. The
    // manual addView then attaches it, so bind receives the row root. parent must be non-null if
    // attachToParent is true.
    View root = inflater.inflate(R.layout.view_new_playlist_item_undo_delete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A null lookup breaks out of the labeled block with id still at that lookup's id. For example,
   * if removeAndUndoContainer and removeFromQueue are found but undoDelete is not, the exception
   * names undoDelete. The binding is returned only when all three are present.
   */
  @NonNull
  public static PlaylistItemUndoDeleteBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.removeAndUndoContainer;
      LinearLayout removeAndUndoContainer = ViewBindings.findChildViewById(rootView, id);
      if (removeAndUndoContainer == null) {
        break missingId;
      }

      id = R.id.removeFromQueue;
      TextView removeFromQueue = ViewBindings.findChildViewById(rootView, id);
      if (removeFromQueue == null) {
        break missingId;
      }

      // Cast after two lookups, so a root that is not a FrameLayout throws ClassCastException only
      // once those two were found.
      FrameLayout root = (FrameLayout) rootView;

      id = R.id.undoDelete;
      TextView undoDelete = ViewBindings.findChildViewById(rootView, id);
      if (undoDelete == null) {
        break missingId;
      }

      // The passed view fills both rootView and root.
      return new PlaylistItemUndoDeleteBinding((FrameLayout) rootView, removeAndUndoContainer,
          removeFromQueue, root, undoDelete);
    }
    // Reached only through break; turns the missing id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }
}
