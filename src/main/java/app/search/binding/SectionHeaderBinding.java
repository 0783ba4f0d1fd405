/*
 * Holds typed references to the views of a search section header rooted in a LinearLayout: count,
 * label, labelLayout and showAll. inflate builds the header layout, attaches it to parent only on
 * request, and passes it to bind, which finds all four by id or throws naming the first one
 * absent.
 */
package app.search.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.dratetia.ada.search2.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SectionHeaderBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatTextView count;

    @NonNull
    public final AppCompatTextView label;

    @NonNull
    public final LinearLayout labelLayout;

    @NonNull
    public final AppCompatTextView showAll;

    /**
     * Reached only from bind once all four views were found.
     */
    private SectionHeaderBinding(@NonNull LinearLayout rootView, @NonNull AppCompatTextView count,
            @NonNull AppCompatTextView label, @NonNull LinearLayout labelLayout,
            @NonNull AppCompatTextView showAll) {
        this.rootView = rootView;
        this.count = count;
        this.label = label;
        this.labelLayout = labelLayout;
        this.showAll = showAll;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SectionHeaderBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attach is false so the returned view is the header root that bind expects; parent, when
        // given, still supplies layout parameters.
        View root = inflater.inflate(R.layout.view_search_item_section_header, parent, false);
        // A true flag with a null parent makes addView throw.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SectionHeaderBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Checks run count, label, labelLayout, showAll; if label and showAll are both absent, id
        // stops at label and only that name is reported.
        missingId:
        {
            id = R.id.count;
            AppCompatTextView count = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (count == null) {
                break missingId;
            }

            id = R.id.label;
            AppCompatTextView label = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            id = R.id.labelLayout;
            // Cast to LinearLayout, so a view with this id of another type throws
            // ClassCastException instead of the missing-view error.
            LinearLayout labelLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (labelLayout == null) {
                break missingId;
            }

            id = R.id.showAll;
            AppCompatTextView showAll = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (showAll == null) {
                break missingId;
            }

            return new SectionHeaderBinding((LinearLayout) rootView, count, label, labelLayout,
                    showAll);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
