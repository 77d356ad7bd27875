/*
 * A fragment created with setRetainInstance(true), so the same instance survives while its host
 * activity is recreated.
 */
package com.dratetia.aquila.media.gallery

import androidx.fragment.app.Fragment

/**
 * Retained fragment instance kept across configuration changes.
 */
class DataHolderFragment : Fragment() {

    companion object {
        fun newInstance(): DataHolderFragment {
            val frag = DataHolderFragment()
            frag.setRetainInstance(true)
            return frag
        }
    }
}
