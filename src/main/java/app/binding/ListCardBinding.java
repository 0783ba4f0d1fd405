/*
 * View binding for a list card whose root is a CardView holding a button, an image and two text
 * views. bind looks up the four children in a fixed order and throws on the first one that is
 * missing. inflate builds the layout detached, attaches it to the parent only on request, then
 * binds it. The references are final and set once, and getRoot exposes the card.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ListCardBinding implements ViewBinding {
    @NonNull
    public final AppCompatButton button;
    @NonNull
    public final ImageView image;
    /**
     * Private and reached only through getRoot.
     */
    @NonNull
    private final CardView root;
    @NonNull
    public final TextView subtitleView;
    @NonNull
    public final TextView titleView;

    private ListCardBinding(@NonNull CardView cardView, @NonNull AppCompatButton appCompatButton, @NonNull ImageView imageView, @NonNull TextView textView, @NonNull TextView textView2) {
        this.root = cardView;
        this.button = appCompatButton;
        this.image = imageView;
        this.titleView = textView;
        this.subtitleView = textView2;
    }

    @NonNull
    public static ListCardBinding bind(@NonNull View view) {
        // i is updated before each lookup so that a null result lets the exception name that ID;
        // for example, a missing image leaves i at the image's ID.
        int i = 2131362368;
        AppCompatButton appCompatButton = (AppCompatButton) ViewBindings.findChildViewById(view, 2131362368);
        if (appCompatButton != null) {
            i = 2131363867;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, 2131363867);
            if (imageView != null) {
                i = 2131365717;
                TextView textView = (TextView) ViewBindings.findChildViewById(view, 2131365717);
                if (textView != null) {
                    i = 2131365730;
                    TextView textView2 = (TextView) ViewBindings.findChildViewById(view, 2131365730);
                    if (textView2 != null) {
                        // The root is cast to CardView, so binding a view of another type throws
                        // ClassCastException even when all four children are found.
                        return new ListCardBinding((CardView) view, appCompatButton, imageView, textView, textView2);
                    }
                }
            }
        }
        // Shared failure path for all four lookups; getResourceName turns the ID recorded in i
        // into a readable resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static ListCardBinding inflate(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Passing the parent with attachToParent false gives the root the parent's layout
        // parameters while still returning the layout root itself, which bind needs.
        View inflate = layoutInflater.inflate(2131559525, viewGroup, false);
        if (attachToParent) {
            // A non-null viewGroup is required whenever attachToParent is true.
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public CardView getRoot() {
        return this.root;
    }
}
