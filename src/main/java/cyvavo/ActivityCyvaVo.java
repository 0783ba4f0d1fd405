/*
 * Declares the data-binding base for the activity_unboxing layout, exposing its pager, page
 * indicator, bottom navigation, skip controls and action text as public final fields. The static
 * inflate methods inflate that layout unattached through ViewDataBinding.inflateInternal and cast
 * the result to this type. The protected constructor receives the views and stores them.
 */
package cyvavo;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.dratetia.unboxing.R;
import com.dratetia.unboxing.widget.CirclePageIndicator;

public abstract class ActivityCyvaVo extends ViewDataBinding {
  @NonNull
  public final RelativeLayout bottomNavigation;

  @NonNull
  public final CirclePageIndicator circlePageIndicator;

  @NonNull
  public final RelativeLayout skipLayout;

  @NonNull
  public final AppCompatImageView skipImage;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final AppCompatTextView skipText;

  @NonNull
  public final AppCompatTextView unboxingAction;

  @NonNull
  public final ViewPager viewPager;

  protected ActivityCyvaVo(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout bottomNavigation, CirclePageIndicator circlePageIndicator,
      RelativeLayout skipLayout, AppCompatImageView skipImage, LinearLayout linearLayout,
      AppCompatTextView skipText, AppCompatTextView unboxingAction, ViewPager viewPager) {
    // _localFieldCount tells the ViewDataBinding base how many observable fields it tracks; the
    // concrete subclass passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomNavigation = bottomNavigation;
    this.circlePageIndicator = circlePageIndicator;
    this.skipLayout = skipLayout;
    this.skipImage = skipImage;
    this.linearLayout = linearLayout;
    this.skipText = skipText;
    this.unboxingAction = unboxingAction;
    this.viewPager = viewPager;
  }

  @NonNull
  public static ActivityCyvaVo inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form uses DataBindingUtil's default binding component, so the deprecated
    // overload does the actual work.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCyvaVo inflate(@NonNull LayoutInflater inflater,
      Object component) {
    // A null parent and false for attaching leave the inflated root detached, so the caller must
    // put it on screen, for example with setContentView(binding.getRoot()).
    return (ActivityCyvaVo) ViewDataBinding.inflateInternal(inflater,
        R.layout.activity_unboxing, null, false, component);
  }
}
