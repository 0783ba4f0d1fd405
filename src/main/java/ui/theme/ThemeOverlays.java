/*
 * Builds the context a Material view should inflate with. When the view's attributes or default
 * style name a materialThemeOverlay that is not already applied, the context is wrapped with that
 * overlay, and the view's own android:theme or app:theme is then forced on top. Otherwise the
 * given context is returned unchanged.
 */
package ui.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public class ThemeOverlays {

    /**
     * Index 0 is android:theme and index 1 is app:theme; readThemeResource relies on this order.
     */
    private static final int[] themeAttrs = {android.R.attr.theme, R.attr.theme};
    private static final int[] overlayAttrs = {R.attr.materialThemeOverlay};

    // Reads theme resource ID from Context
    private static int readThemeResource(@NonNull Context context, AttributeSet set) {
        TypedArray a = context.obtainStyledAttributes(set, themeAttrs);
        int androidThemeId = a.getResourceId(0, 0);
        int appThemeId = a.getResourceId(1, 0);
        a.recycle();
        // android:theme takes precedence over app:theme; 0 means neither is set.
        return androidThemeId != 0 ? androidThemeId : appThemeId;
    }

    private static int readOverlayResource(@NonNull Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(set, overlayAttrs, defStyleAttr, defStyleRes);
        // Gives 0 when no overlay is found in the attributes, the default style attribute or the
        // default style.
        int materialThemeOverlayId = a.getResourceId(0, 0);
        a.recycle();
        return materialThemeOverlayId;
    }

    @NonNull
    public static Context createThemedContext(@NonNull Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
        int themeOverlayId = readOverlayResource(context, set, defStyleAttr, defStyleRes);

        // Check if the context has the same theme overlay already applied
        boolean hasOverlay = context instanceof ContextThemeWrapper && ((ContextThemeWrapper) context).getThemeResId() == themeOverlayId;
        if (themeOverlayId != 0 && !hasOverlay) {
            Context themedContext = new ContextThemeWrapper(context, themeOverlayId);

            // Read theme resource ID from the original context
            int appCompatThemeId = readThemeResource(context, set);

            if (appCompatThemeId != 0) {
                // With force set to true, the view's own theme values replace those that came from
                // the overlay.
                themedContext.getTheme().applyStyle(appCompatThemeId, true);
            }

            return themedContext;
        }

        return context;
    }
}
