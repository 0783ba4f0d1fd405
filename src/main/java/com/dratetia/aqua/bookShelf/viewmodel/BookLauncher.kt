/*
 * Opens channel content when a channel is selected through the audiobook manager. The book id,
 * chapter name and sub-chapter name from the selected data are packed into a book config. The
 * channels SDK launcher then opens the content activity for that channel id with this config, with
 * LIBRARY passed as the opening location.
 */
package com.dratetia.aqua.bookShelf.viewmodel

import android.content.Context
import app.audiobook.AudioBookManager
import com.melvivik.sdk.channels.main.ChannelsSdkProvider
import com.melvivik.sdk.channels.main.features.channel.content.external.BookConfig
import com.melvivik.sdk.channels.main.features.channel.content.external.OpeningLocation
import com.melvivik.vegareader.model.ChannelsData

class BookLauncher : AudioBookManager.ChannelsCallback {
    override fun onChannelsSelected(context: Context, channelsData: ChannelsData) {
        //creates a book configuration with the book and chapter details.
        val bookConfig = BookConfig(
            channelsData.bookId,
            channelsData.chapterName,
            channelsData.subChapterName
        )

        //openingLocation parameter indicates where the book opens from
        ChannelsSdkProvider.channelContentLauncher.openChannelContentActivity(
            context,
            channelsData.channelsId,
            bookConfig,
            OpeningLocation.LIBRARY
        )
    }
}
