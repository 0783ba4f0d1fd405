/*
 * Binds a layout whose root is a single CircleProgress, exposed both by getRoot and as the
 * progress field; the two are one object. inflate builds the view and passes it to bind, which has
 * no child lookups, only a null check and a cast.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dratetia.aquila.basics.R;
import com.dratetia.aquila.basics.guidedexample.widget.CircleProgress;

/**
 * A view binding for the {@link R.layout#view_circle_progress} layout.
 */
public final class CircleProgressBinding implements ViewBinding {
    @NonNull
    private final CircleProgress root;

    @NonNull
    public final CircleProgress progress;

    private CircleProgressBinding(@NonNull CircleProgress rootView, @NonNull CircleProgress progress) {
        this.root = rootView;
        this.progress = progress;
    }

    @Override
    @NonNull
    public CircleProgress getRoot() {
        return root;
    }

    @NonNull
    public static CircleProgressBinding inflate(@NonNull LayoutInflater inflater,
                                                ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the returned view is the layout root, not parent; adding it to
        // parent is left to the check below.
        View root = inflater.inflate(R.layout.view_circle_progress, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CircleProgressBinding bind(@NonNull View rootView) {
        // Explicit check, because @NonNull is only an annotation and is not enforced at run time.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root of another type throws ClassCastException here.
        CircleProgress progress = (CircleProgress) rootView;

        return new CircleProgressBinding((CircleProgress) rootView, progress);
    }
}
