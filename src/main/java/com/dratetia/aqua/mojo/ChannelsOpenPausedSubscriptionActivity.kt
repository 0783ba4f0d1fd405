/*
 * Shows a cancelable alert about restoring a paused subscription as soon as the activity is
 * created, using only the dialog and no layout of its own. Pressing OK and cancelling both run the
 * same exit: they tell the application to dismiss the paused paywall and then finish the activity.
 */
package com.dratetia.aqua.mojo

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.melvivik.android.gutenberg.R
import com.dratetia.aqua.BaseActivity
import com.dratetia.aqua.ETextApplication

class ChannelsOpenPausedSubscriptionActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
        builder.setCancelable(true)
        builder.setTitle(getString(R.string.restore_subscription_title))
        builder.setMessage(getString(R.string.restore_subscription_description))
        builder.setPositiveButton(getString(R.string.ok)) { dialog, _ ->
            (application as ETextApplication).dismissPausedPaywall()
            dialog.dismiss()
            finish()
        }
        // Cancelling by back press or an outside touch is possible because setCancelable(true) is
        // set. This path also dismisses the paywall, so both exits leave the same state.
        builder.setOnCancelListener {
            (application as ETextApplication).dismissPausedPaywall()
            finish()
        }
        builder.create()
        builder.show()
    }
}
