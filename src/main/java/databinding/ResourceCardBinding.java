/*
 * Binds the resource card layout: a RecyclerView for the cards and an included empty-state layout
 * wrapped in its own IllustrationBinding. inflate builds the tree and passes its root to bind.
 * bind needs both views and throws with the resource name of whichever it could not find.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resource.binding.IllustrationBinding;
import com.dratetia.resource.R;

/**
 * Binds resource_card, the content of ResourceCardView: the card grid and the empty-state illustration
 * shown in its place.
 */
public final class ResourceCardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final IllustrationBinding emptyLayout;

  private ResourceCardBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView recyclerView,
      @NonNull IllustrationBinding emptyLayout) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.emptyLayout = emptyLayout;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResourceCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.resource_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResourceCardBinding bind(@NonNull View rootView) {
    // Uses nested ifs instead of a labelled block, with the same effect: id holds the last id
    // tried, so the throw names resCardList if the list is missing, else resEmptyCardLayout.
    int id = R.id.resCardList;
    RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
    if (recyclerView != null) {
      id = R.id.resEmptyCardLayout;
      View emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout != null) {
        // The included layout is found as a plain View and wrapped by IllustrationBinding.bind;
        // the root must be a FrameLayout for the cast to succeed.
        return new ResourceCardBinding((FrameLayout) rootView, recyclerView, IllustrationBinding.bind(emptyLayout));
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
