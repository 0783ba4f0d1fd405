/*
 * Inflates or wraps survey_view and resolves all thirteen required child views into final fields
 * for SurveyView. inflate inflates the layout detached, adds the root to parent when asked, and
 * then calls bind. bind looks up each id in a fixed order inside a labeled block. The first view
 * not found breaks out to a NullPointerException naming it. Only when every view is present does
 * bind build the binding around the root LinearLayout.
 */
package app.pagerow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.util.MathMlTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds survey_view: the views SurveyView looks up.
 */
public final class SurveyViewBinding implements ViewBinding {
  /**
   * This is the layout's top LinearLayout. It is a different view from the container field, which
   * is a child found by id.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView actionView;

  @NonNull
  public final MathMlTextView citePageView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final MathMlTextView explanationText;

  @NonNull
  public final MathMlTextView formulaText;

  @NonNull
  public final FrameLayout frameImageViewHolder;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final MathMlTextView headerText;

  @NonNull
  public final LinearLayout imageLayout;

  /**
   * This is typed only as View, so a view of any class with this id satisfies bind.
   */
  @NonNull
  public final View overlayView;

  @NonNull
  public final LinearLayout singleHeader;

  @NonNull
  public final MathMlTextView subText;

  @NonNull
  public final ImageView thumbnailView;

  private SurveyViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView actionView, @NonNull MathMlTextView citePageView, @NonNull LinearLayout container, @NonNull MathMlTextView explanationText, @NonNull MathMlTextView formulaText, @NonNull FrameLayout frameImageViewHolder, @NonNull LinearLayout headerLayout, @NonNull MathMlTextView headerText, @NonNull LinearLayout imageLayout, @NonNull View overlayView, @NonNull LinearLayout singleHeader, @NonNull MathMlTextView subText, @NonNull ImageView thumbnailView) {
    this.rootView = rootView;
    this.actionView = actionView;
    this.citePageView = citePageView;
    this.container = container;
    this.explanationText = explanationText;
    this.formulaText = formulaText;
    this.frameImageViewHolder = frameImageViewHolder;
    this.headerLayout = headerLayout;
    this.headerText = headerText;
    this.imageLayout = imageLayout;
    this.overlayView = overlayView;
    this.singleHeader = singleHeader;
    this.subText = subText;
    this.thumbnailView = thumbnailView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SurveyViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached so the returned root is the layout's own LinearLayout.
    // Attaching happens afterwards, and only on request.
    View root = inflater.inflate(R.layout.survey_view, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SurveyViewBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it still names the view that was not found.
    int id;
    // Each break leaves this block and skips the return, which makes the error path below the only
    // other exit.
    missingId: {
      // The lookups run in alphabetical order of the id names. If several views are missing, the
      // error names the first of them in that order, e.g. formula_text before sub_text.
      id = R.id.action_view;
      // findChildViewById searches below rootView, not rootView itself. A view found under the
      // right id but of the wrong class throws ClassCastException instead of the missing-view
      // error.
      ImageView actionView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (actionView == null) {
        break missingId;
      }

      id = R.id.cite_page_view;
      MathMlTextView citePageView = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
      if (citePageView == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.explanation_text;
      MathMlTextView explanationText = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
      if (explanationText == null) {
        break missingId;
      }

      id = R.id.formula_text;
      MathMlTextView formulaText = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
      if (formulaText == null) {
        break missingId;
      }

      id = R.id.frame_image_view_holder;
      FrameLayout frameImageViewHolder = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameImageViewHolder == null) {
        break missingId;
      }

      id = R.id.header_layout;
      LinearLayout headerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.header_text;
      MathMlTextView headerText = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.image_layout;
      LinearLayout imageLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (imageLayout == null) {
        break missingId;
      }

      id = R.id.overlay_view;
      // No cast is needed here because the field accepts any View.
      View overlayView = ViewBindings.findChildViewById(rootView, id);
      if (overlayView == null) {
        break missingId;
      }

      id = R.id.single_header;
      LinearLayout singleHeader = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (singleHeader == null) {
        break missingId;
      }

      id = R.id.sub_text;
      MathMlTextView subText = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
      if (subText == null) {
        break missingId;
      }

      id = R.id.thumbnail_view;
      ImageView thumbnailView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (thumbnailView == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout, or this cast throws even though every child was
      // found.
      return new SurveyViewBinding((LinearLayout) rootView, actionView, citePageView, container, explanationText, formulaText, frameImageViewHolder, headerLayout, headerText, imageLayout, overlayView, singleHeader, subText, thumbnailView);
    }
    // This is reached only after a break. getResourceName gives the full package:type/name of the
    // missing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
