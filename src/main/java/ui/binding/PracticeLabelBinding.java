/*
 * Binds a practice label whose RelativeLayout root holds one title text. Only bind is offered, so
 * the label must be a view already inflated elsewhere.
 */
package ui.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dratetia.assessment.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * This class holds the reference for the views of the practice label
 */
public final class PracticeLabelBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView, produced by casting the root.
   */
  @NonNull
  public final RelativeLayout practiceLabelLayout;

  @NonNull
  public final TextView practiceLabelTitle;

  private PracticeLabelBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout practiceLabelLayout, @NonNull TextView practiceLabelTitle) {
    this.rootView = rootView;
    this.practiceLabelLayout = practiceLabelLayout;
    this.practiceLabelTitle = practiceLabelTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PracticeLabelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast precedes any assignment to id; if it fails, ClassCastException propagates and id
      // is never read.
      RelativeLayout practiceLabelLayout = (RelativeLayout) rootView;

      id = R.id.practiceLabelTitleText;
      TextView practiceLabelTitle = ViewBindings.findChildViewById(rootView, id);
      if (practiceLabelTitle == null) {
        break missingId;
      }

      return new PracticeLabelBinding((RelativeLayout) rootView, practiceLabelLayout,
          practiceLabelTitle);
    }
    // Reached only when practiceLabelTitleText is absent, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
