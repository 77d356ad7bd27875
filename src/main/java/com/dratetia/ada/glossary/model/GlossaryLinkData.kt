/*
 * Attributes of a clicked glossary link, each null by default, passed to
 * GlossaryLinkListener.onLinkClicked.
 */
package com.dratetia.ada.glossary.model

data class GlossaryLinkData(var className: String? = null,
                            var href: String? = null,
                            var dataOfflineSupport: String? = null,
                            var text: String? = null)
