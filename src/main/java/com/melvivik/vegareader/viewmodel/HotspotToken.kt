/*
 * Gson TypeToken that captures the Hotspot type for Gson deserialization.
 */
package com.melvivik.vegareader.viewmodel

import com.google.gson.reflect.TypeToken
import com.dratetia.aquila.media.gallery.data.Hotspot

class HotspotToken : TypeToken<Hotspot>()
