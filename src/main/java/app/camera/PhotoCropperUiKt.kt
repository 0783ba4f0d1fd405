/*
 * Shows a full-screen photo crop editor: the bitmap is fitted and centred in a padded box, a crop
 * rectangle with eight handles is drawn over it, and Done cuts that region out of the bitmap. The
 * crop is held in two spaces at once: cropRect in display pixels relative to the fitted image's
 * top-left, and initialCropRect in bitmap pixels, so each layout pass can rebuild the display rect
 * after a size change. The layout callback sets the fitted size and offset. Drag callbacks read
 * these to hit-test and move the rect. The Canvas and size label then draw from the same state.
 */
package app.camera

import android.graphics.Bitmap

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage
import coil.request.ImageRequest

import com.dratetia.brisabex.R

import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Renders the crop UI and handles pan/resize gestures while keeping the crop inside the image bounds.
 */
@Composable
fun PhotoCropperUi(bitmap: Bitmap, onCancel: () -> Unit, onDone: (Bitmap, Boolean) -> Unit, showSizeLabel: Boolean = true) {

    // Converts the dp constants below to pixels; all crop, handle and label geometry in this
    // function is in pixels.
    val density = LocalDensity.current
    // Scope for the Done button's crop work; its coroutines are cancelled if this composable
    // leaves the composition.
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    // Measured size of the image box; clampHandleOffset uses its width to keep the size label on
    // screen.
    var viewportSize by remember { mutableStateOf(IntSize.Zero) }

    // Pixel size of the bitmap once fitted into the box. It starts at 1 × 1 rather than zero, so
    // the bitmap-to-display scale divisions made before the first layout pass do not divide by
    // zero.
    var imageSize by remember { mutableStateOf(IntSize(1, 1)) }
    // Top-left corner of the fitted image inside the box, nonzero on the axis with spare room. It
    // is added to cropRect wherever crop coordinates must become box coordinates, for drawing and
    // for placing the label.
    var imageOffset by remember { mutableStateOf(Offset.Zero) }

    // Crop in display pixels relative to the fitted image, so valid values lie within 0..imageSize
    // on each axis. Only the layout callback and onDrag write it; drawing, hit testing and Done
    // read it.
    var cropRect by remember { mutableStateOf(Rect(0f, 0f, 0f, 0f)) }
    // Marks that the first crop has been built, so later layout passes take the other branches.
    var isCropInitialized by remember { mutableStateOf(false) }

    // Handle grabbed at drag start, or null when the drag began away from every handle; onDrag
    // checks it before panning.
    var activeHandle by remember { mutableStateOf<AnchorPosition?>(null) }
    // True while a drag that began inside the crop, but off every handle, moves the whole rect.
    var isPanning by remember { mutableStateOf(false) }
    // Set true at drag start and not cleared by drag end or cancel, so it records that the user
    // has dragged at least once. Layout then restores the crop from initialCropRect instead of
    // re-centring it, and the flag is passed to onDone.
    var isDragging by remember { mutableStateOf(false) }
    // Crop in bitmap pixels, rewritten after every drag step and every re-centring, so a new
    // layout size can map the user's crop back to display pixels.
    var initialCropRect by remember { mutableStateOf<Rect?>(null) }
    // Controls the floating size label. Drag start and each drag step set it; drag end, drag
    // cancel or the two-second timer clear it.
    var showHint by remember { mutableStateOf(false) }
    // Top-centre point of the size label in box coordinates, as computed by clampHandleOffset.
    var handleOffset by remember { mutableStateOf(Offset.Zero) }
    // Crop width and height in bitmap pixels, as shown by the label.
    var displayedSize by remember { mutableStateOf(Pair(0f, 0f)) }

    // Drawn side length of each square handle.
    val handleSizePx = with(density) { 8.dp.toPx() }
    // Reach added around each handle for hit testing. With the 8 dp handle this gives a 68 dp
    // square target, 34 dp either side of the handle's centre.
    val touchSlopPx = with(density) { 30.dp.toPx() }
    // Gap between the label and the crop top; the gap is this value plus maxIndicatorSizePx. The
    // label width is used to centre the label and keep it inside the viewport.
    val labelOffsetPx = with(density) { 16.dp.toPx() }
    val labelWidthPx = with(density) { 180.dp.toPx() }
    val maxIndicatorSizePx = with(density) { 60.dp.toPx() }

    // A bitmap counts as large when either side exceeds 1500 pixels; only then is the crop size
    // capped.
    val isLargeImage = bitmap.width > 1500f || bitmap.height > 1500f

    // Display length of 1500 bitmap pixels on each axis, capped at the fitted size; onDrag passes
    // these to clampCropRect as the largest allowed crop. Example: a 4000 × 3000 bitmap fitted to
    // 1000 × 750 gives 1000 / 4000 × 1500 = 375 and 750 / 3000 × 1500 = 375. For a 3000 × 1000
    // bitmap fitted to 900 × 300, the height term is 450, which is cut back to 300, so only the
    // width is capped.
    val displayedImageWidth = if (isLargeImage) (imageSize.width.toFloat() / bitmap.width * 1500f).coerceAtMost(imageSize.width.toFloat()) else imageSize.width.toFloat()
    val displayedImageHeight = if (isLargeImage) (imageSize.height.toFloat() / bitmap.height * 1500f).coerceAtMost(imageSize.height.toFloat()) else imageSize.height.toFloat()

    // Hide the size label again two seconds after it was shown
    LaunchedEffect(showHint) {
        // The effect is keyed on the flag's value, so setting it true again while it is already
        // true does not restart the timer. Once the label hides, the next drag step sets it true
        // and a new two-second window begins.
        if (showHint) {
            delay(2000L)
            showHint = false
        }
    }

    // Root layout: the image area takes the remaining height and the control panel sits below. An
    // empty tap handler covers the whole screen, so taps here are detected and do nothing.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .pointerInput(Unit) { detectTapGestures(onTap = { }) }
    ) {
        // Image area. Its layout callback recomputes the fit on each placement, so a size change
        // reflows the crop through the branches below.
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .padding(27.dp)
                .onGloballyPositioned { coords ->
                    val containerW = coords.size.width
                    val containerH = coords.size.height
                    viewportSize = IntSize(containerW, containerH)

                    // Fit-inside: if the image is relatively wider than the box, it fills the
                    // width and the height follows the ratio; otherwise it fills the height.
                    // Example: a 4000 × 3000 bitmap (ratio 1.33) in a 1000 × 1600 box gives 1.33 >
                    // 0.625, so the fit is 1000 × 750.
                    val imageRatio = bitmap.width.toFloat() / bitmap.height
                    val maxCanvasW = containerW.toFloat()
                    val maxCanvasH = containerH.toFloat()
                    val fittedW: Int
                    val fittedH: Int
                    if (imageRatio > (maxCanvasW / maxCanvasH)) {
                        fittedH = (maxCanvasW / imageRatio).roundToInt()
                        fittedW = containerW
                    } else {
                        fittedW = (maxCanvasH * imageRatio).roundToInt()
                        fittedH = containerH
                    }
                    imageSize = IntSize(fittedW, fittedH)
                    // Centres the fitted image; in the example above the offset is (0, 425).
                    imageOffset = Offset((containerW - fittedW) / 2f, (containerH - fittedH) / 2f)

                    // If a fitted side is 10 px or less, the crop state is left untouched. On the
                    // first usable pass the crop is centred, sized to the 1500 px cap for large
                    // bitmaps or to the whole image otherwise.
                    if (!isCropInitialized && fittedW > 10 && fittedH > 10) {
                        // Example: a 4000 × 3000 bitmap fitted to 1000 × 750 gives 1500 × 0.25 =
                        // 375 on both axes, so the crop spans 312.5..687.5 by 187.5..562.5.
                        val cropwidth = if (isLargeImage) {
                            (1500f * (fittedW.toFloat() / bitmap.width)).coerceAtMost(fittedW.toFloat())
                        } else fittedW.toFloat()
                        val cropHeight = if (isLargeImage) {
                            (1500f * (fittedH.toFloat() / bitmap.height)).coerceAtMost(fittedH.toFloat())
                        } else fittedH.toFloat()
                        val left = (fittedW.toFloat() - cropwidth) / 2f
                        val top = (fittedH.toFloat() - cropHeight) / 2f
                        val right = left + cropwidth
                        val bottom = top + cropHeight

                        cropRect = Rect(left, top, right, bottom)
                        // Display-to-bitmap scale. The example crop becomes 1250..2750 by
                        // 750..2250, exactly 1500 × 1500 bitmap pixels.
                        val scaleX = bitmap.width.toFloat() / fittedW.toFloat()
                        val scaleY = bitmap.height.toFloat() / fittedH.toFloat()
                        initialCropRect = Rect(left * scaleX, top * scaleY, right * scaleX, bottom * scaleY)
                        isCropInitialized = true
                    } else if (isCropInitialized && fittedW > 10 && fittedH > 10) {
                        // Bitmap-to-display scale, the inverse of the scale used to store
                        // initialCropRect.
                        val scaleX = fittedW.toFloat() / bitmap.width.toFloat()
                        val scaleY = fittedH.toFloat() / bitmap.height.toFloat()
                        if (!isDragging) {
                            // Same sizing as the first pass, written with this scale: scaleX ×
                            // 1500 equals 1500 × fittedW / bitmap.width.
                            val displayedCropWidth = if (isLargeImage) {
                                (scaleX * 1500f).coerceAtMost(fittedW.toFloat())
                            } else fittedW.toFloat()

                            val displayedCropHeight = if (isLargeImage) {
                                (scaleY * 1500f).coerceAtMost(fittedH.toFloat())
                            } else fittedH.toFloat()

                            val left = (fittedW.toFloat() - displayedCropWidth) / 2f
                            val top = (fittedH.toFloat() - displayedCropHeight) / 2f
                            val right = left + displayedCropWidth
                            val bottom = top + displayedCropHeight

                            cropRect = Rect(left, top, right, bottom)
                            val bitmapScaleX = bitmap.width.toFloat() / fittedW.toFloat()
                            val bitmapScaleY = bitmap.height.toFloat() / fittedH.toFloat()
                            // Keeps the bitmap-pixel copy in step with the re-centred rect.
                            initialCropRect = Rect(left * bitmapScaleX, top * bitmapScaleY, right * bitmapScaleX, bottom * bitmapScaleY)
                        } else {
                            // Does nothing while no bitmap-pixel rect is stored.
                            initialCropRect?.let { inRect ->
                                // Convert stored bitmap-pixel rect back to display coordinates
                                var l = inRect.left * scaleX
                                var t = inRect.top * scaleY
                                var r = inRect.right * scaleX
                                var b = inRect.bottom * scaleY

                                // Example: a stored 1500-pixel-wide rect on a 4000-wide bitmap is
                                // 375 wide at a fitted width of 1000, and 150 wide at 400.
                                var propW = r - l
                                var propH = b - t

                                // A rect larger than the new fitted image is shrunk to fit and
                                // re-centred, and the stored bitmap rect is rewritten to match.
                                // Example: a width of 1200 against a fitted width of 1000 becomes
                                // 0..1000.
                                val needsPropAdjust = propW > fittedW || propH > fittedH
                                if (needsPropAdjust) {
                                    if (propW > fittedW) {
                                        propW = fittedW.toFloat()
                                    }
                                    if (propH > fittedH) {
                                        propH = fittedH.toFloat()
                                    }
                                    l = (fittedW - propW) / 2f
                                    t = (fittedH - propH) / 2f
                                    r = l + propW
                                    b = t + propH

                                    val scaleX2 = bitmap.width.toFloat() / fittedW.toFloat()
                                    val scaleY2 = bitmap.height.toFloat() / fittedH.toFloat()
                                    initialCropRect = Rect(l * scaleX2, t * scaleY2, r * scaleX2, b * scaleY2)
                                } else {
                                    // Otherwise the size is kept and the rect is slid back inside.
                                    // A right edge past the image moves both edges left; a
                                    // negative left edge then moves both edges right. The same is
                                    // done vertically. Example: at a fitted width of 400, 300..450
                                    // shifts by 50 to 250..400.
                                    if (r > fittedW) {
                                        val shift = r - fittedW
                                        l = (l - shift).coerceAtLeast(0f)
                                        r = fittedW.toFloat()
                                    }
                                    if (l < 0f) {
                                        val shift = 0f - l
                                        r = (r + shift).coerceAtMost(fittedW.toFloat())
                                        l = 0f
                                    }
                                    if (b > fittedH) {
                                        val shift = b - fittedH
                                        t = (t - shift).coerceAtLeast(0f)
                                        b = fittedH.toFloat()
                                    }
                                    if (t < 0f) {
                                        val shift = 0f - t
                                        b = (b + shift).coerceAtMost(fittedH.toFloat())
                                        t = 0f
                                    }
                                }
                                // Only the display rect changes here. initialCropRect keeps its
                                // value, so a slide back into bounds is not stored until the next
                                // drag step.
                                cropRect = Rect(l, t, r, b)
                            }
                        }
                    }
                }
        ) {
            // The image is drawn only when both fitted sides are positive. It is sized to the
            // fitted size and centred, which puts it at imageOffset.
            if (imageSize.width > 0 && imageSize.height > 0) {
                val imageModifier = Modifier
                    .size(with(density) { imageSize.width.toDp() }, with(density) { imageSize.height.toDp() })
                    .align(Alignment.Center)

                Box(modifier = imageModifier) {
                    // Coil loads the bitmap directly. Because the box already has the bitmap's
                    // ratio, Fit draws it edge to edge.
                    AsyncImage(
                        model = ImageRequest.Builder(context).data(bitmap).build(),
                        contentDescription = stringResource(R.string.ai_tutor_a11y_image_preview),
                        modifier = Modifier.matchParentSize(),
                        contentScale = ContentScale.Fit
                    )
                }
            }

            // The Canvas covers the whole image area, so touches and the dimming overlay reach
            // into the margins as well. Its coordinates are box coordinates, which are shifted by
            // imageOffset to reach crop space.
            Canvas(
                modifier = Modifier
                    .matchParentSize()
                    .pointerInput(Unit) {
                        // The drag callbacks form one flow. onDragStart picks a handle or panning;
                        // onDrag applies each delta and clamps; onDragEnd and onDragCancel drop
                        // both modes and hide the label.
                        detectDragGestures(
                            onDragStart = { startOffset ->
                                isDragging = true
                                val touchX = (startOffset.x - imageOffset.x).coerceIn(0f, imageSize.width.toFloat())
                                val touchY = (startOffset.y - imageOffset.y).coerceIn(0f, imageSize.height.toFloat())
                                val rect = cropRect

                                if (showSizeLabel) {
                                    // The label shows the crop in bitmap pixels; for example, a
                                    // 375-wide display crop at a scale of 4 reads 1500.
                                    showHint = true
                                    val scaleX = bitmap.width.toFloat() / imageSize.width
                                    val scaleY = bitmap.height.toFloat() / imageSize.height
                                    displayedSize = Pair(rect.width * scaleX, rect.height * scaleY)
                                    handleOffset = clampHandleOffset(labelWidthPx, labelOffsetPx, maxIndicatorSizePx, imageOffset, viewportSize, rect)
                                }

                                val centerX = (rect.left + rect.right) / 2f
                                val topCenter = Offset(centerX, rect.top)
                                val bottomCenter = Offset(centerX, rect.bottom)
                                val leftCenter = Offset(rect.left, (rect.top + rect.bottom) / 2f)
                                val rightCenter = Offset(rect.right, (rect.top + rect.bottom) / 2f)

                                activeHandle = when {
                                    // The touch point was clamped to the image, so a touch in the
                                    // margin counts as being on the nearest image edge. Corners
                                    // are tested before edge centres, so where hit zones overlap,
                                    // on a crop under 136 dp along a side, the corner wins.
                                    isTouchInHandle(touchX, touchY, rect.left, rect.top, handleSizePx, touchSlopPx) -> AnchorPosition.TopLeft
                                    isTouchInHandle(touchX, touchY, rect.right, rect.top, handleSizePx, touchSlopPx) -> AnchorPosition.TopRight
                                    isTouchInHandle(touchX, touchY, rect.left, rect.bottom, handleSizePx, touchSlopPx) -> AnchorPosition.BottomLeft
                                    isTouchInHandle(touchX, touchY, rect.right, rect.bottom, handleSizePx, touchSlopPx) -> AnchorPosition.BottomRight
                                    isTouchInHandle(touchX, touchY, topCenter.x, topCenter.y, handleSizePx, touchSlopPx) -> AnchorPosition.TopCenter
                                    isTouchInHandle(touchX, touchY, bottomCenter.x, bottomCenter.y, handleSizePx, touchSlopPx) -> AnchorPosition.BottomCenter
                                    isTouchInHandle(touchX, touchY, leftCenter.x, leftCenter.y, handleSizePx, touchSlopPx) -> AnchorPosition.LeftCenter
                                    isTouchInHandle(touchX, touchY, rightCenter.x, rightCenter.y, handleSizePx, touchSlopPx) -> AnchorPosition.RightCenter
                                    else -> {
                                        // A touch off every handle pans only if it lies inside the
                                        // crop. Otherwise neither mode is set, and onDrag leaves
                                        // the rect where it is.
                                        if (rect.contains(Offset(touchX, touchY))) {
                                            isPanning = true
                                        }
                                        null
                                    }
                                }
                            },
                            onDragEnd = {
                                activeHandle = null
                                isPanning = false
                                if (showSizeLabel) {
                                    // Hides the label at once instead of waiting for the timer.
                                    showHint = false
                                }
                            },
                            onDragCancel = {
                                activeHandle = null
                                isPanning = false
                                if (showSizeLabel) {
                                    // A cancelled drag ends the same way as a finished one.
                                    showHint = false
                                }
                            },
                            onDrag = { change, dragAmount ->
                                change.consume()

                                val dx = dragAmount.x
                                val dy = dragAmount.y

                                val maxCropW = imageSize.width.toFloat()
                                val maxCropH = imageSize.height.toFloat()
                                val minCropW = maxCropW * 0.2f
                                val minCropH = maxCropH * 0.2f
                                var newRect = cropRect

                                when {
                                    // Each resize branch moves only the grabbed edges. Each is
                                    // bounded by the image edge and by the opposite edge minus the
                                    // 20 % minimum, and the result is then passed to clampCropRect
                                    // for the size cap. Example: on a 900 px wide image the
                                    // minimum is 180, so the left edge can go no further right
                                    // than right − 180.
                                    activeHandle == AnchorPosition.TopLeft -> {
                                        val newLeft = (newRect.left + dx).coerceIn(0f, newRect.right - minCropW)
                                        val newTop = (newRect.top + dy).coerceIn(0f, newRect.bottom - minCropH)

                                        newRect = Rect(newLeft, newTop, newRect.right, newRect.bottom)
                                        // clampCropRect can move the untouched edges too: a corner
                                        // dragged past the cap makes the rect shrink equally on
                                        // both sides around its centre.
                                        newRect = clampCropRect(newRect, displayedImageWidth, displayedImageHeight, maxCropW, maxCropH, minCropW, minCropH)
                                    }

                                    // Right and bottom edges are bounded by the fitted size, where
                                    // left and top edges are bounded by zero.
                                    activeHandle == AnchorPosition.TopRight -> {
                                        val newRight = (newRect.right + dx).coerceIn(newRect.left + minCropW, maxCropW)
                                        val newTop = (newRect.top + dy).coerceIn(0f, newRect.bottom - minCropH)

                                        newRect = Rect(newRect.left, newTop, newRight, newRect.bottom)
                                        newRect = clampCropRect(newRect, displayedImageWidth, displayedImageHeight, maxCropW, maxCropH, minCropW, minCropH)
                                    }

                                    activeHandle == AnchorPosition.BottomLeft -> {
                                        val newLeft = (newRect.left + dx).coerceIn(0f, newRect.right - minCropW)
                                        val newBottom = (newRect.bottom + dy).coerceIn(newRect.top + minCropH, maxCropH)

                                        newRect = Rect(newLeft, newRect.top, newRect.right, newBottom)
                                        newRect = clampCropRect(newRect, displayedImageWidth, displayedImageHeight, maxCropW, maxCropH, minCropW, minCropH)
                                    }

                                    activeHandle == AnchorPosition.BottomRight -> {
                                        val newRight = (newRect.right + dx).coerceIn(newRect.left + minCropW, maxCropW)
                                        val newBottom = (newRect.bottom + dy).coerceIn(newRect.top + minCropH, maxCropH)

                                        newRect = Rect(newRect.left, newRect.top, newRight, newBottom)
                                        newRect = clampCropRect(newRect, displayedImageWidth, displayedImageHeight, maxCropW, maxCropH, minCropW, minCropH)
                                    }

                                    // Edge-centre handles change a single side.
                                    activeHandle == AnchorPosition.TopCenter -> {
                                        val newTop = (newRect.top + dy).coerceIn(0f, newRect.bottom - minCropH)

                                        newRect = Rect(newRect.left, newTop, newRect.right, newRect.bottom)
                                        newRect = clampCropRect(newRect, displayedImageWidth, displayedImageHeight, maxCropW, maxCropH, minCropW, minCropH)
                                    }

                                    activeHandle == AnchorPosition.BottomCenter -> {
                                        val newBottom = (newRect.bottom + dy).coerceIn(newRect.top + minCropH, maxCropH)

                                        newRect = Rect(newRect.left, newRect.top, newRect.right, newBottom)
                                        newRect = clampCropRect(newRect, displayedImageWidth, displayedImageHeight, maxCropW, maxCropH, minCropW, minCropH)
                                    }

                                    activeHandle == AnchorPosition.LeftCenter -> {
                                        val newLeft = (newRect.left + dx).coerceIn(0f, newRect.right - minCropW)

                                        newRect = Rect(newLeft, newRect.top, newRect.right, newRect.bottom)
                                        newRect = clampCropRect(newRect, displayedImageWidth, displayedImageHeight, maxCropW, maxCropH, minCropW, minCropH)
                                    }

                                    activeHandle == AnchorPosition.RightCenter -> {
                                        val newRight = (newRect.right + dx).coerceIn(newRect.left + minCropW, maxCropW)

                                        newRect = Rect(newRect.left, newRect.top, newRight, newRect.bottom)
                                        newRect = clampCropRect(newRect, displayedImageWidth, displayedImageHeight, maxCropW, maxCropH, minCropW, minCropH)
                                    }

                                    // Panning shifts all four edges by the delta, then pushes the
                                    // rect back against any image edge it crossed, keeping its
                                    // size. Example: a 300-wide rect moved to left −5 becomes
                                    // 0..300.
                                    isPanning -> {
                                        var l = newRect.left + dx
                                        var t2 = newRect.top + dy
                                        var r = newRect.right + dx
                                        var b = newRect.bottom + dy

                                        val cropW = r - l
                                        val cropH = b - t2
                                        if (l < 0) {
                                            l = 0f
                                            r = cropW
                                        }
                                        if (t2 < 0) {
                                            t2 = 0f
                                            b = cropH
                                        }

                                        if (r > maxCropW) {
                                            l = maxCropW - cropW
                                            r = maxCropW
                                        }
                                        if (b > maxCropH) {
                                            t2 = maxCropH - cropH
                                            b = maxCropH
                                        }

                                        newRect = Rect(l, t2, r, b)
                                        // Panning keeps the size, so this clamp only changes a
                                        // rect whose size is already outside the limits.
                                        newRect = clampCropRect(newRect, displayedImageWidth, displayedImageHeight, maxCropW, maxCropH, minCropW, minCropH)
                                    }

                                    else -> {}
                                }

                                if (showSizeLabel) {
                                    // The label and both stored rects are refreshed on every drag
                                    // step, including steps where no handle or pan is active.
                                    showHint = true
                                    val scaleX = bitmap.width.toFloat() / imageSize.width
                                    val scaleY = bitmap.height.toFloat() / imageSize.height
                                    val bitmapWidth = newRect.width * scaleX
                                    val bitmapHeight = newRect.height * scaleY
                                    displayedSize = Pair(bitmapWidth, bitmapHeight)
                                    handleOffset = clampHandleOffset(labelWidthPx, labelOffsetPx, maxIndicatorSizePx, imageOffset, viewportSize, newRect)
                                }

                                cropRect = newRect
                                val scaleX = bitmap.width.toFloat() / imageSize.width
                                val scaleY = bitmap.height.toFloat() / imageSize.height
                                initialCropRect = Rect(
                                    newRect.left * scaleX,
                                    newRect.top * scaleY,
                                    newRect.right * scaleX,
                                    newRect.bottom * scaleY
                                )
                            }
                        )
                    }
            ) {
                // Drawing happens in box coordinates, so every crop edge is shifted by
                // imageOffset.
                val containerWidth_ = size.width
                val containerHeight_ = size.height
                val crop = cropRect

                val left = imageOffset.x + crop.left
                val top = imageOffset.y + crop.top
                val right = imageOffset.x + crop.right
                val bottom = imageOffset.y + crop.bottom

                val overlayColor = Color.Black.copy(alpha = 0.55f)

                // Four dark bands surround the crop: full-width bands above and below it, and side
                // strips between them, so no area is dimmed twice.
                drawRect(
                    color = overlayColor,
                    topLeft = Offset(0f, 0f),
                    size = Size(containerWidth_, top)
                )
                drawRect(
                    color = overlayColor,
                    topLeft = Offset(0f, bottom),
                    size = Size(containerWidth_, containerHeight_ - bottom)
                )
                drawRect(
                    color = overlayColor,
                    topLeft = Offset(0f, top),
                    size = Size(left, bottom - top)
                )
                drawRect(
                    color = overlayColor,
                    topLeft = Offset(right, top),
                    size = Size(containerWidth_ - right, bottom - top)
                )

                // Crop border, 2 px wide.
                drawRect(
                    color = Color.White,
                    topLeft = Offset(left, top),
                    size = Size(right - left, bottom - top),
                    style = Stroke(width = 2f)
                )

                val gridColor = Color.White.copy(alpha = 0.6f)
                val gridStroke = 1.0f
                // Rule-of-thirds grid: two vertical and two horizontal lines at one and two thirds
                // of the crop.
                val cellWidth = (right - left) / 3f
                val cellHeight = (bottom - top) / 3f

                drawLine(
                    color = gridColor,
                    start = Offset(left + cellWidth, top),
                    end = Offset(left + cellWidth, bottom),
                    strokeWidth = gridStroke
                )
                drawLine(
                    color = gridColor,
                    start = Offset(left + cellWidth * 2, top),
                    end = Offset(left + cellWidth * 2, bottom),
                    strokeWidth = gridStroke
                )
                drawLine(
                    color = gridColor,
                    start = Offset(left, top + cellHeight),
                    end = Offset(right, top + cellHeight),
                    strokeWidth = gridStroke
                )
                drawLine(
                    color = gridColor,
                    start = Offset(left, top + cellHeight * 2),
                    end = Offset(right, top + cellHeight * 2),
                    strokeWidth = gridStroke
                )

                // The eight handles are in the same order as the hit tests: corners first, then
                // top and bottom centres, then left and right centres.
                val handlePos = listOf(
                    makeHandleRect(left, top, handleSizePx),
                    makeHandleRect(right, top, handleSizePx),
                    makeHandleRect(left, bottom, handleSizePx),
                    makeHandleRect(right, bottom, handleSizePx),
                    makeHandleRect(left + (right - left) / 2, top, handleSizePx),
                    makeHandleRect(left + (right - left) / 2, bottom, handleSizePx),
                    makeHandleRect(left, top + (bottom - top) / 2, handleSizePx),
                    makeHandleRect(right, top + (bottom - top) / 2, handleSizePx),
                )

                // Each handle is a white rounded square with a thin, translucent black outline
                // drawn on top.
                handlePos.forEach { h_rect ->
                    drawRoundRect(
                        color = Color.White,
                        topLeft = Offset(h_rect.left, h_rect.top),
                        size = Size(h_rect.width, h_rect.height),
                        cornerRadius = CornerRadius(3f, 3f)
                    )
                    drawRoundRect(
                        color = Color.Black.copy(alpha = 0.35f),
                        topLeft = Offset(h_rect.left, h_rect.top),
                        size = Size(h_rect.width, h_rect.height),
                        cornerRadius = CornerRadius(3f, 3f),
                        style = Stroke(width = 1.2f)
                    )
                }
            }

            // The label is anchored at the box's top-left and shifted left by half the label
            // width, which centres a 180 dp wide label on handleOffset.x.
            if (showHint) {
                Box(
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .offset(
                            x = with(density) { (handleOffset.x - labelWidthPx / 2f).toDp() },
                            y = with(density) { handleOffset.y.toDp() }
                        )
                        .background(Color.Black.copy(alpha = 0.8f), RoundedCornerShape(8.dp))
                        .padding(horizontal = 12.dp, vertical = 8.dp)
                ) {
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // First line: the crop's size in bitmap pixels, rounded. Second line: the
                        // 1500 px cap.
                        Text(
                            text = "${displayedSize.first.roundToInt()} × ${displayedSize.second.roundToInt()} px",
                            color = Color.White,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                        Text(
                            text = "Max 1500 × 1500 px",
                            color = Color.White.copy(alpha = 0.5f),
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Normal
                        )
                    }
                }
            }
        }

        // Bottom panel with the instruction text and the Cancel and Done actions.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color(0xFF131313))
                .padding(start = 16.dp, top = 30.dp, end = 16.dp, bottom = 30.dp)
        ) {
            Text(
                text = stringResource(R.string.brisabex_crop_instruction),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 40.dp),
                color = colorResource(id = R.color.brisabex_instruction_text_color),
                fontSize = 18.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center,
                lineHeight = 24.sp
            )

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // Cancel only calls onCancel; no bitmap is created.
                Text(
                    text = stringResource(R.string.brisabex_cancel),
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .clickable { onCancel() },
                    color = Color.White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 24.sp
                )
                // Done maps the crop to bitmap pixels, rounding and clamping so that left and top
                // stay inside the bitmap and right and bottom lie at least one pixel past them.
                // Example: 312.5..687.5 at a scale of 4 gives 1250..2750, a width of 1500. It does
                // nothing while a fitted side is zero.
                Text(
                    text = stringResource(R.string.brisabex_done),
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .clickable(onClick = {
                            val containerW = imageSize.width.toFloat()
                            val containerH = imageSize.height.toFloat()
                            if (containerW <= 0f || containerH <= 0f) return@clickable
                            val crop = cropRect

                            val scaleX = (bitmap.width.toFloat() / containerW)
                            val scaleY = (bitmap.height.toFloat() / containerH)

                            val left = (crop.left * scaleX).roundToInt().coerceIn(0, bitmap.width - 1)
                            val top = (crop.top * scaleY).roundToInt().coerceIn(0, bitmap.height - 1)
                            val right = (crop.right * scaleX).roundToInt().coerceIn(left + 1, bitmap.width)
                            val bottom = (crop.bottom * scaleY).roundToInt().coerceIn(top + 1, bitmap.height)

                            val width = right - left
                            val height = bottom - top
                            if (width <= 0 || height <= 0) return@clickable

                            coroutineScope.launch {
                                // The copy is made on Dispatchers.Default; onDone then runs in the
                                // composition's scope with the cropped bitmap.
                                val composed = withContext(Dispatchers.Default) {
                                    val cropped = Bitmap.createBitmap(bitmap, left, top, width, height)
                                    cropped
                                }
                                // isDragging is passed as it stands, so it reports whether any
                                // drag has started since this screen was composed.
                                onDone(composed, isDragging)
                            }
                        }),
                    color = colorResource(id = R.color.brisabex_done_button_color),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 24.sp
                )
            }
        }
    }
}

