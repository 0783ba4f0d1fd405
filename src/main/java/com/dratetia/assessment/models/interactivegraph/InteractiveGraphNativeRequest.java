package com.dratetia.assessment.models.interactivegraph;

/**
 * The response to an interactive graph's native dialog, sent back to the graph as JSON: the
 * dialog's id, the type ("nativeDialogResponse"), the time of day (GMT), the event and the data.
 */
public class InteractiveGraphNativeRequest {
    private int id;
    private String type;
    private String time;
    private Event event;
    private InteractiveData data;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public InteractiveData getData() {
        return data;
    }

    public void setData(InteractiveData data) {
        this.data = data;
    }
}
