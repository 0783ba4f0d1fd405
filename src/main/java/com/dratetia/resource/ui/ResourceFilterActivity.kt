/*
 * Shows the resource filter screen by inflating its view binding and using the layout's toolbar as
 * the action bar with its home button enabled.
 */
package com.dratetia.resource.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.resource.binding.ActivityResourceFilterBinding

class ResourceFilterActivity : AppCompatActivity() {
    private lateinit var binding: ActivityResourceFilterBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is inflated before setContentView because its root is the view being set.
        binding = ActivityResourceFilterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.resourceToolbar)
        supportActionBar?.setHomeButtonEnabled(true)

    }
}
