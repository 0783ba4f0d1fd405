/*
 * Builds a fresh Bundle and fills it by running the given builder lambda on it.
 */
package com.melvivik.sdk.channels.base.addons

import android.os.Bundle

fun withArgs(args: Bundle.() -> Unit): Bundle {
    return Bundle().apply { args() }
}
