/*
 * Declares the binding for the carousel library layout: three typed view references plus static
 * factories that inflate R.layout.fragment_carousel_library_view. inflate() forwards to
 * inflateWithComponent() with the default binding component, and since this class is abstract, the
 * object returned is a subclass that has already passed the views it found into the protected
 * constructor.
 */
package app.libraryview.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dratetia.libraryview.R;
import com.dratetia.libraryview.widget.YourETextbookLibraryViewItem;

public abstract class CarouselLibraryViewBinding extends ViewDataBinding {
  @NonNull
  public final TextView goToLibraryTextView;

  @NonNull
  public final TextView libraryTextView;

  @NonNull
  public final YourETextbookLibraryViewItem yourETextbookView;

  /**
   * The order is goToLibraryTextView, then libraryTextView. CarouselLibraryViewBindingImpl passes
   * slot 2 first and slot 1 second to match, so swapping these two TextView parameters would still
   * compile but would cross the fields.
   */
  protected CarouselLibraryViewBinding(Object bindingComponent, View view, int localFieldCount,
      TextView goToLibraryTextView, TextView libraryTextView,
      YourETextbookLibraryViewItem yourETextbookView) {
    super(bindingComponent, view, localFieldCount);
    this.goToLibraryTextView = goToLibraryTextView;
    this.libraryTextView = libraryTextView;
    this.yourETextbookView = yourETextbookView;
  }

  @NonNull
  public static CarouselLibraryViewBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CarouselLibraryViewBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object bindingComponent) {
    return (CarouselLibraryViewBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_carousel_library_view, root, attachToRoot, bindingComponent);
  }
}
