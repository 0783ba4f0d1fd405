/*
 * Creates a fresh TypedValue on each call, for use as a lazy initializer.
 */
package com.dratetia.ada.search2.ui

import android.util.TypedValue

internal object TypedValueFactory : () -> TypedValue {
    override fun invoke(): TypedValue {
        return TypedValue()
    }
}
