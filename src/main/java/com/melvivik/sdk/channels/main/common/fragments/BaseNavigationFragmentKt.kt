/*
 * Holds a log tag and a photo size limit shared across this package.
 */
@file:JvmName("BaseNavigationFragmentKt")

package com.melvivik.sdk.channels.main.common.fragments

const val TAG = "Attach:images"

const val MAX_PHOTO_SIZE = 1080
