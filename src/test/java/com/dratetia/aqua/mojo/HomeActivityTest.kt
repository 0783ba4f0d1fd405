package com.dratetia.aqua.mojo

import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.net.Uri
import android.os.Bundle
import com.braze.enums.BrazePushEventType
import com.braze.events.BrazePushEvent
import com.braze.models.push.BrazeNotificationPayload
import com.dratetia.aqua.PushEventSubscriber
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentActivity
import app.featureflags.withRemoteConfig
import com.dratetia.aqua.utils.getAndroidId
import androidx.appcompat.app.AlertDialog
import app.auth.config.AuthenticationHelper
import com.dratetia.aqua.auth.view.SplashScreenActivity
import devices.DeviceListAdapter
import java.time.Duration
import android.content.pm.ShortcutManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import library.viewmodel.LibraryViewModel
import androidx.test.core.app.ApplicationProvider
import app.config.AppConfig
import app.environment.EnvironmentSettings
import app.library.card.CardActionSheet
import app.library.card.LibraryViewFragment
import com.dratetia.libraryview.R as LibR
import app.network3.ApiClient
import androidx.recyclerview.widget.RecyclerView
import library.LibraryAdapter
import model.CardItem
import com.dratetia.aqua.R
import com.dratetia.aqua.utils.SharedPreferenceUtility
import com.dratetia.aqua.utils.getSubscriptions
import com.melvivik.plus.R as AppR
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.melvivik.sdk.channels.main.features.HomeWidgetFragment
import com.melvivik.plus.start.Device
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowListPopupWindow
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.server.StubServer
import app.sdk.providers.BookTokenManager
import app.audiobook.AudioBookManager
import app.store.BookShelfRepository
import com.melvivik.vegareader.view.VegaReaderActivity
import java.io.File
import com.dratetia.aqua.ChannelsEventEmitter
import com.dratetia.aqua.ETextApplication
import com.dratetia.aqua.mojo.channels.ChannelsSubscriptionPromptActivity
import com.dratetia.aqua.mojo.channels.ChannelsSubscriptionPromptFragment
import com.melvivik.sdk.channels.main.event.ChannelsSdkEvent
import kotlinx.coroutines.runBlocking
import app.account.SubscriptionRepository2
import androidx.core.view.descendants
import app.library.card.ETextbookCardFragment
import app.resource.ui.ResourceFragment
import app.resource.ui.ResourceFragment2
import app.resource.ui.ResourceTabFragment
import com.dratetia.resource.R as ResR
import com.dratetia.resource.db.entities.Resources
import com.dratetia.resource.download.ResourceExtractorService
import com.dratetia.resource.ui.ResourceVideoPlayerActivity
import com.dratetia.resource.ui.ResourceWebviewActivity
import resourcedb.ResourceDatabase2
import com.dratetia.resource.db.ResourceDatabase
import app.content2.ResourceListViewModel
import app.resource.ResourceRepository
import app.store.MultimediaRepository
import com.dratetia.aqua.bookShelf.model.MultimediaDownloadStatus
import com.dratetia.aqua.bookShelf.model.MultimediaEntity
import com.dratetia.aqua.bookShelf.model.MultimediaType
import com.dratetia.aqua.bookShelf.model.MultimediaUrlsEntity
import com.dratetia.aqua.utils.TocMultimediaProcessor

