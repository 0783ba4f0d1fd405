/*
 * Binds a dialog layout whose root is a RelativeLayout to typed references for two buttons and two
 * text views. Callers either use inflate, which builds the layout and passes it to bind, or call
 * bind on a view they already have. bind looks up each child by id and constructs the binding only
 * when all four are found; otherwise it throws, naming the first id it could not find.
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

public final class EulaPolicyDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton cancelButton;

  @NonNull
  public final MaterialButton declineButton;

  @NonNull
  public final TextView descriptionTextView;

  @NonNull
  public final TextView headerTextView;

  /**
   * Refers to the same object as rootView, because bind casts the root itself instead of looking
   * up a child.
   */
  @NonNull
  public final RelativeLayout container;

  private EulaPolicyDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton cancelButton, @NonNull MaterialButton declineButton,
      @NonNull TextView descriptionTextView, @NonNull TextView headerTextView,
      @NonNull RelativeLayout container) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.declineButton = declineButton;
    this.descriptionTextView = descriptionTextView;
    this.headerTextView = headerTextView;
    this.container = container;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EulaPolicyDialogBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater size the root from parent's layout
    // parameters without adding it. The add happens below only on request, so parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.auth_dialog_eulapolicy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EulaPolicyDialogBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so the failing one can be reported after the block.
    int id;
    // Any null lookup jumps straight past this block to the error path, so reaching the return
    // inside means every required view was found.
    missingId: {
      id = R.id.btn_cancel;
      MaterialButton cancelButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.btn_decline;
      MaterialButton declineButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (declineButton == null) {
        break missingId;
      }

      id = R.id.description;
      TextView descriptionTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.header;
      TextView headerTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (headerTextView == null) {
        break missingId;
      }

      // If the root is not a RelativeLayout this cast throws ClassCastException, not the
      // missing-view error below.
      RelativeLayout container = (RelativeLayout) rootView;

      return new EulaPolicyDialogBinding((RelativeLayout) rootView, cancelButton, declineButton,
          descriptionTextView, headerTextView, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
