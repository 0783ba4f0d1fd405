/*
 * Gives callers direct, typed handles to the views of the page_row_figure layout, so row code can
 * read and update them without searching the view tree each time. Construction runs one way:
 * inflate turns the layout resource into a view and passes it to bind, and bind can also be called
 * on a view inflated elsewhere. bind looks up each child by resource id in a fixed order and calls
 * the private constructor only when every lookup succeeds. The constructor stores the views in
 * final fields, so a binding stays tied to one view tree. A single missing view stops the whole
 * bind with an exception naming that id, and getRoot hands back the top view.
 */
package app.pagerow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Guideline;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView;
import com.dratetia.altair.sdk.codesnippet.LineNumberTextView;
import com.dratetia.altair.sdk.util.MathMlTextView;
import com.dratetia.assessment.citeassessment.embeddedassessment.EmbeddedAccountingTableView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Instances come only from bind because the constructor is private, and every field is final and
 * set once.
 */
public final class FigureRowBinding implements ViewBinding {
    /**
     * Same object as the public root field below; both receive rootView in the constructor, and
     * only this one backs getRoot.
     */
    @NonNull
    private final LinearLayout rootContainer;

    /**
     * Public handle to the row's top LinearLayout. bind gets it by casting rootView on entry, so a
     * root of any other type fails with ClassCastException before any child lookup is tried.
     */
    @NonNull
    public final LinearLayout root;

    /**
     * Filled from R.id.barrierEnd, not from an id called barrier, so searching the layout for this
     * field's name will not find it. The constructor parameter keeps the barrierEnd name.
     */
    @NonNull
    public final Barrier barrier;

    /**
     * Like every public field here, this is non-null once bind returns, because bind throws rather
     * than pass a null view on.
     */
    @NonNull
    public final HorizontalScrollView codeLayout;

    /**
     * Typed as SelectableTextView, so the view at R.id.codeNoHighlightView must be that class or a
     * subclass, or the cast in bind throws ClassCastException.
     */
    @NonNull
    public final SelectableTextView codeNoHighlightView;

    /**
     * Found by id anywhere below the root, not only among its direct children, so it may sit at
     * any depth in the layout.
     */
    @NonNull
    public final LinearLayout codeSnippetParent;

    @NonNull
    public final LineNumberTextView codeSnippetView;

    /**
     * Its class is imported from a separate assessment package, so this binding cannot compile or
     * load without that package present.
     */
    @NonNull
    public final EmbeddedAccountingTableView embeddedAccountingTableView;

    /**
     * Looked up under the snake_case id R.id.error_image, while the field name uses camel case.
     */
    @NonNull
    public final ImageView errorImage;

    /**
     * Kept as a handle separate from txtButtonWidget; the two are found by their own ids, and bind
     * does not check how they are nested.
     */
    @NonNull
    public final FrameLayout frameButtonWidget;

    @NonNull
    public final FrameLayout frameCodeSnippetAssessment;

    /**
     * The same id is bound by GuidedExampleRowBinding. Each binding searches only below its own
     * root, so the shared id causes no clash between rows.
     */
    @NonNull
    public final FrameLayout frameImageViewHolder;

    /**
     * Held apart from txtMathml, which bind looks up separately under its own id.
     */
    @NonNull
    public final FrameLayout frameMathml;

    /**
     * Both the field and the id read frameSyleVikHolder. GuidedExampleRowBinding requires the same
     * id, so both row layouts must define it.
     */
    @NonNull
    public final FrameLayout frameSyleVikHolder;

    /**
     * A Guideline is a ConstraintLayout helper rather than content, yet bind requires it to be
     * present just like the visible widgets.
     */
    @NonNull
    public final Guideline guidelineBottom;

    @NonNull
    public final Guideline guidelineEnd;

    @NonNull
    public final ImageView imageBot;

    /**
     * imgFigure, imgInteractive, imageBot and errorImage are four distinct ImageView lookups, so
     * the layout must carry each of the four ids.
     */
    @NonNull
    public final ImageView imgFigure;

    @NonNull
    public final ImageView imgInteractive;

    @NonNull
    public final LinearLayout linInfoLayout;

    /**
     * Separate from the public root even though both are LinearLayouts. bind finds this one below
     * the root, so it is never the top view.
     */
    @NonNull
    public final LinearLayout linParentLayout;

    /**
     * GuidedExampleRowBinding binds the same id, R.id.linearHeader, to a field of the same name.
     */
    @NonNull
    public final LinearLayout linearHeader;

