/*
 * Popover that shows a chapter title and elapsed time above a pointer, styled for a light or dark
 * theme. Construction inflates the layout into this view, marks the title selected and applies the
 * light theme. setTheme stores the new theme and restyles the background, the pointer and both
 * text colors.
 */
package com.melvivik.audiobook.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.melvivik.audiobook.R

import databinding.VerticalSeekbarPopoverBinding

import theme.Theme

class DLEMojoVerticalSeekBarPopover @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    private val binding: VerticalSeekbarPopoverBinding =
        VerticalSeekbarPopoverBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Starts as LIGHT so the init block applies light styling before any setTheme call.
     */
    private var theme: Theme = Theme.LIGHT

    init {
        // Selecting the title lets a TextView marquee scroll, if the layout enables one.
        binding.title.isSelected = true
        applyTheme(theme)
    }

    /**
     * Any theme other than DARK gets the light drawables and colors.
     */
    private fun applyTheme(theme: Theme) {
        if (theme == Theme.DARK) {
            binding.popoverParent.setBackgroundResource(R.drawable.bg_audiobook_mojo_vertical_seek_bar_popover_dark)
            binding.popoverPointer.setBackgroundResource(R.drawable.ic_audiobook_mojo_popover_pointer_dark)
            binding.title.setTextColor(ContextCompat.getColor(context, R.color.audiobook_theme_indigo))
            binding.timer.setTextColor(ContextCompat.getColor(context, R.color.audiobook_theme_indigo))
        } else {
            binding.popoverParent.setBackgroundResource(R.drawable.bg_audiobook_mojo_vertical_seek_bar_popover_light)
            binding.popoverPointer.setBackgroundResource(R.drawable.ic_audiobook_mojo_popover_pointer_light)
            binding.title.setTextColor(ContextCompat.getColor(context, R.color.audiobook_theme_light))
            binding.timer.setTextColor(ContextCompat.getColor(context, R.color.audiobook_theme_light))
        }
    }

    fun setChapterName(chapterName: String) {
        binding.title.text = chapterName
    }

    fun setElapsedTime(elapsedTime: String) {
        binding.timer.text = elapsedTime
    }

    fun setTheme(theme: Theme) {
        this.theme = theme
        applyTheme(theme)
    }
}
