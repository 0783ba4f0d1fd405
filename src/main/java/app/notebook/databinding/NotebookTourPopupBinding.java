/*
 * Binds the tour popup layout, a RelativeLayout root with close and next controls plus title and
 * description texts. inflate creates the layout and passes it to bind. bind looks up each child by
 * id, stops at the first missing one and throws a NullPointerException naming it.
 */
package app.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.ada.notebook.R;

public final class NotebookTourPopupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final TextView btnNext;

  @NonNull
  public final RelativeLayout rootContainer;

  /**
   * Looked up by R.id.description, not by an id matching the field name.
   */
  @NonNull
  public final TextView descriptionText;

  /**
   * Looked up by R.id.title.
   */
  @NonNull
  public final TextView titleText;

  private NotebookTourPopupBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnClose,
      @NonNull TextView btnNext, @NonNull RelativeLayout rootContainer,
      @NonNull TextView descriptionText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnNext = btnNext;
    this.rootContainer = rootContainer;
    this.descriptionText = descriptionText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotebookTourPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_notebook_tour_popup, parent, false);
    // Setting attachToParent with a null parent fails at addView with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotebookTourPopupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_next;
      TextView btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      // Taken by casting the root, so it is the same object getRoot returns. id keeps the btn_next
      // id here, which is harmless since no break follows the cast.
      RelativeLayout rootContainer = (RelativeLayout) rootView;

      id = R.id.description;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new NotebookTourPopupBinding((RelativeLayout) rootView, btnClose, btnNext, rootContainer,
          descriptionText, titleText);
    }
    // For example, if the description view is absent, id is R.id.description, so the message ends
    // with the resource name of that id rather than descriptionText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
