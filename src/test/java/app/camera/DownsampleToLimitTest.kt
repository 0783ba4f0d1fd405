/*
 * Tests downsampleToLimit, which returns the same bitmap when it fits the byte budget. A larger
 * bitmap comes back as a smaller RGB_565 copy that fits both the budget and a 2048-pixel side
 * limit, keeps its aspect ratio, and has its input recycled.
 */
package app.camera

import android.graphics.Bitmap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The photo attached to an answer is shrunk to the decode budget and the texture limit before it is cropped. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DownsampleToLimitTest {

    @Test
    fun aPhotoWithinTheBudgetIsKept() {
        val photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)
        // The budget is exactly 400 × 300 × 4 = 480,000 bytes, the ARGB_8888 size of this photo,
        // so a photo right at the budget still counts as fitting.
        assertSame(photo, downsampleToLimit(photo, safeByteLimit = 400L * 300 * 4))
    }

    @Test
    fun aLargePhotoIsHalvedUnderTheBudgetAndTheTextureLimitKeepingItsShape() {
        val photo = Bitmap.createBitmap(4000, 2000, Bitmap.Config.ARGB_8888)
        val limit = 2_000_000L
        val out = downsampleToLimit(photo, safeByteLimit = limit)
        assertTrue(out.width <= 2048 && out.height <= 2048)
        // The budget is counted at RGB_565's 2 bytes per pixel. For example, 1000 × 500 × 2 =
        // 1,000,000 passes, while 2000 × 1000 × 2 = 4,000,000 does not.
        assertTrue(out.width.toLong() * out.height * 2 <= limit)
        assertEquals(2.0, out.width.toDouble() / out.height, 0.01)
        assertEquals(Bitmap.Config.RGB_565, out.config)
        assertTrue(photo.isRecycled)
    }
}
