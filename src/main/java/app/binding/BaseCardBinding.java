/*
 * Holds the views of a card layout for data binding. The protected constructor fixes seven views
 * as final fields; a subclass calls it with views it has mapped from the inflated tree. Two static
 * inflate methods inflate one fixed layout resource through ViewDataBinding and cast the result to
 * this type.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.camera.view.PreviewView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class BaseCardBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout bodyContainer;

  @NonNull
  public final AppCompatImageButton closeButton;

  @NonNull
  public final ConstraintLayout contentContainer;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final AppCompatTextView headerText;

  @NonNull
  public final ConstraintLayout footerContainer;

  @NonNull
  public final PreviewView previewView;

  /**
   * Subclasses pass views already cast from their mapped array. The first three arguments go
   * unchanged to ViewDataBinding, where _localFieldCount is the number of observable fields the
   * subclass tracks.
   */
  protected BaseCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView headerText, ConstraintLayout contentContainer,
      ConstraintLayout footerContainer, CardView cardView, AppCompatImageButton closeButton,
      ConstraintLayout bodyContainer, PreviewView previewView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerText = headerText;
    this.contentContainer = contentContainer;
    this.footerContainer = footerContainer;
    this.cardView = cardView;
    this.closeButton = closeButton;
    this.bodyContainer = bodyContainer;
    this.previewView = previewView;
  }

  @NonNull
  public static BaseCardBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // Uses whatever component DataBindingUtil holds as its default, so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BaseCardBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object _component) {
    // The object returned is the binding class registered for that layout, and the cast throws
    // ClassCastException if that class does not extend BaseCardBinding.
    return ((BaseCardBinding) ViewDataBinding.inflateInternal(inflater, 2131558826, root, attachToRoot, _component));
  }
}
