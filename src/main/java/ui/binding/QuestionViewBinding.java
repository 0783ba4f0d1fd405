/*
 * Wraps a LinearLayout root whose only bound child is a RecyclerView; bind resolves it by id or
 * throws a NullPointerException naming that id.
 */
package ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.assessment.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class QuestionViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView assessmentRecyclerView;

  private QuestionViewBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView assessmentRecyclerView) {
    this.rootView = rootView;
    this.assessmentRecyclerView = assessmentRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * There is no inflate method here; EmbeddedFibViewBinding.bind supplies the root it found under
   * R.id.questionViewRoot.
   */
  @NonNull
  public static QuestionViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.assessmentRecyclerView;
      RecyclerView assessmentRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (assessmentRecyclerView == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other type throws ClassCastException
      // rather than the missing-id exception.
      return new QuestionViewBinding((LinearLayout) rootView, assessmentRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
