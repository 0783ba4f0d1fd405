package com.melvivik.sdk.channels.main.managers.file

import android.os.StatFs

/**
 * Provides creation of StatFs object.
 */
internal object StatFsProvider {
    /**
     * Creates a [StatFs] Android object for the given path.
     * @param [path] - path of the file.
     *
     * @return a [StatFs] object of the given path.
     */
    fun createStatFs(path: String) = StatFs(path)
}
