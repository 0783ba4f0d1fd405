/*
 * Binds the progress bar header layout: a ConstraintLayout root holding a close image, a count
 * label, a navigation container with previous and next images, a ProgressBar, a shuffle image and
 * two MathMlTextView fields for title and subtitle. inflate creates the tree unattached and
 * forwards it to bind. bind finds nine children by id in a fixed order and only then builds the
 * binding. The root is exposed both through getRoot and as the container field. The first child
 * that cannot be found ends binding with a NullPointerException naming its id.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.aquila.basics.R;
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;

/**
 * A view binding for the {@link R.layout#view_mojo_progress_bar} layout.
 */
public final class MojoProgressBarBinding implements ViewBinding {
    /**
     * Same object as container; getRoot returns it as a ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final ImageView close;

    @NonNull
    public final AppCompatTextView countText;

    @NonNull
    public final LinearLayout navigationContainer;

    @NonNull
    public final ImageView nextItem;

    @NonNull
    public final ImageView prevItem;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final ImageView shuffle;

    @NonNull
    public final MathMlTextView subTitle;

    @NonNull
    public final MathMlTextView title;

    @NonNull
    public final ConstraintLayout container;

    private MojoProgressBarBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView close,
                                   @NonNull AppCompatTextView countText, @NonNull LinearLayout navigationContainer,
                                   @NonNull ImageView nextItem, @NonNull ImageView prevItem,
                                   @NonNull ProgressBar progressBar, @NonNull ImageView shuffle,
                                   @NonNull MathMlTextView subTitle, @NonNull MathMlTextView title,
                                   @NonNull ConstraintLayout container) {
        this.root = rootView;
        this.close = close;
        this.countText = countText;
        this.navigationContainer = navigationContainer;
        this.nextItem = nextItem;
        this.prevItem = prevItem;
        this.progressBar = progressBar;
        this.shuffle = shuffle;
        this.subTitle = subTitle;
        this.title = title;
        this.container = container;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static MojoProgressBarBinding inflate(@NonNull LayoutInflater inflater,
                                                 ViewGroup parent, boolean attachToParent) {
        // Passing false for attachToRoot makes inflate return the layout root, not parent, so bind
        // receives the right view; parent only supplies layout parameters.
        View root = inflater.inflate(R.layout.view_mojo_progress_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MojoProgressBarBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        // id is assigned before each lookup, so a break leaves it naming the failed child.
        // Example: close, countText and navigationContainer found, nextItem missing, so the
        // message names nextItem.
        missingId: {
            id = R.id.close;
            ImageView close = ViewBindings.findChildViewById(rootView, id);
            if (close == null) {
                break missingId;
            }

            id = R.id.countText;
            // Declared as AppCompatTextView, so the view under countText must be that type or a
            // subclass, or the assignment fails with ClassCastException.
            AppCompatTextView countText = ViewBindings.findChildViewById(rootView, id);
            if (countText == null) {
                break missingId;
            }

            id = R.id.navigationContainer;
            LinearLayout navigationContainer = ViewBindings.findChildViewById(rootView, id);
            if (navigationContainer == null) {
                break missingId;
            }

            id = R.id.nextItem;
            ImageView nextItem = ViewBindings.findChildViewById(rootView, id);
            if (nextItem == null) {
                break missingId;
            }

            id = R.id.prevItem;
            ImageView prevItem = ViewBindings.findChildViewById(rootView, id);
            if (prevItem == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.shuffle;
            ImageView shuffle = ViewBindings.findChildViewById(rootView, id);
            if (shuffle == null) {
                break missingId;
            }

            id = R.id.subTitle;
            MathMlTextView subTitle = ViewBindings.findChildViewById(rootView, id);
            if (subTitle == null) {
                break missingId;
            }

            id = R.id.title;
            MathMlTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // Read from the root after all nine lookups pass, so the root cast runs only once
            // every child is confirmed.
            ConstraintLayout container = (ConstraintLayout) rootView;

            // rootView is passed twice, once as the root and once through container, so both
            // fields refer to one view.
            return new MojoProgressBarBinding((ConstraintLayout) rootView, close, countText,
                    navigationContainer, nextItem, prevItem, progressBar, shuffle, subTitle, title,
                    container);
        }
        // Reached only by a break; getResourceName gives the full package:id/name string for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
