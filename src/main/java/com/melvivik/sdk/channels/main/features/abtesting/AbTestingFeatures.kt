/*
 * Feature list plus a flag telling whether the defaults were already applied.
 */
package com.melvivik.sdk.channels.main.features.abtesting

data class AbTestingFeatures(
    val features: List<AbTestingFeature>,
    val isAlreadySet: Boolean
)
