package com.dratetia.assessment.models;

/**
 * One option of an interactive graph's dropdown control: the label shown and the value sent back
 * when it is picked.
 */
public class Options {
	private String label;
	private String value;

	public String getLabel() {
		return label;
	}

	public String getValue() {
		return value;
	}

	public void setLabel(final String label) {
		this.label = label;
	}

	public void setValue(final String value) {
		this.value = value;
	}
}
