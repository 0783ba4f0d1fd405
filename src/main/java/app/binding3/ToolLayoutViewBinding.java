/*
 * Binds the layout activity_component_container, whose root is itself a ToolLayoutView. The
 * private root and the public toolLayoutView field are the same object, and bind performs no child
 * lookup.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melvivik.vegareader.R;
import com.melvivik.vegareader.view.ToolLayoutView;

public final class ToolLayoutViewBinding implements ViewBinding {
  @NonNull
  private final ToolLayoutView rootView;

  @NonNull
  public final ToolLayoutView toolLayoutView;

  private ToolLayoutViewBinding(@NonNull ToolLayoutView rootView,
      @NonNull ToolLayoutView toolLayoutView) {
    this.rootView = rootView;
    this.toolLayoutView = toolLayoutView;
  }

  @Override
  @NonNull
  public ToolLayoutView getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolLayoutViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolLayoutViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and then added with addView, so a non-null parent is needed when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_component_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolLayoutViewBinding bind(@NonNull View rootView) {
    // Explicit null check, since no lookup would fail first. A root of another class throws
    // ClassCastException at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    ToolLayoutView toolLayoutView = (ToolLayoutView) rootView;

    return new ToolLayoutViewBinding((ToolLayoutView) rootView, toolLayoutView);
  }
}
