package app.resource.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of layout resource_table_progress (the progress block that the resource screens include);
 * the include's root is its only view.
 */
public final class ResourceTableProgressBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ResourceTableProgressBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResourceTableProgressBinding bind(@NonNull View rootView) {
    return new ResourceTableProgressBinding((FrameLayout) rootView);
  }
}
