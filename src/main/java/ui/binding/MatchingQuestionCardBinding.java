/*
 * Binds the matching question card, a CardView root holding a feedback title bar and a
 * RecyclerView table. inflate produces the root and calls bind. bind finds the feedbackLayout
 * child, wraps it with FeedbackTitleBinding.bind, then finds matchingTable, throwing with the id
 * of the first view that is absent.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.assessment.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * This class holds the reference for the views in matching_question_card.xml
 */
public final class MatchingQuestionCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Nested binding over the feedbackLayout child; its root, expand-collapse button, title text and
   * image come from FeedbackTitleBinding.
   */
  @NonNull
  public final FeedbackTitleBinding feedbackLayout;

  @NonNull
  public final RecyclerView matchingTable;

  private MatchingQuestionCardBinding(@NonNull CardView rootView,
      @NonNull FeedbackTitleBinding feedbackLayout, @NonNull RecyclerView matchingTable) {
    this.rootView = rootView;
    this.feedbackLayout = feedbackLayout;
    this.matchingTable = matchingTable;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static MatchingQuestionCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.matching_question_card, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MatchingQuestionCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.feedbackLayout;
      View feedbackLayout = ViewBindings.findChildViewById(rootView, id);
      if (feedbackLayout == null) {
        break missingId;
      }
      // If the title bar lacks a required child, FeedbackTitleBinding.bind throws its own
      // NullPointerException naming one of its ids. That happens before matchingTable is checked.
      FeedbackTitleBinding binding_feedbackLayout = FeedbackTitleBinding.bind(feedbackLayout);

      id = R.id.matchingTable;
      RecyclerView matchingTable = ViewBindings.findChildViewById(rootView, id);
      if (matchingTable == null) {
        break missingId;
      }

      return new MatchingQuestionCardBinding((CardView) rootView, binding_feedbackLayout,
          matchingTable);
    }
    // id names feedbackLayout or matchingTable, whichever lookup failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
