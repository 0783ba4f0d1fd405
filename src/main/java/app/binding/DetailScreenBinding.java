package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base binding for a detail screen: six Boolean variables plus sixty views, all stored from one
 * positional constructor.
 */
public abstract class DetailScreenBinding extends ViewDataBinding {
  /**
   * Variables are boxed Boolean, so null is a third state apart from false. Unboxing an unset
   * value throws NullPointerException.
   */
  protected Boolean mBookmarked;

  protected Boolean mRead;

  protected Boolean mDownloaded;

  protected Boolean mFavorite;

  protected Boolean mLocked;

  protected Boolean mSelected;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final AppCompatButton actionButton;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final RecyclerView itemsList;

  @NonNull
  public final TextView countView;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final TextView durationView;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final ImageView thumbnailImage;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ImageView statusIcon;

  @NonNull
  public final ImageView menuIcon;

  @NonNull
  public final ImageView closeIcon;

  /**
   * Not a view but the binding of an included form layout. Its own views are reached through its
   * fields.
   */
  @NonNull
  public final DialogFormBinding formBinding;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final ConstraintLayout cardLayout;

  @NonNull
  public final ConstraintLayout footerLayout;

  /**
   * Typed as plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View dividerView;

  @NonNull
  public final ConstraintLayout leftPanel;

  @NonNull
  public final ConstraintLayout rightPanel;

  @NonNull
  public final ConstraintLayout centerPanel;

  @NonNull
  public final ConstraintLayout bottomPanel;

  @NonNull
  public final ConstraintLayout overlayLayout;

  @NonNull
  public final ConstraintLayout sideLayout;

  @NonNull
  public final ConstraintLayout toolbarLayout;

  @NonNull
  public final ConstraintLayout searchLayout;

  @NonNull
  public final ConstraintLayout progressLayout;

  @NonNull
  public final ConstraintLayout emptyLayout;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final ConstraintLayout errorLayout;

  /**
   * AppCompatTextView extends TextView, so it also passes where a TextView is expected.
   */
  @NonNull
  public final AppCompatTextView summaryView;

  @NonNull
  public final View separatorView;

  @NonNull
  public final ConstraintLayout infoLayout;

  public final ConstraintLayout extraLayout;

  @NonNull
  public final TextView labelView;

  @NonNull
  public final TextView valueView;

  @NonNull
  public final TextView hintView;

  @NonNull
  public final TextView noteView;

  @NonNull
  public final TextView tagView;

  @NonNull
  public final TextView badgeView;

  @NonNull
  public final TextView dateView;

  @NonNull
  public final TextView timeView;

  @NonNull
  public final TextView authorView;

  @NonNull
  public final TextView publisherView;

  @NonNull
  public final TextView ratingView;

  @NonNull
  public final TextView priceView;

  @NonNull
  public final TextView countLabelView;

  @NonNull
  public final TextView linkView;

  @NonNull
  public final TextView captionView;

  @NonNull
  public final TextView buttonLabelView;

  @NonNull
  public final TextView errorView;

  @NonNull
  public final TextView warningView;

  @NonNull
  public final TextView successView;

  @NonNull
  public final TextView infoView;

  @NonNull
  public final TextView helperView;

  @NonNull
  public final TextView primaryView;

  @NonNull
  public final TextView secondaryView;

  @NonNull
  public final TextView tertiaryView;

  @NonNull
  public final TextView quaternaryView;

