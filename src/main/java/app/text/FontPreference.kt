/*
 * Shared font settings; TextStyler.applyTypeface reads fontChoice and requires it non-null.
 */
package app.text

object FontPreference {
    var enabled: Boolean = true
        private set
    @JvmStatic
    var fontChoice: Int? = 0
}
