/*
 * Binds the view_video_question_card layout, a FrameLayout root holding answer choices, a
 * container, label and question texts, a placeholder image, a submit view and a video thumbnail.
 * inflate builds the tree and passes its root to bind, which finds the seven children in a fixed
 * order and fails with a NullPointerException naming the first absent one. The root is exposed
 * only through getRoot(), with no separate field.
 */
package view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dratetia.aquila.common.R;
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;
import com.dratetia.assessment.mediashare.solbevo.widget.VideoThumbnailView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class VideoQuestionCardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RadioGroup choiceContainer;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final MathMlTextView label;

  @NonNull
  public final ImageView placeholder;

  @NonNull
  public final MathMlTextView question;

  @NonNull
  public final TextView submit;

  @NonNull
  public final VideoThumbnailView thumbnail;

  private VideoQuestionCardBinding(@NonNull FrameLayout rootView,
      @NonNull RadioGroup choiceContainer, @NonNull LinearLayout container,
      @NonNull MathMlTextView label, @NonNull ImageView placeholder,
      @NonNull MathMlTextView question, @NonNull TextView submit,
      @NonNull VideoThumbnailView thumbnail) {
    this.rootView = rootView;
    this.choiceContainer = choiceContainer;
    this.container = container;
    this.label = label;
    this.placeholder = placeholder;
    this.question = question;
    this.submit = submit;
    this.thumbnail = thumbnail;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoQuestionCardBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // inflate is called with attachToParent false so the returned view is this layout's root, not
    // parent; the view is attached afterwards only when asked, and then parent must be non-null.
    View root = inflater.inflate(R.layout.view_video_question_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return VideoQuestionCardBinding.bind(root);
  }

  @NonNull
  public static VideoQuestionCardBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id so it can be reported.
    int id;
    // Lookups run in field order and stop at the first null; since id is assigned just before each
    // lookup, a missing submit view leaves id equal to R.id.submit after choiceContainer through
    // question were found.
    missingId: {
      id = R.id.choiceContainer;
      // A child found by this id but of a different class raises ClassCastException rather than
      // the missing-view exception.
      RadioGroup choiceContainer = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (choiceContainer == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.label;
      MathMlTextView label = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.placeholder;
      ImageView placeholder = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.question;
      MathMlTextView question = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
      if (question == null) {
        break missingId;
      }

      id = R.id.submit;
      TextView submit = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      id = R.id.thumbnailView;
      VideoThumbnailView thumbnail = (VideoThumbnailView) ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      // The root itself is never looked up; casting it fails with ClassCastException if the
      // layout's root is not a FrameLayout.
      return new VideoQuestionCardBinding((FrameLayout) rootView, choiceContainer, container, label,
          placeholder, question, submit, thumbnail);
    }
    // Runs only after a break, turning the failing id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
