package com.melvivik.android.gutenberg.view

import android.view.ActionMode
import android.view.Menu
import android.view.MenuInflater
import android.view.View

/**
 * The action mode of a text selection in a Bronte page: it shows no menu, since the reader shows its
 * own selection pop-up (the content selector).
 */
class SelectionActionMode : ActionMode() {
    private var title: CharSequence? = null
    private var subtitle: CharSequence? = null
    private var customView: View? = null

    override fun setTitle(title: CharSequence?) {
        this.title = title
    }

    override fun setTitle(resId: Int) {}

    override fun setSubtitle(subtitle: CharSequence?) {
        this.subtitle = subtitle
    }

    override fun setSubtitle(resId: Int) {}

    override fun setCustomView(view: View?) {
        customView = view
    }

    override fun invalidate() {}

    override fun finish() {}

    override fun getMenu(): Menu? = null

    override fun getTitle(): CharSequence? = title

    override fun getSubtitle(): CharSequence? = subtitle

    override fun getCustomView(): View? = customView

    override fun getMenuInflater(): MenuInflater? = null
}
