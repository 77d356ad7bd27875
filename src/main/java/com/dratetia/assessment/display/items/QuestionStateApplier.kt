package com.dratetia.assessment.display.items

import com.dratetia.assessment.citeassessment.model.feedback.Part
import com.dratetia.assessment.citeassessment.model.feedback.Settings
import com.dratetia.assessment.citeassessment.model.feedback.State
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.assessment.FibFrData

/**
 * Applies the saved state of a CITE question (its parts, in order) and its settings to a freshly
 * built display item. Every part is applied, so the last part that holds an interaction decides
 * what the card shows. A null state leaves the item as built.
 */
object QuestionStateApplier {

    @JvmStatic
    fun applyMcqState(state: State?, item: SingleDisplayItem, settings: Settings?) {
        applyParts(state, item, settings) { part -> FeedbackHelper.applyMcqPart(item, part) }
    }

    @JvmStatic
    fun applyFibState(state: State?, item: SingleDisplayItem, fibData: FibFrData?, settings: Settings?) {
        applyParts(state, item, settings) { part -> FeedbackHelper.applyFibPart(item, part, fibData) }
    }

    @JvmStatic
    fun applyGraphState(state: State?, item: SingleDisplayItem, settings: Settings?) {
        applyParts(state, item, settings) { part -> FeedbackHelper.applyGraphPart(item, part) }
    }

    @JvmStatic
    fun applyTableState(state: State?, item: SingleDisplayItem, settings: Settings?) {
        applyParts(state, item, settings) { part -> FeedbackHelper.applyTablePart(item, part) }
    }

    @JvmStatic
    fun applyMatchingBinsState(state: State?, item: SingleDisplayItem, settings: Settings?) {
        applyParts(state, item, settings) { part -> FeedbackHelper.applyMatchingBinsPart(item, part) }
    }

    @JvmStatic
    fun applyMatchingChoicesState(state: State?, item: SingleDisplayItem, settings: Settings?) {
        applyParts(state, item, settings) { part -> FeedbackHelper.applyMatchingChoicesPart(item, part) }
    }

    /**
     * Settings go in before the parts, so every part is applied to an item that already carries
     * this card's play and delivery modes.
     */
    private inline fun applyParts(state: State?, item: SingleDisplayItem, settings: Settings?, apply: (Part) -> Unit) {
        if (settings != null) {
            item.playMode = settings.playMode
            item.deliveryMode = settings.deliveryMode
            // A grading already on the item is kept; settings only fill it in when it is null.
            if (item.grading == null) item.grading = settings.grading
        }
        if (state != null) {
            item.partsTotal = state.partsTotal
            // A null parts list or a null entry is skipped, while partsTotal still comes from the
            // state, so partsTotal can be larger than the number of parts applied.
            state.parts?.forEach { part -> if (part != null) apply(part) }
        }
    }
}
