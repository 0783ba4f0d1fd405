/*
 * Rounded percentage of this value over absolute; for example, 1 of 3 gives 33.
 */
package com.melvivik.sdk.channels.main.common.ui.extensions

fun Int.countPercent(absolute: Int) = Math.round(this.toFloat() / absolute * 100)
