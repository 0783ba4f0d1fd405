package com.melvivik.sdk.channels.base.errors

/**
 * Base of the SDK's own errors. ErrorHandler.mapError turns every failure into one of these, so
 * callers catch this type (or a subclass) instead of library exceptions.
 */
open class SdkChannelsException(message: String? = null, cause: Throwable? = null) : Exception(message, cause) {
    constructor(cause: Throwable) : this(cause.message, cause)
}

/** Server answered 401 or 403. */
class UnAuthorizedAccessException(cause: Throwable) : SdkChannelsException(cause)

/** Server answered 404. */
class NotFoundException(cause: Throwable) : SdkChannelsException(cause)

/** No connection, host not found, timeout or another I/O failure. */
class NoInternetException(cause: Throwable) : SdkChannelsException(cause)

/** A cached JSON file could not be parsed. */
class CacheMalformedException(cause: Throwable) : SdkChannelsException(cause)

/** No cache file at the expected path. */
class CacheFileNotFoundException(message: String) : SdkChannelsException(message)

/** A link names content that does not exist. */
class InvalidLinkException(message: String) : SdkChannelsException(message)

/** A file download failed or returned no body. */
class FileDownloadingException(message: String? = null) : SdkChannelsException(message)

/** Not enough free storage for a download. */
class NotEnoughSpaceException : SdkChannelsException()
