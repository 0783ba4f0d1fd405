/*
 * Drives the account settings screen: it binds the signed-in user's profile, subscription card,
 * registered devices and links, and sends taps on the registered views through one onClick
 * handler. onViewCreated resets the section flags, registers listeners and LiveData observers, and
 * shows stored devices. When a profile arrives, bindUserProfile works out the premium, trial and
 * HEI flags, and these decide which cards and rows are shown. The collapsible sections share one
 * piece of state, the expanded layout, content and arrow, so at most one section is open at a
 * time. The binding's per-section flags are set to match on each tap. Sign-out runs through a
 * confirmation dialog and the view model, and the auth-status observer then clears the task and
 * opens the splash screen.
 */
package com.dratetia.aqua.mojo

import app.account.SubscriptionRepository2
import app.account.UserProfileRepository
import devices.DeviceListAdapter
import app.firebase.events.AnalyticsEvent
import app.firebase.events.AnalyticsTracker
import app.firebase.events.ScreenName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Resources
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Annotation
import android.text.SpannableString
import android.text.Spanned
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.dratetia.aqua.ETextApplication
import com.dratetia.aqua.R
import com.dratetia.aqua.auth.model.UserProfileNewEntity
import com.dratetia.aqua.auth.model.UserSubscriptionEntity
import com.dratetia.aqua.auth.view.SplashScreenActivity
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import com.dratetia.aqua.bookShelf.viewmodel.BookshelfViewModel
import com.dratetia.aqua.devicemanagement.model.Devices
import com.dratetia.aqua.devicemanagement.repo.DeviceDetailsApi
import com.dratetia.aqua.mojo.channels.ChannelsSubscriptionPromptActivity
import com.dratetia.aqua.utils.DeviceUtility
import com.dratetia.aqua.utils.SharedPreferenceUtility
import com.dratetia.aqua.utils.getAndroidId
import com.dratetia.aqua.utils.getIdentityOrderName as getSubscriptionName
import com.dratetia.aqua.utils.getSubscriptions
import com.dratetia.aqua.utils.getTrialFlag
import com.dratetia.aqua.utils.hasActiveSubscription
import com.dratetia.aqua.utils.hasAutoRenew
import com.dratetia.aqua.utils.hasEntitlement
import com.dratetia.aqua.utils.isEnglishLocale
import com.dratetia.aqua.utils.isStandardPlan
import com.dratetia.aqua.utils.isTablet
import com.dratetia.aqua.utils.setViewsVisibility
import com.dratetia.aqua.utils.showAlertDialog
import app.binding.DetailScreenBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.AppLogger
import app.network4.ServiceFactory
import app.featureflags.RemoteConfigHelper
import app.span.UnderlineClickableSpan
import app.store.BookShelfRepository
import viewmodel.UserProfileNewViewModel
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.UUID

/**
 * Implements View.OnClickListener so setClickListeners can pass `this` for every row and link.
 * Each tap is then dispatched by view id in onClick.
 */
class ProfileSettingsFragment : Fragment(), View.OnClickListener {

    /**
     * Scoped to the host activity through requireActivity(), so other fragments of that activity
     * get the same instance. Being lazy, the first access must happen while the fragment is
     * attached, or requireActivity() throws.
     */
    private val deviceManagementViewModel: DeviceItemViewModel by lazy {
        ViewModelProvider(requireActivity())
            .get(DeviceItemViewModel::class.java)
    }

    private val profileViewModel: UserProfileNewViewModel by lazy {
        ViewModelProvider(requireActivity())
            .get(UserProfileNewViewModel::class.java)
    }

    private val bookshelfViewModel: BookshelfViewModel by lazy {
        ViewModelProvider(requireActivity())
            .get(BookshelfViewModel::class.java)
    }

    companion object

    /**
     * Set by bindUserProfile from each profile emission. It stays null until the first one
     * arrives.
     */
    private var identityId: String? = null
    /**
     * Assigned in onCreateView. Any access before that, or from code running after the fragment is
     * recreated but before inflation, throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: DetailScreenBinding
    /**
     * The open section's layout, content and arrow are held together. All three are null when no
     * section is open, and only toggleSection changes them.
     */
    private var expandedLayout: ConstraintLayout? = null
    private var expandedContent: View? = null
    private var expandedArrowImage: ImageView? = null
    /**
     * Computed in bindUserProfile and false until a profile arrives. onClick,
     * updateSubscriptionCard and fetchDeviceDetails read them.
     */
    private var isPremiumUser: Boolean = false
    private var isFreeTrialUser: Boolean = false
    private var isHeiUser: Boolean = false
    /**
     * Counts taps on the view handled by the first onClick case. It resets to 0 each time the
     * fourth tap fires the action.
     */
    private var logoTapCount = 0
    /**
     * Set in onViewCreated from the country of the first configured locale. It picks contact-us
     * wording and the support branch.
     */
    private var isUsLocale: Boolean = false
    /**
     * Captured once per view creation from the bookshelf view model. A null value hides the quick
     * walk-through row and makes its tap do nothing.
     */
    private var quickWalkThroughBook: BookShelfEntity? = null

