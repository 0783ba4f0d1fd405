/*
 * Builds a FrameLayout screen from three included layouts, each bound by its own binding class: a
 * progress panel, a question list and a simple text entry. bind finds each included layout's root
 * under the FrameLayout root and delegates to the nested bind. It throws, naming the first
 * included root it cannot find.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.dratetia.assessment.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class EmbeddedFibViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressViewBinding progressView;

  /**
   * Its RecyclerView is reached as questionView.assessmentRecyclerView; this class holds no direct
   * child views of its own.
   */
  @NonNull
  public final QuestionViewBinding questionView;

  @NonNull
  public final SimpleTextEntryBinding simpleTextEntry;

  private EmbeddedFibViewBinding(@NonNull FrameLayout rootView,
      @NonNull ProgressViewBinding progressView, @NonNull QuestionViewBinding questionView,
      @NonNull SimpleTextEntryBinding simpleTextEntry) {
    this.rootView = rootView;
    this.progressView = progressView;
    this.questionView = questionView;
    this.simpleTextEntry = simpleTextEntry;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmbeddedFibViewBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.embedded_fib_fr_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmbeddedFibViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // These ids name the roots of included layouts, so failures here report an id such as
      // progressViewRoot, while an error inside an included layout is thrown by that layout's own
      // bind.
      id = R.id.progressViewRoot;
      View progressViewRoot = ViewBindings.findChildViewById(rootView, id);
      if (progressViewRoot == null) {
        break missingId;
      }
      ProgressViewBinding progressView = ProgressViewBinding.bind(progressViewRoot);

      id = R.id.questionViewRoot;
      View questionViewRoot = ViewBindings.findChildViewById(rootView, id);
      if (questionViewRoot == null) {
        break missingId;
      }
      QuestionViewBinding questionView = QuestionViewBinding.bind(questionViewRoot);

      // Unlike the other two, this id lacks the Root suffix, yet it plays the same role of
      // locating the included layout passed to SimpleTextEntryBinding.bind.
      id = R.id.simpleTextEntryLayout;
      View simpleTextEntryLayout = ViewBindings.findChildViewById(rootView, id);
      if (simpleTextEntryLayout == null) {
        break missingId;
      }
      SimpleTextEntryBinding simpleTextEntry = SimpleTextEntryBinding.bind(simpleTextEntryLayout);

      return new EmbeddedFibViewBinding((FrameLayout) rootView, progressView, questionView,
          simpleTextEntry);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
