/*
 * Contract for opening and closing a tool option panel, reporting visibility, animation and the
 * selected option, and giving animation offsets.
 */
package app.tools

import com.melvivik.vegareader.view.ToolLayoutView

interface ToolOptionController {
    val isVisible: Boolean
    val isAnimating: Boolean
    val currentOption: ToolLayoutView.ToolOption?

    fun open()
    fun close()
    fun selectOption(toolOption: ToolLayoutView.ToolOption)
    fun removeOption(toolOption: ToolLayoutView.ToolOption)
    fun getAnimationOffset(isOpenAnim: Boolean): Float
}
