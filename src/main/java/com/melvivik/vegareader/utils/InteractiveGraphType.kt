/*
 * Gson TypeToken carrying the nullable Graph type for deserialization.
 */
package com.melvivik.vegareader.utils

import com.google.gson.reflect.TypeToken
import com.dratetia.aquila.basics.graph.data.Graph

class InteractiveGraphType : TypeToken<Graph?>()
