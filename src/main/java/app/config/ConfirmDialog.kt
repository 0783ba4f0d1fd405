/*
 * A modal confirmation dialog that shows a title and a message with a choice of buttons.
 * actionType decides which buttons are visible: either go-back, or the submit and continue pair.
 * Any button tap is turned into a DialogAction, passed to the optional listener, and then the
 * dialog is dismissed. Its width is set in onCreate as a fraction of the screen width.
 */
package app.config

import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.KeyboardShortcutGroup
import android.view.Menu
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dratetia.assessment.R

class ConfirmDialog(
    context: Context,
    private val actionType: Int,
    private val message: String,
    private val title: String
) : Dialog(context), View.OnClickListener {

    // Constraint Layout
    private var alertLayout: ConstraintLayout? = null

    // Buttons
    private lateinit var goBackButton: LinearLayout
    /**
     * The button fields are lateinit and are assigned in onCreate; reading them before that
     * throws.
     */
    private lateinit var submitButton: LinearLayout
    private lateinit var continueButton: LinearLayout

    // Listener
    private var actionListener: ActionListener? = null

    enum class DialogAction {
        GOBACK,
        SUBMIT,
        CONTINUE
    }

    interface ActionListener {
        fun onAction(selection: DialogAction)
    }

    /**
     * A null listener is allowed; taps then only close the dialog.
     */
    fun setActionListener(listener: ActionListener?) {
        actionListener = listener
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.vq_alert_goBack_btn -> actionListener?.onAction(DialogAction.GOBACK)
            R.id.vq_alert_submit_btn -> actionListener?.onAction(DialogAction.SUBMIT)
            R.id.vq_alert_continue_btn -> actionListener?.onAction(DialogAction.CONTINUE)
        }
        // Runs after the listener for every tap, including taps on views with other ids.
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Android requires window features to be requested before content is set, so this must
        // come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.vq_custom_dialog)

        alertLayout = findViewById<View>(R.id.vq_alert_constraint) as ConstraintLayout

        // System resources give the metrics of the whole display, not of the app window.
        val displayMetrics = Resources.getSystem().displayMetrics
        val screenWidth = displayMetrics.widthPixels
        val layoutParams = alertLayout?.layoutParams

        // For example, 1080 px gives 972, 2000 px gives 1500 and 3000 px gives 1500; at 3500 px or
        // more the layout keeps the width it already has.
        when {
            screenWidth < 1500 -> layoutParams?.width = (screenWidth * 0.9).toInt()
            screenWidth < 2500 -> layoutParams?.width = (screenWidth * 0.75).toInt()
            screenWidth < 3500 -> layoutParams?.width = (screenWidth * 0.5).toInt()
        }
        alertLayout?.layoutParams = layoutParams

        goBackButton = findViewById(R.id.vq_alert_goBack_btn)
        submitButton = findViewById(R.id.vq_alert_submit_btn)
        continueButton = findViewById(R.id.vq_alert_continue_btn)

        // Submit and continue sit in one container and are shown or hidden together.
        val submitContinueButton: LinearLayout = findViewById(R.id.vq_alert_submit_continue_btn)

        val alertMessage: TextView = findViewById(R.id.vq_alert_message)
        val alertTitle: TextView = findViewById(R.id.vq_alert_title)

        submitButton.setOnClickListener(this)
        continueButton.setOnClickListener(this)
        goBackButton.setOnClickListener(this)

        // A value of 0 shows submit/continue and hides go-back, and 1 does the reverse; any other
        // value leaves the visibility from the layout.
        when (actionType) {
            0 -> {
                submitContinueButton.visibility = View.VISIBLE
                goBackButton.visibility = View.GONE
            }

            1 -> {
                submitContinueButton.visibility = View.GONE
                goBackButton.visibility = View.VISIBLE
            }
        }

        alertTitle.text = title
        alertMessage.text = message
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {
        // No implementation needed
    }

    override fun onProvideKeyboardShortcuts(
        data: MutableList<KeyboardShortcutGroup>,
        menu: Menu?,
        deviceId: Int
    ) {
        // No implementation needed
    }
}
