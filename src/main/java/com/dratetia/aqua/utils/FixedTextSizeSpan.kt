package com.dratetia.aqua.utils

import android.text.style.AbsoluteSizeSpan

/**
 * Keeps a bottom-navigation title at one small size whatever the font scale (long Russian
 * labels on phones).
 */
class FixedTextSizeSpan : AbsoluteSizeSpan(10, true)
