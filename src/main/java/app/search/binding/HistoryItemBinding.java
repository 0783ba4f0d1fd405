/*
 * Holds typed references to the views of one search-history row, whose root is a LinearLayout.
 * inflate builds the row layout, adds it to parent only on request, and hands it to bind, which
 * finds the divider, icon and title by id or throws naming the first one missing.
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

public final class HistoryItemBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final View historyDivider;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final AppCompatImageView searchHistoryIcon;

    @NonNull
    public final AppCompatTextView searchHistoryTitle;

    /**
     * Only bind calls this, after every lookup succeeded.
     */
    private HistoryItemBinding(@NonNull LinearLayout rootView, @NonNull View historyDivider,
            @NonNull LinearLayout container, @NonNull AppCompatImageView searchHistoryIcon,
            @NonNull AppCompatTextView searchHistoryTitle) {
        this.rootView = rootView;
        this.historyDivider = historyDivider;
        this.container = container;
        this.searchHistoryIcon = searchHistoryIcon;
        this.searchHistoryTitle = searchHistoryTitle;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HistoryItemBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attach is false so the returned view is the row itself, not parent; the optional addView
        // below does the attaching and needs a non-null parent.
        View root = inflater.inflate(R.layout.view_search_item_history, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HistoryItemBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Checks run historyDivider, search_history_icon, search_history_title; with only the
        // title missing, id ends as search_history_title and the message names it.
        missingId:
        {
            id = R.id.historyDivider;
            // Kept as a plain View, so a view of any type with this id satisfies the lookup.
            View historyDivider = ViewBindings.findChildViewById(rootView, id);
            if (historyDivider == null) {
                break missingId;
            }

            // container is the root cast to LinearLayout rather than a looked-up child, so it can
            // never be missing and is the same object as rootView.
            LinearLayout container = (LinearLayout) rootView;

            id = R.id.search_history_icon;
            AppCompatImageView searchHistoryIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (searchHistoryIcon == null) {
                break missingId;
            }

            id = R.id.search_history_title;
            AppCompatTextView searchHistoryTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (searchHistoryTitle == null) {
                break missingId;
            }

            return new HistoryItemBinding((LinearLayout) rootView, historyDivider, container,
                    searchHistoryIcon, searchHistoryTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
