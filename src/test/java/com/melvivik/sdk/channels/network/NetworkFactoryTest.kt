/*
 * Exercises the remote data sources of NetworkFactory against a StubServer, with every URL in
 * NetworkConfig pointing at that one server. The AuthProvider reads the mutable token field on
 * each call, so a test can switch user or go anonymous midway just by reassigning the field.
 * getUserId follows the token and is empty whenever the token is empty. setUp gives each test a
 * fresh started server and factory, and tearDown closes the server. The flashcards test builds the
 * repository from the factory's data source, a StorageFactory local source and the factory's error
 * handler.
 */
package com.melvivik.sdk.channels.network

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.melvivik.sdk.channels.base.errors.NotFoundException
import com.melvivik.sdk.channels.base.errors.UnAuthorizedAccessException
import com.melvivik.sdk.channels.base.network.config.NetworkConfig
import com.melvivik.sdk.channels.base.network.models.course.ChannelsResponse
import com.melvivik.sdk.channels.base.providers.auth.AuthProvider
import com.melvivik.sdk.channels.base.providers.auth.PearsonTokenRequestBodyParamsProvider
import com.melvivik.sdk.channels.base.network.models.channels.flashcards.FlashcardType
import com.melvivik.sdk.channels.main.managers.file.FileManagerImpl
import com.melvivik.sdk.channels.repositories.RepositoriesFactory
import com.melvivik.sdk.channels.storage.StorageFactory
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NetworkFactoryTest {

    /**
     * Constructed here but started in setUp, and the URL is read only after the server has
     * started.
     */
    private val server = StubServer()
    private var token = "token-ada"

    private lateinit var factory: NetworkFactory

    @Before
    fun setUp() {
        server.start()
        val url = server.url()
        factory = NetworkFactory(
            ApplicationProvider.getApplicationContext(),
            NetworkConfig(
                channelsApiUrl = url,
                channelsCdnUrl = url,
                boclipsApiUrl = url,
                socialApiUrl = url,
                enrollmentApiUrl = url,
            ),
            object : AuthProvider {
                // Returns whatever token holds at call time, so a reassignment takes effect on the
                // very next request.
                override suspend fun getToken() = token
                override suspend fun getCdnToken() = ""
                // An empty token also means an empty user id, which is how the tests model an
                // anonymous user.
                override suspend fun getUserId() = if (token.isEmpty()) "" else "u-100"
            },
            object : PearsonTokenRequestBodyParamsProvider {
                override suspend fun getVideoUserSecret() = ""
                override suspend fun getVideoUserId() = ""
                override suspend fun getVideoGrantType() = ""
            },
        )
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun fetchesCoursesFromTheChannelsApi() = runBlocking {
        // getChannels returns raw JSON, which the test parses itself; orEmpty turns a missing
        // course list into an empty list, so a failure shows up in the assert rather than as a
        // null pointer.
        val json = factory.pearsonChannelsRemoteDataSource.getChannels()
        val courses = Gson().fromJson(json, ChannelsResponse::class.java).courses.orEmpty()
        assertEquals(listOf("chemistry", "biology", "calculus"), courses.map { it.courseName })
    }

    @Test
    fun freemiumCountsAssetsPerUserUpToTheLimit() = runBlocking {
        val freemium = factory.freemiumRemoteDataSource
        // With this user the server allows two assets: a1 and a2 are accepted, and the third
        // distinct asset, a3, is refused.
        assertTrue(freemium.addAsset("chemistry", "a1"))
        assertTrue(freemium.addAsset("chemistry", "a2"))
        assertFalse(freemium.addAsset("chemistry", "a3"))
        // an asset already opened stays open
        assertTrue(freemium.addAsset("chemistry", "a1"))
        // getAssets may return null, hence the !!; the list keeps the order in which the assets
        // were added.
        val info = freemium.getAssets("chemistry")!!
        assertEquals(listOf("a1", "a2"), info.assets)
        assertTrue(info.limitReached)

        // A different token is a different user with a count of its own, so its limit has not been
        // reached.
        token = "token-ben"
        assertFalse(freemium.getAssets("chemistry")!!.limitReached)
    }

    @Test
    fun anonymousUserGetsNoFreemiumAssets() = runBlocking {
        // With an empty token, addAsset simply returns false, while getAssets throws
        // UnAuthorizedAccessException.
        token = ""
        assertFalse(factory.freemiumRemoteDataSource.addAsset("chemistry", "a1"))
        val error = runCatching { factory.freemiumRemoteDataSource.getAssets("chemistry") }.exceptionOrNull()
        assertTrue(error is UnAuthorizedAccessException)
    }

    @Test
    fun userDataIsMappedAndUnknownUserIsNotFound() = runBlocking {
        val user = factory.userRemoteDataSource.getUser("u-100")!!
        assertEquals("u-100", user.id)
        assertEquals("ada.student", user.userName)
        assertEquals("Ada", user.firstName)
        assertEquals("GB", user.country)
        // An unknown id throws NotFoundException rather than returning null.
        val error = runCatching { factory.userRemoteDataSource.getUser("nobody") }.exceptionOrNull()
        assertTrue(error is NotFoundException)
    }

    @Test
    fun schoolsAreSearchedByNameAndCoursesBySubject() = runBlocking {
        // Matching is by school name; the ids come back in the server's order, s1 then s3.
        val schools = factory.schoolsInfoRemoteDataSource.getSchools("north")
        assertEquals(listOf("s1", "s3"), schools.map { it.id })
        val courses = factory.schoolsInfoRemoteDataSource.getProfessorOrCourseTitle("s1", "chemistry")
        assertEquals(1, courses.size)
    }

    @Test
    fun flashcardSetsAreFetchedMappedAndTrackProgress() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Application>()
        // Local storage on the application's cache directory, handed to the repository as its
        // local source.
        val storage = StorageFactory(context, Gson(), FileManagerImpl(context.cacheDir))
        val repository = RepositoriesFactory.getFlashcardsRepository(
            factory.flashcardsRemoteDataSource, storage.channelsLocalDataSource, factory.networkErrorHandler
        )

        val sets = repository.getFlashcardsSets("chemistry", chapterId = "ch1", tocId = "toc1")
        assertEquals(listOf("set1", "set2"), sets.map { it.id })
        assertEquals("2", sets[0].setNumber)
        assertEquals(setOf("set1", "set2"), repository.getTermsMap("chemistry", "ch1", "toc1").keys)

        val atoms = repository.getRemoteFlashcardBySeoUrl("chemistry", "atoms-set")!!
        assertEquals("Atoms", atoms.title)
        assertEquals(FlashcardType.TOPIC, atoms.type)
        assertEquals("Matter - Atoms", atoms.subtitle)

        // One correct and one incorrect answer are submitted; the fetched set then reports correct
        // 1, incorrect 1 and completed.
        assertTrue(repository.submitUserProgress("chemistry", "set1", mapOf("t1" to true, "t2" to false)).isSuccess)
        val progress = repository.getRemoteFlashcardById("chemistry", "ch1", "toc1", "set1")!!.userProgress!!
        assertEquals(1, progress.correct)
        assertEquals(1, progress.incorrect)
        assertTrue(progress.isCompleted)

        // Without a token the submit does not throw; the failure comes back inside the returned
        // Result.
        token = ""
        assertTrue(repository.submitUserProgress("chemistry", "set1", mapOf("t1" to true)).isFailure)
    }
}
