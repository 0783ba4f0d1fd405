/*
 * Gathers the views of an inflated toolbar-and-container layout into typed final fields, so
 * callers avoid repeated lookups. inflate and inflateAndAttach create the view tree and hand its
 * root to bind. bind finds each child by id, wraps the toolbar include in its own binding and
 * calls the private constructor. A missing required view aborts binding with a
 * NullPointerException naming its id. Unchecked views are left null when the layout lacks them.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratetia.assessment.R;
import com.dratetia.assessment.common.widget.ChoiceListBottomSheetView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityContainerWithToolbarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @Nullable
  public final RelativeLayout assessmentLayout;

  @Nullable
  public final LinearLayout splitTabletLayout;

  @Nullable
  public final RelativeLayout tabletLayout;

  /**
   * Binding of the included toolbar, built from the view with id assessment_toolbar_layout.
   */
  @NonNull
  public final AssessmentToolbarBinding toolbar;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ChoiceListBottomSheetView matchingSortingBottomSheet;

  /**
   * The same object as the root view, exposed publicly under a second name.
   */
  @NonNull
  public final FrameLayout rootFrame;

  @Nullable
  public final ImageView splitTabletCenterNextButton;

  @Nullable
  public final ImageView splitTabletCenterPrevButton;

  @Nullable
  public final ImageView splitTabletNextButton;

  @Nullable
  public final ImageView splitTabletPrevButton;

  @Nullable
  public final ImageView tabletNextButton;

  @Nullable
  public final ImageView tabletPrevButton;

  @NonNull
  public final View toolbarShadow;

  private ActivityContainerWithToolbarBinding(@NonNull FrameLayout rootView,
      @Nullable RelativeLayout assessmentLayout, @Nullable LinearLayout splitTabletLayout,
      @Nullable RelativeLayout tabletLayout, @NonNull AssessmentToolbarBinding toolbar,
      @NonNull FrameLayout container, @NonNull ChoiceListBottomSheetView matchingSortingBottomSheet,
      @NonNull FrameLayout rootFrame, @Nullable ImageView splitTabletCenterNextButton,
      @Nullable ImageView splitTabletCenterPrevButton, @Nullable ImageView splitTabletNextButton,
      @Nullable ImageView splitTabletPrevButton, @Nullable ImageView tabletNextButton,
      @Nullable ImageView tabletPrevButton, @NonNull View toolbarShadow) {
    this.rootView = rootView;
    this.assessmentLayout = assessmentLayout;
    this.splitTabletLayout = splitTabletLayout;
    this.tabletLayout = tabletLayout;
    this.toolbar = toolbar;
    this.container = container;
    this.matchingSortingBottomSheet = matchingSortingBottomSheet;
    this.rootFrame = rootFrame;
    this.splitTabletCenterNextButton = splitTabletCenterNextButton;
    this.splitTabletCenterPrevButton = splitTabletCenterPrevButton;
    this.splitTabletNextButton = splitTabletNextButton;
    this.splitTabletPrevButton = splitTabletPrevButton;
    this.tabletNextButton = tabletNextButton;
    this.tabletPrevButton = tabletPrevButton;
    this.toolbarShadow = toolbarShadow;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContainerWithToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false give a detached tree whose root gets no layout params from a parent.
    return inflateAndAttach(inflater, null, false);
  }

  @NonNull
  public static ActivityContainerWithToolbarBinding inflateAndAttach(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and adds the view by hand, so the returned View is
    // the layout's own root, which bind requires; when attachToParent is true, parent must be
    // non-null or addView throws.
    View view = inflater.inflate(R.layout.add_activity_container_with_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static ActivityContainerWithToolbarBinding bind(@NonNull View rootView) {
    // Holds the id of the most recent lookup, so after a break it names exactly the view that was
    // missing.
    int id;
    // Each required lookup leaves this labelled block on null, skipping the return and reaching
    // the throw below; a layout with every required view returns from inside the block.
    missingId: {
      id = R.id.assessment_layout;
      RelativeLayout assessmentLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);

      id = R.id.assessment_split_tablet_layout;
      LinearLayout splitTabletLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);

      id = R.id.assessment_tablet_layout;
      RelativeLayout tabletLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);

      id = R.id.assessment_toolbar_layout;
      View assessmentToolbarLayout = ViewBindings.findChildViewById(rootView, id);
      // Checked before binding the include, so the nested bind never receives null.
      if (assessmentToolbarLayout == null) {
        break missingId;
      }
      AssessmentToolbarBinding binding_toolbar = AssessmentToolbarBinding.bind(assessmentToolbarLayout);

      id = R.id.container;
      FrameLayout container = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.matchingSortingBottomSheetChoice;
      ChoiceListBottomSheetView matchingSortingBottomSheet = (ChoiceListBottomSheetView) ViewBindings.findChildViewById(rootView, id);
      if (matchingSortingBottomSheet == null) {
        break missingId;
      }

      // No lookup here: the root itself must be a FrameLayout, or this cast throws
      // ClassCastException.
      FrameLayout rootFrame = (FrameLayout) rootView;

      id = R.id.splitTabletCenterNextButton;
      ImageView splitTabletCenterNextButton = (ImageView) ViewBindings.findChildViewById(rootView, id);

      id = R.id.splitTabletCenterPrevButton;
      ImageView splitTabletCenterPrevButton = (ImageView) ViewBindings.findChildViewById(rootView, id);

      id = R.id.splitTabletNextButton;
      ImageView splitTabletNextButton = (ImageView) ViewBindings.findChildViewById(rootView, id);

      id = R.id.splitTabletPrevButton;
      ImageView splitTabletPrevButton = (ImageView) ViewBindings.findChildViewById(rootView, id);

      id = R.id.tabletNextButton;
      ImageView tabletNextButton = (ImageView) ViewBindings.findChildViewById(rootView, id);

      id = R.id.tabletPrevButton;
      ImageView tabletPrevButton = (ImageView) ViewBindings.findChildViewById(rootView, id);

      id = R.id.toolbar_shadow;
      View toolbarShadow = ViewBindings.findChildViewById(rootView, id);
      if (toolbarShadow == null) {
        break missingId;
      }

      return new ActivityContainerWithToolbarBinding((FrameLayout) rootView, assessmentLayout,
          splitTabletLayout, tabletLayout, binding_toolbar, container, matchingSortingBottomSheet,
          rootFrame, splitTabletCenterNextButton, splitTabletCenterPrevButton, splitTabletNextButton,
          splitTabletPrevButton, tabletNextButton, tabletPrevButton, toolbarShadow);
    }
    // getResourceName turns the int id into its package:type/entry name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
