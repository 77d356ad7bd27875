/*
 * Declares an interface with no members, so implementing it requires nothing.
 */
package com.dratetia.assessment.listener

interface MarkerListener
