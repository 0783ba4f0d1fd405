/*
 * Supplies the given context's theme on each call, so it can serve as a lazy initializer.
 */
package com.dratetia.ada.search2.ui

import android.content.Context
import android.content.res.Resources

internal class CurrentThemeProvider(private val context: Context) : () -> Resources.Theme {
    override fun invoke(): Resources.Theme {
        return context.theme
    }
}
