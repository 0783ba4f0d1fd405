/*
 * Checks VersionComparer.compareVersions. It returns 1 when the second version is higher, 0 when
 * the two are equal or either one cannot be parsed, and -1 when the second is lower. Parts compare
 * as numbers, so 10 beats 9.
 */
package app.featureflags

import org.junit.Assert.assertEquals
import org.junit.Test

class VersionComparerTest {

    @Test
    fun newerRemoteVersionForcesUpgradeOnlyWhenHigher() {
        assertEquals(1, VersionComparer.compareVersions("1.2.118", "1.2.119"))
        assertEquals(0, VersionComparer.compareVersions("1.2.118", "1.2.118"))
        assertEquals(-1, VersionComparer.compareVersions("1.2.118", "1.2.100"))
    }

    @Test
    fun partsCompareAsNumbersAndLongerWinsOnTie() {
        assertEquals(-1, VersionComparer.compareVersions("1.10", "1.9"))
        // When the shared parts are equal, the longer version counts as higher, so "1.2.0" beats
        // "1.2".
        assertEquals(1, VersionComparer.compareVersions("1.2", "1.2.0"))
        assertEquals(-1, VersionComparer.compareVersions("1.2.0", "1.2"))
    }

    @Test
    fun unparsableVersionCountsAsEqual() {
        assertEquals(0, VersionComparer.compareVersions("1.2.118", "1.x.119"))
    }
}
