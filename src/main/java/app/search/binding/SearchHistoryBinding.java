package app.search.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.ada.search2.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the view_search_history layout. The root must be a NestedScrollView, and both
 * children are required.
 */
public final class SearchHistoryBinding implements ViewBinding {
    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final AppCompatTextView clearAllHistory;

    @NonNull
    public final RecyclerView recyclerView;

    private SearchHistoryBinding(
            @NonNull NestedScrollView rootView,
            @NonNull AppCompatTextView clearAllHistory,
            @NonNull RecyclerView recyclerView
    ) {
        this.rootView = rootView;
        this.clearAllHistory = clearAllHistory;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public static SearchHistoryBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_search_history, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * clearAllHistory is checked before recyclerView, so if both are absent the message names
     * clearAllHistory. The root cast runs only at the return, after both lookups.
     */
    @NonNull
    public static SearchHistoryBinding bind(@NonNull View rootView) {
        // Breaking out of the block means a required view is missing; id holds its resource id.
        int id;
        missingId: {
            id = R.id.clearAllHistory;
            AppCompatTextView clearAllHistory = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (clearAllHistory == null) {
                break missingId;
            }

            // The id is recyclerview in lower case, unlike the field recyclerView.
            id = R.id.recyclerview;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            return new SearchHistoryBinding((NestedScrollView) rootView, clearAllHistory,
                    recyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
