/*
 * Wraps a layout whose root is itself a single TextView, so getRoot and roleName return the same
 * object and bind needs no child lookup.
 */
package app.auth.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dratetia.etext.R;

import androidx.viewbinding.ViewBinding;

public final class RoleListBinding implements ViewBinding {
    @NonNull
    private final TextView rootTextView;

    @NonNull
    public final TextView roleName;

    private RoleListBinding(@NonNull TextView rootView, @NonNull TextView roleListView) {
        this.rootTextView = rootView;
        this.roleName = roleListView;
    }

    @NonNull
    public TextView getRoot() {
        return rootTextView;
    }

    @NonNull
    public static RoleListBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.role_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RoleListBinding bind(@NonNull View rootView) {
        // The explicit check stops a null at run time, which the annotation alone does not do; the
        // message is the parameter name.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not a TextView throws ClassCastException here.
        TextView roleListView = (TextView) rootView;

        return new RoleListBinding((TextView) rootView, roleListView);
    }
}
