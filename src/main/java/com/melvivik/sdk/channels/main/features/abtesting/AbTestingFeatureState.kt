/*
 * NotSet marks a name found neither in saved data nor in the defaults.
 */
package com.melvivik.sdk.channels.main.features.abtesting

enum class AbTestingFeatureState(val value: Int) {
    Enabled(1),
    Disabled(0),
    NotSet(-1)
}
