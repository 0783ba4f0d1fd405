/*
 * Defines the tabs a native search result can show and maps each one to its localized title
 * through the Resources wrapper.
 */
package com.melvivik.sdk.channels.main.features.channel.search

import com.melvivik.sdk.channels.base.addons.Resources
import com.melvivik.sdk.channels.main.R

enum class NativeSearchTab {
    ALL, TOPICS, AUDIO, VIDEO, PROBLEMS;

    /**
     * The when has no else, so a new tab constant fails to compile until it gets a title string.
     */
    fun getTitle(resources: Resources): String {
        return when (this) {
            ALL -> resources.getString(R.string.search_tab_all)
            TOPICS -> resources.getString(R.string.search_tab_topics)
            AUDIO -> resources.getString(R.string.search_tab_audio)
            VIDEO -> resources.getString(R.string.search_tab_videos)
            PROBLEMS -> resources.getString(R.string.search_tab_problems)
        }
    }
}
