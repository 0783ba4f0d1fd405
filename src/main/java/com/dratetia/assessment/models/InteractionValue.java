package com.dratetia.assessment.models;

/**
 * The native dialog message an interactive graph sends: its id (decimal integer text) and the
 * dialog's content.
 */
public class InteractionValue {
	private String id;
	private InteractionValueItem data;

	public String getId() {
		return id;
	}

	public InteractionValueItem getData() {
		return data;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public void setData(final InteractionValueItem data) {
		this.data = data;
	}
}
