package app.mapper

import android.content.Context
import android.content.res.Resources
import android.net.Uri
import coil.request.Options

class ResourceIdUriMapper : Mapper2<Int, Uri?> {

    /**
     * getResourceEntryName throws NotFoundException for unknown ids; that exception is caught and
     * reported as false.
     */
    private fun isValidResource(data: Int, context: Context): Boolean {
        return try {
            context.resources.getResourceEntryName(data) != null
        } catch (e: Resources.NotFoundException) {
            false
        }
    }

    override fun map(data: Int, options: Options): Uri? {
        return mapResourceIdToUri(data, options)
    }

    fun mapResourceIdToUri(data: Int, options: Options): Uri? {
        if (!isValidResource(data, options.context)) return null
        val packageName = options.context.packageName
        return Uri.parse("android.resource://$packageName/$data")
    }
}
