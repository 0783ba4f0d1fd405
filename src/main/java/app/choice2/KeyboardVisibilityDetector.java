package app.choice2;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.HashMap;

/**
 * Compares the root view height with the visible window frame on each layout pass. A large gap is
 * taken as the keyboard.
 */
public class KeyboardVisibilityDetector implements ViewTreeObserver.OnGlobalLayoutListener {

    /** Height difference in dp above which the keyboard is taken as visible. */
    private final static int DETECT_MAX_BORDER = 200;

    private final View contentView;
    private Callback callback;
    private final float density;

    private Boolean lastVisibleState = null;

    /**
     * Static map with one detector per callback. A detector holds its activity's view until it is
     * unregistered.
     */
    private final static HashMap<Callback, KeyboardVisibilityDetector> listeners =
            new HashMap<Callback, KeyboardVisibilityDetector>();

    /**
     * Add keyboard visibility listener
     * @param activity Activity which window layer will be observed
     * @param callback Callback to be notified about keyboard visibility state.
     */
    public static void register(Activity activity, Callback callback) {
        // Registering a callback again detaches its old detector first, so it never has two layout
        // listeners.
        unregister(callback);
        listeners.put(callback, new KeyboardVisibilityDetector(activity, callback));
    }

    /**
     * Detaches all attached registered listeners and also prevent them from being called in future.
     */
    public static void unregisterAll() {
        // Detaches every detector, then clears the map once. Nothing is removed while iterating
        // the key set.
        for (Callback callback: listeners.keySet()) {
            KeyboardVisibilityDetector detector =  listeners.get(callback);

            if (detector != null) {
                detector.detach();
            }
        }

        if (!listeners.isEmpty()) {
            listeners.clear();
        }
    }

    /**
     * Remove keyboard visibility listener
     * @param callback Callback registered earlier by {@link #register(Activity, Callback) register} method.
     */
    public static void unregister(Callback callback) {
        if (listeners.containsKey(callback)) {
            KeyboardVisibilityDetector detector = listeners.get(callback);

            if (detector != null) {
                detector.detach();
            }

            listeners.remove(callback);
        }
    }

    private void detach() {
        // The callback is cleared first, so a layout pass already queued does not notify after
        // detach.
        callback = null;
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    private KeyboardVisibilityDetector(Activity activity, Callback callback) {
        this.callback = callback;
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Needs the activity's content view to be set already. Otherwise there is no first child
        // to observe.
        this.contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        density = activity.getResources().getDisplayMetrics().density;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);

        int  rootViewHeight  = contentView.getRootView().getHeight();
        int  visibleHeight  = r.bottom - r.top;
        // Example: root 2400 px, visible 1500 px, density 3 gives 300 dp, above 200, so visible.
        float diff = (rootViewHeight - visibleHeight) / density;

        boolean isVisible = diff > DETECT_MAX_BORDER;

        if (callback != null) {
            // The first layout pass always reports. Later passes report only when the state flips.
            if (lastVisibleState == null || isVisible != lastVisibleState) {
                lastVisibleState = isVisible;
                callback.onKeyboardVisibilityChanged(isVisible);
            }
        }
    }

    public interface Callback {
         void onKeyboardVisibilityChanged(boolean visible);
    }
}
