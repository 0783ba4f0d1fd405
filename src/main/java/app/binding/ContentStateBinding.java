/*
 * Declares the views of a loading, error and retry state layout as public final fields, plus the
 * state variable that a subclass reads when it rebinds. The subclass maps the inflated view tree
 * into an array and passes the matching entries to the protected constructor. The constructor only
 * stores them and forwards the binding component, root and observed-field count to
 * ViewDataBinding.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ContentStateBinding extends ViewDataBinding {
    // Field definitions for the views.
    @NonNull
    public final android.widget.TextView messageText;
    @NonNull
    public final android.widget.ImageView errorIcon;
    @NonNull
    public final android.widget.LinearLayout retryContainer;
    @NonNull
    public final android.widget.ProgressBar loadingIndicator;
    @NonNull
    public final android.widget.TextView emptyText;
    @NonNull
    public final androidx.appcompat.widget.AppCompatButton retryButton;
    // Field definitions for view binding variables.
    protected app.network4.NetworkState2 mState;

    protected ContentStateBinding(Object _bindingComponent, View _root, int _localFieldCount



        , android.widget.TextView messageText, android.widget.ImageView errorIcon,
        android.widget.LinearLayout retryContainer, android.widget.ProgressBar loadingIndicator,
        android.widget.TextView emptyText, androidx.appcompat.widget.AppCompatButton retryButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.messageText = messageText;
        this.errorIcon = errorIcon;
        this.retryContainer = retryContainer;
        this.loadingIndicator = loadingIndicator;
        this.emptyText = emptyText;
        this.retryButton = retryButton;
    }
}
