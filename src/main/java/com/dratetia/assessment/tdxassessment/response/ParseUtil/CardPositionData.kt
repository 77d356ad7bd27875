/*
 * Pairs a card position with a view position, both mutable ints.
 */
package com.dratetia.assessment.tdxassessment.response.ParseUtil

class CardPositionData
		constructor(var cardPosition: Int, var viewPosition: Int)
