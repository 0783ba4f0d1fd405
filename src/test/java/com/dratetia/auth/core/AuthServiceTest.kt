/*
 * Tests AbstractPageView as the account authenticator behind AuthService. addAccount answers with
 * an intent for AuthenticationActivity that carries the caller's options. getAuthToken answers
 * with AccountManager's stored token when there is one, and otherwise with a sign-in intent.
 * Accounts and tokens live in Robolectric's shadow AccountManager, so the token test adds the
 * account first and sets the token only after checking the empty case.
 */
package com.dratetia.auth.core

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import com.dratetia.auth.AuthenticationActivity
import logout.AbstractPageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The account authenticator that AccountManager binds: sign-in through AuthenticationActivity, stored tokens. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthServiceTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun addAccountOpensTheSignInHostWithTheCallersOptions() {
        // The service must return a binder for AccountManager to bind to.
        assertNotNull(Robolectric.buildService(AuthService::class.java).create().get().onBind(Intent()))
        val options = Bundle().apply { putString("auth_mode", "sign_in") }
        // Only the account type and options are given; the response, token type and required
        // features are null.
        val result = AbstractPageView(context).addAccount(null, "com.melvivik.plus", null, null, options)
        val intent = result.getParcelable<Intent>(AccountManager.KEY_INTENT)!!
        assertEquals(AuthenticationActivity::class.java.name, intent.component!!.className)
        // Options passed to addAccount come back as extras of the sign-in intent.
        assertEquals("sign_in", intent.getStringExtra("auth_mode"))
    }

    @Test
    fun getAuthTokenAnswersTheStoredTokenElseSignsInAgain() {
        val account = Account("reader@example.com", "com.melvivik.plus")
        val accounts = AccountManager.get(context)
        shadowOf(accounts).addAccount(account)
        val authenticator = AbstractPageView(context)

        // Asked before any token is stored, so the answer is a sign-in intent with no token.
        val again = authenticator.getAuthToken(null, account, "access", null)
        assertNull(again.getString(AccountManager.KEY_AUTHTOKEN))
        assertNotNull(again.getParcelable<Intent>(AccountManager.KEY_INTENT))

        accounts.setAuthToken(account, "access", "token-1")
        val stored = authenticator.getAuthToken(null, account, "access", null)
        assertEquals("token-1", stored.getString(AccountManager.KEY_AUTHTOKEN))
        // The answer also names the account the token belongs to.
        assertEquals("reader@example.com", stored.getString(AccountManager.KEY_ACCOUNT_NAME))
    }
}
