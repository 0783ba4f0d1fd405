/*
 * Background colours a card's navigation button can take in CardItemInfo.
 */
package model

enum class ButtonColor {
    BG_YELLOW, BG_BLUE
}
