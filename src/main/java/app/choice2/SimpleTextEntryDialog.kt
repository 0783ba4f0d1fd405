/*
 * Collects free text in a non-cancelable bottom sheet that opens with the soft keyboard showing
 * and any initial text placed with the cursor at its end. newInstance passes the initial text
 * through the fragment arguments, and the done button hands the typed text to the
 * TextEntryListener. Back, done and the keyboard being hidden each unregister
 * KeyboardVisibilityDetector and dismiss the sheet.
 */
package app.choice2

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dratetia.assessment.R
import com.dratetia.assessment.common.presenter.TextEntryListener
import ui.binding.SimpleTextEntryBinding

class SimpleTextEntryDialog : BottomSheetDialogFragment(), View.OnClickListener {
    private var initialText: String? = null
    private var binding: SimpleTextEntryBinding? = null
    private var listener: TextEntryListener? = null

    fun setOnCompletionListener(onCompletionListener: TextEntryListener) {
        listener = onCompletionListener
    }

    companion object {
        /**
         * Stores the initial text under the simple_text_entry key, which onCreateView reads back;
         * a null input is stored as is.
         */
        fun newInstance(input: String?): SimpleTextEntryDialog {
            SimpleTextEntryDialog()
            val fragment = SimpleTextEntryDialog()

            val args = Bundle()
            args.putString("simple_text_entry", input)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onClick(view: View?) {
        if (view != null) {
            if (view == binding!!.doneButton) {
                // The text is read before the field is cleared, so the listener receives what was
                // typed, even an empty string.
                val t = binding!!.editText.text.toString()
                if (t.isNotEmpty()) {
                    binding!!.editText.text.clear()
                }
                listener?.onTextEntered(t)
                KeyboardVisibilityDetector.unregisterAll()
                dismiss()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SimpleTextEntryBinding.inflateAndAttach(inflater, container, false)
        val root = binding!!.root
        binding!!.editText.requestFocus()
        initialText = arguments?.getString("simple_text_entry")
        // TextUtils.isEmpty treats null and an empty string alike, so either case shows the answer
        // hint over an empty field.
        if (!TextUtils.isEmpty(initialText)) {
            binding!!.editText.setText(initialText, TextView.BufferType.EDITABLE)
            binding!!.editText.setSelection(binding!!.editText.text.length)
        } else {
            binding!!.editText.hint = resources.getString(R.string.tdx_question_type_answer)
            binding!!.editText.setText("")
        }

        return root

    }

    /**
     * The binding is dropped when the view goes away, so it only holds a value between
     * onCreateView and onDestroyView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        dialog?.let {
            it.setOnKeyListener { _, keyCode, _ ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    KeyboardVisibilityDetector.unregisterAll()
                    dismiss()
                    return@setOnKeyListener true
                }
                return@setOnKeyListener false
            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = false

        // Hiding the soft keyboard counts as finishing: the sheet closes without calling the
        // listener.
        KeyboardVisibilityDetector.register(activity) { visible ->
            if (!visible) {
                KeyboardVisibilityDetector.unregisterAll()
                dismiss()
            }
        }
        binding!!.doneButton.setOnClickListener(this)
        // Asks the window to show the soft keyboard on open, to go with the focus requested in
        // onCreateView.
        this.dialog?.window?.setSoftInputMode(SOFT_INPUT_STATE_VISIBLE)
    }
}