/**
 * Clamps the crop rect's size between the minimum and maximum crop size, re-centres it on the
 * size change and keeps it within the image bounds.
 */
private fun clampCropRect(rect: Rect, maxCropW: Float, maxCropH: Float, maxCropW2: Float, maxCropH2: Float, minCropW: Float, minCropH: Float): Rect {
    // The first limit pair is the size cap and the second pair is the image bounds. The minimum is
    // lowered to the cap, if needed, so coerceIn gets a valid range. Example: a 10000-wide bitmap
    // fitted to 900 has a cap of 135 against a minimum of 180, so the width is held at exactly
    // 135.
    val currentWidth = rect.width
    val currentHeight = rect.height
    val clampedWidth = currentWidth.coerceIn(minCropW.coerceAtMost(maxCropW), maxCropW)
    val clampedHeight = currentHeight.coerceIn(minCropH.coerceAtMost(maxCropH), maxCropH)
    // A rect already within both size limits is returned as it is, so in-range moves and resizes
    // pass through unchanged.
    if (clampedWidth == currentWidth && clampedHeight == currentHeight) return rect

    // The size change is split evenly over both sides, keeping the centre. Example: width 500 at
    // left 100 with a cap of 450 gives a difference of 50, so the rect becomes 125..575. A rect
    // below the minimum has a negative difference and grows outward.
    val widthDiff = currentWidth - clampedWidth
    val heightDiff = currentHeight - clampedHeight
    var newLeft = rect.left + widthDiff / 2f
    var newTop = rect.top + heightDiff / 2f
    var newRight = rect.right
    var newBottom = rect.bottom
    // The near edges are then held in 0..bound − size and the far edges rebuilt from them.
    // Example: with a bound of 900 and a width of 450, left stays within 0..450.
    newLeft = newLeft.coerceIn(0f, maxCropW2 - clampedWidth)
    newTop = newTop.coerceIn(0f, maxCropH2 - clampedHeight)
    newRight = (newLeft + clampedWidth).coerceAtMost(maxCropW2)
    newBottom = (newTop + clampedHeight).coerceAtMost(maxCropH2)
    return Rect(newLeft, newTop, newRight, newBottom)
}

