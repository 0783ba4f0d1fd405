/*
 * Wraps the confirmation dialog's view tree: a container holding a heading, a message, and cancel
 * and delete text views. inflate builds the tree from the layout and delegates to bind. bind
 * fetches the five views in order and, on the first missing one, throws with that view's resource
 * name.
 */
package databinding;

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

/**
 * Binds view_confirmation_dialog: the views of the queue's clear confirmation (NewAudioPlaylistView) it binds.
 */
public final class ConfirmationDialogBinding implements ViewBinding {
  /**
   * Root of the tree; it must be a FrameLayout for the cast in bind to succeed.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView areYouSure;

  @NonNull
  public final TextView message;

  /**
   * The binding sets no text or listeners on cancel and delete; whatever they show or do is up to
   * the code holding the binding.
   */
  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView delete;

  private ConfirmationDialogBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout container, @NonNull TextView areYouSure, @NonNull TextView message, @NonNull TextView cancel, @NonNull TextView delete) {
    this.rootView = rootView;
    this.container = container;
    this.areYouSure = areYouSure;
    this.message = message;
    this.cancel = cancel;
    this.delete = delete;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfirmationDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConfirmationDialogBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the dialog's own root; attaching is then done by
    // hand, which requires a non-null parent.
    View root = inflater.inflate(R.layout.view_confirmation_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfirmationDialogBinding bind(@NonNull View rootView) {
    // Tracks the current lookup's id so the throw below can name the view that was absent.
    int id;
    missingId: {
      // Lookups stop at the first miss, so with both message and delete absent only message is
      // reported.
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }
      id = R.id.areYouSure;
      TextView areYouSure = ViewBindings.findChildViewById(rootView, id);
      if (areYouSure == null) {
        break missingId;
      }
      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }
      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }
      id = R.id.delete;
      TextView delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }
      return new ConfirmationDialogBinding((FrameLayout) rootView, container, areYouSure, message, cancel, delete);
    }
    // Converts the id to its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
