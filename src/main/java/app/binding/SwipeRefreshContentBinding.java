/*
 * Declares typed references to a screen that nests a SwipeRefreshLayout and a scroll view inside a
 * custom SwipeRefreshMotionLayout, with icons and three text views, bound through the data binding
 * library. The abstract class fixes the fields and both inflate entry points, and the concrete
 * subclass fills them from the mapped views. This class declares no layout variables, so the
 * binding offers view access only.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dratetia.aqua.utils.SwipeRefreshMotionLayout;

public abstract class SwipeRefreshContentBinding extends ViewDataBinding {
  /**
   * Despite its name, this is not the layout root: the concrete binding fills it from a child
   * slot, while the root is refreshLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final SwipeRefreshMotionLayout refreshLayout;

  @NonNull
  public final ImageView avatarView;

  @NonNull
  public final ImageView badgeView;

  /**
   * The nested refresh widget. Its listener and refreshing state are managed by code holding this
   * binding, not here.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final TextView footerView;

  protected SwipeRefreshContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout rootView, ImageView ivSearch, NestedScrollView scrollView,
      SwipeRefreshMotionLayout refreshLayout, ImageView avatarView, ImageView badgeView,
      SwipeRefreshLayout swipeRefresh, TextView titleView, TextView subtitleView,
      TextView footerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootView = rootView;
    this.ivSearch = ivSearch;
    this.scrollView = scrollView;
    this.refreshLayout = refreshLayout;
    this.avatarView = avatarView;
    this.badgeView = badgeView;
    this.swipeRefresh = swipeRefresh;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.footerView = footerView;
  }

  @NonNull
  public static SwipeRefreshContentBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SwipeRefreshContentBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // inflateInternal passes attachToRoot through; with true, the inflated view is added to root.
    return ViewDataBinding.inflateInternal(inflater, 2131558808, root, attachToRoot, component);
  }
}
