/*
 * Holds a list of asset strings and whether a limit was reached.
 */
package com.melvivik.sdk.channels.base.models.channels.freemium

data class FreemiumGetAssetsInfo(val assets: List<String>, val limitReached: Boolean) {
}
