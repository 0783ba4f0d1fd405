/*
 * Hosts the registration-wall prompt, passing the optional header label from its intent into the
 * bottom sheet.
 */
package com.dratetia.aqua.mojo.channels

import android.os.Bundle
import com.dratetia.aqua.BaseActivity
import com.dratetia.aqua.R

class ChannelsRegWallPromptActivity : BaseActivity() {

    companion object {
        const val SIGN_IN_PROMPT_HEADER_LABEL = "sign_in_prompt_header_label"
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome_splash)

        val headerLabel = intent.getStringExtra(SIGN_IN_PROMPT_HEADER_LABEL)
        // On recreation the fragment manager restores the existing sheet, so it is only added on
        // first creation.
        if (savedInstanceState == null) {
            ChannelsRegWallPromptFragment.show(supportFragmentManager,headerLabel)
        }
    }
}
