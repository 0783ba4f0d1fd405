/*
 * Binds a FrameLayout holding a RecyclerView list, a ResourceFilterView, an overlay view and an
 * included empty-state block bound through IllustrationBinding. inflate passes the inflated root
 * to bind, which finds each child by id and wraps the include. It then builds the binding, or
 * throws naming the first id it could not find.
 */
package app.resource.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.resource.R;
import com.dratetia.resource.ui.ResourceFilterView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutResourceListViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View disableOverlay;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ResourceFilterView filterResourceViewList;

  @NonNull
  public final IllustrationBinding emptyListLayout;

  /**
   * The parameter order here (overlay, filter view, empty layout, list) differs from the field
   * declaration order. bind passes its arguments in this constructor order.
   */
  private LayoutResourceListViewBinding(@NonNull FrameLayout rootView,
      @NonNull View disableOverlay, @NonNull ResourceFilterView filterResourceViewList,
      @NonNull IllustrationBinding emptyListLayout, @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.disableOverlay = disableOverlay;
    this.list = list;
    this.filterResourceViewList = filterResourceViewList;
    this.emptyListLayout = emptyListLayout;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutResourceListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView after inflating, so root stays the FrameLayout. The parent must
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_resource_list_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutResourceListViewBinding bind(@NonNull View rootView) {
    int id;
    // Checked in the order overlay, filter view, empty-state include, list. The list is searched
    // only after the include has been bound successfully.
    missingId: {
      id = R.id.disableOverlayView;
      View disableOverlay = ViewBindings.findChildViewById(rootView, id);
      if (disableOverlay == null) {
        break missingId;
      }

      id = R.id.filterResourceViewList;
      ResourceFilterView filterResourceViewList = (ResourceFilterView) ViewBindings.findChildViewById(rootView, id);
      if (filterResourceViewList == null) {
        break missingId;
      }

      id = R.id.resEmptyListLayout;
      View emptyListLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyListLayout == null) {
        break missingId;
      }
      // IllustrationBinding.bind throws its own NullPointerException if the include lacks its
      // thumbnail, description or title, before resList is searched.
      IllustrationBinding binding_emptyListLayout = IllustrationBinding.bind(emptyListLayout);

      id = R.id.resList;
      RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      return new LayoutResourceListViewBinding((FrameLayout) rootView, disableOverlay, filterResourceViewList,
          binding_emptyListLayout, list);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
