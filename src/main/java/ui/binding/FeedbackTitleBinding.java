/*
 * Binds a feedback title bar whose RelativeLayout root holds a title text, an image and an
 * expand-collapse button. Only bind is offered, so the bar is reached as a view already inside
 * another layout. MatchingQuestionCardBinding, for one, binds it from its feedbackLayout child and
 * throws if any of the three children is missing.
 */
package ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dratetia.assessment.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * This class holds the reference for the views of the feedback title bar
 */

public final class FeedbackTitleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView expandCollapseButton;

  /**
   * Same object as rootView; bind casts the root rather than searching for a child.
   */
  @NonNull
  public final RelativeLayout feedbackTitleLayout;

  @NonNull
  public final TextView feedbackTitle;

  @NonNull
  public final ImageView feedbackTitleImage;

  private FeedbackTitleBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView expandCollapseButton, @NonNull RelativeLayout feedbackTitleLayout,
      @NonNull TextView feedbackTitle, @NonNull ImageView feedbackTitleImage) {
    this.rootView = rootView;
    this.expandCollapseButton = expandCollapseButton;
    this.feedbackTitleLayout = feedbackTitleLayout;
    this.feedbackTitle = feedbackTitle;
    this.feedbackTitleImage = feedbackTitleImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Requires the given view to be a RelativeLayout, or the casts throw ClassCastException.
   */
  @NonNull
  public static FeedbackTitleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.feedback_content_expand_collapse_btn;
      ImageView expandCollapseButton = ViewBindings.findChildViewById(rootView, id);
      if (expandCollapseButton == null) {
        break missingId;
      }

      // The root cast needs no id. id still holds the expand-collapse id here, but no break can
      // happen before id is reassigned.
      RelativeLayout feedbackTitleLayout = (RelativeLayout) rootView;

      id = R.id.feedback_title;
      TextView feedbackTitle = ViewBindings.findChildViewById(rootView, id);
      if (feedbackTitle == null) {
        break missingId;
      }

      id = R.id.feedbackTitleImage;
      ImageView feedbackTitleImage = ViewBindings.findChildViewById(rootView, id);
      if (feedbackTitleImage == null) {
        break missingId;
      }

      return new FeedbackTitleBinding((RelativeLayout) rootView, expandCollapseButton,
          feedbackTitleLayout, feedbackTitle, feedbackTitleImage);
    }
    // Names the first of the three checked ids that was not found below the root.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
