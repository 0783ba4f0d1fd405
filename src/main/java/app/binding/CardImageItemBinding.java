/*
 * Declares typed references to a card, a shaped image and a title, bound through the data binding
 * library. Subclasses supply the views. Callers get an instance from either inflate overload, and
 * the three-argument one delegates to the four-argument one with the default binding component.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;

public abstract class CardImageItemBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardView;

  @NonNull
  public final ShapeableImageView imageView;

  @NonNull
  public final TextView titleView;

  protected CardImageItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cardView, ShapeableImageView imageView, TextView titleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView = cardView;
    this.imageView = imageView;
    this.titleView = titleView;
  }

  @NonNull
  public static CardImageItemBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CardImageItemBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // attachToRoot goes straight to inflateInternal, and the fixed id selects the layout this
    // binding describes.
    return ViewDataBinding.inflateInternal(inflater, 2131558888, root, attachToRoot, component);
  }
}
