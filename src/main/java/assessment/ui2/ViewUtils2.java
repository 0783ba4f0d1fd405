/*
 * Static helpers for view visibility, the soft keyboard and a window flag that blocks touch input.
 * Most helpers ignore a null view or activity, but showKeyboard needs a non-null activity.
 */
package assessment.ui2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class ViewUtils2
{
    public static void clearWindowFlag(Activity context)
    {
        if(context != null)
        {
            // Removes the touch block that setWindowFlag adds, so the two calls should be paired.
            context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    public static void hide(View view)
    {
        if(view != null)
        {
            view.setVisibility(View.GONE);
        }
    }

    public static void hideAll(View... views)
    {
        for(View view : views)
        {
            hide(view);
        }
    }

    public static void hideKeyboard(Activity context)
    {
        View view = null;
        if(context != null)
        {
            view = context.getCurrentFocus();
        }

        // The keyboard is hidden through the focused view's window token; when nothing has focus,
        // nothing happens.
        if(view != null)
        {
            InputMethodManager imm =
                (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void makeInvisible(View view)
    {
        if(view != null)
        {
            // INVISIBLE keeps the view's layout space, unlike hide, which uses GONE.
            view.setVisibility(View.INVISIBLE);
        }
    }

    public static void setWindowFlag(Activity context)
    {
        if(context != null)
        {
            // FLAG_NOT_TOUCHABLE makes the window ignore touch events until clearWindowFlag
            // removes it.
            context.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                         WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    public static void show(View view)
    {
        if(view != null)
        {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void showAll(View... views)
    {
        for(View view : views)
        {
            show(view);
        }
    }

    public static void showKeyboard(Activity context)
    {
        View view = context.getWindow().getCurrentFocus();
        if(view != null)
        {
            InputMethodManager imm =
                (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT marks this as an implicit request, which the system may decline. The
            // call is made only when a view has focus.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
