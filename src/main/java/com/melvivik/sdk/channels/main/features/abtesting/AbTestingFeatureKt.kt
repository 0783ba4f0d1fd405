/*
 * Checks a feature list for an Enabled entry with the given name.
 */
@file:JvmName("AbTestingFeatureKt")

package com.melvivik.sdk.channels.main.features.abtesting

fun List<AbTestingFeature>.isFeatureEnabled(featureName: AbTestingFeatureName): Boolean {
    return any { it.name == featureName && it.state == AbTestingFeatureState.Enabled }
}
