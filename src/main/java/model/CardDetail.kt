/*
 * One title/value pair of the detail list in CardItemInfo.infoMap.
 */
package model

data class CardDetail(
        val title: String,
        val value: String,
)
