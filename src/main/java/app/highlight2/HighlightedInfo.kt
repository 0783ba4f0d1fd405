package app.highlight2

import android.content.Context
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.model.Element

/**
 * holder class containing a highlight, its element and start and end offsets
 */
data class HighlightedInfo @JvmOverloads constructor(
    val context: Context,
    val highlight: CITHighlight,
    val element: Element,
    val startOffset: Int = 0,
    val endOffset: Int = 0
)
