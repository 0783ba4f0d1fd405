/*
 * Callback that reports an opened channel with its titles, flags and optional item data.
 */
package app.startstudy

interface ChannelListener {

    fun onChannelOpened(id: String, headerTitle: String,  isChannelOnly: Boolean, addAlbum:Boolean, bookTitle:String?, albumUrl:String?, lastItemId: String?)
}
