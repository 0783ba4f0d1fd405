package app.resource.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.resource.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds layout_filter_resources. container is the root itself, so container and the root are the
 * same RelativeLayout object.
 */
public final class LayoutFilterResourcesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button applyButton;

  @NonNull
  public final Button clearAllButton;

  @NonNull
  public final View divider;

  @NonNull
  public final RelativeLayout actionLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RelativeLayout container;

  private LayoutFilterResourcesBinding(@NonNull RelativeLayout rootView,
      @NonNull Button applyButton, @NonNull Button clearAllButton, @NonNull View divider,
      @NonNull RelativeLayout actionLayout, @NonNull RecyclerView recyclerView,
      @NonNull RelativeLayout container) {
    this.rootView = rootView;
    this.applyButton = applyButton;
    this.clearAllButton = clearAllButton;
    this.divider = divider;
    this.actionLayout = actionLayout;
    this.recyclerView = recyclerView;
    this.container = container;
  }

  @NonNull
  public static LayoutFilterResourcesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_filter_resources, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFilterResourcesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.buttonApply;
      Button applyButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      id = R.id.buttonClearAll;
      Button clearAllButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (clearAllButton == null) {
        break missingId;
      }

      id = R.id.dividerFilter;
      // divider is kept as a plain View, so a view of any type at this id is accepted.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.layoutFilterAction;
      RelativeLayout actionLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (actionLayout == null) {
        break missingId;
      }

      id = R.id.resourceFilterListView;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The container needs no lookup because it is the root. It can never trigger the
      // missing-view error, but the cast still throws if the root is not a RelativeLayout.
      RelativeLayout container = (RelativeLayout) rootView;

      return new LayoutFilterResourcesBinding((RelativeLayout) rootView, applyButton, clearAllButton,
          divider, actionLayout, recyclerView, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