/**
 * Positions the size label centred above the crop rect, keeping it horizontally inside the viewport
 * and never above its top edge.
 */
private fun clampHandleOffset(labelWidthPx: Float, labelOffsetPx: Float, maxIndicatorSizePx: Float, imageOffset: Offset, viewportSize: IntSize, newRect: Rect): Offset {
    // The label is centred over the crop's centre in box coordinates and sits labelOffsetPx plus
    // maxIndicatorSizePx above the crop top.
    val labelCenterX = imageOffset.x + newRect.center.x
    val cropTop = imageOffset.y + newRect.top
    val halfWidth = labelWidthPx / 2f
    // Keeps the whole label inside the viewport. When the viewport is narrower than the label, the
    // upper bound is raised to halfWidth, so the range stays valid and the centre is pinned there.
    // Example: a 540 px label in a 1000 px viewport has its centre held in 270..730.
    val clampedX = labelCenterX.coerceIn(halfWidth, (viewportSize.width - halfWidth).coerceAtLeast(halfWidth))
    // The label never goes above the top edge. Example at density 3: a crop top of 100 minus 48
    // and 180 gives −128, clamped to 0, so the label then overlaps the crop.
    val clampedY = (cropTop - labelOffsetPx - maxIndicatorSizePx).coerceAtLeast(0f)
    return Offset(clampedX, clampedY)
}

/**
 * Returns whether a touch falls within a handle, enlarged by the given slop on every side.
 */
private fun isTouchInHandle(touchX: Float, touchY: Float, handleCx: Float, handleCy: Float, handleSizePx: Float, slopPx: Float): Boolean {
    // Half-extent of the square hit zone: half the handle plus the slop. The ranges are inclusive,
    // so a touch exactly on the boundary counts as a hit.
    val half = handleSizePx / 2f + slopPx
    return touchX in (handleCx - half)..(handleCx + half) && touchY in (handleCy - half)..(handleCy + half)
}

/**
 * Builds the square rect of a handle centred on the given point.
 */
private fun makeHandleRect(x: Float, y: Float, sz: Float): Rect {
    // Centres the square on (x, y); for example, a 24 px handle at (100, 50) spans 88..112 by
    // 38..62.
    val half = sz / 2f
    return Rect(x - half, y - half, x + half, y + half)
}
