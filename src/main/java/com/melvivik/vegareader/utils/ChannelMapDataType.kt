/*
 * Gson TypeToken that carries the ChannelCacheMapData type for fromJson calls.
 */
package com.melvivik.vegareader.utils

import com.google.gson.reflect.TypeToken
import com.melvivik.vegareader.model.ChannelCacheMapData

class ChannelMapDataType : TypeToken<ChannelCacheMapData>()
