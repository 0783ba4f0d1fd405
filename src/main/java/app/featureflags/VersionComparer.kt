/*
 * Compares two dot-separated numeric version strings. It returns 1 when the first is older, -1
 * when it is newer, and 0 when they are equal or unparsable.
 */
package app.featureflags

import kotlin.math.min

object  VersionComparer{

    fun compareVersions(oldVersionName: String, newVersionName: String): Int {
        return compareVersionParts(oldVersionName, newVersionName)
    }

    private fun compareVersionParts(oldVersionName: String, newVersionName: String): Int {
        var res = 0
        try {
            val oldNumbers: Array<String> = oldVersionName.split("\\.".toRegex()).toTypedArray()
            val newNumbers: Array<String> = newVersionName.split("\\.".toRegex()).toTypedArray()

            val minCount = min(oldNumbers.size, newNumbers.size)
            for (i in 0 until minCount) {
                val oldVersionPart: Int = Integer.valueOf(oldNumbers[i])
                val newVersionPart: Int = Integer.valueOf(newNumbers[i])

                // Parts compare as integers, so "1.2.118" against "1.2.99" gives -1 at the third
                // part.
                if (oldVersionPart < newVersionPart) {
                    res = 1
                    break
                } else if (oldVersionPart > newVersionPart) {
                    res = -1
                    break
                }
            }

            if (res == 0) {
                // When the shared parts are equal, the longer string counts as newer: "1.2"
                // against "1.2.0" gives 1.
                if (oldNumbers.size != newNumbers.size) res =
                    if (oldNumbers.size <= newNumbers.size) 1 else -1
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return res
    }
}
