/*
 * Holds a city and country, either may be null, with state defaulting to null.
 */
package com.dratetia.auth.createaccount.model

data class Location(var city: String?, var country:String?,var state: String? = null)
