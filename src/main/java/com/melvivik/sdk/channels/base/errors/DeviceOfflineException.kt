package com.melvivik.sdk.channels.base.errors

import java.io.IOException

/**
 * Thrown by the connectivity interceptor before a request leaves the device. An IOException, so
 * OkHttp passes it to the caller and ErrorHandler maps it to NoInternetException.
 */
class DeviceOfflineException(message: String) : IOException(message)