    /**
     * Used both in the tel: URI and in the fallback message when no dialer can be opened.
     */
    private val supportPhoneNumber = "18005550100"
    private var pendingStatusMessage: String = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        // attachToParent is false because the fragment manager adds the returned root itself.
        binding = DetailScreenBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Runs on every resume, so the forced-update check, user properties and screen analytics
     * repeat each time the user comes back.
     */
    override fun onResume() {
        fetchRemoteConfig() // Fetch the remote config.
        AnalyticsTracker.setUserProperties(requireActivity().application)
        // A fresh id per resume ties the screen event and the page event of that visit together.
        val uniqueId = UUID.randomUUID().toString()
        AnalyticsTracker.trackScreen(ScreenName.BOOKSHELF.value, null, uniqueId)
        AnalyticsTracker.trackPage(uniqueId)

        // Evaluates to false only on a phone with a context. A tablet gives true, and a detached
        // fragment gives null, and both skip the constraint changes.
        if (context?.let { isTablet(it) } == false) {
            // planDetailsLayout is nullable in the binding, so it is adjusted only when the
            // inflated layout has it.
            binding.planDetailsLayout?.let { adjustConstraints(it) }
            adjustConstraints(binding.eTextbookPlanValue)
        }
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Records this screen as last accessed only while the fragment is attached and not being
        // removed. The application must be an ETextApplication.
        if (isAdded && !isRemoving && activity != null) {
            if (activity?.application is ETextApplication) {
                val application = requireActivity().application
                (application as ETextApplication).setLastAccessedScreen("ProfileSettingsFragment")
            }
        }

        // Determine the user's locale
        val locale = resources.configuration.locales[0]
        // Only the country counts, case-insensitively. For example, a locale of language es and
        // country US gives true, and en-GB gives false.
        isUsLocale = locale.country.toString()
            .equals("US", ignoreCase = true)

        // Initialize data binding and view properties
        binding.settingsVisible = true
        // Every section starts collapsed, which matches the empty expanded trio on a new view.
        binding.myAccountUpdate = false
        binding.helpAndSupportUpdate = false
        binding.devicesUpdate = false
        binding.legalUpdate = false
        binding.accessibilityUpdate = false

        quickWalkThroughBook = bookshelfViewModel.getCurrentBook()

        // Fetch device details
        fetchDeviceDetails()

        // Set listeners and observers
        setClickListeners()
        // Observers registered here on viewLifecycleOwner receive values only once the view
        // lifecycle starts. bindUserProfile therefore runs after the rest of onViewCreated.
        observeViewModels()

        // Bind device details and account deletion link
        refreshDevices()
        // Turns the annotated part of the deletion text into a link that forwards the
        // account-deletion option to the view model.
        setupAccountDeletionLink()
        setupLearnMoreLink()

        // Set the copyright text
        binding.txtCopyRightNote.text =
            String.format(resources.getString(R.string.copy_right_note), DeviceUtility.getCurrentYear())

        // If user has entitlement, hide specific views
        context?.let {
            // These hides run before the first profile emission is delivered. bindUserProfile can
            // later make lytDevices visible again through updateHeiVisibility.
            if (it.hasEntitlement()) {
                binding.lytChangePassword.visibility = View.GONE
                binding.lytDevices.visibility = View.GONE
            }
        }

        // If free trial, hide specific views
        context?.let {
            // The trial flag is nullable, and comparing with true treats null as not on trial.
            if (it.getTrialFlag() == true) {
                binding.lytChangePassword.visibility = View.GONE
            }
        }
    }

    /**
     * Fetches remote configuration values and applies them.
     */
    private fun fetchRemoteConfig() {
        // Without a remote config instance, nothing is fetched and no forced-update check happens.
        val mFirebaseRemoteConfig = RemoteConfigHelper.getRemoteConfig() ?: return
        // Fetch remote config values.
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener { task ->
            handleRemoteConfigFetch(mFirebaseRemoteConfig, this@ProfileSettingsFragment, task)
        }
    }

