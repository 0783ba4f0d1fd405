/*
 * Declares typed view references for a card layout with a title, a subtitle and an action button,
 * bound through the data binding library. The abstract class fixes the fields and the inflate
 * entry points, and the concrete subclass maps the views and runs bindings. Both inflate overloads
 * end in inflateInternal with one fixed layout id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class CardButtonItemBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton actionButton;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView subtitleView;

  protected CardButtonItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton actionButton, ConstraintLayout rootLayout, TextView titleView,
      CardView cardView, TextView subtitleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.rootLayout = rootLayout;
    this.titleView = titleView;
    this.cardView = cardView;
    this.subtitleView = subtitleView;
  }

  @NonNull
  public static CardButtonItemBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Passes DataBindingUtil's default component, which is null unless the app has set one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CardButtonItemBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // Marked deprecated, so new callers should use the three-argument form. inflateInternal
    // inflates the layout and returns the binding the library creates for it, with attachToRoot
    // passed through unchanged.
    return ViewDataBinding.inflateInternal(inflater, 2131558893, root, attachToRoot, component);
  }
}
