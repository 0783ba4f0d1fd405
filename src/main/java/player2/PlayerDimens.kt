/*
 * Holds video player height and corner radius, each with a default.
 */
package player2

data class PlayerDimens(val videoPlayerHeight: Int = 550, val cornerRadius: Int = 32) {
    override fun toString(): String = "NVPDimen(videoPlayerHeight=$videoPlayerHeight, cornerRadius=$cornerRadius)"
}
