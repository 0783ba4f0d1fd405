/*
 * Landing screen offering sign-in, sign-up and skip, where each choice usually ends the activity
 * with RESULT_OK and a boolean extra naming the path, for the activity that started it to act on.
 * Sign-up without in-app account creation instead keeps this screen open and sends the user to the
 * registration page in a browser. Feature flags decide whether the skip and sign-up controls are
 * shown. When an accessibility service is on, an intent extra can pick a button to receive focus
 * one second after creation, with the other views hidden from accessibility until then. Apptentive
 * sees this activity only between onResume and onPause.
 */
package com.dratetia.aqua.auth.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.core.view.WindowCompat
import androidx.lifecycle.ViewModelProvider
import app.auth.config.AuthenticationHelper
import app.firebase.events.AnalyticsEvent
import app.firebase.events.AnalyticsTracker
import app.firebase.events.ScreenName
import app.featureflags.FeatureFlagManager
import app.config.AppConfig
import apptentive.com.android.feedback.Apptentive
import apptentive.com.android.feedback.ApptentiveActivityInfo
import com.dratetia.aqua.ETextApplication
import com.dratetia.aqua.R
import com.dratetia.aqua.auth.model.AccessibilityPreference
import com.dratetia.aqua.bookShelf.viewmodel.BookshelfViewModel
import com.dratetia.aqua.utils.applyOrientation
import com.dratetia.aqua.utils.makeInvisible
import com.dratetia.aqua.utils.openUrlInBrowser
import com.dratetia.aqua.utils.showView
import com.dratetia.aqua.utils.ShortcutUtility
import java.util.UUID
import android.app.Activity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.Dispatchers

class LandingPageActivity : AppCompatActivity(), ApptentiveActivityInfo {
    /**
     * Assigned in onCreate; nothing else in this class reads it.
     */
    lateinit var bookshelfViewModel: BookshelfViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        applyOrientation()
        super.onCreate(savedInstanceState)
        // The type check guards the cast, so under any other Application class the last screen is
        // simply not recorded.
        if (application is ETextApplication) {
            (application as ETextApplication).setLastAccessedScreen("LandingPage")
        }
        WindowCompat.setDecorFitsSystemWindows(getWindow(), true)
        setContentView(R.layout.activity_landing_page)
        // A new random id on every onCreate, so each creation, including after rotation, is
        // tracked as a separate screen view.
        val screenId = UUID.randomUUID().toString()
        // Must follow setContentView, because it looks up the landing views by id straight away.
        setAccessibilityFocus()
        bookshelfViewModel = ViewModelProvider(this).get(BookshelfViewModel::class.java)
        AnalyticsTracker.instance.trackScreen(ScreenName.LANDING_PAGE.value, null, screenId)

        findViewById<AppCompatButton>(R.id.btnSignIn).setOnClickListener {
            onSignInClicked(
                this, it
            )
        }

