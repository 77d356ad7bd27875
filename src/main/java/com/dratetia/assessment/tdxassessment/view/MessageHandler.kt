package com.dratetia.assessment.tdxassessment.view

import android.os.Handler
import android.os.Looper
import android.os.Message

/**
 * Used to listen to scroll messages.
 */
internal class MessageHandler(looper: Looper, private val fragment: TdxAssessmentFragment) : Handler(looper) {

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        // Scroll messages that arrive before the adapter has any cards are dropped,
        // not queued. arg1 and arg2 are passed through unchanged.
        if (fragment.adapter.itemCount > 0) {
            fragment.forwardScrollAction(msg.arg1, msg.arg2)
        }
    }
}
