/*
 * Room entity holding plaRecommendation and plaActivityRequest text for a product's index entry
 * and chapter, with isSynced starting false.
 */
package com.melvivik.vegareader.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class StudyToolData(
        @PrimaryKey(autoGenerate = true)

        var id: Int? = null,
        var productId: String? = null,
        var indexId: String? = null,
        var chapterIndex: String? = null,
        var plaRecommendation: String? = null,
        var plaActivityRequest: String? = null,
        var isSynced: Boolean? = false
)
