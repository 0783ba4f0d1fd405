/*
 * Passes every call straight to the injected storage, so reading, defaulting and writing all
 * happen there.
 */
package com.melvivik.sdk.channels.main.features.abtesting

class AbTestingFeatureRepositoryImpl(
    val storage: AbTestingFeatureStorage
) : AbTestingFeatureRepository {
    override suspend fun getAbTestingFeature(featureName: AbTestingFeatureName): AbTestingFeature {
        return storage.getAbTestingFeature(featureName)
    }

    override suspend fun getFeatures(): AbTestingFeatures {
        return storage.getFeatures()
    }

    /**
     * Only the list is passed on; the storage keeps the stored isAlreadySet flag.
     */
    override suspend fun setFeatures(features: List<AbTestingFeature>) {
        storage.saveAllFeatures(features)
    }
}
