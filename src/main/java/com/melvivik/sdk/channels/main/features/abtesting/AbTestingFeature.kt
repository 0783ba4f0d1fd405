/*
 * One A/B testing feature as a name and state pair, plus the default list used when no usable data
 * is stored.
 */
package com.melvivik.sdk.channels.main.features.abtesting

data class AbTestingFeature(val name: AbTestingFeatureName, val state: AbTestingFeatureState) {
    companion object {
        /**
         * Every default is Disabled, so a feature stays off until saved data enables it.
         */
        fun allFeatures() =
            listOf(
                AbTestingFeature(
                    AbTestingFeatureName.NativeSearch,
                    AbTestingFeatureState.Disabled
                ),
                AbTestingFeature(
                    AbTestingFeatureName.NewL2Screen,
                    AbTestingFeatureState.Disabled
                ),
                AbTestingFeature(
                    AbTestingFeatureName.NewBrisaBexEntryPoints,
                    AbTestingFeatureState.Disabled
                ),
            )
    }
}
