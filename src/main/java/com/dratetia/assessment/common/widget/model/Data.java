/*
 * Holds a message, a title and an array of Commands as plain fields with getters and setters.
 * toString returns the message and title, and adds the commands array in its default string form.
 */
package com.dratetia.assessment.common.widget.model;

import com.dratetia.assessment.tdxassessment.response.Commands;

public class Data {

	private Commands[] commands;
	private String message;
	private String title;

	public Commands[] getCommands() {
		return commands;
	}

	public String getMessage() {
		return message;
	}

	public String getTitle() {
		return title;
	}
	
	public void setCommands(Commands[] commands) {
		this.commands = commands;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return "Data [message = " + message + ", title = " + title + ", commands = " + commands + "]";
	}
}
