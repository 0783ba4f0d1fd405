/*
 * Hosts the signed-in home screen: a bottom navigation bar over a navigation host, tying together
 * several activity-scoped view models, launch intents and card actions. onCreate restores a saved
 * tab back stack first, then builds the menu and nav graph from the enabled item list and feature
 * flags, registers LiveData observers, and only then starts loading books, so every result already
 * has a listener. Bookshelf view model output (cards, progress, load state) is copied into the
 * library and subscription view models. Deep links, Braze messages and shortcuts arrive through
 * onCreate and onNewIntent and are routed to e-reader, channels or home handlers. Card callbacks
 * and device or security events open dialogs and record analytics. The companion object exposes
 * private members to helpers kept in other files.
 */
package com.dratetia.aqua.mojo

import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.view.Menu
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.NavigationUI
import app.firebase.events.AnalyticsEvent
import app.firebase.events.AnalyticsTracker
import app.firebase.events.ScreenName
import app.firebase.events.ViewName
import analytics.BrazeAnalytics
import download.CardActionListener
import model.ButtonColor
import model.CardItem
import model.CardState
import app.library.card.CardActionSheet
import app.sdk.providers.BookTokenManager
import analytics.events.AnalyticsTracker as AnalyticsClient
import com.appsflyer.deeplink.DeepLinkResult
import com.braze.models.outgoing.BrazeProperties
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.melvivik.sdk.channels.base.analytics.ChannelsSdkAnalyticsEvent
import com.melvivik.sdk.channels.main.ChannelsSdkProvider
import com.melvivik.sdk.channels.main.features.channel.content.external.ChannelContentLauncher
import com.melvivik.sdk.channels.main.features.channel.content.external.OpeningLocation
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.sync.SyncConfig
import com.melvivik.vegareader.utils.AnalyticsEventFactory
import com.dratetia.aqua.AuthBaseActivity
import com.dratetia.aqua.ETextApplication
import com.dratetia.aqua.R
import com.dratetia.aqua.auth.view.SplashScreenActivity
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import com.dratetia.aqua.bookShelf.model.LastActivity
import com.dratetia.aqua.bookShelf.model.MultimediaEntity
import com.dratetia.aqua.bookShelf.model.Progress
import com.dratetia.aqua.bookShelf.viewmodel.BookshelfViewModel
import com.dratetia.aqua.deeplink.model.AppLaunchType
import com.dratetia.aqua.deeplink.model.AuthHomeLaunchData
import com.dratetia.aqua.deeplink.model.BrazeInAppLaunchData
import com.dratetia.aqua.deeplink.model.ChannelsLaunchData
import com.dratetia.aqua.deeplink.model.CustomAppLaunchData
import com.dratetia.aqua.devicemanagement.model.Devices
import com.dratetia.aqua.mojo.DeviceItemViewModel.ViewEvent as DeviceManagementStatus
import com.dratetia.aqua.mojo.channels.ChannelsViewModel
import com.dratetia.aqua.mojo.channels.CourseType
import com.dratetia.aqua.mojo.channels.CourseViewModel
import com.dratetia.aqua.toc.AuthHomeTocActivity
import com.dratetia.aqua.toc.model.ExpandableItem
import com.dratetia.aqua.utils.BookShelfUtility
import com.dratetia.aqua.utils.FixedTextSizeSpan
import com.dratetia.aqua.utils.SharedPreferenceUtility
import com.dratetia.aqua.utils.ShortcutUtility
import com.dratetia.aqua.utils.showAlertDialog as alert
import com.dratetia.aqua.utils.getAndroidId
import com.dratetia.aqua.utils.getCachedToken as getUserFirstName
import com.dratetia.aqua.utils.getCachedRefreshToken as getUserLastName
import com.dratetia.aqua.utils.hideView as gone
import com.dratetia.aqua.utils.hideView as hide
import com.dratetia.aqua.utils.isNotNullOrBlank
import com.dratetia.aqua.utils.isTablet
import com.dratetia.aqua.utils.putStringIfNotBlank
import com.dratetia.aqua.utils.showView as visible
import app.featureflags.FeatureFlagManager
import app.featureflags.RemoteConfigHelper
import databinding.MainActivityBinding
import app.evtera.EvteRaViewModel
import app.viewmodel2.BooleanStateViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import library.viewmodel.LibraryViewModel
import app.network4.NetworkState3
import logging.AppLogger
import app.startstudy.ChannelListener
import app.startstudy.SelectionViewModel
import bottomsheet.ChapterDownloadDialog
import app.authtemplate.AuthTemplateRepository
import com.dratetia.aqua.utils.isNetworkConnected
import org.json.JSONException
import org.json.JSONObject
import viewmodel.UserProfileNewViewModel
import app.audiobook.AudioBookManager
import app.store.BookShelfRepository
import app.auth.config.AuthenticationHelper
import com.dratetia.aqua.utils.hasPausedSubscription
import java.util.Collections
import java.util.Locale
import java.util.Stack
import com.appsflyer.R as AppsFlyerR
import com.zaltero.sdk.R as ZalteroR
import com.melvivik.android.gutenberg.R as GutenbergR
import com.melvivik.sdk.channels.main.R as ChannelsR

/**
 * The activity is itself the card action listener: onCreate hands it to the library view model as
 * downloadController, so card taps in the hosted fragments come back to the overrides near the end
 * of this class.
 */
class HomeActivity : AuthBaseActivity(), CardActionListener, ChannelListener {
    /**
     * Each view model is created lazily through ViewModelProvider(this), so it is scoped to the
     * activity. It survives configuration changes, and fragments that ask for activity-scoped
     * instances get the same object.
     */
    private val homeViewModel: NavigationViewModel by lazy {
        ViewModelProvider(this)[NavigationViewModel::class.java]
    }

    private val libraryViewModel: LibraryViewModel by lazy {
        ViewModelProvider(this)[LibraryViewModel::class.java]
    }

    private val subscriptionViewModel: EmptyStateViewModel by lazy {
        ViewModelProvider(this)[EmptyStateViewModel::class.java]
    }

    private val deviceManagementViewModel: UserProfileNewViewModel by lazy {
        ViewModelProvider(this)[UserProfileNewViewModel::class.java]
    }

    private val channelsViewModel: ChannelsViewModel by lazy {
        ViewModelProvider(this)[ChannelsViewModel::class.java]
    }

    private val jobSkillsViewModel: BooleanStateViewModel by lazy {
        ViewModelProvider(this)[BooleanStateViewModel::class.java]
    }

    private val userViewModel: SelectionViewModel by lazy {
        ViewModelProvider(this)[SelectionViewModel::class.java]
    }

    private val courseListViewModel: EvteRaViewModel by lazy {
        ViewModelProvider(this)[EvteRaViewModel::class.java]
    }

    private val courseViewModel: CourseViewModel by lazy {
        ViewModelProvider(this)[CourseViewModel::class.java]
    }

    /**
     * Tag used when the suspicious-activity dialog is shown, so the fragment manager can find that
     * dialog later.
     */
    private val suspiciousDialogTag = "suspiciousDialogFragment"
    /**
     * Created once on first use by showProgress and then reused; hideProgress dismisses it but
     * keeps the reference.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * The card action sheet that is open, if any; onCardMoreTapped sets it and its dismiss
     * listener clears it, and onCardEdited uses it to refresh the card on display.
     */
    private var bottomSheet: CardActionSheet? = null
    /**
     * True means the archive bar archives the selected cards, false means it unarchives them. It
     * picks the button label, the snackbar text, the analytics event and the view model call, and
     * updateArchiveState or onCardAddTapped set it.
     */
    private var archiveOrUnarchive: Boolean = true
    /**
     * Set only while onCardAddTapped runs archiveSelectedCards, so the library-level archive
     * analytics is skipped and the single-card event is sent instead.
     */
    private var archivingFromSheet: Boolean = false
    /**
     * Read once when the activity is constructed; the Russian and German label tweaks compare
     * against it.
     */
    private val language = Locale.getDefault().language

    private lateinit var binding: MainActivityBinding
    private lateinit var navController: NavController
    /**
     * When false, the next destination change leaves fragmentBackStack alone. It is set false
     * after a state restore and before a back-press tab switch, and the destination listener sets
     * it true again after every change.
     */
    private var initialNavigation: Boolean = true
    /**
     * When false, the next menu item click sends no navigation analytics. Selecting a tab from
     * code runs through the same menu item listener, so callers clear this flag first; the
     * listener sets it back to true.
     */
    private var trackNavigationClicks: Boolean = true
    /**
     * One-based position of the last tab whose click was tracked. It starts at 1, so a first tap
     * on the first tab is not reported.
     */
    private var lastNavigationItem: Int = 1
    /**
     * Menu item ids of visited tabs in visit order, with the newest on top; onBackPressed pops
     * from it and it is saved in onSaveInstanceState.
     */
    private lateinit var fragmentBackStack: Stack<Int>
    /**
     * Menu id of the tab the graph starts on; setupBottomNavigation recomputes it from the enabled
     * item list.
     */
    private var defaultItemId: Int = R.id.navigationHome

    /**
     * Order matters here: the saved stack must be restored before setupBottomNavigation adds the
     * destination listener, and the observers must be registered before loadInitialData and
     * fetchData produce results.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MainActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        fragmentBackStack = Stack()

        if (savedInstanceState != null) {
            // The stack and default item come back under the same keys onSaveInstanceState writes.
            // Without a saved stack, initialNavigation stays true and the first destination is
            // recorded as usual.
            val stack = savedInstanceState.getIntegerArrayList("homebottomstack")
            defaultItemId = savedInstanceState.getInt("homedefaultitem")
            if (stack != null) {
                for (item in stack) {
                    fragmentBackStack.add(item)
                }
                // The nav controller replays the current destination to a new listener. Turning
                // recording off here keeps that replay from pushing the start tab onto the
                // restored stack.
                initialNavigation = false
            }
        }

        setupBottomNavigation()

        libraryViewModel.remoteConfig = RemoteConfigHelper.getRemoteConfig()
        // Download and card callbacks raised through the library view model are sent to this
        // activity.
        libraryViewModel.downloadController = this
        observeBaseEvents()
        checkCrashOnPreviousExecution()
        handleApptentivePush(intent)
        requestNotificationPermission()
        observeViewModels()
        handleClickListener()

        // Ends the pull-to-refresh state once the bookshelf stops loading; a true value changes
        // nothing.
        getBookshelfViewModel().getIsLoading().observe(this) { isLoading ->
            if (!isLoading) {
                libraryViewModel.isRefreshing.value = false
            }
        }
        // The course list goes to the course view model as it arrives. An empty list also stores
        // "empty_state" as the container configuration, which getContainerConfiguration and the
        // eText launch later read, and sends a study view event with that value.
        getBookshelfViewModel().getCourseItems().observe(this) { list ->
            courseViewModel.list.value = list
            if (list.isEmpty()) {
                SharedPreferenceUtility.setContainerConfiguration(this, "empty_state")
                AnalyticsTracker.trackChannelEvent(
                    ChannelsSdkAnalyticsEvent(
                        AnalyticsEvent.VIEW_STUDY.label,
                        buildMap { put("container_configuration", "empty_state") }
                    )
                )
            }
        }
        // When archiving fails for lack of network, selection mode is closed, books are fetched
        // again to undo the local change, and a snackbar whose text follows archiveOrUnarchive is
        // shown.
        getBookshelfViewModel().getArchiveNetworkError().observe(this) {
            if (it) {
                libraryViewModel.selectionMode.postValue(false)
                fetchData()
                showSnackbar()
            }
        }
        // A null list is ignored. Otherwise any stored download progress is applied to the
        // matching cards in place before the same list is handed to both the library and
        // subscription view models, so both show the same progress.
        getBookshelfViewModel().cardItems.observe(this) { list ->
            if (list == null) {
                return@observe
            }
            // Cards whose id has no entry in the progress map are left as they are.
            if (getBookshelfViewModel().getProgressMap().isNotEmpty()) {
                for (cardItem in list) {
                    val progress = getBookshelfViewModel().getProgressMap()[cardItem.id]
                    if (progress != null) {
                        updateCardProgress(cardItem, progress)
                    }
                }
            }
            libraryViewModel.cards.value = list
            subscriptionViewModel.cards.value = list
        }
        deviceManagementViewModel.subscriptionsLiveData.observe(this) { list ->
            subscriptionViewModel.subscriptions.value = list
        }
        // Results are forwarded only once loading is no longer RUNNING, so the shimmer placeholder
        // stays up until a finished or failed state arrives.
        getBookshelfViewModel().getLoadState().observe(this) { state ->
            if (state.status != NetworkState3.RUNNING) {
                binding.flShimmerLayout.hide()
                subscriptionViewModel.subscriptionStatus.value = state
            }
        }
        // Device registration is checked before the device observers are registered; results are
        // delivered as LiveData, and a late observer still gets the latest value.
        getDeviceViewModel().checkIfDeviceRegistered()
        registerObservers()
        getBookshelfViewModel().loadInitialData()
        getBookshelfViewModel().loadUserPreferences()

        // Runs on a scope that is not tied to the activity lifecycle. It stores all stored book
        // ids as the active course ids before sync starts, so sync sees the full list.
        CoroutineScope(Dispatchers.IO).launch {
            val bookIds = BookShelfRepository(application).getAllBookIds()
            BookTokenManager.setActiveCourseIds(bookIds)
            SyncConfig.startSync(this@HomeActivity)
        }

        // Logs a Braze launch event whose first_name property falls back to an empty string when
        // the lookup returns null.
        val properties = JSONObject()
        properties.put("first_name", getUserFirstName() ?: "")
        BrazeAnalytics.logEventWithProperties(this, "Launch Auth home", BrazeProperties(properties))

        // Launch intents are handled after the observers exist, because some handlers only set
        // view model fields that the observers or fragments react to.
        handleLaunchIntent(intent)
        fetchRemoteConfig2()
        // The first fetch runs as an initial, forced refresh, followed by the user detail refresh,
        // both off the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            fetchData(true, true)
            deviceManagementViewModel.refreshUserDetails()
        }
        getBookshelfViewModel().checkPendingDownloads()
        // A true goHome value from the course view model switches to the home tab by selecting its
        // menu item.
        courseViewModel.goHome.observe(this) { goHome ->
            if (goHome) {
                binding.homeBottomNavView.selectedItemId = R.id.navigationHome
            }
        }
        // Shortcut actions are read last, once the bookshelf view model and the channels observer
        // are set up.
        handleAppShortCutIntent(intent)
    }

    /**
     * Shows the offline dialog whenever hasPausedSubscription() returns false.
     */
    private fun checkCrashOnPreviousExecution() {
        if (!hasPausedSubscription()) {
            showOfflineDialog()
        }
    }

