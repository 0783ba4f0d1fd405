/*
 * TypeToken that keeps the nested Gallery<VideoItem?> type argument visible to Gson at runtime.
 */
package com.melvivik.vegareader.utils

import com.google.gson.reflect.TypeToken
import com.dratetia.aquila.media.gallery.data.Gallery
import com.dratetia.aquila.media.gallery.data.VideoItem

class InteractiveVideoItemsType : TypeToken<Gallery<VideoItem?>?>() {}
