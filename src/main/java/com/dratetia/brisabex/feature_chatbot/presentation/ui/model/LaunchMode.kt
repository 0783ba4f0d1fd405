/*
 * Enumerates the two launch choices: camera or gallery.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.ui.model

enum class LaunchMode { CAMERA, GALLERY }
