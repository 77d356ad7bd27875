/*
 * Package-private contract with one callback that receives the items as text.
 */
package com.dratetia.altair.sdk.interactive.view.flashcard;

/**
 * Receives the raw items JSON, which the activity parses itself.
 */
interface FlashcardView{

    void onDataLoaded(String itemsJsonStr);
}
