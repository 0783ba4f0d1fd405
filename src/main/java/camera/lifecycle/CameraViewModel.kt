/*
 * Exposes a camera provider as LiveData that is requested from CameraX on the first
 * getCameraProvider call and filled in later, on the main thread, when the future completes. The
 * companion's onCameraProviderReady reads the finished future and sets its value; a failure is
 * logged and the LiveData stays empty.
 */
package camera.lifecycle

import android.app.Application
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.common.util.concurrent.ListenableFuture
import androidx.camera.lifecycle.ProcessCameraProvider
import logging.AppLogger
import java.util.concurrent.ExecutionException

class CameraViewModel(application: Application) : AndroidViewModel(application) {
    private var cameraProvider: MutableLiveData<ProcessCameraProvider>? = null

    fun getCameraProvider(): LiveData<ProcessCameraProvider> {
        // Later calls return the same LiveData, so the provider is requested only once per view
        // model.
        if (cameraProvider == null) {
            cameraProvider = MutableLiveData()
            val cameraProviderFuture = ProcessCameraProvider.getInstance(getApplication())
            cameraProviderFuture.addListener({
                onCameraProviderReady(this, cameraProviderFuture)
            }, ContextCompat.getMainExecutor(getApplication()))
        }
        return cameraProvider!!
    }

    companion object {
        private fun onCameraProviderReady(
            cameraViewModel: CameraViewModel,
            cameraProviderFuture: ListenableFuture<ProcessCameraProvider>,
        ) {
            try {
                // setValue is allowed here because the listener runs on the main executor.
                cameraViewModel.cameraProvider!!.setValue(cameraProviderFuture.get())
            } catch (e: ExecutionException) {
                AppLogger.log("Unhandled exception", e)
            } catch (e: InterruptedException) {
                AppLogger.log("Unhandled exception", e)
            }
        }
    }
}
