package com.dratetia.aqua

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import com.dratetia.aqua.auth.view.SplashScreenActivity
import com.dratetia.aqua.bookShelf.viewmodel.BookshelfViewModel
import com.dratetia.aqua.mojo.DeviceItemViewModel
import viewmodel.UserProfileNewViewModel

/**
 * Base of the screens that need a signed-in user: it holds their bookshelf and device view models
 * and sends the user back to the launcher once signed out.
 */
open class AuthBaseActivity : BaseActivity() {

    val bookshelfViewModel: BookshelfViewModel by lazy {
        ViewModelProvider(this)[BookshelfViewModel::class.java]
    }

    private val deviceViewModel: DeviceItemViewModel by lazy {
        ViewModelProvider(this)[DeviceItemViewModel::class.java]
    }

    private val authViewModel: UserProfileNewViewModel by lazy {
        ViewModelProvider(this)[UserProfileNewViewModel::class.java]
    }

    @JvmName("bookshelfViewModelOf")
    fun getBookshelfViewModel(): BookshelfViewModel = bookshelfViewModel

    @JvmName("deviceViewModelOf")
    fun getDeviceViewModel(): DeviceItemViewModel = deviceViewModel

    /**
     * Signed out (here or from another screen): the launcher starts in a new task and routes to
     * sign-in.
     */
    fun observeBaseEvents() {
        authViewModel.getAuthStatus().observe(this) { loggedIn ->
            if (loggedIn == false && !isFinishing) {
                val intent = Intent(this, SplashScreenActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
                finish()
            }
        }
    }
}
