/*
 * Extends the guided example activity without supplying an example of its own; creation defers
 * entirely to the parent.
 */
package com.dratetia.altair.mmi.sdk.interactives

import android.os.Bundle
import com.dratetia.aquila.basics.activity.GuidedExampleActivity
import com.dratetia.aquila.basics.guidedexample.data.GuidedExample

open class InteractiveActivity : GuidedExampleActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Returns null on every call; because the class is open, a subclass can override this.
     */
    override fun loadExample(): GuidedExample? {
        return null
    }
}
