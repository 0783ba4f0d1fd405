package accessibility;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

/**
 * Speaks a message through the screen reader, when one is on.
 */
public final class AccessibilityUtils {

    private AccessibilityUtils() {
    }

    /** Sends the text as an announcement event; does nothing while accessibility is off. */
    public static void announceForAccessibility(Context context, CharSequence text) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (manager == null || !manager.isEnabled()) {
            return;
        }
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
        event.getText().add(text);
        manager.sendAccessibilityEvent(event);
    }

    /** The same, for a view that speaks from its own context. */
    public static void announceForAccessibility(View view, CharSequence text) {
        announceForAccessibility(view.getContext(), text);
    }

    public static void announce(Context context, CharSequence text) {
        announceForAccessibility(context, text);
    }
}
