package com.dratetia.assessment.tdxassessment.response.TableUtil

/** The answer cell that a tap in a table selected: its map id, position and kind of input. */
class ClickEventData {
    enum class InteractionType { NONE, INPUT_FIELD, INPUT_LIST, FREE_RESPONSE, FILL_IN_THE_CHOICE }

    var mapId: String? = null
    var rowIndex: Int = -1
    var columnIndex: Int = -1
    var interactionType: InteractionType = InteractionType.NONE
}
