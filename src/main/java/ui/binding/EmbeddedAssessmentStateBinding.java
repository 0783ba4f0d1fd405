/*
 * Gives typed access to the embedded assessment state panel: a FrameLayout root with a loading
 * container and progress bar, a summary card with title, subtitle and footer texts, an error
 * layout, and three maintenance text views. bind checks seven required children in a fixed order
 * and throws on the first absent one. The three maintenance views are looked up without a check
 * and may be null. The container binding calls bind on its stateContainer child, and inflate can
 * also build the panel on its own.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dratetia.assessment.R;

/**
 * Binding of embedded_assessment_state.xml (generated-binding form).
 */
public final class EmbeddedAssessmentStateBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout loadingContainer;

  @NonNull
  public final ProgressBar loadingView;

  @NonNull
  public final CardView summaryCard;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final LinearLayout errorLayout;

  /**
   * Null when the bound layout has no view with this id, so callers must check before use; the
   * same holds for the two body fields below.
   */
  @Nullable
  public final TextView maintenanceTitle;

  @Nullable
  public final TextView maintenanceBody1;

  @Nullable
  public final TextView maintenanceBody2;

  private EmbeddedAssessmentStateBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout loadingContainer, @NonNull ProgressBar loadingView, @NonNull CardView summaryCard, @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView footerText, @NonNull LinearLayout errorLayout, @Nullable TextView maintenanceTitle, @Nullable TextView maintenanceBody1, @Nullable TextView maintenanceBody2) {
    this.rootView = rootView;
    this.loadingContainer = loadingContainer;
    this.loadingView = loadingView;
    this.summaryCard = summaryCard;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.footerText = footerText;
    this.errorLayout = errorLayout;
    this.maintenanceTitle = maintenanceTitle;
    this.maintenanceBody1 = maintenanceBody1;
    this.maintenanceBody2 = maintenanceBody2;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmbeddedAssessmentStateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmbeddedAssessmentStateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only for the root's layout params; attaching happens below when
    // attachToParent is true, and then parent must not be null.
    View root = inflater.inflate(R.layout.embedded_assessment_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmbeddedAssessmentStateBinding bind(@NonNull View rootView) {
    int id;
    // Required lookups run in field order. If, say, summaryCard is absent, the loading views are
    // found first, id holds R.id.summaryCard when the break leaves the block, and the message
    // names that id.
    missingId: {
      id = R.id.loadingContainer;
      LinearLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.loadingView;
      ProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.summaryCard;
      CardView summaryCard = ViewBindings.findChildViewById(rootView, id);
      if (summaryCard == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.footerText;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.errorLayout;
      LinearLayout errorLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }

      // From here no lookup breaks out, so a missing maintenance view is passed on as null instead
      // of ending the bind.
      id = R.id.maintenanceTitle;
      TextView maintenanceTitle = ViewBindings.findChildViewById(rootView, id);

      id = R.id.maintenanceBody1;
      TextView maintenanceBody1 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.maintenanceBody2;
      TextView maintenanceBody2 = ViewBindings.findChildViewById(rootView, id);

      // The root is cast to FrameLayout, so a root of another type fails here with a
      // ClassCastException rather than the missing-id error.
      return new EmbeddedAssessmentStateBinding((FrameLayout) rootView, loadingContainer, loadingView, summaryCard, titleText, subtitleText, footerText, errorLayout, maintenanceTitle, maintenanceBody1, maintenanceBody2);
    }
    // getResourceName gives the full package:type/entry name of the id, which the exception
    // message carries.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
