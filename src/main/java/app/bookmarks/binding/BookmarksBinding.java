/*
 * Binds the bookmarks screen layout to typed references, covering its list, empty-state, undo and
 * selection-action views. inflate expands the layout and passes its root to bind. bind checks each
 * required child in a fixed order and nests a ProgressBarBinding for the progress bar child. It
 * throws a NullPointerException naming the first child it cannot find. The resulting binding never
 * changes, and getRoot and the public rootView field return the same RelativeLayout.
 */
package app.bookmarks.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.ada.bookmarksview.R;

/**
 * All fields are assigned once in the private constructor, so instances only come from inflate or
 * bind after every view has been found.
 */
public final class BookmarksBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootLayout;

    @NonNull
    public final RelativeLayout actionContainer;

    @NonNull
    public final AppCompatImageView actionDelete;

    @NonNull
    public final RelativeLayout allBookmarkLayout;

    @NonNull
    public final RelativeLayout bookmarkIllustration;

    @NonNull
    public final RelativeLayout bookmarkIllustrationLandscape;

    @NonNull
    public final RecyclerView bookmarksListView;

    @NonNull
    public final AppCompatTextView bottomStickyItem;

    @NonNull
    public final AppCompatImageView closeAllBookmark;

    @NonNull
    public final TextView emptyMessage;

    @NonNull
    public final TextView emptyMessageTitle;

    @NonNull
    public final AppCompatImageView emptyStateImageView;

    @NonNull
    public final RelativeLayout emptyStateLayout;

    /**
     * A nested binding rather than a plain view: bind finds the child with ID progressBar and
     * wraps it through ProgressBarBinding.bind, so the widget itself is reached through
     * progressBar.getRoot().
     */
    @NonNull
    public final ProgressBarBinding progressBar;

    /**
     * Same object as rootLayout; bind passes the cast root for both constructor arguments.
     */
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final TextView selectCount;

    @NonNull
    public final RelativeLayout undoAllBookmarkLayout;

    @NonNull
    public final Button undoAllBookmarks;

    @NonNull
    public final TextView undoMessage;

    /**
     * Private so that bind is the only caller; the argument order there must line up with this
     * parameter list.
     */
    private BookmarksBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout actionContainer, @NonNull AppCompatImageView actionDelete,
            @NonNull RelativeLayout allBookmarkLayout, @NonNull RelativeLayout bookmarkIllustration,
            @NonNull RelativeLayout bookmarkIllustrationLandscape,
            @NonNull RecyclerView bookmarksListView, @NonNull AppCompatTextView bottomStickyItem,
            @NonNull AppCompatImageView closeAllBookmark, @NonNull TextView emptyMessage,
            @NonNull TextView emptyMessageTitle, @NonNull AppCompatImageView emptyStateImageView,
            @NonNull RelativeLayout emptyStateLayout, @NonNull ProgressBarBinding progressBar,
            @NonNull RelativeLayout rootView2, @NonNull TextView selectCount,
            @NonNull RelativeLayout undoAllBookmarkLayout, @NonNull Button undoAllBookmarks,
            @NonNull TextView undoMessage) {
        this.rootLayout = rootView;
        this.actionContainer = actionContainer;
        this.actionDelete = actionDelete;
        this.allBookmarkLayout = allBookmarkLayout;
        this.bookmarkIllustration = bookmarkIllustration;
        this.bookmarkIllustrationLandscape = bookmarkIllustrationLandscape;
        this.bookmarksListView = bookmarksListView;
        this.bottomStickyItem = bottomStickyItem;
        this.closeAllBookmark = closeAllBookmark;
        this.emptyMessage = emptyMessage;
        this.emptyMessageTitle = emptyMessageTitle;
        this.emptyStateImageView = emptyStateImageView;
        this.emptyStateLayout = emptyStateLayout;
        this.progressBar = progressBar;
        this.rootView = rootView2;
        this.selectCount = selectCount;
        this.undoAllBookmarkLayout = undoAllBookmarkLayout;
        this.undoAllBookmarks = undoAllBookmarks;
        this.undoMessage = undoMessage;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootLayout;
    }

    /**
     * Inflates the bookmarks layout and binds it; with attachToRoot true the view is added to
     * viewGroup, which must then be non-null.
     */
    @NonNull
    public static BookmarksBinding inflate(@NonNull LayoutInflater layoutInflater,
            ViewGroup viewGroup, boolean attachToRoot) {
        // Uses attachToRoot false so LayoutInflater returns the inflated root itself rather than
        // viewGroup; attaching is then done by hand on the next lines.
        View inflate = layoutInflater.inflate(R.layout.bookmarks_view, viewGroup, false);
        if (attachToRoot) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static BookmarksBinding bind(@NonNull View rootView) {
        int id2 = R.id.actionContainer;
        RelativeLayout actionContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id2);
        if (actionContainer != null) {
            id2 = R.id.actionDelete;
            AppCompatImageView actionDelete = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id2);
            if (actionDelete != null) {
                id2 = R.id.allBookmarkLayout;
                RelativeLayout allBookmarkLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id2);
                if (allBookmarkLayout != null) {
                    id2 = R.id.bookmarkIllustration;
                    RelativeLayout bookmarkIllustration = (RelativeLayout) ViewBindings.findChildViewById(rootView, id2);
                    if (bookmarkIllustration != null) {
                        id2 = R.id.bookmarkIllustrationLandscape;
                        RelativeLayout bookmarkIllustrationLandscape = (RelativeLayout) ViewBindings.findChildViewById(rootView, id2);
                        if (bookmarkIllustrationLandscape != null) {
                            id2 = R.id.bookmarksListView;
                            RecyclerView bookmarksListView = (RecyclerView) ViewBindings.findChildViewById(rootView, id2);
                            if (bookmarksListView != null) {
                                id2 = R.id.bottomStickyItem;
                                AppCompatTextView bottomStickyItem = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id2);
                                if (bottomStickyItem != null) {
                                    id2 = R.id.closeAllBookmark;
                                    AppCompatImageView closeAllBookmark = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id2);
                                    if (closeAllBookmark != null) {
                                        id2 = R.id.emptyMessage;
                                        TextView emptyMessage = (TextView) ViewBindings.findChildViewById(rootView, id2);
                                        if (emptyMessage != null) {
                                            id2 = R.id.emptyMessageTitle;
                                            TextView emptyMessageTitle = (TextView) ViewBindings.findChildViewById(rootView, id2);
                                            if (emptyMessageTitle != null) {
                                                id2 = R.id.emptyStateImageView;
                                                AppCompatImageView emptyStateImageView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id2);
                                                if (emptyStateImageView != null) {
                                                    id2 = R.id.emptyStateLayout;
                                                    RelativeLayout emptyStateLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id2);
                                                    View findChildViewById;
                                                    // Two checks share one condition: id2 is reassigned
                                                    // to R.id.progressBar inside it, but only after
                                                    // emptyStateLayout passes. A failure therefore names
                                                    // whichever of the two was actually missing. The
                                                    // progress bar child is kept as a plain View because
                                                    // ProgressBarBinding.bind does its own cast.
                                                    if (emptyStateLayout != null && (findChildViewById = ViewBindings.findChildViewById(rootView, (id2 = R.id.progressBar))) != null) {
                                                        // ProgressBarBinding.bind casts this child to
                                                        // ProgressBar, so a different widget under this ID
                                                        // throws ClassCastException here rather than the
                                                        // missing-view exception.
                                                        ProgressBarBinding bind = ProgressBarBinding.bind(findChildViewById);
                                                        // The root is cast rather than looked up, so a
                                                        // layout whose root is not a RelativeLayout fails
                                                        // here with a ClassCastException.
                                                        RelativeLayout rootView2 = (RelativeLayout) rootView;
                                                        id2 = R.id.selectCount;
                                                        TextView selectCount = (TextView) ViewBindings.findChildViewById(rootView, id2);
                                                        if (selectCount != null) {
                                                            id2 = R.id.undoAllBookmarkLayout;
                                                            RelativeLayout undoAllBookmarkLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id2);
                                                            if (undoAllBookmarkLayout != null) {
                                                                id2 = R.id.undoAllBookmarks;
                                                                Button undoAllBookmarks = (Button) ViewBindings.findChildViewById(rootView, id2);
                                                                if (undoAllBookmarks != null) {
                                                                    id2 = R.id.undoMessage;
                                                                    TextView undoMessage = (TextView) ViewBindings.findChildViewById(rootView, id2);
                                                                    if (undoMessage != null) {
                                                                        // rootView2 appears twice, filling both rootLayout
                                                                        // and the public rootView field; bind is the nested
                                                                        // progress bar binding.
                                                                        return new BookmarksBinding(rootView2, actionContainer, actionDelete, allBookmarkLayout, bookmarkIllustration, bookmarkIllustrationLandscape, bookmarksListView, bottomStickyItem, closeAllBookmark, emptyMessage, emptyMessageTitle, emptyStateImageView, emptyStateLayout, bind, rootView2, selectCount, undoAllBookmarkLayout, undoAllBookmarks, undoMessage);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a null lookup; id2 still holds that lookup's ID, and getResourceName
        // turns it into the full resource name.
        String resourceName = rootView.getResources().getResourceName(id2);
        // Fails at bind time rather than leaving a null in a field marked NonNull.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
