/*
 * Declares the data-binding base for the activity_unboxing_chromebook layout, holding its pager,
 * circle page indicator, cancel image, action text and root ConstraintLayout as public final
 * fields. Instances come from the static inflate methods, which inflate the layout through
 * ViewDataBinding.inflateInternal and cast the result to this type.
 */
package cyvavo;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.dratetia.unboxing.R;
import com.dratetia.unboxing.widget.CirclePageIndicator;

public abstract class ActivityUnboxingChromebookBinding extends ViewDataBinding {
  @NonNull
  public final CirclePageIndicator cbCirclePageIndicator;

  @NonNull
  public final AppCompatImageView ivCancel;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final AppCompatTextView unboxingActionMojo;

  @NonNull
  public final ViewPager vpChromeBookMojo;

  protected ActivityUnboxingChromebookBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CirclePageIndicator cbCirclePageIndicator,
      AppCompatImageView ivCancel, ConstraintLayout rootLayout,
      AppCompatTextView unboxingActionMojo, ViewPager vpChromeBookMojo) {
    // The base constructor takes the component, the root and the count of observable fields before
    // the view fields are stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.cbCirclePageIndicator = cbCirclePageIndicator;
    this.ivCancel = ivCancel;
    this.rootLayout = rootLayout;
    this.unboxingActionMojo = unboxingActionMojo;
    this.vpChromeBookMojo = vpChromeBookMojo;
  }

  @NonNull
  public static ActivityUnboxingChromebookBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default binding component from DataBindingUtil, so both entry points
    // share one inflation path.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityUnboxingChromebookBinding inflate(@NonNull LayoutInflater inflater,
      Object component) {
    // With a null parent and false for attaching, the returned root belongs to no view hierarchy
    // until the caller adds it.
    return (ActivityUnboxingChromebookBinding) ViewDataBinding.inflateInternal(inflater,
        R.layout.activity_unboxing_chromebook, null, false, component);
  }
}
