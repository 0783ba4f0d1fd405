/*
 * Binds a layout whose root is itself the only bound view: inflate inflates
 * activity_vega_translation, adds it to parent when asked, and bind wraps the root. frameLayout
 * and the private root are the same FrameLayout, so no child lookup happens.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melvivik.vegareader.R;

public final class ActivityVegaTranslationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout frameLayout;

  private ActivityVegaTranslationBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout frameLayout) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVegaTranslationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVegaTranslationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_vega_translation, parent, false);
    // Needs a non-null parent when attachToParent is true, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVegaTranslationBinding bind(@NonNull View rootView) {
    // Checked explicitly because no lookup runs that would fail first. A root that is not a
    // FrameLayout still throws ClassCastException at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    FrameLayout frameLayout = (FrameLayout) rootView;

    return new ActivityVegaTranslationBinding((FrameLayout) rootView, frameLayout);
  }
}
