/*
 * Binds the view tree of R.layout.layout_goto_page, a RelativeLayout root holding a body layout, a
 * button and a GoToEditText. The one-argument inflate builds a standalone tree with no parent,
 * while the three-argument form can add it to a parent; both end in bind. bind looks up the three
 * children in a fixed order and stops at the first one missing. The root is also exposed as the
 * relativeLayout field.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvivik.vegareader.R;
import com.melvivik.vegareader.view.GoToEditText;

public final class LayoutGotoPageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout gotoBodyLayout;

  @NonNull
  public final Button gotoButton;

  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final GoToEditText gotoPageEditText;

  private LayoutGotoPageBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout gotoBodyLayout, @NonNull Button gotoButton,
      @NonNull RelativeLayout relativeLayout, @NonNull GoToEditText gotoPageEditText) {
    this.rootView = rootView;
    this.gotoBodyLayout = gotoBodyLayout;
    this.gotoButton = gotoButton;
    this.relativeLayout = relativeLayout;
    this.gotoPageEditText = gotoPageEditText;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGotoPageBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the inflater gets no layout params from one, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGotoPageBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_goto_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGotoPageBinding bind(@NonNull View rootView) {

    // Updated before each lookup, so if one fails, id still holds that view's ID. For example, if
    // goto_button is absent, the break leaves id as R.id.goto_button and the message names it.
    int id;
    missingId: {
      id = R.id.goto_body_layout;
      RelativeLayout gotoBodyLayout = ViewBindings.findChildViewById(rootView, id);
      if (gotoBodyLayout != null) {
        id = R.id.goto_button;
        Button gotoButton = ViewBindings.findChildViewById(rootView, id);
        if (gotoButton != null) {
          // The cast happens only after the first two lookups succeed, so a missing child is
          // reported before a wrong root type would be.
          RelativeLayout relativeLayout = (RelativeLayout) rootView;

          id = R.id.goto_page_edittext;
          GoToEditText gotoPageEditText = ViewBindings.findChildViewById(rootView, id);
          if (gotoPageEditText != null) {
            return new LayoutGotoPageBinding((RelativeLayout) rootView, gotoBodyLayout, gotoButton,
                relativeLayout, gotoPageEditText);
          }
        }
      }
      break missingId;
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
