package app.util

import android.content.ContentResolver
import android.net.Uri

/** The first segment of the path, or null when the path has none. */
fun Uri.firstPathSegment(): String? = pathSegments.firstOrNull()

/** file:///android_asset/... URIs name an app asset, not a file on disk. */
fun Uri.isReservedUri(): Boolean =
    scheme == ContentResolver.SCHEME_FILE && firstPathSegment() == "android_asset"
