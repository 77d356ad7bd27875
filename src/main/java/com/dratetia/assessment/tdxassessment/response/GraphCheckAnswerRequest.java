/*
 * A request body whose command starts as "checkanswer", with a client version, settings and state
 * strings, and an array of nested Inputs entries that each carry an id, a type and untyped
 * inputData.
 */
package com.dratetia.assessment.tdxassessment.response;

import com.google.gson.JsonArray;
public class GraphCheckAnswerRequest
{
	private String clientVersion;
	private Inputs[] inputs;
	private String settings;
	private String state;
	public String command = "checkanswer";
	
	public String getClientVersion() {
		return clientVersion;
	}

	public Inputs[] getInputs() {
		return inputs;
	}
	
	public String getSettings ()
	{
		return settings;
	}

	public String getState() {
		return state;
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	public void setInputs(Inputs[] inputs) {
		this.inputs = inputs;
	}
	
	public void setSettings (String settings)
	{
		this.settings = settings;
	}

	public void setState(String state) {
		this.state = state;
	}

	/**
	 * This nested Inputs is a separate class from the top-level Inputs in the same package. Inside
	 * this class, the simple name refers to this nested class.
	 */
	public static class Inputs
	{
		/**
		 * Declared as Object so that any value can be assigned to it; an InputData, holding a
		 * JsonArray of objects, is one value it can hold.
		 */
		public Object inputData;
		public String id;
		public String type;
	}
	
	public static class InputData
	{
		public JsonArray objects;
	}
}
