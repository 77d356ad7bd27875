/*
 * Callbacks for a clicked glossary link, for a definition request carrying the term, urn and audio
 * flag, and for dismissal.
 */
package com.dratetia.ada.glossary.callbacks

import com.dratetia.ada.glossary.model.GlossaryLinkData

interface GlossaryLinkListener {

    fun onLinkClicked(linkData: GlossaryLinkData)
    fun onDefinitionRequested(term: String, urn: String, isAudioActive: Boolean)
    fun onDismiss()
}
