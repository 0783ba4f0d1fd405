/*
 * Binds the footnote panel layout, exposing its title text view and the RecyclerView that lists
 * footnotes. inflate builds the hierarchy unattached, adds it to the parent only when asked, and
 * hands it to bind, which resolves both children and throws if either is missing. The public
 * container field refers to the same LinearLayout that getRoot returns.
 */
package app.footnote;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.ada.footnoteview.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FootnoteViewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final TextView footNoteTitleView;

    @NonNull
    public final RecyclerView rvFootnotes;

    /**
     * Parameter order is root, title, container, list, which differs from field order, so bind
     * must pass arguments in exactly this sequence.
     */
    private FootnoteViewBinding(@NonNull LinearLayout root,
                                @NonNull TextView footNoteTitle,
                                @NonNull LinearLayout container,
                                @NonNull RecyclerView rvFootnotes) {
        this.root = root;
        this.footNoteTitleView = footNoteTitle;
        this.container=container;
        this.rvFootnotes = rvFootnotes;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static FootnoteViewBinding inflate(@NonNull LayoutInflater inflater,
                                              ViewGroup parent,
                                              boolean attachToParent) {
        // parent may be null only when attachToParent is false, since the next lines call addView
        // on it.
        View view = inflater.inflate(R.layout.ada_footnote_view, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static FootnoteViewBinding bind(@NonNull View itemView) {
        // findChildViewById searches the views below itemView but not itemView itself, so the
        // title must be a descendant.
        TextView footnoteTitle = ViewBindings.findChildViewById(itemView, R.id.footNoteTitle);
        if (footnoteTitle == null) {
            int id = R.id.footNoteTitle;
            throw new NullPointerException("Missing required view with ID: "
                    + itemView.getResources().getResourceName(id));
        }

        // The cast runs after the title lookup, so a missing title is reported before a root of
        // the wrong type.
        LinearLayout root = (LinearLayout) itemView;
        RecyclerView rv = ViewBindings.findChildViewById(itemView, R.id.rvFootnotes);
        if (rv == null) {
            int id = R.id.rvFootnotes;
            throw new NullPointerException("Missing required view with ID: "
                    + itemView.getResources().getResourceName(id));
        }

        // root goes into both the root and container slots.
        return new FootnoteViewBinding(root, footnoteTitle, root, rv);
    }
}
