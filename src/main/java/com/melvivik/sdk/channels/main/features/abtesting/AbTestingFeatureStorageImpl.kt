/*
 * Keeps A/B feature flags in a JSON file via the file manager and Gson. Every read goes through
 * getAllSavedFeatures, which drops entries with unknown names and falls back to the Disabled
 * defaults when the file is missing, unreadable or not flagged as set; each such case writes the
 * file back. The public save reloads the file first to keep its isAlreadySet flag, so one save can
 * write twice.
 */
package com.melvivik.sdk.channels.main.features.abtesting

import android.util.Log
import com.google.gson.Gson
import com.melvivik.sdk.channels.base.errors.CacheFileNotFoundException
import com.melvivik.sdk.channels.base.managers.file.AbFeatureFileManager
import com.melvivik.sdk.channels.base.managers.file.FileType
import java.io.ByteArrayInputStream

class AbTestingFeatureStorageImpl(
    private val fileManager: AbFeatureFileManager,
    private val gson: Gson
) : AbTestingFeatureStorage {
    private suspend fun getAllSavedFeatures(): AbTestingFeatures {
        val path = fileManager.abFeaturePath
        return try {
            val file = fileManager.getFileIfExists(path, FileType.JSON_OBJECT)
                ?: throw CacheFileNotFoundException("No cache file at $path")

            val json = file.readText()
            val abFeatures = gson.fromJson(json, AbTestingFeatures::class.java)
            // drop stored entries whose name is no longer a known feature
            val actualProperties = abFeatures.features.filter {
                // Keeps an entry only if valueOf succeeds on its name's value; any exception
                // raised here drops the entry.
                runCatching { AbTestingFeatureName.valueOf(it.name.value) }.isSuccess
            }
            val newAbFeatures = abFeatures.copy(features = actualProperties)
            // Rewrites only when something was dropped, e.g. 4 stored entries with 1 unknown
            // leaves 3, so the file is saved with 3.
            if (newAbFeatures.features.size != abFeatures.features.size) {
                saveAllFeatures(newAbFeatures)
            }

            // A file not flagged as set is replaced by the defaults, flagged true so this happens
            // once.
            if (!newAbFeatures.isAlreadySet) {
                val newFeatures = AbTestingFeatures(
                    features = AbTestingFeature.allFeatures(),
                    isAlreadySet = true
                )
                saveAllFeatures(newFeatures)
                newFeatures
            } else {
                newAbFeatures
            }
        } catch (t: Throwable) {
            Log.e(AbTestingFeatureStorage::class.java.name, "Error while loading all ab features:" + t.message)
            val newFeatures = AbTestingFeatures(
                features = AbTestingFeature.allFeatures(),
                isAlreadySet = true
            )
            saveAllFeatures(newFeatures)
            return newFeatures
        }
    }

    /**
     * Lookup order is the saved entry, then the default entry, then NotSet; each call rereads the
     * file.
     */
    override suspend fun getAbTestingFeature(featureName: AbTestingFeatureName): AbTestingFeature {
        return getFeatures().features.firstOrNull {
            it.name == featureName
        } ?: AbTestingFeature.allFeatures().firstOrNull {
            it.name == featureName
        } ?: AbTestingFeature(featureName, AbTestingFeatureState.NotSet)
    }

    override suspend fun getFeatures(): AbTestingFeatures {
        return getAllSavedFeatures()
    }

    override suspend fun saveAllFeatures(features: List<AbTestingFeature>) {
        // Loads first only to carry over isAlreadySet; that load may itself rewrite the file
        // before the write below.
        val savedFeatures = getAllSavedFeatures()
        val newFeatures = AbTestingFeatures(
            features = features,
            isAlreadySet = savedFeatures.isAlreadySet
        )
        saveAllFeatures(newFeatures)
    }

    /**
     * Serialises the whole object and writes it to the feature path, replacing the stored list and
     * flag together.
     */
    private suspend fun saveAllFeatures(newFeatures: AbTestingFeatures) {
        val path = fileManager.abFeaturePath
        val file = fileManager.getFile(path, FileType.JSON_OBJECT)
        val gsonString = gson.toJson(newFeatures)
        fileManager.writeFile(
            ByteArrayInputStream(gsonString.toByteArray()),
            file
        )
    }
}
