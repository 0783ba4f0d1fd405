/*
 * Binds the controls of the content-selector highlight layout. The root view itself is the
 * highlight button. Its children include a colour radio group with green, pink and yellow buttons,
 * a highlighter image, an info area, a max-limit info image and a text view. inflate builds the
 * layout, optionally adds it to a parent, then hands it to bind. bind looks up each child by id
 * and throws if any one is absent. getRoot exposes the root, and each child is available through a
 * public final field.
 */
package highlight3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dratetia.contentselector.R;

public final class HighlightBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RadioGroup colorGroup;

  @NonNull
  public final RelativeLayout colorGroupLayout;

  @NonNull
  public final RelativeLayout highlightButton;

  @NonNull
  public final AppCompatImageView highlighterImage;

  @NonNull
  public final ConstraintLayout highlightInfoLayout;

  @NonNull
  public final RadioButton greenButton;

  @NonNull
  public final AppCompatTextView highlight_text;

  @NonNull
  public final AppCompatImageView imageHighlightMaxLimitInfo;

  @NonNull
  public final RadioButton pinkButton;

  @NonNull
  public final RadioButton yellowButton;

  /**
   * The parameter order differs from the field declaration order, so a caller must follow this
   * signature and not the field list.
   */
  private HighlightBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView imageHighlightMaxLimitInfo,
      @NonNull AppCompatImageView highlighterImage,
      @NonNull ConstraintLayout highlightInfoLayout, @NonNull RelativeLayout highlightButton,
      @NonNull RadioGroup colorGroup, @NonNull RelativeLayout colorGroupLayout,
      @NonNull RadioButton greenButton, @NonNull RadioButton pinkButton,
      @NonNull RadioButton yellowButton, @NonNull AppCompatTextView highlight_text) {
    this.rootView = rootView;
    this.imageHighlightMaxLimitInfo = imageHighlightMaxLimitInfo;
    this.highlighterImage = highlighterImage;
    this.highlightInfoLayout = highlightInfoLayout;
    this.highlightButton = highlightButton;
    this.colorGroup = colorGroup;
    this.colorGroupLayout = colorGroupLayout;
    this.greenButton = greenButton;
    this.pinkButton = pinkButton;
    this.yellowButton = yellowButton;
    this.highlight_text = highlight_text;
  }

  @NonNull
  public static HighlightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached and added by hand afterwards. When a parent is given
    // it still supplies the layout params.
    View root = inflater.inflate(R.layout.view_content_selector_highlight, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HighlightBinding bind(@NonNull View rootView) {
    // Holds the id of the latest lookup, so the code after the block can name whichever view was
    // missing.
    int id;
    // Labelled block: any failed lookup breaks out to the error path below, while a full set of
    // views returns from inside the block.
    missingId: {
      id = R.id.imageHighlightMaxLimitInfo;
      AppCompatImageView imageHighlightMaxLimitInfo = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (imageHighlightMaxLimitInfo == null) {
        break missingId;
      }

      id = R.id.imageHighlighter;
      AppCompatImageView highlighterImage = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (highlighterImage == null) {
        break missingId;
      }

      id = R.id.layoutHighlightInfo;
      ConstraintLayout highlightInfoLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (highlightInfoLayout == null) {
        break missingId;
      }

      // No lookup here: the root itself, cast to RelativeLayout, serves as the highlight button,
      // so a root of another type fails with a ClassCastException.
      RelativeLayout highlightButton = (RelativeLayout) rootView;

      id = R.id.radioColorGroup;
      RadioGroup colorGroup = (RadioGroup) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (colorGroup == null) {
        break missingId;
      }

      id = R.id.radioGroupLayout;
      RelativeLayout colorGroupLayout = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (colorGroupLayout == null) {
        break missingId;
      }

      id = R.id.rdGreen;
      RadioButton greenButton = (RadioButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (greenButton == null) {
        break missingId;
      }

      id = R.id.rdPink;
      RadioButton pinkButton = (RadioButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (pinkButton == null) {
        break missingId;
      }

      id = R.id.rdYellow;
      RadioButton yellowButton = (RadioButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (yellowButton == null) {
        break missingId;
      }

      id = R.id.textHighlight;
      AppCompatTextView highlightText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (highlightText == null) {
        break missingId;
      }

      // highlightButton is passed twice, once as the root and once as the button field.
      return new HighlightBinding(highlightButton, imageHighlightMaxLimitInfo, highlighterImage,
          highlightInfoLayout, highlightButton, colorGroup, colorGroupLayout, greenButton,
          pinkButton, yellowButton, highlightText);
    }
    // getResourceName turns the failing id into its full resource name for the message, for
    // example the imageHighlighter id when that lookup broke out.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing required view is reported by throwing a NullPointerException rather than by
    // returning null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
