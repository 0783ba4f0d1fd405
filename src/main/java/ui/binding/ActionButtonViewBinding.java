/*
 * Holds a layout whose root LinearLayout is itself the action button, so bind does no child
 * lookups and getRoot and actionButton return the same view.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.dratetia.assessment.R;

import androidx.viewbinding.ViewBinding;

public final class ActionButtonViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout actionButton;

  private ActionButtonViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout actionButton) {
    this.rootView = rootView;
    this.actionButton = actionButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionButtonViewBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.embedded_action_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionButtonViewBinding bind(@NonNull View rootView) {
    // The annotation does not block null at runtime, and casting null succeeds, so this check is
    // what keeps a null root from being stored.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout fails this cast with ClassCastException.
    LinearLayout actionButton = (LinearLayout) rootView;

    return new ActionButtonViewBinding((LinearLayout) rootView, actionButton);
  }
}
