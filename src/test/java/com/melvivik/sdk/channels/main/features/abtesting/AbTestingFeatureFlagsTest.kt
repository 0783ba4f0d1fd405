/*
 * Checks that the new BrisaBex entry-points A/B flag reads false on an empty store and turns true
 * after the repository is given an enabled feature. It also checks that the value lasts, by
 * reading it back through a second repository and storage built over the same temporary folder.
 */
package com.melvivik.sdk.channels.main.features.abtesting

import com.google.gson.Gson
import com.melvivik.sdk.channels.main.features.channel.brisabex.NewBrisaBexEntryPointsAbTestingEnabledUseCase
import com.melvivik.sdk.channels.main.managers.file.AbFeatureFileManagerImpl
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AbTestingFeatureFlagsTest {

    @get:Rule
    val dir = TemporaryFolder()

    @Test
    fun entryPointsFlagIsOffUntilTheFeaturesSetItAndStaysOnDisk() = runBlocking {
        val repository = AbTestingFeatureRepositoryImpl(
            AbTestingFeatureStorageImpl(AbFeatureFileManagerImpl(dir.root), Gson())
        )
        // A fresh temporary folder holds no feature data, so the use case must report the flag off
        // before anything is written.
        assertFalse(NewBrisaBexEntryPointsAbTestingEnabledUseCase(repository)())

        repository.setFeatures(listOf(
            AbTestingFeature(AbTestingFeatureName.NewBrisaBexEntryPoints, AbTestingFeatureState.Enabled)
        ))

        // Built fresh over the same dir.root, so the check goes through a newly made repository
        // rather than the one setFeatures was called on.
        val reopened = AbTestingFeatureRepositoryImpl(
            AbTestingFeatureStorageImpl(AbFeatureFileManagerImpl(dir.root), Gson())
        )
        assertTrue(NewBrisaBexEntryPointsAbTestingEnabledUseCase(reopened)())
    }
}
