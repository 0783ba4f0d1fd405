/*
 * TypeToken that keeps the nested Gallery<ImageItem?> type argument visible to Gson at runtime.
 */
package com.melvivik.vegareader.utils

import com.google.gson.reflect.TypeToken
import com.dratetia.aquila.media.gallery.data.Gallery
import com.dratetia.aquila.media.gallery.data.ImageItem

class InteractiveImageItemType : TypeToken<Gallery<ImageItem?>?>()
