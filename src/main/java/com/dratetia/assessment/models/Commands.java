package com.dratetia.assessment.models;

/**
 * A command of an interactive graph's native dialog, such as the "resetgraph" button: its id,
 * type and the text it shows.
 */
public class Commands {
	private String id;
	private String type;
	private String text;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getText() {
		return text;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public void setType(final String type) {
		this.type = type;
	}

	public void setText(final String text) {
		this.text = text;
	}
}
