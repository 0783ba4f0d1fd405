/*
 * Shows a confirmation dialog for declining the policies, sharing the activity-scoped
 * LoginViewModel with the policy screen. Decline calls onPolicyDeclined before posting message
 * code -1. Cancel only posts -1. Both buttons then dismiss the dialog. In onStart, the dialog
 * window is resized to the display width minus 100 pixels.
 */
package auth.login

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.auth.binding.EulaPolicyDialogBinding
import app.auth.viewmodel.LoginViewModel

class EulaDeclineDialogFragment : androidx.fragment.app.DialogFragment() {
    /**
     * Lazy initialization of viewModel in [onViewCreated].
     */
    private lateinit var viewModel: LoginViewModel
    /**
     * Assigned in onCreateView, so reading it before the view is inflated throws.
     */
    lateinit var binding: EulaPolicyDialogBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = EulaPolicyDialogBinding.inflate(inflater, container, false)
        return binding.container
    }

    override fun onStart() {
        super.onStart()

        val dm = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)

        val params = dialog?.window?.attributes
        // onStart runs once the dialog window exists; for example, a 1080-pixel-wide display gives
        // a 980-pixel dialog.
        params?.width = dm.widthPixels - 100
        dialog?.window?.attributes = params
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoping to the activity returns the same LoginViewModel instance that EulaFragment uses,
        // so the calls below reach its observer.
        viewModel = ViewModelProvider(activity!!).get(LoginViewModel::class.java)

        binding.declineButton.setOnClickListener {
            // The decline is reported before the message code is posted, so anything reacting to
            // the code sees the decline already recorded.
            viewModel.onPolicyDeclined()
            viewModel.postMessageCode(-1)
            dismiss()
        }

        binding.cancelButton.setOnClickListener {
            viewModel.postMessageCode(-1)
            dismiss()
        }
    }
}
