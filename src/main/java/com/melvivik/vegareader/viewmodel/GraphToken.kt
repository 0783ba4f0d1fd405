/*
 * Gson TypeToken that captures the Graph type for Gson deserialization.
 */
package com.melvivik.vegareader.viewmodel

import com.google.gson.reflect.TypeToken
import com.dratetia.aquila.basics.graph.data.Graph

class GraphToken : TypeToken<Graph>()
