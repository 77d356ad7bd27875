/*
 * Holds the settings for an activity request. The no-argument constructor sets the defaults: play
 * mode "normal", nativeMobile and freezeCorrectAnswers on, the feedback link flag as the string
 * "true", and type "external".
 */
package com.dratetia.assessment.tdxassessment.response

class ActivityRequestBody{
	var playMode: String
	private val freezeCorrectAnswers: Boolean
	var activityUri: String? = null
	var showIncorrectFeedbackLink: String
	var nativeMobile: Boolean = true
	var theme: String? = null
	var type: String
	var clientVersion: String? = null

	constructor() {
		playMode = "normal"
		nativeMobile = true
		freezeCorrectAnswers = true
		showIncorrectFeedbackLink = "true"
		type = "external"
	}

	override fun toString(): String {
		// playMode is printed under the label status, and freezeCorrectAnswers is not printed.
		return "ActivityRequestBody [nativeMobile = $nativeMobile, theme = $theme, status = $playMode," +
				" showIncorrectFeedbackLink = $showIncorrectFeedbackLink, type = $type, clientVersion = " +
				"$clientVersion, activityUri = $activityUri]"
	}

}
