package com.sylevio.api.model;

import java.util.List;

/**
 * Reply listing a patrol's events.
 */
public class Events extends ApiResult {

    private List<Event> events;

    public List<Event> getEvents() {
        return events;
    }
}
