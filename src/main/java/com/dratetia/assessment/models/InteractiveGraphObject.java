package com.dratetia.assessment.models;

import java.util.List;

/**
 * One row of an interactive graph's control list: type 1 a dropdown (options), 2 a slider (min,
 * max, discrete values, value), 3 the reset button; with the control's id and label.
 */
public class InteractiveGraphObject {
	private int type;
	private String id;
	private String label;
	private List<Options> options;
	private int min;
	private int max;
	private int discreteValues;
	private int value;

	public int getType() {
		return type;
	}

	public void setType(final int type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(final String label) {
		this.label = label;
	}

	public List<Options> getOptions() {
		return options;
	}

	public void setOptions(final List<Options> options) {
		this.options = options;
	}

	public int getMin() {
		return min;
	}

	public void setMin(final int min) {
		this.min = min;
	}

	public int getMax() {
		return max;
	}

	public void setMax(final int max) {
		this.max = max;
	}

	public int getDiscreteValues() {
		return discreteValues;
	}

	public void setDiscreteValues(final int discreteValues) {
		this.discreteValues = discreteValues;
	}

	public int getValue() {
		return value;
	}

	public void setValue(final int value) {
		this.value = value;
	}
}
