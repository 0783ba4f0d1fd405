/*
 * Binds a layout made of a single RecyclerView root, which serves as both getRoot and the
 * recyclerView field. inflate creates it unattached, optionally adds it to parent, then calls
 * bind, which has only a null check and a cast.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dratetia.aquila.basics.R;

/**
 * A view binding for the {@link R.layout#view_steps_indicator} layout.
 */
public final class StepsIndicatorBinding implements ViewBinding {
    @NonNull
    private final RecyclerView root;

    @NonNull
    public final RecyclerView recyclerView;

    private StepsIndicatorBinding(@NonNull RecyclerView rootView,
                                  @NonNull RecyclerView recyclerView) {
        this.root = rootView;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public RecyclerView getRoot() {
        return root;
    }

    @NonNull
    public static StepsIndicatorBinding inflate(@NonNull LayoutInflater inflater,
                                                ViewGroup parent, boolean attachToParent) {
        // attachToRoot false keeps the layout root as the return value, since the inflater would
        // otherwise hand back parent.
        View root = inflater.inflate(R.layout.view_steps_indicator, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StepsIndicatorBinding bind(@NonNull View rootView) {
        // Checked explicitly, as @NonNull is not enforced at run time.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not a RecyclerView throws ClassCastException here.
        RecyclerView recyclerView = (RecyclerView) rootView;

        return new StepsIndicatorBinding((RecyclerView) rootView, recyclerView);
    }
}
