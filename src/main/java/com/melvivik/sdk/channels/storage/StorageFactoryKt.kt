/*
 * Declares the Preferences DataStores that the storage factory hands to its implementations, one
 * per file name, as internal Context extension properties.
 */
@file:JvmName("StorageFactoryKt")

package com.melvivik.sdk.channels.storage

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * Each name becomes the on-disk preferences file name, so renaming a constant makes that store
 * start empty instead of reading its existing data.
 */
private const val MAIN_DATASTORE_FILENAME = "SDK_CHANNELS_PREF"
private const val CONTENT_OPTIONS_DATASTORE_FILENAME = "SDK_CHANNELS_CONTENT_OPTIONS"
private const val ASSET_UPDATE_TIME_DATASTORE_FILENAME = "SDK_ASSET_UPDATE_tIME_DATASTORE_FILENAME"
private const val TOC_SELECTION_DATASTORE_FILENAME = "TOC_SELECTION_DATASTORE_FILENAME"
private const val CAPTIONS_SETTINGS_DATASTORE_FILENAME = "CAPTIONS_SETTINGS_DATASTORE_FILENAME"

/**
 * The preferencesDataStore delegate keeps one DataStore per process for this name. Every Context
 * that reads it, and every store the factory builds on it, therefore shares one instance.
 */
internal val Context.mainDataStore: DataStore<Preferences> by preferencesDataStore(
    name = MAIN_DATASTORE_FILENAME
)

internal val Context.contentOptionsDataStore: DataStore<Preferences> by preferencesDataStore(
    name = CONTENT_OPTIONS_DATASTORE_FILENAME
)

internal val Context.assetUpdateTimeDataStore: DataStore<Preferences> by preferencesDataStore(
    name = ASSET_UPDATE_TIME_DATASTORE_FILENAME
)

internal val Context.tocSelectionDataStore: DataStore<Preferences> by preferencesDataStore(
    name = TOC_SELECTION_DATASTORE_FILENAME
)

internal val Context.captionsSettingsDataStore: DataStore<Preferences> by preferencesDataStore(
    name = CAPTIONS_SETTINGS_DATASTORE_FILENAME
)
