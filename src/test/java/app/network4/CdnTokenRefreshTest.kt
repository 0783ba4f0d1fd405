package app.network4

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import app.config.AppConfig
import com.dratetia.aqua.bookShelf.model.Progress
import com.dratetia.aqua.bookShelf.repo.DownloadBookApi
import com.dratetia.aqua.mojo.signInAsReader
import com.dratetia.aqua.mojo.waitFor
import com.dratetia.aqua.utils.BookShelfUtility
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import stubs.server.StubServer

/**
 * A book package refused for its CDN token (session tokens): the download's client (ServiceFactory.progressService,
 * its CdnTokenAuthenticator) fetches the product's token anew, keeps it and retries the package with it.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class CdnTokenRefreshTest {
    @Test
    fun aPackageRefusedForItsCdnTokenIsRetriedWithATokenFetchedAnew() {
        StubServer().start().use { server ->
            val app = signInAsReader(server, ::waitFor)
            val cdn = BookShelfUtility()
            cdn.refreshCDNGlobal(app, AppConfig.sourceId) // the device's CDN token, as the signed-in start fetches it
            val stored = cdn.getCdnTokenPair(app).second!!

            val api = ServiceFactory.get(app).progressService(DownloadBookApi::class.java, MutableLiveData<Progress>(), "book-101", "book-101")
            val result = runBlocking {
                api.download(mapOf("etext-cdn-token" to "cdn-expired"), Uri.parse(AppConfig.etextBookShelfUrl + "packages/book-101/book-101.epub"))
            }
            assertEquals("Foundations of Biology: cells, genetics and evolution.", (result as Result2.Success).data!!.string())
            // the token fetched for the retry replaced the stored one
            assertNotEquals(stored, cdn.getCdnTokenPair(app).second)
        }
    }
}
