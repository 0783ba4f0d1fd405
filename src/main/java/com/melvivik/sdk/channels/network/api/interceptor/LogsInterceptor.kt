/*
 * Writes a trace of each call to the logs manager in two batches. The first batch holds the
 * request line, headers and body and is written before the call proceeds; the second holds the
 * status line, elapsed time, headers and body after it returns. Each batch is collected in
 * logList, joined with newlines into one message and then cleared. Bodies are printed only when
 * they look like text and use no encoding other than identity or gzip, and Authorization values
 * are masked. Failures are logged and rethrown.
 */
package com.melvivik.sdk.channels.network.api.interceptor

import com.melvivik.sdk.channels.base.managers.logs.LogsManager
import com.melvivik.sdk.channels.base.utils.time.TimeService
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.internal.http.promisesBody
import okio.Buffer
import okio.GzipSource
import java.io.IOException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit

/**
 * Interceptor that sends request and response logs to the logs manager
 */
internal class LogsInterceptor(
    private val logManager: LogsManager,
    private val timeService: TimeService = TimeService
) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        // One list serves both batches, so it must be cleared after each log call or the response
        // message would repeat the request lines.
        val logList = ArrayList<String>()

        val request = chain.request()
        val requestBody = request.body
        val connection = chain.connection()
        // For example: --> GET <url> h2. The protocol is omitted when the chain has no connection.
        var requestStartMessage =
            "--> ${request.method} ${request.url}${if (connection != null) " " + connection.protocol() else ""}"
        if (requestBody != null) {
            // An unknown length prints as -1.
            requestStartMessage += " (${requestBody.contentLength()}-byte body)"
        }
        logList.add(requestStartMessage)

        logRequestHeaders(logList, request)

        log(logList)
        logList.clear()

        // Timing starts after the request batch is logged, so that logging is excluded from
        // tookMs.
        val startNs = timeService.getSystemTimeNano()
        val response: Response
        try {
            response = chain.proceed(request)
        } catch (e: Exception) {
            // Any exception from the rest of the chain is logged as HTTP FAILED and rethrown
            // unchanged, so callers still see the original error.
            log("<-- HTTP FAILED: $e")
            throw e
        }

        // The difference is truncated to whole milliseconds; for example, 1,500,000 ns becomes 1
        // ms.
        val tookMs = TimeUnit.NANOSECONDS.toMillis(timeService.getSystemTimeNano() - startNs)
        val responseBody = response.body!!
        val contentLength = responseBody.contentLength()
        // A content length of -1 means the size is not known in advance.
        val bodySize = if (contentLength != -1L) "$contentLength-byte" else "unknown-length"
        logList.add(
            "<-- ${response.code}${
                if (response.message.isEmpty()) "" else " ${response.message}"
            } ${response.request.url} ($tookMs" + "ms, $bodySize body)"
        )

        logResponseHeaders(logList, response, responseBody)

        log(logList)
        logList.clear()
        return response
    }

    /**
     * Content-Type and Content-Length may live on the body rather than in the headers, so they are
     * listed from the body when the headers lack them. The body text is omitted when it is absent,
     * has an unknown encoding, or is duplex or one-shot; writing a duplex or one-shot body here
     * would consume it.
     */
    @Throws(IOException::class)
    private fun logRequestHeaders(logList: MutableList<String>, request: Request) {
        val requestBody = request.body
        val headers = request.headers
        if (requestBody != null) {
            // Force request body headers to be included (when available) so their values are known.
            requestBody.contentType()?.let {
                if (headers["Content-Type"] == null) {
                    logList.add("Content-Type: $it")
                }
            }
            if (requestBody.contentLength() != -1L) {
                if (headers["Content-Length"] == null) {
                    logList.add("Content-Length: ${requestBody.contentLength()}")
                }
            }
        }

        logHeaders(logList, headers)

        if (requestBody == null) {
            logList.add("--> END ${request.method}")
        } else if (bodyHasUnknownEncoding(request.headers)) {
            logList.add("--> END ${request.method} (encoded body omitted)")
        } else if (requestBody.isDuplex()) {
            logList.add("--> END ${request.method} (duplex request body omitted)")
        } else if (requestBody.isOneShot()) {
            logList.add("--> END ${request.method} (one-shot body omitted)")
        } else {
            val buffer = Buffer()
            // The body is copied into a local buffer; the request sent on still carries its own
            // body.
            requestBody.writeTo(buffer)
            val contentType = requestBody.contentType()
            // Falls back to UTF-8 when the content type is absent or names no charset.
            val charset: Charset = contentType?.charset(StandardCharsets.UTF_8) ?: StandardCharsets.UTF_8

            logList.add("")
            // Text bodies are printed in full after a blank separator line; binary bodies get only
            // their size.
            if (buffer.isProbablyUtf8()) {
                logList.add(buffer.readString(charset))
                logList.add(
                    "--> END ${request.method} (${requestBody.contentLength()}-byte body)"
                )
            } else {
                logList.add(
                    "--> END ${request.method} (binary ${requestBody.contentLength()}-byte body omitted)"
                )
            }
        }
    }

    /**
     * Unlike the request side, this reads the body the caller will consume later, so it works only
     * on the source's buffer and on clones of it.
     */
    @Throws(IOException::class)
    private fun logResponseHeaders(
        logList: MutableList<String>,
        response: Response,
        responseBody: ResponseBody
    ) {

        val headers = response.headers

        logHeaders(logList, headers)

        if (!response.promisesBody()) {
            logList.add("<-- END HTTP")
        } else if (bodyHasUnknownEncoding(response.headers)) {
            logList.add("<-- END HTTP (encoded body omitted)")
        } else {
            val source = responseBody.source()
            // The whole body now sits in the source's buffer, where the caller still reads it from
            // the start.
            source.request(Long.MAX_VALUE) // Buffer the entire body.
            var buffer = source.buffer

            var gzippedLength: Long? = null
            // For gzip, the compressed size is kept and a clone is decompressed into a new buffer;
            // for example, 300 gzipped bytes decoding to 1200 end as 1200-byte, 300-gzipped-byte
            // body.
            if ("gzip".equals(headers["Content-Encoding"], ignoreCase = true)) {
                gzippedLength = buffer.size
                GzipSource(buffer.clone()).use { gzippedResponseBody ->
                    buffer = Buffer()
                    buffer.writeAll(gzippedResponseBody)
                }
            }

            val contentType = responseBody.contentType()
            val charset: Charset = contentType?.charset(StandardCharsets.UTF_8) ?: StandardCharsets.UTF_8

            // A binary body ends the batch early with only its decoded size.
            if (!buffer.isProbablyUtf8()) {
                logList.add("")
                logList.add("<-- END HTTP (binary ${buffer.size}-byte body omitted)")
                return
            }

            // A declared length of zero skips the body text, while an unknown length of -1 still
            // prints it.
            if (responseBody.contentLength() != 0L) {
                logList.add("")
                // Reading a clone keeps the buffer's size intact for the END line below.
                logList.add(buffer.clone().readString(charset))
            }

            if (gzippedLength != null) {
                logList.add("<-- END HTTP (${buffer.size}-byte, $gzippedLength-gzipped-byte body)")
            } else {
                logList.add("<-- END HTTP (${buffer.size}-byte body)")
            }
        }
    }

    private fun logHeaders(logList: MutableList<String>, headers: Headers) {

        if (headers.size == 0) {
            return
        }

        val headersList = ArrayList<String>()
        for (i in 0 until headers.size) {
            // Never write the authorization credentials to the logs
            val headerValue =
                if (headers.name(i).equals("Authorization", ignoreCase = true)) "***" else headers.value(i)
            headersList.add("${headers.name(i)}:$headerValue")
        }

        logList.add("HEADERS: ${headersList.joinToString(";")}")

    }

    /**
     * A missing, identity or gzip encoding counts as readable; any other value, such as br, hides
     * the body.
     */
    private fun bodyHasUnknownEncoding(headers: Headers): Boolean {
        val contentEncoding = headers["Content-Encoding"] ?: return false
        return !contentEncoding.equals("identity", ignoreCase = true) &&
            !contentEncoding.equals("gzip", ignoreCase = true)
    }

    private fun log(logList: MutableList<String>) {
        log(logList.joinToString("\n"))
    }

    private fun log(message: String) {
        logManager.log(message)
    }

}
