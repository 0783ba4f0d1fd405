package app.glide

/**
 * A screen that registers itself with [StudyFlags] while it lives (NVPActivity does), so that flag
 * changes reach it.
 */
interface ActivityCallbacks
