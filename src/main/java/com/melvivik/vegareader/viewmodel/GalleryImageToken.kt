/*
 * Gson TypeToken that keeps Gallery<ImageItem> as a generic type at runtime.
 */
package com.melvivik.vegareader.viewmodel

import com.google.gson.reflect.TypeToken
import com.dratetia.aquila.media.gallery.data.Gallery
import com.dratetia.aquila.media.gallery.data.ImageItem

class GalleryImageToken : TypeToken<Gallery<ImageItem>>()
