/*
 * Binds a FrameLayout holding a ResourceCardView, a ResourceFilterView and an overlay view.
 * Callers inflate it through the single inflate overload or call bind on an existing root. bind
 * checks the three children in order and throws, naming the first missing id.
 */
package app.resource.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratetia.resource.R;
import com.dratetia.resource.ui.ResourceCardView;
import com.dratetia.resource.ui.ResourceFilterView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutResourceCardViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as a plain View, so the overlay may be any kind of view. The same id is also looked up
   * by the list view binding.
   */
  @NonNull
  public final View disableOverlay;

  @NonNull
  public final ResourceFilterView filterResourceView;

  @NonNull
  public final ResourceCardView resourceCardView;

  private LayoutResourceCardViewBinding(@NonNull FrameLayout rootView, @NonNull View disableOverlay,
      @NonNull ResourceFilterView filterResourceView, @NonNull ResourceCardView resourceCardView) {
    this.rootView = rootView;
    this.disableOverlay = disableOverlay;
    this.filterResourceView = filterResourceView;
    this.resourceCardView = resourceCardView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutResourceCardViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach off and adding by hand keeps root as the layout's own FrameLayout
    // rather than the parent. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_resource_card_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutResourceCardViewBinding bind(@NonNull View rootView) {
    int id;
    // A break on any miss leaves id holding that lookup's id. For example, with no card view
    // present, the overlay and filter view are found first and the message names resourceCardView.
    missingId: {
      id = R.id.disableOverlayView;
      View disableOverlay = ViewBindings.findChildViewById(rootView, id);
      if (disableOverlay == null) {
        break missingId;
      }

      id = R.id.filterResourceView;
      ResourceFilterView filterResourceView = (ResourceFilterView) ViewBindings.findChildViewById(rootView, id);
      if (filterResourceView == null) {
        break missingId;
      }

      id = R.id.resourceCardView;
      ResourceCardView resourceCardView = (ResourceCardView) ViewBindings.findChildViewById(rootView, id);
      if (resourceCardView == null) {
        break missingId;
      }

      return new LayoutResourceCardViewBinding((FrameLayout) rootView, disableOverlay, filterResourceView,
          resourceCardView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
