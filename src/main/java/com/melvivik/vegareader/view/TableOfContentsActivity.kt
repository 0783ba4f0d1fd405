package com.melvivik.vegareader.view

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import audiostate.ActivityIntentListener

/**
 * The contents on a phone: [TableOfContentsFragment] (tabs contents, bookmarks, recent pages) on a screen of its own,
 * which the reader starts for result (10001). A page picked in a tab is set as this activity's result (page_number) and
 * finishes it, as the tabs do on a phone; the panel's close and back finish it too.
 */
class TableOfContentsActivity : AppCompatActivity(), ActivityIntentListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // a recreated fragment has no callback until it is given one again
        val contents = supportFragmentManager.findFragmentByTag(TableOfContentsFragment::class.java.name) as? TableOfContentsFragment
        if (contents != null) contents.setTocCallback(this)
        else supportFragmentManager.beginTransaction().replace(android.R.id.content, TableOfContentsFragment.newInstance(this, false),
            TableOfContentsFragment::class.java.name).commit()
    }

    override fun launchIntentForResult(intent: Intent, requestCode: Int) {
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun refresh() = finish()

    override fun onDismiss() = finish()

    override fun onCancel() = finish()
}
