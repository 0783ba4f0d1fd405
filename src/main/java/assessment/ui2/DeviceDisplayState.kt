/*
 * Holds process-wide display state: a multi-window flag writable only through setMultiWindowMode,
 * and device height and width, -1 until set.
 */
package assessment.ui2

object DeviceDisplayState {
    var isMultiWindowMode: Boolean = false
       private set
    var deviceHeight = -1
        set(value) {
            field = value
        }
    var deviceWidth = -1
        set(value) {
            field = value
        }

    fun setMultiWindowMode(isMultiWindowModeOn: Boolean) {
        this.isMultiWindowMode = isMultiWindowModeOn
    }
}
