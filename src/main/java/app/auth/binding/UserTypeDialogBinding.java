/*
 * Exposes the three text views of the user-type dialog layout along with its ConstraintLayout
 * root. inflate builds the layout and calls bind, which casts the root and then finds the
 * external, header and internal text views in that order. A missing view stops the search and
 * raises a NullPointerException naming its id.
 */
package app.auth.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dratetia.etext.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class UserTypeDialogBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * The same object getRoot returns; bind fills both fields from the cast root.
     */
    @NonNull
    public final ConstraintLayout constraintLayout;

    @NonNull
    public final TextView externalText;

    @NonNull
    public final TextView headerText;

    @NonNull
    public final TextView internalText;

    private UserTypeDialogBinding(@NonNull ConstraintLayout rootLayout, @NonNull ConstraintLayout layout, @NonNull TextView externalText, @NonNull TextView headerText, @NonNull TextView internalText) {
        this.rootLayout = rootLayout;
        this.constraintLayout = layout;
        this.externalText = externalText;
        this.headerText = headerText;
        this.internalText = internalText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static UserTypeDialogBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so that the layout's own root comes back; when attachToParent
        // is true, parent must be non-null for the addView below.
        View root = inflater.inflate(R.layout.user_type_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UserTypeDialogBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Cast before any lookup and outside the break path, so a root of another class fails
            // with ClassCastException rather than the missing-view message.
            ConstraintLayout layout = (ConstraintLayout) rootView;

            TextView externalText;
            // id is set before each search so the error path can name it; for example, if
            // tv_external is absent, the message names tv_external and tv_header is never
            // searched.
            id = R.id.tv_external;
            externalText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (externalText == null) {
                break missingId;
            }

            TextView headerText;
            id = R.id.tv_header;
            headerText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (headerText == null) {
                break missingId;
            }

            TextView internalText;
            id = R.id.tv_internal;
            internalText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (internalText == null) {
                break missingId;
            }

            return new UserTypeDialogBinding((ConstraintLayout) rootView, layout, externalText,
                    headerText, internalText);
        }
        // Converts the id of the failed lookup into its resource name, so the exception shows
        // which view is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
