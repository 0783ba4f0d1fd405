/*
 * Gson TypeToken that carries the nullable Hotspot type for fromJson calls.
 */
package com.melvivik.vegareader.utils

import com.google.gson.reflect.TypeToken
import com.dratetia.aquila.media.gallery.data.Hotspot

class InteractiveHotspotType : TypeToken<Hotspot?>() {}
