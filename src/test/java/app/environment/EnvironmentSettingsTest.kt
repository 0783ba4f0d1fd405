/*
 * Tests EnvironmentSettings' static state. Calling init with a context and an index picks the
 * environment, saves it, and sets its URLs and cookie name. Calling init with only a context reads
 * the saved choice back. Calling init without a context uses defaultEnvironmentIndex.
 */
package app.environment

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EnvironmentSettingsTest {

    private val context: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun chosenEnvironmentIsSavedAndSetsItsUrls() {
        // QA chosen after PROD: every URL is QA's, the Google sign-in one too
        EnvironmentSettings.init(context, 0)
        // Index 2 gives QA, overriding the PROD choice made just before. The asserted URLs belong
        // to QA.
        EnvironmentSettings.init(context, 2)
        assertEquals(EnvironmentType2.QA, EnvironmentSettings.currentEnvironment)
        assertEquals("https://login-qa.company.example/v1/piapi-test/", EnvironmentSettings.apiBaseUrl)
        assertEquals("https://iam-stage.company.example/auth/UI/?service=GoogleV2SocialAuthenticationService&realm=/company&likelyhcc=US&likelyregion=US&goto=https://iam-stage.company.example/",
            EnvironmentSettings.googleURL)

        // a later start without a choice reads the saved one
        EnvironmentSettings.init(context)
        assertEquals(EnvironmentType2.QA, EnvironmentSettings.currentEnvironment)
        assertEquals("PearsonExtTSTSSOSession", EnvironmentSettings.cookieName)
    }

    @Test
    fun withoutContextTheDefaultIsUsed() {
        EnvironmentSettings.defaultEnvironmentIndex = 1
        try {
            // With a null context, index 4 is passed but STG comes back. STG is the environment at
            // the default index 1.
            EnvironmentSettings.init(null, 4)
            assertEquals(EnvironmentType2.STG, EnvironmentSettings.currentEnvironment)
        } finally {
            // Restores the static default to 0 so later tests start from it.
            EnvironmentSettings.defaultEnvironmentIndex = 0
        }
    }
}
