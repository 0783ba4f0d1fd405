/*
 * Binds the view tree of R.layout.layout_tools, a ConstraintLayout root that holds one required
 * FrameLayout found by R.id.frameContainer. inflate creates the tree detached, adds it to parent
 * only on request, and passes it to bind. The root is exposed both by getRoot and through the
 * constraintLayout field.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvivik.vegareader.R;

public final class LayoutToolsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final ConstraintLayout constraintLayout;

  private LayoutToolsBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout frameContainer, @NonNull ConstraintLayout constraintLayout) {
    this.rootView = rootView;
    this.frameContainer = frameContainer;
    this.constraintLayout = constraintLayout;
  }

  @NonNull
  public static LayoutToolsBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater, so the returned view is always the layout root
    // that bind expects.
    View root = inflater.inflate(R.layout.layout_tools, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutToolsBinding bind(@NonNull View rootView) {

    int id;
    missingId: {
      // The only required child, so any failure message names R.id.frameContainer.
      id = R.id.frameContainer;
      FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
      if (frameContainer != null) {
        // Cast only once the child is found; a root of another type throws ClassCastException
        // rather than the missing-view error.
        ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

        return new LayoutToolsBinding((ConstraintLayout) rootView, frameContainer, constraintLayout);
      }
      break missingId;
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
