/*
 * config builds the remote JSON from a forced flag, version, soft version and purge flag.
 * getForceUpdateState and getSoftUpdateState each return a pair: whether to update, and a purge
 * flag.
 */
package app.featureflags

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Forced and soft update: the remote "forceUpdateConfig_Android" value against this build's version 1.2.118. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RemoteConfigHelperTest {
    private fun config(forced: Boolean, version: String, soft: String = "", purge: Boolean = true) =
        """{"forced":$forced,"session_purge":$purge,"version":"$version","soft_upgrade_version":"$soft","session_purge_soft_update":$purge}"""

    @Test
    fun forcedUpdateOnlyForANewerForcedVersion() {
        assertEquals(Pair(true, true), RemoteConfigHelper.getForceUpdateState(config(true, "1.2.119")))
        // Version 1.10.0 counts as newer than 1.2.118, so versions compare by number, not as text.
        // With purge = false, the second value is false.
        assertEquals(Pair(true, false), RemoteConfigHelper.getForceUpdateState(config(true, "1.10.0", purge = false)))
        // A forced version equal to this build's gives no update.
        assertEquals(Pair(false, false), RemoteConfigHelper.getForceUpdateState(config(true, "1.2.118")))
        assertEquals(Pair(false, false), RemoteConfigHelper.getForceUpdateState(config(false, "2.0.0")))
        // Text that is not JSON gives (false, false).
        assertEquals(Pair(false, false), RemoteConfigHelper.getForceUpdateState("not json"))
    }

    @Test
    fun softUpdateWhenOnlyTheSoftVersionIsNewer() {
        assertEquals(Pair(true, true), RemoteConfigHelper.getSoftUpdateState(config(false, "1.2.100", soft = "1.3")))
        // When the forced version is newer, the soft update is not reported, though the purge
        // value stays true.
        assertEquals(Pair(false, true), RemoteConfigHelper.getSoftUpdateState(config(false, "1.2.119", soft = "1.3")))
        // An empty soft version gives (false, false), even with the purge flag set.
        assertEquals(Pair(false, false), RemoteConfigHelper.getSoftUpdateState(config(false, "1.2.100")))
    }
}