        findViewById<TextView>(R.id.tvSkipForNow).apply {
            // With the flag off, the view is hidden and gets no click listener.
            if (FeatureFlagManager.isSkipForNowShown()) {
                this.showView()
                setOnClickListener {
                    onSkipClicked(this@LandingPageActivity, it)
                }
            } else {
                this.makeInvisible()
            }
        }
        findViewById<AppCompatButton>(R.id.btnSignup).apply {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            if (AuthenticationHelper.isMobileLoginEnabled()) {
                visibility = View.VISIBLE
                setOnClickListener {
                    onSignUpClicked(
                        this@LandingPageActivity, it
                    )
                }
            } else {
                visibility = View.INVISIBLE
            }

        }

    }

    /**
     * Reads the preference from the "accessibility_preference_state" int extra, using -1 when the
     * intent or extra is missing. Nothing changes when no accessibility service is enabled.
     */
    private fun setAccessibilityFocus() {
        val am = getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        if (am.isEnabled) {
            val state = AccessibilityPreference.Companion.getAccessibilityPreference(
                intent?.getIntExtra(
                    "accessibility_preference_state", -1
                ) ?: -1
            )
            if (state != AccessibilityPreference.NONE) {
                // All five landing views are hidden from accessibility so nothing else is
                // announced before the delayed focus restores them.
                applyImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
                launchAccessibilityFocus(state)
            } else {
                applyImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
            }
        }
    }

    /**
     * The sign-in and sign-up buttons are AppCompatButtons, which are TextViews, so the TextView
     * lookup works for them.
     */
    private fun applyImportantForAccessibility(importantForAccessibilityValue: Int) {
        findViewById<ImageView>(R.id.ivLanding).setImportantForAccessibility(
            importantForAccessibilityValue
        )
        findViewById<TextView>(R.id.appName)
            .setImportantForAccessibility(importantForAccessibilityValue)
        findViewById<TextView>(R.id.btnSignIn)
            .setImportantForAccessibility(importantForAccessibilityValue)
        findViewById<TextView>(R.id.btnSignup)
            .setImportantForAccessibility(importantForAccessibilityValue)
        findViewById<TextView>(R.id.tvSkipForNow)
            .setImportantForAccessibility(importantForAccessibilityValue)
    }

    /**
     * Runs on a scope created here on the main dispatcher rather than one tied to the activity;
     * the caller ignores the returned Deferred.
     */
    private fun launchAccessibilityFocus(accessibilityFocusPreference: AccessibilityPreference): Deferred<Unit> =
        CoroutineScope(Dispatchers.Main).async {
            delay(1000)
            when (accessibilityFocusPreference) {
                AccessibilityPreference.SIGNUP -> {
                    findViewById<TextView>(R.id.btnSignup).apply {
                        // The target is made important first so its TYPE_VIEW_FOCUSED event
                        // reaches the screen reader; then every landing view is made important
                        // again.
                        this.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
                        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                        applyImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
                    }
                }
                AccessibilityPreference.SIGNIN -> {
                    findViewById<TextView>(R.id.btnSignIn).apply {
                        this.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
                        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                        applyImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
                    }
                }
                // Not reached from setAccessibilityFocus, which calls this only for states other
                // than NONE.
                AccessibilityPreference.NONE -> {
                    //do nothing
                }
            }
        }

    /**
     * Registration here is undone in onPause, so Apptentive only holds this activity while it is
     * in the foreground.
     */
    override fun onResume() {
        super.onResume()
        Apptentive.registerApptentiveActivityInfoCallback(this)
        ShortcutUtility.publishShortcuts(this, null)
    }

    override fun onPause() {
        Apptentive.unregisterApptentiveActivityInfoCallback()
        super.onPause()
    }

    /**
     * Returns "request_login" to the starting activity and closes this screen.
     */
    private fun onSignInClicked(activity: LandingPageActivity, view: View) {
        AnalyticsTracker.instance.trackLabeledEvent(
            AnalyticsEvent.CLICK_SIGN_IN, "Sign in", "on_launch_page", "n"
        )
        val intent = Intent()
        intent.putExtra("request_login", true)
        activity.setResult(RESULT_OK, intent)
        activity.finish()
    }

    /**
     * Returns "request_unauthenticated_home" so the caller can show home without signing in.
     */
    private fun onSkipClicked(lastActivity: LandingPageActivity, view: View) {
        AnalyticsTracker.instance.trackType(AnalyticsEvent.CLICK_SKIP_FOR_NOW)
        val intent = Intent()
        intent.putExtra("request_unauthenticated_home", true)
        lastActivity.setResult(RESULT_OK, intent)
        lastActivity.finish()
    }

    /**
     * Opens AppConfig.registrationUrl in a browser and logs a sign-up click; this screen stays
     * open.
     */
    private fun navigateToSignIn() {
        this.openUrlInBrowser(AppConfig.registrationUrl)
        trackSignUpEvent()
    }

    /**
     * With in-app account creation enabled, returns "request_sign_up" and finishes; otherwise
     * falls through to the browser registration.
     */
    private fun onSignUpClicked(lastActivity: LandingPageActivity, view: View) {
        if (FeatureFlagManager.isInAppAccountCreationEnabled()) {
            val intent = Intent()
            intent.putExtra("request_sign_up", true)
            lastActivity.setResult(RESULT_OK, intent)
            lastActivity.finish()
        } else {
            lastActivity.navigateToSignIn()
        }
    }

    /**
     * Category, action and label go in a Bundle, with the action taken from the CLICK_SIGN_UP
     * event's label.
     */
    private fun trackSignUpEvent() {
        val params = Bundle()
        params.putString("event_category", "Application")
        params.putString("event_action", AnalyticsEvent.CLICK_SIGN_UP.label)
        params.putString("event_label", "Sign up")
        AnalyticsTracker.instance.trackTypedEvent(AnalyticsEvent.CLICK_SIGN_UP, params)
    }

    companion object {}

    /**
     * The result is set before dispatching back, so if no other callback takes the press and the
     * activity finishes, the caller receives "handle_exit".
     */
    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra("handle_exit", true)
        setResult(RESULT_OK, intent)
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Gives Apptentive this activity as its host while registered.
     */
    override fun getApptentiveActivityInfo(): Activity {
        return this
    }
}
