/*
 * Declares the data-binding base for the activity_unboxing_mojo layout, with public final fields
 * for its pager, circle page indicator, root ConstraintLayout and two action texts. The static
 * inflate methods create the layout detached through ViewDataBinding.inflateInternal and cast the
 * result to this type.
 */
package cyvavo;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.dratetia.unboxing.R;
import com.dratetia.unboxing.widget.CirclePageIndicator;

public abstract class ActivityUnboxingMojoBinding extends ViewDataBinding {
  @NonNull
  public final CirclePageIndicator circlePageIndicatorMojo;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final AppCompatTextView unboxingActionMojo;

  @NonNull
  public final AppCompatTextView unboxingActionSkip;

  @NonNull
  public final ViewPager viewPagerMojo;

  protected ActivityUnboxingMojoBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CirclePageIndicator circlePageIndicatorMojo,
      ConstraintLayout rootLayout, AppCompatTextView unboxingActionMojo,
      AppCompatTextView unboxingActionSkip, ViewPager viewPagerMojo) {
    // The ViewDataBinding constructor receives the component, the root and the count of observable
    // fields before the view fields are stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.circlePageIndicatorMojo = circlePageIndicatorMojo;
    this.rootLayout = rootLayout;
    this.unboxingActionMojo = unboxingActionMojo;
    this.unboxingActionSkip = unboxingActionSkip;
    this.viewPagerMojo = viewPagerMojo;
  }

  @NonNull
  public static ActivityUnboxingMojoBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component, so the deprecated overload holds the only inflation code.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityUnboxingMojoBinding inflate(@NonNull LayoutInflater inflater,
      Object component) {
    // No parent and no attach, so the caller must place getRoot() in the window.
    return (ActivityUnboxingMojoBinding) ViewDataBinding.inflateInternal(inflater,
        R.layout.activity_unboxing_mojo, null, false, component);
  }
}
