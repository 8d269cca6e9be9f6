package com.sylevio.api.model;

/**
 * Reply to a patrol event: the stored event's id.
 */
public class EventId extends ApiResult {

    private int eventId;

    public int getEventId() {
        return eventId;
    }
}
