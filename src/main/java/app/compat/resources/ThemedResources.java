/*
 * Static helpers that turn a resource id into a color state list through ContextCompat, or into a
 * drawable through appcompat's ResourceManagerInternal singleton; the class-level lint suppression
 * allows that restricted appcompat call.
 */
package app.compat.resources;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.core.content.ContextCompat;

@SuppressLint("RestrictedAPI")
public final class ThemedResources {

    public static ColorStateList resolveColor(@NonNull Context context, int resId) {
        return ContextCompat.getColorStateList(context, resId);
    }

    public static Drawable resolveDrawable(@NonNull Context context, int resId) {
        return ResourceManagerInternal.get().getDrawable(context, resId);
    }

}
