package com.melvivik.vegareader.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The default id null counts as unset, so Room assigns the key on insert.
 */
@Entity
class TranslationLanguageData(
        @PrimaryKey(autoGenerate = true) var id: Int? = null,
        var lastSyncTimeStamp: String? = null,
        var translationLanguage: String? = null
)
