package com.dratetia.aqua.barcodescanner.view

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Size
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import app.barcode2.BarcodeAnalyzer
import app.barcode2.FrameAnalyzer
import app.binding.BaseCardBinding
import bottomsheet.PeekBottomSheetDialog
import com.google.mlkit.common.MlKitException
import com.dratetia.aqua.ETextApplication
import com.dratetia.aqua.R
import com.google.mlkit.vision.barcode.ZoomSuggestionOptions
import logging.AppLogger
import camera.lifecycle.CameraViewModel

/**
 * Dialog fragment that scans QR codes with the camera.
 */
class QrCodeScannerFragment : PeekBottomSheetDialog() {

    // UI binding for this fragment
    private var binding: BaseCardBinding? = null

    // Camera provider for binding use cases
    private var cameraProvider: ProcessCameraProvider? = null

    // Camera instance returned when the preview is bound
    private var camera: Camera? = null

    // Preview use case for displaying live camera feed
    private var preview: Preview? = null

    // Image analysis use case for processing camera frames
    private var imageAnalysis: ImageAnalysis? = null

    // Barcode scanner that processes image frames
    private var barcodeScanner: FrameAnalyzer? = null

    // Lens facing (default is back camera)
    private var lensFacing = CameraSelector.LENS_FACING_BACK

    // Camera selector used for binding
    private var cameraSelector: CameraSelector? = null

    // Whether a zoom callback is passed to the barcode analyzer
    private var filterEnabled = false

    /**
     * Rebinds all active camera use cases.
     *
     * Unbinds existing use cases and binds fresh ones for preview and analysis.
     */
    private fun rebindCameraUseCases() {
        // This stays null until the CameraViewModel observer delivers a provider, so calls from
        // onResume before then do nothing.
        val provider = cameraProvider ?: return

        // unbindAll clears both use cases at once. Preview is bound first so camera always comes
        // from the preview binding.
        provider.unbindAll()
        bindPreview()
        bindImageAnalysis()
    }

    /**
     * Binds the image analysis use case for barcode scanning.
     *
     * Unlike [bindPreview], this handles scanning only:
     * - Rebuilds the barcode scanner
     * - Processes frames for barcode detection
     * - Sends scan results and errors to [QrCodeActivity]
     */
    private fun bindImageAnalysis() {
        // cameraSelector is assigned in setupScanner, and cameraProvider is only set by the
        // observer registered there, so the !! below holds whenever a provider exists.
        val provider = cameraProvider ?: return

        // Unbind any existing analysis and stop old scanner
        imageAnalysis?.let { provider.unbind(it) }
        barcodeScanner?.stop()

        // If construction throws, the method returns before any analysis use case is built, so
        // only the preview stays bound.
        barcodeScanner = try {
            // Zoom callback that always accepts, only passed when enabled
            val zoomCallback = if (filterEnabled) {
                ZoomSuggestionOptions.ZoomCallback { true }
            } else {
                null
            }


            val scanCallback = object : BarcodeAnalyzer.ScanCallback {
                // The message is recorded only when non-null, but the activity is notified and the
                // dialog dismissed either way.
                override fun onError(errorMsg: String?) {
                    (requireActivity() as QrCodeActivity).onScanFailed(errorMsg)
                    val app = requireActivity().application as ETextApplication
                    errorMsg?.let { app.setLastOperation(errorMsg) }
                    dismiss()
                }
                override fun onNoDeepLink() {
                    (requireActivity() as QrCodeActivity).showInvalidDialog()
                    val app = requireActivity().application as ETextApplication
                    app.setLastOperation("Invalid QR Code")
                    dismiss()
                }

                // This callback does not dismiss. It stops and clears the scanner instead, so any
                // frames still queued hit the null-safe call in processImageProxy and are dropped.
                override fun onDeepLinkFound(data: String) {
                    val app = requireActivity().application as ETextApplication

                    app.setLastOperation("Scan Complete")

                    (requireActivity() as QrCodeActivity).onQrCodeScanned(data)

                    barcodeScanner?.stop()
                    barcodeScanner = null
                }
            }

            BarcodeAnalyzer(
                requireContext(),
                zoomCallback,
                scanCallback
            )
        } catch (e: Exception) {
            e.printStackTrace()
            (requireActivity() as QrCodeActivity).onScanFailed(e.localizedMessage)
            dismiss()
            return
        }

        // Build the image analysis use case
        val newAnalysis = ImageAnalysis.Builder()
            .setTargetResolution(getTargetResolution())
            .build()
            .also { analysis ->
                analysis.setAnalyzer(
                    ContextCompat.getMainExecutor(requireContext())
                ) { imageProxy ->
                    processImageProxy(imageProxy)
                }
            }

        // This is stored before binding so the next bindImageAnalysis can unbind it even if
        // bindToLifecycle below throws.
        imageAnalysis = newAnalysis

        try {
            provider.bindToLifecycle(
                this,
                cameraSelector!!,
                newAnalysis
            )
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            // dismissNow removes the dialog synchronously rather than queueing the transaction.
            dismissNow()
        }
    }

