/*
 * Binds the guided example layout: a LinearLayout root holding a bottom container, a divider,
 * three MathMlTextView fields (intro, label, title), a RecyclerView list, a scroll-up image and a
 * StepsIndicator. inflate builds the tree without attaching it and passes it to bind. bind looks
 * up the eight children in a fixed order and calls the private constructor only when all are
 * present. The first absent child ends binding with a NullPointerException that names its resource
 * id.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.aquila.basics.R;
import com.dratetia.aquila.basics.guidedexample.widget.StepsIndicator;
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;

/**
 * A view binding for the {@link R.layout#view_guided_example} layout.
 */
public final class GuidedExampleBinding implements ViewBinding {
    /**
     * Private, unlike the child fields, and read only through getRoot; it is the view passed to
     * bind, not one found by id.
     */
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final LinearLayout bottomContainer;

    @NonNull
    public final View dividerView;

    @NonNull
    public final MathMlTextView intro;

    @NonNull
    public final MathMlTextView label;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final ImageView scrollUp;

    @NonNull
    public final StepsIndicator stepsIndicator;

    @NonNull
    public final MathMlTextView title;

    private GuidedExampleBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bottomContainer,
                                 @NonNull View dividerView, @NonNull MathMlTextView intro, @NonNull MathMlTextView label,
                                 @NonNull RecyclerView list, @NonNull ImageView scrollUp,
                                 @NonNull StepsIndicator stepsIndicator, @NonNull MathMlTextView title) {
        this.root = rootView;
        this.bottomContainer = bottomContainer;
        this.dividerView = dividerView;
        this.intro = intro;
        this.label = label;
        this.list = list;
        this.scrollUp = scrollUp;
        this.stepsIndicator = stepsIndicator;
        this.title = title;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static GuidedExampleBinding inflate(@NonNull LayoutInflater inflater,
                                               ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false keeps the layout root as the return value, since the
        // inflater would otherwise hand back parent; the conditional addView attaches it
        // afterwards.
        View root = inflater.inflate(R.layout.view_guided_example, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GuidedExampleBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        // id is updated before every lookup, so a break leaves it on the first missing child.
        // Example: if bottom_container and divider_view are found but intro is not, the exception
        // names intro.
        missingId: {
            id = R.id.bottom_container;
            LinearLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
            if (bottomContainer == null) {
                break missingId;
            }

            id = R.id.divider_view;
            // Typed as plain View, so any view type carrying divider_view satisfies this check.
            View dividerView = ViewBindings.findChildViewById(rootView, id);
            if (dividerView == null) {
                break missingId;
            }

            id = R.id.intro;
            MathMlTextView intro = ViewBindings.findChildViewById(rootView, id);
            if (intro == null) {
                break missingId;
            }

            id = R.id.label;
            MathMlTextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            id = R.id.list;
            RecyclerView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            id = R.id.scroll_up;
            ImageView scrollUp = ViewBindings.findChildViewById(rootView, id);
            if (scrollUp == null) {
                break missingId;
            }

            id = R.id.stepsIndicator;
            StepsIndicator stepsIndicator = ViewBindings.findChildViewById(rootView, id);
            if (stepsIndicator == null) {
                break missingId;
            }

            id = R.id.title;
            MathMlTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // The root is cast to LinearLayout only after all eight lookups succeed, so a missing
            // child is reported before a wrong root type would be.
            return new GuidedExampleBinding((LinearLayout) rootView, bottomContainer, dividerView,
                    intro, label, list, scrollUp, stepsIndicator, title);
        }
        // Only reached through a break; getResourceName turns id into its readable package:id/name
        // form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
