/*
 * Shows an error title and message in a dialog whose close button dismisses it, sized in onStart
 * to 85% of the screen width. The values travel in the arguments bundle rather than in fields, so
 * they survive when the fragment is recreated.
 */
package com.melvivik.flashcards.lib.util.ui.input

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.melvivik.flashcards.lib.R

class ErrorDialogFragment() : DialogFragment(), View.OnClickListener{

    /**
     * The framework recreates the fragment through the no-argument constructor, so storing the
     * values in arguments keeps them available afterwards.
     */
    constructor(errorTitle: String, errorMessage: String) : this() {
        arguments = bundleOf("errorTitle" to errorTitle, "errorMessage" to errorMessage)
    }

    private lateinit var buttonClose: Button
    private lateinit var titleText : TextView
    private lateinit var descriptionText : TextView

    private val MARGIN_DIALOG = .85

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.btn_no -> dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.custom_alert, container, false)
        buttonClose = root.findViewById(R.id.btn_no)
        titleText = root.findViewById(R.id.customDialog_title)
        descriptionText = root.findViewById(R.id.customDialog_description)
        // requireArguments throws if the fragment was built with the empty constructor and no
        // arguments.
        titleText.text = requireArguments().getString("errorTitle")
        descriptionText.text = requireArguments().getString("errorMessage")
        buttonClose.setOnClickListener(this)
        return root
    }

    override fun onStart() {
        super.onStart()
        // Example: a 1080 px wide screen gives a 918 px dialog, while the height wraps its
        // content.
        val width = (resources.displayMetrics.widthPixels * MARGIN_DIALOG).toInt()
        val height = resources.displayMetrics.heightPixels
        dialog!!.window?.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
    }
}
