/*
 * Binds the fragment_table_of_content layout: a ConstraintLayout root with a title, tab layout,
 * pager and divider that must be present, plus a back icon, close and expand/collapse buttons and
 * a toolbar container that may be absent. inflate inflates the root, optionally adds it to parent
 * and passes it to bind. bind looks up every child by id, throws on the first missing required
 * one, and otherwise gives all of them to the private constructor.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textview.MaterialTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivik.vegareader.R;

public final class FragmentTableOfContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  public final AppCompatImageView backIcon;

  public final ImageView closeButton;

  @NonNull
  public final MaterialTextView contentTitle;

  public final ImageView expandCollapseButton;

  /**
   * Not looked up by id: this is the root view itself, the same object that getRoot() returns.
   */
  @NonNull
  public final ConstraintLayout tableOfContentLayout;

  @NonNull
  public final ViewPager2 tableOfContentPager;

  @NonNull
  public final TabLayout tableOfContentTabLayout;

  @NonNull
  public final View titleDivider;

  /**
   * Null when the inflated layout has no toolBarContainer view.
   */
  public final RelativeLayout toolBarContainer;

  private FragmentTableOfContentBinding(@NonNull ConstraintLayout rootView,
      AppCompatImageView backIcon, ImageView closeButton, @NonNull MaterialTextView contentTitle,
      ImageView expandCollapseButton, @NonNull ConstraintLayout tableOfContentLayout,
      @NonNull ViewPager2 tableOfContentPager, @NonNull TabLayout tableOfContentTabLayout,
      @NonNull View titleDivider, RelativeLayout toolBarContainer) {
    this.rootView = rootView;
    this.backIcon = backIcon;
    this.closeButton = closeButton;
    this.contentTitle = contentTitle;
    this.expandCollapseButton = expandCollapseButton;
    this.tableOfContentLayout = tableOfContentLayout;
    this.tableOfContentPager = tableOfContentPager;
    this.tableOfContentTabLayout = tableOfContentTabLayout;
    this.titleDivider = titleDivider;
    this.toolBarContainer = toolBarContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTableOfContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Needs a non-null parent when attachToParent is true, since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_table_of_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTableOfContentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing;
    // the back icon, buttons and toolbar container are optional.
    int id;
    missingId: {
      // Optional lookups pass their id inline and never assign id, so id keeps naming the last
      // required view tried and the error message stays correct.
      AppCompatImageView backIcon = ViewBindings.findChildViewById(rootView, R.id.backIcon);

      ImageView closeButton = ViewBindings.findChildViewById(rootView, R.id.close_button);

      // Example: if contentTitle is absent, id equals R.id.contentTitle at the break and the
      // exception names it, even though backIcon and closeButton were already looked up.
      id = R.id.contentTitle;
      MaterialTextView contentTitle = ViewBindings.findChildViewById(rootView, id);
      if (contentTitle == null) {
        break missingId;
      }

      ImageView expandCollapseButton = ViewBindings.findChildViewById(rootView, R.id.expand_collapse_button);

      // Same object as rootView; the cast throws ClassCastException if the root is not a
      // ConstraintLayout.
      ConstraintLayout tableOfContentLayout = (ConstraintLayout) rootView;

      id = R.id.tableOfContentPager;
      ViewPager2 tableOfContentPager = ViewBindings.findChildViewById(rootView, id);
      if (tableOfContentPager == null) {
        break missingId;
      }

      id = R.id.tableOfContentTabLayout;
      TabLayout tableOfContentTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tableOfContentTabLayout == null) {
        break missingId;
      }

      id = R.id.titleDivider;
      View titleDivider = ViewBindings.findChildViewById(rootView, id);
      if (titleDivider == null) {
        break missingId;
      }

      RelativeLayout toolBarContainer = ViewBindings.findChildViewById(rootView, R.id.toolBarContainer);

      return new FragmentTableOfContentBinding((ConstraintLayout) rootView, backIcon, closeButton,
          contentTitle, expandCollapseButton, tableOfContentLayout, tableOfContentPager,
          tableOfContentTabLayout, titleDivider, toolBarContainer);
    }
    // getResourceName turns the int id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
