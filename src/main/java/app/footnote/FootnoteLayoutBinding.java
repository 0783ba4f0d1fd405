/*
 * Wraps the footnote item layout so callers get typed handles to its root and its three text views
 * without repeated lookups. inflate builds the view detached, optionally adds it to the parent
 * itself, then passes it to bind, which finds each child by ID and fails fast if any is absent.
 * The container field and getRoot return the same LinearLayout.
 */
package app.footnote;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dratetia.ada.footnoteview.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding for the ada_footnote_layout layout.
 */
public final class FootnoteLayoutBinding implements ViewBinding {
    @NonNull
    public final LinearLayout container;
    @NonNull
    private final LinearLayout root;
    @NonNull
    public final TextView partTitleView;
    @NonNull
    public final TextView footnoteView;
    @NonNull
    public final TextView indexingView;

    /**
     * Private, so instances come only from bind, after every child has been found.
     */
    private FootnoteLayoutBinding(@NonNull LinearLayout root, @NonNull LinearLayout container, @NonNull TextView partTitleView, @NonNull TextView footnoteView, @NonNull TextView indexingView) {
        // root view and its child bindings
        this.root = root;
        this.container=container;
        this.partTitleView = partTitleView;
        this.footnoteView = footnoteView;
        this.indexingView = indexingView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static FootnoteLayoutBinding inflate(@NonNull LayoutInflater inflater, ViewGroup container, boolean attach) {
        // Inflating with attachToRoot false lets the parent supply layout params but leaves the
        // attach decision to the next line; a null container with attach true fails there with a
        // NullPointerException.
        View view = inflater.inflate(R.layout.ada_footnote_layout, container, false);
        if (attach) container.addView(view);
        return bind(view);
    }

    @NonNull
    public static FootnoteLayoutBinding bind(@NonNull View view) {
        // The cast requires the layout's top element to be a LinearLayout; any other type throws
        // ClassCastException here.
        LinearLayout root = (LinearLayout) view;
        TextView partTitle = ViewBindings.findChildViewById(view, R.id.partTitle);
        if (partTitle == null) {
            int id = R.id.partTitle;
            // getResourceName turns the integer ID into its package:type/name form, so the message
            // says which view is missing.
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        TextView footnote = ViewBindings.findChildViewById(view, R.id.tvFootnote);
        if (footnote == null) {
            int id = R.id.tvFootnote;
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        TextView indexing = ViewBindings.findChildViewById(view, R.id.tvIndexing);
        if (indexing == null) {
            int id = R.id.tvIndexing;
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        // root fills both the root and container parameters, which is why the two fields alias one
        // view.
        return new FootnoteLayoutBinding(root,root, partTitle, footnote, indexing);
    }
}
