/*
 * Shows one Hotspot passed in the launching intent under HOT_SPOT_DATA. onCreate sets the bound
 * layout as content, turns the binding's toolbar into an action bar whose up button is a close
 * icon, then hands the parcelled Hotspot to the hotspot view. Pressing that close button finishes
 * the activity.
 */
package com.melvivik.android.vegareader.view

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.melvivik.android.gutenberg.R
import com.melvivik.android.gutenberg.databinding.ActivityHotspotBinding
import com.dratetia.aquila.media.gallery.data.Hotspot

class HotspotActivity : AppCompatActivity() {
    // Inflated lazily: the layout inflater is not available before the activity is attached
    private val binding: ActivityHotspotBinding by lazy { ActivityHotspotBinding.inflate(layoutInflater) }

    private fun initToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_close_black_24dp)
            setHomeActionContentDescription(R.string.a11y_close)
            // Only the custom title view in the layout is blanked; the action bar's own title is
            // not set here.
            binding.toolbarTitle.text = ""
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initToolbar()
        // With no extras, or no Hotspot stored under the key, nothing is bound and the hotspot
        // view stays in its default state.
        if (intent.extras != null) {
            val data: Hotspot? = intent.getParcelableExtra(HOT_SPOT_DATA)
            data?.let {
                binding.hotspot.bindHotspot(data)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up button is drawn as a close icon, so it ends this screen rather than
            // navigating to a parent activity.
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * Callers must put the Hotspot under this exact key.
         */
        const val HOT_SPOT_DATA = "HotSpot-Data"
    }
}
