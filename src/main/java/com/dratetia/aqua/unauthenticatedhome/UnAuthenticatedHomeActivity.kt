/*
 * Serves as the signed-out home screen: a five-tab bottom navigation bar driven by a Navigation
 * graph, plus a hand-kept stack of tab menu ids that decides where Back goes. onCreate restores
 * that stack, wires navigation, checks network and notification permission, routes launch intents
 * and deep links to the Channels SDK, and loads cached courses into CourseViewModel. Several view
 * models act as signals: their LiveData or flows switch tabs or trigger back presses, and results
 * from the table-of-contents screen are pushed back into them. Launch data held on
 * ETextApplication is consumed and cleared here, and onResume hands off to HomeActivity once an
 * account exists.
 */
package com.dratetia.aqua.unauthenticatedhome

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.view.Menu
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.NavigationUI
import app.firebase.events.AnalyticsEvent
import app.firebase.events.AnalyticsTracker
import app.firebase.events.ScreenName
import app.auth.config.AuthenticationHelper
import com.appsflyer.deeplink.DeepLinkResult
import com.google.android.gms.tasks.Task
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.melvivik.sdk.channels.base.analytics.ChannelsSdkAnalyticsEvent
import com.melvivik.sdk.channels.main.ChannelsSdkProvider
import com.dratetia.aqua.ETextApplication
import com.dratetia.aqua.R
import com.dratetia.aqua.bookShelf.viewmodel.BookshelfViewModel
import com.dratetia.aqua.deeplink.model.AppLaunchType
import com.dratetia.aqua.deeplink.model.CustomAppLaunchData
import com.dratetia.aqua.mojo.HomeActivity
import com.dratetia.aqua.mojo.MojoDialogFragment
import com.dratetia.aqua.mojo.NavigationViewModel
import com.dratetia.aqua.mojo.channels.ChannelsViewModel
import com.dratetia.aqua.mojo.channels.CourseViewModel
import com.dratetia.aqua.toc.AuthHomeTocActivity
import com.dratetia.aqua.toc.model.ExpandableItem
import com.dratetia.aqua.utils.BookShelfUtility
import com.dratetia.aqua.utils.FixedTextSizeSpan
import com.dratetia.aqua.utils.SharedPreferenceUtility
import com.dratetia.aqua.utils.applyOrientation
import com.dratetia.aqua.utils.hideView
import com.dratetia.aqua.utils.isNotNullOrBlank
import com.dratetia.aqua.utils.isTablet
import com.dratetia.aqua.utils.showAlertDialog
import databinding.MainActivityBinding as MainBinding
import app.evtera.EvteRaViewModel
import app.featureflags.RemoteConfigHelper
import java.util.Collections
import java.util.Locale
import java.util.Stack
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.auth.util.isNetworkAvailable
import kotlinx.coroutines.Dispatchers
import timber.log.Timber
import app.startstudy.ChannelListener
import app.startstudy.SelectionViewModel
import app.viewmodel2.BooleanStateViewModel
import viewmodel.UserProfileNewViewModel

class UnAuthenticatedHomeActivity : AppCompatActivity(), ChannelListener {

    private lateinit var binding: MainBinding
    private lateinit var navController: NavController
    /**
     * Tab history as bottom-menu ids, most recent on top. The destination listener in
     * setupNavigation builds it and onBackPressed consumes it. It is saved and restored under
     * "homebottomstack", so it survives recreation.
     */
    private lateinit var fragmentBackStack: Stack<Int>
    private val navigationViewModel by lazy { ViewModelProvider(this)[NavigationViewModel::class.java] }
    private val channelsViewModel by lazy {
        ViewModelProvider(this)[ChannelsViewModel::class.java]
    }

    private val booleanStateViewModel by lazy {
        ViewModelProvider(this)[
            BooleanStateViewModel::class.java
        ]
    }

    private val userProfileViewModel by lazy {
        ViewModelProvider(this)[
            UserProfileNewViewModel::class.java
        ]
    }
    private val selectionViewModel by lazy {
        ViewModelProvider(this)[
            SelectionViewModel::class.java
        ]
    }
    private val evteRaViewModel by lazy {
        ViewModelProvider(this)[
            EvteRaViewModel::class.java
        ]
    }
    private val courseViewModel by lazy {
        ViewModelProvider(this)[
            CourseViewModel::class.java
        ]
    }

