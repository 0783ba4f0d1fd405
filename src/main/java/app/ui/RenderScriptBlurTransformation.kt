package app.ui

import android.content.Context
import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.util.Log
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class RenderScriptBlurTransformation(context: Context) : BitmapTransformation() {

    /**
     * One RenderScript context is created per transformation instance and reused for every
     * transform.
     */
    private val renderScript: RenderScript = RenderScript.create(context)

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        // The mutable ARGB_8888 copy matches the U8_4 element the blur uses. It also receives the
        // result through copyTo. outWidth and outHeight are ignored, so the size stays the same.
        val blurredBitmap = toTransform.copy(Bitmap.Config.ARGB_8888, true)

        // Allocate memory for Renderscript to work with
        val input = Allocation.createFromBitmap(
            renderScript, blurredBitmap,
            Allocation.MipmapControl.MIPMAP_FULL,

            Allocation.USAGE_SHARED
        )
        // Sharing the input's type lets the output be copied straight back into the same bitmap.
        val output = Allocation.createTyped(renderScript, input.type)

        // Load up an instance of the specific script that we want to use.
        val scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript)
        )
        scriptIntrinsicBlur.setInput(input)

        // Set the blur radius
        scriptIntrinsicBlur.setRadius(5f)

        // Start the ScriptIntrinisicBlur
        scriptIntrinsicBlur.forEach(output)

        // Copy the output to the blurred bitmap
        output.copyTo(blurredBitmap)
        input.destroy()
        output.destroy()
        scriptIntrinsicBlur.destroy()
        // The source bitmap stays owned by Glide, which returns it to the pool itself.

        return blurredBitmap
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        Log.d("messageDigest", "" + messageDigest)
    }
}
