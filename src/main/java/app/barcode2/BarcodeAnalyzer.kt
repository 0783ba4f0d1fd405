/*
 * Checks camera frames for QR codes with ML Kit and reports whether a decoded value is an app deep
 * link. processImage passes each image to the scanner, and onBarcodesDetected and
 * onProcessingFailed turn its results or errors into ScanCallback calls. The scanner is closed as
 * soon as any QR code is seen, and also on stop.
 */
package app.barcode2

import android.content.Context
import logging.AppLogger
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.ZoomSuggestionOptions
import com.google.mlkit.vision.barcode.ZoomSuggestionOptions.ZoomCallback
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage

class BarcodeAnalyzer(
    context: Context,
    zoomCallback: ZoomCallback?,
    private val callback: ScanCallback,
) : FrameAnalyzer2<List<Barcode>>(context) {

    interface ScanCallback {
        //Barcode scanned but is not deep link
        fun onNoDeepLink()

        //unable to detect barcode or any error
        fun onError(errorMsg: String?)

        //deeplink found
        fun onDeepLinkFound(data: String)
    }

    //Building Scanner Options & initialize
    private val scanner: BarcodeScanner = BarcodeScannerOptions.Builder()
        .setBarcodeFormats(Barcode.FORMAT_QR_CODE).run {
            // When a zoom callback is given, ML Kit can suggest zoom ratios through it. Either
            // way, the scanner only looks for QR codes.
            if (zoomCallback != null) {
                setZoomSuggestionOptions(ZoomSuggestionOptions.Builder(zoomCallback).build())
                    .build()
                    .let {
                        BarcodeScanning.getClient(it)
                    }
            } else {
                BarcodeScanning.getClient(build())
            }
        }

    override fun processImage(image: InputImage): Task<List<Barcode>> {
        return scanner.process(image)
    }

    override fun onProcessingFailed(e: Exception) {
        AppLogger.error("Barcode detection failed $e")
        // e.message may be null, and onError receives it as it is.
        callback.onError(e.message)
    }

    override fun stop() {
        // The base analyzer is stopped first, and then the scanner is released.
        super.stop()
        scanner.close()
    }

    override fun onBarcodesDetected(results: List<Barcode>) {
        var isDeepLink = false
        for (result in results) {
            result.displayValue?.let {
                if (it.contains("pearson-plus.onelink.me")
                    || it.contains("pearsonplus://")
                            && (it.contains("deep_link_value=ereader")
                            || it.contains("deep_link_value=channels")
                            || it.contains("deep_link_value=auth_home"))

                ) {
                    AppLogger.info("Identified deeplink value in QR code : ${result.displayValue}")

                    // The loop goes on after a match, so each deep-link code in the same frame
                    // calls onDeepLinkFound.
                    isDeepLink = true

                    //Stop the scanner from detecting barcodes
                    scanner.close()

                    //Notifying the callback
                    callback.onDeepLinkFound(it)
                }
            }
        }

        /*
        notifying the callback in case
        barcodes were detected but none of them is a deep link
         */
        if (results.isNotEmpty() && !isDeepLink) {
            // An empty list means no code was found in this frame, so scanning goes on without any
            // callback.
            scanner.close()  //Stop the scanner from detecting barcodes
            callback.onNoDeepLink()
        }
    }

}
