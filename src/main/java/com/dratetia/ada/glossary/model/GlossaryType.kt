/*
 * Source format of a glossary item; GlossaryItem defaults to XML.
 */
package com.dratetia.ada.glossary.model

enum class GlossaryType {
	XML,
	JSON
}
