package app.search.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.ada.search2.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the view_search_filter layout. All ten child views are required, so every
 * public field is non-null once an instance exists.
 */
public final class SearchFilterBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView currentFilter;

    @NonNull
    public final TextView currentFilterCount;

    @NonNull
    public final TextView currentFilterWithCount;

    @NonNull
    public final View filterDivider;

    @NonNull
    public final LinearLayout filterLayout;

    @NonNull
    public final ConstraintLayout filterPillsContainer;

    @NonNull
    public final ImageView filterResetButton;

    @NonNull
    public final TextView filterSelector;

    @NonNull
    public final LinearLayout filterSubLayout;

    @NonNull
    public final RecyclerView searchFiltersRecycleView;

    private SearchFilterBinding(
            @NonNull LinearLayout rootView,
            @NonNull TextView currentFilter,
            @NonNull TextView currentFilterCount,
            @NonNull TextView currentFilterWithCount,
            @NonNull View filterDivider,
            @NonNull LinearLayout filterLayout,
            @NonNull ConstraintLayout filterPillsContainer,
            @NonNull ImageView filterResetButton,
            @NonNull TextView filterSelector,
            @NonNull LinearLayout filterSubLayout,
            @NonNull RecyclerView searchFiltersRecycleView
    ) {
        // No checks here; bind only calls this once every argument is non-null.
        this.rootView = rootView;
        this.currentFilter = currentFilter;
        this.currentFilterCount = currentFilterCount;
        this.currentFilterWithCount = currentFilterWithCount;
        this.filterDivider = filterDivider;
        this.filterLayout = filterLayout;
        this.filterPillsContainer = filterPillsContainer;
        this.filterResetButton = filterResetButton;
        this.filterSelector = filterSelector;
        this.filterSubLayout = filterSubLayout;
        this.searchFiltersRecycleView = searchFiltersRecycleView;
    }

    /**
     * parent may be null only when attachToParent is false. The root is inflated unattached so the
     * parent can supply layout parameters, then added by hand before binding. A bind failure
     * therefore leaves it in parent.
     */
    @NonNull
    public static SearchFilterBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_search_filter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The root must be a LinearLayout. That cast runs only at the return, after all lookups, so an
     * absent child is reported before a wrong root type.
     */
    @NonNull
    public static SearchFilterBinding bind(@NonNull View rootView) {
        // Breaking out of the block means a required view is missing; id holds its resource id.
        int id;
        // id is set before each lookup and checks run in field order, so the message names the
        // first absent view. For example, it names filterLayout when both filterLayout and
        // filterSubLayout are absent.
        missingId: {
            id = R.id.currentFilter;
            TextView currentFilter = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (currentFilter == null) {
                break missingId;
            }

            id = R.id.currentFilterCount;
            TextView currentFilterCount = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (currentFilterCount == null) {
                break missingId;
            }

            id = R.id.currentFilterWithCount;
            TextView currentFilterWithCount = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (currentFilterWithCount == null) {
                break missingId;
            }

            id = R.id.filterDivider;
            View filterDivider = ViewBindings.findChildViewById(rootView, id);
            if (filterDivider == null) {
                break missingId;
            }

            id = R.id.filterLayout;
            LinearLayout filterLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (filterLayout == null) {
                break missingId;
            }

            id = R.id.filter_pills_container;
            ConstraintLayout filterPillsContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (filterPillsContainer == null) {
                break missingId;
            }

            id = R.id.filterResetButton;
            ImageView filterResetButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (filterResetButton == null) {
                break missingId;
            }

            id = R.id.filterSelector;
            TextView filterSelector = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (filterSelector == null) {
                break missingId;
            }

            id = R.id.filterSubLayout;
            LinearLayout filterSubLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (filterSubLayout == null) {
                break missingId;
            }

            id = R.id.searchFiltersRecycleView;
            RecyclerView searchFiltersRecycleView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (searchFiltersRecycleView == null) {
                break missingId;
            }

            return new SearchFilterBinding((LinearLayout) rootView, currentFilter, currentFilterCount,
                    currentFilterWithCount, filterDivider, filterLayout, filterPillsContainer,
                    filterResetButton, filterSelector, filterSubLayout, searchFiltersRecycleView);
        }
        // Reached only through a break; turns the recorded id into a name such as
        // "...:id/filterSelector" for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
