/*
 * Binds the views of the activity_user_control layout to typed fields, so callers reach them
 * without looking each one up again. inflate builds the view tree and passes it to bind. bind
 * finds each required child by id, in a fixed order, and the private constructor stores the root
 * and the five children. If a child is absent, bind stops at the first one and throws, naming that
 * view's resource.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;
import com.dratetia.aquila.media.R;
import com.dratetia.aquila.media.uca.widget.UserControlAnimationView;

/**
 * Holds the user control animation screen's views: the toolbar, and a flipper whose first page is
 * the animation and whose second holds the long description; the error text stands in for both.
 */
public final class UserControlBinding implements androidx.viewbinding.ViewBinding {
  /**
   * The layout's top view, which getRoot returns; bind casts whatever root it is given to this
   * type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final MathMlTextView toolbarTitle;

  @NonNull
  public final ViewFlipper viewFlipper;

  @NonNull
  public final UserControlAnimationView ucaView;

  @NonNull
  public final TextView errorMessage;

  /**
   * Private, so instances come only from bind, which has already checked every child for null.
   */
  private UserControlBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar,
      @NonNull MathMlTextView toolbarTitle, @NonNull ViewFlipper viewFlipper,
      @NonNull UserControlAnimationView ucaView, @NonNull TextView errorMessage) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.viewFlipper = viewFlipper;
    this.ucaView = ucaView;
    this.errorMessage = errorMessage;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserControlBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Always inflated with attachToParent false and then added by hand below, so that inflate
    // returns the layout's own root rather than the parent; parent is still passed so the root's
    // layout params are made for it.
    View root = inflater.inflate(R.layout.activity_user_control, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserControlBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a failed lookup it still holds the missing view's id
    // for the message below.
    int id;
    // Labelled block: each break skips the return and falls through to the error path, so the
    // block ends normally only by returning.
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      MathMlTextView toolbarTitle = (MathMlTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.viewFlipper;
      ViewFlipper viewFlipper = (ViewFlipper) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (viewFlipper == null) {
        break missingId;
      }

      id = R.id.ucaView;
      UserControlAnimationView ucaView = (UserControlAnimationView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ucaView == null) {
        break missingId;
      }

      id = R.id.error_message;
      TextView errorMessage = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root isn't a LinearLayout, even when every child
      // was found.
      return new UserControlBinding((LinearLayout) rootView, toolbar, toolbarTitle, viewFlipper,
          ucaView, errorMessage);
    }
    // Reached only after a break; for example, if ucaView is absent, id equals R.id.ucaView and
    // the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
