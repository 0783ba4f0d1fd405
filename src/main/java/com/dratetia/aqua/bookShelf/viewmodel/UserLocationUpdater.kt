package com.dratetia.aqua.bookShelf.viewmodel

import app.store.UserLocationRepository
import com.google.gson.Gson
import com.melvivik.vegareader.model.UserLastLocation

/**
 * Saves the last activity and the locations of [location] when both are present.
 */
internal fun BookshelfViewModel.updateUserLocationData(location: UserLastLocation) {
    // Nothing is saved unless both lastActivity and locations are non-empty. A missing bookId is
    // still saved, as an empty string.
    if (location.lastActivity.isNullOrEmpty() || location.locations.isNullOrEmpty()) return

    UserLocationRepository(app).updateLocations(
        lastActivityData = location.lastActivity ?: "",
        locationsData = Gson().toJson(location.locations),
        bookId = location.bookId ?: ""
    )
}
