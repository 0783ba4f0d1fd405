/*
 * Wraps a dialog layout rooted in a ConstraintLayout, exposing one button and three text views as
 * final fields. inflate builds the layout, attaches it to parent only if asked, and delegates to
 * bind. bind checks the children in a fixed order and either returns a complete binding or throws
 * a NullPointerException naming the first id that was absent.
 */
package app.auth.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.dratetia.etext.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class GenericDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView. bind fills both from the root view rather than from a separate child
   * lookup.
   */
  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final MaterialButton okButton;

  @NonNull
  public final TextView descriptionTextView;

  @NonNull
  public final TextView headerTextView;

  @NonNull
  public final TextView subheaderTextView;

  private GenericDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout containerLayout, @NonNull MaterialButton okButton,
      @NonNull TextView descriptionTextView, @NonNull TextView headerTextView,
      @NonNull TextView subheaderTextView) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.okButton = okButton;
    this.descriptionTextView = descriptionTextView;
    this.headerTextView = headerTextView;
    this.subheaderTextView = subheaderTextView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GenericDialogBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater receives attach set to false so that bind always gets the inflated root, not
    // parent. With attachToParent true, parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.generic_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GenericDialogBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so the failing one can be reported after the block.
    int id;
    missingId: {
      // The root is cast before any id lookup, so a root of the wrong type fails here with
      // ClassCastException and never reaches the missing-id message.
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;

      // Lookups run in this order, so if both btn_ok and tv_subheader are absent, only btn_ok is
      // named in the exception.
      id = R.id.btn_ok;
      MaterialButton okButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView descriptionTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.tv_header;
      TextView headerTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (headerTextView == null) {
        break missingId;
      }

      id = R.id.tv_subheader;
      TextView subheaderTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subheaderTextView == null) {
        break missingId;
      }

      return new GenericDialogBinding((ConstraintLayout) rootView, containerLayout, okButton,
          descriptionTextView, headerTextView, subheaderTextView);
    }
    // id holds the first lookup that came back null, for example R.id.tv_header, and is reported
    // by its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means bind never returns null; a caller gets either a fully populated binding
    // or this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
