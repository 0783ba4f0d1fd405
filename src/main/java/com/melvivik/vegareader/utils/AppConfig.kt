/*
 * Holds process-wide settings in one mutable singleton. It keeps host names and service URLs, plus
 * session and user identifiers that stay null until set at runtime. It also keeps fixed string
 * keys and type names that other code compares against.
 */
package com.melvivik.vegareader.utils

import com.melvivik.vegareader.sync.SyncConfig

object AppConfig {
  const val maxRetries: Int = 8
  var cookieDomain: String? = null
  var prodHost: String = "plus.vendor.example"
  var licenseKey: String? = null
  var eTextBaseUrl: String? = "etext.vendor.example/eps"

  var smsCheckUrl: String = "http://media.vendor.example/media/access/sms/check"
  var exportPathPrefix: String = "annotations/export/exportId/"
  val cookieHeaderName: String = "Cookie"
  var eTextDomain: String? = "etext.vendor.example"
  var sessionId: String? = null
  var authToken: String? = null
  var stagingHost: String = "plus-stg.vendor.example"
  var deviceId: String? = null
  var userId: String? = null
  var accountId: String? = null
  var courseId: String? = null
  var glossaryIdKey: String = "GLOSSARY_ID"
  var uuidKey: String = "UUID_ID"
  var glossaryType: String = "GLOSSARY"
  var bookId: String? = null
  /**
   * toSemanticsType matches citeType, emphasisType, supersededType, superscriptType and
   * subscriptType. Reassigning one of them changes which glossary semantics map to which style,
   * and any unmatched string falls back to STRONG.
   */
  var citeType: String = "cite"
  var emphasisType = "emphasis"
  var supersededType = "superseded"
  var superscriptType = "superscript"
  var subscriptType = "subscript"
  var strongType = "strong"
  var clientVersion: String? = null
  var syncUrl: String? = null
  /** Base URL of the reader's user services (a book's last reading location); the host sets it. */
  var baseV1Url: String? = null
  var keyResultsType: String = "KEY_RESULTS"
  /**
   * Defaults to staging until set otherwise.
   */
  var syncEnvironment: SyncConfig.Environment  = SyncConfig.Environment.STG
  var loggingEnabled: Boolean? = null

  var searchResultTypeKey: String = "SEARCH_RESULT_TYPE"

  private const val syncStatusOne = 1
  private const val syncStatusTwo = 2
  private const val syncStatusThree = 3
  private const val syncStatusFour = 4
}
