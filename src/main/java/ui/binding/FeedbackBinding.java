/*
 * Gives typed access to the question feedback layout: a LinearLayout root with a title, a result
 * icon, a feedback section and container, and the see-result and next buttons. inflate builds the
 * layout and hands its root to bind. bind looks up the six children by id and returns the binding
 * only when all are found; otherwise it throws, naming the first missing one.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dratetia.assessment.R;

/**
 * Binding of question_feedback.xml (generated-binding form).
 */
public final class FeedbackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView resultIcon;

  @NonNull
  public final LinearLayout feedbackSection;

  @NonNull
  public final LinearLayout feedbackContainer;

  @NonNull
  public final Button seeResultButton;

  @NonNull
  public final Button nextButton;

  private FeedbackBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText, @NonNull ImageView resultIcon, @NonNull LinearLayout feedbackSection, @NonNull LinearLayout feedbackContainer, @NonNull Button seeResultButton, @NonNull Button nextButton) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.resultIcon = resultIcon;
    this.feedbackSection = feedbackSection;
    this.feedbackContainer = feedbackContainer;
    this.seeResultButton = seeResultButton;
    this.nextButton = nextButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedbackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attaching happens below when attachToParent is
    // true, and then parent must not be null.
    View root = inflater.inflate(R.layout.question_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackBinding bind(@NonNull View rootView) {
    int id;
    // The six lookups run in field order, and each leaves id at the view it sought, so a break
    // carries the id of the first absent view out of the block.
    missingId: {
      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.resultIcon;
      ImageView resultIcon = ViewBindings.findChildViewById(rootView, id);
      if (resultIcon == null) {
        break missingId;
      }

      id = R.id.feedbackSection;
      LinearLayout feedbackSection = ViewBindings.findChildViewById(rootView, id);
      if (feedbackSection == null) {
        break missingId;
      }

      id = R.id.feedbackContainer;
      LinearLayout feedbackContainer = ViewBindings.findChildViewById(rootView, id);
      if (feedbackContainer == null) {
        break missingId;
      }

      id = R.id.seeResultButton;
      Button seeResultButton = ViewBindings.findChildViewById(rootView, id);
      if (seeResultButton == null) {
        break missingId;
      }

      id = R.id.nextButton;
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout; the cast throws otherwise.
      return new FeedbackBinding((LinearLayout) rootView, titleText, resultIcon, feedbackSection, feedbackContainer, seeResultButton, nextButton);
    }
    // Reached only through a break; for a missing nextButton, say, the message ends in that id's
    // full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