/** The signed-in home: after a sign-in through the stand-in server, HomeActivity shows the user's bookshelf and publishes the launcher shortcuts. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class HomeActivityTest {
    /** Opens the profile tab of the bottom bar. */
    private fun openProfile(home: HomeActivity): ProfileSettingsFragment {
        home.findViewById<BottomNavigationView>(R.id.homeBottomNavView).selectedItemId = R.id.navigationProfile
        val host = home.supportFragmentManager.findFragmentById(R.id.navFragmentContainer)!!
        ShadowLooper.idleMainLooper()
        host.childFragmentManager.executePendingTransactions()
        return host.childFragmentManager.primaryNavigationFragment as ProfileSettingsFragment
    }

    @Test
    fun signedInHomeShowsTheUsersBookshelf() {
        StubServer().start().use { server ->
            val home = openReaderShelf(server)
            val app = ApplicationProvider.getApplicationContext<Application>()
            val shelf = home.getBookshelfViewModel()
            assertEquals(listOf("Foundations of Biology", "Principles of Economics"),
                shelf.cardItems.value!!.map { it.title }.sorted())
            // the launcher's shortcuts follow the signed-in shelf: open the last book, channels; no QR sign-in
            val shortcuts = app.getSystemService(ShortcutManager::class.java).dynamicShortcuts.map { it.id }
            assertTrue(shortcuts.containsAll(listOf("open_book", "channels")))
            assertFalse("sign_in_with_qr_code" in shortcuts)
        }
    }

    @Test
    fun studyTabShowsTheChannelsWidgetsAndTheStudyBanner() {
        StubServer().start().use { server ->
            val home = openReaderHome(server)
            home.findViewById<BottomNavigationView>(R.id.homeBottomNavView).selectedItemId = R.id.navigationTools
            val host = home.supportFragmentManager.findFragmentById(R.id.navFragmentContainer)!!
            ShadowLooper.idleMainLooper()
            host.childFragmentManager.executePendingTransactions()
            val study = host.childFragmentManager.primaryNavigationFragment as SeeAllFragment
            study.childFragmentManager.executePendingTransactions()
            // the study container: the channels SDK's home widgets, and the banner for a user with no activity yet
            assertTrue(study.childFragmentManager.findFragmentById(R.id.listFragment) is HomeWidgetFragment)
            val binding = study.binding!!
            waitFor { binding.summaryText.text.isNotEmpty() }
            assertEquals(home.getString(AppR.string.sync_summary_done), binding.summaryText.text.toString())
            assertEquals(home.getString(AppR.string.study_prep), binding.priceText.text.toString())
            assertEquals(View.GONE, binding.searchInput.visibility)
        }
    }

    /** Waits for the home to start the reader for a result (it starts other screens for a result too: the app update check); null if it has not in 10 s. */
    private fun awaitReaderStart(home: HomeActivity): ShadowActivity.IntentForResult? {
        var reader: ShadowActivity.IntentForResult? = null
        waitFor {
            reader = generateSequence { shadowOf(home).nextStartedActivityForResult }
                .firstOrNull { it.intent.component?.className == VegaReaderActivity::class.java.name } ?: reader
            reader != null
        }
        return reader
    }

    /** Opens the library tab of the bottom bar: the see-all screen's library container, which holds the library's list. */
    private fun openLibrary(home: HomeActivity): RecyclerView {
        home.findViewById<BottomNavigationView>(R.id.homeBottomNavView).selectedItemId = R.id.navigationLibrary
        val host = home.supportFragmentManager.findFragmentById(R.id.navFragmentContainer)!!
        ShadowLooper.idleMainLooper()
        host.childFragmentManager.executePendingTransactions()
        val seeAll = host.childFragmentManager.primaryNavigationFragment as SeeAllFragment
        seeAll.childFragmentManager.executePendingTransactions()
        val library = seeAll.childFragmentManager.findFragmentById(R.id.mainFragment) as LibraryViewFragment
        return library.requireView().findViewById(LibR.id.bookList)
    }

    private fun cards(list: RecyclerView) = (list.adapter as LibraryAdapter).differ.currentList.filterIsInstance<CardItem>()

    /** Taps the more icon of the title's card, bound as the list binds it; the home shows the card's actions. */
    private fun openActions(home: HomeActivity, list: RecyclerView, title: String): CardActionSheet {
        val adapter = list.adapter as LibraryAdapter
        val i = adapter.differ.currentList.indexOfFirst { it is CardItem && it.title == title }
        val card = adapter.createViewHolder(list, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }.itemView
        card.findViewById<View>(LibR.id.moreImageView).performClick()
        home.supportFragmentManager.executePendingTransactions()
        ShadowLooper.idleMainLooper()
        return home.supportFragmentManager.fragments.filterIsInstance<CardActionSheet>().single()
    }

    @Test
    fun libraryTabListsTheUsersTitlesAndACardOpensItsActions() {
        StubServer().start().use { server ->
            val home = openReaderShelf(server)
            val list = openLibrary(home)
            waitFor { cards(list).size == 2 }
            assertEquals(listOf("Foundations of Biology", "Principles of Economics"), cards(list).map { it.title }.sorted())
            val sheet = openActions(home, list, "Principles of Economics")
            assertEquals("Principles of Economics", sheet.requireView().findViewById<TextView>(LibR.id.bookInfoTitle).text.toString())
        }
    }

    @Test
    fun libraryTabListsAShelfOfMoreTitlesThanOneRow() {
        StubServer().start().use { server ->
            // student@example.com's shelf holds three titles, more than the tab's columns: its motion scene's transition takes the rows
            signInAsReader(server, ::waitFor, "student@example.com" to "Student123!")
            val home = openHomeSignedIn()
            val list = openLibrary(home)
            waitFor { cards(list).size == 3 }
            assertEquals(listOf("Introduction to Statistics", "Linear Algebra", "Organic Chemistry"), cards(list).map { it.title }.sorted())
        }
    }

    @Test
    fun aCardsMenuArchivesTheTitle() {
        StubServer().start().use { server ->
            val home = openReaderShelf(server)
            val shelf = home.getBookshelfViewModel()
            val list = openLibrary(home)
            waitFor { cards(list).size == 2 }
            // the sheet's menu leads with archive; the bookshelf service files the title under "Archived", and the
            // shelf fetched again shows it archived
            openActions(home, list, "Principles of Economics").requireView().findViewById<View>(LibR.id.more).performClick()
            ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0)
            waitFor { shelf.cardItems.value?.single { it.title == "Principles of Economics" }?.isArchived == true }
            assertEquals(listOf(true, false), shelf.cardItems.value!!.sortedByDescending { it.title }.map { it.isArchived })
        }
    }

    @Test
    fun aDownloadedTitleOpensInTheReaderFromItsActions() {
        StubServer().start().use { server ->
            val home = openReaderHome(server)
            val app = ApplicationProvider.getApplicationContext<Application>()
            BookTokenManager.initSync(app) // the splash's signed-in start registers the reader
            val shelf = home.getBookshelfViewModel()
            waitFor { shelf.cardItems.value?.size == 2 }
            val list = openLibrary(home)
            waitFor { cards(list).size == 2 }
            val repository = BookShelfRepository(app)
            val book = repository.getUserBooks("user-1001").first { it.title == "Foundations of Biology" }
            repository.updateDownloadState(book.bookId, book.id, true, File(app.filesDir, "book-101.epub").apply { writeText("epub") }.path)
            openActions(home, list, "Foundations of Biology").requireView().findViewById<View>(LibR.id.button).performClick()
            // the home starts other screens for a result too (the app update check): find the reader's
            assertEquals(333, awaitReaderStart(home)?.requestCode)
            // the reader's embedded assessments are addressed by the host's books service, which the start registered
            assertEquals(server.url().removeSuffix("/") + "/etext/books/${book.bookId}/versions/urn:pearson:distributable:i2/assessments/a3/users/user-1001/config",
                AudioBookManager.getInstance().assessmentInterface?.getAssessmentUrn("a3", book.bookId, "i2", "user-1001", ""))
        }
    }

    @Test
    fun aTitleNotOnTheDeviceDownloadsWithTheDeviceKeyAndOpensInTheReader() {
        StubServer().start().use { server ->
            val home = openReaderHome(server)
            val app = ApplicationProvider.getApplicationContext<Application>()
            BookTokenManager.initSync(app) // the splash's signed-in start registers the reader
            val shelf = home.getBookshelfViewModel()
            waitFor { shelf.cardItems.value?.size == 2 }
            val list = openLibrary(home)
            waitFor { cards(list).size == 2 }
            openActions(home, list, "Foundations of Biology").requireView().findViewById<View>(LibR.id.button).performClick()
            // the download job ends by opening the book: the home starts the reader
            assertEquals(333, awaitReaderStart(home)?.requestCode)
            val book = BookShelfRepository(app).getUserBooks("user-1001").first { it.title == "Foundations of Biology" }
            assertEquals(1, book.isBookDownloaded)
            assertEquals("Foundations of Biology: cells, genetics and evolution.", File(book.filePath!!).readText())
            assertTrue(File(book.tocChapters!!).readText().contains("Genetics"))
            // the book key came encrypted with this device's key
            assertEquals("key-of-book-101", SharedPreferenceUtility.getString3(app, book.bookId))
        }
    }

    @Test
    fun aTitleDoesNotDownloadOfflineAndTheHomeSaysSo() {
        StubServer().start().use { server ->
            val home = openReaderShelf(server)
            val shelf = home.getBookshelfViewModel()
            val list = openLibrary(home)
            waitFor { cards(list).size == 2 }
            shadowOf(home.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setDefaultNetworkActive(false)
            openActions(home, list, "Principles of Economics").requireView().findViewById<View>(LibR.id.button).performClick()
            waitFor { shelf.getUiStateEventMutable().value != null }
            assertEquals(app.message.ErrorType.NO_NETWORK_DOWNLOAD, shelf.getUiStateEventMutable().value!!.alertType)
            ShadowLooper.idleMainLooper()
            assertEquals(home.getString(R.string.download_failed),
                (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString())
            assertEquals(0, BookShelfRepository(home.application).getUserBooks("user-1001").first { it.title == "Principles of Economics" }.isBookDownloaded)
        }
    }

    @Test
    fun theChannelsShortcutOpensTheStudyTab() {
        StubServer().start().use { server ->
            val home = openReaderHome(server)
            val app = ApplicationProvider.getApplicationContext<Application>()
            // the launcher starts the published shortcut's intent
            val shortcut = app.getSystemService(ShortcutManager::class.java).dynamicShortcuts.single { it.id == "channels" }
            val again = Robolectric.buildActivity(HomeActivity::class.java, shortcut.intent).setup().get()
            val bar = again.findViewById<BottomNavigationView>(R.id.homeBottomNavView)
            waitFor { bar.selectedItemId == R.id.navigationTools }
            assertEquals(R.id.navigationTools, bar.selectedItemId)
        }
    }

    @Test
    fun anInAppMessagesLinkOpensItsChannel() {
        StubServer().start().use { server ->
            val home = openReaderHome(server)
            // the message's button opens its deep link with the message's extras; the manifest hands it to the home
            val link = Intent(Intent.ACTION_VIEW, Uri.parse("pplus-inappmsg://success")).setPackage(home.packageName)
                .putExtra("source", "channel").putExtra("path", "pearsonplus://channels/chemistry/learn/ada/ch2/top3")
            val target = home.packageManager.resolveActivity(link, 0)!!.activityInfo.name
            assertEquals(HomeActivity::class.java.name, target)
            val opened = Robolectric.buildActivity(HomeActivity::class.java, link.setClassName(home, target)).setup().get()
            val channel = generateSequence { shadowOf(opened).nextStartedActivity }.firstOrNull {
                it.component?.className == ChannelContentActivity::class.java.name }
            assertTrue(channel != null)
        }
    }

    @Test
    fun anOpenedPushOpensItsChannelThroughTheSplash() {
        StubServer().start().use { server ->
            val app = signInAsReader(server, ::waitFor)
            SharedPreferenceUtility.setUnboxingState(app, true)
            // Braze reports the opened notification to the subscriber the app registers; the splash then routes
            ShadowChoreographer.setPaused(true)
            PushEventSubscriber.trigger(BrazePushEvent(BrazePushEventType.NOTIFICATION_OPENED, BrazeNotificationPayload(Bundle()).apply {
                extras = mapOf("source" to "channel")
                deeplink = "pearsonplus://channels/chemistry/learn/ada/ch2/top3"
            }))
            val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
            var toHome: Intent? = null
            waitFor {
                toHome = toHome ?: generateSequence { shadowOf(splash).nextStartedActivity }
                    .firstOrNull { it.component?.className == HomeActivity::class.java.name }
                toHome != null
            }
            val home = Robolectric.buildActivity(HomeActivity::class.java, toHome).setup().get()
            val channel = generateSequence { shadowOf(home).nextStartedActivity }.firstOrNull {
                it.component?.className == ChannelContentActivity::class.java.name }
            assertTrue(channel != null)
        }
    }

    @Test
    fun profileTabShowsTheSettingsSections() {
        StubServer().start().use { server ->
            val home = openReaderHome(server)
            // the home fetches the user's profile (users/<id>/) as it starts: the tab is opened once it is stored
            waitFor { home.getSubscriptions()?.isNotEmpty() == true }
            home.findViewById<BottomNavigationView>(R.id.homeBottomNavView).selectedItemId = R.id.navigationProfile
            val host = home.supportFragmentManager.findFragmentById(R.id.navFragmentContainer)!!
            ShadowLooper.idleMainLooper()
            host.childFragmentManager.executePendingTransactions()
            val profile = host.childFragmentManager.primaryNavigationFragment as ProfileSettingsFragment
            val view = profile.requireView()
            // the profile names the user and shows the active subscription's renewal
            waitFor { view.findViewById<TextView>(AppR.id.txtName).text.isNotBlank() }
            assertEquals("Rita Reader", view.findViewById<TextView>(AppR.id.txtName).text.toString())
            assertEquals("reader@example.com", view.findViewById<TextView>(AppR.id.txtUserName).text.toString())
            assertEquals(View.VISIBLE, view.findViewById<View>(AppR.id.subscriptionCard).visibility)
            assertEquals("Aug 31, 2027", view.findViewById<TextView>(AppR.id.txtRenewalDateValue).text.toString())
            assertEquals(home.getString(AppR.string.version_number, "1.2.118", 219),
                view.findViewById<TextView>(AppR.id.appVersion).text.toString())
            // a section header opens its section (the fragment's clicks go by the views' ids); a second tap closes it
            val legal = view.findViewById<View>(AppR.id.lytLegal)
            val legalMenu = view.findViewById<View>(AppR.id.lytLegalMenu)
            assertEquals(View.GONE, legalMenu.visibility)
            legal.performClick()
            assertEquals(View.VISIBLE, legalMenu.visibility)
            assertEquals(View.VISIBLE, view.findViewById<View>(AppR.id.txtCopyRightNote).visibility)
            legal.performClick()
            assertEquals(View.GONE, legalMenu.visibility)
        }
    }

    @Test
    fun profileTabListsTheUsersDevices() {
        StubServer().start().use { server ->
            val home = openReaderHome(server)
            // the profile fetches the devices (dm/devices) for a user with an active subscription and stores them;
            // its list shows the stored devices (the fetch's done event goes to the home, which observes it first)
            waitFor { home.getSubscriptions()?.isNotEmpty() == true }
            openProfile(home)
            waitFor { SharedPreferenceUtility.getRegisteredDeviceList(home) != null }
            home.findViewById<BottomNavigationView>(R.id.homeBottomNavView).selectedItemId = R.id.navigationHome
            val view = openProfile(home).requireView()
            val list = view.findViewById<RecyclerView>(AppR.id.deviceList)
            // the account's registered browser, then this device, last
            val adapter = list.adapter as DeviceListAdapter
            assertEquals(2, adapter.itemCount)
            val rows = (0 until 2).map { i ->
                adapter.createViewHolder(list, 0).also { adapter.bindViewHolder(it, i) }.nameView.text.toString().trim()
            }
            assertEquals(listOf("Device 1: Chrome on Windows", "Device 2: This device"), rows)
            assertEquals(home.getString(AppR.string.devices_description, 2),
                view.findViewById<TextView>(AppR.id.txtDeviceDescription).text.toString())
        }
    }

    @Test
    fun aSignedInStartRegistersThisDevice() {
        StubServer().start().use { server ->
            val home = openReaderHome(server)
            // the device check needs the user's stored subscriptions, which the first start fetches: the next start
            // finds this device missing from the account (one browser, limit 2), registers it (POST dm/devices) and
            // stores the account's devices again
            waitFor { home.getSubscriptions()?.isNotEmpty() == true }
            val again = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
            val me = getAndroidId(again)
            waitFor { SharedPreferenceUtility.getRegisteredDeviceList(again)?.any { it.deviceId == me } == true }
            assertEquals(listOf("web-7f31c2", me), SharedPreferenceUtility.getRegisteredDeviceList(again)?.map { it.deviceId })
            assertTrue(SharedPreferenceUtility.isDeviceRegisterState(again))
        }
    }

    @Test
    fun profileTabAsksForAForcedUpdate() {
        StubServer().start().use { server ->
            val home = openReaderHome(server)
            // the remote config service answers a forced update to a version newer than the app's 1.2.118
            withRemoteConfig(home, mapOf("forceUpdateConfig_Android" to """{"forced":true,"session_purge":false,""" +
                """"version":"1.2.119","soft_upgrade_version":"","session_purge_soft_update":false}""")) {
                openProfile(home)
                // the fetch's listener is a main-thread message, behind the home's first dialog's layout pass
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                val prompt = ShadowDialog.getLatestDialog() as android.app.AlertDialog
                assertEquals(home.getString(AppR.string.update_app_message),
                    prompt.findViewById<TextView>(android.R.id.message)!!.text.toString())
                assertFalse(shadowOf(prompt).isCancelable)
                // update opens the app's store page
                prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                val store = generateSequence { shadowOf(home).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW }
                assertEquals("https://play.google.com/store/apps/details?id=com.example.app", store?.dataString)
            }
        }
    }

    @Test
    fun searchOpensTheSearchPageInTheUsersSession() {
        StubServer().start().use { server ->
            val home = openReaderHome(server)
            home.openSearchIfOnline()
            val search = SearchActivity::class.java.name
            val intent = generateSequence { shadowOf(home).nextStartedActivity }.first { it.component?.className == search }
            // the search page is a web page of the service, opened with the session's cookies and the user's headers
            val page = Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
            val web = shadowOf(page.findViewById<WebView>(AppR.id.web_view))
            waitFor { web.lastLoadedUrl != null }
            assertEquals(AppConfig.getSearchContentUrl(), web.lastLoadedUrl)
            assertEquals(AuthenticationHelper.getUserIdentityId(), web.lastAdditionalHttpHeaders["X-UserId"])
            assertEquals(AuthenticationHelper.getAuthToken(), web.lastAdditionalHttpHeaders["X-Authorization"])
        }
    }

    @Test
    fun profileTabSignsTheUserOut() {
        StubServer().start().use { server ->
            val home = openReaderHome(server)
            val profile = openProfile(home)
            // sign out asks first; confirming signs out and goes back to the splash screen
            profile.requireView().findViewById<View>(AppR.id.btnSignOut).performClick()
            ShadowLooper.idleMainLooper()
            val confirm = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals(home.getString(AppR.string.signout_message),
                confirm.findViewById<TextView>(android.R.id.message)!!.text.toString())
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // the button's messages wait behind the dialog window's layout pass, which runs with a frame: move the clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            val splash = SplashScreenActivity::class.java.name
            var started = false
            waitFor {
                started = started || generateSequence { shadowOf(home).nextStartedActivity }.any { it.component?.className == splash }
                started
            }
            assertTrue(started)
            assertFalse(confirm.isShowing)
            assertFalse(AuthenticationHelper.hasAccount())
            // the session ends at the sign-in service too (Logout), named by its refresh token
            assertTrue(awaitRequest(server, "/login/logout").requestUrl!!.queryParameter("PiAuthSession")!!.isNotEmpty())
        }
    }

    @Test
    fun aDownloadedTitleIsRemovedFromTheDeviceFromItsMenu() {
        StubServer().start().use { server ->
            val home = openReaderHome(server)
            val app = ApplicationProvider.getApplicationContext<Application>()
            BookTokenManager.initSync(app) // the splash's signed-in start registers the reader
            val shelf = home.getBookshelfViewModel()
            waitFor { shelf.cardItems.value?.size == 2 }
            val repository = BookShelfRepository(app)
            fun book() = repository.getUserBooks("user-1001").first { it.title == "Foundations of Biology" }
            // the database outlives a test of this class: a download an earlier test left is undone first
            book().let { repository.updateDownloadState(it.bookId, it.id, false, "") }
            val list = openLibrary(home)
            waitFor { cards(list).size == 2 }
            openActions(home, list, "Foundations of Biology").requireView().findViewById<View>(LibR.id.button).performClick()
            // the download job ends by opening the book in the reader: remove only after that
            awaitReaderStart(home)
            val library = ViewModelProvider(home)[LibraryViewModel::class.java]
            fun card() = library.filteredCards.value!!.filterIsInstance<CardItem>().single { it.title == "Foundations of Biology" }
            waitFor { card().isBookDownloaded }
            val file = File(book().filePath!!)
            assertTrue(file.exists())
            // the downloaded card's more icon hands the card to the home, whose sheet's menu now ends with remove
            home.supportFragmentManager.fragments.filterIsInstance<CardActionSheet>().forEach { it.dismissNow() }
            home.onCardMoreTapped(card())
            home.supportFragmentManager.executePendingTransactions()
            ShadowLooper.idleMainLooper()
            val sheet = home.supportFragmentManager.fragments.filterIsInstance<CardActionSheet>().single()
            sheet.requireView().findViewById<View>(LibR.id.more).performClick()
            val menu = ShadowListPopupWindow.getLatestListPopupWindow()
            menu.performItemClick(menu.listView!!.adapter.count - 1)
            ShadowLooper.idleMainLooper()
            // the home asks first; remove deletes the book's files and marks it not downloaded
            val confirm = ShadowDialog.getLatestDialog() as android.app.AlertDialog
            assertEquals(home.getString(R.string.remove_dialog_message),
                confirm.findViewById<TextView>(android.R.id.message)!!.text.toString())
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            waitFor { book().isBookDownloaded == 0 && !file.exists() }
            assertEquals(0, book().isBookDownloaded)
            assertFalse(file.exists())
            waitFor { !card().isBookDownloaded }
            assertFalse(card().isBookDownloaded)
        }
    }

    @Test
    fun theChannelsPaywallsOpenTheSubscriptionPromptAndThePausedSubscriptionNotice() {
        StubServer().start().use { server ->
            val app = signInAsReader(server, ::waitFor) as ETextApplication
            val reasons = ArrayList<ChannelsSdkEvent.PayWallCloseReason>()
            val channel = ChannelsSdkEvent.PayWallContext("Biology", "channel-7")
            // the channels SDK asks for the paywall of a paid channel: the subscription prompt names the channel
            runBlocking { ChannelsEventEmitter(app).emit(ChannelsSdkEvent.RequestToOpenRegularPaywall(channel) { reasons.add(it) }) }
            val toPrompt = shadowOf(app).nextStartedActivity
            assertEquals(ChannelsSubscriptionPromptActivity::class.java.name, toPrompt.component?.className)
            val prompt = Robolectric.buildActivity(ChannelsSubscriptionPromptActivity::class.java, toPrompt).setup().get()
            ShadowLooper.idleMainLooper()
            val sheet = prompt.supportFragmentManager.fragments.filterIsInstance<ChannelsSubscriptionPromptFragment>().single().requireView()
            assertEquals(prompt.getString(R.string.study_channels_with_unlock, "Biology"),
                sheet.findViewById<TextView>(R.id.channels_prompt_subtitle).text.toString())
            // upgrade opens the subscription page and tells the SDK so
            sheet.findViewById<View>(R.id.channels_prompt_upgrade).performClick()
            assertEquals(AppConfig.subscriptionChannelUrl, shadowOf(prompt).nextStartedActivity.dataString)
            assertEquals(listOf(ChannelsSdkEvent.PayWallCloseReason.UPGRADE), reasons)

            // a paused subscription's channel: the notice's OK closes it and tells the SDK
            runBlocking { ChannelsEventEmitter(app).emit(ChannelsSdkEvent.RequestToOpenPausedSubscriptionPaywall(channel) { reasons.add(it) }) }
            val toNotice = shadowOf(app).nextStartedActivity
            assertEquals(ChannelsOpenPausedSubscriptionActivity::class.java.name, toNotice.component?.className)
            val notice = Robolectric.buildActivity(ChannelsOpenPausedSubscriptionActivity::class.java, toNotice).setup().get()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            ShadowLooper.idleMainLooper()
            assertEquals(listOf(ChannelsSdkEvent.PayWallCloseReason.UPGRADE, ChannelsSdkEvent.PayWallCloseReason.CLOSE), reasons)
            assertTrue(notice.isFinishing)
        }
    }

    @Test
    fun aTitleOfAnExpiredSubscriptionAsksForARenewalInsteadOfItsActions() {
        StubServer().start().use { server ->
            // lapsed@example.com's one subscription has expired, with a title under it
            val app = signInAsReader(server, ::waitFor, "lapsed@example.com" to "Lapsed123!")
            ShadowChoreographer.setPaused(true)
            val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
            // the home stores the profile's subscriptions as it starts
            waitFor { SubscriptionRepository2(app).getSubscriptionState("sub-2005") == "EXPIRED" }
            val list = openLibrary(home)
            waitFor { cards(list).size == 1 }
            val adapter = list.adapter as LibraryAdapter
            val i = adapter.differ.currentList.indexOfFirst { it is CardItem }
            // an inactive card has no more icon: a tap on it asks for its actions
            adapter.createViewHolder(list, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }.itemView.performClick()
            ShadowLooper.idleMainLooper()
            val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
            assertEquals(home.getString(R.string.subscription_expired_msg, "World History"),
                dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
            assertTrue(home.supportFragmentManager.fragments.filterIsInstance<CardActionSheet>().isEmpty())
        }
    }

    @Test
    fun theReadersResourcesToolListsTheBooksResourcesAndOpensAPageAndAVideo() {
        withResourcesPanel {
            // the panel's filter offers the book's content types
            assertEquals(listOf("Document", "Interactive", "Video"), ViewModelProvider(reader)[ResourceListViewModel::class.java]
                .filterModels.map { it.type?.name }.sortedBy { it })
            // the student's resources of the book; a page opens in the resource web view, a video in the resource player
            val page = openRow(reader, list, "Cell structure")
            assertEquals(ResourceWebviewActivity::class.java.name, page.component!!.className)
            assertEquals(base + "r1/cells.html", page.getStringExtra("url"))
            val video = openRow(reader, list, "Mitosis")
            assertEquals(ResourceVideoPlayerActivity::class.java.name, video.component!!.className)
            assertEquals(base + "r2/mitosis.mp4", video.getStringExtra("key_video"))
        }
    }

    @Test
    fun aZipResourceDownloadsFromThePanelUnzipsAndOpensItsPage() {
        withResourcesPanel {
            val app = ApplicationProvider.getApplicationContext<Application>()
            // select all, download: the user-downloadable zip comes from the file host into the book's resource folder
            panel.requireView().findViewById<android.widget.CheckBox>(ResR.id.resSelection).isChecked = true
            val selected = ViewModelProvider(reader)[ResourceListViewModel::class.java].resourcesLiveData
            waitFrames { selected.value?.any { it.resourceId == "r3" } == true }
            panel.requireView().findViewById<View>(ResR.id.resDownloadBtn).performClick()
            val zip = File(app.filesDir, "readerplus/assets/${reader.bookData.bookId}/3/resources/book-101/r3/lab.zip")
            val jobs = app.getSystemService(android.app.job.JobScheduler::class.java)
            waitFrames { jobs.getPendingJob(102) != null }
            assertTrue(zip.exists())
            // the extraction job (ResourceExtractorService, job 102) runs on the resource as the download hands it on (Robolectric keeps the job, not its work)
            val downloaded = java.util.concurrent.Executors.newSingleThreadExecutor().submit<Resources> {
                ResourceRepository.obtain(app).findResource("r3") }.get()!!.apply { localUrl = zip.path; resourceDownloadStatus = 5 }
            // a device with 1 GB free on its storage (the extraction stops below 500 MB)
            org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 262144, 262144, 262144)
            val service = Robolectric.buildService(ResourceExtractorService::class.java).create().get()
            ResourceExtractorService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }
                .invoke(service, Intent().putExtra("resource_info", downloaded).putExtra("operation", "extract"))
            val folder = File(zip.parentFile, "lab")
            assertTrue(File(folder, "index.html").readText().contains("Microscope lab"))
            assertFalse(zip.exists())
            // opened again, the unzipped resource shows its index page from the device
            val page = openRow(reader, list, "Microscope lab")
            assertEquals(ResourceWebviewActivity::class.java.name, page.component!!.className)
            assertEquals("file://" + folder.path + "/index.html", page.getStringExtra("url"))
        }
    }

    @Test
    fun theHomesBookCardShowsTheBookHandedToIt() {
        StubServer().start().use { server ->
            val home = openReaderShelf(server)
            val host = home.supportFragmentManager.findFragmentById(R.id.navFragmentContainer)!!
            host.childFragmentManager.executePendingTransactions()
            val homeTab = host.childFragmentManager.primaryNavigationFragment as HomeFragment
            homeTab.childFragmentManager.executePendingTransactions()
            val card = homeTab.childFragmentManager.fragments.filterIsInstance<ETextbookCardFragment>().single()
            // the course carousel hands a picked book on (updateBookView; no carousel item in this tree is a book): the card shows it
            val book = home.getBookshelfViewModel().cardItems.value!!.first { it.title == "Foundations of Biology" }
            ViewModelProvider(home)[LibraryViewModel::class.java].cardAction.value = Pair(book, false)
            ShadowLooper.idleMainLooper()
            assertEquals(View.VISIBLE, card.requireView().visibility)
            assertTrue((card.requireView() as android.view.ViewGroup).descendants.filterIsInstance<TextView>()
                .any { it.text.toString() == "Foundations of Biology" })
            // a picked course that is no book clears it
            ViewModelProvider(home)[LibraryViewModel::class.java].cardAction.value = Pair(null, false)
            ShadowLooper.idleMainLooper()
            assertEquals(View.GONE, card.requireView().visibility)
        }
    }

    @Test
    fun aChaptersExtraContentPickedInTheCardsChapterSheetDownloadsAndUnpickedLeavesTheDevice() {
        StubServer().start().use { server ->
            val app = signInAsReader(server, ::waitFor)
            BookTokenManager.initSync(app) // the splash's signed-in start: the CDN token the media requests carry
            val home = openHomeSignedIn()
            waitFor { home.getBookshelfViewModel().cardItems.value?.size == 2 }
            val book = BookShelfRepository(app).getUserBooks("user-1001").first { it.title == "Foundations of Biology" }
            val course = book.courseId ?: ""
            // the book's chapter media as its table of contents gives them (rows of the multimedia store; nothing in the app stores them), on the stand-in file host
            val url = "http://127.0.0.1:${server.server().port}/resources/book-101/media/cells-intro.mp3"
            val repo = MultimediaRepository(app)
            repo.insertMultimedia(listOf(MultimediaEntity(chapterId = "ch1", courseId = course, bookId = book.bookId, title = "The cell",
                type = MultimediaType.CUSTOM_BASKET.value, count = 1, downloadStatus = MultimediaDownloadStatus.MULTIMEDIA_NOT_DOWNLOADED.value,
                pageList = null, isSelected = true, urlList = null)))
            repo.insertMultimediaUrls(listOf(MultimediaUrlsEntity(courseId = course, bookId = book.bookId, chapterId = "ch1", url = url, page = "")))
            val file = File(TocMultimediaProcessor().buildFilePath(url, TocMultimediaProcessor().getChapterMultimediaDir(app, book.bookId)))

            // the chapter sheet's download (its callback to the home) with the chapter picked: the media comes to the device
            ChapterSelectionCallback(home).invoke(book.id, home.getBookshelfViewModel().videoAssetDataFor(book), null)
            waitFor { repo.getMultimediaList(book.bookId, course).single().downloadStatus == MultimediaDownloadStatus.MULTIMEDIA_DOWNLOADED.value }
            assertEquals(MultimediaDownloadStatus.MULTIMEDIA_DOWNLOADED.value, repo.getMultimediaList(book.bookId, course).single().downloadStatus)
            assertTrue(file.readText().contains("the cell, an introduction"))

            // picked again in the sheet once downloaded: it is removed from the device
            ChapterSelectionCallback(home).invoke(book.id, null, repo.getMultimediaList(book.bookId, course))
            assertFalse(file.exists())
            assertEquals(MultimediaDownloadStatus.MULTIMEDIA_NOT_DOWNLOADED.value, repo.getMultimediaList(book.bookId, course).single().downloadStatus)
        }
    }

    /** The signed-in home (after a sign-in), with the frames paused as in [openHome]. */
    private fun openHomeSignedIn(): HomeActivity {
        ShadowChoreographer.setPaused(true)
        return Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    }
}
