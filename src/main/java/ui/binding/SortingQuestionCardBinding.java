/*
 * Binds a card layout that holds a feedback title include and a RecyclerView of input containers,
 * both required. bind verifies the include, wraps it in a FeedbackTitleBinding, then finds the
 * list. It throws a NullPointerException naming the first id that is missing.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.assessment.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SortingQuestionCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Nested binding built from the view with id feedbackLayout.
   */
  @NonNull
  public final FeedbackTitleBinding feedback;

  @NonNull
  public final RecyclerView inputContainerList;

  private SortingQuestionCardBinding(@NonNull CardView rootView,
      @NonNull FeedbackTitleBinding feedback, @NonNull RecyclerView inputContainerList) {
    this.rootView = rootView;
    this.feedback = feedback;
    this.inputContainerList = inputContainerList;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static SortingQuestionCardBinding inflateAndAttach(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps view as the CardView root that bind casts; attachToParent
    // true needs a non-null parent.
    View view = inflater.inflate(R.layout.sorting_question_card, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static SortingQuestionCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.feedbackLayout;
      View feedbackLayout = ViewBindings.findChildViewById(rootView, id);
      // Checked first, so the nested bind never sees null.
      if (feedbackLayout == null) {
        break missingId;
      }
      FeedbackTitleBinding binding_feedback = FeedbackTitleBinding.bind(feedbackLayout);

      id = R.id.rvInputContainerList;
      RecyclerView rvInputContainerList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvInputContainerList == null) {
        break missingId;
      }

      // The root must be a CardView for this cast to succeed.
      return new SortingQuestionCardBinding((CardView) rootView, binding_feedback,
          rvInputContainerList);
    }
    // id still holds the lookup that failed, either feedbackLayout or rvInputContainerList.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
