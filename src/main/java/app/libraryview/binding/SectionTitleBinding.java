/*
 * Declares typed references to the four views of the section title layout and static factories
 * that inflate R.layout.layout_section_title. inflate() passes the default binding component to
 * inflateWithComponent(), which inflates through ViewDataBinding.inflateInternal and casts to this
 * abstract type. The result is therefore a subclass that has supplied each view.
 */
package app.libraryview.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dratetia.libraryview.R;

public abstract class SectionTitleBinding extends ViewDataBinding {
  @NonNull
  public final ImageView sectionIcon;

  @NonNull
  public final ConstraintLayout sectionContainer;

  @NonNull
  public final TextView sectionTitleTextView;

  /**
   * Typed only as View, so it offers no widget-specific methods without a cast.
   */
  @NonNull
  public final View divider;

  /**
   * Each view lands in its final field by position, so a subclass must pass them as icon,
   * container, title text and then divider.
   */
  protected SectionTitleBinding(Object bindingComponent, View view, int localFieldCount,
      ImageView sectionIcon, ConstraintLayout sectionContainer, TextView sectionTitleTextView,
      View divider) {
    super(bindingComponent, view, localFieldCount);
    this.sectionIcon = sectionIcon;
    this.sectionContainer = sectionContainer;
    this.sectionTitleTextView = sectionTitleTextView;
    this.divider = divider;
  }

  @NonNull
  public static SectionTitleBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SectionTitleBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object bindingComponent) {
    return (SectionTitleBinding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_section_title, root, attachToRoot, bindingComponent);
  }
}
