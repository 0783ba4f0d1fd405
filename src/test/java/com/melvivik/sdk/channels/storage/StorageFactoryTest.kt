/*
 * Checks the storage classes on DataStore files that the test creates in the cache directory
 * itself. User, freemium and channel JSON storage share one "main" store, and TOC selection uses a
 * separate "toc" store. The AuthProvider reads the mutable userId on each call. The freemium
 * repository is given a remote proxy that throws on every call, so its tests pass only if
 * everything is served from the local source.
 */
package com.melvivik.sdk.channels.storage

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.melvivik.sdk.channels.base.models.user.User
import com.melvivik.sdk.channels.base.providers.auth.AuthProvider
import com.melvivik.sdk.channels.repositories.RepositoriesFactory
import com.melvivik.sdk.channels.repositories.channels.FreemiumUserAssetsRepositoryImpl
import com.melvivik.sdk.channels.base.network.models.channels.ChannelProblemAssetsResponse
import com.melvivik.sdk.channels.main.managers.file.FileManagerImpl
import com.melvivik.sdk.channels.storage.content.ChannelsFileJsonStorageImpl
import com.melvivik.sdk.channels.storage.freemium.FreemiumUserAssetsLocalDataSourceImpl
import com.melvivik.sdk.channels.storage.tocselection.TOCSelectionLocalDataSourceImpl
import com.melvivik.sdk.channels.storage.user.UserStorageImpl
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StorageFactoryTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    // The stores on DataStores of this test's own: StorageFactory's files are process-wide singletons that the
    // app-start tests of the same JVM have already opened (and filled).
    private val storage = object {
        // Each call creates a DataStore for the named file in cacheDir; "main" is created once and
        // shared, so the three classes built on it read and write the same file.
        private fun store(name: String) = PreferenceDataStoreFactory.create { File(context.cacheDir, "$name.preferences_pb") }
        private val main = store("main")
        val userStorage = UserStorageImpl(main, Gson())
        val freemiumLocalDataSource = FreemiumUserAssetsLocalDataSourceImpl(main, Gson())
        val tocSelectionLocalDataSource = TOCSelectionLocalDataSourceImpl(store("toc"), Gson())
        val channelsJsonStorage = ChannelsFileJsonStorageImpl(context.cacheDir.absolutePath, main, FileManagerImpl(context.cacheDir), Gson())
    }
    /**
     * Read by getUserId on each call, so the delegate records visits under whatever id this holds
     * at the time.
     */
    private var userId = "u-100"

    private val auth = object : AuthProvider {
        override suspend fun getToken() = "t"
        override suspend fun getCdnToken() = ""
        override suspend fun getUserId() = userId
    }

    @Test
    fun userIsSavedReadAndRemoved() = runBlocking {
        // The test expects no user to be saved before it starts, and expects none again after
        // removeUser.
        assertNull(storage.userStorage.getUser())
        val user = User(id = "u-100", userName = "ada.student", firstName = "Ada", country = "GB")
        storage.userStorage.saveUser(user)
        assertEquals(user, storage.userStorage.getUser())
        storage.userStorage.removeUser()
        assertNull(storage.userStorage.getUser())
    }

    @Test
    fun visitedChannelsAreKeptPerUser() = runBlocking {
        // The delegate writes through the TOC selection source, taking the user id from auth.
        val delegate = RepositoriesFactory.getChannelHasVisitedDelegate(storage.tocSelectionLocalDataSource, auth)
        delegate.setChannelHasVisited("chemistry")
        // Marking the same channel a second time leaves a single entry, so the visited list is
        // ["chemistry"] and not a duplicate.
        delegate.setChannelHasVisited("chemistry")
        val source = storage.tocSelectionLocalDataSource
        assertTrue(source.getChannelHasVisited("chemistry", "u-100"))
        assertEquals(listOf("chemistry"), source.getVisitedChannels("u-100")!!.channels)
        // Visits are stored per user, so user u-200 has not visited the channel that u-100
        // visited.
        assertFalse(source.getChannelHasVisited("chemistry", "u-200"))
    }

    @Test
    fun anonymousFreemiumAssetsAndLimitArePersisted() = runBlocking {
        // Any call to the remote proxy throws, so the anonymous methods must work from local
        // storage alone.
        val repository = FreemiumUserAssetsRepositoryImpl(remoteDataSource = unusedRemote(), localDataSource = storage.freemiumLocalDataSource)
        repository.addAnonymousAsset("chemistry", "a1")
        repository.setAnonymousFreemiumLimit(3)

        // A second repository over the same local source reads back what the first one wrote,
        // which shows the data is persisted and not held in memory.
        val reopened = FreemiumUserAssetsRepositoryImpl(unusedRemote(), storage.freemiumLocalDataSource)
        assertEquals(listOf("a1"), reopened.getAnonymousAssets("chemistry"))
        // A channel with no stored assets gives an empty list, not null.
        assertEquals(emptyList<String>(), reopened.getAnonymousAssets("biology"))
        assertEquals(3, reopened.getAnonymousFreemiumLimit())
        // A negative limit is refused with IllegalArgumentException.
        val error = runCatching { reopened.setAnonymousFreemiumLimit(-1) }.exceptionOrNull()
        assertTrue(error is IllegalArgumentException)
    }

    @Test
    fun problemAssetsSavedAgainAreReadBackAsSaved() = runBlocking {
        val channels = storage.channelsJsonStorage
        // Saving again for the same channel replaces the stored topics, so the read returns [a1,
        // a2] and not the first list.
        channels.saveProblemAssets("chemistry", ChannelProblemAssetsResponse(emptyMap(), mapOf("t1" to arrayListOf("a1"))))
        assertEquals(listOf("a1"), channels.getProblemAssetsByChannelId("chemistry")!!.topics!!["t1"])
        channels.saveProblemAssets("chemistry", ChannelProblemAssetsResponse(emptyMap(), mapOf("t1" to arrayListOf("a1", "a2"))))
        assertEquals(listOf("a1", "a2"), channels.getProblemAssetsByChannelId("chemistry")!!.topics!!["t1"])
    }

    /**
     * A dynamic proxy that implements the remote interface; its handler throws
     * UnsupportedOperationException, named after the invoked method, for every call.
     */
    private fun unusedRemote() =
        java.lang.reflect.Proxy.newProxyInstance(
            javaClass.classLoader,
            arrayOf(com.melvivik.sdk.channels.base.network.services.channels.FreemiumUserAssetsRemoteDataSource::class.java)
        ) { _, method, _ -> throw UnsupportedOperationException(method.name) }
            as com.melvivik.sdk.channels.base.network.services.channels.FreemiumUserAssetsRemoteDataSource
}
