/*
 * Reports whether a configuration is landscape, and any other orientation value counts as not
 * landscape.
 */
package com.melvivik.sdk.channels.main.common.ui

import android.content.res.Configuration
import android.content.res.Configuration.ORIENTATION_LANDSCAPE

fun isLandscape(config: Configuration) : Boolean {
  return config.orientation == ORIENTATION_LANDSCAPE
}
