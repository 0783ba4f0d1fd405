/*
 * The known feature names; each value equals its constant name, which the storage's valueOf filter
 * relies on.
 */
package com.melvivik.sdk.channels.main.features.abtesting

enum class AbTestingFeatureName(val value: String) {
    NativeSearch("NativeSearch"),
    NewL2Screen("NewL2Screen"),
    NewBrisaBexEntryPoints("NewBrisaBexEntryPoints"),
}
