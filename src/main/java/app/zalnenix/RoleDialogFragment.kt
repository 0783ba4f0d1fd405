/*
 * Shows a dialog, built from DialogDuplicateEmailBinding, with three buttons that all dismiss it;
 * two of them also post a screen state number to the activity-shared LoginViewModel. onStart
 * widens the window to the display width minus 100 pixels.
 */
package app.zalnenix

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import app.auth.binding.DialogDuplicateEmailBinding
import app.auth.viewmodel.LoginViewModel

class RoleDialogFragment : DialogFragment() {

    private var _binding: DialogDuplicateEmailBinding? = null
    /**
     * Valid only between onCreateView and onDestroy, which clears _binding.
     */
    private val binding get() = _binding!!
    private lateinit var viewModel: LoginViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = DialogDuplicateEmailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        val windowMetrics = DisplayMetrics()
        // Fills windowMetrics from the activity's default display.
        activity?.windowManager?.defaultDisplay?.getMetrics(windowMetrics)
        val displayWindowMetrics = windowMetrics
        val width = displayWindowMetrics.widthPixels
        val params: WindowManager.LayoutParams? = dialog?.window?.attributes
        // For example, a 1080 px wide display gives a 980 px wide dialog.
        params?.width = width - 100
        dialog?.window?.attributes = params
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Activity scope shares this LoginViewModel with the activity; activity!! throws if the
        // fragment is detached.
        viewModel =
            ViewModelProvider(activity!!).get(LoginViewModel::class.java)

        binding.signInDuplicateEmail.apply {
            // Forces the button fully opaque.
            alpha = 1.0f
            setOnClickListener {
                dismiss()
                // Dismisses first, then posts the new state.
                viewModel.postScreenState(1)
            }
        }

        binding.forgotUsernameOrPassword.setOnClickListener {
            dismiss()
            viewModel.postScreenState(3)
        }

        binding.createAccountAnyway.setOnClickListener {
            dismiss()
        }
    }
}
