/*
 * Declares a final class with no fields, constructors or methods.
 */
package com.melvivik.sdk.channels.main.features.asset.video.internal;

public final class AssetVideoIndex {}
