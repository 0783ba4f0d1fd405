package com.dratetia.assessment.models.interactivegraph;

/**
 * The data part of a native dialog response: the values, each keyed by its control id.
 */
public class InteractiveData {
    private Values[] values;

    public Values[] getValues() {
        return values;
    }

    public void setValues(Values[] values) {
        this.values = values;
    }

    public static class Values {
        private String id;
        private String value;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
