/*
 * Optional extra content for a card: detail pairs, navigation, bottom and multimedia buttons.
 * Every field defaults to null or false.
 */
package model

data class CardItemInfo(
    var infoMap: List<CardDetail>?= null,
    var navigationBtnLabel: String? = null,
    var navigationBtnType: ButtonColor? = null,
    var cardSubTitle: String? = null,
    var showBottomBtn: Boolean? = false,
    var bottomBtnLabel: String? = null,
    var showMultimediaBtn: Boolean? = false,
    var multimediaBtnLabel: String? = null
)
