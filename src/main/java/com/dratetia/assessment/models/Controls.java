package com.dratetia.assessment.models;

import java.util.List;

/**
 * One control of an interactive graph's native dialog: a dropdown (label, options) or a slider
 * (label, min and max as integer text, number of discrete values, current value), by its type.
 */
public class Controls {
	private String id;
	private String type;
	private String label;
	private List<Options> options;
	private String min;
	private String max;
	private int discreteValues;
	private int value;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getLabel() {
		return label;
	}

	public List<Options> getOptions() {
		return options;
	}

	public String getMin() {
		return min;
	}

	public String getMax() {
		return max;
	}

	public int getDiscreteValues() {
		return discreteValues;
	}

	public int getValue() {
		return value;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public void setType(final String type) {
		this.type = type;
	}

	public void setLabel(final String label) {
		this.label = label;
	}

	public void setOptions(final List<Options> options) {
		this.options = options;
	}

	public void setMin(final String min) {
		this.min = min;
	}

	public void setMax(final String max) {
		this.max = max;
	}

	public void setDiscreteValues(final int discreteValues) {
		this.discreteValues = discreteValues;
	}

	public void setValue(final int value) {
		this.value = value;
	}
}
