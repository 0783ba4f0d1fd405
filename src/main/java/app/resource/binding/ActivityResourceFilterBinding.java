/*
 * Binds the views of the activity_resource_filter layout, whose root is a RelativeLayout, to typed
 * final fields. A caller either inflates the layout through one of the two inflate overloads or
 * passes an existing root to bind. Both paths end in bind, which looks up the app bar, the filter
 * list and the toolbar by id. It returns a binding holding all three, or throws when one is
 * absent.
 */
package app.resource.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.dratetia.resource.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityResourceFilterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final RecyclerView filterRecyclerView;

  @NonNull
  public final Toolbar resourceToolbar;

  private ActivityResourceFilterBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull RecyclerView filterRecyclerView,
      @NonNull Toolbar resourceToolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.filterRecyclerView = filterRecyclerView;
    this.resourceToolbar = resourceToolbar;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityResourceFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent, so the root gets no layout params from a parent and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityResourceFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so that its layout params apply to the root. Attaching happens
    // below rather than in the inflater, because inflating with attach set returns the parent
    // instead of the inflated root that bind needs. With attachToParent true, the parent must not
    // be null.
    View root = inflater.inflate(R.layout.activity_resource_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityResourceFilterBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching and breaks out of this block on a miss, so after
    // the block id names the first absent view. For example, if the recycler view is missing, the
    // toolbar is never looked up and the message names filterRecyclerView.
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.filterRecyclerView;
      RecyclerView filterRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (filterRecyclerView == null) {
        break missingId;
      }

      id = R.id.resourceToolbar;
      Toolbar resourceToolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (resourceToolbar == null) {
        break missingId;
      }

      return new ActivityResourceFilterBinding((RelativeLayout) rootView, appBarLayout,
          filterRecyclerView, resourceToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
