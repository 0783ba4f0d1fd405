package com.melvivik.sdk.channels.network.api.interceptor

import com.melvivik.sdk.channels.base.managers.logs.LogsManager
import com.melvivik.sdk.channels.base.utils.time.TimeService
import d50.e_2
import d50.p_2
import m40.b0_2
import m40.d0_2
import m40.e0
import m40.u_2
import m40.w_2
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
) : w_2 {

    @Throws(IOException::class)
    override fun intercept(chain: w_2.a_2): d0_2 {

        // Lines are collected so that the request and the response each reach the logs manager as
        // one newline-joined message.
        val logList = ArrayList<String>()

        val request = chain.request()
        val requestBody = request.a()
        val connection = chain.b()
        var requestStartMessage =
            "--> ${request.h()} ${request.k()}${if (connection != null) " " + connection.a() else ""}"
        if (requestBody != null) {
            requestStartMessage += " (${requestBody.contentLength()}-byte body)"
        }
        logList.add(requestStartMessage)

        logRequestHeaders(logList, request)

        // The request is logged before proceeding, so it is recorded even if the call fails.
        log(logList)
        logList.clear()

        val startNs = timeService.getSystemTimeNano()
        val response: d0_2
        try {
            response = chain.a(request)
        } catch (e: Exception) {
            log("<-- HTTP FAILED: $e")
            throw e
        }

        // Truncated to whole milliseconds; 1,999,999 ns gives 1 ms.
        val tookMs = TimeUnit.NANOSECONDS.toMillis(timeService.getSystemTimeNano() - startNs)
        val responseBody = response.a()!!
        val contentLength = responseBody.contentLength()
        // A content length of -1 means the length is unknown.
        val bodySize = if (contentLength != -1L) "$contentLength-byte" else "unknown-length"
        logList.add(
            "<-- ${response.m()}${
                if (response.F().isEmpty()) "" else " ${response.F()}"
            } ${response.d0().k()} ($tookMs" + "ms, $bodySize body)"
        )

        logResponseHeaders(logList, response, responseBody)

        log(logList)
        logList.clear()
        return response
    }

    @Throws(IOException::class)
    private fun logRequestHeaders(logList: MutableList<String>, request: b0_2) {
        val requestBody = request.a()
        val headers = request.f()
        if (requestBody != null) {
            // Force request body headers to be included (when available) so their values are known.
            requestBody.contentType()?.let {
                if (headers.p("Content-Type") == null) {
                    logList.add("Content-Type: $it")
                }
            }
            if (requestBody.contentLength() != -1L) {
                if (headers.p("Content-Length") == null) {
                    logList.add("Content-Length: ${requestBody.contentLength()}")
                }
            }
        }

        logHeaders(logList, headers)

        // The body is written out only when it can be replayed; duplex and one-shot bodies would
        // be consumed by logging them.
        if (requestBody == null) {
            logList.add("--> END ${request.h()}")
        } else if (bodyHasUnknownEncoding(request.f())) {
            logList.add("--> END ${request.h()} (encoded body omitted)")
        } else if (requestBody.isDuplex()) {
            logList.add("--> END ${request.h()} (duplex request body omitted)")
        } else if (requestBody.isOneShot()) {
            logList.add("--> END ${request.h()} (one-shot body omitted)")
        } else {
            val buffer = e_2()
            requestBody.writeTo(buffer)
            val contentType = requestBody.contentType()
            // Falls back to UTF-8 when there is no content type or it names no charset.
            val charset: Charset = contentType?.c(StandardCharsets.UTF_8) ?: StandardCharsets.UTF_8

            logList.add("")
            if (buffer.isProbablyUtf8()) {
                logList.add(buffer.T0(charset))
                logList.add(
                    "--> END ${request.h()} (${requestBody.contentLength()}-byte body)"
                )
            } else {
                logList.add(
                    "--> END ${request.h()} (binary ${requestBody.contentLength()}-byte body omitted)"
                )
            }
        }
    }

    @Throws(IOException::class)
    private fun logResponseHeaders(
        logList: MutableList<String>,
        response: d0_2,
        responseBody: e0
    ) {

        val headers = response.D()

        logHeaders(logList, headers)

        if (!s40.e_2.b(response)) {
            logList.add("<-- END HTTP")
        } else if (bodyHasUnknownEncoding(response.D())) {
            logList.add("<-- END HTTP (encoded body omitted)")
        } else {
            val source = responseBody.source()
            // The whole body is held in memory here; the later reads use copies, so the caller
            // still gets every byte.
            source.c(Long.MAX_VALUE) // Buffer the entire body.
            var buffer = source.d()

            var gzippedLength: Long? = null
            // The compressed size is kept for the summary and a decompressed copy replaces the
            // buffer. For example, 300 compressed bytes inflating to 1200 give "1200-byte,
            // 300-gzipped-byte body".
            if ("gzip".equals(headers.p("Content-Encoding"), ignoreCase = true)) {
                gzippedLength = buffer.r1()
                p_2(buffer.clone()).use { gzippedResponseBody ->
                    buffer = e_2()
                    buffer.m0(gzippedResponseBody)
                }
            }

            val contentType = responseBody.contentType()
            val charset: Charset = contentType?.c(StandardCharsets.UTF_8) ?: StandardCharsets.UTF_8

            if (!buffer.isProbablyUtf8()) {
                logList.add("")
                logList.add("<-- END HTTP (binary ${buffer.r1()}-byte body omitted)")
                return
            }

            // A declared length of 0 skips the text, while an unknown length (-1) still prints it.
            if (responseBody.contentLength() != 0L) {
                logList.add("")
                logList.add(buffer.clone().T0(charset))
            }

            if (gzippedLength != null) {
                logList.add("<-- END HTTP (${buffer.r1()}-byte, $gzippedLength-gzipped-byte body)")
            } else {
                logList.add("<-- END HTTP (${buffer.r1()}-byte body)")
            }
        }
    }

    private fun logHeaders(logList: MutableList<String>, headers: u_2) {

        // Nothing is logged when there are no headers.
        if (headers.size() == 0) {
            return
        }

        val headersList = ArrayList<String>()
        for (i in 0 until headers.size()) {
            // Never write the authorization credentials to the logs
            val headerValue =
                if (headers.D(i).equals("Authorization", ignoreCase = true)) "***" else headers.N(i)
            headersList.add("${headers.D(i)}:$headerValue")
        }

        logList.add("HEADERS: ${headersList.joinToString(";")}")

    }

    private fun bodyHasUnknownEncoding(headers: u_2): Boolean {
        // A missing Content-Encoding counts as readable; otherwise only identity and gzip do, in
        // any letter case.
        val contentEncoding = headers.p("Content-Encoding") ?: return false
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
