/*
 * Holds typed references to the views of the empty search-result layout, whose root is a
 * NestedScrollView. inflate creates that layout, adds it to the parent only on request, and passes
 * it to bind. bind looks up the four required children by id and either builds the binding or
 * throws an exception naming the first id it could not find.
 */
package app.search.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;

import com.dratetia.ada.search2.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class EmptyStateBinding implements ViewBinding {

    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final AppCompatTextView clearQuery;

    @NonNull
    public final AppCompatImageView emptyImage;

    @NonNull
    public final AppCompatTextView emptyTextSubTitle;

    @NonNull
    public final AppCompatTextView emptyTextTitle;

    private EmptyStateBinding(@NonNull NestedScrollView rootView, @NonNull AppCompatTextView clearQuery,
            @NonNull AppCompatImageView emptyImage, @NonNull AppCompatTextView emptyTextSubTitle,
            @NonNull AppCompatTextView emptyTextTitle) {
        this.rootView = rootView;
        this.clearQuery = clearQuery;
        this.emptyImage = emptyImage;
        this.emptyTextSubTitle = emptyTextSubTitle;
        this.emptyTextTitle = emptyTextTitle;
    }

    @NonNull
    @Override
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static EmptyStateBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attach set to false returns the layout's own root rather than parent,
        // which bind needs; parent still supplies layout parameters.
        View root = inflater.inflate(R.layout.view_search_item_empty, parent, false);
        // When attachToParent is true, parent must not be null or addView throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EmptyStateBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Lookups run in the order clearQuery, emptyImage, emptyTextSubTitle, emptyTextTitle, so
        // if both emptyImage and emptyTextTitle are absent the error names emptyImage; a full
        // match returns from inside the block, so the code after it runs only on failure.
        missingId:
        {
            id = R.id.clearQuery;
            AppCompatTextView clearQuery = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (clearQuery == null) {
                break missingId;
            }

            id = R.id.emptyImage;
            AppCompatImageView emptyImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (emptyImage == null) {
                break missingId;
            }

            id = R.id.emptyTextSubTitle;
            AppCompatTextView emptyTextSubTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (emptyTextSubTitle == null) {
                break missingId;
            }

            id = R.id.emptyTextTitle;
            AppCompatTextView emptyTextTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (emptyTextTitle == null) {
                break missingId;
            }

            // A root that is not a NestedScrollView fails here with a ClassCastException, not the
            // missing-view error.
            return new EmptyStateBinding((NestedScrollView) rootView, clearQuery, emptyImage,
                    emptyTextSubTitle, emptyTextTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
