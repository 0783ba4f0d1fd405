/*
 * Lets OkHttp share the WebView CookieManager as its cookie store. Requests load whatever cookies
 * CookieManager holds for their URL, and response cookies are written back into it per URL.
 */
package com.melvivik.vegareader.utils

import android.webkit.CookieManager

import java.io.IOException

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

class WebViewCookieJar : CookieJar  {
  private val cookieManager = CookieManager.getInstance()


  @Throws(IOException::class)
  override fun loadForRequest(url: HttpUrl): List<Cookie> {
    val urlString = url.toString()
    val cookiesString = cookieManager.getCookie(urlString)
    if (cookiesString != null && cookiesString.isNotEmpty()) {
      // getCookie returns one "name=value; name=value" string, which is split into pieces. Pieces
      // that Cookie.parse cannot read are dropped by mapNotNull.
      val cookieHeaders = cookiesString.split(";".toRegex()).dropLastWhile { it.isEmpty() }

      return cookieHeaders.mapNotNull { Cookie.parse(url, it) }
    }
    return emptyList()
  }

  override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
    val urlString = url.toString()
    cookies.forEach { cookie ->
      cookieManager.setCookie(urlString, cookie.toString())
    }
  }
}
