/*
 * Wraps a layout whose root is a single FrameLayout with no children looked up. bind checks the
 * root for null and casts it to FrameLayout. The public root field and getRoot() then return that
 * same object. Callers use inflate to build the layout, or bind to wrap a view they already have.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;

import com.dratetia.aquila.media.R;

public final class NvpBottomsheetOptionMenuBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout root;

  private NvpBottomsheetOptionMenuBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout root) {
    this.rootView = rootView;
    this.root = root;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent and no attachment, so the inflated FrameLayout gets no layout params from a
   * parent.
   */
  @NonNull
  public static NvpBottomsheetOptionMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NvpBottomsheetOptionMenuBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nvp_bottomsheet_option_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A null root throws NullPointerException with message rootView; a root that is not a
   * FrameLayout throws ClassCastException.
   */
  @NonNull
  public static NvpBottomsheetOptionMenuBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FrameLayout root = (FrameLayout) rootView;

    // The same cast view fills both rootView and root.
    return new NvpBottomsheetOptionMenuBinding((FrameLayout) rootView, root);
  }
}
