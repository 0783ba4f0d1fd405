/*
 * Hosts the table-of-contents dialog and hands the user's pick back to its caller as an activity
 * result. onCreate forwards the launching intent's extras to AuthHomeTocFragment.show. The
 * fragment later calls returnSelection, which serializes the chosen item to JSON under "toc_data",
 * sets RESULT_OK and finishes.
 */
package com.dratetia.aqua.toc

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.dratetia.aqua.BaseActivity
import com.dratetia.aqua.R
import com.dratetia.aqua.toc.model.ExpandableItem
import app.evtera.EvteRaViewModel
import app.startstudy.SelectionViewModel

class AuthHomeTocActivity : BaseActivity() {

    private val expandableViewModel: SelectionViewModel by lazy{
        ViewModelProvider(this).get(SelectionViewModel::class.java)
    }

    private val evteRaViewModel: EvteRaViewModel by lazy{
        ViewModelProvider(this).get(EvteRaViewModel::class.java)
    }

    fun returnSelection(expandableItem: ExpandableItem) {
        val resultIntent = Intent()
        resultIntent.putExtra("toc_data", Gson().toJson(expandableItem))
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_toc)

        // Runs only on first creation, because after recreation the fragment manager restores the
        // dialog already shown, and showing it again would stack a second one.
        if (savedInstanceState == null) {
            AuthHomeTocFragment.show(supportFragmentManager,
                intent.getStringExtra("id"),
                intent.getStringExtra("header_title"),
                intent.getBooleanExtra("is_channel_only", false),
                intent.getBooleanExtra("add_album", false),
                intent.getStringExtra("book_title"),
                intent.getStringExtra("album_url"),
                intent.getStringExtra("last_item_id"))
        }
    }
}
