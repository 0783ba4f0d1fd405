/*
 * Creates or binds the vocab_question_card layout, a CardView with one required RecyclerView.
 * inflate builds the view hierarchy and then binds it, while bind alone takes an existing view and
 * throws if the RecyclerView is missing.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.assessment.R;

public final class VocabQuestionCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final RecyclerView vocabRecyclerView;

  private VocabQuestionCardBinding(@NonNull CardView rootView,
      @NonNull RecyclerView vocabRecyclerView) {
    this.rootView = rootView;
    this.vocabRecyclerView = vocabRecyclerView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Passes parent to the inflater but always with attachToParent false, so layout params are
   * computed without adding the view. When attachToParent is true, the view is added afterwards
   * with addView. Either way, the new root is then handed to bind.
   */
  @NonNull
  public static VocabQuestionCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.vocab_question_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches below rootView with ViewBindings.findChildViewById; a null result breaks to the throw
   * that names vocabRecyclerView.
   */
  @NonNull
  public static VocabQuestionCardBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.vocabRecyclerView;
      RecyclerView vocabRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (vocabRecyclerView == null) {
        break missingId;
      }

      // The root must be a CardView, or this cast throws ClassCastException.
      return new VocabQuestionCardBinding((CardView) rootView, vocabRecyclerView);
    }
    // Only break reaches here; getResourceName gives the package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