    /**
     * Does nothing when no remote config instance exists. Otherwise it fetches and activates, then
     * reads the force-update entry, which getForceUpdateState turns into a pair of show-dialog and
     * force flags.
     */
    private fun fetchRemoteConfig2() {
        val remoteConfig = RemoteConfigHelper.getRemoteConfig() ?: return
        remoteConfig.fetchAndActivate().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                AppLogger.log("fetchAndActivate() success")
                val remoteConfigValue = remoteConfig.getString("forceUpdateConfig_Android")
                val (shouldShowDialog, isForceUpdate) = RemoteConfigHelper.getForceUpdateState(remoteConfigValue)
                // The callback is asynchronous, so the activity may be closing by then; the dialog
                // can only be cancelled when the update is not forced.
                if (shouldShowDialog && !isFinishing) {
                    alert {
                        setCancelable(!isForceUpdate)
                    }
                }
            } else {
                AppLogger.log("fetchAndActivate() failed")
            }
        }
    }

    /**
     * Device selection either removes a device, when its id is known, or asks to switch to it. The
     * status events open the matching dialog.
     */
    private fun registerObservers() {
        // The pair is (device, shouldRemove). A removal whose deviceId is null is skipped without
        // any message.
        getDeviceViewModel().deviceSelection.observe(this) { (devices, shouldRemove) ->
            if (shouldRemove) {
                val deviceId = devices.deviceId
                if (deviceId != null) {
                    getDeviceViewModel().removeDeviceById(deviceId)
                }
            } else {
                showSwitchToCurrentDeviceDialog(devices)
            }
        }
        getDeviceViewModel().events.observe(this) { deviceManagementStatus ->
            when (deviceManagementStatus) {
                DeviceManagementStatus.LAUNCH_DEVICE_MANAGEMENT -> showDeviceManagementDialog()
                DeviceManagementStatus.LAUNCH_ACCOUNT_ABUSE_DETECTION -> showThreatLevelDialog()
                DeviceManagementStatus.LAUNCH_ACCOUNT_SUSPICIOUS_ALERT -> showFishingActivityDialog()
                DeviceManagementStatus.DEVICE_SWAP_LIMIT_REACHED -> showDeviceLimitDialog()
                DeviceManagementStatus.DEVICE_SWAP_DIFFERENT_TYPE_ERROR -> showDifferentDeviceSwapDialog()
                // Success and failure of the level-two account action both refresh user details,
                // with the Canadian user flag from shared preferences. The request was posted by
                // showFishingActivityDialog.
                DeviceManagementStatus.SUCCESS_POST_ACCOUNT_ACTION_ON_THREAT_LEVEL_TWO,
                DeviceManagementStatus.ERROR_ON_POST_WARNING_DATA_LEVEL_TWO ->
                    deviceManagementViewModel.fetchUserDetails(SharedPreferenceUtility.isCanadianUserState(this))
                else -> {}
            }
        }
    }

    /**
     * Builds the tab menu and nav graph from the enabled item list. When that list is null or
     * empty, it falls back to a fixed order gated by feature flags. It then links the bar to the
     * nav controller and installs the back stack recorder and click analytics.
     */
    private fun setupBottomNavigation() {
        val listItems = AuthTemplateRepository.loadEnabledItems(this)
        // The first item flagged as default picks the start tab; with no list or no flagged item,
        // mapItemIdToMenuId falls back to home.
        val defaultItemName = listItems?.firstOrNull {
            it.isDefault
        }?.id
        defaultItemId = mapItemIdToMenuId(defaultItemName)
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.navFragmentContainer) as NavHostFragment
        val graph = navHostFragment.navController.navInflater.inflate(R.navigation.fragment_nav)
        // The start destination is a menu id. NavigationUI navigates to the destination whose id
        // equals the tapped item's id, so menu ids and graph destination ids must match.
        graph.setStartDestination(defaultItemId)
        navController = navHostFragment.navController
        // The launch intent extras become the start destination's arguments.
        navController.setGraph(graph, intent.extras)

        val menu = binding.homeBottomNavView.menu
        // Menu order follows the list order. Unknown ids add nothing, and the job skills and
        // channel entries appear only when their feature flags are on.
        if (!listItems.isNullOrEmpty()) {
            for (item in listItems) {
                when (item.id) {
                    "procourse" ->
                        if (FeatureFlagManager.isJobSkillsAndroidEnabled()) {
                            menu.add(Menu.NONE, R.id.jobSkillsNavigation, Menu.NONE, getString(R.string.jobskills))
                                .setIcon(R.drawable.ic_jobskills)
                        }

                    "home" ->
                        menu.add(Menu.NONE, R.id.navigationHome, Menu.NONE, getString(R.string.title_home))
                            .setIcon(R.drawable.ic_mojo)

                    "library" ->
                        menu.add(Menu.NONE, R.id.navigationLibrary, Menu.NONE, getString(R.string.library))
                            .setIcon(R.drawable.ic_bookshelf)

                    "channel" ->
                        if (FeatureFlagManager.isChannelsAndroidEnabled()) {
                            menu.add(Menu.NONE, R.id.navigationTools, Menu.NONE, getString(R.string.study))
                                .setIcon(R.drawable.ic_study)
                        }

                    "settings" ->
                        menu.add(Menu.NONE, R.id.navigationProfile, Menu.NONE, getString(R.string.profile))
                            .setIcon(R.drawable.ic_accounts)
                }
            }
        } else {
            // Default order when no list is stored: home, library, optional study, optional job
            // skills, then profile.
            menu.add(Menu.NONE, R.id.navigationHome, Menu.NONE, getString(R.string.title_home))
                .setIcon(R.drawable.ic_mojo)
            menu.add(Menu.NONE, R.id.navigationLibrary, Menu.NONE, getString(R.string.library))
                .setIcon(R.drawable.ic_bookshelf)
            if (FeatureFlagManager.isChannelsAndroidEnabled()) {
                menu.add(Menu.NONE, R.id.navigationTools, Menu.NONE, getString(R.string.study))
                    .setIcon(R.drawable.ic_study)
            }
            if (FeatureFlagManager.isJobSkillsAndroidEnabled()) {
                menu.add(Menu.NONE, R.id.jobSkillsNavigation, Menu.NONE, getString(R.string.jobskills))
                    .setIcon(R.drawable.ic_jobskills)
            }
            menu.add(Menu.NONE, R.id.navigationProfile, Menu.NONE, getString(R.string.profile))
                .setIcon(R.drawable.ic_accounts)
        }
        // Clearing the tint lets each icon drawable keep its own colours.
        binding.homeBottomNavView.itemIconTintList = null
        NavigationUI.setupWithNavController(binding.homeBottomNavView, navController)

        // The nav controller calls a new listener at once for the current destination, so the
        // start tab is recorded here unless initialNavigation was cleared by a restore.
        navHostFragment.findNavController().addOnDestinationChangedListener { _, destination, _ ->
            onNavigationFragmentChanged(destination.id)
            onNavigationDestinationChanged(destination.id)
            val fragmentId = mapFragmentIdToMenuId(destination.id)
            if (!::fragmentBackStack.isInitialized) {
                fragmentBackStack = Stack()
            }
            // Only the five top-level tab fragments map to a menu id; other destinations never
            // change the stack.
            if (initialNavigation && fragmentId != null) {
                if (!fragmentBackStack.contains(fragmentId)) {
                    fragmentBackStack.add(fragmentId)
                } else if (fragmentBackStack.contains(fragmentId)) {
                    // The default item may appear at most twice in the back stack
                    if (fragmentId == defaultItemId) {
                        // Example with home as default: [Home, Library], tap Home gives [Home,
                        // Library, Home] because home appears only once so far.
                        if (Collections.frequency(fragmentBackStack, defaultItemId) < 2) {
                            fragmentBackStack.push(fragmentId)
                        } else {
                            // Home is already there twice, so its newest copy is removed before
                            // the push: [Home, Home, Library] becomes [Home, Library, Home].
                            fragmentBackStack.asReversed().remove(fragmentId)
                            fragmentBackStack.push(fragmentId)
                        }
                    } else {
                        // A non-default tab keeps one entry and moves to the top: [Home, Library,
                        // Home] plus Library becomes [Home, Home, Library].
                        fragmentBackStack.remove(fragmentId)
                        fragmentBackStack.push(fragmentId)
                    }
                }
            }
            // Recording is on again for the next change, whether or not this one was recorded.
            initialNavigation = true
        }

        // Listeners are attached only to the items that exist now, so items added later would not
        // be tracked. The captured index i gives each item a one-based position.
        for (i in 0 until binding.homeBottomNavView.menu.size()) {
            binding.homeBottomNavView.menu.getItem(i)
                .setOnMenuItemClickListener { item ->
                    val count = i + 1
                    // Example: on the first tab, tapping the third sends event_value "3" and
                    // stores 3. Tapping the third again sends nothing.
                    if (trackNavigationClicks && count != lastNavigationItem) {
                        val bundle = Bundle()
                        bundle.putString("event_label", item.title.toString())
                        bundle.putString("event_value", count.toString())
                        AnalyticsTracker.trackAuthHome(AnalyticsEvent.CLICK_NAVIGATION_ICON, bundle)
                        lastNavigationItem = count
                    }
                    // Re-enabled after every click, so one cleared flag skips exactly one event.
                    // Returning false lets the normal selection and navigation go on.
                    trackNavigationClicks = true
                    false
                }
        }

        // Russian titles on phones need a fixed text size
        if (language == "ru" && !isTablet()) {
            for (counter in 0 until menu.size()) {
                val sSBT = SpannableString(menu.getItem(counter).title)
                sSBT.setSpan(FixedTextSizeSpan(), 0, sSBT.length, 0)
                menu.getItem(counter).title = sSBT
            }
        }
    }

    /**
     * Turns a stored item name into a menu id: "library" gives navigationLibrary, and null or an
     * unknown name gives navigationHome.
     */
    private fun mapItemIdToMenuId(name: String?): Int {
        return when (name) {
            "procourse" -> R.id.jobSkillsNavigation
            "library" -> R.id.navigationLibrary
            "channel" -> R.id.navigationTools
            "settings" -> R.id.navigationProfile
            else -> R.id.navigationHome
        }
    }

    /**
     * Returns null for any destination that is not one of the five tab fragments; onBackPressed
     * then falls back to the default back handling.
     */
    private fun mapFragmentIdToMenuId(fragmentId: Int?): Int? {
        return when (fragmentId) {
            R.id.AccountL2Fragment -> R.id.navigationProfile
            R.id.studyL2Fragment -> R.id.navigationTools
            R.id.homeL2Fragment -> R.id.navigationHome
            R.id.jobSkillsL2Fragment -> R.id.jobSkillsNavigation
            R.id.libraryL2Fragment -> R.id.navigationLibrary
            else -> null
        }
    }

    /**
     * Records the top-level screen name on the application object, only when the application is an
     * ETextApplication.
     */
    private fun onNavigationFragmentChanged(fragmentId: Int?) {
        val screenName = when (fragmentId) {
            R.id.AccountL2Fragment -> "AuthAccount"
            R.id.homeL2Fragment -> "AuthHome"
            R.id.studyL2Fragment -> "AuthChannels"
            R.id.libraryL2Fragment -> "AuthLibrary"
            R.id.jobSkillsL2Fragment -> "AuthJobSkills"
            else -> null
        }
        if (screenName != null && application is ETextApplication) {
            (application as ETextApplication).setLastAccessedScreen(screenName)
        }
    }

    /**
     * Each tab destination sends a navigation event. The library tab also sends a view eText
     * event, and the study tab a study view event unless that event is switched off by flag.
     */
    private fun onNavigationDestinationChanged(fragmentId: Int?) {
        val destinationLabel = when (fragmentId) {
            R.id.AccountL2Fragment -> "account"
            R.id.homeL2Fragment -> "home"
            R.id.studyL2Fragment -> "study_l2"
            R.id.libraryL2Fragment -> "library_l2"
            R.id.jobSkillsL2Fragment -> "job_skills_l2"
            else -> null
        }

        if (destinationLabel != null) {
            trackNavigationDestination(destinationLabel)
            if (destinationLabel == "library_l2") {
                sendViewEtextEvent(destinationLabel)
            } else if (destinationLabel == "study_l2" && !FeatureFlagManager.isStudyEventDisabled()) {
                AnalyticsTracker.trackChannelEvent(
                    ChannelsSdkAnalyticsEvent(
                        AnalyticsEvent.VIEW_STUDY.label,
                        buildMap { put("container_configuration", destinationLabel) }
                    )
                )
            }
        }
    }

    //*********************************************************************************************
    // Device Management Dialogs
    //*********************************************************************************************

    private fun showDeviceLimitDialog() {
        // Dialog that tells the user the device swap was already used.
        val fragment = DeviceManagementAlertFragment.newInstance(
            getString(R.string.already_swaped_title),
            getString(R.string.already_swaped_desc)
        )
        fragment.show(supportFragmentManager, "devicelimitation")
    }

    /**
     * Opens the device management list.
     */
    private fun showDeviceManagementDialog() {
        DeviceManagementFragment.newInstance().show(supportFragmentManager, "deviceManagement")
    }

    private fun showDifferentDeviceSwapDialog() {
        // The button label depends on whether the device is a tablet.
        val fragment = DeviceManagementAlertFragment.newInstance(
            getString(R.string.different_device_type_swap_heading),
            getString(R.string.device_mngmt_new_user_line1),
            subTitle = getString(
                if (isTablet(resources))
                    R.string.different_device_button_label_tablet
                else R.string.different_device_button_label
            )
        )
        fragment.show(supportFragmentManager, "swappingwithdifferentdevice")
    }

    private fun showSwitchToCurrentDeviceDialog(device: Devices) {
        // The device is passed to the dialog as Gson JSON, since fragment arguments hold strings;
        // the dialog also gets a continue button.
        val fragment = DeviceManagementAlertFragment.newInstance(
            getString(R.string.switch_to_current_device),
            getString(R.string.switch_to_current_dev_des),
            showContinueBtn = true,
            deviceItem = Gson().toJson(device)
        )
        fragment.show(supportFragmentManager, "devicedisconnectalert")
    }

    //*********************************************************************************************
    // Subscription Status Dialogs
    //*********************************************************************************************

    private fun showOfflineDialog() {
        // Shows the offline title and description.
        val fragment = MojoDialogFragment.newInstance(
            getString(R.string.mojo_offline_title),
            getString(R.string.mojo_offline_desc)
        )
        fragment.show(supportFragmentManager, "mojoAlertDialogFragment")
    }

    //*********************************************************************************************
    // Security Status Dialogs
    //*********************************************************************************************

    private fun showThreatLevelDialog() {
        // Its dismiss callback goes to handleDismissFrom through the companion. After it is shown,
        // device registration is checked again.
        val fragment = ThreatLevelDialogFragment.newInstance(
            getString(R.string.mojo_everything_good),
            getString(R.string.mojo_everything_good_desc),
            DismissThreatLevelRef1(this)
        )
        fragment.show(supportFragmentManager, "deviceThreatLevelDialogFragment")
        getDeviceViewModel().checkIfDeviceRegistered()
    }

    private fun showFishingActivityDialog() {
        // Showing the suspicious-activity dialog also posts the level-two account action, with the
        // identity id (an empty string when it is null) and the Android id. The result comes back
        // as a device event that refreshes user details.
        val fragment = SuspiciousDialogFragment.newInstance(
            getString(R.string.mojo_fishing_activity_header),
            getString(R.string.mojo_fishing_activity_header_desc),
            DismissThreatLevelRef2(this)
        )
        fragment.show(supportFragmentManager, suspiciousDialogTag)
        val identityId = AuthenticationHelper.getUserIdentityId() ?: ""
        val androidId = getAndroidId(this)
        getDeviceViewModel().postAccountActionOnThreatLevelTwo(identityId, androidId)
    }

    private fun showGoodToGoDialog() {
        // Last step of the password flow, reached after change_pass_done.
        val fragment = GoodToGoDialogFragment.newInstance(
            getString(R.string.you_are_good_to_go),
            getString(R.string.you_are_good_to_go_desc),
            DismissThreatLevelRef3(this),
            false
        )
        fragment.show(supportFragmentManager, "youAreGoodToGoDialogFragment")
    }

    private fun showChangePasswordDialog() {
        // Its dismiss text decides the next step in handleDismissFrom.
        val fragment = ChangePasswordDialog.newInstance(
            getString(R.string.change_password_btn),
            getString(R.string.change_password_desc),
            DismissThreatLevelRef4(this),
            false
        )
        fragment.show(supportFragmentManager, "changePasswordDialogFragment")
    }

    /**
     * Dismiss texts are compared with localized strings. The change password button text opens the
     * password dialog, the done text opens the good-to-go dialog, and "suspiciousDialog" logs the
     * user out.
     */
    private fun handleDismissFrom(dismissFrom: String) {
        if (dismissFrom == getString(R.string.change_password_btn)) {
            showChangePasswordDialog()
        } else if (dismissFrom == getString(R.string.change_pass_done)) {
            showGoodToGoDialog()
        } else if (dismissFrom == "suspiciousDialog") {
            deviceManagementViewModel.logoutAsync(this)
        }
    }

    //*********************************************************************************************
    // Commerce Status Dialogs
    //*********************************************************************************************

    private fun showErrorDialog(message: String) {
        // A cancelable message dialog with one OK button that just closes it.
        val builder = AlertDialog.Builder(this, GutenbergR.style.AppCompatAlertDialogStyle)
        builder.setCancelable(true)
        builder.setMessage(message)
        builder.setPositiveButton(getString(R.string.dialog_ok)) { dialog, _ -> dialog.dismiss() }
        builder.create()
        builder.show()
    }

    private fun showSubscriptionDialog(
        bookTitle: String,
        bookId: String,
        subscriptionId: String
    ) {
        // The expired subscription is tracked before the alert is built.
        getBookshelfViewModel().trackExpiredSubscription(bookId, subscriptionId)
        // Subscriptions in the fallback flags get the fallback message text; either way the book
        // title is put into the message and the alert cannot be dismissed without OK.
        val isFallBackAlerts = getBookshelfViewModel().isBookInFallbackFlags(subscriptionId)
        alert {
            setTitle(getString(R.string.subscription_ended))
            setMessage(
                if (isFallBackAlerts) getString(R.string.subscription_expired_fallback_msg, bookTitle)
                else getString(R.string.subscription_expired_msg, bookTitle)
            )
            setCancelable(false)
            setPositiveButton(getString(ZalteroR.string.ok)) { _, _ ->
                AppLogger.log("alert positive button clicked")
            }
        }
    }

    //*********************************************************************************************
    // Offline Status Snackbar
    //*********************************************************************************************

    private fun showSnackbar() {
        // The snackbar is placed in the fragment container; its text says archiving or unarchiving
        // failed, following the current archiveOrUnarchive.
        val snackBar = Snackbar.make(
            findViewById<View>(R.id.navFragmentContainer),
            getString(if (archiveOrUnarchive) R.string.no_network_archive else R.string.no_network_unarchive),
            Snackbar.LENGTH_LONG
        )

        val layout = snackBar.view
        // The custom offline background replaces the default snackbar look, and the text below is
        // set to white at 14sp to match.
        layout.background = ContextCompat.getDrawable(this, R.drawable.offline_snackbar)

        val textView = layout.findViewById<View>(com.google.android.material.R.id.snackbar_text) as TextView
        textView.setTextColor(ContextCompat.getColor(this, GutenbergR.color.white_true))
        textView.textSize = 14F

        // Keep the Snackbar above the bottom navigation
        snackBar.anchorView = binding.homeBottomNavView
        snackBar.show()
    }

    //*********************************************************************************************
    // Card Dialogs
    //*********************************************************************************************

    private fun showCardBottomSheet(isManageMultimedia: Boolean, cardItemId: String) {
        // Returns silently when the repository is not ready or the book id is not stored.
        val bookShelfRepository = getBookshelfViewModel().bookShelfRepository ?: return
        val book = bookShelfRepository.getBookById(cardItemId) ?: return
        val bottomSheetDialog = ChapterDownloadDialog.newInstance()
        // Only the manage-multimedia mode gets its own sheet title; the play-audio path keeps the
        // dialog's default.
        if (isManageMultimedia) {
            val bundle = Bundle()
            bundle.putString("bottom_sheet_title", getString(R.string.manage_multimedia))
            bottomSheetDialog.arguments = bundle
        }
        // Chapter choices come back through ChapterSelectionCallback, which reaches
        // updateSelectedChapters via the companion.
        bottomSheetDialog.configure(
            this,
            cardItemId,
            getBookshelfViewModel().videoAssetDataFor(book),
            ChapterSelectionCallback(this),
            isManageMultimedia
        )
        bottomSheetDialog.show(supportFragmentManager, "bottomSheetDialogFragment")
    }

    private fun showCardOptionsDialog(cardItem: CardItem) {
        val dialogBuilder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        // Custom layout with play-audio, remove and close actions, inflated with no parent because
        // the dialog owns it.
        val dialogView = inflater.inflate(R.layout.alert_dialog, null)
        dialogBuilder.setView(dialogView)
        val alertDialog = dialogBuilder.create()
        alertDialog.show()

        // Play audio opens the chapter sheet in normal mode for this card.
        dialogView.findViewById<View>(R.id.layoutPlayAudio).setOnClickListener {
            alertDialog.dismiss()
            showCardBottomSheet(false, cardItem.id)
        }

        // Remove starts the removal coroutine for this card and closes the dialog.
        dialogView.findViewById<View>(R.id.layoutRemove).setOnClickListener {
            lifecycleScope.launch { removeTitleCoroutine(this@HomeActivity, cardItem) }
            alertDialog.dismiss()
        }

        dialogView.findViewById<View>(R.id.dismissIcon).setOnClickListener {
            alertDialog.dismiss()
        }

        // A transparent window background so only the layout's own shape shows.
        alertDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    private fun showBookDownloadDialog(books: BookShelfEntity?) {
        val alertBuilder = AlertDialog.Builder(this, GutenbergR.style.AppCompatAlertDialogStyle)
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.download_alert_dialog, null)
        alertBuilder.setView(dialogView)
        // The user must choose cancel or download.
        alertBuilder.setCancelable(false)
        val alertDialog = alertBuilder.create()
        alertDialog.show()
        // The book title goes on a new line below the offline-availability message.
        val dialogText = getString(R.string.this_book_may_be_available_for_offline) + "\n " + books?.title
        dialogView.findViewById<TextView>(R.id.message_dialog_txt).text = dialogText

        // Cancelling drops both stored launch payloads, so the same link is not handled again.
        dialogView.findViewById<View>(R.id.cancel_dialog_txt).setOnClickListener {
            ETextApplication.launchData = null
            ETextApplication.customLaunchData = null
            alertDialog.dismiss()
        }

        // Confirming launches the book with both flags false.
        dialogView.findViewById<View>(R.id.remove_title_tv).setOnClickListener {
            getBookshelfViewModel().launchBook(books!!.id, false, false)
            alertDialog.dismiss()
        }

        alertDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    /**
     * Checks the network again because it may drop while the confirmation is open. When online, it
     * shows the blocking progress dialog, closes the info dialog and starts removal; hideProgress
     * is reachable through the companion to end it.
     */
    private fun onRemoveTitleConfirmed(infoDialog: DialogFragment?, cardItem: CardItem) {
        if (isNetworkConnected) {
            showProgress()
            infoDialog?.dismiss()
            lifecycleScope.launch { removeTitleCoroutine(this@HomeActivity, cardItem) }
        } else {
            showErrorDialog(getString(R.string.no_internet))
        }
    }

    //*********************************************************************************************
    // Archive
    //*********************************************************************************************

    private fun getArchiveLabel(): String {
        // Label for the archive bar button, following archiveOrUnarchive.
        return getString(if (archiveOrUnarchive) R.string.archive else R.string.unarchive)
    }

    private fun updateArchiveButtonText(archiveUnarchiveButton: TextView) {
        // German phone layouts shrink only the unarchive label to 85 percent; the archive label
        // and all other locales use getArchiveLabel.
        if (language == "de" && !isTablet()) {
            val sSBT = SpannableString(getString(R.string.unarchive))
            sSBT.setSpan(RelativeSizeSpan(0.85f), 0, sSBT.length, 0)
            val text: CharSequence = if (archiveOrUnarchive) {
                getString(R.string.archive)
            } else {
                sSBT
            }
            archiveUnarchiveButton.text = text
        } else {
            archiveUnarchiveButton.text = getArchiveLabel()
        }
    }

    private fun archiveSelectedCards(books: List<CardItem>) {
        // The network check uses the type string stored by the analytics tracker. When it reads
        // "DISCONNECTED", only an alert is shown and nothing is archived.
        if ("DISCONNECTED" == AnalyticsTracker.loadNetworkType(this)) {
            alert {
                setTitle(getString(R.string.no_network_header))
                setMessage(getString(R.string.no_network_subtext))
                setPositiveButton(ZalteroR.string.ok) { _, _ ->
                    AppLogger.log("archiveUnarchiveAction network error")
                }
            }
        } else {
            // The view model call follows the current mode; the library analytics is skipped when
            // the call comes from the single-card sheet.
            if (archiveOrUnarchive) {
                getBookshelfViewModel().archiveBooks(books)
            } else {
                getBookshelfViewModel().unarchiveBooks(books)
            }
            if (!archivingFromSheet) sendArchiveAnalytics()
        }
    }

    /**
     * Works out the bar's mode from the filter and the selection.
     */
    private fun updateArchiveState() {
        val filterType = libraryViewModel.libraryFilter.value
        // Example: filter 7, the archived view, always means unarchive. With no selected cards it
        // means archive. Otherwise hasPendingCards decides.
        archiveOrUnarchive = if (filterType == 7) {
            false
        } else if (libraryViewModel.getOfflineCards().isEmpty()) {
            true
        } else {
            libraryViewModel.hasPendingCards()
        }
    }

    /**
     * Maps filter values 4 to 7 to the title status sent with archive events; any other value
     * gives an empty string.
     */
    private fun getTitleStatus(): String {
        return when (libraryViewModel.libraryFilter.value) {
            4 -> "All"
            5 -> "Inactive"
            6 -> "Active"
            7 -> "Archived"
            else -> ""
        }
    }

    //*********************************************************************************************
    // Analytics
    //*********************************************************************************************

    private fun sendEtextFeatureEvent(label: String, cardItem: CardItem) {
        // The container configuration is "library_l2" on the library tab, otherwise the stored
        // value.
        val containerConfiguration = getContainerConfiguration()
        val bundle = Bundle()
        bundle.putString("event_category", "Application")
        bundle.putString("event_action", AnalyticsEvent.CLICK_OPEN_ETEXT_FEATURE.label)
        bundle.putString("event_label", label)
        bundle.putString("book_id", cardItem.id)
        bundle.putBoolean("user_signed_in", AuthenticationHelper.hasAccount())
        bundle.putString("container_configuration", containerConfiguration)
        AnalyticsTracker.trackAuthHome(AnalyticsEvent.CLICK_OPEN_ETEXT_FEATURE, bundle)
    }

    private fun getContainerConfiguration(): String {
        // The library tab always wins over the stored configuration, such as "empty_state" saved
        // when the course list was empty.
        if (binding.homeBottomNavView.selectedItemId == R.id.navigationLibrary) {
            return "library_l2"
        }
        return SharedPreferenceUtility.getContainerConfiguration(this)
    }

    private fun sendStudyChannelsEvent(eventValue: String, channelSection: String) {
        // Study channel see-all event; user_signed_in is always sent as the string "true" here,
        // and the location is the auth home screen.
        val bundle = Bundle()
        bundle.putString("event_category", "Study Channels")
        bundle.putString("event_action", "Click Go to Channels Catalog")
        bundle.putString("event_label", "See all")
        bundle.putString("event_value", eventValue)
        bundle.putString("user_signed_in", "true")
        bundle.putString("location_in_app", ScreenName.P_PLUS_AUTH_HOME.value)
        bundle.putString("channel_section", channelSection)
        AnalyticsTracker.trackStudyChannels(bundle)
    }

    private fun sendAuthHomeSeeAllEvent(containerValue: String) {
        val bundle = Bundle()
        bundle.putString("event_category", "Auth Home")
        // Library sends "1", Channels "2" and Job Skills "3"; the last two also send a study
        // channels event for their section. Any other value has no event_value.
        when (containerValue) {
            "Library" -> {
                bundle.putString("event_value", "1")
            }

            "Channels" -> {
                bundle.putString("event_value", "2")
                sendStudyChannelsEvent("2", "Higher Education")
            }

            "Job Skills" -> {
                bundle.putString("event_value", "3")
                sendStudyChannelsEvent("3", "ITpro")
            }
        }
        bundle.putString("event_label", "See all")
        bundle.putString("container_value", containerValue)
        AnalyticsTracker.trackAuthHome(AnalyticsEvent.CLICK_SEE, bundle)
    }

    private fun sendCarouselSwipeEvent(containerValue: String) {
        val bundle = Bundle()
        bundle.putString("event_category", "Auth Home")
        // "Library" is reported as "1" and every other container as "2".
        bundle.putString("event_value", if (containerValue == "Library") "1" else "2")
        bundle.putString("container_value", containerValue)
        AnalyticsTracker.trackAuthHome(AnalyticsEvent.SWIPE_CAROUSEL, bundle)
    }

    private fun sendUnarchiveEvent(numberOfSelectedTitles: String, unarchiveFrom: String) {
        // Counts are passed as strings, for example "1" from the sheet or the selection size from
        // the library.
        val bundle = Bundle()
        bundle.putString("num_of_selected_titles", numberOfSelectedTitles)
        bundle.putString("unarchive_from", unarchiveFrom)
        AnalyticsTracker.trackAuthHome(AnalyticsEvent.UNARCHIVE_TITLE, bundle)
    }

    private fun sendArchiveTitleEvent(numberOfSelectedTitles: String, archiveFrom: String, titleStatus: String) {
        val bundle = Bundle()
        bundle.putString("num_of_selected_titles", numberOfSelectedTitles)
        bundle.putString("title_status", titleStatus)
        bundle.putString("archive_from", archiveFrom)
        AnalyticsTracker.trackAuthHome(AnalyticsEvent.ARCHIVE_TITLE, bundle)
    }

    /**
     * With a card, from the sheet, an archived card is reported as an unarchive and any other as
     * an archive with Active or Inactive status. Without a card, the library selection size is
     * sent with the current mode.
     */
    private fun sendArchiveAnalytics(cardItem: CardItem? = null) {
        if (cardItem != null) {
            if (cardItem.isArchived) {
                sendUnarchiveEvent("1", "bottom_sheet")
            } else {
                sendArchiveTitleEvent(
                    "1",
                    "bottom_sheet",
                    if (cardItem.state == CardState.ACTIVE) "Active" else "Inactive"
                )
            }
        } else if (archiveOrUnarchive) {
            // The title status comes from the active library filter, for example "Archived" for
            // filter 7.
            sendArchiveTitleEvent(libraryViewModel.getOfflineCards().size.toString(), "library", getTitleStatus())
        } else {
            sendUnarchiveEvent(libraryViewModel.getOfflineCards().size.toString(), "library")
        }
    }

    private fun sendViewEtextEvent(containerConfiguration: String, bookId: String? = null) {
        val bundle = Bundle()
        bundle.putString("event_category", "Application")
        bundle.putString("event_action", AnalyticsEvent.VIEW_ETEXT.label)
        bundle.putBoolean("user_signed_in", AuthenticationHelper.hasAccount())
        bundle.putString("container_configuration", containerConfiguration)
        // The book id is added only when the caller gives one.
        if (bookId != null) {
            bundle.putString("book_id", bookId)
        }
        AnalyticsTracker.trackAuthHome(AnalyticsEvent.VIEW_ETEXT, bundle)
    }

    /**
     * Reports which app shortcut opened the activity.
     */
    private fun sendDeepLinkEvent(label: String) {
        val bundle = Bundle()
        bundle.putString("event_category", "Application")
        bundle.putString("event_action", AnalyticsEvent.SELECT_APP_SHORTCUT_ITEM.label)
        bundle.putString("event_label", label)
        AnalyticsTracker.trackInfo(bundle)
    }

    /**
     * Sent for each tab destination change, including changes made from code.
     */
    private fun trackNavigationDestination(label: String) {
        val bundle = Bundle()
        bundle.putString("event_category", "Application")
        bundle.putString("event_action", AnalyticsEvent.CLICK_NAVIGATION_ITEM.label)
        bundle.putString("event_label", label)
        bundle.putBoolean("user_signed_in", AuthenticationHelper.hasAccount())
        AnalyticsTracker.trackAuthHome(AnalyticsEvent.CLICK_NAVIGATION_ITEM, bundle)
    }

    /**
     * Passes the two counts of the pair to the title size tracking.
     */
    private fun sendPageViewStats() {
        val counts = getBookshelfViewModel().getActiveAndInactiveCounts()
        AnalyticsTracker.trackTitleSizes(counts.first, counts.second)
    }

    private fun updateSelectedChapters(
        cardItemId: String,
        selectedChapterList: List<MultimediaEntity>?,
        removedChapterList: List<MultimediaEntity>?
    ) {
        // Logs only list sizes, which are null when a list is null, then forwards both lists
        // unchanged.
        AppLogger.tag("selectedChapterList").debug("selectedChapterList==%s", selectedChapterList?.size)
        AppLogger.tag("selectedChapterList").debug("removedChapterList==%s", removedChapterList?.size)
        getBookshelfViewModel().updateMultimediaSelection(cardItemId, selectedChapterList, removedChapterList)
    }

    //*********************************************************************************************
    // Intent Handling
    //*********************************************************************************************

    private fun handleAppShortCutIntent(intent: Intent?) {
        // Intents without an action are ignored, as are unknown actions.
        val action = intent?.action ?: return
        when (action) {
            "com.melvivik.plus.custom.audio" -> {
                sendDeepLinkEvent("Open Audiobook")
                // The current book is looked up off the main thread; with no current book nothing
                // is saved.
                lifecycleScope.launch(Dispatchers.IO) {
                    val book = getBookshelfViewModel().getCurrentBook()
                    if (book != null) {
                        if ("com.melvivik.plus.custom.audio" == intent.action) {
                            getBookshelfViewModel().saveLastActivity(book.id, LastActivity.AUDIO)
                        }
                    }
                }
            }

            "com.melvivik.plus.custom.open_book" -> {
                sendDeepLinkEvent("Continue reading")
                // Opens the current book, if there is one, with the second argument false.
                lifecycleScope.launch(Dispatchers.IO) {
                    val book = getBookshelfViewModel().getCurrentBook()
                    if (book != null) {
                        getBookshelfViewModel().openBook(book, false)
                    }
                }
            }

            "com.melvivik.plus.custom.channels" -> {
                sendDeepLinkEvent("Open Study Prep")
                // Posting true runs the same see-all observer as a tap: it switches to the study
                // tab and sends the see-all events.
                channelsViewModel.onChannelsSeeAllTapped.postValue(true)
            }
        }
    }

    private fun handleAppsFlyerDeepLink(data: String) {
        AppLogger.log("Handling AppsFlyer deeplink, data=$data")
        // A payload that fails to parse gives null, so no branch below runs.
        val deepLinkResult: DeepLinkResult? = try {
            Gson().fromJson(data, DeepLinkResult::class.java)
        } catch (e: JsonSyntaxException) {
            AppLogger.error("Error in parsing Deeplink data, error msg = " + e.localizedMessage)
            null
        }
        // Branches on the deep link value; any other value, or a missing one, is ignored.
        when (deepLinkResult?.deepLink?.deepLinkValue) {
            "auth_home" -> {
                val courseType = deepLinkResult?.deepLink?.getStringValue("course_type")
                val channelId = deepLinkResult?.deepLink?.getStringValue("channel_id")
                val bookId = deepLinkResult?.deepLink?.getStringValue("book_id")
                val courseId = deepLinkResult?.deepLink?.getStringValue("course_id")
                val productId = deepLinkResult?.deepLink?.getStringValue("product_id")
                val bmc = deepLinkResult?.deepLink?.getStringValue("bmc")
                // Auth home links are stored as launch data on the course view model, to be used
                // when the course selection runs.
                courseViewModel.deepLinkData = (
                    CustomAppLaunchData(
                        AppLaunchType.APPSFLYER_AUTH_HOME,
                        courseType,
                        channelId,
                        bookId,
                        courseId,
                        productId,
                        bmc
                    )
                )
                // If the course list has already loaded, a selection refresh is requested now;
                // otherwise the stored data waits for the list to arrive.
                if (!courseViewModel.list.value.isNullOrEmpty()) {
                    courseViewModel.refreshSelection.value = true
                }
                // The stored application payload is cleared once consumed, so the link is not
                // handled again.
                ETextApplication.launchData = null
            }

            "channels" -> {
                // The channel path comes from the first sub-parameter, and a location, if present,
                // is passed on.
                val channelPath = deepLinkResult?.deepLink?.getStringValue("deep_link_sub1")
                val locationInApp = deepLinkResult?.deepLink?.getStringValue("location_in_app")
                launchChannelsByPathOrNull(channelPath, locationInApp)
                ETextApplication.launchData = null
            }

            "ereader" -> {
                // A JSON error while reading the values is logged and the launch is dropped.
                try {
                    launchEreaderBooks(
                        deepLinkResult!!.deepLink.getStringValue("books"),
                        deepLinkResult.deepLink.getStringValue("courses"),
                        deepLinkResult.deepLink.getStringValue("products")
                    )
                } catch (e: JSONException) {
                    e.printStackTrace()
                    AppLogger.error("Encountered Json exception when parsing deep link values for e-reader")
                }
            }
        }
    }

    private fun handleBrazeInAppMessage(data: String) {
        // Unparsable data leaves extras empty, so the source is null and neither branch runs.
        val brazeLaunchData: BrazeInAppLaunchData? = try {
            Gson().fromJson(data, BrazeInAppLaunchData::class.java)
        } catch (e: JsonSyntaxException) {
            AppLogger.error("Error in parsing braze in-app message data, error msg = ${e.localizedMessage}")
            null
        }

        // Values are copied into a Bundle so the lookups below can read them by key.
        val extras = Bundle()
        if (brazeLaunchData != null) {
            for (key in brazeLaunchData.extras.keys) {
                extras.putString(key, brazeLaunchData.extras[key])
            }
        }

        // The source is matched case-insensitively: "channel" opens channel content when a path
        // exists, and "ereader" looks up a book.
        val source = extras.getString("source")
        if (source.equals("channel", ignoreCase = true)) {
            val path = extras.getString("path", null)
            if (path != null) {
                ChannelsSdkProvider.channelContentLauncher.openChannelContentActivity(this, path, emptyMap())
            }
        } else if (source.equals("ereader", ignoreCase = true)) {
            try {
                val bookshelfViewModel = ViewModelProvider(this)[BookshelfViewModel::class.java]
                val bookId = extras.getString("books", null)
                val courseId = extras.getString("courses", null)
                val productId = extras.getString("products", null)
                val bookShelfRepository = bookshelfViewModel.bookShelfRepository

                // Lookup order: book with course, then book alone, then, when a product id is
                // given, product with course, then product alone.
                var entity: BookShelfEntity? = bookShelfRepository?.getBookForCourse(bookId, courseId)
                if (entity == null) {
                    entity = bookShelfRepository?.getBookById(bookId)
                    if (entity == null && productId.isNotNullOrBlank()) {
                        entity = bookShelfRepository?.getBookForCourse(productId, courseId)
                        if (entity == null) {
                            entity = bookShelfRepository?.getBookById(productId)
                        }
                    }
                }

                // A downloaded book only records READ as its last activity. A not-downloaded one
                // asks to download. Any other state, or no match, is only logged.
                if (entity != null && entity.isBookDownloaded == 1) {
                    bookshelfViewModel.saveLastActivity(entity.id, LastActivity.READ)
                    return
                }
                if (entity != null && entity.isBookDownloaded == 0) {
                    showBookDownloadDialog(entity)
                    return
                }
                AppLogger.log("No matching book found for braze in-app message eReader launch")
            } catch (e: JSONException) {
                e.printStackTrace()
                AppLogger.error("Encountered Json exception when parsing braze in-app message values for e-reader")
            }
        }
    }

    /**
     * A parsed payload opens channel content at its path; a parse failure is logged and nothing
     * opens.
     */
    private fun handleBrazePushMessage(data: String) {
        AppLogger.log("Handling Braze push message, data=$data")
        val channelsLaunchData: ChannelsLaunchData? = try {
            Gson().fromJson(data, ChannelsLaunchData::class.java)
        } catch (e: JsonSyntaxException) {
            AppLogger.error("Error in parsing push message data, error msg = ${e.localizedMessage}")
            null
        }

        if (channelsLaunchData != null) {
            launchChannelsByPath(channelsLaunchData)
        }
    }

    private fun handleAuthHomeDeepLink(data: String) {
        AppLogger.log("Handling Auth home data, value=$data")
        val authHomeLaunchData: AuthHomeLaunchData? = try {
            Gson().fromJson(data, AuthHomeLaunchData::class.java)
        } catch (e: JsonSyntaxException) {
            AppLogger.error("Error in parsing push message data, error msg = ${e.localizedMessage}")
            null
        }
        // Only the four UTM keys are copied, and putStringIfNotBlank drops blank values. A failed
        // parse still sends the launch event with an empty bundle.
        val extras = Bundle()
        authHomeLaunchData?.extras?.keys?.forEach { key ->
            val value = authHomeLaunchData.extras[key]
            when (key) {
                "utm_content", "utm_campaign", "utm_medium", "utm_source" -> {
                    extras.putStringIfNotBlank(key, value)
                }
            }
        }
        AnalyticsTracker.trackAuthHome(AnalyticsEvent.LAUNCH_AUTH_HOME, extras)
    }

    /**
     * Finds a stored book from the link ids, then opens it, offers its download, or falls back to
     * the library tab.
     */
    private fun launchEreaderBooks(bookId: String?, courseId: String?, productId: String?) {
        val bookshelfRepository = getBookshelfViewModel().bookShelfRepository
        var entity: BookShelfEntity? = null

        // Example: bookId "A", courseId null, productId "P". The first lookup is skipped,
        // getBookById("A") runs, and if that fails the product-with-course step is skipped for
        // lack of a course, leaving getBookById("P").
        if (bookId.isNotNullOrBlank() && courseId.isNotNullOrBlank() && bookshelfRepository != null) {
            entity = bookshelfRepository.getBookForCourse(bookId!!, courseId!!)
        }

        if (entity == null) {
            if (bookId.isNotNullOrBlank()) {
                entity = bookshelfRepository?.getBookById(bookId!!)
            }
            if (entity == null && productId.isNotNullOrBlank()) {
                if (courseId.isNotNullOrBlank()) {
                    entity = bookshelfRepository?.getBookForCourse(productId!!, courseId!!)
                }
                if (entity == null) {
                    entity = bookshelfRepository?.getBookById(productId!!)
                }
            }
        }

        // An active, downloaded book switches to home and records READ; the launch data is left in
        // place here.
        if (entity != null && entity.isBookDownloaded == 1 && entity.isActive == 1) {
            binding.homeBottomNavView.selectedItemId = R.id.navigationHome
            getBookshelfViewModel().saveLastActivity(entity.id, LastActivity.READ)
            return
        }
        // An active book that is not downloaded switches to home and offers the download; that
        // dialog clears the launch data on cancel.
        if (entity != null && entity.isBookDownloaded == 0 && entity.isActive == 1) {
            binding.homeBottomNavView.selectedItemId = R.id.navigationHome
            showBookDownloadDialog(entity)
            return
        }
        // Inactive books, unknown download states and misses all land on the library tab and clear
        // both payloads.
        binding.homeBottomNavView.selectedItemId = R.id.navigationLibrary
        ETextApplication.launchData = null
        ETextApplication.customLaunchData = null
    }

    /**
     * Only the four UTM keys with non-blank values go into the launch map; the path is used as is.
     */
    private fun launchChannelsByPath(channelsLaunchData: ChannelsLaunchData) {
        AppLogger.log("Launching Channels By Path: value=" + channelsLaunchData.path)
        val extras = channelsLaunchData.extras
        val launchMap = HashMap<String, String>()
        for (key in extras.keys as Set<String>) {
            when (key) {
                "utm_content", "utm_campaign", "utm_medium", "utm_source" -> {
                    with(AnalyticsEventFactory) { launchMap.putIfNotBlank(key, extras[key] as String) }
                }
            }
        }
        ChannelsSdkProvider.channelContentLauncher.openChannelContentActivity(
            this,
            channelsLaunchData.path,
            launchMap
        )
    }

    private fun launchChannelsByPathOrNull(channelPath: String?, locationInApp: String?) {
        if (channelPath.isNotNullOrBlank()) {
            AppLogger.log("Launching Channels: channelPath=$channelPath")
            val channelContentLauncher: ChannelContentLauncher = ChannelsSdkProvider.channelContentLauncher
            val path = channelPath!!
            // The location is passed only when non-blank; otherwise an empty map is used.
            val launchMap: Map<String, String> = if (locationInApp.isNotNullOrBlank()) {
                val map = HashMap<String, String>()
                map["location_in_app"] = locationInApp!!
                map
            } else {
                emptyMap()
            }
            channelContentLauncher.openChannelContentActivity(this, path, launchMap)
        } else {
            AppLogger.error("Unable to launch unknown channel = $channelPath")
        }
    }

    /**
     * Handles launch data passed with the intent, either as raw launch data for the given
     * [AppLaunchType] or as parsed [CustomAppLaunchData].
     */
    private fun handleLaunchIntent(intent: Intent?) {
        // A missing launch type reads as -1 and is converted by AppLaunchType.
        var appLaunchType = AppLaunchType.Companion.toAppLaunchType(intent?.getIntExtra("appLaunchType", -1) ?: -1)
        var appLaunchData = intent?.getStringExtra("appLaunchData")

        if (appLaunchData == null) {
            // An in-app message return, with the pplus-inappmsg scheme, the success host and
            // non-empty extras, becomes an in-app launch whose data is the JSON of its string
            // extras.
            if (intent != null && intent.data?.scheme == "pplus-inappmsg") {
                if (intent.data?.host?.equals("success", ignoreCase = true) == true) {
                    if (intent.extras?.isEmpty == false) {
                        appLaunchType = AppLaunchType.BRAZE_IN_APP_MSG_LAUNCH
                        val map = HashMap<String, String>()
                        // Only string values are kept, because getString returns the default null
                        // for other types.
                        intent.extras?.keySet()?.forEach { key ->
                            intent.extras?.getString(key, null)?.let { value ->
                                map[key] = value
                            }
                        }
                        // Serialized here so the dispatch below can treat it like any other raw
                        // payload; handleBrazeInAppMessage parses it again.
                        appLaunchData = Gson().toJson(BrazeInAppLaunchData(map))
                    }
                }
            }
        }
        // Parsed only when present; a malformed value logs and gives null.
        val customAppLaunchData: CustomAppLaunchData? = intent?.getStringExtra("customAppLaunchData")?.let {
            try {
                Gson().fromJson(it, CustomAppLaunchData::class.java)
            } catch (e: JsonSyntaxException) {
                AppLogger.error("Error in parsing QR scan data, error msg = ${e.localizedMessage}")
                null
            }
        }

        // Raw launch data wins: the custom payload is used only when there is no non-blank raw
        // data.
        if (appLaunchData.isNotNullOrBlank()) {
            when (appLaunchType) {
                AppLaunchType.APPSFLYER_E_READER, AppLaunchType.APPSFLYER_CHANNELS,
                AppLaunchType.APPSFLYER_AUTH_HOME -> handleAppsFlyerDeepLink(appLaunchData!!)

                AppLaunchType.BRAZE_CHANNELS -> handleBrazePushMessage(appLaunchData!!)

                AppLaunchType.BRAZE_AUTH_HOME -> handleAuthHomeDeepLink(appLaunchData!!)

                // Catalog launches switch tab from code and send one channels launch event,
                // including any UTM extras on the intent.
                AppLaunchType.CHANNEL_L2 -> {
                    binding.homeBottomNavView.selectedItemId = R.id.navigationTools
                    val extra = HashMap<String, String>()
                    extra["event_action"] = "Launch Channels"
                    extra["event_category"] = "Study Channels"
                    extra["event_label"] = "catalog"
                    extra["channel_section"] = "Higher Education"
                    // The UTM values here come from the intent extras, not from the launch data
                    // string.
                    putUtmParams(intent, extra)
                    AnalyticsTracker.trackMapParams(extra)
                }

                AppLaunchType.JOBSKILL_L2 -> {
                    binding.homeBottomNavView.selectedItemId = R.id.jobSkillsNavigation
                    val extra = HashMap<String, String>()
                    extra["event_action"] = "Launch Channels"
                    extra["event_category"] = "Study Channels"
                    extra["event_label"] = "catalog"
                    extra["channel_section"] = "ITpro"
                    putUtmParams(intent, extra)
                    AnalyticsTracker.trackMapParams(extra)
                }

                AppLaunchType.BRAZE_IN_APP_MSG_LAUNCH -> handleBrazeInAppMessage(appLaunchData!!)

                else -> {}
            }
        } else if (customAppLaunchData != null) {
            // Each custom branch except e-reader clears the stored custom payload;
            // launchEreaderBooks clears it only on its library fallback.
            when (customAppLaunchData.appLaunchType) {
                AppLaunchType.APPSFLYER_E_READER -> {
                    launchEreaderBooks(
                        customAppLaunchData.bookId,
                        customAppLaunchData.courseId,
                        customAppLaunchData.productId
                    )
                }
                AppLaunchType.APPSFLYER_CHANNELS -> {
                    launchChannelsByPathOrNull(
                        customAppLaunchData.channelPath,
                        customAppLaunchData.locationInApp
                    )
                    ETextApplication.customLaunchData = null
                }
                // The auth home payload is stored for the course selection to use, as in the
                // AppsFlyer path.
                AppLaunchType.APPSFLYER_AUTH_HOME -> {
                    courseViewModel.deepLinkData = customAppLaunchData
                    ETextApplication.customLaunchData = null
                }
                else -> {
                    ETextApplication.customLaunchData = null
                }
            }
        }
    }

    /**
     * Copies whichever of the four UTM keys the intent carries as strings; missing keys are
     * skipped, and no extras means nothing is added.
     */
    private fun putUtmParams(intent: Intent?, params: HashMap<String, String>) {
        val data = intent?.extras ?: return
        val keys = listOf("utm_content", "utm_campaign", "utm_medium", "utm_source")
        for (key in keys) {
            data.getString(key)?.let { value ->
                params[key] = value
            }
        }
    }

    /**
     * Sends custom data when the activity was opened from an Apptentive notification.
     */
    private fun handleApptentivePush(intent: Intent?) {
        // Only the Apptentive notification marker in the "from" extra sends custom data to
        // Apptentive.
        if (intent != null) {
            val key = intent.getStringExtra("from")
            if (key != null && key.isNotEmpty() && key == "apptentive_push_notif_click") {
                getBookshelfViewModel().sendCustomDataToApptentive()
            }
        }
    }

    //*********************************************************************************************
    // General App Operations
    //*********************************************************************************************

    private fun fetchData(isInitialCall: Boolean = false, isForceRefresh: Boolean = false) {
        // All book loading goes through the bookshelf view model with these two flags.
        getBookshelfViewModel().fetchBooks(isInitialCall, isForceRefresh)
    }

    /**
     * Public entry for fragments; it never marks the call as initial.
     */
    fun refreshShelf(forceRefresh: Boolean) = fetchData(isForceRefresh = forceRefresh)

    private fun hideProgress() {
        try {
            if (!isFinishing && progressDialog != null) {
                // The dismiss is posted to the main thread, and errors while closing are ignored.
                lifecycleScope.launch(Dispatchers.Main) { progressDialog?.dismiss() }
            }
        } catch (e: Exception) {
        }
    }

    private fun showProgress() {
        try {
            if (!isFinishing) {
                // The dialog is built once with a loading message and cannot be cancelled, so the
                // user waits for hideProgress.
                if (progressDialog == null) {
                    progressDialog = ProgressDialog(this)
                    progressDialog?.setMessage(getString(R.string.loading))
                    progressDialog?.setCancelable(false)
                }
                progressDialog?.show()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Full refresh: forced book fetch, user details, social person properties when that flag is
     * on, and title count stats.
     */
    private fun syncData() {
        fetchData(isForceRefresh = true)
        deviceManagementViewModel.fetchUserDetails(SharedPreferenceUtility.isCanadianUserState(this))
        if (FeatureFlagManager.isSocialEnabled()) {
            AnalyticsClient(applicationContext).setPersonProperties()
        }
        sendPageViewStats()
    }

    /**
     * Support opens only when online; otherwise the no-internet dialog is shown.
     */
    private fun launchSupportIfOnline(supportLaunchType: String) {
        if (isNetworkConnected) {
            launchSupport(supportLaunchType)
        } else {
            showErrorDialog(getString(R.string.no_internet))
        }
    }

    /**
     * Public so fragments can open search with the same network check.
     */
    fun openSearchIfOnline() {
        if (isNetworkConnected) {
            openSearchActivity()
        } else {
            showErrorDialog(getString(R.string.no_internet))
        }
    }

    private fun openSearchActivity() {
        // Request code 101 makes onActivityResult refresh books and user details when search
        // returns.
        startActivityForResult(Intent(this, SearchActivity::class.java), 101)
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    /**
     * Only Android 13 and later need the runtime notification permission, and only when it is not
     * yet granted.
     */
    private fun requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!BookShelfUtility.hasNotificationPermission(applicationContext)) {
                requestPostNotificationsPermission()
            }
        }
    }

    /**
     * Request code 4176 matches the check in onRequestPermissionsResult; an empty list means no
     * request.
     */
    private fun requestPostNotificationsPermission() {
        val permissionList = ArrayList<String>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!BookShelfUtility.hasNotificationPermission(applicationContext)) {
                permissionList.add("android.permission.POST_NOTIFICATIONS")
            }
        }

        if (permissionList.isNotEmpty()) {
            ActivityCompat.requestPermissions(this, permissionList.toTypedArray(), 4176)
        }
    }

    /**
     * Deletes the audiobook data first, then the downloaded book, then records the tap.
     */
    private fun removeFromDevice(cardItem: CardItem) {
        AudioBookManager.getInstance().deleteBook(this, cardItem.id)
        getBookshelfViewModel().deleteDownloadedBook(cardItem.id)
        AnalyticsTracker.trackTap("Remove From Device")
    }

    private fun observeViewModels() {
        // Each new shortcut book republishes the app shortcuts.
        getBookshelfViewModel().getShortcutBook().observe(this) { entity ->
            ShortcutUtility.publishShortcuts(this, entity)
        }
        getBookshelfViewModel().getShowDeviceManagement().observe(this) { show ->
            if (show) {
                showDeviceManagementDialog()
            }
        }
        // One progress LiveData drives the blocking dialog in both directions.
        getBookshelfViewModel().getProgressState().observe(this) { isLoading ->
            if (isLoading) {
                showProgress()
            } else {
                hideProgress()
            }
        }
        // A see-all tap switches tab from code, so click analytics is suppressed for that
        // selection and the see-all event is sent instead.
        channelsViewModel.onChannelsSeeAllTapped.observe(this) {
            if (it) {
                trackNavigationClicks = false
                binding.homeBottomNavView.selectedItemId = R.id.navigationTools
                sendAuthHomeSeeAllEvent("Channels")
            }
        }
        jobSkillsViewModel.enabledState.observe(this) {
            if (it) {
                trackNavigationClicks = false
                binding.homeBottomNavView.selectedItemId = R.id.jobSkillsNavigation
                sendAuthHomeSeeAllEvent("Job Skills")
            }
        }
        // Any change to user locations starts a sync of them.
        getBookshelfViewModel().getUserLocations().observe(this) {
            getBookshelfViewModel().syncUserLocations()
        }
        // Each progress update is stored in the bookshelf view model and copied field by field
        // into the library's own progress type.
        getBookshelfViewModel().getProgressLiveData().observe(this) { progress ->
            getBookshelfViewModel().updateProgress(progress)
            libraryViewModel.postProgress(
                LibraryViewModel.Progress(
                    progress.bookId,
                    progress.progress,
                    progress.error,
                    progress.update,
                    progress.progressMsg
                )
            )
        }
        // UI errors show their description, or the download failed text when it is null.
        getBookshelfViewModel().getUiStateEventMutable().observe(this) { message ->
            showErrorDialog(message.description ?: getString(R.string.download_failed))
        }
        // Only an explicit false sends the user to the splash screen; the flags clear this task,
        // so this activity does not stay behind.
        deviceManagementViewModel.getAuthStatus().observe(this) { isLoggedIn ->
            if (isLoggedIn == false) {
                val intent = Intent(this, SplashScreenActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
            }
        }
        getBookshelfViewModel().getReaderConfiguration().observe(this) {
            // The reader opens only while this activity is resumed, so a configuration delivered
            // in the background does not start it.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                DataManager.loggedInUserFirstName = getUserFirstName()
                DataManager.loggedInUserLastName = getUserLastName()
                // Request code 333 lets onActivityResult clean up and sync when the reader closes.
                AudioBookManager.getInstance().launchReader(this, it, 333)
            }
        }
    }

    fun handleClickListener() {
        // These collectors run only while the activity is at least started; the first four
        // coroutines are defined in other files.
        lifecycleScope.launchWhenStarted {
            launch { stateFlowCoroutine(this@HomeActivity) }
            launch { backPressFlowCoroutine(this@HomeActivity) }
            launch { updateFlowCoroutine(this@HomeActivity) }
            launch { emptyShelfFlowCoroutine(this@HomeActivity) }
            launch { homeViewModel.supportRequests.collect { launchType -> launchSupportIfOnline(launchType) } }
            launch { homeViewModel.searchFlow.collect { openSearchIfOnline() } }
            launch { homeViewModel.settingsRequests.collect { onSettingsClicked() } }
            launch { homeViewModel.refreshFlow.collect { fetchData(isForceRefresh = true) } }
            launch { homeViewModel.errorMessages.collect { message -> showErrorDialog(message) } }
        }
        // Library see-all switches to the library tab from code and sends the see-all event
        // instead of a navigation click.
        libraryViewModel.onSeeAllTapped.observe(this) {
            if (it) {
                trackNavigationClicks = false
                binding.homeBottomNavView.selectedItemId = R.id.navigationLibrary
                sendAuthHomeSeeAllEvent("Library")
            }
        }
        libraryViewModel.onCarouselSwiped.observe(this) {
            sendCarouselSwipeEvent("Library")
        }
        // Entering selection mode shows the archive bar with select-all enabled and the archive
        // button dimmed until a card is picked; leaving it hides the bar.
        libraryViewModel.selectionMode.observe(this) {
            if (it) {
                findViewById<View>(R.id.archiveActionLayout).visible()
                val selectAllButton = findViewById<TextView>(R.id.selectAllButton)
                val archiveUnarchiveButton = findViewById<TextView>(R.id.archiveUnarchiveButton)
                selectAllButton.alpha = 1.0f
                archiveUnarchiveButton.alpha = 0.5f
                selectAllButton.isEnabled = true
                archiveUnarchiveButton.isEnabled = false
                updateArchiveButtonText(archiveUnarchiveButton)
                archiveUnarchiveButton.contentDescription = getArchiveLabel()
            } else {
                findViewById<View>(R.id.archiveActionLayout).gone()
            }
        }
        // A filter change resets both buttons and recomputes the mode, since the archived filter
        // turns the bar into unarchive.
        libraryViewModel.libraryFilter.observe(this) {
            val selectAllButton = findViewById<TextView>(R.id.selectAllButton)
            val archiveUnarchiveButton = findViewById<TextView>(R.id.archiveUnarchiveButton)
            selectAllButton.alpha = 1.0f
            selectAllButton.isEnabled = true
            archiveUnarchiveButton.alpha = 0.5f
            archiveUnarchiveButton.isEnabled = false
            updateArchiveState()
            updateArchiveButtonText(archiveUnarchiveButton)
            archiveUnarchiveButton.contentDescription = getArchiveLabel()
        }
        // Consumes clicks so they do not reach the views below the archive bar
        findViewById<View>(R.id.archiveActionLayout).setOnClickListener { }
        // Select all posts to the view model, then disables itself and enables the archive button.
        findViewById<View>(R.id.selectAllButton).setOnClickListener {
            libraryViewModel.selectAll.postValue(true)
            val selectAllButton = findViewById<TextView>(R.id.selectAllButton)
            val archiveUnarchiveButton = findViewById<TextView>(R.id.archiveUnarchiveButton)
            selectAllButton.alpha = 0.5f
            selectAllButton.isEnabled = false
            archiveUnarchiveButton.alpha = 1.0f
            archiveUnarchiveButton.isEnabled = true
            updateArchiveState()
            updateArchiveButtonText(archiveUnarchiveButton)
            archiveUnarchiveButton.contentDescription = getArchiveLabel()
        }
        // Archiving asks for confirmation through showArchiveConfirmation; unarchiving acts at
        // once on the selected cards.
        findViewById<TextView>(R.id.archiveUnarchiveButton).setOnClickListener {
            if (archiveOrUnarchive) {
                alert(setupAlertDialog = showArchiveConfirmation(this))
            } else {
                archiveSelectedCards(libraryViewModel.getOfflineCards())
            }
        }
    }

    fun launchSupport(supportLaunchType: String?, userType: Boolean? = null) {
        val args = bundleOf(
            "launchType" to supportLaunchType,
            "userType" to userType
        )
        // Support opens only from the home or account tab; on any other destination, or before the
        // controller exists, the call does nothing.
        if (::navController.isInitialized) {
            val fragmentId = navController.currentDestination?.id
            if (fragmentId == R.id.homeL2Fragment) {
                navController.navigate(R.id.action_homeL2Fragment_to_supportFragment, args)
            } else if (fragmentId == R.id.AccountL2Fragment) {
                navController.navigate(R.id.action_AccountL2Fragment_to_supportFragment, args)
            }
        }
    }

    /**
     * Current on-screen y of the bottom bar, so callers can place views above it.
     */
    fun getBottomNavigationY(): Float {
        return binding.homeBottomNavView.y
    }

    fun updateCardProgress(cardItem: CardItem, progress: Progress) {
        // Updates a card in place from a progress report. Plain downloads set the label and
        // percent, and update reports map the status message to the card's flags.
        if (!progress.update) {
            // A failed download clears the label and percent, shows the action icon again and
            // turns the main button into a yellow download failed button.
            if (progress.error) {
                cardItem.labelText = ""
                cardItem.downloadPercent = null
                cardItem.showActionIcon = true
                val buttonInfo = cardItem.cardItemInfo
                if (buttonInfo != null) {
                    buttonInfo.navigationBtnLabel = getString(R.string.download_failed)
                    buttonInfo.navigationBtnType = ButtonColor.BG_YELLOW
                    buttonInfo.showBottomBtn = false
                }
            } else {
                // Example: progress 42 gives downloadPercent "42" with the downloading label, and
                // the action icon is hidden.
                cardItem.labelText = getString(ChannelsR.string.downloading)
                cardItem.downloadPercent = progress.progress.toString()
                if (cardItem.showActionIcon) {
                    cardItem.showActionIcon = false
                }
            }
        } else {
            // The raw message is stored first, then compared with the localized status strings;
            // any other message stays as the label.
            cardItem.labelText = progress.progressMsg
            when (cardItem.labelText) {
                // Ready marks the card updated and shows the bottom button instead of the
                // multimedia one.
                getString(R.string.status_ready) -> {
                    cardItem.isUpdate = true
                    cardItem.isDownloading = false
                    val buttonInfo = cardItem.cardItemInfo
                    if (buttonInfo != null) {
                        buttonInfo.showMultimediaBtn = false
                        buttonInfo.showBottomBtn = true
                    }
                }

                // Downloading and updating hide both buttons and mark the card downloading.
                getString(R.string.status_downloading), getString(R.string.status_updating) -> {
                    cardItem.isUpdate = false
                    cardItem.isDownloading = true
                    val buttonInfo = cardItem.cardItemInfo
                    if (buttonInfo != null) {
                        buttonInfo.showMultimediaBtn = false
                        buttonInfo.showBottomBtn = false
                    }
                    // The downloading status is replaced by the channels downloading text, while
                    // updating keeps its own.
                    cardItem.labelText = when (progress.progressMsg) {
                        getString(R.string.status_downloading) -> getString(ChannelsR.string.downloading)
                        getString(R.string.status_updating) -> getString(R.string.status_updating)
                        else -> progress.progressMsg
                    }
                }
            }
        }
    }

    /**
     * Taps the first selected course that has a channel, so that view refreshes when the activity
     * resumes. Nothing happens without a match or a handler.
     */
    private fun selectInitialCourse() {
        val items = courseViewModel.list.value
        val selectedItem = items?.firstOrNull {
            it.isSelected && (it.type == CourseType.CHANNEL_ONLY || it.type == CourseType.BOOK_WITH_MAPPED_CHANNEL)
        }

        if (selectedItem != null) {
            courseViewModel.itemHandler?.onCourseTapped(selectedItem)
        }
    }

    //*********************************************************************************************
    // Card Action Callbacks
    //*********************************************************************************************

    override fun onCardDeleteTapped(cardItem: CardItem) {
    }

    /**
     * Updates the archive bar after the selection changes.
     */
    override fun onLoginRequired() {
        val selectAllButton = findViewById<TextView>(R.id.selectAllButton)
        val archiveUnarchiveButton = findViewById<TextView>(R.id.archiveUnarchiveButton)
        // Example: 5 filtered cards and 5 selected disables select all. With no filtered list, the
        // limit becomes 9999, so select all stays enabled.
        val maxCount = libraryViewModel.filteredCards.value?.size ?: 9999
        if (libraryViewModel.getOfflineCards().size >= maxCount) {
            selectAllButton.alpha = 0.5f
            selectAllButton.isEnabled = false
        } else {
            selectAllButton.alpha = 1.0f
            selectAllButton.isEnabled = true
        }
        // The archive button is usable only with at least one selected card.
        if (libraryViewModel.getOfflineCards().isEmpty()) {
            archiveUnarchiveButton.alpha = 0.5f
            archiveUnarchiveButton.isEnabled = false
        } else {
            archiveUnarchiveButton.alpha = 1.0f
            archiveUnarchiveButton.isEnabled = true
        }
        updateArchiveState()
        updateArchiveButtonText(archiveUnarchiveButton)
        archiveUnarchiveButton.contentDescription = getArchiveLabel()
    }

    /**
     * STUDY is always recorded; launches from the sheet also send a label bundle and a flashcards
     * feature event.
     */
    override fun onStudyTapped(cardItem: CardItem, isLaunchedFromBottomSheet: Boolean) {
        getBookshelfViewModel().saveLastActivity(cardItem.id, LastActivity.STUDY)
        val bundle: Bundle?
        if (isLaunchedFromBottomSheet) {
            bundle = Bundle()
            bundle.putString("event_label", "Launch From Bottom Sheet")
            bundle.putString("launch_method", "Launch From Bottom Sheet")
            sendEtextFeatureEvent("flashcards", cardItem)
        } else {
            bundle = null
        }
        AnalyticsTracker.trackActionWithInfo("Launch Study", bundle)
    }

    /**
     * Refreshes the open sheet only when it shows the edited card; with no sheet, or another card,
     * nothing changes.
     */
    override fun onCardEdited(cardItem: CardItem) {
        val selectedId = bottomSheet?.getCardItem()?.id
        if (!TextUtils.isEmpty(selectedId)) {
            if (bottomSheet?.getCardItem()?.id == cardItem.id) {
                bottomSheet?.displayCard(cardItem)
            }
        }
    }

    /**
     * Cards with a channel course id open that channel at the library location, labelled by
     * whether the mapping is EXACT; cards without one only send the feature event.
     */
    override fun onCardReported(cardItem: CardItem) {
        sendEtextFeatureEvent("study_help", cardItem)
        val channelPath = cardItem.channelCourseId
        if (channelPath != null) {
            ChannelsSdkProvider.channelContentLauncher.openChannelContentActivity(
                this,
                channelPath,
                null,
                OpeningLocation.LIBRARY
            )
            val bundle = Bundle()
            bundle.putString("event_label", if (cardItem.channelMappingType == "EXACT") "click_exactmatch_card" else "click_study_widget")
            AnalyticsTracker.trackActionEvent(AnalyticsEvent.CLICK_CHANNELS.label, bundle)
        }
    }

    /**
     * Separates closing with the X from closing the sheet another way.
     */
    override fun onCloseIconTapped(isFromCloseIcon: Boolean) {
        if (isFromCloseIcon) {
            AnalyticsTracker.trackActionEvent(AnalyticsEvent.CLICK_X.label)
        } else {
            AnalyticsTracker.trackActionEvent(AnalyticsEvent.CLICK_BOTTOM_SHEET_WITHOUT_X.label)
        }
    }

    override fun onCardShareTapped(cardItem: CardItem) {
        AnalyticsTracker.trackTap("Title information")
    }

    override fun onSignInRequested() {
        AnalyticsTracker.trackActionEvent(AnalyticsEvent.CLICK_HORIZONTAL_THREE_DOT_ICON.label)
    }

    /**
     * Removal needs a network connection: online, a confirmation dialog leads to
     * onRemoveTitleConfirmed; offline, only the error dialog appears.
     */
    override fun onRemoveFromListTapped(cardItem: CardItem, infoDialog: DialogFragment?) {
        if (isNetworkConnected) {
            RemoveTitleDialog.newInstance { onRemoveTitleConfirmed(infoDialog, cardItem) }
                .show(supportFragmentManager, "removeTitle")
            AnalyticsTracker.trackTap("Remove from library")
        } else {
            showErrorDialog(getString(R.string.no_internet))
        }
    }

    /**
     * An expired subscription blocks the launch and shows the subscription alert instead.
     */
    override fun onLaunchTapped(cardItem: CardItem, launchBySocialFlag: Boolean) {
        val (isExpired, bookTitle) = getBookshelfViewModel().checkSubscriptionExpired(cardItem.subscriptionId, cardItem.id)
        if (isExpired) {
            showSubscriptionDialog(bookTitle, cardItem.id, cardItem.subscriptionId ?: "")
        } else {
            AnalyticsTracker.trackActionInfo("Launch ETEXT")
            getBookshelfViewModel().launchBook(cardItem.id, launchBySocialFlag)
        }
    }

    /**
     * The multimedia button label decides the path: the manage multimedia text opens the chapter
     * sheet in manage mode, and anything else opens the options dialog. Cards without button info
     * do nothing.
     */
    override fun onCardInfoTapped(cardItem: CardItem) {
        val buttonInfo = cardItem.cardItemInfo
        if (buttonInfo != null) {
            val manageMultimedia = getString(R.string.manage_multimedia)
            if (buttonInfo.multimediaBtnLabel.equals(manageMultimedia)) {
                showCardBottomSheet(true, cardItem.id)
            } else {
                showCardOptionsDialog(cardItem)
            }
        }
    }

    override fun onDownloadTapped(
        cardItem: CardItem,
        launchBySocialFlag: Boolean,
        position: Int,
        isLaunchedFromBottomSheet: Boolean
    ) {
        // Same expiry check as onLaunchTapped; only unexpired cards are tracked and launched.
        val (isExpired, bookTitle) = getBookshelfViewModel().checkSubscriptionExpired(cardItem.subscriptionId, cardItem.id)
        if (isExpired) {
            showSubscriptionDialog(bookTitle, cardItem.id, cardItem.subscriptionId ?: "")
        } else {
            val entity = getBookshelfViewModel().bookShelfRepository?.getBookById(cardItem.id)
            val bundle = Bundle()
            bundle.putString("event_label", "Launch from: Auth Home")
            bundle.putString("event_value", "1")
            bundle.putString("book_id", entity?.resBookId)
            bundle.putString("product_id", entity?.code ?: "")
            // Positions are zero-based. Example: position 0 is sent as book order "1". Position -1
            // marks the sheet, sent as "0" with location "bottom sheet".
            bundle.putString("book_order", (position + 1).toString())
            bundle.putString(
                "location_in_app",
                if (position == -1) "bottom sheet"
                else if (libraryViewModel.onSeeAllTapped.value == true) "See all view"
                else "Auth Home"
            )
            bundle.putString("textbook_name", entity?.title)
            AnalyticsTracker.trackActionInfo("Launch ETEXT", bundle)
            // The container configuration follows the same rule as getContainerConfiguration:
            // library_l2 on the library tab, otherwise the stored value.
            if (binding.homeBottomNavView.selectedItemId == R.id.navigationLibrary) {
                getBookshelfViewModel().launchEText(cardItem.id, launchBySocialFlag, isLaunchedFromBottomSheet, "library_l2")
            } else {
                val containerConfiguration = SharedPreferenceUtility.getContainerConfiguration(this)
                getBookshelfViewModel().launchEText(
                    cardItem.id,
                    launchBySocialFlag,
                    isLaunchedFromBottomSheet,
                    containerConfiguration
                )
            }
        }
    }

    /**
     * Opens the table of contents with the channel details; request code 202 returns the chosen
     * entry to onActivityResult.
     */
    override fun onChannelOpened(
        id: String,
        headerTitle: String,
        isChannelOnly: Boolean,
        addAlbum: Boolean,
        bookTitle: String?,
        albumUrl: String?,
        lastItemId: String?
    ) {
        val intent = Intent(this, AuthHomeTocActivity::class.java)
        intent.putExtra("id", id)
        intent.putExtra("header_title", headerTitle)
        intent.putExtra("is_channel_only", isChannelOnly)
        intent.putExtra("add_album", addAlbum)
        intent.putExtra("book_title", bookTitle)
        intent.putExtra("album_url", albumUrl)
        intent.putExtra("last_item_id", lastItemId)
        startActivityForResult(intent, 202)
    }

    /**
     * Expired cards get the subscription alert. Otherwise any open sheet is closed first, so only
     * one exists, and the new one is tracked until it is dismissed.
     */
    override fun onCardMoreTapped(cardItem: CardItem) {
        val (isExpired, bookTitle) = getBookshelfViewModel().checkSubscriptionExpired(cardItem.subscriptionId, cardItem.id)
        if (isExpired) {
            showSubscriptionDialog(bookTitle, cardItem.id, cardItem.subscriptionId ?: "")
        } else {
            bottomSheet?.dismiss()
            val sheet = CardActionSheet.newInstance(cardItem, this)
            sheet.show(supportFragmentManager, "HomeFragment")
            bottomSheet = sheet
            sheet.setOnDismissListener { bottomSheet = null }
        }
    }

    /**
     * The URL is not used; every request gets the second element of the CDN token pair as a
     * header, and no token gives an empty map.
     */
    override fun headers(url: String): Map<String, String> {
        val map = HashMap<String, String>()
        val token = BookShelfUtility().getCdnTokenPair(this).second
        if (token != null) {
            map["etext-cdn-token"] = token
        }
        return map
    }

    /**
     * Sets the mode from this one card, so an archived card is unarchived, and runs the shared
     * archive path with the sheet flag set to send the single-card event instead.
     */
    override fun onCardAddTapped(cardItem: CardItem) {
        archiveOrUnarchive = !cardItem.isArchived
        archivingFromSheet = true
        archiveSelectedCards(listOf(cardItem))
        // The flag is cleared right after the call, so later library actions send their own
        // analytics again; archiveOrUnarchive keeps this card's value until updateArchiveState
        // runs.
        archivingFromSheet = false
        sendArchiveAnalytics(cardItem)
        AnalyticsTracker.trackTap("Archive eTextbook")
    }

    /**
     * Records the cancel before asking the view model to cancel this card's download.
     */
    override fun onCardUnlinkTapped(cardItem: CardItem) {
        val bundle = Bundle()
        bundle.putString("event_label", "Click")
        AnalyticsTracker.trackAuthHome(AnalyticsEvent.CLICK_CANCEL_DOWNLOAD, bundle)
        getBookshelfViewModel().cancelDownload(cardItem.id)
    }

    /**
     * The feature flag client, when it exists, records how the sheet was opened, and the same
     * choice is sent as an analytics event.
     */
    override fun onMoreIconTapped(isFromThreeDotIcon: Boolean) {
        if (isFromThreeDotIcon) {
            FeatureFlagManager.getLdClient()?.track("bottom_sheet_launch_from_three_dot_icon_android")
            AnalyticsTracker.trackActionEvent(AnalyticsEvent.CLICK_THREE_DOT_ICON.label)
        } else {
            FeatureFlagManager.getLdClient()?.track("bottom_sheet_launch_by_tapping_card_android")
            AnalyticsTracker.trackActionEvent(AnalyticsEvent.CLICK_BOTTOM_DRAWER.label)
        }
    }

    /**
     * Media URLs are used unchanged.
     */
    override fun prepareUrl(mediaUrl: String): String {
        return mediaUrl
    }

    /**
     * AUDIO is always recorded; only sheet launches send the audiobook feature event.
     */
    override fun onDetailsTapped(cardItem: CardItem, isLaunchedFromBottomSheet: Boolean) {
        getBookshelfViewModel().saveLastActivity(cardItem.id, LastActivity.AUDIO)
        if (!isLaunchedFromBottomSheet) {
            AnalyticsTracker.trackActionInfo("Listen")
        } else {
            val bundle = Bundle()
            bundle.putString("event_label", "Launch from Bottom Sheet")
            AnalyticsTracker.trackActionEvent(AnalyticsEvent.CLICK_AUDIO_BOOK.label, bundle)
            sendEtextFeatureEvent("audiobook", cardItem)
        }
    }

    /**
     * Asks before removing the download; confirming removes it from the device, and cancelling
     * only records the undo.
     */
    override fun onCardClicked(cardItem: CardItem) {
        alert {
            setTitle(getString(R.string.remove_dialog_title))
            setMessage(getString(R.string.remove_dialog_message))
            setPositiveButton(ZalteroR.string.remove) { _, _ ->
                removeFromDevice(cardItem)
                AnalyticsTracker.trackClick("Remove eText")
            }
            setNegativeButton(getString(R.string.remove_dialog_cancel)) { _, _ ->
                AnalyticsTracker.trackClick("Undo Remove From Device")
            }
        }
    }

    /**
     * Switches to the profile tab from code without a navigation click event.
     */
    fun onSettingsClicked() {
        AnalyticsTracker.trackNavigation(ScreenName.SETTINGS.value, ViewName.SETTINGS.value)
        trackNavigationClicks = false
        binding.homeBottomNavView.selectedItemId = R.id.navigationProfile
    }

    /**
     * Records AI_TUTOR as the card's last activity after the feature event.
     */
    override fun onCardLongPressed(cardItem: CardItem) {
        sendEtextFeatureEvent("ai_study", cardItem)
        getBookshelfViewModel().saveLastActivity(cardItem.id, LastActivity.AI_TUTOR)
    }

    //*********************************************************************************************
    // Activity Callbacks
    //*********************************************************************************************

    override fun onBackPressed() {
        // An open selection is closed first and the back press goes no further.
        if (libraryViewModel.selectionMode.value == true) {
            libraryViewModel.selectionMode.postValue(false)
            return
        }
        // Custom tab history applies only on a top-level tab; any other destination uses the
        // default back handling.
        val currentFragmentId = if (::navController.isInitialized) {
            mapFragmentIdToMenuId(navController.currentDestination?.id)
        } else {
            null
        }
        if (currentFragmentId != null) {
            if (::fragmentBackStack.isInitialized && fragmentBackStack.size > 1) {
                // Two copies of one tab, for example [Home, Home], means there is nothing new to
                // go back to, so the activity finishes.
                if (fragmentBackStack.size == 2 && fragmentBackStack.lastElement() == fragmentBackStack.firstElement()) {
                    finish()
                    return
                }
                // Example: [Home, Library, Home] pops to [Home, Library] and selects Library.
                // Recording is off so the stack is not changed again, and click analytics is off
                // for this selection.
                fragmentBackStack.pop()
                val fragmentId = fragmentBackStack.lastElement()
                initialNavigation = false
                trackNavigationClicks = false
                binding.homeBottomNavView.selectedItemId = fragmentId
                return
            }
            // Only one tab was visited, so back leaves the activity.
            if (::fragmentBackStack.isInitialized && fragmentBackStack.size == 1) {
                finish()
                return
            }
            // Reached only when the stack was never set up, or is empty.
            super.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (FeatureFlagManager.isSocialEnabled()) {
            AnalyticsClient(applicationContext).setPersonProperties()
        }

        // When the reader closes, its decrypted files are deleted off the main thread, and
        // progress for the last opened book is synced before that id is cleared.
        if (requestCode == 333) {
            val bookId = getBookshelfViewModel().getLastOpenedBookId()
            if (bookId != null) {
                val filePath = BookShelfUtility().getBookFilePath(applicationContext, bookId)
                lifecycleScope.launch(Dispatchers.IO) {
                    deleteDecryptedFilesAt(filePath)
                }
                getBookshelfViewModel().syncBookProgress(bookId)
                getBookshelfViewModel().setLastOpenedBookId(null)
            }
        }

        // Coming back from search forces a book refresh and reloads user details.
        if (requestCode == 101) {
            fetchData(isForceRefresh = true)
            deviceManagementViewModel.fetchUserDetails(SharedPreferenceUtility.isCanadianUserState(this))
        }

        // A chosen table of contents entry is logged with the selected course title and passed to
        // both the selection and course list view models; a parse failure is logged and ignored.
        if (requestCode == 202 && resultCode == RESULT_OK) {
            val expandableItemString = data?.getStringExtra("toc_data")
            val expandableItem: ExpandableItem? = try {
                Gson().fromJson(expandableItemString!!, ExpandableItem::class.java)
            } catch (e: JsonSyntaxException) {
                AppLogger.error("Error in parsing Deeplink data, error msg = ${e.localizedMessage}")
                null
            }

            if (expandableItem != null) {
                val courseTitle = courseViewModel.selectedCourseItem?.value?.courseTitle
                getBookshelfViewModel().logTocItemSelected(expandableItem, courseTitle)
                userViewModel.selectedExpandableItem.value = expandableItem
                courseListViewModel.expandableItemData.value = expandableItem
            }
        }
    }

    /**
     * New intents go through the same three handlers as onCreate, in the same order.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleApptentivePush(intent)
        handleLaunchIntent(intent)
        handleAppShortCutIntent(intent)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A grant calls requestNotificationPermission again, which requests only if the permission
        // still reads as missing; both outcomes record the opt-in choice.
        if (requestCode == 4176) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestNotificationPermission()
                AnalyticsTracker.trackNotificationOptIn(true, "system_prompt")
            } else {
                AnalyticsTracker.trackNotificationOptIn(false, "system_prompt")
            }
        }
    }

    /**
     * Each resume refreshes title count stats and re-taps the selected channel course.
     */
    override fun onResume() {
        super.onResume()
        sendPageViewStats()
        selectInitialCourse()
    }

    /**
     * The stack is copied bottom to top and saved with the default tab, under the keys onCreate
     * reads back; any error while saving is ignored.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val itemsArray = ArrayList<Int>()
        try {
            for (value in fragmentBackStack) {
                itemsArray.add(value)
            }
            outState.putIntegerArrayList("homebottomstack", itemsArray)
            outState.putInt("homedefaultitem", defaultItemId)
        } catch (e: Exception) {
        }
    }

    companion object {
        // the pieces of HomeActivity in their own files (DismissThreatLevelRef*, ChapterSelectionCallback, the flows'
        // coroutines and collectors, removeTitleCoroutine) reach the activity through these
        fun handleDismissFromStatic(activity: HomeActivity, dismissFrom: String) = activity.handleDismissFrom(dismissFrom)
        fun updateSelectedChapters(activity: HomeActivity, cardItemId: String, selected: List<MultimediaEntity>?,
            removed: List<MultimediaEntity>?) = activity.updateSelectedChapters(cardItemId, selected, removed)
        fun getHomeViewModelOf(activity: HomeActivity) = activity.homeViewModel
        fun getSubscriptionViewModelOf(activity: HomeActivity) = activity.subscriptionViewModel
        /**
         * Helpers in other files ask for a full sync through this entry.
         */
        fun onSyncRequested(activity: HomeActivity) = activity.syncData()
        fun hideProgressStatic(activity: HomeActivity) = activity.hideProgress()
        /**
         * Syncs only when online; otherwise the caller's message is shown in the error dialog.
         */
        fun checkInternetAndSyncStatic(activity: HomeActivity, message: String) =
            if (activity.isNetworkConnected) activity.syncData() else activity.showErrorDialog(message)
        // showArchiveConfirmation (ArchiveConfirmationDialog.kt) reads the activity through these
        fun getArchiveLabelStatic(activity: HomeActivity) = activity.getArchiveLabel()
        fun getBookShelfViewModelOf(activity: HomeActivity) = activity.getBookshelfViewModel()
        fun archiveSelectedCardsStatic(activity: HomeActivity, books: List<CardItem>) = activity.archiveSelectedCards(books)
    }
}
