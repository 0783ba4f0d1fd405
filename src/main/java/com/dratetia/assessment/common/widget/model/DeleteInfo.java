package com.dratetia.assessment.common.widget.model;

/**
 * A graph's request to confirm deleting an object: its id and the dialog's title and message.
 */
public class DeleteInfo {
    private String id;
    private DeleteData data;

    public String getId() {
        return id;
    }

    public DeleteData getData() {
        return data;
    }

    public static class DeleteData {
        private String title;
        private String message;

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }
    }
}