    /**
     * Every text field in this class is a MathMlTextView except txtInfo. Each cast in bind
     * requires the layout to declare that class or a subclass at the matching id.
     */
    @NonNull
    public final MathMlTextView txtButtonWidget;

    @NonNull
    public final MathMlTextView txtCaption;

    @NonNull
    public final MathMlTextView txtContent;

    @NonNull
    public final MathMlTextView txtCreditSource;

    @NonNull
    public final MathMlTextView txtHeader1;

    @NonNull
    public final MathMlTextView txtHeader2;

    /**
     * This is the only text field typed as a plain TextView, so any TextView subclass at
     * R.id.txtInfo is accepted.
     */
    @NonNull
    public final TextView txtInfo;

    @NonNull
    public final MathMlTextView txtMathml;

    /**
     * Bound from R.id.txtPageNumber. ShowHideRowBinding reads its page number from
     * R.id.tv_page_number instead, so the two layouts name this view differently.
     */
    @NonNull
    public final MathMlTextView txtPageNumber;

    /**
     * Kept as a plain View, so bind applies no cast and accepts any view type at
     * R.id.viewHighlightImage. It is the last id checked.
     */
    @NonNull
    public final View viewHighlightImage;

    private FigureRowBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout root,
            @NonNull Barrier barrierEnd, @NonNull HorizontalScrollView codeLayout,
            @NonNull SelectableTextView codeNoHighlightView,
            @NonNull LinearLayout codeSnippetParent, @NonNull LineNumberTextView codeSnippetView,
            @NonNull EmbeddedAccountingTableView embeddedAccountingTableView,
            @NonNull ImageView errorImage, @NonNull FrameLayout frameButtonWidget,
            @NonNull FrameLayout frameCodeSnippetAssessment,
            @NonNull FrameLayout frameImageViewHolder, @NonNull FrameLayout frameMathml,
            @NonNull FrameLayout frameSyleVikHolder, @NonNull Guideline guidelineBottom,
            @NonNull Guideline guidelineEnd, @NonNull ImageView imageBot,
            @NonNull ImageView imgFigure, @NonNull ImageView imgInteractive,
            @NonNull LinearLayout linInfoLayout, @NonNull LinearLayout linParentLayout,
            @NonNull LinearLayout linearHeader, @NonNull MathMlTextView txtButtonWidget,
            @NonNull MathMlTextView txtCaption, @NonNull MathMlTextView txtContent,
            @NonNull MathMlTextView txtCreditSource, @NonNull MathMlTextView txtHeader1,
            @NonNull MathMlTextView txtHeader2, @NonNull TextView txtInfo,
            @NonNull MathMlTextView txtMathml, @NonNull MathMlTextView txtPageNumber,
            @NonNull View viewHighlightImage) {
        // rootContainer and root end up as the same object. Changing one of these two assignments
        // without the other would make getRoot and root disagree.
        this.rootContainer = rootView;
        this.root = root;
        this.barrier = barrierEnd;
        this.codeLayout = codeLayout;
        this.codeNoHighlightView = codeNoHighlightView;
        this.codeSnippetParent = codeSnippetParent;
        this.codeSnippetView = codeSnippetView;
        this.embeddedAccountingTableView = embeddedAccountingTableView;
        this.errorImage = errorImage;
        // The FrameLayout parameters share one type, as do the MathMlTextView ones. A swapped
        // argument here or in bind's call would compile and silently bind the wrong view, so the
        // order must match bind's call exactly.
        this.frameButtonWidget = frameButtonWidget;
        this.frameCodeSnippetAssessment = frameCodeSnippetAssessment;
        this.frameImageViewHolder = frameImageViewHolder;
        this.frameMathml = frameMathml;
        this.frameSyleVikHolder = frameSyleVikHolder;
        this.guidelineBottom = guidelineBottom;
        this.guidelineEnd = guidelineEnd;
        this.imageBot = imageBot;
        this.imgFigure = imgFigure;
        this.imgInteractive = imgInteractive;
        this.linInfoLayout = linInfoLayout;
        this.linParentLayout = linParentLayout;
        this.linearHeader = linearHeader;
        this.txtButtonWidget = txtButtonWidget;
        this.txtCaption = txtCaption;
        this.txtContent = txtContent;
        this.txtCreditSource = txtCreditSource;
        this.txtHeader1 = txtHeader1;
        this.txtHeader2 = txtHeader2;
        this.txtInfo = txtInfo;
        this.txtMathml = txtMathml;
        this.txtPageNumber = txtPageNumber;
        this.viewHighlightImage = viewHighlightImage;
    }

    /**
     * Inflates page_row_figure and binds it. parent may be null only when attachToParent is false,
     * because otherwise addView is called on it.
     */
    @NonNull
    public static FigureRowBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Passing false keeps inflate from attaching the view, so it returns the layout's own root
        // rather than parent. A non-null parent still supplies the LayoutParams for that root.
        View root = inflater.inflate(R.layout.page_row_figure, parent, false);
        // Attaching by hand afterwards means bind always receives the layout root, whether or not
        // it was added. With attachToParent true and a null parent, addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind treats an attached or detached root alike, and throws NullPointerException if the
        // layout lacks any required id.
        return bind(root);
    }

    /**
     * Works on any view whose tree was built from a matching layout, not only on views from
     * inflate. Each lookup runs only if the one before it succeeded, and the first null drops
     * straight out of the nested ifs to the throw below. For example, if the layout lacked both
     * R.id.codeLayout and R.id.txtInfo, id would stop at R.id.codeLayout and the message would
     * name that resource, because txtInfo is never looked up.
     */
    @NonNull
    public static FigureRowBinding bind(@NonNull View rootView) {
        // The cast comes before any lookup, so a root that is not a LinearLayout fails with
        // ClassCastException even when every child is present.
        LinearLayout root = (LinearLayout)rootView;
        // id is reassigned just before each lookup. When control falls out of the nest, it still
        // holds the id of the lookup that returned null.
        int id;
        id = R.id.barrierEnd;
        // findChildViewById searches the views below rootView, so the root's own id is never
        // matched, and a null result means no descendant carries that id. The cast then requires
        // the found view to be a Barrier.
        Barrier barrierEnd = (Barrier) ViewBindings.findChildViewById(rootView, id);
        if (barrierEnd != null) {
            id = R.id.codeLayout;
            // No lookup depends on the result of another. The nesting only fixes the order and
            // stops at the first absent view.
            HorizontalScrollView codeLayout = (HorizontalScrollView) ViewBindings.findChildViewById(rootView, id);
            if (codeLayout != null) {
                id = R.id.codeNoHighlightView;
                SelectableTextView codeNoHighlightView = (SelectableTextView) ViewBindings.findChildViewById(rootView, id);
                if (codeNoHighlightView != null) {
                    id = R.id.codeSnippetParent;
                    LinearLayout codeSnippetParent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                    if (codeSnippetParent != null) {
                        id = R.id.codeSnippetView;
                        LineNumberTextView codeSnippetView = (LineNumberTextView) ViewBindings.findChildViewById(rootView, id);
                        if (codeSnippetView != null) {
                            id = R.id.embeddedAccountingTableView;
                            EmbeddedAccountingTableView embeddedAccountingTableView = (EmbeddedAccountingTableView) ViewBindings.findChildViewById(rootView, id);
                            if (embeddedAccountingTableView != null) {
                                id = R.id.error_image;
                                ImageView errorImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                if (errorImage != null) {
                                    id = R.id.frameButtonWidget;
                                    FrameLayout frameButtonWidget = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                                    if (frameButtonWidget != null) {
                                        id = R.id.frameCodeSnippetAssessment;
                                        FrameLayout frameCodeSnippetAssessment = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                                        if (frameCodeSnippetAssessment != null) {
                                            id = R.id.frameImageViewHolder;
                                            FrameLayout frameImageViewHolder = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                                            if (frameImageViewHolder != null) {
                                                id = R.id.frameMathml;
                                                FrameLayout frameMathml = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                                                if (frameMathml != null) {
                                                    id = R.id.frameSyleVikHolder;
                                                    FrameLayout frameSyleVikHolder = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                                                    if (frameSyleVikHolder != null) {
                                                        id = R.id.guidelineBottom;
                                                        Guideline guidelineBottom = (Guideline) ViewBindings.findChildViewById(rootView, id);
                                                        if (guidelineBottom != null) {
                                                            id = R.id.guidelineEnd;
                                                            Guideline guidelineEnd = (Guideline) ViewBindings.findChildViewById(rootView, id);
                                                            if (guidelineEnd != null) {
                                                                id = R.id.imageBot;
                                                                ImageView imageBot = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                if (imageBot != null) {
                                                                    id = R.id.imgFigure;
                                                                    ImageView imgFigure = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                    if (imgFigure != null) {
                                                                        id = R.id.imgInteractive;
                                                                        ImageView imgInteractive = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                        if (imgInteractive != null) {
                                                                            id = R.id.linInfoLayout;
                                                                            LinearLayout linInfoLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                            if (linInfoLayout != null) {
                                                                                id = R.id.linParentLayout;
                                                                                LinearLayout linParentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                if (linParentLayout != null) {
                                                                                    id = R.id.linearHeader;
                                                                                    LinearLayout linearHeader = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                    if (linearHeader != null) {
                                                                                        id = R.id.txtButtonWidget;
                                                                                        MathMlTextView txtButtonWidget = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
                                                                                        if (txtButtonWidget != null) {
                                                                                            id = R.id.txtCaption;
                                                                                            MathMlTextView txtCaption = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
                                                                                            if (txtCaption != null) {
                                                                                                id = R.id.txtContent;
                                                                                                MathMlTextView txtContent = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (txtContent != null) {
                                                                                                    id = R.id.txtCreditSource;
                                                                                                    MathMlTextView txtCreditSource = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (txtCreditSource != null) {
                                                                                                        id = R.id.txtHeader1;
                                                                                                        MathMlTextView txtHeader1 = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (txtHeader1 != null) {
                                                                                                            id = R.id.txtHeader2;
                                                                                                            MathMlTextView txtHeader2 = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (txtHeader2 != null) {
                                                                                                                id = R.id.txtInfo;
                                                                                                                TextView txtInfo = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (txtInfo != null) {
                                                                                                                    id = R.id.txtMathml;
                                                                                                                    MathMlTextView txtMathml = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                    if (txtMathml != null) {
                                                                                                                        id = R.id.txtPageNumber;
                                                                                                                        MathMlTextView txtPageNumber = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                        if (txtPageNumber != null) {
                                                                                                                            id = R.id.viewHighlightImage;
                                                                                                                            // No cast is applied here, because findChildViewById
                                                                                                                            // already returns a View and the constructor takes
                                                                                                                            // it as is.
                                                                                                                            View viewHighlightImage = ViewBindings.findChildViewById(rootView, id);
                                                                                                                            if (viewHighlightImage != null) {
                                                                                                                                // Reached only when all thirty lookups have
                                                                                                                                // succeeded. rootView is cast again here and is also
                                                                                                                                // passed as root, which was cast on entry, so both
                                                                                                                                // constructor arguments are the same object.
                                                                                                                                return new FigureRowBinding((LinearLayout) rootView,
                                                                                                                                        root,
                                                                                                                                        barrierEnd,
                                                                                                                                        codeLayout,
                                                                                                                                        codeNoHighlightView,
                                                                                                                                        codeSnippetParent,
                                                                                                                                        codeSnippetView,
                                                                                                                                        embeddedAccountingTableView,
                                                                                                                                        errorImage,
                                                                                                                                        frameButtonWidget,
                                                                                                                                        frameCodeSnippetAssessment,
                                                                                                                                        frameImageViewHolder,
                                                                                                                                        frameMathml,
                                                                                                                                        frameSyleVikHolder,
                                                                                                                                        guidelineBottom,
                                                                                                                                        guidelineEnd,
                                                                                                                                        imageBot,
                                                                                                                                        imgFigure,
                                                                                                                                        imgInteractive,
                                                                                                                                        linInfoLayout,
                                                                                                                                        linParentLayout,
                                                                                                                                        linearHeader,
                                                                                                                                        txtButtonWidget,
                                                                                                                                        txtCaption,
                                                                                                                                        txtContent,
                                                                                                                                        txtCreditSource,
                                                                                                                                        txtHeader1,
                                                                                                                                        txtHeader2,
                                                                                                                                        txtInfo,
                                                                                                                                        txtMathml,
                                                                                                                                        txtPageNumber,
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
                    }
                }
            }
        }
        // id holds the first view that could not be found
        String missingId = rootView.getResources().getResourceName(id);
        // getResourceName turns the numeric id into its package:type/name form for the message.
        // The exception is a NullPointerException even though nothing was dereferenced, so a
        // caller that catches a different exception type will not see it.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

  /**
   * Returns the view given to bind, typed as LinearLayout. This covariant return is allowed
   * because ViewBinding declares getRoot as returning View.
   */
  @Override
  public LinearLayout getRoot() {
    return rootContainer;
  }
}