    /**
     * Runs asynchronously when fetchAndActivate completes, possibly after the user has left the
     * screen. For this reason it reads the activity and context through safe calls.
     * getForceUpdateState returns a pair: the first value decides whether the dialog is shown, and
     * the second decides whether to log out before the listing URL opens.
     */
    private fun handleRemoteConfigFetch(
        firebaseRemoteConfig: FirebaseRemoteConfig,
        thisFragment: ProfileSettingsFragment,
        task: Task<Boolean>,
    ) {
        // A failed fetch is only logged, and no dialog appears.
        if (task.isSuccessful) {
            AppLogger.log("fetchAndActivate() success")
            // The forced-update decision rests entirely on this one remote string.
            val forceUpdateConfig = firebaseRemoteConfig.getString("forceUpdateConfig_Android")
            // A null activity compares unequal to false, so a detached fragment shows no dialog.
            if (RemoteConfigHelper.getForceUpdateState(forceUpdateConfig).first &&
                thisFragment.activity?.isFinishing == false
            ) {
                thisFragment.context?.showAlertDialog(
                    setupAlertDialog = {
                        setMessage(thisFragment.getString(2132019005))
                        setPositiveButton(thisFragment.getString(2132021008)) { _, _ ->
                            if (RemoteConfigHelper.getForceUpdateState(forceUpdateConfig).second) {
                                thisFragment.profileViewModel.logoutAsync(thisFragment.requireActivity())
                            }
                            // The store listing opens with ACTION_VIEW whether or not logout was
                            // requested.
                            thisFragment.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=com.example.app")
                                )
                            )
                        }
                    }
                )
            }
        } else {
            AppLogger.log("fetchAndActivate() failed")
        }
    }

    /**
     * Dispatches on raw view ids. Each section header toggles its section and then sets only its
     * own binding flag to the inverse of its current value, clearing the other four. Link rows
     * pass a string label to profileViewModel.handleSettingsOption. The view model's
     * selectedOptionEvent is observed and forwarded to HomeActivity.launchSupport.
     */
    override fun onClick(v: View) {
        when (v.id) {
            2131362024 -> {
                // Counts taps before triggering the hidden action
                if (logoTapCount < 3) {
                    logoTapCount++
                } else {
                    logoTapCount = 0
                    onVersionTapped()
                }
                return
            }

            2131362392 -> {
                AnalyticsTracker.trackType(AnalyticsEvent.SIGN_OUT)
                // The signout confirmation dialog appears only if the view model then emits 1 on
                // messageEvent, which the observer maps to the logout dialog.
                profileViewModel.handleSettingsOption(getString(R.string.etext_logout))
            }

            2131364142 -> {
                AnalyticsTracker.trackType(AnalyticsEvent.ACCESSIBILITY)
                toggleSection(
                    binding.imgDropDownAccessibility,
                    binding.lytAccessibilityMenu,
                    binding.txtAccessibilitySupport
                )
                // `!= true` treats a null flag as collapsed. For example, null becomes true, true
                // becomes false, and false becomes true.
                setSectionUpdates(false, false, false, false, binding.accessibilityUpdate != true)
            }

            2131364145 -> {
                AnalyticsTracker.trackType(AnalyticsEvent.CHANGE_PASSWORD)
                showChangePasswordDialog()
            }

            2131364146 -> {
                AnalyticsTracker.trackType(AnalyticsEvent.DEVICES)
                toggleSection(binding.imgDropDownDevices, binding.lytDevicesMenu, binding.txtDeviceDescription)
                // Same flag inversion as the other headers, applied to the devices flag only.
                setSectionUpdates(false, false, binding.devicesUpdate != true, false, false)
            }

            2131364148 -> {
                AnalyticsTracker.trackType(AnalyticsEvent.HELP_AND_SUPPORT)
                toggleSection(
                    binding.imgDropDownHelpAndSupport,
                    binding.lytHelpAndSupportMenu,
                    binding.txtSubmitFeedback
                )
                // Recomputed on every toggle so the row follows whether a current book exists.
                updateQuickWalkThrough()
                // Forces the feedback row visible even when updateHeiVisibility hid it earlier.
                setViewsVisibility(arrayOf<View>(binding.txtSubmitFeedback), true)
                setSectionUpdates(false, binding.helpAndSupportUpdate != true, false, false, false)
            }

            2131364150 -> {
                AnalyticsTracker.trackType(AnalyticsEvent.LEGAL)
                toggleSection(binding.imgDropDownLegal, binding.lytLegalMenu, binding.txtCopyRightNote)
                setSectionUpdates(false, false, false, binding.legalUpdate != true, false)
            }

            2131364153 -> {
                AnalyticsTracker.trackType(AnalyticsEvent.MY_ACCOUNT)
                toggleSection(binding.imgDropDownMyAccount, binding.lytMyAccountMenu, binding.txtRenewalDateValue)
                // The my-account flag is the only nullable parameter of setSectionUpdates. This
                // inversion still yields a non-null value.
                setSectionUpdates(binding.myAccountUpdate != true, false, false, false, false)
            }

            2131365801 -> {
                AnalyticsTracker.trackType(AnalyticsEvent.ACCESSIBILITY_SUPPORT)
                profileViewModel.handleSettingsOption(getString(R.string.accessibility_support), isPremiumUser)
            }

            2131365812 -> {
                // The first matching branch wins. Auto-renew and a US locale dial the support
                // number. A non-premium US user gets the chat option. Everything else, including
                // every non-US locale, takes the last branch. For example, a premium US user
                // without auto-renew reaches the last branch.
                if (context?.hasAutoRenew() == true && isUsLocale) {
                    AnalyticsTracker.trackType(AnalyticsEvent.CLICK_CONTACT_US)
                    dialSupportNumber()
                } else if (!isPremiumUser && isUsLocale) {
                    AnalyticsTracker.trackType(AnalyticsEvent.SUPPORT)
                    profileViewModel.handleSettingsOption(getString(R.string.chat_with_us), isPremiumUser)
                } else {
                    AnalyticsTracker.trackType(AnalyticsEvent.SUPPORT)
                    profileViewModel.handleSettingsOption("support url for Non us", isPremiumUser)
                }
            }

            2131365814 -> {
                AnalyticsTracker.trackType(AnalyticsEvent.COMMUNITY_GUIDELINES)
                profileViewModel.handleSettingsOption(getString(R.string.community_guidelines), isPremiumUser)
            }

            2131365849 -> {
                AnalyticsTracker.trackType(AnalyticsEvent.PEARSON_ACCESSIBILITY)
                profileViewModel.handleSettingsOption(getString(R.string.pearson_accessibility), isPremiumUser)
            }

            2131365850 -> {
                AnalyticsTracker.trackType(AnalyticsEvent.PRIVACY_POLICY)
                profileViewModel.handleSettingsOption(getString(R.string.privacy_notice_profile), isPremiumUser)
            }

            2131365851 -> {
                // Does nothing without a current book. The open runs on the IO dispatcher in
                // lifecycleScope, so it is cancelled if the fragment is destroyed.
                quickWalkThroughBook?.let { book ->
                    AnalyticsTracker.trackTypedBook(
                        AnalyticsEvent.CLICK_QUICK_WALK_THROUGH,
                        book.bookId,
                        quickWalkThroughBook?.businessModelCode
                    )
                    lifecycleScope.launch(Dispatchers.IO) {
                        bookshelfViewModel.openBook(book, true)
                    }
                }
            }

            2131365858 -> {
                AnalyticsTracker.trackType(AnalyticsEvent.CLICK_GIVE_FEEDBACK)
                // Only the feedback data send is triggered here; no view state changes.
                bookshelfViewModel.sendCustomDataToApptentive()
            }

            2131365860 -> {
                AnalyticsTracker.trackType(AnalyticsEvent.TERM_OF_USE)
                profileViewModel.handleSettingsOption(getString(R.string.terms_of_use_profile), isPremiumUser)
            }

            else -> {
            }
        }
    }

    private fun onVersionTapped() {
    }

    /**
     * Toggles the visibility of a section in the UI.
     *
     * This method hides the currently expanded section (if any) and its content.
     * If the section to be toggled is already expanded, it collapses it.
     * Otherwise, it expands the given section and updates the UI accordingly.
     *
     * @param arrowImage The ImageView representing the arrow indicator for the section.
     * @param layout The ConstraintLayout representing the section itself.
     * @param content The View containing the section's expandable content.
     */
    private fun toggleSection(arrowImage: ImageView, layout: ConstraintLayout, content: View) {
        // Collapse the currently expanded section, if any
        expandedLayout?.visibility = View.GONE
        // The previously open section is always collapsed first. Its arrow is turned back to 270
        // degrees, while an open arrow sits at 0.
        expandedContent?.visibility = View.GONE
        expandedArrowImage?.rotation = 270f
        expandedArrowImage?.setImageResource(2131232601)

        // If the clicked section is already expanded, collapse it
        if (expandedLayout?.id == layout.id) {
            // Reached when the tapped section was the open one (matched by id). It is already
            // hidden by the lines above, so only the trio is cleared. For example, with Legal
            // open, tapping Legal closes it, while tapping Devices closes Legal and opens Devices.
            expandedLayout = null
            expandedContent = null
            expandedArrowImage = null
        } else {
            // Otherwise, expand the clicked section
            layout.visibility = View.VISIBLE
            content.visibility = View.VISIBLE
            arrowImage.rotation = 0f
            arrowImage.setImageResource(2131232601)

            // Store the newly expanded section
            expandedLayout = layout
            expandedContent = content
            expandedArrowImage = arrowImage
        }
    }

    /**
     * Updates the visibility of the Quick Walk Through section.
     *
     * This method determines whether the Quick Walk Through section should be shown
     * based on the availability of the `quickWalkThroughBook`. If the book exists,
     * the view is made visible; otherwise, it is hidden.
     */
    private fun updateQuickWalkThrough() {
        // Only the presence of the captured book matters, not its contents.
        val shouldShowQuickWalkThrough = quickWalkThroughBook != null
        setViewsVisibility(arrayOf<View>(binding.txtQuickWalkThrough), shouldShowQuickWalkThrough)
    }

    /**
     * Displays a dialog telling the user that they are good to go.
     */
    private fun showGoodToGoDialog() {
        // Passes dismissThreatLevelDialog as the callback, so dismissing this dialog can open
        // another one.
        GoodToGoDialogFragment.newInstance(
            getString(R.string.you_are_good_to_go),
            getString(R.string.you_are_good_to_go_desc),
            ::dismissThreatLevelDialog,
            true
        ).show(childFragmentManager, "youAreGoodToGoDialogFragment")
    }

    /**
     * Displays a dialog prompting the user to change their password.
     */
    private fun showChangePasswordDialog() {
        val changePasswordTitle = getString(R.string.change_password_btn)
        val changePasswordContent = getString(R.string.change_password_desc)
        // The callback can reopen this same dialog, because dismissThreatLevelDialog matches the
        // change-password button text.
        val changePasswordDialog = ChangePasswordDialog.newInstance(
            changePasswordTitle,
            changePasswordContent,
            ::dismissThreatLevelDialog,
            fromSettings = true
        )
        changePasswordDialog.show(childFragmentManager, "changePasswordDialogFragment")
    }

    /**
     * Updates the binding's expanded-state flags for each settings section.
     *
     * @param myAccountUpdate Whether the "My Account" section is expanded.
     * @param helpAndSupportUpdate Whether the "Help and Support" section is expanded.
     * @param devicesUpdate Whether the "Devices" section is expanded.
     * @param legalUpdate Whether the "Legal" section is expanded.
     * @param accessibilityUpdate Whether the "Accessibility" section is expanded.
     */
    private fun setSectionUpdates(
        myAccountUpdate: Boolean?,
        helpAndSupportUpdate: Boolean,
        devicesUpdate: Boolean,
        legalUpdate: Boolean,
        accessibilityUpdate: Boolean
    ) {
        // All five flags are written on every call. A caller therefore states the whole section
        // state at once and cannot open two sections.
        binding.myAccountUpdate = myAccountUpdate
        binding.helpAndSupportUpdate = helpAndSupportUpdate
        binding.devicesUpdate = devicesUpdate
        binding.legalUpdate = legalUpdate
        binding.accessibilityUpdate = accessibilityUpdate
    }

    /**
     * Updates the subscription card based on the user's current subscription status.
     *
     * This function reads the stored subscriptions, splits them into active and
     * inactive ones, and updates the UI accordingly.
     */
    private fun updateSubscriptionCard() = context?.let { context ->
        if (isFreeTrialUser) {
            // The trial state takes precedence over stored subscriptions. return@let leaves the
            // let block before the stored list is read, and study channels are hidden.
            binding.txtSubscriptionStatus.text = getString(2132017529)
            binding.txtSubscriptionStatus.setTextColor(ContextCompat.getColor(context, 2131099677))
            binding.subscriptionCardTop.background = ContextCompat.getDrawable(context, 2131234299)
            binding.subscriptionCardBottom.background = ContextCompat.getDrawable(context, 2131234298)
            binding.subscriptionRenewal.visibility = View.GONE
            binding.subscriptionCard.visibility = View.VISIBLE
            binding.lytStudyChannels?.visibility = View.GONE
            return@let
        }

        // Stored subscriptions of the user
        val subscriptions: List<UserSubscriptionEntity>? = context.getSubscriptions()

        // A null list hides the card but leaves the promo visibility unchanged. An empty list
        // instead partitions into two empty lists, reaches the else branch, and shows the promo.
        if (subscriptions != null) {
            // Separate active and inactive subscriptions
            val (subscription, inactiveSubscriptions) = subscriptions.partition {
                it.subscriptionStatus.equals("active", ignoreCase = true)
            }

            when {
                subscription.isNotEmpty() -> {
                    setSubscriptionVisibility(View.VISIBLE)
                    setPromoVisibility(View.GONE)
                    bindActiveSubscription(subscription.first(), context)
                }

                inactiveSubscriptions.isNotEmpty() -> {
                    setSubscriptionVisibility(View.VISIBLE)
                    setPromoVisibility(View.GONE)
                    bindInactiveSubscription(inactiveSubscriptions.first(), context)
                }

                else -> {
                    setSubscriptionVisibility(View.GONE)
                    setPromoVisibility(View.VISIBLE)
                }
            }
        } else {
            setSubscriptionVisibility(View.GONE)
        }
    }

    /**
     * Updates the visibility of the eTextbook section based on the user's subscription plan.
     *
     * If the user has a standard plan, the eTextbook section is displayed,
     * otherwise it is hidden.
     */
    private fun updateEtextBanner() {
        // A detached fragment yields false and hides the plan banner.
        val showEtextBanner = context?.let {
            it.isStandardPlan()
        } ?: false
        binding.eTextbookPlan.visibility = if (showEtextBanner)
            View.VISIBLE else View.GONE
        if (showEtextBanner) binding.eTextbookPlanValue.text = getString(2132020755)
    }

    private fun bindUserProfile(user: UserProfileNewEntity) {
        identityId = user.identityId
        // Both names are trimmed before display. The content description uses the untrimmed values
        // followed by a resource string.
        binding.txtName.text = "${user.firstName?.trim()} ${user.lastName?.trim()}"
        binding.txtName.contentDescription = user.firstName + " " + user.lastName + " " + getString(2132019050)
        binding.txtUserName.text = user.userName
        binding.txtUserName.contentDescription = user.userName + " " + getString(2132019050)
        // All three flags are looked up with the same identity id each time a profile is emitted.
        // The later card logic depends on them.
        isPremiumUser = SubscriptionRepository2(requireActivity().application).hasActive(user.identityId)
        isFreeTrialUser =  UserProfileRepository((requireActivity().application)).isProfileFlagged(user.identityId) ?: false
        isHeiUser = BookShelfRepository((requireContext())).hasSubscribedBook(user.identityId)
        // The label and its content description come from the same premium-and-US test, so screen
        // readers read what is shown.
        binding.txtContactUs.text = if (isPremiumUser && isUsLocale) getString(2132018586) else getString(2132018584)
        binding.txtContactUs.contentDescription = if (isPremiumUser && isUsLocale) getString(2132018586) else getString(2132018584)

        // HEI visibility applies to non-premium users, and to premium users without an active
        // stored subscription. For example, a premium user with an active subscription keeps My
        // Account and the help rows untouched here.
        if (isPremiumUser) {
            context?.let {
                if (!it.hasActiveSubscription()) {
                    updateHeiVisibility(isHeiUser)
                }
            }
        } else {
            updateHeiVisibility(isHeiUser)
        }

        // The order is required because toggleSubscriptionCardVisibility reads the banner, card
        // and promo visibilities that these two calls set.
        updateEtextBanner()
        updateSubscriptionCard()
        toggleSubscriptionCardVisibility()
    }

    /**
     * Hides My Account and three help rows, and shows Devices only for HEI users. lytMyAccount is
     * reassigned right after by toggleSubscriptionCardVisibility at the end of bindUserProfile.
     */
    private fun updateHeiVisibility(isHEIUser: Boolean) {
        binding.lytMyAccount.visibility = View.GONE
        if (isHEIUser) {
            binding.lytDevices.visibility = View.VISIBLE
        } else {
            binding.lytDevices.visibility = View.GONE
        }
        binding.txtQuickWalkThrough.visibility = View.GONE
        binding.txtAccessibilitySupport.visibility = View.GONE
        binding.txtSubmitFeedback.visibility = View.GONE
    }

    /**
     * Opens the follow-up dialog that matches the text the dialog was dismissed with.
     *
     * The change password button text opens the change password dialog again;
     * the other known text opens the "You Are Good To Go" dialog.
     *
     * @param dismissFrom The text the dialog was dismissed with.
     */
    private fun dismissThreatLevelDialog(dismissFrom: String) {
        // Compares against localized strings at call time. Any text other than the two handled is
        // ignored, and no dialog follows.
        when (dismissFrom) {
            getString(R.string.change_password_btn) -> {
                showChangePasswordDialog()
            }
            getString(2132018354) -> {
                showGoodToGoDialog()
            }
        }
    }

    /**
     * Fetches the device details from the API if the user has auto-renew or is an HEI user.
     *
     * This function runs in a coroutine and interacts with the DeviceDetailsApi to fetch
     * device details. If the user has auto-renew or is an HEI user, the device details will
     * be fetched; otherwise, the fetch operation will be skipped.
     * If any errors occur, it will be logged using the logger.
     */
    private fun fetchDeviceDetails() {
        // Runs from onViewCreated before the profile observer is registered, so isHeiUser holds
        // the last bound value (false on the fragment's first view). The coroutine scope is not
        // tied to the fragment. If the fragment has detached, requireContext throws
        // IllegalStateException, which the catch logs. Results arrive through
        // deviceManagementViewModel.events.
        if (context?.hasAutoRenew() == true || isHeiUser) {
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val deviceDetailsApi =
                        ServiceFactory.get(requireContext()).service(DeviceDetailsApi::class.java)
                    deviceManagementViewModel.fetchDeviceDetails(
                        deviceDetailsApi, launchDeviceManagementUI = false
                    )
                } catch (e: Exception) {
                    AppLogger.tag("DeviceManagement").log(e)
                }
            }
        }
    }

    /**
     * Adjusts the margins and constraints of the given view based on the app's locale.
     *
     * For English locale:
     * - Connects the view's end to the parent's end.
     * - Sets no top margin.
     *
     * For non-English locales:
     * - Clears the end constraint.
     * - Sets a specific top margin.
     *
     * @param view The view whose margins and constraints need to be adjusted.
     */
    private fun adjustConstraints(view: View) {
        // The view's parent must be a ConstraintLayout or the cast throws. The cloned set is
        // edited and reapplied, so only this view's END link and top margin change.
        val constraintSet = ConstraintSet()
        val constraintLayout = view.parent as ConstraintLayout
        constraintSet.clone(constraintLayout)

        if (isEnglishLocale()) {
            // A 35dp end margin becomes 70px at density 2.0 and 92px at density 2.625 through
            // dpToPx.
            constraintSet.connect(
                view.id,
                ConstraintSet.END,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END,
                dpToPx(35)
            )
            constraintSet.setMargin(view.id, ConstraintSet.TOP, dpToPx(0))
        } else {
            constraintSet.clear(view.id, ConstraintSet.END)
            constraintSet.setMargin(view.id, ConstraintSet.TOP, dpToPx(30))
        }
        constraintSet.applyTo(constraintLayout)
    }

    /**
     * Shows the device limit and the stored list of registered devices.
     */
    private fun refreshDevices() {
        // The stored list is copied into a mutable list so the current device can be reordered
        // without touching the stored data.
        val devices = SharedPreferenceUtility.getRegisteredDeviceList(requireContext())?.toMutableList()
        val deviceLimit = SharedPreferenceUtility.getDeviceLimit(requireContext())

        // Set device limit text
        binding.txtDeviceDescription.text = if (deviceLimit > 0) {
            String.format(resources.getString(R.string.devices_description), deviceLimit)
        } else {
            ""
        }

        // A null or empty stored list leaves the RecyclerView as it was, including any adapter set
        // by an earlier call.
        if (!devices.isNullOrEmpty()) {
            // Make sure the current device is listed, as the last entry
            val currentDevice = devices.find { it.deviceId == getAndroidId(requireContext()) }
            if (currentDevice == null) {
                devices.add(Devices(getAndroidId(requireContext())))
            } else {
                devices.remove(currentDevice)
                devices.add(currentDevice)
            }

            // Set up RecyclerView
            binding.deviceList.layoutManager = LinearLayoutManager(requireContext())
            binding.deviceList.adapter = DeviceListAdapter(requireContext(), devices)
        }
    }

    /**
     * Converts a value from dp to pixels (px).
     *
     * @param dp The value in dp to be converted to pixels.
     * @return The value in pixels.
     */
    private fun dpToPx(dp: Int): Int {
        val density = resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 30dp at density
        // 1.5 gives 45.5, which becomes 45.
        return (dp * density + 0.5f).toInt()
    }

    /**
     * Formats a date string to a more readable date format.
     *
     * @param currentDate The date string to be formatted, in the format of yyyy-MM-dd'T'HH:mm:app.choice2.SSSZ.
     * @return The formatted date string in the format MMM dd, yyyy.
     */
    private fun formatRenewalDate(currentDate: String?): String {
        // Null input, an unparsable string or a null parse result all return an empty string, so
        // the caller always gets text. The result is an abbreviated month, a two-digit day and a
        // four-digit year. Both formats use Locale.US.
        var formattedDate = ""
        if (currentDate != null) {
            try {
                // The trailing Z expects a numeric RFC 822 offset such as +0000, so an offset
                // written with a colon fails to parse here.
                val currentFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US)
                val date = currentFormat.parse(currentDate)
                val reFormattedDate = SimpleDateFormat("MMM dd, yyyy", Locale.US)
                if (date != null) {
                    formattedDate = reFormattedDate.format(date)
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        return formattedDate
    }

    private fun setClickListeners() {
        // Only these views reach onClick. A case in onClick whose view is not registered here
        // never fires.
        binding.btnSignOut.setOnClickListener(this)
        binding.lytMyAccount.setOnClickListener(this)
        binding.lytHelpAndSupport.setOnClickListener(this)
        binding.lytDevices.setOnClickListener(this)
        binding.lytLegal.setOnClickListener(this)
        binding.lytAccessibility.setOnClickListener(this)
        binding.txtContactUs.setOnClickListener(this)
        binding.appVersion.setOnClickListener(this)
        binding.txtTermsOfUse.setOnClickListener(this)
        binding.txtPrivacyNotice.setOnClickListener(this)
        binding.txtCommunityGuidelines.setOnClickListener(this)
        binding.txtPearsonAccessibility.setOnClickListener(this)
        binding.txtAccessibilitySupport.setOnClickListener(this)
        binding.txtQuickWalkThrough.setOnClickListener(this)
        binding.txtSubmitFeedback.setOnClickListener(this)
        binding.lytChangePassword.setOnClickListener(this)
    }

    private fun observeViewModels() {
        // Null emissions are skipped. Each non-null profile rebinds the whole account area.
        profileViewModel.getUserProfile("").observe(viewLifecycleOwner, Observer { user ->
            user?.let { bindUserProfile(it) }
        })

        // Only an explicit false triggers sign-out handling, and null is ignored. The progress
        // overlay and its touch block are cleared first.
        profileViewModel.getAuthStatus().observe(viewLifecycleOwner, Observer { authorized ->
            if (authorized == false) {
                hideProgress()
                startActivity(Intent(requireContext(), SplashScreenActivity::class.java).apply {
                    // CLEAR_TASK with NEW_TASK removes the existing task, so Back cannot return to
                    // this screen after sign-out.
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                })
                context?.let { SharedPreferenceUtility.setManuallySignedOut(it, true) }
            }
        })

        // Options are forwarded only when the host is a HomeActivity. Under any other host they
        // are dropped.
        profileViewModel.selectedOptionEvent.observe(viewLifecycleOwner, Observer { option ->
            (activity as? HomeActivity)?.launchSupport(option.first, option.second)
        })

        // Code 1 opens the two-button logout confirmation, and code 2 opens the no-internet notice
        // with a single button. Other codes do nothing.
        profileViewModel.messageEvent.observe(viewLifecycleOwner, Observer { message ->
            when (message) {
                1 -> showAlertDialog(getString(R.string.signout_message), true)
                2 -> showAlertDialog(getString(R.string.no_internet), false)
            }
        })

        binding.appVersion.text =
            String.format(resources.getString(R.string.version_number), "1.2.118", 219)

        // Both a successful load and an error redraw the list from stored preferences, so the last
        // stored devices stay visible after an error.
        deviceManagementViewModel.events.observe(viewLifecycleOwner, Observer { status ->
            if (status == DeviceItemViewModel.ViewEvent.DEVICE_DETAILS_LOADED || status == DeviceItemViewModel.ViewEvent.ERROR)
                refreshDevices()
        })

    }

    private fun hideProgress() {
        binding.progressBar.visibility = View.GONE
        // Reverses showProgress so the window accepts touches again.
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    private fun setupAccountDeletionLink() {
        // Only the span annotated with the value clicking_here becomes the link.
        setClickableText(binding.txtAccountDeletion, 2132020157, "clicking_here") {
            val settingOption = getString(R.string.account_deletion)
            profileViewModel.handleSettingsOption(settingOption, isPremiumUser)
        }
    }

    private fun setClickableText(
        textView: TextView?,
        textResId: Int,
        annotationValue: String,
        onClick: () -> Unit,
    ) {
        // Every matching annotation range shares this one span instance, so each range runs the
        // same callback.
        val clickableSpan = object : UnderlineClickableSpan() {
            override fun onClick(view: View) {
                onClick()
            }
        }

        // getText keeps the resource's annotation spans, which getString would drop.
        val spanned = SpannedString(getText(textResId))
        val annotations = spanned.getSpans(0, spanned.length, Annotation::class.java)
        val spannableString = SpannableString(spanned)

        for (annotation in annotations) {
            // Only annotations with key click and the requested value are styled. If none match,
            // the text is shown plain with no link.
            if ("click" == annotation.key && annotationValue == annotation.value) {
                // The clickable span, bold style and color all cover the same annotated range.
                spannableString.setSpan(
                    clickableSpan,
                    spanned.getSpanStart(annotation),
                    spanned.getSpanEnd(annotation),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                spannableString.setSpan(
                    StyleSpan(Typeface.BOLD),
                    spanned.getSpanStart(annotation),
                    spanned.getSpanEnd(annotation),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableString.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(requireContext(), 2131099678)),
                    spanned.getSpanStart(annotation),
                    spanned.getSpanEnd(annotation),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

        textView?.text = spannableString
        // LinkMovementMethod is needed for the clickable span to receive taps.
        textView?.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun trackLearnMoreClick(eventLabel: String) {
        // The label is the whole text of the learn-more view, not only its linked part.
        val eventParams = Bundle().apply {
            putString("event_category", "Study Channels")
            putString("event_action", "Click Learn More link")
            putString("event_label", eventLabel)
        }
        AnalyticsTracker.trackStudyChannels(eventParams)
    }

    private fun setupLearnMoreLink() {
        setClickableText(binding.txtLearnMore, 2132019340, "learn_more_click") {
            trackLearnMoreClick(binding.txtLearnMore?.text.toString())
            val studyChannels = Intent(context, ChannelsSubscriptionPromptActivity::class.java)
            studyChannels.putExtra("location_in_app", "account_settings")
            // NEW_TASK is added to the prompt activity's intent.
            studyChannels.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(studyChannels)
        }
    }

    private fun showProgress() {
        binding.progressBar.visibility = View.VISIBLE
        // FLAG_NOT_TOUCHABLE blocks touches to the whole window until hideProgress runs, which in
        // this code happens from the auth-status observer.
        requireActivity().window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }

    private fun showAlertDialog(message: String, isForLogOut: Boolean) {
        val builder = AlertDialog.Builder(
            requireContext(),
            com.melvivik.android.gutenberg.R.style.AppCompatAlertDialogStyle
        )
        builder.setCancelable(true)
        builder.setMessage(message)
        // Logout mode gives confirm and cancel buttons. Any other message gets a single button
        // that only dismisses.
        if (isForLogOut) {
            builder.setPositiveButton(getString(2132018878)) { dialog, id ->
                onSignOutConfirmed(dialog, id)
            }
            builder.setNegativeButton(getString(2132018028)) { dialog, id ->
                onCancelClicked(dialog, id)
            }
        } else {
            builder.setPositiveButton(getString(2132018767)) { dialog, id ->
                onOkClicked(dialog, id)
            }
        }
        builder.create()
        builder.show()
    }

    private fun onSignOutConfirmed(dialog: DialogInterface, id: Int) {
        dialog.dismiss()
        // The progress overlay is shown after the logout call starts. The auth-status observer
        // removes it once authorization turns false.
        profileViewModel.logoutAsync(requireActivity())
        showProgress()
    }

    private fun onCancelClicked(dialog: DialogInterface, id: Int) {
        dialog.dismiss()
    }

    private fun onOkClicked(dialog: DialogInterface, id: Int) {
        dialog.dismiss()
    }

    /**
     * Places the learn-more link beside or below the promo text, depending on the text's width.
     */
    private fun adjustTextWidth() {
        // Uses 60% of the system display width. For example, a 1080px wide display gives 648px.
        val widthInPixels = Resources.getSystem().displayMetrics.widthPixels * 0.6f

        // Re-runs on each layout pass until the promo text has a width. The listener then removes
        // itself, and each call adds a new listener.
        binding.txtPromoDescription.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val constraintSet = ConstraintSet()
                val constraintLayout = binding.txtPromoDescription.parent as ConstraintLayout
                constraintSet.clone(constraintLayout)

                if (binding.txtPromoDescription.width > 0) {
                    // Narrow text keeps the link beside it, with a raw 35px end margin. Wider text
                    // moves the link below it, with a 5px gap.
                    if (binding.txtPromoDescription.width < widthInPixels) {
                        constraintSet.connect(binding.txtLearnMore.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 35)
                        constraintSet.setMargin(binding.txtLearnMore.id, ConstraintSet.TOP, dpToPx(0))
                    } else {
                        constraintSet.clear(binding.txtLearnMore.id, ConstraintSet.END)
                        constraintSet.clear(binding.txtLearnMore.id, ConstraintSet.TOP)
                        constraintSet.connect(binding.txtLearnMore.id, ConstraintSet.TOP, binding.txtPromoDescription.id, ConstraintSet.BOTTOM, 5)
                    }
                    binding.txtPromoDescription.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }

                // Applied even while the width is still 0, when the cloned set is unchanged.
                constraintSet.applyTo(constraintLayout)
            }
        })
    }

    private fun bindActiveSubscription(userSubscriptionEntity: UserSubscriptionEntity, context: Context) {
        // Active and inactive cards differ only in status text and the two backgrounds. The text
        // color and the renewal field are handled the same way.
        binding.txtSubscriptionStatus.text = getString(2132017529)
        binding.txtSubscriptionStatus.setTextColor(ContextCompat.getColor(context, 2131099677))
        binding.subscriptionCardTop.background = ContextCompat.getDrawable(context, 2131234299)
        binding.subscriptionCardBottom.background = ContextCompat.getDrawable(context, 2131234298)
        // The renewal text comes from formatting what getSubscriptionName returns for the
        // subscription id, so unparsable input leaves it empty.
        binding.txtRenewalDateValue.text = formatRenewalDate(context.getSubscriptionName(userSubscriptionEntity.subscriptionId))
    }

    private fun bindInactiveSubscription(userSubscriptionEntity: UserSubscriptionEntity, context: Context) {
        binding.txtSubscriptionStatus.text = getString(2132019917)
        binding.txtSubscriptionStatus.setTextColor(ContextCompat.getColor(context, 2131099677))
        binding.subscriptionCardTop.background = ContextCompat.getDrawable(context, 2131234301)
        binding.subscriptionCardBottom.background = ContextCompat.getDrawable(context, 2131234300)
        binding.txtRenewalDateValue.text = formatRenewalDate(context.getSubscriptionName(userSubscriptionEntity.subscriptionId))
    }

    private fun dialSupportNumber() {
        try {
            // ACTION_DIAL only opens the dialer with the number filled in. If no app can handle
            // it, startActivity throws and the alert with the number is shown instead.
            val callIntent = Intent(Intent.ACTION_DIAL)
            callIntent.data = Uri.parse("tel:$supportPhoneNumber")
            startActivity(callIntent)
        } catch (e: Exception) {
            context?.showAlertDialog(true, true, setupAlertDialog = {
                setMessage(getString(2132019607) + " " + supportPhoneNumber)
                setPositiveButton(getString(com.zaltero.sdk.R.string.ok), null)
            })
        }
    }

    private fun setSubscriptionVisibility(visibility: Int) {
        // The card and the renewal row always share one visibility.
        binding.subscriptionCard.visibility = visibility
        binding.subscriptionRenewal.visibility = visibility
    }

    private fun setPromoVisibility(visibility: Int) {
        binding.lytStudyChannels?.visibility = visibility
        // The promo width adjustment runs only when the promo is shown on a phone with a context.
        if (visibility == View.VISIBLE && context?.let { isTablet(it) } == false) {
            adjustTextWidth()
        }
    }

    private fun toggleSubscriptionCardVisibility() {
        // My Account is shown if any of the three cards is visible. For example, a trial user with
        // the card visible gets My Account even when updateHeiVisibility hid it.
        val visibility = when {
            binding.eTextbookPlan.visibility == View.VISIBLE -> View.VISIBLE
            binding.subscriptionCard.visibility == View.VISIBLE -> View.VISIBLE
            binding.lytStudyChannels?.visibility == View.VISIBLE -> View.VISIBLE
            else -> View.GONE
        }

        binding.lytMyAccount.visibility = visibility
    }
}
