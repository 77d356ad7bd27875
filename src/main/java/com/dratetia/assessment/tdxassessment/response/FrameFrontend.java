/*
 * Holds a single frame address; the SerializedName annotation makes Gson read and write it under
 * the JSON key frameURI, not under the field name frameUri.
 */
package com.dratetia.assessment.tdxassessment.response;

import com.google.gson.annotations.SerializedName;

public class FrameFrontend
{
	@SerializedName("frameURI")
	private String frameUri;

	public String getFrameUri ()
	{
		return frameUri;
	}

	public void setFrameUri (String frameUri)
	{
		this.frameUri = frameUri;
	}

	@Override
	public String toString() {
		return "FrameFrontend [frameUri = " + frameUri + "]";
	}
}