    /**
     * Forwards image frames to the barcode scanner.
     *
     * Handles ML Kit exceptions and passes frames for barcode detection.
     */
    private fun processImageProxy(imageProxy: ImageProxy) {
        try {
            // The analyzer runs on the main executor, so scan callbacks that touch the activity
            // run on the UI thread. Only MlKitException is caught; anything else propagates.
            barcodeScanner?.analyze(imageProxy) ?: imageProxy.close()
        } catch (e: MlKitException) {
            imageProxy.close()
            AppLogger.logger.error(
                "Failed to process image." +
                        " Error: ${e.localizedMessage}"
            )
        }
    }

    /**
     * Binds the preview use case for displaying the live camera feed.
     *
     * Sets up preview resolution and surface provider.
     */
    private fun bindPreview() {
        val provider = cameraProvider ?: return

        // Unbind any existing preview instance
        preview?.let { provider.unbind(it) }

        // Build the preview use case
        val newPreview = Preview.Builder()
            .setTargetResolution(getTargetResolution())
            .build()
            .also { preview = it }

        // Attach preview to the UI view
        newPreview.setSurfaceProvider(binding?.previewView?.surfaceProvider)

        // Bind preview to the camera lifecycle and keep camera instance
        try {
            camera = provider.bindToLifecycle(
                this, cameraSelector!!, newPreview
            )
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            dismissNow()
        }
    }

    /**
     * Returns the preferred camera resolution.
     *
     * Fixed at 1920x1080.
     *
     * @return [Size] to be used for preview and analysis.
     */
    private fun getTargetResolution(): Size {
        // Preview and analysis ask for the same size. CameraX treats this as a target and may pick
        // the nearest supported resolution.
        return Size.parseSize("1920x1080")
    }

    /**
     * Shows or hides the body container.
     *
     * - [showScanner] == true:
     *   - Show body container
     *   - Stop barcode scanner
     *
     * - [showScanner] == false:
     *   - Hide body container
     *   - Trigger rebind of camera use cases
     *
     * @param showScanner Whether to show or hide the body container.
     */
    private fun setScannerVisible(showScanner: Boolean) {
        val container = binding?.bodyContainer

        // Scanning pauses while the body container is visible. Hiding the container rebinds both
        // use cases, which builds a fresh scanner.
        if (showScanner) {
            container?.visibility = View.VISIBLE
            barcodeScanner?.stop()
        } else {
            container?.visibility = View.GONE
            rebindCameraUseCases()
        }
    }

