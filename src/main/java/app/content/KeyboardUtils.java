/*
 * Soft-keyboard helpers and a dp-to-pixel conversion; each keyboard method does nothing when its
 * activity, view, context or input manager turns out null.
 */
package app.content;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;

public final class KeyboardUtils {

    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Truncates: 10 dp at density 2.625 gives 26.25, which is returned as 26.
        return (int)((float) dp * density);
    }
    
    public static void hideKeyboard(Activity activity) {
        // Acts on the currently focused view, so nothing happens when no view has focus.
        View view = activity != null ? activity.getCurrentFocus() : null;
        if (view != null) {
            hideKeyboardForView(view);
        }
    }

    public static void hideKeyboardForView(View view) {
        Context context = view != null ? view.getContext() : null;
        InputMethodManager inputManager = context != null ? (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE) : null;
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(@NonNull Activity activity) {
        View view = activity != null ? activity.getCurrentFocus() : null;
        InputMethodManager inputManager = view != null ? (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE) : null;
        if (inputManager != null) {
            // Needs a focused view; SHOW_IMPLICIT marks the request as not made explicitly by the
            // user.
            inputManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

}
