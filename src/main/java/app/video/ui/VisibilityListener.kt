/*
 * Declares one callback that receives a shown-or-hidden flag.
 */
package app.video.ui

interface VisibilityListener {
  fun setShown(show: Boolean)
}
