/*
 * Defines five highlight choices; NOCOLOR comes fourth, so BLUE has ordinal 4.
 */
package app.contentselector2

enum class HighlightColor {
  GREEN,
  YELLOW,
  PINK,
  NOCOLOR,
  BLUE

}
