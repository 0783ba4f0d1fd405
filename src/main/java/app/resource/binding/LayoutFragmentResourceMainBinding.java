/*
 * Binds the main resource screen. It covers a title, a search field, a close image, list/card and
 * expand/collapse toggle images, a filter row with its count, a FlexboxLayout of counts, tabs, an
 * RtlResourceViewPager, and two included sections, a tool view and a selection bar. inflate hands
 * the inflated root to bind, which resolves each child by id in a fixed order and wraps the two
 * includes in their own bindings. It then returns the complete binding, or throws on the first id
 * not found.
 */
package app.resource.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.tabs.TabLayout;
import com.dratetia.resource.R;
import com.dratetia.resource.ui.RtlResourceViewPager;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutFragmentResourceMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FlexboxLayout countResources;

  @NonNull
  public final TextView filterCount;

  @NonNull
  public final LinearLayout filterLayout;

  @NonNull
  public final AppCompatTextView filterResources;

  /**
   * A nested binding: its views are reached as toolview's own fields, not directly on this class.
   */
  @NonNull
  public final ResourceToolviewBinding toolview;

  @NonNull
  public final AppCompatImageView expCollapseToggle;

  @NonNull
  public final AppCompatImageView listCardToggle;

  @NonNull
  public final AppCompatImageView closeButton;

  @NonNull
  public final EditText searchView;

  /**
   * Binding of the included selection bar, built by ResourceSelectionBinding.bind. That bar's
   * eight children must also be present, or that call throws.
   */
  @NonNull
  public final ResourceSelectionBinding selection;

  /**
   * The root itself as a LinearLayout; this field and getRoot refer to the same view.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final AppCompatTextView titleResource;

  @NonNull
  public final RtlResourceViewPager viewPager;

  private LayoutFragmentResourceMainBinding(@NonNull LinearLayout rootView,
      @NonNull FlexboxLayout countResources, @NonNull TextView filterCount,
      @NonNull LinearLayout filterLayout, @NonNull AppCompatTextView filterResources,
      @NonNull ResourceToolviewBinding toolview, @NonNull AppCompatImageView expCollapseToggle,
      @NonNull AppCompatImageView listCardToggle, @NonNull AppCompatImageView closeButton,
      @NonNull EditText searchView, @NonNull ResourceSelectionBinding selection,
      @NonNull LinearLayout container, @NonNull TabLayout tabs,
      @NonNull AppCompatTextView titleResource, @NonNull RtlResourceViewPager viewPager) {
    this.rootView = rootView;
    this.countResources = countResources;
    this.filterCount = filterCount;
    this.filterLayout = filterLayout;
    this.filterResources = filterResources;
    this.toolview = toolview;
    this.expCollapseToggle = expCollapseToggle;
    this.listCardToggle = listCardToggle;
    this.closeButton = closeButton;
    this.searchView = searchView;
    this.selection = selection;
    this.container = container;
    this.tabs = tabs;
    this.titleResource = titleResource;
    this.viewPager = viewPager;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFragmentResourceMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching afterward keeps root as the inflated
    // layout that bind expects, and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_fragment_resource_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFragmentResourceMainBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go in this order, and a break leaves id on the first absent view. For example, if
    // filterLayout is missing, countResources and filterCount have already been found, nothing
    // after it is searched, and the exception names filterLayout.
    missingId: {
      id = R.id.countResourceType;
      FlexboxLayout countResources = (FlexboxLayout) ViewBindings.findChildViewById(rootView, id);
      if (countResources == null) {
        break missingId;
      }

      id = R.id.filterCount;
      TextView filterCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (filterCount == null) {
        break missingId;
      }

      id = R.id.filterLayout;
      LinearLayout filterLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (filterLayout == null) {
        break missingId;
      }

      id = R.id.filterResources;
      AppCompatTextView filterResources = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (filterResources == null) {
        break missingId;
      }

      id = R.id.layoutResourceToolview;
      // The include is found as a plain View and then passed to its own binding's bind.
      View toolview = ViewBindings.findChildViewById(rootView, id);
      if (toolview == null) {
        break missingId;
      }
      ResourceToolviewBinding binding_toolview = ResourceToolviewBinding.bind(toolview);

      id = R.id.resExpCollapseToggle;
      AppCompatImageView expCollapseToggle = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (expCollapseToggle == null) {
        break missingId;
      }

      id = R.id.resListCardToggle;
      AppCompatImageView listCardToggle = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (listCardToggle == null) {
        break missingId;
      }

      id = R.id.resourceClose;
      AppCompatImageView closeButton = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.resourceSearchView;
      EditText searchView = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.resourceSelection;
      View selection = ViewBindings.findChildViewById(rootView, id);
      if (selection == null) {
        break missingId;
      }
      // If one of the selection bar's children is missing, this throws from inside
      // ResourceSelectionBinding.bind and names that child rather than resourceSelection.
      ResourceSelectionBinding binding_selection = ResourceSelectionBinding.bind(selection);

      // Taken from the root rather than looked up, so it needs no null check and leaves id
      // unchanged.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.tabLayout;
      TabLayout tabs = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.titleResource;
      AppCompatTextView titleResource = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleResource == null) {
        break missingId;
      }

      id = R.id.viewPager;
      // The cast requires the view with this id to be an RtlResourceViewPager, not just any view.
      RtlResourceViewPager viewPager = (RtlResourceViewPager) ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Both include fields receive the wrapped bindings, not the raw views found above.
      return new LayoutFragmentResourceMainBinding((LinearLayout) rootView, countResources,
          filterCount, filterLayout, filterResources, binding_toolview, expCollapseToggle,
          listCardToggle, closeButton, searchView, binding_selection, container, tabs,
          titleResource, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
