/*
 * Binds the glossary item layout: inflate builds the view tree and bind looks up each required
 * child by id, returning a holder whose final fields give typed access to those views. The lookups
 * run inside a labelled block; the first one that finds nothing breaks out, and the code after the
 * block throws a NullPointerException naming that id. The root RelativeLayout doubles as
 * glossaryRoot.
 */
package glossary.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.ada.glossary.R;

public final class GlossaryItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout frameHeader;

  @NonNull
  public final ImageView glossaryAudio;

  @NonNull
  public final TextView glossaryContent;

  @NonNull
  public final View glossaryDivider;

  @NonNull
  public final RelativeLayout glossaryRoot;

  @NonNull
  public final TextView glossaryTitle;

  @NonNull
  public final FrameLayout glossaryTitleContainer;

  @NonNull
  public final TextView headerTitle;

  @NonNull
  public final LinearLayout inlineImageContainer;

  private GlossaryItemBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout frameHeader,
      @NonNull ImageView glossaryAudio, @NonNull TextView glossaryContent,
      @NonNull View glossaryDivider, @NonNull RelativeLayout glossaryRoot,
      @NonNull TextView glossaryTitle, @NonNull FrameLayout glossaryTitleContainer,
      @NonNull TextView headerTitle, @NonNull LinearLayout inlineImageContainer) {
    this.rootView = rootView;
    this.frameHeader = frameHeader;
    this.glossaryAudio = glossaryAudio;
    this.glossaryContent = glossaryContent;
    this.glossaryDivider = glossaryDivider;
    this.glossaryRoot = glossaryRoot;
    this.glossaryTitle = glossaryTitle;
    this.glossaryTitleContainer = glossaryTitleContainer;
    this.headerTitle = headerTitle;
    this.inlineImageContainer = inlineImageContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GlossaryItemBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated with attachToParent false so the parent only supplies layout params; the explicit
    // addView then attaches it, which needs a non-null parent.
    View root = inflater.inflate(R.layout.ada_glossary_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on both paths, so a layout lacking any required child fails here at inflate time
    // too.
    return bind(root);
  }

  @NonNull
  public static GlossaryItemBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup so that, after a break, it still names the view that was
    // missing.
    missingId: {
      id = R.id.frameHeader;
      FrameLayout frameHeader = ViewBindings.findChildViewById(rootView, id);
      if (frameHeader == null) {
        break missingId;
      }

      id = R.id.glossaryAudio;
      ImageView glossaryAudio = ViewBindings.findChildViewById(rootView, id);
      if (glossaryAudio == null) {
        break missingId;
      }

      id = R.id.glossaryContent;
      TextView glossaryContent = ViewBindings.findChildViewById(rootView, id);
      if (glossaryContent == null) {
        break missingId;
      }

      // The field glossaryDivider is filled from the id glossaryDividerView.
      id = R.id.glossaryDividerView;
      View glossaryDivider = ViewBindings.findChildViewById(rootView, id);
      if (glossaryDivider == null) {
        break missingId;
      }

      // No lookup: the root itself is cast, so a root that is not a RelativeLayout throws
      // ClassCastException here.
      RelativeLayout glossaryRoot = (RelativeLayout) rootView;

      id = R.id.glossaryTitle;
      TextView glossaryTitle = ViewBindings.findChildViewById(rootView, id);
      if (glossaryTitle == null) {
        break missingId;
      }

      id = R.id.glossaryTitleContainer;
      FrameLayout glossaryTitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (glossaryTitleContainer == null) {
        break missingId;
      }

      // The field headerTitle comes from the id header_title.
      id = R.id.header_title;
      TextView headerTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      id = R.id.inlineImageContainer;
      LinearLayout inlineImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (inlineImageContainer == null) {
        break missingId;
      }

      // The root is passed twice, as rootView for getRoot and as glossaryRoot.
      return new GlossaryItemBinding((RelativeLayout) rootView, frameHeader, glossaryAudio,
          glossaryContent, glossaryDivider, glossaryRoot, glossaryTitle, glossaryTitleContainer,
          headerTitle, inlineImageContainer);
    }
    // getResourceName yields the full package:type/entry form, which becomes the message suffix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
