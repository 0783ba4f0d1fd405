/*
 * Binds the views of one inflated layout to typed fields: inflate builds the layout and hands its
 * root to bind, which finds three required children by ID and fails fast if any is absent. The
 * root must be a FrameLayout, and every field is set once in the constructor, so callers reach the
 * children through these fields and the root through getRoot.
 */
package app.pagerow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.interactive.view.showhide.ShowHideCardView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CiteReaderViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout linSlidingPanelContainer;

  @NonNull
  public final ShowHideCardView showHideCardView;

  @NonNull
  public final View shutterView;

  private CiteReaderViewBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout linSlidingPanelContainer,
      @NonNull ShowHideCardView showHideCardView, @NonNull View shutterView) {
    this.rootView = rootView;
    this.linSlidingPanelContainer = linSlidingPanelContainer;
    this.showHideCardView = showHideCardView;
    this.shutterView = shutterView;
  }

  @NonNull
  public static CiteReaderViewBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater give the new root layout
    // parameters from parent without adding it. The attaching is done by hand below, so a null
    // parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.layout_cite_reader_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CiteReaderViewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.linSlidingPanelContainer;
      LinearLayout linSlidingPanelContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (linSlidingPanelContainer == null) {
        break missingId;
      }

      id = R.id.showHideCardView;
      ShowHideCardView showHideCardView = (ShowHideCardView) ViewBindings.findChildViewById(rootView, id);
      if (showHideCardView == null) {
        break missingId;
      }

      id = R.id.shutterView;
      View shutterView = ViewBindings.findChildViewById(rootView, id);
      if (shutterView == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a FrameLayout, and it
      // runs only after all three children have been found.
      return new CiteReaderViewBinding((FrameLayout) rootView, linSlidingPanelContainer,
          showHideCardView, shutterView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }
}
