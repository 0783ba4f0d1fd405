package com.melvivik.vegareader.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The default id 0 counts as unset, so Room assigns the key on insert.
 */
@Entity
class TranslationLanguageData(
        @PrimaryKey(autoGenerate = true) var id: Int? = 0,
        var lastSyncTimeStamp: String? = null,
        var translationLanguage: String? = null
)
