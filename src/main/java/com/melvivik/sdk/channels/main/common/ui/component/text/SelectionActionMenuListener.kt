/*
 * Adds bold and italic entries to a text-selection action mode, and turns a click on either into a
 * new StyleSpan passed to the caller's callback. Each entry's title is a single letter styled in
 * the look it applies. The menu is built once in onCreateActionMode, onPrepareActionMode reports
 * no changes, and any other item id is returned as unhandled.
 */
package com.melvivik.sdk.channels.main.common.ui.component.text

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.ActionMode
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem

class SelectionActionMenuListener(
    private val actionCallback: (StyleSpan) -> Unit
) : ActionMode.Callback {

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        val inflater: MenuInflater = mode.menuInflater

        val boldItem = SpannableStringBuilder().apply {
            val boldStyleSpan = StyleSpan(Typeface.BOLD)
            this.append("B")
            // The span covers the whole one-letter title, so the menu label renders in bold.
            this.setSpan(
                boldStyleSpan, 0, this.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        // Order values 1 and 2 put bold before italic within the style group.
        menu
            .add(
                STYLE_GROUP_ID,
                BOLD_ID,
                1,
                boldItem
            )
            .setVisible(true)
            .setEnabled(true)

        val italicItem = SpannableStringBuilder().apply {
            val italicStyleSpan = StyleSpan(Typeface.ITALIC)
            this.append("I")
            this.setSpan(
                italicStyleSpan, 0, this.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }

        menu
            .add(
                STYLE_GROUP_ID,
                ITALIC_ID,
                2,
                italicItem
            )
            .setVisible(true)
            .setEnabled(true)

        menu.setGroupEnabled(
            STYLE_GROUP_ID,
            true,
        )

        // Returning true lets the action mode start, while false would cancel it.
        return true
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        // False tells the system the menu was not changed, so it is not redrawn.
        return false
    }

    override fun onDestroyActionMode(mode: ActionMode) {}

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        return when (item.itemId) {
            BOLD_ID -> {
                // A fresh span is built on each click, so every callback call receives its own
                // instance.
                actionCallback(StyleSpan(Typeface.BOLD))
                true
            }
            ITALIC_ID -> {
                actionCallback(StyleSpan(Typeface.ITALIC))
                true
            }
            else -> false
        }
    }

    private companion object {
        const val STYLE_GROUP_ID = 1
        /**
         * ITALIC_ID shares the value 1 with STYLE_GROUP_ID, but item ids and group ids are matched
         * separately.
         */
        const val BOLD_ID = 0
        const val ITALIC_ID = 1
    }
}
