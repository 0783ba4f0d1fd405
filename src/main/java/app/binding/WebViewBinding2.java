/*
 * Binds the webview layout's cover and thumbnail images, progress bar and web view to final
 * fields. inflate creates the view tree, with no parent in the one-argument form, and hands it to
 * bind. bind resolves four children by id and throws naming the first one that is missing.
 * contentLayout is not a child: bind casts the root and stores it there, so contentLayout and
 * getRoot return the same object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.melvivik.android.gutenberg.R;

/**
 * View binding for R.layout.webview. getRoot() returns the root ConstraintLayout.
 */
public final class WebViewBinding2 implements androidx.viewbinding.ViewBinding {
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout contentLayout;

    /**
     * Resolved from R.id.cover_image.
     */
    @NonNull
    public final android.widget.ImageView imgBack;

    @NonNull
    public final android.widget.ImageView thumbnailImage;

    /**
     * Resolved from R.id.progressBar.
     */
    @NonNull
    public final android.widget.ProgressBar loadingIndicator;

    @NonNull
    public final android.webkit.WebView webView;

    /**
     * Private: instances come only from bind, after every lookup has succeeded.
     */
    private WebViewBinding2(@NonNull androidx.constraintlayout.widget.ConstraintLayout rootView,
            @NonNull androidx.constraintlayout.widget.ConstraintLayout contentLayout,
            @NonNull android.widget.ImageView imgBack,
            @NonNull android.widget.ImageView thumbnailImage,
            @NonNull android.widget.ProgressBar loadingIndicator,
            @NonNull android.webkit.WebView webView) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.imgBack = imgBack;
        this.thumbnailImage = thumbnailImage;
        this.loadingIndicator = loadingIndicator;
        this.webView = webView;
    }

    @NonNull
    public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WebViewBinding2 inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WebViewBinding2 inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the layout root is returned. Passing attachToParent as true needs
        // a non-null parent for addView.
        View root = inflater.inflate(R.layout.webview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WebViewBinding2 bind(@NonNull View rootView) {
        // Holds the id being resolved, so that the exception after a break can name it.
        int id;
        missingId: {
            // Cast before any lookup, so a root that is not a ConstraintLayout fails with
            // ClassCastException before any missing child is reported.
            androidx.constraintlayout.widget.ConstraintLayout constraintLayout = (androidx.constraintlayout.widget.ConstraintLayout) rootView;

            id = R.id.cover_image;
            android.widget.ImageView imgBack = (android.widget.ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (imgBack == null) {
                break missingId;
            }

            id = R.id.thumbnail_image;
            android.widget.ImageView thumbnailImage = (android.widget.ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (thumbnailImage == null) {
                break missingId;
            }

            id = R.id.progressBar;
            android.widget.ProgressBar loadingIndicator = (android.widget.ProgressBar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (loadingIndicator == null) {
                break missingId;
            }

            id = R.id.web_view;
            android.webkit.WebView webView = (android.webkit.WebView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            // The root is cast again here and is the same object as constraintLayout above.
            return new WebViewBinding2((androidx.constraintlayout.widget.ConstraintLayout) rootView, constraintLayout, imgBack,
                    thumbnailImage, loadingIndicator, webView);
        }
        // Example: with web_view absent, the first three lookups succeed, id is left at
        // R.id.web_view, and the message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
