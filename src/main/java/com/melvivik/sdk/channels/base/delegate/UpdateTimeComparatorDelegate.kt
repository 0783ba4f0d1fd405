/*
 * Declares a suspending yes/no comparison for one asset and comparator kind.
 */
package com.melvivik.sdk.channels.base.delegate

interface UpdateTimeComparatorDelegate {
    suspend fun compare(assetId: String, comparatorType: ComparatorType): Boolean
}
