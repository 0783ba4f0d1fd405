/*
 * Callback contract for loading an image from a nullable URL, optionally without network.
 */
package chatbot.listeners

interface ImageLoadListener {
    fun loadImage(imageUrl: String?, shouldDisableNetwork: Boolean)
}
