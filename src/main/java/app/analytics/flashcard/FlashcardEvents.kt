/*
 * Builds analytics event records for flashcard actions, one factory per user action, all reachable
 * through the companion object without an instance. Each factory sets the category "Flashcard",
 * the name "flashcardevent" and an action text naming the user action. Some also set a screen or a
 * fixed label string. Optional context goes into the event's parameters map before the event is
 * returned for the caller to send.
 */
package app.analytics.flashcard

import app.flashcards.analytics.AnalyticsEvent

class FlashcardEvents(){
companion object
{
    fun flipFrontBackInAddCardEvent(deckId:String?,  deckType :String): AnalyticsEvent {
        val event = AnalyticsEvent();
        event.category = "Flashcard"
        event.action = "Flashcard Flip Front and Back in Add Card"
        event.name = "flashcardevent"
        // The deck_type parameter is added only when the string is non-empty, so an empty deckType
        // leaves the key out entirely.
        if (deckType.length > 0) {
            event.parameters.put("deck_type", deckType)
        }
        event.label = "1EAB60C2-E828-4C47-8A23-70504D4112F9"
        return event
    }

    fun createCustomCardEvent(isFromContent:Boolean): AnalyticsEvent {
        val event = AnalyticsEvent();
        event.category = "Flashcard"
        event.action = "Flashcard Create Custom Flashcard"
        event.name = "flashcardevent"
        // The location is recorded only for cards created from content. Otherwise the event
        // carries no location_in_app key.
        if(isFromContent){
            event.parameters.put("location_in_app" , "Content")
        }
        return event
    }

    fun createDeckEvent(isViaNote:Boolean, fromCBDeckList: Boolean): AnalyticsEvent {
        val event = AnalyticsEvent();
        event.category = "Flashcard"
        event.action = "Flashcard Create Deck"
        event.name = "flashcardevent"
        // The screen names the source. For example, isViaNote=true gives "Create From : Selected
        // Text", and false gives "Create From : Study".
        event.screen = if (isViaNote) "Create From : Selected Text" else "Create From : Study"
        event.parameters.put("deck_id", "")
        // Study-side creation is split by which drawer control was used. fromCBDeckList=true
        // records "Create Button from Drawer", and false records "Create Deck Card from Drawer".
        // fromCBDeckList is ignored when isViaNote is true.
        if (!isViaNote) {
            event.parameters.put(
                "location_in_app" ,
                if (fromCBDeckList) "Create Button from Drawer" else "Create Deck Card from Drawer"
            )
        } else {
            event.parameters.put("location_in_app" , "ContentSelector")
        }
        event.label = "C0CFB1B1-1193-4089-86BD-9D02D3E51785"
        return event
    }

    fun deleteDeckEvent(deckId: String): AnalyticsEvent {
        val event = AnalyticsEvent();
        event.category = "Flashcard"
        event.action = "Flashcard Delete Deck"
        event.name = "flashcardevent"
        event.parameters.put("deck_id", deckId)
        event.label = "CE8DE05C1-90D8-498C-BC5C-ED14F428E755"
        return event
    }

    fun deleteCardInEditEvent(deckId:String, cardId:String, deckType: String): AnalyticsEvent {
        val event = AnalyticsEvent();
        event.category = "Flashcard"
        event.action = "Flashcard Delete in Edit Card"
        event.name = "flashcardevent"
        if (deckType.length > 0) {
            event.parameters.put("deck_type", deckType)
        }
        event.label = "BD020DA0-EA91-48B8-B43A-A32560CC5AE5"
        return event
    }

    fun flipFrontBackInEditEvent(deckId:String? ,  cardId:String? ,  deckType : String ): AnalyticsEvent {
        val event = AnalyticsEvent();
        event.category = "Flashcard"
        event.action = "Flashcard Flip Front and Back in Edit Card"
        event.name = "flashcardevent"
        if (deckType.length > 0) {
            event.parameters.put("deck_type", deckType)
        }
        event.label = "4F1F1D88-F3FC-4EDD-8D3F-61A5C6BA45F1"
        return event
    }

    fun saveCardInEditEvent(deckId:String , cardId:String ,  deckType : String): AnalyticsEvent {
        val event = AnalyticsEvent();
        event.category = "Flashcard"
        event.action = "Flashcard Save in Edit Card"
        event.name = "flashcardevent"
        if (deckType.length > 0) {
            event.parameters.put("deck_type", deckType)
        }
        event.label = "4F1F1D88-F3FC-4EDD-8D3F-61A5C6BA45F1"
        return event
    }

    fun editDeckEvent(deckId: String): AnalyticsEvent {
        val event = AnalyticsEvent();
        event.category = "Flashcard"
        event.action = "Flashcard Edit Deck"
        event.name = "flashcardevent"
        event.parameters.put("deck_id", deckId)
        // The same deck id is written under both deck_id and container_id.
        event.parameters.put("container_id", deckId)
        event.screen = "Save"
        event.label = "518864F8-0CA0-4980-A2FA-0946FD9265A5"
        return event
    }


}

}
