package app.config

/**
 * Process-wide in-memory settings; every launch starts again from these defaults.
 */
object AppConfig {

    var isOfflineMode: Boolean = false


    var isDebugEnabled: Boolean = false  // False by default
    var pageIndex: Int = 0               // Current Page Index

    var timeoutSeconds: Int = 0          // Configurable timeout
    var retryCount: Int = 2              // Configurable retries
    var isSessionActive: Boolean = false // App is active
    var scale: Int = 0                   // Scale
    var orientation: String = "PORTRAIT"    // Orientation

    var lastSyncTime: Long = 0L
    var showHints: Boolean = true

}
