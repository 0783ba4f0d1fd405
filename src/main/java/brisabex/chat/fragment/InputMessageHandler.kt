/*
 * Lets the handler be called as a function that passes each input message's text to
 * setGlossaryPopupVariant.
 */
package brisabex.chat.fragment

import input.InputMessage

class InputMessageHandler(
    private val fragment: BrisaBexFragment
){
    operator fun invoke(inputMessage: InputMessage){
        fragment.setGlossaryPopupVariant(inputMessage.text())
    }
}
