package com.dratetia.assessment.models;

import java.util.List;

/**
 * A tab of an interactive graph's native dialog: its label and the controls it holds.
 */
public class ControlGroups {
	private String label;
	private List<Controls> controls;

	public String getLabel() {
		return label;
	}

	public List<Controls> getControls() {
		return controls;
	}

	public void setLabel(final String label) {
		this.label = label;
	}

	public void setControls(final List<Controls> controls) {
		this.controls = controls;
	}
}
