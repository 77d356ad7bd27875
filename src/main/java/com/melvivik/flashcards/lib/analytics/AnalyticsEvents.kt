/*
 * Builds AnalyticsEvent objects for flashcard and content-selector actions without sending them.
 * Each factory makes a new event, sets a fixed category, action, label and event id, then writes
 * deck and card ids, or a deck name and highlighted text, into the map returned by getProperties.
 * Several actions share one event id: the add-card flip, add-to-deck and create-card events use
 * one, the edit-card flip and save events another, and the two content-selector events a third, so
 * only action and label tell them apart.
 */
package com.melvivik.flashcards.lib.analytics

import com.melvivik.flashcards.lib.model.AnalyticsEvent

/**
 * Builds the analytics events sent by the flashcard screens
 */

class AnalyticsEvents {
    /**
     * A named companion, so callers write AnalyticsEvents.addCardFlipEvent(id) without creating an
     * instance.
     */
    companion object Factory {

        /**
         * Flipping front and back while adding a card
         */
        fun addCardFlipEvent(deckId:String?):AnalyticsEvent{
            val analyticsEvent = AnalyticsEvent()
            analyticsEvent.setCategory("Studytools - Flashcard")
            analyticsEvent.setAction("Add Card: Flip")
            analyticsEvent.setLabel("Flip front and back")
            analyticsEvent.setEventId("1EAB60C2-E828-4C47-8A23-70504D4112F9")
            // A null or empty deckId leaves deck_id out of the properties entirely.
            if(deckId != null && deckId.isNotEmpty()){
                analyticsEvent.getProperties()["deck_id"] = deckId
            }
            return analyticsEvent
        }

        /***
         * Saving a new card to an existing Deck
         */
        fun addToDeckEvent(deckId:String?, buttonType:String):AnalyticsEvent{
            val analyticsEvent = AnalyticsEvent()
            analyticsEvent.setCategory("Studytools - Flashcard")
            analyticsEvent.setAction("Add to Deck")
            // Only "save_and_close" and "add_another" set a label; any other buttonType, such as
            // "cancel", returns the event with no label set here.
            if(buttonType == "save_and_close") {
                analyticsEvent.setLabel("Save Method : Save and Close")
            }else if(buttonType == "add_another"){
                analyticsEvent.setLabel("Save Method : Add Another")
            }
            analyticsEvent.setEventId("1EAB60C2-E828-4C47-8A23-70504D4112F9")
            if(deckId != null && deckId.isNotEmpty()){
                analyticsEvent.getProperties()["deck_id"] = deckId
            }

            return analyticsEvent
        }

        /**
         * Creating a card from study mode
         */
        fun createCardEvent(deckId:String?):AnalyticsEvent{
            val analyticsEvent = AnalyticsEvent()
            analyticsEvent.setCategory("Studytools - Flashcard")
            analyticsEvent.setAction("Create Card")
            analyticsEvent.setLabel("Create From : Study")
            // Same event id as the add-card flip and add-to-deck events; the action and the
            // "Create From : Study" label tell it apart.
            analyticsEvent.setEventId("1EAB60C2-E828-4C47-8A23-70504D4112F9")
            if(deckId != null && deckId.isNotEmpty()){
                analyticsEvent.getProperties()["deck_id"] = deckId
            }

            return analyticsEvent
        }

        /**
         * Creating a deck, either from selected text or from study mode
         */
        fun createDeckEvent(fromSelectedText:Boolean):AnalyticsEvent{
            val analyticsEvent = AnalyticsEvent()
            analyticsEvent.setCategory("Studytools - Flashcard")
            analyticsEvent.setAction("Create Deck")
            // true labels the deck as created from selected text, false as created from study; no
            // deck id is attached to this event.
            if(fromSelectedText){
                analyticsEvent.setLabel("Create From : Selected Text")
            }else {
                analyticsEvent.setLabel("Create From : Study")
            }
            analyticsEvent.setEventId("C0CFB1B1-1193-4089-86BD-9D02D3E51785")

            return analyticsEvent
        }

        /**
         * Deleting a deck
         */
        fun deleteDeckEvent(deckId:String):AnalyticsEvent{
            val analyticsEvent = AnalyticsEvent()
            analyticsEvent.setCategory("Studytools - Flashcard")
            analyticsEvent.setAction("Delete Deck")
            analyticsEvent.setLabel("Delete")
            analyticsEvent.setEventId("CE8DE05C1-90D8-498C-BC5C-ED14F428E755")
            // deckId is non-null by type and is stored without any emptiness check, unlike the
            // optional checks in the flip events.
            analyticsEvent.getProperties()["deck_id"] = deckId

            return analyticsEvent
        }

        /**
         * Deleting a card while editing it
         */
        fun deleteCardEvent(deckId:String, cardId:String):AnalyticsEvent{
            val analyticsEvent = AnalyticsEvent()
            analyticsEvent.setCategory("Studytools - Flashcard")
            analyticsEvent.setAction("Edit Card: Delete")
            analyticsEvent.setLabel("Delete")
            analyticsEvent.setEventId("BD020DA0-EA91-48B8-B43A-A32560CC5AE5")
            // Both ids are required by type and always stored, so this event always carries
            // deck_id and card_id.
            analyticsEvent.getProperties()["deck_id"] = deckId
            analyticsEvent.getProperties()["card_id"] = cardId

            return analyticsEvent
        }

        /***
         * Flipping front and back while editing a card
         */
        fun editCardFlipEvent(deckId:String?, cardId:String?): AnalyticsEvent{
            val analyticsEvent = AnalyticsEvent()
            analyticsEvent.setCategory("Studytools - Flashcard")
            analyticsEvent.setAction("Edit Card: Flip")
            analyticsEvent.setLabel("Flip front and back")
            analyticsEvent.setEventId("4F1F1D88-F3FC-4EDD-8D3F-61A5C6BA45F1")
            // Each id is checked on its own, so the event may carry both, one or neither; for
            // example deckId "d1" with a null cardId adds only deck_id.
            if(deckId != null && deckId.isNotEmpty()){
                analyticsEvent.getProperties()["deck_id"] = deckId
            }
            if(cardId != null && cardId.isNotEmpty()){
                analyticsEvent.getProperties()["card_id"] = cardId
            }

            return analyticsEvent
        }

        /**
         * Saving an edited card
         */
        fun editCardSaveEvent(deckId:String, cardId:String): AnalyticsEvent{
            val analyticsEvent = AnalyticsEvent()
            analyticsEvent.setCategory("Studytools - Flashcard")
            analyticsEvent.setAction("Edit Card: Save")
            analyticsEvent.setLabel("Save")
            // Same event id as editCardFlipEvent; the action "Edit Card: Save" separates the two.
            analyticsEvent.setEventId("4F1F1D88-F3FC-4EDD-8D3F-61A5C6BA45F1")
            analyticsEvent.getProperties()["deck_id"] = deckId
            analyticsEvent.getProperties()["card_id"] = cardId

            return analyticsEvent
        }

        /***
         * Saving an edited deck
         */
        fun editDeckEvent(deckId:String):AnalyticsEvent{
            val analyticsEvent = AnalyticsEvent()
            analyticsEvent.setCategory("Studytools - Flashcard")
            analyticsEvent.setAction("Edit Deck")
            analyticsEvent.setLabel("Save")
            analyticsEvent.setEventId("518864F8-0CA0-4980-A2FA-0946FD9265A5")
            analyticsEvent.getProperties()["deck_id"] = deckId

            return analyticsEvent
        }

        /**
         * from highlight text, Adding card to existing deck
         */
        fun newCardInExistingDeckEvent(save:Boolean, deckName:String, highlightedText:String): AnalyticsEvent{
            val analyticsEvent = AnalyticsEvent()
            analyticsEvent.setCategory("Content Selector")
            analyticsEvent.setAction("New Flashcard in Existing Deck")
            // save true gives "Action: Save" and false "Action: Cancel"; deck name and highlighted
            // text are stored as given, both non-null by type.
            if(save) {
                analyticsEvent.setLabel("Action: Save")
            }else{
                analyticsEvent.setLabel("Action: Cancel")
            }
            analyticsEvent.setEventId("E303F364-6411-4116-BF80-ADA0507D5523")
            analyticsEvent.getProperties()["deck_name"] = deckName
            analyticsEvent.getProperties()["highlight_text"] = highlightedText

            return analyticsEvent
        }

        /**
         * from highlight text creating a new Deck
         */
        fun newCardInNewDeckEvent(save:Boolean, deckName:String, highlightedText:String): AnalyticsEvent{
            val analyticsEvent = AnalyticsEvent()
            analyticsEvent.setCategory("Content Selector")
            // Identical to newCardInExistingDeckEvent apart from this action string, event id
            // included, so the action is the only field that separates a new deck from an existing
            // one.
            analyticsEvent.setAction("New Flashcard in New Deck")
            if(save) {
                analyticsEvent.setLabel("Action: Save")
            }else{
                analyticsEvent.setLabel("Action: Cancel")
            }
            analyticsEvent.setEventId("E303F364-6411-4116-BF80-ADA0507D5523")
            analyticsEvent.getProperties()["deck_name"] = deckName
            analyticsEvent.getProperties()["highlight_text"] = highlightedText

            return analyticsEvent
        }

    }
}
