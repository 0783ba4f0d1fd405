/*
 * Lists screen resolutions as width and height pairs, with HD at 1280 by 720.
 */
package com.melvivik.sdk.channels.base.utils

enum class ScreenResolution(
        val w: Int,
        val h: Int) {
    HD(1280, 720)
}
