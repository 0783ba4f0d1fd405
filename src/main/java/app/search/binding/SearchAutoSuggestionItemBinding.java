/*
 * Looks up the three child views of one auto-suggestion row (divider, icon and title) and keeps
 * them as typed fields, so callers can reach them without repeated lookups. Callers either use
 * inflate, which creates the layout and then hands it to bind, or call bind directly on a view
 * already inflated from that layout. bind throws if any of the three child views cannot be found.
 */
package app.search.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.dratetia.ada.search2.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SearchAutoSuggestionItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final View autoSuggestionDivider;

    /**
     * Holds the same LinearLayout object as the private rootView that getRoot returns; bind gets
     * it by casting the root, not by an id lookup.
     */
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final AppCompatImageView searchAutoSuggestionIcon;

    @NonNull
    public final AppCompatTextView searchAutoSuggestionTitle;

    private SearchAutoSuggestionItemBinding(
            @NonNull LinearLayout rootView,
            @NonNull View autoSuggestionDivider,
            @NonNull LinearLayout rootLayout,
            @NonNull AppCompatImageView searchAutoSuggestionIcon,
            @NonNull AppCompatTextView searchAutoSuggestionTitle
    ) {
        this.rootView = rootView;
        this.autoSuggestionDivider = autoSuggestionDivider;
        this.rootLayout = rootLayout;
        this.searchAutoSuggestionIcon = searchAutoSuggestionIcon;
        this.searchAutoSuggestionTitle = searchAutoSuggestionTitle;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchAutoSuggestionItemBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The layout is inflated with attachToParent false so that inflate returns the row's own
        // root, which is what bind needs. Attaching is then done by hand below, so a null parent
        // with attachToParent true throws a NullPointerException at addView.
        View root = inflater.inflate(R.layout.view_search_item_auto_suggestion, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchAutoSuggestionItemBinding bind(@NonNull View rootView) {
        // Breaking out of the block means a required view is missing; id holds its resource id.
        int id;
        missingId: {
            id = R.id.autoSuggestionDivider;
            View autoSuggestionDivider = ViewBindings.findChildViewById(rootView, id);
            if (autoSuggestionDivider == null) {
                break missingId;
            }

            // A root that is not a LinearLayout fails here with a ClassCastException instead of
            // the missing-view error below.
            LinearLayout rootLayout = (LinearLayout) rootView;

            id = R.id.search_auto_suggestion_icon;
            AppCompatImageView searchAutoSuggestionIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (searchAutoSuggestionIcon == null) {
                break missingId;
            }

            id = R.id.search_auto_suggestion_title;
            AppCompatTextView searchAutoSuggestionTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (searchAutoSuggestionTitle == null) {
                break missingId;
            }

            return new SearchAutoSuggestionItemBinding((LinearLayout) rootView,
                    autoSuggestionDivider, rootLayout, searchAutoSuggestionIcon,
                    searchAutoSuggestionTitle);
        }
        // Reached only through a break, so id is the first required view in lookup order that was
        // not found; getResourceName turns that integer into its full resource name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
