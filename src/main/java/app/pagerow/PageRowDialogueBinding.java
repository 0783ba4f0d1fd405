/*
 * Wraps a layout whose root LinearLayout has no required children, so bind only null-checks and
 * casts the root, then exposes it both through getRoot and as rootContainer.
 */
package app.pagerow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.dratetia.altair.sdk.R;

import androidx.viewbinding.ViewBinding;

public final class PageRowDialogueBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout rootContainer;

  private PageRowDialogueBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout rootContainer) {
    this.rootView = rootView;
    this.rootContainer = rootContainer;
  }

  @NonNull
  public static PageRowDialogueBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below, so parent may be null only when attachToParent is false.
    View root = inflater.inflate(R.layout.page_row_dialogue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageRowDialogueBinding bind(@NonNull View rootView) {
    // Without this check a null root would pass the cast, since casting null does not throw, and
    // would yield a binding whose fields are null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    LinearLayout rootContainer = (LinearLayout) rootView;

    return new PageRowDialogueBinding(rootContainer, rootContainer);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
