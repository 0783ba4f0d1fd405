/*
 * Captures the generic HashMap<String, PlaActivity> type so Gson can deserialize keyed activity
 * maps.
 */
package com.melvivik.vegareader.belvivio

import com.google.gson.reflect.TypeToken
import com.melvivik.vegareader.belvivio.model.PlaActivity

import java.util.HashMap

class ActivityMapTypeToken internal constructor() : TypeToken<HashMap<String, PlaActivity>>()
