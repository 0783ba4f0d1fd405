/*
 * Wraps a layout whose root is itself the ProgressBar, so the binding holds one reference and
 * getRoot returns that bar. inflate expands the progressbar layout and passes it to bind, which
 * casts the view it is given. BookmarksBinding reuses bind for its nested progress bar.
 */
package app.bookmarks.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;

import com.dratetia.ada.bookmarksview.R;

public final class ProgressBarBinding implements ViewBinding {
    @NonNull
    private final ProgressBar progressBar;

    private ProgressBarBinding(@NonNull ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    @NonNull
    public ProgressBar getRoot() {
        return this.progressBar;
    }

    @NonNull
    public static ProgressBarBinding inflate(@NonNull LayoutInflater layoutInflater,
            ViewGroup viewGroup, boolean attachToRoot) {
        View inflate = layoutInflater.inflate(R.layout.progressbar, viewGroup, false);
        if (attachToRoot) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static ProgressBarBinding bind(@NonNull View rootView) {
        // A null view throws a NullPointerException whose message is the parameter name; a view
        // that is not a ProgressBar fails at the cast instead.
        if (rootView != null) {
            return new ProgressBarBinding((ProgressBar) rootView);
        }
        throw new NullPointerException("rootView");
    }
}
