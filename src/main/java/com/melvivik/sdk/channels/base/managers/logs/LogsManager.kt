/*
 * Single-method sink that accepts log data as a plain string.
 */
package com.melvivik.sdk.channels.base.managers.logs

interface LogsManager {
    fun log(data: String)
}
