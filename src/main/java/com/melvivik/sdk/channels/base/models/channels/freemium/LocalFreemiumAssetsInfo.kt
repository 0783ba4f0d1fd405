/*
 * Holds lists of asset strings grouped under string keys.
 */
package com.melvivik.sdk.channels.base.models.channels.freemium

data class LocalFreemiumAssetsInfo(val assets: Map<String, List<String>>) {
}
