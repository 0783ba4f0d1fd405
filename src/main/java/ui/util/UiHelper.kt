/*
 * Helpers for orientation locking, accessibility focus and headings, progress bar visibility,
 * delayed hiding and error dialogs. fixOrientation locks the screen orientation, and
 * scheduleOrientationReset later sets it back to unspecified from a Timer thread, so the two work
 * as a pair. Accessibility focus is only sent when touch exploration is on.
 */
package ui.util

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.TextView
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.ProgressBar
import androidx.fragment.app.FragmentManager
import com.melvivik.flashcards.lib.util.ui.input.ErrorDialogFragment
import com.melvivik.flashcards.lib.view.activity.ActivityBase
import java.util.Timer
import java.util.TimerTask

object UiHelper {

    /**
     * Asks accessibility services to move focus to the view. It runs only after the delay set up
     * in requestFocusForAccessibility.
     */
    private fun sendFocusEvent(viewToFocus: View) {
        viewToFocus.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }

    private fun resetOrientation(activity: Activity?) {
        try {
            // A null activity is skipped, and failures are only logged.
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } catch (e: Exception) {
            Log.d(ActivityBase.tag, "[resetOrientation]Exception Occurred:${e.message}")
        }
    }

    private fun showProgressBar(progressBar: ProgressBar) {
        progressBar.setVisibility(View.VISIBLE)
    }

    private fun hideProgressBar(progressBar: ProgressBar) {
        progressBar.setVisibility(View.GONE)
    }

    fun fixOrientation(activity: Activity?) {
        try {
            activity?.requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_LOCKED
        } catch (e: Exception) {
            Log.d(ActivityBase.tag, "[fixOrientation]Exception Occurred:${e.message}")
        }
    }

    fun requestFocusForAccessibility(
        context: Context,
        viewToFocus: View,
        delayMillis: Long = 2000,
        focusable: Boolean = true,
    ) {
        // Does nothing unless accessibility and touch exploration are both enabled, and in that
        // case focusability is left unchanged. Otherwise the event is sent after delayMillis (2000
        // ms by default) through a Handler bound to the calling thread's looper.
        val am = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        if (am.isEnabled && am.isTouchExplorationEnabled) {
            viewToFocus.isFocusable = focusable
            viewToFocus.isFocusableInTouchMode = focusable
            Handler().postDelayed({ sendFocusEvent(viewToFocus) }, delayMillis)
        }
    }

    /**
     * Posts the visibility change to the activity's UI thread, so it can be called from a
     * background thread.
     */
    fun showProgressBarOnUiThread(activity: Activity, progressBar: ProgressBar) {
        activity.runOnUiThread { showProgressBar(progressBar) }
    }

    fun hideProgressBarOnUiThread(activity: Activity, progressBar: ProgressBar) {
        activity.runOnUiThread { hideProgressBar(progressBar) }
    }

    fun isTouchExplorationActive(context: Context): Boolean {
        val am = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        return am.isEnabled && am.isTouchExplorationEnabled
    }

    fun scheduleOrientationReset(delayInMills: Long, activity: Activity?) {
        // TimerTask runs on the Timer's own background thread delayInMills after scheduling, not on
        // the UI thread.
        Timer().schedule(object : TimerTask() {
            override fun run() {
                resetOrientation(activity)
            }
        }, delayInMills)
    }

    /**
     * A screen title (ActivityBase's title bar) is announced as a heading.
     */
    fun applyTitleStyle(title: TextView) {
        title.markAsHeading()
    }

    /**
     * Hides the view (GONE) on the activity's UI thread once delay ms have passed.
     */
    fun hideViewDelayed(activity: Activity, view: View, delay: Long) {
        // Each call creates a new Timer. Its task runs off the UI thread, so the visibility change
        // is posted back with runOnUiThread.
        Timer().schedule(object : TimerTask() {
            override fun run() {
                activity.runOnUiThread { view.visibility = View.GONE }
            }
        }, delay)
    }

    /**
     * This extension is declared inside the object, so callers outside it need the member in
     * scope, as applyTitleStyle has.
     */
    fun View.markAsHeading() {
        isAccessibilityHeading = true
    }

    fun showErrorDialog(
        errorTitle: String,
        errorMessage: String,
        supportFragmentManager: FragmentManager,
    ) {
        // The dialog is shown under the fixed fragment tag "TAG" on the given manager.
        val dialog = ErrorDialogFragment(errorTitle, errorMessage)
        dialog.show(supportFragmentManager, "TAG")
    }
}
