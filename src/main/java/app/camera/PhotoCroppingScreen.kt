/*
 * Shows a cropper for an image that arrives either as a camera bitmap or as a gallery uri, passing
 * it through downsampleToLimit first. A uri is decoded inside an effect while a black full-screen
 * spinner shows, and onBackPressed runs if no image results. The cropper appears only once an
 * image exists and loading has ended, and its result reaches onCropCompleted tagged with the
 * source type. A flag set on entry and cleared on dispose blocks late updates and callbacks.
 */
package app.camera

import android.graphics.Bitmap
import android.net.Uri

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.isActive

import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.AttachmentType

@Composable
fun PhotoCroppingScreen(
    bitmap: Bitmap?,
    onBackPressed: () -> Unit,
    onCropCompleted: (Bitmap, Boolean, AttachmentType) -> Unit,
    uri: Uri?,
) {
    val context = LocalContext.current
    val croppedBitmap = remember { mutableStateOf<Bitmap?>(null) }
    val isLoading = remember { mutableStateOf(false) }
    val attachmentType = remember { mutableStateOf(AttachmentType.NONE) }
    val isCropEnabled = remember { mutableStateOf(true) }
    // The flag stays true only while this screen is in composition, so later code can tell that it
    // has left.
    DisposableEffect(Unit) {
        isCropEnabled.value = true
        onDispose {
            isCropEnabled.value = false
        }
    }
    // When both bitmap and uri are given, the bitmap wins and the uri is ignored.
    if (bitmap != null) {
        attachmentType.value = AttachmentType.CAMERA
        // Keyed on bitmap, so downsampling runs again only when a different bitmap arrives, not on
        // every recomposition.
        croppedBitmap.value = remember(bitmap) { downsampleToLimit(bitmap) }
    } else if (uri != null) {
        attachmentType.value = AttachmentType.GALLERY
        // Keyed on uri, so a new uri cancels the running load and starts over.
        LaunchedEffect(uri) {
            isLoading.value = true
            croppedBitmap.value = try {
                loadBitmapFromUriSuspend(context, uri)?.let { downsampleToLimit(it) }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            } finally {
                // After dispose or cancellation the spinner state is left untouched.
                if (isCropEnabled.value && isActive) {
                    isLoading.value = false
                }
            }
            // loadBitmapFromUriSuspend turns a decode error into null, so both failures leave here.
            if (croppedBitmap.value == null) onBackPressed()
        }
    }
    if (isLoading.value) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black)
                .pointerInput(Unit) {
                    // Swallow taps so they don't reach the content underneath
                    detectTapGestures(onTap = {})
                },
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(
                color = Color.Red
            )
        }
    }
    val crop = croppedBitmap.value
    if (crop != null && !isLoading.value) {
        PhotoCropperUi(
            bitmap = crop,
            onCancel = onBackPressed,
            onDone = { bm: Bitmap, isUri: Boolean ->
                if (isCropEnabled.value) {
                    val currentAttachmentType = attachmentType.value
                    onCropCompleted(bm, isUri, currentAttachmentType)
                }
            },
            true
        )
    }
}
