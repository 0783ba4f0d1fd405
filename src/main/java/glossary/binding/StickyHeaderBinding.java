/*
 * Binds a layout whose root is a single TextView, so no child lookups are needed and both the root
 * and stickyHeaderText are that same view.
 */
package glossary.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dratetia.ada.glossary.R;

public final class StickyHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView stickyHeaderText;

  private StickyHeaderBinding(@NonNull TextView rootView, @NonNull TextView stickyHeaderText) {
    this.rootView = rootView;
    this.stickyHeaderText = stickyHeaderText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static StickyHeaderBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Unattached inflate followed by addView; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.view_sticky_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StickyHeaderBinding bind(@NonNull View rootView) {
    // A null root throws NullPointerException with the message "rootView" before any cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other view type throws ClassCastException here.
    TextView stickyHeaderText = (TextView) rootView;

    return new StickyHeaderBinding((TextView) rootView, stickyHeaderText);
  }
}
