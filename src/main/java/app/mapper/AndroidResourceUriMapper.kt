package app.mapper

import android.content.ContentResolver
import android.net.Uri
import coil.request.Options

class AndroidResourceUriMapper : Mapper2<Uri, Uri?> {

    private fun isAndroidResourceUri(data: Uri): Boolean {
        return data.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE
                && data.authority?.isNotBlank() == true
                && data.pathSegments.size == 2
    }

    override fun map(data: Uri, options: Options): Uri? {
        if (!isAndroidResourceUri(data)) return null
        val pkg = data.authority.orEmpty()
        val packageResources = options.context.packageManager.getResourcesForApplication(pkg)
        val type = data.pathSegments[0]
        val name = data.pathSegments[1]
        // getIdentifier returns 0 when nothing matches, and error() turns that into an
        // IllegalStateException; an uninstalled package already throws at
        // getResourcesForApplication.
        val id = packageResources.getIdentifier(name, type, pkg).takeIf { it != 0 }
            ?: error("Invalid android.resource URI: $data")
        return Uri.parse("${ContentResolver.SCHEME_ANDROID_RESOURCE}://$pkg/$id")
    }
}
