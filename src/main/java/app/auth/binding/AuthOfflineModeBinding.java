/*
 * Wraps the offline-mode layout in an object holding typed references to its views, so callers
 * reach them without their own lookups. inflate builds the view tree from
 * R.layout.auth_offline_mode and hands the root to bind. bind finds each required child by id and
 * calls the private constructor only after all three were found. The root is taken by cast rather
 * than by lookup, and it is stored twice: as the private root and as container.
 */
package app.auth.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButton;
import com.dratetia.etext.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AuthOfflineModeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView header;

  @NonNull
  public final MaterialButton offlineOkButton;

  private AuthOfflineModeBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout container, @NonNull TextView description, @NonNull TextView header,
      @NonNull MaterialButton offlineOk) {
    this.rootView = rootView;
    this.container = container;
    this.description = description;
    this.header = header;
    this.offlineOkButton = offlineOk;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AuthOfflineModeBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The layout is never attached during inflation; when attachToParent is true it is added
    // afterwards. This way bind receives the inflated root itself, not the parent that an
    // attaching inflate call would return.
    View root = inflater.inflate(R.layout.auth_offline_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AuthOfflineModeBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // A failed lookup breaks out of this labeled block and skips straight to the throw below,
    // while id still holds the value that failed.
    missingId: {
      // findChildViewById searches only the views below rootView, so the root is cast instead. A
      // root that is not a RelativeLayout throws ClassCastException here, before any child is
      // checked.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.offline_ok;
      MaterialButton offlineOk = ViewBindings.findChildViewById(rootView, id);
      if (offlineOk == null) {
        break missingId;
      }

      return new AuthOfflineModeBinding((RelativeLayout) rootView, container, description, header,
          offlineOk);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
