/*
 * Gives typed access to the views of the embedded assessment container layout: a root LinearLayout
 * holding a nested state panel, bound through EmbeddedAssessmentStateBinding, and a FrameLayout
 * for the embedded content. Callers either inflate the layout here or pass an already inflated
 * root to bind. bind looks up each required child by id and fails with the resource name of the
 * first one that is absent.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dratetia.assessment.R;

/**
 * Binding of embedded_assessment_container.xml (generated-binding form).
 */
public final class EmbeddedAssessmentContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EmbeddedAssessmentStateBinding stateContainer;

  @NonNull
  public final FrameLayout embeddedContainer;

  private EmbeddedAssessmentContainerBinding(@NonNull LinearLayout rootView, @NonNull EmbeddedAssessmentStateBinding stateContainer, @NonNull FrameLayout embeddedContainer) {
    this.rootView = rootView;
    this.stateContainer = stateContainer;
    this.embeddedContainer = embeddedContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmbeddedAssessmentContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmbeddedAssessmentContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still lets the parent supply layout params to the root.
    // The view is added afterwards only when asked, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.embedded_assessment_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmbeddedAssessmentContainerBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id left at the failing view's id, and the
    // code after the block turns that id into the error message.
    missingId: {
      id = R.id.stateContainer;
      View stateContainerView = ViewBindings.findChildViewById(rootView, id);
      if (stateContainerView == null) {
        break missingId;
      }
      // The nested binding checks its own required views, so this call may throw for an id that
      // belongs to the state layout.
      EmbeddedAssessmentStateBinding stateContainer = EmbeddedAssessmentStateBinding.bind(stateContainerView);

      id = R.id.embeddedContainer;
      FrameLayout embeddedContainer = ViewBindings.findChildViewById(rootView, id);
      if (embeddedContainer == null) {
        break missingId;
      }

      return new EmbeddedAssessmentContainerBinding((LinearLayout) rootView, stateContainer, embeddedContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
