/*
 * Wraps an already inflated push-to-app panel, exposing its message text and action button. bind
 * is the only way to build one; ActivitySplashScreenBinding calls it on the view it finds for each
 * included panel.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.aqua.R;

/**
 * Typed handles to the views of the layout_push_to_app layout (a splash panel that sends the user
 * to another app).
 */
public final class LayoutPushToAppBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView message;

  @NonNull
  public final Button button;

  private LayoutPushToAppBinding(@NonNull LinearLayout rootView, @NonNull TextView message,
      @NonNull Button button) {
    this.rootView = rootView;
    this.message = message;
    this.button = button;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPushToAppBinding bind(@NonNull View rootView) {
    TextView message = ViewBindings.findChildViewById(rootView, R.id.message);
    Button button = ViewBindings.findChildViewById(rootView, R.id.button);
    // Both views are checked together, so the exception does not say which one is missing.
    if (message == null || button == null) {
      throw new NullPointerException("Missing required view in layout_push_to_app");
    }
    // The root must be a LinearLayout; any other type fails the cast with ClassCastException.
    return new LayoutPushToAppBinding((LinearLayout) rootView, message, button);
  }
}
