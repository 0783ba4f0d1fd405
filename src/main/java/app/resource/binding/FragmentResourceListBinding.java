/*
 * Wraps the fragment_resource_list layout, whose only bound view is its FrameLayout root. inflate
 * does no child lookups, so it cannot fail on a missing id, only on a root of another type.
 */
package app.resource.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dratetia.resource.R;

/** Binds fragment_resource_list, a resource tab (ResourceTabFragment): the container of its list or card fragment. */
public final class FragmentResourceListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private FragmentResourceListBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentResourceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; when attachToParent is true, the parent, which must then be non-null,
    // gets it through addView.
    View root = inflater.inflate(R.layout.fragment_resource_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new FragmentResourceListBinding((FrameLayout) root);
  }
}
