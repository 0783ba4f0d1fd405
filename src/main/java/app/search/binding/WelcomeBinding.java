/*
 * Holds typed references to the image, title and subtitle of the search welcome layout, rooted in
 * a NestedScrollView. inflate creates the layout, attaches it to parent only on request, and hands
 * it to bind, which resolves the three views by id or throws naming the first one it could not
 * find.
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

public final class WelcomeBinding implements ViewBinding {

    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final AppCompatImageView welcomeImage;

    @NonNull
    public final AppCompatTextView welcomeTextSubTitle;

    @NonNull
    public final AppCompatTextView welcomeTextTitle;

    /**
     * Private; bind is the only caller and supplies non-null views.
     */
    private WelcomeBinding(@NonNull NestedScrollView rootView, @NonNull AppCompatImageView welcomeImage,
            @NonNull AppCompatTextView welcomeTextSubTitle,
            @NonNull AppCompatTextView welcomeTextTitle) {
        this.rootView = rootView;
        this.welcomeImage = welcomeImage;
        this.welcomeTextSubTitle = welcomeTextSubTitle;
        this.welcomeTextTitle = welcomeTextTitle;
    }

    @NonNull
    @Override
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static WelcomeBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attach is false so the layout's own root comes back for bind; with attachToParent true,
        // parent must be non-null for addView.
        View root = inflater.inflate(R.layout.view_search_item_welcome, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WelcomeBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Lookups go welcomeImage, welcomeTextSubTitle, welcomeTextTitle; with the image present
        // and both texts missing, id is left at welcomeTextSubTitle.
        missingId:
        {
            id = R.id.welcomeImage;
            AppCompatImageView welcomeImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (welcomeImage == null) {
                break missingId;
            }

            id = R.id.welcomeTextSubTitle;
            AppCompatTextView welcomeTextSubTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (welcomeTextSubTitle == null) {
                break missingId;
            }

            id = R.id.welcomeTextTitle;
            AppCompatTextView welcomeTextTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (welcomeTextTitle == null) {
                break missingId;
            }

            return new WelcomeBinding((NestedScrollView) rootView, welcomeImage,
                    welcomeTextSubTitle, welcomeTextTitle);
        }
        // getResourceName turns the id into its full resource name for the message, and throws
        // Resources.NotFoundException if the id is unknown.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
