/*
 * Wraps a layout whose whole content is a single TextView. bind checks the root for null and casts
 * it. textView and getRoot() then hold the same object. No child lookup happens, so the only
 * failures are a null root or a root that is not a TextView.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;

import com.dratetia.aquila.media.R;

public final class FocusablePopupBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView textView;

  private FocusablePopupBinding(@NonNull TextView rootView, @NonNull TextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  /**
   * Without a parent, the layout's root attributes get no parent to produce layout params, and
   * nothing is attached.
   */
  @NonNull
  public static FocusablePopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FocusablePopupBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.focusable_popup_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException with the message rootView for a null argument; otherwise a root
   * that is not a TextView throws ClassCastException at the cast.
   */
  @NonNull
  public static FocusablePopupBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root view is the text view itself, so both constructor arguments are the same object.
    TextView textView = (TextView) rootView;

    return new FocusablePopupBinding((TextView) rootView, textView);
  }
}
