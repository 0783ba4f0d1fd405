/*
 * The freemium popups the practice screen can show, plus NONE.
 */
package com.melvivik.sdk.channels.main.features.asset.practice.compose

internal enum class FreemiumShownPopupType { NONE, SUB_WALL, SUB_PAUSED, NON_AUTH }
