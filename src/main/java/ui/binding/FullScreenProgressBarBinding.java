/*
 * Wraps the RelativeLayout root of the full-screen progress bar layout; there are no child
 * lookups, so bind only checks for null and casts.
 */
package ui.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;

/**
 * This class holds the reference for the root view of the full-screen progress bar layout
 */
public final class FullScreenProgressBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private FullScreenProgressBarBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FullScreenProgressBarBinding bind(@NonNull View rootView) {
    // This explicit check makes a null root fail here, instead of producing a binding whose root
    // is null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of another view type throws ClassCastException here.
    return new FullScreenProgressBarBinding((RelativeLayout) rootView);
  }
}
