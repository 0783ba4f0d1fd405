/*
 * Called with a loaded bitmap, it finds the ImageView at its index in the container and hands the
 * bitmap to setInlineImage. If the container has no child at that index, or the child is not an
 * ImageView, the bitmap is dropped.
 */
package app.glossary.text

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import android.widget.LinearLayout

import com.dratetia.ada.glossary.model.GlossaryImage

internal class InlineImageSetter(
    private val inlineImagesContainer: LinearLayout,
    private val index: Int,
    private val context: Context,
    private val image: GlossaryImage
) : (Bitmap) -> Unit {
    override fun invoke(imageRawData: Bitmap) {
        if (inlineImagesContainer.getChildAt(index) == null
            || inlineImagesContainer.getChildAt(index) !is ImageView
        ) return
        val imageView = inlineImagesContainer.getChildAt(index) as ImageView

        setInlineImage(
            context,
            image.imagedata,
            imageRawData,
            imageView
        )
    }
}
