/*
 * Binds the views of a learning-aid container layout: a toolbar include, a content frame and a
 * toolbar shadow, all required. bind checks them in that order and throws a NullPointerException
 * naming the first missing id. Otherwise it returns a binding whose root is the inflated
 * LinearLayout.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.dratetia.assessment.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LearningAidContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AssessmentToolbarBinding toolbar;

  @NonNull
  public final FrameLayout container;

  /**
   * Not looked up: this is the root LinearLayout itself under a second name.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final View toolbarShadow;

  private LearningAidContainerBinding(@NonNull LinearLayout rootView,
      @NonNull AssessmentToolbarBinding toolbar, @NonNull FrameLayout container,
      @NonNull LinearLayout contentLayout, @NonNull View toolbarShadow) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.container = container;
    this.contentLayout = contentLayout;
    this.toolbarShadow = toolbarShadow;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LearningAidContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateAndAttach(inflater, null, false);
  }

  @NonNull
  public static LearningAidContainerBinding inflateAndAttach(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the returned view is the layout root. Only addView attaches it,
    // and addView needs a non-null parent when attachToParent is true.
    View view = inflater.inflate(R.layout.activity_learning_aid_container, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static LearningAidContainerBinding bind(@NonNull View rootView) {
    // Keeps the last attempted id so the throw below can name the missing view.
    int id;
    missingId: {
      id = R.id.assessment_toolbar_layout;
      View assessmentToolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (assessmentToolbarLayout == null) {
        break missingId;
      }
      AssessmentToolbarBinding binding_toolbar = AssessmentToolbarBinding.bind(assessmentToolbarLayout);

      id = R.id.container;
      FrameLayout container = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root throws
      // ClassCastException, not the missing-view error.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.toolbar_shadow;
      View toolbarShadow = ViewBindings.findChildViewById(rootView, id);
      if (toolbarShadow == null) {
        break missingId;
      }

      return new LearningAidContainerBinding((LinearLayout) rootView, binding_toolbar, container,
          contentLayout, toolbarShadow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
