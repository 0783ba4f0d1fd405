/*
 * Binds the view_progress_toolbar layout, whose root view is itself the progress bar, so getRoot()
 * and progressBar return the same ProgressBar object.
 */
package view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.dratetia.aquila.common.R;

import androidx.viewbinding.ViewBinding;

public final class ProgressToolbarBinding implements ViewBinding {
  @NonNull
  private final ProgressBar root;

  @NonNull
  public final ProgressBar progressBar;

  private ProgressToolbarBinding(@NonNull ProgressBar root, @NonNull ProgressBar progressBar) {
    this.root = root;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ProgressBar getRoot() {
    return root;
  }

  @NonNull
  public static ProgressToolbarBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToParent false returns the layout's own root rather than parent, which
    // bind needs; the view is then added by hand, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.view_progress_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ProgressToolbarBinding.bind(root);
  }

  @NonNull
  public static ProgressToolbarBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not enforced at runtime, so a null root is rejected explicitly
    // with a NullPointerException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a ProgressBar fails here with a ClassCastException.
    ProgressBar progressBar = (ProgressBar) rootView;

    return new ProgressToolbarBinding(progressBar, progressBar);
  }
}
