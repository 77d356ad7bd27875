/*
 * Wraps a nullable list of Content entries; null means no list was supplied.
 */
package com.dratetia.assessment.citeassessment.model

data class Description(val content : ArrayList<Content>?)
