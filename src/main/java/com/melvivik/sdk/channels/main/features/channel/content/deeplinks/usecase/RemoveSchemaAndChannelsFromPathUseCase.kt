package com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase

internal class RemoveSchemaAndChannelsFromPathUseCase : (String?) -> String {

    override operator fun invoke(path: String?): String =
        path?.let { deeplinkRegex.find(it) }?.groups?.get(REST_OF_LINK_GROUP_NUMBER)?.value
            ?: throw IllegalArgumentException("Wrong path (must contain channels/{rest of the link})")


    companion object {
        private val deeplinkRegex =
            """((((\bchannelsdemo\b)|(\bpearsonplus\b)):\/\/)|\/)?channels\/(.+)""".toRegex()

        // Counting opening parentheses, group 6 is the trailing (.+).
        private const val REST_OF_LINK_GROUP_NUMBER = 6
    }
}
