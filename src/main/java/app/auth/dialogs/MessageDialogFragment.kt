/*
 * Shows a title and a message with one OK button. Its arguments can also carry an optional screen
 * state. Tapping OK resets the LoginViewModel's message code to -1, posts the screen state if one
 * was given and is non-zero, and closes the dialog if it is visible. The view binding exists only
 * between onCreateView and onDestroyView.
 */
package app.auth.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import app.auth.binding.AuthOfflineModeBinding
import app.auth.viewmodel.LoginViewModel

class MessageDialogFragment : DialogFragment() {

    private var binding: AuthOfflineModeBinding? = null
    /**
     * Non-null accessor for binding; it throws a NullPointerException if used before onCreateView
     * or after onDestroyView.
     */
    private val mBinding get() = binding!!

    companion object factory {
        /**
         * The screen state is stored only when it is non-null. onConfirmClicked reads a missing
         * value as 0, so passing 0 behaves the same as passing null.
         */
        fun newInstance(title: String, message: String, screenState: Int?=null): MessageDialogFragment {
            val arg = Bundle()
            arg.putString("TITLE",title)
            arg.putString("MESSAGE", message)
            if(screenState!=null) {
                arg.putInt("SCREEN_STATE",screenState)
            }
            return MessageDialogFragment().apply {
                arguments = arg
            }
        }
    }

    private fun onConfirmClicked(v: View) {
        val loginViewModel = ViewModelProvider(requireActivity())[LoginViewModel::class.java]
        // The message code is always reset to -1 first. Example: newInstance(t, m, 3) posts -1 and
        // then 3, while newInstance(t, m) posts only -1.
        loginViewModel.postMessageCode(-1)
        arguments?.getInt("SCREEN_STATE",0)?.let {
            if(it!=0)
                loginViewModel.postScreenState(it)
        }
        // Dismisses only when the fragment is added, shown and has a visible view.
        if(isVisible)
            dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Removes the title area before inflation, since a window feature must be requested before
        // the window gets content. Nothing happens when dialog is null.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        binding = AuthOfflineModeBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so that the view can be freed while the fragment object lives
        // on.
        binding = null
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.getString("TITLE")?.takeIf { it.isNotEmpty() }?.let {
            mBinding.header.text = it
        }

        arguments?.getString("MESSAGE")?.takeIf { it.isNotEmpty() }?.let {
            mBinding.description.text = it
        }

        mBinding.offlineOkButton.setOnClickListener {
            onConfirmClicked(it)
        }


    }



}
