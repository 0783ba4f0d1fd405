/*
 * Binds the views of the page_row_showhide layout, which holds question, answer, header and
 * caption views, to typed final fields. inflate creates the layout detached from its parent, adds
 * it when asked, and passes it to bind. bind looks up sixteen children by id, one after another,
 * and constructs the binding only if each one is found. The first missing id ends bind with a
 * NullPointerException naming that resource. Unlike FigureRowBinding and GuidedExampleRowBinding,
 * this class has no public root field, and it casts the root only after all lookups pass.
 */
package app.pagerow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.util.MathMlTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * There is no public root field here, so callers reach the top view only through getRoot.
 */
public final class ShowHideRowBinding implements ViewBinding {
    /**
     * The only handle to the top view; the constructor stores rootView here and nowhere else.
     */
    @NonNull
    private final LinearLayout rootContainer;

    /**
     * answer and answerText are two separate MathMlTextView handles found under their own ids.
     * bind requires both, so the layout must declare R.id.answer and R.id.answerText.
     */
    @NonNull
    public final MathMlTextView answer;

    @NonNull
    public final LinearLayout answerContainer;

    /**
     * Found by its own id anywhere below the root, not searched for inside answerContainer. bind
     * never checks how the two are nested.
     */
    @NonNull
    public final LinearLayout answerContainerSubElement;

    @NonNull
    public final LinearLayout answerLayout;

    @NonNull
    public final MathMlTextView answerText;

    @NonNull
    public final LinearLayout answerTitleLayout;

    @NonNull
    public final MathMlTextView caption;

    @NonNull
    public final MathMlTextView credits;

    /**
     * This is the only ImageView in this binding. The cast in bind fails if the layout puts
     * another view type at R.id.dropDownIcon.
     */
    @NonNull
    public final ImageView dropDownIcon;

    @NonNull
    public final MathMlTextView header1;

    @NonNull
    public final MathMlTextView header2;

    /**
     * Found at R.id.parentLayout below the root, so despite its name it is never the top view,
     * which only rootContainer holds.
     */
    @NonNull
    public final LinearLayout parentLayout;

    @NonNull
    public final LinearLayout questionContainer;

    /**
     * Like answerContainerSubElement, this is looked up directly by id rather than through
     * questionContainer, so a move within the layout does not affect binding.
     */
    @NonNull
    public final LinearLayout questionContainerSubElement;

    @NonNull
    public final MathMlTextView questionText;

    /**
     * Read from R.id.tv_page_number, not from an id named pageNumber. It is the last id checked,
     * so the error names it only when all fifteen earlier ids are present.
     */
    @NonNull
    public final MathMlTextView pageNumber;

    /**
     * Takes the root plus sixteen views in bind's lookup order. Eight of them share the
     * MathMlTextView type and seven are LinearLayouts, so a positional swap compiles but binds the
     * wrong view.
     */
    private ShowHideRowBinding(@NonNull LinearLayout rootView, @NonNull MathMlTextView answer,
            @NonNull LinearLayout answerContainer,
            @NonNull LinearLayout answerContainerSubElement,
            @NonNull LinearLayout answerLayout, @NonNull MathMlTextView answerText,
            @NonNull LinearLayout answerTitleLayout, @NonNull MathMlTextView caption,
            @NonNull MathMlTextView credits, @NonNull ImageView dropDownIcon,
            @NonNull MathMlTextView header1, @NonNull MathMlTextView header2,
            @NonNull LinearLayout parentLayout, @NonNull LinearLayout questionContainer,
            @NonNull LinearLayout questionContainerSubElement,
            @NonNull MathMlTextView questionText, @NonNull MathMlTextView pageNumber) {
        // rootView is the only constructor argument that is not a looked-up child, and it goes
        // solely into rootContainer.
        this.rootContainer = rootView;
        this.answer = answer;
        this.answerContainer = answerContainer;
        this.answerContainerSubElement = answerContainerSubElement;
        this.answerLayout = answerLayout;
        this.answerText = answerText;
        this.answerTitleLayout = answerTitleLayout;
        this.caption = caption;
        this.credits = credits;
        this.dropDownIcon = dropDownIcon;
        this.header1 = header1;
        this.header2 = header2;
        this.parentLayout = parentLayout;
        this.questionContainer = questionContainer;
        this.questionContainerSubElement = questionContainerSubElement;
        this.questionText = questionText;
        this.pageNumber = pageNumber;
    }

