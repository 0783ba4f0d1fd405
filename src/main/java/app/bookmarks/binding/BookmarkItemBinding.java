/*
 * Binds the bookmark list item layout to typed view references. inflate expands the item layout
 * and passes its root to bind. bind looks up each required child by ID in a fixed order and builds
 * the binding only when every one is found. The first child it cannot find stops the search and
 * raises a NullPointerException naming that child's resource. Once built, the binding never
 * changes, and getRoot and the public rootView field return the same FrameLayout.
 */
package app.bookmarks.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.ada.bookmarksview.R;

/**
 * Every field is set once in the private constructor, so an instance can only come from inflate or
 * bind, which have already checked that each view exists.
 */
public final class BookmarkItemBinding implements ViewBinding {
    /**
     * Returned by getRoot; bind passes the same FrameLayout here and into the public rootView
     * field.
     */
    @NonNull
    private final FrameLayout rootLayout;

    @NonNull
    public final RelativeLayout bookmarkCardView;

    @NonNull
    public final LinearLayout bookmarkContainer;

    @NonNull
    public final ImageView bookmarkIcon;

    @NonNull
    public final AppCompatImageView checkView;

    @NonNull
    public final ImageButton close;

    @NonNull
    public final AppCompatImageView deleteIcon;

    @NonNull
    public final RelativeLayout deleteLayout;

    @NonNull
    public final TextView deleteTxt;

    /**
     * Filled from the view whose ID is delteTitle; the field name and the resource ID differ, so
     * search the layout by the ID.
     */
    @NonNull
    public final TextView deleteTitle;

    @NonNull
    public final TextView footNote;

    /**
     * Same object as rootLayout, exposed as a public field; bind passes one cast root for both
     * constructor arguments.
     */
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final TextView subTitle;

    @NonNull
    public final TextView title;

    /**
     * Filled from the view whose ID is tvPrintPageNo.
     */
    @NonNull
    public final TextView printPageNoView;

    @NonNull
    public final Button undo;

    @NonNull
    public final TextView undoDescription;

    @NonNull
    public final RelativeLayout undoLayout;

    @NonNull
    public final LinearLayout viewPageNoIcon;

    /**
     * Private, so every instance comes from bind, which has already rejected null views; the
     * parameter order must match the argument order in bind's single call.
     */
    private BookmarkItemBinding(@NonNull FrameLayout rootView,
            @NonNull RelativeLayout bookmarkCardView, @NonNull LinearLayout bookmarkContainer,
            @NonNull ImageView bookmarkIcon, @NonNull AppCompatImageView checkView,
            @NonNull ImageButton close, @NonNull AppCompatImageView deleteIcon,
            @NonNull RelativeLayout deleteLayout, @NonNull TextView deleteTxt,
            @NonNull TextView delteTitle, @NonNull TextView footNote, @NonNull FrameLayout rootView2,
            @NonNull TextView subTitle, @NonNull TextView title,
            @NonNull TextView tvPrintPageNo, @NonNull Button undo,
            @NonNull TextView undoDescription, @NonNull RelativeLayout undoLayout,
            @NonNull LinearLayout viewPageNoIcon) {
        this.rootLayout = rootView;
        this.bookmarkCardView = bookmarkCardView;
        this.bookmarkContainer = bookmarkContainer;
        this.bookmarkIcon = bookmarkIcon;
        this.checkView = checkView;
        this.close = close;
        this.deleteIcon = deleteIcon;
        this.deleteLayout = deleteLayout;
        this.deleteTxt = deleteTxt;
        this.deleteTitle = delteTitle;
        this.footNote = footNote;
        this.rootView = rootView2;
        this.subTitle = subTitle;
        this.title = title;
        this.printPageNoView = tvPrintPageNo;
        this.undo = undo;
        this.undoDescription = undoDescription;
        this.undoLayout = undoLayout;
        this.viewPageNoIcon = viewPageNoIcon;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootLayout;
    }

