/*
 * Pairs Long width and height with Float x and y coordinates.
 */
package app.model3

data class SocialPostLocationData(val width: Long, val height: Long, val x: Float, val y: Float)