    @NonNull
    public static ShowHideRowBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching, so the returned view is the layout's own root. parent, when
        // present, still shapes that root's LayoutParams.
        View root = inflater.inflate(R.layout.page_row_showhide, parent, false);
        // parent must be non-null on this branch, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind may throw NullPointerException for a missing id, or ClassCastException if the root
        // is not a LinearLayout.
        return bind(root);
    }

    /**
     * No cast happens on entry, unlike the other bindings in this package. A root that is not a
     * LinearLayout passes all sixteen lookups and fails only at the constructor call. For example,
     * a FrameLayout root containing every id gets past the last lookup and then throws
     * ClassCastException there.
     */
    @NonNull
    public static ShowHideRowBinding bind(@NonNull View rootView) {
        // Reassigned before each lookup, so the code after the nest knows which lookup returned
        // null.
        int id;
        id = R.id.answer;
        // This is the first lookup. If R.id.answer is absent, the message names it even when other
        // ids are missing too.
        MathMlTextView answer = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
        if (answer != null) {
            id = R.id.answerContainer;
            LinearLayout answerContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (answerContainer != null) {
                id = R.id.answerContainerSubElement;
                LinearLayout answerContainerSubElement = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                if (answerContainerSubElement != null) {
                    id = R.id.answerLayout;
                    LinearLayout answerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                    if (answerLayout != null) {
                        id = R.id.answerText;
                        MathMlTextView answerText = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
                        if (answerText != null) {
                            id = R.id.answerTitleLayout;
                            LinearLayout answerTitleLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                            if (answerTitleLayout != null) {
                                id = R.id.caption;
                                MathMlTextView caption = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
                                if (caption != null) {
                                    id = R.id.credits;
                                    MathMlTextView credits = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
                                    if (credits != null) {
                                        id = R.id.dropDownIcon;
                                        ImageView dropDownIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                        if (dropDownIcon != null) {
                                            id = R.id.header1;
                                            MathMlTextView header1 = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
                                            if (header1 != null) {
                                                id = R.id.header2;
                                                MathMlTextView header2 = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
                                                if (header2 != null) {
                                                    id = R.id.parentLayout;
                                                    LinearLayout parentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                    if (parentLayout != null) {
                                                        id = R.id.questionContainer;
                                                        LinearLayout questionContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                        if (questionContainer != null) {
                                                            id = R.id.questionContainerSubElement;
                                                            LinearLayout questionContainerSubElement = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                            if (questionContainerSubElement != null) {
                                                                id = R.id.questionText;
                                                                MathMlTextView questionText = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
                                                                if (questionText != null) {
                                                                    id = R.id.tv_page_number;
                                                                    MathMlTextView pageNumber = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
                                                                    if (pageNumber != null) {
                                                                        // This is the first point where rootView is cast,
                                                                        // after every lookup has passed.
                                                                        return new ShowHideRowBinding((LinearLayout) rootView,
                                                                                answer,
                                                                                answerContainer,
                                                                                answerContainerSubElement,
                                                                                answerLayout,
                                                                                answerText,
                                                                                answerTitleLayout,
                                                                                caption,
                                                                                credits,
                                                                                dropDownIcon,
                                                                                header1,
                                                                                header2,
                                                                                parentLayout,
                                                                                questionContainer,
                                                                                questionContainerSubElement,
                                                                                questionText,
                                                                                pageNumber);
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
        // The exception type is NullPointerException, so callers that want to handle a mismatched
        // layout must catch that type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

  /**
   * Returns the stored root typed as LinearLayout, narrowing the View return type that ViewBinding
   * declares.
   */
  @Override
  public LinearLayout getRoot() {
    return rootContainer;
  }
}