    private val  bookshelfViewModel by lazy {
        ViewModelProvider(this)[BookshelfViewModel::class.java]
    }

    /**
     * While false, the next destination change leaves fragmentBackStack untouched. The listener
     * sets it back to true every time. It is cleared after a restore and before a Back-driven tab
     * switch, so those navigations are not recorded as new visits.
     */
    private var navigationHandled = true
    /**
     * While false, the next bottom-menu click is not logged as CLICK_NAVIGATION_ICON. The menu
     * click listener resets it to true after each click. It is cleared before tab switches made in
     * code, so only real taps are counted.
     */
    private var trackNavigationClicks = true
    /**
     * The 1-based position of the last logged tab. It starts at 1 (home is added first), so
     * tapping the current tab again is not logged.
     */
    private var lastNavigatedIndex = 1
    /**
     * Serves both as the graph's start destination and as the one id that fragmentBackStack may
     * hold twice. It is restored from "homedefaultitem" before setupNavigation reads it.
     */
    private var defaultItemId = R.id.menu_home

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so that the orientation is applied before the window and any
        // restored fragments are created.
        applyOrientation()
        super.onCreate(savedInstanceState)
        binding = MainBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())

        var analyticsSessionId = UUID.randomUUID().toString()
        AnalyticsTracker.trackScreen(ScreenName.UNAUTH_HOME.value, null, analyticsSessionId)
        fragmentBackStack = Stack()

        // Restoring happens before setupNavigation because that call reads defaultItemId. The
        // listener it adds also fires at once for the current destination, and with
        // navigationHandled false that first callback does not push onto the restored stack.
        savedInstanceState?.let { bundle ->
            val stackAsIntegerArraylist: ArrayList<Int>? = bundle.getIntegerArrayList(
                "homebottomstack"
            )
            defaultItemId = bundle.getInt("homedefaultitem")
            stackAsIntegerArraylist?.let {
                for (element in it) {
                    fragmentBackStack.add(element)
                }
                navigationHandled = false
            }
        }

        setupNavigation()
        checkNetworkConnection()
        checkNotificationPermission()
        observeChannelsAndJobSkills()
        handleClickListener()

        handleLaunchIntent(intent)
        fetchSoftUpdateConfig()
        binding.flShimmerLayout.hideView()

        loadCoursesListFromLocal()
        // Reads the signed-out freemium limit from remote config on the main dispatcher and hands
        // it to the Channels SDK. This scope is separate from lifecycleScope.
        CoroutineScope(Dispatchers.Main).launch {
            val freemiumLimit =
                RemoteConfigHelper.getUnAuthFreemiumLimit()
            ChannelsSdkProvider.setAnonymousFreemiumLimit(freemiumLimit)
        }

        AnalyticsTracker.trackType(AnalyticsEvent.LAUNCH_UNAUTHENTICATED_HOME)

        // Lets other screens request a return to the home tab by posting true. The selection goes
        // through the bottom bar, so the stack and analytics logic in setupNavigation still run.
        courseViewModel.goHome.observe(this, object : Observer<Boolean> {
            override fun onChanged(value: Boolean) {
                if(value)
                    binding.homeBottomNavView.setSelectedItemId(R.id.menu_home)
            }

        })
        logHomeLaunch()
    }


    /**
     * Posts the cached signed-out course list to CourseViewModel.list, whether it is null, empty
     * or full. When the list is null or empty, it also stores the course type "empty_state" and
     * sends a VIEW_STUDY event with that container configuration.
     */
    private fun loadCoursesListFromLocal(){
        lifecycleScope.launch(Dispatchers.Main) {
            val courseItems =
                SharedPreferenceUtility.getUnAuthHomeCourses(this@UnAuthenticatedHomeActivity)
           if (courseItems.isNullOrEmpty()) {
               SharedPreferenceUtility.setCourseType(this@UnAuthenticatedHomeActivity,"empty_state")

               val courseTitleMap = buildMap {
                   put("container_configuration", "empty_state")
               }
               AnalyticsTracker.trackChannelEvent(ChannelsSdkAnalyticsEvent(AnalyticsEvent.VIEW_STUDY.label, courseTitleMap))
           }
            courseViewModel?.list?.postValue(courseItems)
        }

    }
    /**
     * Routes an incoming Intent in three independent checks. First, the custom channels action
     * opens the study tab through the see-all signal. Second, a non-blank "appLaunchData" string
     * is treated as an AppsFlyer payload. Third, when that string is absent, a
     * "customAppLaunchData" JSON object is used instead. Called from onCreate and onNewIntent.
     */
    private fun handleLaunchIntent(intent: Intent?) {

        // The nullable String equals extension returns false for a null action, so intents without
        // an action skip this branch.
        if (intent?.action.equals("com.melvivik.plus.custom.channels")) {
            logOpenStudyPrep()
            // Clearing the action on the Intent object stops a later pass over the same Intent
            // from reopening the study tab.
            intent?.action = null
            channelsViewModel.onChannelsSeeAllTapped.value = true
        }
        // A missing extra becomes -1, which AppLaunchType.toAppLaunchType maps to whatever it uses
        // for unknown values. Only APPSFLYER_CHANNELS is acted on below.
        val appLaunchType = AppLaunchType.toAppLaunchType(
            intent?.getIntExtra(
                "appLaunchType",
                -1
            ) ?: -1
        )
        val deeplinkData = intent?.getStringExtra("appLaunchData")
        var customAppLaunchData: CustomAppLaunchData? = null
        // Malformed JSON is only logged and leaves customAppLaunchData null, so the else branch
        // below does nothing.
        intent?.getStringExtra("customAppLaunchData")?.let { jsonData ->
            try {
                val gson = Gson()
                customAppLaunchData = gson.fromJson(jsonData, CustomAppLaunchData::class.java)
            } catch (e: JsonSyntaxException) {
                Timber.e("Error in parsing QR scan data, error msg = ${e.localizedMessage}")
            }
        }

        if (deeplinkData.isNotNullOrBlank()) {
            when (appLaunchType) {
                AppLaunchType.APPSFLYER_CHANNELS -> {
                    handleAppsFlyerDeepLink(deeplinkData!!)
                }
                else -> {
                    ETextApplication.launchData = null
                    ETextApplication.customLaunchData = null
                }
            }
        } else customAppLaunchData?.let {
            when (it.appLaunchType) {
                AppLaunchType.APPSFLYER_CHANNELS -> {
                    launchChannel(it.channelPath, it.locationInApp)
                    ETextApplication.customLaunchData = null
                }
                else -> ETextApplication.customLaunchData = null
            }
        }
    }

    /**
     * Parses the raw payload with Gson into a DeepLinkResult. Only a deep-link value of "channels"
     * opens content, using "deep_link_sub1" as the channel path and "location_in_app" as the entry
     * point. Both global launch fields are cleared afterwards in every case, including a parse
     * failure or an unmatched value.
     */
    private fun handleAppsFlyerDeepLink(data: String) {
        Timber.i("Handling AppsFlyer deeplink in UnAuth home, data=$data")
        var deepLinkResult: DeepLinkResult? = null
        try {
            val gson = Gson()
            deepLinkResult = gson.fromJson(data, DeepLinkResult::class.java)
        } catch (e: JsonSyntaxException) {
            Timber.e("Error in parsing Deeplink data, error msg = ${e.localizedMessage}")
        }

        when (deepLinkResult?.deepLink?.getDeepLinkValue()) {

            "channels" -> {
                launchChannel(
                    deepLinkResult?.deepLink?.getStringValue("deep_link_sub1"),
                    deepLinkResult?.deepLink?.getStringValue("location_in_app")
                )
            }
        }

        ETextApplication.launchData = null
        ETextApplication.customLaunchData = null
    }

    /**
     * Opens the channel only when channelPath is non-blank. locationInApp is passed as a
     * single-entry map under "location_in_app" when it is non-blank, and as an empty map
     * otherwise.
     */
    private fun launchChannel(channelPath: String?, locationInApp: String?) {
        if (channelPath?.isNotNullOrBlank() == true) {
            Timber.i("Launching Channels: channelPath=$channelPath")
            ChannelsSdkProvider.channelContentLauncher.openChannelContentActivity(
                this, channelPath, if (locationInApp?.isNotNullOrBlank() == true)
                    HashMap<String, String>().apply { put("location_in_app", locationInApp) }
                else emptyMap()
            )
        } else {
            Timber.e("Unable to launch unknown channel = $channelPath")
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleLaunchIntent(intent)
    }

    /**
     * The runtime notification permission only applies on API 33 (TIRAMISU) and above, so older
     * versions never prompt.
     */
    private fun checkNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!BookShelfUtility.hasNotificationPermission(applicationContext))
                requestNotificationPermission()
        }
    }

    private fun checkNetworkConnection() {
        if (!this.isNetworkAvailable())
            showOfflineDialog()
    }

    /**
     * Builds the permission list with the same version and permission checks, so the list can come
     * out empty and then no request is made. The request code must match the one tested in
     * onRequestPermissionsResult.
     */
    private fun requestNotificationPermission() {

        val permissions = mutableListOf<String>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!BookShelfUtility.hasNotificationPermission(applicationContext)) {
                permissions.add(Manifest.permission.POST_NOTIFICATIONS)
            }
        }

        if (permissions.isNotEmpty()) {
            ActivityCompat.requestPermissions(
                this,
                permissions.toTypedArray(),
                4165
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 4165) {
            // Only one permission is ever requested, so grantResults[0] is its result. An empty
            // array, which can occur when the request is interrupted, is logged as an opt-out.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkNotificationPermission()
                AnalyticsTracker.trackNotificationOptIn(true, "system_prompt")
            } else {
                AnalyticsTracker.trackNotificationOptIn(false, "system_prompt")
            }
        }
    }

    /**
     * Sends CLICK_NAVIGATION_ITEM with the tab label and whether an account exists at the time of
     * the event.
     */
    private fun logNavigationClick(label: String) {
        val bundle = Bundle().apply {
            putString("event_category", "Application")
            putString("event_action", AnalyticsEvent.CLICK_NAVIGATION_ITEM.label)
            putString("event_label", label)
            putBoolean("user_signed_in", AuthenticationHelper.hasAccount())
        }
        AnalyticsTracker.trackTypedEvent(AnalyticsEvent.CLICK_NAVIGATION_ITEM, bundle)
    }

    /**
     * The study-channels event for a see-all tap. The signed-in flag is always "false" because
     * this screen is for signed-out users.
     */
    private fun logSeeAllChannels(value: String, valueLabel: String?) {
        val bundle = Bundle().apply {
            putString("event_category", "Study Channels")
            putString("event_action", "Click Go to Channels Catalog")
            putString("event_label", "See all")
            putString("event_value", value)
            putString("user_signed_in", "false")
            putString("location_in_app", ScreenName.P_PLUS_UNAUTH_HOME.value)
            putString("channel_section", valueLabel)
        }
        AnalyticsTracker.trackStudyChannels(bundle)
    }


    private fun logHomeLaunch() {
        val bundle = Bundle().apply {
            putString("event_category", "Application")
            putString("event_action", AnalyticsEvent.LAUNCH_MOBILE_HOME.label)
            putString("event_label", "unauthhome")
            putString("is_ghost_account", "n")
            // num_containers is only added when the cached course list is non-null, so a null list
            // sends the event without that key.
            val items = SharedPreferenceUtility.getUnAuthHomeCourses(this@UnAuthenticatedHomeActivity)
            items?.let {
                putString("num_containers", it.size.toString())
            }
        }
        AnalyticsTracker.trackTypedEvent(AnalyticsEvent.LAUNCH_MOBILE_HOME, bundle)
    }

    /**
     * Maps a destination to its analytics label and logs a navigation click. The study tab,
     * labelled "study_l2", also sends a VIEW_STUDY event with that label as its container
     * configuration. Destinations outside the five tabs log nothing.
     */
    private fun logFragmentNavigation(destinationId: Int?) {
        val label = when (destinationId) {
            R.id.accountFragment -> "account"
            R.id.homeFragment -> "home"
            R.id.channelsFragment -> "study_l2"
            R.id.libraryFragment -> "library_l2"
            R.id.jobSkillsFragment -> "job_skills_l2"
            else -> null
        }
        label?.let {
            logNavigationClick(it)
            if(it=="study_l2"){
            val courseTitleMap = buildMap {
                put("container_configuration", it)
            }
            AnalyticsTracker.trackChannelEvent(ChannelsSdkAnalyticsEvent(AnalyticsEvent.VIEW_STUDY.label, courseTitleMap))
            }
        }
    }

    private fun logOpenStudyPrep() {
        val bundle = Bundle().apply {
            putString("event_category", "Application")
            putString("event_action", AnalyticsEvent.SELECT_APP_SHORTCUT_ITEM.label)
            putString("event_label", "Open Study Prep")
        }
        AnalyticsTracker.trackInfo(bundle)
    }

    /**
     * Runs for the "Channels" or "Job Skills" screen names. It sends the study-channels event
     * inside the apply block, so that event is sent before CLICK_SEE. Any other screen name still
     * sends CLICK_SEE, but with no event_value.
     */
    private fun logSeeAllClick(screenName: String?) {
        val bundle = Bundle().apply {
            putString("event_category", "Auth Home")
            if (screenName == "Channels") {
                putString("event_value", "2")
                logSeeAllChannels("2", "Higher Education")
            } else if (screenName == "Job Skills") {
                putString("event_value", "4")
                logSeeAllChannels("4", "ITpro")
            }
            putString("event_label", "See all")
            putString("container_value", screenName)
        }

        AnalyticsTracker.trackTypedInfo(AnalyticsEvent.CLICK_SEE, bundle)
    }

    /**
     * Both signals switch tabs through the bottom bar and turn off click tracking first, so the
     * switch is logged as a see-all tap rather than a navigation-icon tap.
     */
    private fun observeChannelsAndJobSkills() {
        channelsViewModel.onChannelsSeeAllTapped.observe(this) {
            if (it) {
                trackNavigationClicks = false
                binding.homeBottomNavView.setSelectedItemId(R.id.menu_study)
                logSeeAllClick("Channels")
                // Resetting the flag stops a later observer delivery, for example after
                // recreation, from switching to the study tab again.
                channelsViewModel.onChannelsSeeAllTapped.value = false
            }
        }
        booleanStateViewModel.enabledState.observe(this) {
            if (it) {
                trackNavigationClicks = false
                binding.homeBottomNavView.setSelectedItemId(R.id.menu_job_skills)
                logSeeAllClick("Job Skills")
            }
        }
    }

    private fun setupNavigation() {
        val navHostFragment = supportFragmentManager.findFragmentById(
            R.id.navFragmentContainer
        )
                as NavHostFragment

        // The graph is inflated and given its start destination before setGraph. Changing the
        // start destination after the graph is set would not move the current destination.
        val graph = navHostFragment.navController
            .navInflater.inflate(R.navigation.nav_graph)
        graph.setStartDestination(defaultItemId)

        val navController = navHostFragment.navController
        this.navController = navController
        navController.setGraph(graph, intent.extras)

        val menu = binding.homeBottomNavView.menu

        // Set up the menu for the bottom navigation view
        binding.homeBottomNavView.apply {
            // NavigationUI navigates to the graph destination whose id equals the clicked menu
            // item id, so these menu ids must also exist as destinations in nav_graph.
            menu.add(Menu.NONE, R.id.menu_home, Menu.NONE, getString(R.string.navigation_home)).apply {
                setIcon(R.drawable.home_selector)
            }
            menu.add(Menu.NONE, R.id.menu_library, Menu.NONE, getString(R.string.navigation_bookshelf)).apply {
                setIcon(R.drawable.library_selector)
            }
            menu.add(Menu.NONE, R.id.menu_study, Menu.NONE, getString(R.string.navigation_study)).apply {
                setIcon(R.drawable.study_selector)
            }
            menu.add(Menu.NONE, R.id.menu_job_skills, Menu.NONE, getString(R.string.navigation_job_skills)).apply {
                setIcon(R.drawable.job_skill_selector)
            }
            menu.add(Menu.NONE, R.id.menu_account, Menu.NONE, getString(R.string.navigation_account)).apply {
                setIcon(R.drawable.account_selector)
            }

            // A null tint list keeps the selector drawables' own colours instead of the bar's
            // tint.
            setItemIconTintList(null)
        }

       val bottomNavView = binding.homeBottomNavView
        NavigationUI.setupWithNavController(bottomNavView, navController)

        navHostFragment.findNavController()
            .addOnDestinationChangedListener { controller, destination, arguments ->
                recordAccessedScreen(destination.id)
                logFragmentNavigation(destination.id)
                val menuId = mapDestinationToMenuId(destination.id)
                if (!::fragmentBackStack.isInitialized)
                    fragmentBackStack = Stack()

                // Keeps each tab id once, moved to the top on revisit. The default tab may appear
                // twice so that Back can return to it mid-history. Example, starting at home:
                // study gives [home, study]; home gives [home, study, home]; library gives [home,
                // study, home, library]; home again removes the last home and pushes it, giving
                // [home, study, library, home]; study then gives [home, library, home, study].
                if (navigationHandled && menuId != null) {
                    if (!fragmentBackStack.contains(menuId))
                        fragmentBackStack.add(menuId)
                    else if (fragmentBackStack.contains(menuId)) {
                        if (menuId == defaultItemId) {
                            if (Collections.frequency(
                                    fragmentBackStack,
                                    defaultItemId
                                    ) < 2
                            )
                                fragmentBackStack.push(menuId)
                            else {
                                // asReversed() is a view of the stack, so removing from it deletes
                                // the most recent copy of the id and keeps the bottom one.
                                fragmentBackStack.asReversed()
                                    .remove((menuId))
                                fragmentBackStack.push(menuId)
                            }
                        } else {
                            fragmentBackStack.remove(menuId)
                            fragmentBackStack.push(menuId)
                        }
                    }
                }
                navigationHandled = true
            }

        for (i in 0 until binding.homeBottomNavView.menu.size()) {
            binding.homeBottomNavView.menu
                .getItem(i)
                .setOnMenuItemClickListener { menuItem ->
                    val clickedMenuBarIndex = i + 1

                    // The 1-based tab position is sent as event_value. For example, tapping the
                    // second item sends "2" and becomes lastNavigatedIndex.
                    if (trackNavigationClicks && clickedMenuBarIndex != lastNavigatedIndex) {
                        val bundle = Bundle()
                        bundle.putString(
                            "event_label", menuItem.title.toString()
                        )
                        bundle.putString("event_value", clickedMenuBarIndex.toString())
                        AnalyticsTracker.trackTypedInfo(AnalyticsEvent.CLICK_NAVIGATION_ICON, bundle)
                        lastNavigatedIndex = clickedMenuBarIndex
                    }

                    // Reset on every click, so a suppression set by code only covers the one
                    // selection it was set for.
                    trackNavigationClicks = true

                    // Return false to allow further processing
                    false
                }
        }


        // On phones whose default language is "ru", every tab title is wrapped in
        // FixedTextSizeSpan across its full length.
        if (java.util.Locale.getDefault().language == "ru" && !isTablet()) {
            for (i in 0 until menu.size()) {
                val title = menu.getItem(i).title
                val spannableString = SpannableString(title)
                spannableString.setSpan(FixedTextSizeSpan(), 0, spannableString.length, 0)
                menu.getItem(i).setTitle(spannableString)
            }
        }
    }


    /**
     * Treats each emission of NavigationViewModel.backFlow as a Back press. Collection is tied to
     * lifecycleScope, so it stops when the activity is destroyed.
     */
    fun handleClickListener() {
        lifecycleScope.launch {
            launch {
                navigationViewModel.backFlow.collect {
                    onBackPressed()
                }
            }
        }
    }

    /**
     * Copies all extras of this activity's intent. If ETextApplication.launchData is set, it
     * overrides the launch type and data and clears both global fields. Because of that,
     * customLaunchData is only forwarded as JSON when launchData was null.
     */
    private fun launchHomeActivity() {
        var analyticsSessionId = UUID.randomUUID().toString()
        AnalyticsTracker.trackScreen(ScreenName.BOOKSHELF.value, null, analyticsSessionId)

        val intent = Intent(this, HomeActivity::class.java)
        intent.putExtras(getIntent())
        ETextApplication.launchData?.let {
            intent.putExtra("appLaunchType", it.appLaunchType.ordinal)
            intent.putExtra("appLaunchData", it.value)
            ETextApplication.launchData = null
            ETextApplication.customLaunchData = null
        }

        ETextApplication.customLaunchData?.let {
            intent.putExtra("customAppLaunchData", Gson().toJson(it))
        }

        startActivity(intent)
    }

    /**
     * Soft-update check, run once from onCreate. It reads "forceUpdateConfig_Android" through
     * getSoftUpdateState, and the resulting dialog can be dismissed.
     */
    private fun fetchSoftUpdateConfig() {

        val remoteConfig =
            RemoteConfigHelper.getRemoteConfig()
        remoteConfig?.let {
            it.fetchAndActivate()
                .addOnCompleteListener { task: Task<Boolean?> ->
                    if (task.isSuccessful) {

                        Timber.i("fetchAndActivate() success")
                        val forceUpdateConfig = it.getString("forceUpdateConfig_Android")
                        val getForceUpdateState =
                            RemoteConfigHelper.getSoftUpdateState(
                                forceUpdateConfig
                            )
                        if (getForceUpdateState.first) {
                            // The fetch completes asynchronously, so the activity may be finishing
                            // by then. No dialog is shown in that case.
                            if (!isFinishing) {
                                showAlertDialog {
                                    this.setMessage(getString(R.string.force_update_message))
                                    setPositiveButton(getString(R.string.update)) { dialogInterface, i ->
                                        val intent = Intent(
                                            Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=YOUR_APP_ID"))
                                        startActivity(intent)
                                    }
                                    setNegativeButton(getString(androidx.appcompat.R.string.abc_action_mode_done)){ dialogInterface, i ->
                                        dialogInterface.dismiss()
                                    }
                                }
                            }
                        }

                    } else {
                        Timber.i("fetchAndActivate() failed")
                    }
                }
        }
    }

    /**
     * Run on every onResume while signed out. It reads the same key as fetchSoftUpdateConfig, but
     * through getForceUpdateState, and its dialog has only the update button.
     */
    private fun fetchForceUpdateConfig() {

        val config =
            RemoteConfigHelper.getRemoteConfig()
        config?.let {
            it.fetchAndActivate()
                .addOnCompleteListener { task: Task<Boolean?> ->
                    if (task.isSuccessful) {

                        Timber.i("fetchAndActivate() success")
                        val forceUpdateConfig = it.getString("forceUpdateConfig_Android")
                        val getForceUpdateState =
                            RemoteConfigHelper.getForceUpdateState(
                                forceUpdateConfig
                            )
                        if (getForceUpdateState.first) {
                            if (!isFinishing) {
                                showAlertDialog {
                                    this.setMessage(getString(R.string.force_update_message))
                                    setPositiveButton(getString(R.string.update)) { dialogInterface, i ->
                                        val intent = Intent(
                                            Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=YOUR_APP_ID"))
                                        startActivity(intent)
                                    }
                                }
                            }
                        }

                    } else {
                        Timber.i("fetchAndActivate() failed")
                    }
                }
        }
    }

    private fun showOfflineDialog() {
        MojoDialogFragment.newInstance(
            getString(R.string.mojo_offline_title),
            getString(R.string.mojo_offline_desc)
        ).show(supportFragmentManager, "mojoAlertDialogFragment")

    }

    /**
     * Back walks fragmentBackStack while the current destination is a tab root. Example with
     * [home, study, library]: pop to [home, study] and select study; Back again pops to [home] and
     * selects home; Back again sees size 1 and finishes. A two-entry stack with the same id twice,
     * such as [home, home], also finishes. Destinations that are not tab roots use the default
     * handling.
     */
    override fun onBackPressed() {
        val menuId =
            if (::navController.isInitialized) mapDestinationToMenuId(navController.currentDestination?.id) else null
        if (menuId != null) {
            if (::fragmentBackStack.isInitialized && fragmentBackStack.size > 1) {
                if (fragmentBackStack.size == 2) {
                    val firstElement = fragmentBackStack.firstElement()
                    val lastElement = fragmentBackStack.lastElement()
                    if (firstElement == lastElement) {
                        finish()
                        return
                    }
                }

                fragmentBackStack.pop() // remove the current element
                val elementToNavTo =
                    fragmentBackStack.lastElement() // get the next element to nav to.
                // Both flags are cleared so that the tab switch below neither rewrites the stack
                // nor counts as a tapped navigation icon. The listener and click handler turn them
                // back on.
                navigationHandled = false
                trackNavigationClicks = false // to avoid tracking back press clicked
                binding.homeBottomNavView.setSelectedItemId(elementToNavTo)
            } else if (::fragmentBackStack.isInitialized && fragmentBackStack.size == 1)
                finish()
            else
                super.onBackPressed()
        } else
            super.onBackPressed()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The stack is copied into a list under the same key that onCreate reads. defaultItemId is
        // saved alongside it so the start destination is rebuilt the same way.
        val bottomNavStackAsIntegerArraylist: ArrayList<Int?> = ArrayList()
        try {
            for (element in fragmentBackStack) {
                bottomNavStackAsIntegerArraylist.add(element)
            }

            outState.putIntegerArrayList("homebottomstack", bottomNavStackAsIntegerArraylist)
            outState.putInt("homedefaultitem", defaultItemId)
        } catch (ex: Exception) {
            // suppress exception
        }
    }

    /**
     * Returns the bottom-menu id for the five tab root fragments, and null for every other
     * destination. A null result makes the listener and onBackPressed ignore that destination.
     */
    private fun mapDestinationToMenuId(destinationId: Int?): Int? {
        return when (destinationId) {
            R.id.channelsFragment -> R.id.menu_study
            R.id.jobSkillsFragment -> R.id.menu_job_skills
            R.id.accountFragment -> R.id.menu_account
            R.id.homeFragment -> R.id.menu_home
            R.id.libraryFragment -> R.id.menu_library
            else -> null
        }
    }

    /**
     * Stores a screen name for each tab root on the application object, and only when the
     * application is an ETextApplication.
     */
    private fun recordAccessedScreen(destinationId: Int?) {
        val lastAccessedScreen: String? =
            when (destinationId) {
                R.id.channelsFragment -> "UnAuthChannels"
                R.id.libraryFragment -> "UnAuthLibrary"
                R.id.accountFragment -> "UnAuthAccount"
                R.id.homeFragment -> "UnAuthHome"
                R.id.jobSkillsFragment -> "UnAuthJobSkills"
                else -> null
            }

        lastAccessedScreen?.let {
            (application as? ETextApplication)?.setLastAccessedScreen(it)
        }
    }

    override fun onResume() {
        super.onResume()

        // Checked on every resume, so an account created while this screen was in the background
        // switches to HomeActivity. This activity is then finished so Back cannot return to the
        // signed-out home.
        if (AuthenticationHelper.hasAccount()) {
            launchHomeActivity()
            finish()
        } else {
            fetchForceUpdateConfig()
        }
    }


    /**
     * Opens the table-of-contents screen for a channel and passes every argument as an extra. The
     * request code must match the one checked in onActivityResult.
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


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On success, "toc_data" is parsed as an ExpandableItem. The matching cached course, found
        // by a non-blank id equal to the selected course's id, gets the item's id as its
        // selectedToc. The list is saved back, and the item is posted to the selection and evteRa
        // view models. When no course matches, the list is saved unchanged and the item is still
        // logged and posted.
        if (requestCode == 202 && resultCode == RESULT_OK) {
            val tocJsonData: String? =
                data?.getStringExtra("toc_data")

            var expandableItem: ExpandableItem? = null
            try {
                val gson = Gson()
                expandableItem = gson.fromJson(tocJsonData!!, ExpandableItem::class.java)
            } catch (e: JsonSyntaxException) {
                Timber.e("Error in parsing Deeplink data, error msg = ${e.localizedMessage}")
            }
            expandableItem?.let {
                val courseItems = SharedPreferenceUtility.getUnAuthHomeCourses(this)
                val index = courseItems.indexOfFirst { item ->
                    item.id.isNotNullOrBlank() && (item.id) == courseViewModel.selectedCourseItem.value?.id
                }
                if (index != -1) {
                    courseItems[index].selectedToc = expandableItem.id
                }
                bookshelfViewModel.logTocItemSelected(it,courseViewModel.selectedCourseItem.value?.courseTitle)
                SharedPreferenceUtility.setUnAuthHomeCourses(this@UnAuthenticatedHomeActivity,courseItems)
                selectionViewModel.selectedExpandableItem.postValue(it)
                evteRaViewModel.expandableItemData.postValue(it)
            }

        }
    }

}