    /**
     * Inflates the bookmark item layout and binds it. When attachToRoot is true the new view is
     * added to viewGroup, so viewGroup must then be non-null. When it is false, viewGroup only
     * supplies layout parameters for the root.
     */
    @NonNull
    public static BookmarkItemBinding inflate(@NonNull LayoutInflater layoutInflater,
            ViewGroup viewGroup, boolean attachToRoot) {
        // Inflates with attachToRoot false because LayoutInflater then returns the inflated item
        // root itself; passing true would return viewGroup, and bind would receive the parent
        // instead of the item's FrameLayout.
        View inflate = layoutInflater.inflate(R.layout.bookmarks_item_view, viewGroup, false);
        if (attachToRoot) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static BookmarkItemBinding bind(@NonNull View rootView) {
        int id2 = R.id.bookmarkCardView;
        RelativeLayout bookmarkCardView = (RelativeLayout) ViewBindings.findChildViewById(rootView, id2);
        if (bookmarkCardView != null) {
            id2 = R.id.bookmarkContainer;
            LinearLayout bookmarkContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id2);
            if (bookmarkContainer != null) {
                id2 = R.id.bookmarkIcon;
                ImageView bookmarkIcon = (ImageView) ViewBindings.findChildViewById(rootView, id2);
                if (bookmarkIcon != null) {
                    id2 = R.id.checkView;
                    AppCompatImageView checkView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id2);
                    if (checkView != null) {
                        id2 = R.id.close;
                        ImageButton close = (ImageButton) ViewBindings.findChildViewById(rootView, id2);
                        if (close != null) {
                            id2 = R.id.deleteIcon;
                            AppCompatImageView deleteIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id2);
                            if (deleteIcon != null) {
                                id2 = R.id.deleteLayout;
                                RelativeLayout deleteLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id2);
                                if (deleteLayout != null) {
                                    id2 = R.id.deleteTxt;
                                    TextView deleteTxt = (TextView) ViewBindings.findChildViewById(rootView, id2);
                                    if (deleteTxt != null) {
                                        id2 = R.id.delteTitle;
                                        TextView delteTitle = (TextView) ViewBindings.findChildViewById(rootView, id2);
                                        if (delteTitle != null) {
                                            id2 = R.id.footNote;
                                            TextView footNote = (TextView) ViewBindings.findChildViewById(rootView, id2);
                                            if (footNote != null) {
                                                // The root is not looked up but cast to FrameLayout,
                                                // so a layout with another root type fails here with
                                                // a ClassCastException rather than the missing-view
                                                // exception.
                                                FrameLayout rootView2 = (FrameLayout) rootView;
                                                id2 = R.id.subTitle;
                                                TextView subTitle = (TextView) ViewBindings.findChildViewById(rootView, id2);
                                                if (subTitle != null) {
                                                    id2 = R.id.title;
                                                    TextView title = (TextView) ViewBindings.findChildViewById(rootView, id2);
                                                    if (title != null) {
                                                        id2 = R.id.tvPrintPageNo;
                                                        TextView tvPrintPageNo = (TextView) ViewBindings.findChildViewById(rootView, id2);
                                                        if (tvPrintPageNo != null) {
                                                            id2 = R.id.undo;
                                                            Button undo = (Button) ViewBindings.findChildViewById(rootView, id2);
                                                            if (undo != null) {
                                                                id2 = R.id.undoDescription;
                                                                TextView undoDescription = (TextView) ViewBindings.findChildViewById(rootView, id2);
                                                                if (undoDescription != null) {
                                                                    id2 = R.id.undoLayout;
                                                                    RelativeLayout undoLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id2);
                                                                    if (undoLayout != null) {
                                                                        id2 = R.id.viewPageNoIcon;
                                                                        LinearLayout viewPageNoIcon = (LinearLayout) ViewBindings.findChildViewById(rootView, id2);
                                                                        if (viewPageNoIcon != null) {
                                                                            // rootView2 is passed twice, filling both rootLayout
                                                                            // and the public rootView field with the same
                                                                            // object.
                                                                            return new BookmarkItemBinding(rootView2, bookmarkCardView, bookmarkContainer, bookmarkIcon, checkView, close, deleteIcon, deleteLayout, deleteTxt, delteTitle, footNote, rootView2, subTitle, title, tvPrintPageNo, undo, undoDescription, undoLayout, viewPageNoIcon);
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
        }
        // Reached only when a lookup returned null; getResourceName turns id2 into the fully
        // qualified resource name used in the message.
        String resourceName = rootView.getResources().getResourceName(id2);
        // Reports a layout that lacks a required view at bind time, instead of leaving a null in a
        // field marked NonNull.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