  /**
   * Sixty view parameters, over twenty of them TextView and a dozen ConstraintLayout. A swapped
   * argument in the subclass compiles and silently binds the wrong view. Adding a view means
   * inserting it at the same position here, in the assignments below and in the subclass call.
   */
  protected DetailScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleView, TextView subtitleView, AppCompatButton actionButton,
      ConstraintLayout rootLayout, RecyclerView itemsList, TextView countView,
      ConstraintLayout headerLayout, TextView durationView, ImageView coverImage,
      ImageView thumbnailImage, ImageView iconImage, ImageView statusIcon, ImageView menuIcon,
      ImageView closeIcon, DialogFormBinding formBinding, FrameLayout contentFrame,
      ConstraintLayout cardLayout, ConstraintLayout footerLayout, View dividerView,
      ConstraintLayout leftPanel, ConstraintLayout rightPanel, ConstraintLayout centerPanel,
      ConstraintLayout bottomPanel, ConstraintLayout overlayLayout, ConstraintLayout sideLayout,
      ConstraintLayout toolbarLayout, ConstraintLayout searchLayout,
      ConstraintLayout progressLayout, ConstraintLayout emptyLayout, ProgressBar loadingBar,
      ConstraintLayout errorLayout, AppCompatTextView summaryView, View separatorView,
      ConstraintLayout infoLayout, ConstraintLayout extraLayout, TextView labelView,
      TextView valueView, TextView hintView, TextView noteView, TextView tagView, TextView badgeView,
      TextView dateView, TextView timeView, TextView authorView, TextView publisherView,
      TextView ratingView, TextView priceView, TextView countLabelView, TextView linkView,
      TextView captionView, TextView buttonLabelView, TextView errorView, TextView warningView,
      TextView successView, TextView infoView, TextView helperView, TextView primaryView,
      TextView secondaryView, TextView tertiaryView, TextView quaternaryView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.actionButton = actionButton;
    this.rootLayout = rootLayout;
    this.itemsList = itemsList;
    this.countView = countView;
    this.headerLayout = headerLayout;
    this.durationView = durationView;
    this.coverImage = coverImage;
    this.thumbnailImage = thumbnailImage;
    this.iconImage = iconImage;
    this.statusIcon = statusIcon;
    this.menuIcon = menuIcon;
    this.closeIcon = closeIcon;
    this.formBinding = formBinding;
    this.contentFrame = contentFrame;
    this.cardLayout = cardLayout;
    this.footerLayout = footerLayout;
    this.dividerView = dividerView;
    this.leftPanel = leftPanel;
    this.rightPanel = rightPanel;
    this.centerPanel = centerPanel;
    this.bottomPanel = bottomPanel;
    this.overlayLayout = overlayLayout;
    this.sideLayout = sideLayout;
    this.toolbarLayout = toolbarLayout;
    this.searchLayout = searchLayout;
    this.progressLayout = progressLayout;
    this.emptyLayout = emptyLayout;
    this.loadingBar = loadingBar;
    this.errorLayout = errorLayout;
    this.summaryView = summaryView;
    this.separatorView = separatorView;
    this.infoLayout = infoLayout;
    this.extraLayout = extraLayout;
    this.labelView = labelView;
    this.valueView = valueView;
    this.hintView = hintView;
    this.noteView = noteView;
    this.tagView = tagView;
    this.badgeView = badgeView;
    this.dateView = dateView;
    this.timeView = timeView;
    this.authorView = authorView;
    this.publisherView = publisherView;
    this.ratingView = ratingView;
    this.priceView = priceView;
    this.countLabelView = countLabelView;
    this.linkView = linkView;
    this.captionView = captionView;
    this.buttonLabelView = buttonLabelView;
    this.errorView = errorView;
    this.warningView = warningView;
    this.successView = successView;
    this.infoView = infoView;
    this.helperView = helperView;
    this.primaryView = primaryView;
    this.secondaryView = secondaryView;
    this.tertiaryView = tertiaryView;
    this.quaternaryView = quaternaryView;
  }

  /**
   * Abstract, so each subclass decides how the value reaches the views.
   */
  public abstract void setBookmarked(Boolean bookmarked);

  public abstract void setRead(Boolean read);

  /**
   * Returns the stored field as is, null until set.
   */
  public Boolean getRead() {
    return mRead;
  }

  public abstract void setDownloaded(Boolean downloaded);

  public Boolean getDownloaded() {
    return mDownloaded;
  }

  public abstract void setFavorite(Boolean favorite);

  public Boolean getFavorite() {
    return mFavorite;
  }

  public abstract void setLocked(Boolean locked);

  public Boolean getLocked() {
    return mLocked;
  }

  public abstract void setSelected(Boolean selected);

  public Boolean getSelected() {
    return mSelected;
  }

  @NonNull
  public static DetailScreenBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DetailScreenBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // The return type is inferred from the caller. A layout whose binding is not this class throws
    // ClassCastException at the call site.
    return ViewDataBinding.inflateInternal(inflater, 2131558825, root, attachToRoot, component);
  }
}
