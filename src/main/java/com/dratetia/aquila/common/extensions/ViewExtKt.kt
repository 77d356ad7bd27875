/*
 * View extensions for circular reveal animations, accessibility announcements and visibility.
 * circularRevealed waits for the next layout change through doOnLayoutChanged, so the view has its
 * size before the radius is computed. circularUnRevealed animates at once from the current size
 * and runs its callback when the animation ends.
 */
package com.dratetia.aquila.common.extensions

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.view.View
import android.view.ViewAnimationUtils
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager

fun View.doOnLayoutChanged(block: () -> Unit) {
    addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
        override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
            // Removes itself first, so the block runs for the next layout change only.
            view.removeOnLayoutChangeListener(this)
            // Below API 21 the listener is still removed, but the block is skipped.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                block.invoke()
            }
        }
    })
}

fun View.circularUnRevealed(doAfterFinish: () -> Unit) {
    // Below API 21 nothing happens, and doAfterFinish is never called.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
        val revealX = this.width / 2
        val revealY = this.height / 2
        // Shrinks from the larger side down to 0 around the centre: a 400x300 view starts at
        // radius 400.
        val anim = ViewAnimationUtils.createCircularReveal(this, revealX, revealY, this.width.coerceAtLeast(this.height).toFloat(), 0f)
        anim.duration = 500
        anim.start()
        anim.addListener(object : AnimatorListenerAdapter(){
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                doAfterFinish.invoke()
            }
        })
    }
}

fun View.circularRevealed() {
    doOnLayoutChanged {
        val revealX = this.width / 2
        val revealY = this.height / 2
        val anim = ViewAnimationUtils.createCircularReveal(this, revealX, revealY, 0f, this.width.coerceAtLeast(this.height).toFloat())
        anim.duration = 500
        anim.start()
    }
}

fun View.sendA11yEvent(announcement: String?) = context?.let { ctx ->
    val accessibilityManager = ctx.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
    if (accessibilityManager.isEnabled) {
        val event = AccessibilityEvent.obtain()
        event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
        event.text.add(announcement)
        accessibilityManager.sendAccessibilityEvent(event)
    }
}

/**
 * false gives GONE, so the hidden view takes no layout space.
 */
fun View.visible(visible: Boolean) {
    if (visible) {
        visibility = View.VISIBLE
    } else {
        visibility = View.GONE
    }
}
