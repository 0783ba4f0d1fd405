/*
 * Navigation directions, each carrying a signed step: Next has diff +1 and Previous has diff -1.
 */
package com.melvivik.sdk.channels.main.features.asset.video.internal

enum class NavDirection(val diff: Int) {
    Next(+1), Previous(-1)
}
