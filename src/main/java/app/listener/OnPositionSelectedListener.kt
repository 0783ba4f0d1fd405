/*
 * Callback interface through which an implementer receives a selected Int position.
 */
package app.listener

interface OnPositionSelectedListener {
    fun onPositionSelected(position: Int)
}