    /**
     * Checks if camera permission is granted.
     *
     * @param context Context used for permission check.
     * @return true if granted, false otherwise.
     */
    private fun hasCameraPermission(context: Context): Boolean {
        val permissionStatus = ContextCompat.checkSelfPermission(
            context, Manifest.permission.CAMERA
        )

        return permissionStatus == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Initializes the scanner and UI listeners.
     *
     * Sets up:
     * - Camera selector
     * - Camera provider
     * - Button click handlers
     * - Back key handling
     */
    fun setupScanner() {
        // Configure which camera lens to use
        cameraSelector = CameraSelector.Builder()
            .requireLensFacing(lensFacing)
            .build()

        // Setup the camera view model
        val factory = ViewModelProvider.AndroidViewModelFactory
            .getInstance(requireActivity().application)

        // The ViewModel is scoped to this fragment and observed with the fragment as owner. Every
        // provider it emits triggers a full rebind.
        ViewModelProvider(this, factory)
            .get(CameraViewModel::class.java)
            .apply {
                getCameraProvider().observe(this@QrCodeScannerFragment) { provider ->
                    this@QrCodeScannerFragment.cameraProvider = provider
                    rebindCameraUseCases()
                }
            }

        // Setup the UI elements and connect the listeners
        binding?.bodyContainer?.setOnClickListener {
            setScannerVisible(false)
        }

        binding?.closeButton?.setOnClickListener {
            setScannerVisible(true)
        }

        binding?.headerText?.setOnClickListener {
            val app = requireActivity().application as ETextApplication
            app.setLastOperation("Cancel in QR Scanner")
            dismiss()
        }

        binding?.root?.let { root ->
            root.isFocusableInTouchMode = true
            root.requestFocus()
            // The back key acts on release (any action other than ACTION_DOWN) and is consumed
            // only while the body container is visible. Every other event, including each
            // ACTION_DOWN, is logged as a backpress and returns false so the dialog handles it.
            root.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK &&
                    event.action != KeyEvent.ACTION_DOWN) {
                    // Back button handled if the body container is visible
                    val showScanner = binding?.bodyContainer?.visibility ==
                            View.VISIBLE
                    if (showScanner) {
                        setScannerVisible(false)

                        return@setOnKeyListener true
                    }
                }
                // Record operation for every key event not handled above
                val app = requireActivity().application as ETextApplication
                app.setLastOperation("Backpress in QR scanner")

                // Event not consumed
                false
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // On tablets this is a plain Dialog that ignores the back key and outside touches.
        // Elsewhere the superclass supplies the bottom sheet.
        return if (resources.getBoolean(R.bool.is_tablet)) {
            Dialog(requireContext(), theme).apply {
                setCancelable(false)
                setCanceledOnTouchOutside(false)
            }
        } else {
            super.onCreateDialog(savedInstanceState)
        }
    }

    /**
     * The binding outlives view recreation. A View can have only one parent, so a reused root must
     * be detached before it is returned.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Reuse existing binding and root if available
        if (binding == null || binding!!.root == null) {
            binding = BaseCardBinding.inflate(inflater, container, false)
        } else {
            // Already have a root view, detach from previous parent if needed
            binding!!.root.parent?.let { parent ->
                (parent as ViewGroup).removeView(binding!!.root)
            }
        }

        return binding?.root
    }

    override fun onDestroy() {
        super.onDestroy()

        // Shut down and release barcode scanner
        barcodeScanner?.stop()
    }

    /**
     * Pairs with onResume: the scanner is stopped here, and the rebind there builds a new one.
     */
    override fun onPause() {
        super.onPause()

        // Shut down barcode scanner
        barcodeScanner?.stop()
    }

    override fun onResume() {
        super.onResume()
        (requireActivity().application as ETextApplication)
            .setLastAccessedScreen("QrCodeScannerScreen")

        // Rebind use cases when fragment resumes
        rebindCameraUseCases()
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        // Setup scanner if we have permission
        if (hasCameraPermission(requireContext())) {
            // Without permission, setupScanner is skipped, cameraProvider stays null, and later
            // rebinds do nothing.
            setupScanner()
        } else {
            (requireActivity() as QrCodeActivity).requestCameraPermission()
        }
    }

    companion object {
        // Tag used for fragment transactions and lookups
        private const val TAG = "QrCodeScannerFragment"

        /**
         * Creates a new instance of the scanner fragment.
         */
        private fun createInstance(): QrCodeScannerFragment {
            return QrCodeScannerFragment()
        }

        /**
         * Creates and shows the scanner fragment.
         *
         * @param fragmentManager The [FragmentManager] used to show the fragment.
         *
         * @return The shown [QrCodeScannerFragment] instance.
         */
        fun createAndShow(fragmentManager: FragmentManager): QrCodeScannerFragment {
            return createInstance().apply {
                // show() commits a fragment transaction, so the returned instance may not be
                // attached yet.
                show(fragmentManager, TAG)
            }
        }
    }
}
