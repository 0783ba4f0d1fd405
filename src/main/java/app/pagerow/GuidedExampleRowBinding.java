/*
 * Binds the views of the page_row_guided_example layout to typed final fields, following the same
 * inflate-then-bind path as FigureRowBinding. inflate builds the layout without attaching it, adds
 * it to the parent when asked, and hands it to bind. bind looks up thirteen children by id in a
 * fixed order and builds the object only when all of them are found. A missing id ends bind with a
 * NullPointerException naming that resource, and getRoot returns the top LinearLayout.
 */
package app.pagerow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.util.MathMlTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * The constructor is private, so bind is the only way to get an instance, and each view field is
 * assigned exactly once.
 */
public final class GuidedExampleRowBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootContainer;

    /**
     * Same object as rootContainer, since both are set from rootView. This field is the public
     * handle, while rootContainer backs getRoot.
     */
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final MathMlTextView caption;

    @NonNull
    public final MathMlTextView credit;

    @NonNull
    public final FrameLayout frameImageViewHolder;

    @NonNull
    public final FrameLayout frameSyleVikHolder;

    @NonNull
    public final ImageView guidedExampleImage;

    @NonNull
    public final LinearLayout guidedExampleView;

    @NonNull
    public final MathMlTextView header1;

    @NonNull
    public final MathMlTextView header2;

    /**
     * Bound from R.id.iv_interactive_overlay. The field name and the id differ, so search the
     * layout for the id, not for the field name.
     */
    @NonNull
    public final ImageView interactiveOverlay;

    @NonNull
    public final LinearLayout linearHeader;

    @NonNull
    public final MathMlTextView pageNumber;

    /**
     * Despite its name, this is a RelativeLayout found below the top view, not the root itself.
     * findChildViewById never returns the root, so R.id.rootLayout must sit on a descendant.
     */
    @NonNull
    public final RelativeLayout rootLayout;

    /**
     * Filled from R.id.viewHighlightImage, the same id that FigureRowBinding binds to its
     * viewHighlightImage field. It is typed as a plain View, so bind applies no cast.
     */
    @NonNull
    public final View highlightImage;

    /**
     * Arguments are positional. header1, header2, caption, credit and pageNumber share the
     * MathMlTextView type, so a reordered argument would compile yet bind the wrong view.
     */
    private GuidedExampleRowBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout root,
            @NonNull MathMlTextView caption, @NonNull MathMlTextView credit,
            @NonNull FrameLayout frameImageViewHolder, @NonNull FrameLayout frameSyleVikHolder,
            @NonNull ImageView guidedExampleImage, @NonNull LinearLayout guidedExampleView,
            @NonNull MathMlTextView header1, @NonNull MathMlTextView header2,
            @NonNull ImageView interactiveOverlay, @NonNull LinearLayout linearHeader,
            @NonNull MathMlTextView pageNumber, @NonNull RelativeLayout rootLayout,
            @NonNull View highlightImage) {
        this.rootContainer = rootView;
        this.root = root;
        this.caption = caption;
        this.credit = credit;
        this.frameImageViewHolder = frameImageViewHolder;
        this.frameSyleVikHolder = frameSyleVikHolder;
        this.guidedExampleImage = guidedExampleImage;
        this.guidedExampleView = guidedExampleView;
        this.header1 = header1;
        this.header2 = header2;
        this.interactiveOverlay = interactiveOverlay;
        this.linearHeader = linearHeader;
        this.pageNumber = pageNumber;
        this.rootLayout = rootLayout;
        this.highlightImage = highlightImage;
    }

    @NonNull
    public static GuidedExampleRowBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attachToRoot false makes inflate return the layout's root rather than parent, while a
        // non-null parent still supplies that root's LayoutParams.
        View root = inflater.inflate(R.layout.page_row_guided_example, parent, false);
        // When this is true, parent must not be null, or addView throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GuidedExampleRowBinding bind(@NonNull View rootView) {
        // The cast happens first, so a root of another type throws ClassCastException before any
        // child is searched.
        LinearLayout root = (LinearLayout)rootView;
        int id;
        id = R.id.caption;
        MathMlTextView caption = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
        if (caption != null) {
            id = R.id.credit;
            MathMlTextView credit = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
            if (credit != null) {
                id = R.id.frameImageViewHolder;
                FrameLayout frameImageViewHolder = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                if (frameImageViewHolder != null) {
                    id = R.id.frameSyleVikHolder;
                    FrameLayout frameSyleVikHolder = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                    if (frameSyleVikHolder != null) {
                        id = R.id.guidedExampleImage;
                        ImageView guidedExampleImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
                        if (guidedExampleImage != null) {
                            id = R.id.guidedExampleView;
                            LinearLayout guidedExampleView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                            if (guidedExampleView != null) {
                                id = R.id.header1;
                                MathMlTextView header1 = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
                                if (header1 != null) {
                                    id = R.id.header2;
                                    MathMlTextView header2 = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
                                    if (header2 != null) {
                                        // This is the only snake_case id in this bind. Renaming it
                                        // in the layout breaks only this lookup, and the thrown
                                        // message then names it.
                                        id = R.id.iv_interactive_overlay;
                                        ImageView interactiveOverlay = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                        if (interactiveOverlay != null) {
                                            id = R.id.linearHeader;
                                            LinearLayout linearHeader = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                            if (linearHeader != null) {
                                                id = R.id.pageNumber;
                                                MathMlTextView pageNumber = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
                                                if (pageNumber != null) {
                                                    id = R.id.rootLayout;
                                                    RelativeLayout rootLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                                    if (rootLayout != null) {
                                                        id = R.id.viewHighlightImage;
                                                        View viewHighlightImage = ViewBindings.findChildViewById(rootView, id);
                                                        if (viewHighlightImage != null) {
                                                            // Reached only once all thirteen lookups have
                                                            // returned non-null. rootView and root are the same
                                                            // view, passed twice.
                                                            return new GuidedExampleRowBinding((LinearLayout) rootView,
                                                                    root,
                                                                    caption,
                                                                    credit,
                                                                    frameImageViewHolder,
                                                                    frameSyleVikHolder,
                                                                    guidedExampleImage,
                                                                    guidedExampleView,
                                                                    header1,
                                                                    header2,
                                                                    interactiveOverlay,
                                                                    linearHeader,
                                                                    pageNumber,
                                                                    rootLayout,
                                                                    viewHighlightImage);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // id holds the first view that could not be found
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown before any binding exists, so a caller never receives a partly filled object. The
        // message carries the full resource name from getResourceName.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

  /**
   * Covariant override of ViewBinding.getRoot, returning the same view that bind received.
   */
  @Override
  public LinearLayout getRoot() {
    return rootContainer;
  }
}
