/*
 * Binds the search network-state layout: a FrameLayout root with a container frame, an inner
 * ConstraintLayout, error title and description texts, and a progress bar. inflate creates the
 * view detached, optionally adds it to parent, and calls bind. bind looks up five children by id
 * in order and throws NullPointerException naming the first missing one. rootFrame and the root
 * are the same view, so callers can use either.
 */
package app.search.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.ada.search2.R;

public final class SearchNetworkStateBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final AppCompatTextView errorDescription;

  @NonNull
  public final AppCompatTextView errorText;

  @NonNull
  public final ConstraintLayout networkStateLayout;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Not looked up by id: it refers to the same FrameLayout object as rootView and getRoot().
   */
  @NonNull
  public final FrameLayout rootFrame;

  private SearchNetworkStateBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout container, @NonNull AppCompatTextView errorDescription,
      @NonNull AppCompatTextView errorText, @NonNull ConstraintLayout networkStateLayout,
      @NonNull ProgressBar progressBar, @NonNull FrameLayout rootFrame) {
    this.rootView = rootView;
    this.container = container;
    this.errorDescription = errorDescription;
    this.errorText = errorText;
    this.networkStateLayout = networkStateLayout;
    this.progressBar = progressBar;
    this.rootFrame = rootFrame;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchNetworkStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; parent must be non-null when attachToParent is true, because
    // addView is then called on it.
    View root = inflater.inflate(R.layout.search_v3_view_search_item_network_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchNetworkStateBinding bind(@NonNull View rootView) {
    // id holds the id of the first view that is missing when the block is left early.
    int id;
    // Each step stores the id before the lookup so a break leaves it for the error. The order is
    // container, networkStateErrorDescription, networkStateErrorText, networkStateLayout,
    // networkStateProgress, and only the first absent view is named.
    missingId: {
      id = R.id.container;
      FrameLayout container = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.networkStateErrorDescription;
      AppCompatTextView errorDescription = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (errorDescription == null) {
        break missingId;
      }

      // errorText and errorDescription come from ids prefixed networkState, and progressBar comes
      // from networkStateProgress; the field names do not match the ids.
      id = R.id.networkStateErrorText;
      AppCompatTextView errorText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.networkStateLayout;
      ConstraintLayout networkStateLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (networkStateLayout == null) {
        break missingId;
      }

      id = R.id.networkStateProgress;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root is reused as rootFrame; a non-FrameLayout root throws ClassCastException here.
      FrameLayout rootFrame = (FrameLayout) rootView;

      return new SearchNetworkStateBinding((FrameLayout) rootView, container, errorDescription,
          errorText, networkStateLayout, progressBar, rootFrame);
    }
    // Converts the numeric id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
