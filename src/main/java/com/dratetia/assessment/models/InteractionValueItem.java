/*
 * Holds a title, a message, a list of commands and a list of control groups behind plain getters
 * and setters. When Gson fills it, title is read from the capitalized JSON key "Title", while the
 * other fields match their own names.
 */
package com.dratetia.assessment.models;

import java.util.List;

public class InteractionValueItem {
	@com.google.gson.annotations.SerializedName("Title")
	private String title;
	private String message;
	private List<Commands> commands;
	private List<ControlGroups> controlGroups;

	public List<Commands> getCommands() {
		return commands;
	}

	public List<ControlGroups> getControlGroups() {
		return controlGroups;
	}

	public String getMessage() {
		return message;
	}

	public String getTitle() {
		return title;
	}

	public void setCommands(final List<Commands> commands) {
		this.commands = commands;
	}

	public void setControlGroups(final List<ControlGroups> controlGroups) {
		this.controlGroups = controlGroups;
	}

	public void setMessage(final String message) {
		this.message = message;
	}

	public void setTitle(final String title) {
		this.title = title;
	}
}
