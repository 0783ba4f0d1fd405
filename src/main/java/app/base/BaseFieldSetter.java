/*
 * Writes the injectable public fields of a BaseComponent directly, so callers can supply a context
 * and Retrofit instance themselves.
 */
package app.base;

import android.content.Context;

import retrofit2.Retrofit;

public final class BaseFieldSetter {

    public static void setContext(BaseComponent component, Context context) {
        component.context = context;
    }

    public static void setRetrofit(BaseComponent component, Retrofit retrofit) {
        component.retrofit = retrofit;
    }
}
