/*
 * Declares one callback contract through which card UI reports taps, long presses and edits on a
 * CardItem, and asks for sign-in. Implementers also supply request headers and prepared media
 * URLs. The interface holds no state and sets no call order.
 */
package download

import androidx.fragment.app.DialogFragment
import model.CardItem

/**
 * Callbacks for actions taken on a card item.
 */
interface CardActionListener {
    fun onLaunchTapped(cardItem: CardItem, launchBySocialFlag: Boolean)

    fun onCardShareTapped(cardItem: CardItem)

    /**
     * The defaults let callers pass only the card; when no position is given, the implementer
     * receives -1.
     */
    fun onDownloadTapped(cardItem: CardItem, launchBySocialFlag: Boolean = false, position: Int = -1, isLaunchedFromBottomSheet:Boolean = false)

    fun onDetailsTapped(cardItem: CardItem, isLaunchedFromBottomSheet:Boolean)

    fun onCardInfoTapped(cardItem: CardItem)

    fun onCardClicked(cardItem: CardItem)

    fun onStudyTapped(cardItem: CardItem, isLaunchedFromBottomSheet:Boolean = false)

    /**
     * Unlike the other methods, this one returns data: the headers to use for the given URL.
     */
    fun headers(url: String): Map<String, String>

    /**
     * Any DialogFragment given here reaches the implementer together with the card; it is null by
     * default.
     */
    fun onRemoveFromListTapped(cardItem: CardItem, infoDialog: DialogFragment? = null)

    fun onCardLongPressed(cardItem: CardItem)

    fun onSignInRequested()

    /**
     * Returns the string to use in place of the given media URL.
     */
    fun prepareUrl(mediaUrl: String): String

    fun onCardMoreTapped(cardItem: CardItem)

    fun onCardEdited(cardItem: CardItem)

    fun onCardAddTapped(cardItem: CardItem)

    fun onCardDeleteTapped(cardItem: CardItem)

    fun onCardUnlinkTapped(cardItem: CardItem)

    fun onCloseIconTapped(isFromCloseIcon:Boolean)

    fun onCardReported(cardItem: CardItem)

    fun onMoreIconTapped(isFromThreeDotIcon:Boolean)

    fun onLoginRequired()

}
